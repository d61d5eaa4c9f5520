/*
 * Stand-in for libnflc_r of the native DLNA stack behind com.talbeza.android.nflc (a library of
 * the stack, which is not rebuilt here). Only nflc/unittest/nflcDmcActivity loads it, and that
 * activity is not built. The renderer-side natives (nflcDmr: the phone acting as a renderer)
 * would live here; nothing in the app creates an nflcDmr, so none has a body. JNI binds natives
 * lazily: one of them throws UnsatisfiedLinkError only if called. The renderers the app plays to
 * are stood in for by nflc_c.c (setting nflc.dmr.names / NFLC_DMR_NAMES).
 */
#include <jni.h>
