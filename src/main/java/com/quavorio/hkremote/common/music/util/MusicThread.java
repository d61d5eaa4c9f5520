/*
 * Runs a subclass's doloadData on a worker thread, then calls dofreshUI on the thread that built
 * the object, showing the progress dialog meanwhile. doProgress posts to the view's thread, which
 * shows the dialog and starts the worker; the worker loads, messages loadVideoHandler and exits.
 * The handler dismisses the dialog and queues dofreshUI.
 */
package com.quavorio.hkremote.common.music.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Thread helper
 * 
 */
public abstract class MusicThread {
    private LoadVideoThread loadVideoThread;
    public ProgressDialog progressDialog;

    /**
     * Must run on a thread with a Looper, since loadVideoHandler uses the no-argument Handler
     * constructor, which binds to the current thread's Looper and throws without one.
     */
    public MusicThread(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void doProgress(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                loadVideoThread = new LoadVideoThread(loadVideoHandler);
                loadVideoThread.start();
            }
        });
    }

    protected abstract void doloadData();

    protected abstract void dofreshUI();

    /**
     * Inner thread handling
     * 
     */
    private class LoadVideoThread extends Thread {
        private Handler handler;

        LoadVideoThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Gives the worker a Looper so doloadData may create Handlers; the quit runnable is
            // queued before loop starts, so loop runs it and returns, ending the thread.
            Looper.prepare();

            doloadData();

            Message message = handler.obtainMessage();
            handler.sendMessage(message);

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Looper.myLooper().quit();
                }
            });

            Looper.loop();
        }
    }

    private Handler loadVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // dofreshUI runs as a separate message after this one returns.
            post(new Runnable() {
                @Override
                public void run() {
                    dofreshUI();
                }
            });
        }
    };
}
