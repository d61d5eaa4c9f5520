package com.quavorio.hkremote.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the system chooser to share a text or to write a feedback e-mail.
 */
public class ShareUtil {

    private Context mContext;

    /**
     * Each call gets its own instance, so no context outlives the screen that passed it.
     */
    public static ShareUtil getInstance(Context context) {
        return new ShareUtil(context);
    }

    private ShareUtil(Context context) {
        mContext = context;
    }

    public void showShareWindow(String chooserTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        showChooser(intent, chooserTitle);
    }

    public void showFeedbackEmailWindow(String[] addresses, String chooserTitle, String subject,
            String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        showChooser(intent, chooserTitle);
    }

    private void showChooser(Intent intent, String chooserTitle) {
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // a context that is not an activity can only start one in a new task
        if (!(mContext instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
    }
}
