/*
 * Stand-in for libnflc_c, the control point of the native DLNA stack behind the Java wrappers in
 * com.talbeza.android.nflc. The real stack finds media servers and renderers (devices on the
 * network) and is not rebuilt here; this one takes them from this machine, read at nflcDmc.open():
 *   media servers: Java system property nflc.dms.dir, else environment variable NFLC_DMS_DIR = a
 *                  folder; each of its subfolders is one server, named after the subfolder, whose
 *                  content is that subfolder.
 *   renderers:     Java system property nflc.dmr.names, else environment variable NFLC_DMR_NAMES =
 *                  renderer names separated by commas.
 * With neither set there are no devices. After open, nflcDmcDmsListUpdatedCallBack and
 * nflcDmcDmrListUpdatedCallBack tell the nflcDmc object that the lists are there.
 *
 * Browsing answers at once through browseCallBack(objects, totalMatches, numberReturned), or
 * browseError when the folder is gone; a browse that asks for no count gets all objects from its
 * start index, or at most nflc.dms.page (or NFLC_DMS_PAGE) of them, as servers answer in pages:
 * subfolders are containers, audio files (.mp3 .m4a .wav .flac .ogg .aac) music tracks, both
 * sorted by name, containers first. A track's title, artist, album and genre come from its ID3
 * tags, else from the file name and the folders holding it (album folder inside artist folder);
 * its duration from WAV, FLAC, MP3 or M4A headers
 * ("h:mm:ss", "0:00:00" when unknown); its resource URI is the file's absolute path and its album
 * art a file:// URI of a picture (cover/folder/front first) in its folder, or "".
 *
 * A renderer keeps its state: the object opened on it, stopped/playing/paused, the position in ms
 * (advancing with wall time while playing; at the end of a track of known length it stops), the
 * volume 0-100 and the mute state. It answers through the play and volume callbacks with the
 * nflcObject.playEvent codes, sends playStateChangedCallBack(STATE_CHANGED, state) on each change
 * of state, and prints one line per action on stderr. playJump takes ms; playGetPosition returns
 * the position in ms, playGetState the playState, getVolume/getMuteState the value (each negative
 * on error); the other calls return 0, or a negative NflcDlna code when the handle is unknown.
 *
 * Only the natives the app reaches have bodies; JNI binds natives lazily, so one without a body
 * throws UnsatisfiedLinkError only when called. Callbacks run on the calling thread.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dirent.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define PKG "com/talbeza/android/nflc/"
#define OBJECT PKG "nflcObject"
#define DEVICE PKG "nflcDevice"

/* nflcObject.NflcDlna, playEvent and playState */
enum { NFLC_OK = 0, NFLC_GENERIC = -1, NFLC_NVAL = -2 };
enum { OPEN_OK = 100, OPEN_FAILED, PLAY_OK, PLAY_FAILED, STOP_OK, STOP_FAILED, PAUSE_OK,
	PAUSE_FAILED, JUMP_OK, JUMP_FAILED, POSITION_INFO_OK = 120, POSITION_INFO_FAILED,
	STATE_CHANGED = 123, CLOSED };
enum { STATE_NO_MEDIA = 1, STATE_STOPPED, STATE_PLAYING, STATE_PAUSED };

enum { K_DMS = 1, K_DMR, K_DIR, K_TRACK };

/* One device or object; its handle (nflcInstanceID) is its index + 1 and stays valid. */
struct node {
	int kind;
	int present;		/* devices: found by the last look-up */
	char *name;		/* device name, folder name or track title */
	char *path;		/* media server, folder or track: absolute path */
	char *root;		/* folder or track: the folder of its media server */
	char *artist, *album, *genre, *art, *mime;
	char uuid[42];
	int secs;		/* track length, -1 when unknown */
	int cur;		/* renderer: handle of the object opened on it, 0 for none */
	int state, volume, mute;
	long long pos, since;	/* renderer: position in ms when last set, wall clock then */
	int on;			/* object: renderer it was opened on */
	jobject cb;		/* object: the Java object that gets its play callbacks */
};

static struct node *nodes;
static int count, room;
static struct { jobject ref; int open; } dmcs[16];
static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

static struct node *get(int id)
{
	return id > 0 && id <= count ? &nodes[id - 1] : NULL;
}

static char *join(const char *dir, const char *name)
{
	char *p;
	return asprintf(&p, "%s/%s", dir, name) < 0 ? NULL : p;
}

static void put(char **field, char *value)
{
	free(*field);
	*field = value ? value : strdup("");
}

static const char *base(const char *path)
{
	const char *s = strrchr(path, '/');
	return s ? s + 1 : path;
}

static char *parent(const char *path)
{
	const char *s = strrchr(path, '/');
	return strndup(path, s ? (size_t)(s - path) : 0);
}

static int is_dir(const char *path)
{
	struct stat st;
	return !stat(path, &st) && S_ISDIR(st.st_mode);
}

static int visible(const struct dirent *d)
{
	return d->d_name[0] != '.';
}

/* Finds the node of a kind by its key (path, or name for a renderer), adding it when new. */
static int node_for(int kind, const char *key)
{
	for (int i = 0; i < count; i++)
		if (nodes[i].kind == kind && !strcmp(kind == K_DMR ? nodes[i].name : nodes[i].path, key))
			return i + 1;
	if (count == room) {
		room = room ? room * 2 : 64;
		nodes = realloc(nodes, room * sizeof *nodes);
	}
	struct node *n = &nodes[count++];
	memset(n, 0, sizeof *n);
	n->kind = kind;
	n->secs = -1;
	n->state = STATE_NO_MEDIA;
	n->volume = 50;
	put(&n->name, strdup(kind == K_DMR ? key : base(key)));
	put(&n->path, kind == K_DMR ? NULL : strdup(key));
	put(&n->root, NULL);
	put(&n->artist, NULL);
	put(&n->album, NULL);
	put(&n->genre, NULL);
	put(&n->art, NULL);
	put(&n->mime, NULL);
	uint64_t a = 1469598103934665603ULL ^ kind, b = 0x9e3779b97f4a7c15ULL ^ kind;
	for (const unsigned char *p = (const unsigned char *)key; *p; p++) {
		a = (a ^ *p) * 1099511628211ULL;
		b = (b ^ *p) * 1099511628211ULL;
	}
	snprintf(n->uuid, sizeof n->uuid, "uuid:%08x-%04x-%04x-%04x-%012llx", (unsigned)(a >> 32),
		(unsigned)(a >> 16) & 0xffff, (unsigned)a & 0xffff, (unsigned)(b >> 48),
		(unsigned long long)(b & 0xffffffffffffULL));
	return count;
}

/* UTF-8 (bad bytes become U+FFFD) to a Java string. */
static jstring jstr(JNIEnv *env, const char *s)
{
	const unsigned char *p = (const unsigned char *)(s ? s : "");
	jchar *u = malloc((strlen((const char *)p) + 1) * sizeof *u);
	jsize k = 0;
	while (*p) {
		unsigned c = *p++, more = 0, i;
		if (c >= 0xC2 && c <= 0xDF)
			more = 1, c &= 0x1F;
		else if (c >= 0xE0 && c <= 0xEF)
			more = 2, c &= 0x0F;
		else if (c >= 0xF0 && c <= 0xF4)
			more = 3, c &= 0x07;
		else if (c >= 0x80) {
			u[k++] = 0xFFFD;
			continue;
		}
		for (i = 0; i < more && (p[i] & 0xC0) == 0x80; i++)
			c = c << 6 | (p[i] & 0x3F);
		p += i;
		if (i < more || c > 0x10FFFF)
			u[k++] = 0xFFFD;
		else if (c >= 0x10000) {
			c -= 0x10000;
			u[k++] = 0xD800 | c >> 10;
			u[k++] = 0xDC00 | (c & 0x3FF);
		} else
			u[k++] = c;
	}
	jstring r = (*env)->NewString(env, u, k);
	free(u);
	return r;
}

/* Calls a void Java method by name on obj, looked up on class cls (private callbacks). */
static void call(JNIEnv *env, jobject obj, const char *cls, const char *name, const char *sig, ...)
{
	if (!obj || (*env)->ExceptionCheck(env))
		return;
	jclass c = (*env)->FindClass(env, cls);
	jmethodID m = c ? (*env)->GetMethodID(env, c, name, sig) : NULL;
	if (m) {
		va_list ap;
		va_start(ap, sig);
		(*env)->CallVoidMethodV(env, obj, m, ap);
		va_end(ap);
		/* An exception thrown here stays pending and reaches the Java caller. */
		(*env)->ExceptionCheck(env);
	}
	if (c)
		(*env)->DeleteLocalRef(env, c);
}

/* ---- settings and devices ---- */

static char *setting(JNIEnv *env, const char *prop, const char *var)
{
	char *v = NULL;
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID m = (*env)->GetStaticMethodID(env, sys, "getProperty",
		"(Ljava/lang/String;)Ljava/lang/String;");
	jstring s = (*env)->CallStaticObjectMethod(env, sys, m, (*env)->NewStringUTF(env, prop));
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	else if (s) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		v = strdup(c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	if (!v && getenv(var))
		v = strdup(getenv(var));
	if (v && !*v) {
		free(v);
		v = NULL;
	}
	return v;
}

static void look_up_devices(JNIEnv *env)
{
	struct dirent **e;
	int n;
	for (int i = 0; i < count; i++)
		nodes[i].present = 0;
	char *dir = setting(env, "nflc.dms.dir", "NFLC_DMS_DIR");
	if (dir && (n = scandir(dir, &e, visible, alphasort)) >= 0) {
		for (int i = 0; i < n; i++) {
			char *p = join(dir, e[i]->d_name);
			if (is_dir(p))
				get(node_for(K_DMS, p))->present = 1;
			free(p);
			free(e[i]);
		}
		free(e);
	}
	free(dir);
	char *names = setting(env, "nflc.dmr.names", "NFLC_DMR_NAMES"), *save = NULL;
	for (char *s = names ? strtok_r(names, ",", &save) : NULL; s; s = strtok_r(NULL, ",", &save)) {
		while (*s == ' ' || *s == '\t')
			s++;
		for (char *t = s + strlen(s); t > s && (t[-1] == ' ' || t[-1] == '\t'); )
			*--t = 0;
		if (*s)
			get(node_for(K_DMR, s))->present = 1;
	}
	free(names);
}

static jobjectArray device_list(JNIEnv *env, jint dmc, int kind)
{
	pthread_mutex_lock(&lock);
	int open = dmc > 0 && dmc <= 16 && dmcs[dmc - 1].open, n = 0;
	for (int i = 0; open && i < count; i++)
		n += nodes[i].kind == kind && nodes[i].present;
	jclass c = (*env)->FindClass(env, DEVICE);
	jmethodID init = (*env)->GetMethodID(env, c, "<init>", "()V");
	jfieldID id = (*env)->GetFieldID(env, c, "nflcInstanceID", "I");
	jobjectArray a = (*env)->NewObjectArray(env, n, c, NULL);
	for (int i = 0, j = 0; j < n; i++) {
		if (nodes[i].kind != kind || !nodes[i].present)
			continue;
		jobject o = (*env)->NewObject(env, c, init);
		(*env)->SetIntField(env, o, id, i + 1);
		(*env)->SetObjectArrayElement(env, a, j++, o);
		(*env)->DeleteLocalRef(env, o);
	}
	pthread_mutex_unlock(&lock);
	return a;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcNew(JNIEnv *env, jclass cls,
	jobject callback)
{
	pthread_mutex_lock(&lock);
	for (int i = 0; i < 16; i++)
		if (!dmcs[i].ref) {
			dmcs[i].ref = (*env)->NewGlobalRef(env, callback);
			pthread_mutex_unlock(&lock);
			return i + 1;
		}
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcOpen(JNIEnv *env, jclass cls,
	jint dmc)
{
	if (dmc < 1 || dmc > 16 || !dmcs[dmc - 1].ref)
		return NFLC_NVAL;
	pthread_mutex_lock(&lock);
	dmcs[dmc - 1].open = 1;
	look_up_devices(env);
	pthread_mutex_unlock(&lock);
	call(env, dmcs[dmc - 1].ref, PKG "nflcDmc", "nflcDmcDmsListUpdatedCallBack", "()V");
	call(env, dmcs[dmc - 1].ref, PKG "nflcDmc", "nflcDmcDmrListUpdatedCallBack", "()V");
	return NFLC_OK;
}

JNIEXPORT void JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcClose(JNIEnv *env, jclass cls,
	jint dmc)
{
	if (dmc > 0 && dmc <= 16)
		dmcs[dmc - 1].open = 0;
}

JNIEXPORT void JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcRemoveAllDevices(JNIEnv *env,
	jclass cls, jint dmc)
{
	pthread_mutex_lock(&lock);
	for (int i = 0; i < count; i++)
		nodes[i].present = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobjectArray JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcDmsList(JNIEnv *env,
	jclass cls, jint dmc)
{
	return device_list(env, dmc, K_DMS);
}

JNIEXPORT jobjectArray JNICALL Java_com_talbeza_android_nflc_nflcDmc_nflcDmcDmrList(JNIEnv *env,
	jclass cls, jint dmc)
{
	return device_list(env, dmc, K_DMR);
}

static struct node *device(int id)
{
	struct node *n = get(id);
	return n && (n->kind == K_DMS || n->kind == K_DMR) ? n : NULL;
}

JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcDeviceName(JNIEnv *env,
	jclass cls, jint id)
{
	pthread_mutex_lock(&lock);
	jstring s = jstr(env, device(id) ? get(id)->name : "");
	pthread_mutex_unlock(&lock);
	return s;
}

JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcDeviceUUID(JNIEnv *env,
	jclass cls, jint id)
{
	pthread_mutex_lock(&lock);
	jstring s = jstr(env, device(id) ? get(id)->uuid : "");
	pthread_mutex_unlock(&lock);
	return s;
}

JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcDeviceIsAlive(JNIEnv *env,
	jclass cls, jint id)
{
	pthread_mutex_lock(&lock);
	struct node *d = device(id);
	jboolean r = d && d->present && (d->kind == K_DMR || is_dir(d->path));
	pthread_mutex_unlock(&lock);
	return r;
}

/* ---- media server: tags and lengths read from the files ---- */

static unsigned be32(const unsigned char *p)
{
	return (unsigned)p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
}

static unsigned le32(const unsigned char *p)
{
	return (unsigned)p[3] << 24 | p[2] << 16 | p[1] << 8 | p[0];
}

static unsigned syncsafe(const unsigned char *p)
{
	return (p[0] & 0x7f) << 21 | (p[1] & 0x7f) << 14 | (p[2] & 0x7f) << 7 | (p[3] & 0x7f);
}

static char *utf8(char *o, unsigned c)
{
	if (c < 0x80)
		*o++ = c;
	else if (c < 0x800)
		*o++ = 0xC0 | c >> 6, *o++ = 0x80 | (c & 0x3F);
	else if (c < 0x10000)
		*o++ = 0xE0 | c >> 12, *o++ = 0x80 | (c >> 6 & 0x3F), *o++ = 0x80 | (c & 0x3F);
	else
		*o++ = 0xF0 | c >> 18, *o++ = 0x80 | (c >> 12 & 0x3F), *o++ = 0x80 | (c >> 6 & 0x3F),
		*o++ = 0x80 | (c & 0x3F);
	return o;
}

/* Text of an ID3 field in the given encoding (0 Latin-1, 1 UTF-16 with BOM, 2 UTF-16BE,
 * 3 UTF-8) up to its first NUL and without trailing blanks; NULL when empty. */
static char *id3_text(int enc, const unsigned char *p, long len)
{
	char *s = malloc(len * 2 + 1), *o = s;
	if (enc == 3)
		for (long i = 0; i < len && p[i]; i++)
			*o++ = p[i];
	else if (enc == 1 || enc == 2) {
		int be = enc == 2;
		if (len >= 2 && enc == 1 && (p[0] == 0xFE || p[0] == 0xFF)) {
			be = p[0] == 0xFE;
			p += 2, len -= 2;
		}
		for (long i = 0; i + 1 < len; i += 2) {
			unsigned c = be ? p[i] << 8 | p[i + 1] : p[i + 1] << 8 | p[i];
			if (!c)
				break;
			if (c >= 0xD800 && c < 0xDC00 && i + 3 < len) {
				unsigned d = be ? p[i + 2] << 8 | p[i + 3] : p[i + 3] << 8 | p[i + 2];
				c = 0x10000 + ((c - 0xD800) << 10) + (d - 0xDC00);
				i += 2;
			}
			o = utf8(o, c);
		}
	} else
		for (long i = 0; i < len && p[i]; i++)
			o = utf8(o, p[i]);
	while (o > s && (o[-1] == ' ' || o[-1] == '\t'))
		o--;
	*o = 0;
	if (!*s) {
		free(s);
		return NULL;
	}
	return s;
}

struct tags { char *title, *artist, *album, *genre; };

/* ID3v2.2-2.4 text frames; returns where the audio starts. */
static long id3v2(FILE *f, struct tags *t)
{
	unsigned char h[10];
	if (fread(h, 1, 10, f) != 10 || memcmp(h, "ID3", 3))
		return 0;
	long size = syncsafe(h + 6), i = 0;
	int v = h[3], head = v == 2 ? 6 : 10;
	unsigned char *b = size <= 16 << 20 ? malloc(size) : NULL;
	if (v >= 2 && v <= 4 && b && fread(b, 1, size, f) == (size_t)size) {
		if ((h[5] & 0x40) && v >= 3)
			i = v == 3 ? 4 + (long)be32(b) : (long)syncsafe(b);
		while (i + head <= size && b[i]) {
			const unsigned char *fr = b + i;
			long len = v == 2 ? (unsigned)(fr[3] << 16 | fr[4] << 8 | fr[5]) : v == 4 ? syncsafe(fr + 4) : be32(fr + 4);
			i += head;
			if (len < 1 || len > size - i)
				break;
			char id[5] = { 0 };
			memcpy(id, fr, v == 2 ? 3 : 4);
			char **field = !strcmp(id, "TIT2") || !strcmp(id, "TT2") ? &t->title
				: !strcmp(id, "TPE1") || !strcmp(id, "TP1") ? &t->artist
				: !strcmp(id, "TALB") || !strcmp(id, "TAL") ? &t->album
				: !strcmp(id, "TCON") || !strcmp(id, "TCO") ? &t->genre : NULL;
			if (field && !*field)
				*field = id3_text(b[i], b + i + 1, len - 1);
			i += len;
		}
	}
	free(b);
	return 10 + size + (h[5] & 0x10 ? 10 : 0);
}

static int wav_secs(FILE *f)
{
	unsigned char h[12], c[8], fmt[12];
	unsigned rate = 0;
	if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4))
		return -1;
	while (fread(c, 1, 8, f) == 8) {
		unsigned len = le32(c + 4);
		long skip = len + (len & 1);
		if (!memcmp(c, "data", 4))
			return rate ? (int)((len + rate / 2) / rate) : -1;
		if (!memcmp(c, "fmt ", 4) && len >= 12) {
			if (fread(fmt, 1, 12, f) != 12)
				return -1;
			rate = le32(fmt + 8);
			skip -= 12;
		}
		if (fseek(f, skip, SEEK_CUR))
			return -1;
	}
	return -1;
}

static int flac_secs(FILE *f)
{
	unsigned char b[26];
	if (fread(b, 1, 26, f) != 26 || memcmp(b, "fLaC", 4) || (b[4] & 0x7f))
		return -1;
	const unsigned char *s = b + 8;
	unsigned rate = s[10] << 12 | s[11] << 4 | s[12] >> 4;
	uint64_t n = (uint64_t)(s[13] & 0x0f) << 32 | be32(s + 14);
	return rate && n ? (int)((n + rate / 2) / rate) : -1;
}

/* MPEG audio layer III: frame count of a Xing/Info header, else the constant bit rate. */
static int mp3_secs(FILE *f, long start, long end)
{
	static const int kbps1[] = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	static const int kbps2[] = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	static const int rates[] = { 44100, 48000, 32000 };
	unsigned char b[4096];
	size_t n = fread(b, 1, sizeof b, f);
	for (size_t i = 0; i + 4 <= n; i++) {
		int ver = b[i + 1] >> 3 & 3, layer = b[i + 1] >> 1 & 3, bi = b[i + 2] >> 4, si = b[i + 2] >> 2 & 3;
		if (b[i] != 0xFF || (b[i + 1] & 0xE0) != 0xE0 || ver == 1 || layer != 1 || !bi || bi == 15 || si == 3)
			continue;
		int rate = rates[si] >> (ver == 3 ? 0 : ver == 2 ? 1 : 2), mono = b[i + 3] >> 6 == 3;
		size_t x = i + 4 + (ver == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
		if (x + 12 <= n && (!memcmp(b + x, "Xing", 4) || !memcmp(b + x, "Info", 4)) && (b[x + 7] & 1))
			return (int)(((uint64_t)be32(b + x + 8) * (ver == 3 ? 1152 : 576) + rate / 2) / rate);
		return (int)(((uint64_t)(end - start - i) * 8 / (ver == 3 ? kbps1 : kbps2)[bi] + 500) / 1000);
	}
	return -1;
}

/* MP4: duration and time scale of moov/mvhd. */
static int m4a_secs(FILE *f, long end)
{
	unsigned char h[16], m[32];
	long at = 0;
	while (at + 8 <= end && !fseek(f, at, SEEK_SET) && fread(h, 1, 8, f) == 8) {
		uint64_t len = be32(h);
		int head = 8;
		if (len == 1) {
			if (fread(h + 8, 1, 8, f) != 8)
				return -1;
			len = (uint64_t)be32(h + 8) << 32 | be32(h + 12);
			head = 16;
		} else if (!len)
			len = end - at;
		if (len < (uint64_t)head)
			return -1;
		if (!memcmp(h + 4, "moov", 4)) {
			end = at + len;
			at += head;
		} else if (!memcmp(h + 4, "mvhd", 4)) {
			if (fread(m, 1, 32, f) != 32)
				return -1;
			unsigned scale = be32(m + (m[0] == 1 ? 20 : 12));
			uint64_t d = m[0] == 1 ? (uint64_t)be32(m + 24) << 32 | be32(m + 28) : be32(m + 16);
			return scale ? (int)((d + scale / 2) / scale) : -1;
		} else
			at += len;
	}
	return -1;
}

static const char *const audio[][2] = { { ".mp3", "audio/mpeg" }, { ".m4a", "audio/mp4" },
	{ ".wav", "audio/wav" }, { ".flac", "audio/flac" }, { ".ogg", "audio/ogg" }, { ".aac", "audio/aac" } };

static const char *mime_of(const char *name)
{
	const char *x = strrchr(name, '.');
	for (size_t i = 0; x && i < sizeof audio / sizeof *audio; i++)
		if (!strcasecmp(x, audio[i][0]))
			return audio[i][1];
	return NULL;
}

/* file:// URI of the picture in dir named cover/folder/front, else of its first one; or "". */
static char *cover_in(const char *dir)
{
	struct dirent **e;
	char *best = NULL, *u, *o;
	int n = scandir(dir, &e, visible, alphasort), rank = 0;
	for (int i = 0; i < n; i++) {
		const char *name = e[i]->d_name, *x = strrchr(name, '.');
		if (x && (!strcasecmp(x, ".jpg") || !strcasecmp(x, ".jpeg") || !strcasecmp(x, ".png"))) {
			int r = !strncasecmp(name, "cover", 5) || !strncasecmp(name, "folder", 6)
				|| !strncasecmp(name, "front", 5) ? 2 : 1;
			if (r > rank) {
				rank = r;
				free(best);
				best = join(dir, name);
			}
		}
		free(e[i]);
	}
	if (n >= 0)
		free(e);
	if (!best)
		return strdup("");
	u = malloc(strlen(best) * 3 + 8);
	o = u + sprintf(u, "file://");
	for (const unsigned char *p = (const unsigned char *)best; *p; p++)
		if ((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9') || strchr("/-._~", *p))
			*o++ = *p;
		else
			o += sprintf(o, "%%%02X", *p);
	*o = 0;
	free(best);
	return u;
}

static void read_track(struct node *t, const char *art)
{
	struct tags g = { 0 };
	const char *mime = mime_of(t->path);
	long start = 0, end = 0;
	int secs = -1;
	FILE *f = fopen(t->path, "rb");
	if (f) {
		unsigned char v1[128];
		start = id3v2(f, &g);
		fseek(f, 0, SEEK_END);
		end = ftell(f);
		if (end >= 128 && !fseek(f, -128, SEEK_END) && fread(v1, 1, 128, f) == 128 && !memcmp(v1, "TAG", 3)) {
			end -= 128;
			char *v[3] = { id3_text(0, v1 + 3, 30), id3_text(0, v1 + 33, 30), id3_text(0, v1 + 63, 30) };
			char **to[3] = { &g.title, &g.artist, &g.album };
			for (int i = 0; i < 3; i++)
				if (!*to[i])
					*to[i] = v[i];
				else
					free(v[i]);
		}
		fseek(f, start, SEEK_SET);
		secs = !strcmp(mime, "audio/wav") ? wav_secs(f) : !strcmp(mime, "audio/flac") ? flac_secs(f)
			: !strcmp(mime, "audio/mpeg") ? mp3_secs(f, start, end) : !strcmp(mime, "audio/mp4") ? m4a_secs(f, end) : -1;
		fclose(f);
	}
	/* Without tags: the file name, then the folder holding it (album) and the one above (artist),
	 * as long as they lie inside the server's folder. */
	char *dir = parent(t->path), *up = parent(dir);
	int in = strcmp(dir, t->root) != 0;
	if (!g.title)
		g.title = strndup(base(t->path), strrchr(base(t->path), '.') - base(t->path));
	if (!g.album && in)
		g.album = strdup(base(dir));
	if (!g.artist && in && strcmp(up, t->root))
		g.artist = strdup(base(up));
	if (g.genre && g.genre[0] == '(' && strchr(g.genre, ')') && strchr(g.genre, ')')[1]) {
		char *s = strdup(strchr(g.genre, ')') + 1);
		free(g.genre);
		g.genre = s;
	}
	put(&t->name, g.title);
	put(&t->artist, g.artist);
	put(&t->album, g.album);
	put(&t->genre, g.genre);
	put(&t->mime, strdup(mime));
	put(&t->art, strdup(art));
	t->secs = secs;
	free(dir);
	free(up);
}

/* Handles of a folder's subfolders and audio files; -1 when the folder cannot be read. */
static int list_folder(int id, int **kids)
{
	struct dirent **e;
	char *path = strdup(get(id)->path), *root = strdup(get(id)->kind == K_DMS ? path : get(id)->root);
	int n = scandir(path, &e, visible, alphasort), k = 0;
	char *art = n >= 0 ? cover_in(path) : NULL;
	*kids = n > 0 ? malloc(n * sizeof **kids) : NULL;
	for (int pass = 0; pass < 2; pass++)
		for (int i = 0; i < n; i++) {
			char *p = join(path, e[i]->d_name);
			if (pass == 0 && is_dir(p)) {
				int c = node_for(K_DIR, p);
				put(&get(c)->root, strdup(root));
				put(&get(c)->art, cover_in(p));
				(*kids)[k++] = c;
			} else if (pass == 1 && !is_dir(p) && mime_of(p)) {
				int c = node_for(K_TRACK, p);
				put(&get(c)->root, strdup(root));
				read_track(get(c), art);
				(*kids)[k++] = c;
			}
			free(p);
		}
	for (int i = 0; i < n; i++)
		free(e[i]);
	if (n >= 0)
		free(e);
	free(path);
	free(root);
	free(art);
	return n < 0 ? -1 : k;
}

/* ---- objects ---- */

#define IS(what, test) \
JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectTypeIs##what(JNIEnv *env, \
	jclass cls, jint id) \
{ \
	pthread_mutex_lock(&lock); \
	struct node *n = get(id); \
	jboolean r = n && (test); \
	pthread_mutex_unlock(&lock); \
	return r; \
}

IS(Container, n->kind == K_DIR)
IS(MusicTrack, n->kind == K_TRACK)
IS(AudioItem, n->kind == K_TRACK)

#define PROP(what, value, ...) \
JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObject##what(JNIEnv *env, \
	jclass cls, jint id, ##__VA_ARGS__) \
{ \
	pthread_mutex_lock(&lock); \
	struct node *n = get(id); \
	jstring s = jstr(env, n ? (value) : ""); \
	pthread_mutex_unlock(&lock); \
	return s; \
}

PROP(PropTitle, n->name)
PROP(PropArtist, n->artist)
PROP(PropAlbum, n->album)
PROP(PropGenre, n->genre)
PROP(PropAlbumArtURI, n->art)
PROP(PropResURI, n->kind == K_TRACK ? n->path : "", jint res)
PROP(PropResMimeType, n->mime, jint res)

static void hms(char *out, long long ms)
{
	int s = (int)(ms / 1000);
	sprintf(out, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
}

JNIEXPORT jstring JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPropResDuration(JNIEnv *env,
	jclass cls, jint id, jint res)
{
	char d[24] = "";
	pthread_mutex_lock(&lock);
	struct node *n = get(id);
	if (n && n->kind == K_TRACK)
		hms(d, n->secs > 0 ? n->secs * 1000LL : 0);
	pthread_mutex_unlock(&lock);
	return jstr(env, d);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPropResDurationAsInt(JNIEnv *env,
	jclass cls, jint id, jint res)
{
	pthread_mutex_lock(&lock);
	struct node *n = get(id);
	jint r = n && n->kind == K_TRACK && n->secs > 0 ? n->secs : 0;
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectBrowse(JNIEnv *env,
	jclass cls, jint id, jobject obj, jint start, jint wanted, jint sort)
{
	int *kids = NULL, total = -1;
	pthread_mutex_lock(&lock);
	struct node *n = get(id);
	if (n && (n->kind == K_DMS || n->kind == K_DIR))
		total = list_folder(id, &kids);
	if (total < 0) {
		call(env, obj, OBJECT, "browseError", "()V");
		pthread_mutex_unlock(&lock);
		return NFLC_OK;
	}
	if (start < 0 || start > total)
		start = start < 0 ? 0 : total;
	if (wanted <= 0) {
		char *page = setting(env, "nflc.dms.page", "NFLC_DMS_PAGE");
		wanted = page ? atoi(page) : 0;
		free(page);
	}
	int num = wanted > 0 && wanted < total - start ? wanted : total - start;
	jclass c = (*env)->FindClass(env, OBJECT);
	jmethodID init = (*env)->GetMethodID(env, c, "<init>", "()V");
	jfieldID fid = (*env)->GetFieldID(env, c, "nflcInstanceID", "I");
	jobjectArray a = (*env)->NewObjectArray(env, num, c, NULL);
	for (int i = 0; i < num; i++) {
		jobject o = (*env)->NewObject(env, c, init);
		(*env)->SetIntField(env, o, fid, kids[start + i]);
		(*env)->SetObjectArrayElement(env, a, i, o);
		(*env)->DeleteLocalRef(env, o);
	}
	call(env, obj, OBJECT, "browseCallBack", "([L" OBJECT ";II)V", a, total, num);
	pthread_mutex_unlock(&lock);
	free(kids);
	return NFLC_OK;
}

/* Browses answer at once, so there is never one left to stop. */
JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectBrowseCancel(JNIEnv *env,
	jclass cls, jint id)
{
	return JNI_FALSE;
}

/* ---- renderers ---- */

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static void say(struct node *r, const char *fmt, ...)
{
	va_list ap;
	fprintf(stderr, "nflc renderer '%s': ", r->name);
	va_start(ap, fmt);
	vfprintf(stderr, fmt, ap);
	va_end(ap);
	fputc('\n', stderr);
	fflush(stderr);
}

static long long position(struct node *r)
{
	return r->state == STATE_PLAYING ? r->pos + now_ms() - r->since : r->pos;
}

static void set_state(struct node *r, int state)
{
	r->pos = state == STATE_PAUSED ? position(r) : state == STATE_PLAYING ? r->pos : 0;
	r->since = now_ms();
	r->state = state;
}

static void changed(JNIEnv *env, struct node *o, int state)
{
	call(env, o->cb, OBJECT, "playStateChangedCallBack", "(II)V", STATE_CHANGED, state);
}

/* The renderer the object is open on (NULL if none), after stopping a track that has ended. */
static struct node *session(JNIEnv *env, int id, struct node **obj)
{
	struct node *o = get(id), *r = o && o->on ? get(o->on) : NULL;
	*obj = o;
	if (!r || r->cur != id)
		return NULL;
	if (r->state == STATE_PLAYING && o->secs > 0 && position(r) >= o->secs * 1000LL) {
		say(r, "end of %s", o->path);
		set_state(r, STATE_STOPPED);
		changed(env, o, STATE_STOPPED);
	}
	return r;
}

static void forget(JNIEnv *env, struct node *o)
{
	if (o->cb)
		(*env)->DeleteGlobalRef(env, o->cb);
	o->cb = NULL;
	o->on = 0;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayOpen(JNIEnv *env,
	jclass cls, jint id, jint dev, jobject obj)
{
	pthread_mutex_lock(&lock);
	struct node *o = get(id), *r = get(dev), *old;
	if (!o || !r || r->kind != K_DMR || o->kind != K_TRACK || access(o->path, R_OK)) {
		if (r && r->kind == K_DMR)
			say(r, "cannot open %s", o && o->kind == K_TRACK ? o->path : "(not a track)");
		call(env, obj, OBJECT, "playOpenCallBack", "(I)V", OPEN_FAILED);
		pthread_mutex_unlock(&lock);
		return o && r ? NFLC_GENERIC : NFLC_NVAL;
	}
	if (r->cur && r->cur != id && (old = get(r->cur))) {
		say(r, "close %s", old->path);
		call(env, old->cb, OBJECT, "playClosedCallBack", "(I)V", CLOSED);
		forget(env, old);
	}
	if (o->on && o->on != dev && get(o->on)->cur == id) {
		get(o->on)->cur = 0;
		get(o->on)->state = STATE_NO_MEDIA;
	}
	forget(env, o);
	o->cb = (*env)->NewGlobalRef(env, obj);
	o->on = dev;
	r->cur = id;
	say(r, "open %s", o->path);
	set_state(r, STATE_STOPPED);
	call(env, obj, OBJECT, "playOpenCallBack", "(I)V", OPEN_OK);
	changed(env, o, STATE_STOPPED);
	pthread_mutex_unlock(&lock);
	return NFLC_OK;
}

/* Runs one play request on the object's renderer; ok/failed are its playEvent codes. */
static jint request(JNIEnv *env, jint id, const char *callback, int ok, int failed, int what, jint arg)
{
	char at[24];
	struct node *o, *r;
	int done = 0, state = 0;
	pthread_mutex_lock(&lock);
	r = session(env, id, &o);
	if (r && what == PLAY_OK && r->state != STATE_PLAYING) {
		hms(at, r->pos);
		say(r, "play %s from %s", o->path, at);
		set_state(r, state = STATE_PLAYING);
		done = 1;
	} else if (r && what == PLAY_OK)
		done = 1;
	else if (r && what == PAUSE_OK && r->state == STATE_PLAYING) {
		set_state(r, state = STATE_PAUSED);
		hms(at, r->pos);
		say(r, "pause at %s", at);
		done = 1;
	} else if (r && what == STOP_OK) {
		say(r, "stop");
		set_state(r, state = STATE_STOPPED);
		done = 1;
	} else if (r && what == JUMP_OK && arg >= 0 && (o->secs <= 0 || arg <= o->secs * 1000LL)) {
		r->pos = arg;
		r->since = now_ms();
		hms(at, arg);
		say(r, "jump to %s", at);
		done = 1;
	}
	if (o)
		call(env, o->cb, OBJECT, callback, "(I)V", done ? ok : failed);
	if (state)
		changed(env, o, state);
	pthread_mutex_unlock(&lock);
	return done ? NFLC_OK : o ? NFLC_GENERIC : NFLC_NVAL;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayPlay(JNIEnv *env,
	jclass cls, jint id)
{
	return request(env, id, "playPlayCallBack", PLAY_OK, PLAY_FAILED, PLAY_OK, 0);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayPause(JNIEnv *env,
	jclass cls, jint id)
{
	return request(env, id, "playPauseCallBack", PAUSE_OK, PAUSE_FAILED, PAUSE_OK, 0);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayStop(JNIEnv *env,
	jclass cls, jint id)
{
	return request(env, id, "playStopCallBack", STOP_OK, STOP_FAILED, STOP_OK, 0);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayJump(JNIEnv *env,
	jclass cls, jint id, jint ms)
{
	return request(env, id, "playJumpCallBack", JUMP_OK, JUMP_FAILED, JUMP_OK, ms);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayGetPosition(JNIEnv *env,
	jclass cls, jint id)
{
	struct node *o, *r;
	pthread_mutex_lock(&lock);
	r = session(env, id, &o);
	jint ms = r ? (jint)position(r) : NFLC_GENERIC;
	if (o)
		call(env, o->cb, OBJECT, "playPositionInfoCallBack", "(II)V",
			r ? POSITION_INFO_OK : POSITION_INFO_FAILED, r ? ms : 0);
	pthread_mutex_unlock(&lock);
	return ms;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectPlayGetState(JNIEnv *env,
	jclass cls, jint id)
{
	struct node *o, *r;
	pthread_mutex_lock(&lock);
	r = session(env, id, &o);
	jint s = r ? r->state : STATE_NO_MEDIA;
	pthread_mutex_unlock(&lock);
	return s;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectClose(JNIEnv *env,
	jclass cls, jint id)
{
	struct node *o, *r;
	pthread_mutex_lock(&lock);
	r = session(env, id, &o);
	if (r) {
		say(r, "close %s", o->path);
		set_state(r, STATE_NO_MEDIA);
		r->cur = 0;
		call(env, o->cb, OBJECT, "playClosedCallBack", "(I)V", CLOSED);
		changed(env, o, STATE_NO_MEDIA);
	}
	if (o)
		forget(env, o);
	pthread_mutex_unlock(&lock);
	return o ? NFLC_OK : NFLC_NVAL;
}

JNIEXPORT jboolean JNICALL Java_com_talbeza_android_nflc_nflcObject_nflcDmcObjectIsPlayable(JNIEnv *env,
	jclass cls, jint id, jint dev)
{
	pthread_mutex_lock(&lock);
	struct node *o = get(id), *r = get(dev);
	jboolean ok = o && r && o->kind == K_TRACK && r->kind == K_DMR && r->present;
	pthread_mutex_unlock(&lock);
	return ok;
}

/* Volume and mute: value < 0 reads, else sets. */
static jint level(JNIEnv *env, jint dev, jobject obj, int mute, int value)
{
	pthread_mutex_lock(&lock);
	struct node *r = get(dev);
	const char *what = mute ? "MuteState" : "Volume";
	char name[32];
	int ok = r && r->kind == K_DMR && value <= (mute ? 1 : 100), now = !r ? 0 : mute ? r->mute : r->volume;
	snprintf(name, sizeof name, "%s%sError", value < 0 ? "get" : "set", what);
	if (!ok)
		call(env, obj, DEVICE, name, "(ILjava/lang/String;)V", NFLC_NVAL,
			jstr(env, !r || r->kind != K_DMR ? "not a renderer" : "volume out of range 0-100"));
	else if (value < 0) {
		snprintf(name, sizeof name, "get%sEvent", what);
		call(env, obj, DEVICE, name, mute ? "(Z)V" : "(I)V", now);
	} else {
		*(mute ? &r->mute : &r->volume) = now = value;
		if (mute)
			say(r, "mute %s", value ? "on" : "off");
		else
			say(r, "volume %d", value);
		snprintf(name, sizeof name, "set%sEvent", what);
		call(env, obj, DEVICE, name, "()V");
	}
	pthread_mutex_unlock(&lock);
	return !ok ? NFLC_NVAL : value < 0 ? now : NFLC_OK;
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcPlayerGetVolume(JNIEnv *env,
	jclass cls, jint dev, jobject obj)
{
	return level(env, dev, obj, 0, -1);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcPlayerSetVolume(JNIEnv *env,
	jclass cls, jint dev, jobject obj, jint volume)
{
	return volume < 0 ? level(env, dev, obj, 0, 101) : level(env, dev, obj, 0, volume);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcPlayerGetMuteState(JNIEnv *env,
	jclass cls, jint dev, jobject obj)
{
	return level(env, dev, obj, 1, -1);
}

JNIEXPORT jint JNICALL Java_com_talbeza_android_nflc_nflcDevice_nflcDmcPlayerSetMuteState(JNIEnv *env,
	jclass cls, jint dev, jobject obj, jboolean mute)
{
	return level(env, dev, obj, 1, mute ? 1 : 0);
}
