/*
 * Acts as a ViewPager that stops paging while Constant.mEditMode or Constant.mDragMode is set. In
 * that state it does not intercept touches, so they reach the child pages, and it consumes any
 * touch that reaches the pager itself, so no swipe starts. DE_BUG is private and never assigned
 * here, so it stays false and the log calls do not run.
 */
package com.quavorio.hkremote.media.ui.music.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.HarmanLog;

public class MusicViewPager extends ViewPager {
	private static boolean DE_BUG;
	private static String TAG = "MusicViewPager";
	public MusicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if (DE_BUG) {
			HarmanLog.i(TAG, "dispatchTouchEvent");
		}
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if (DE_BUG) {
			HarmanLog.i(TAG, "onInterceptTouchEvent");
		}
      // Returning false leaves the gesture to the child views during edit or drag, instead of the
      // pager taking it as a swipe.
      if (Constant.mEditMode||Constant.mDragMode){
    	  return false;
      }else{
    	  return super.onInterceptTouchEvent(ev);
      }  
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (DE_BUG) {
			HarmanLog.i(TAG, "onTouchEvent");
		}
    	if (Constant.mEditMode||Constant.mDragMode){
    		return true;//Prevent event delivery to sub Fragments
    	}else{
    		return super.onTouchEvent(ev);
    	}
    }
}
