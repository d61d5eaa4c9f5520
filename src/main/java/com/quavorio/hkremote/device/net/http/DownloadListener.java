/*
 * Callbacks a download reports through: byte progress, an error, and completion.
 */
package com.quavorio.hkremote.device.net.http;

public interface DownloadListener {

	public void onDownloadProgress(int total, int current);
	
	public void onDownloadError(int msgid, String msg);
	
	public void onDownloadCompleted();
}
