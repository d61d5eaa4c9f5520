/*
 * Stand-in for libnflc_s of the native DLNA stack behind com.talbeza.android.nflc (a library of
 * the stack, which is not rebuilt here). NflcDmcApplication loads it next to libnflc_c, so it has
 * to exist. The server-side natives (nflcDms, nflcDmsAuthClient: the phone publishing its own
 * media) would live here; nothing in the app reaches them (only util/HarmanDmsUtil and unused
 * private helpers of MusicLibraryFragment do), so none has a body. JNI binds natives lazily: one
 * of them throws UnsatisfiedLinkError only if called. The media servers and renderers the app
 * sees, and the settings that name them, are in nflc_c.c.
 */
#include <jni.h>
