/*
 * Upload lifecycle callbacks: start, percent progress, completion, cancellation, or failure with
 * an integer error code.
 */
package com.talbeza.android.nflc;

public interface nflcUPUploadEventReceiver extends nflcAbsEventReceiver {
    public void uploadStartEvent();
    public void uploadProgressEvent(int percent);
    public void uploadDoneEvent();
    public void uploadCanceledEvent();
    public void uploadErrorEvent(int error_code);
}
