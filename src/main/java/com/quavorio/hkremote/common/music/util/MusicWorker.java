package com.quavorio.hkremote.common.music.util;

import android.os.HandlerThread;
import android.os.Process;

/**
 * A named background thread with its own Looper, started as soon as it is built. getLooper
 * blocks until the Looper is ready, so a Handler can be made on it at once; quit ends the thread.
 */
public class MusicWorker extends HandlerThread {

	public MusicWorker(String name) {
		super(name, Process.THREAD_PRIORITY_BACKGROUND);
		start();
	}
}
