/*
 * Stores two one-shot flags, for the gesture tutorial and the main-screen tutorial, in a named
 * preferences file reached through a shared instance. Each load method returns true until its
 * matching update method has stored false, and nothing here sets a flag back to true.
 */
package com.quavorio.hkremote.config;

import android.content.Context;
import android.content.SharedPreferences;

public class TutorialUtil {

    private static final String TUTORIAL_PREFERENCES = "com.quavorio.hkremote.tutorial_prefernces";
    private static final String GESTURE_TUTORIAL = "Gesture_Tutorial";
    private static final String APP_MAIN_TUTORIAL = "App_Main_Tutorial";
    private SharedPreferences mTutorial = null;

    private static TutorialUtil mTutorialUtil = null;

    private Context mContext = null;

    private SharedPreferences.Editor mEditor = null;

    public static TutorialUtil getInstance(Context context) {
        if (null == mTutorialUtil) {
            mTutorialUtil = new TutorialUtil(context);
        }
        return mTutorialUtil;
    }

    private TutorialUtil(Context context) {
        mContext = context;
        mTutorial = mContext.getSharedPreferences(TUTORIAL_PREFERENCES, Context.MODE_WORLD_READABLE);
        // One editor is created here and reused by both update methods.
        mEditor = mTutorial.edit();
    }

    public void updateGestureTutorial() {
        mEditor.putBoolean(GESTURE_TUTORIAL, false);
        // commit writes synchronously, so loadGestureTutorial returns false right after this call.
        mEditor.commit();
    }

    public boolean loadGestureTutorial() {
        return mTutorial.getBoolean(GESTURE_TUTORIAL, true);
    }

    public void updateMainTutorial() {
        mEditor.putBoolean(APP_MAIN_TUTORIAL, false);
        mEditor.commit();
    }

    public boolean loadMainTutorial() {
        return mTutorial.getBoolean(APP_MAIN_TUTORIAL, true);
    }
}
