/*
 * Download lifecycle callbacks: start, progress as an int, pause, resume, done, canceled and
 * error.
 */
package com.talbeza.android.nflc;

public interface nflcDNDownloadEventReceiver extends nflcAbsEventReceiver
{
    void downLoadPauseEvent();
    void downLoadResumeEvent();
    void downloadStartEvent();
    void downloadProgressEvent( int progress );
    void downloadDoneEvent();
    void downloadCanceledEvent();
    void downloadErrorEvent();
}
