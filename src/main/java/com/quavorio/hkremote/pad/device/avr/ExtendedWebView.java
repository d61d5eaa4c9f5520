/*
 * A WebView that can report whether its content still has room to scroll up or down from the
 * current position.
 */
package com.quavorio.hkremote.pad.device.avr;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView{
    	    public ExtendedWebView(Context context)
    	    {
    	        super(context);
    	    }
    	 
    	    public ExtendedWebView(Context context, AttributeSet attrs)
    	    {
    	        super(context,attrs);
    	    }
    	 
    	    public boolean canScrollVertical(int direction)
    	    {
    	        final int offset = computeVerticalScrollOffset();
    	        // The scrollable distance is the content height minus the visible height. Zero
    	        // means the content fits, so neither direction can scroll.
    	        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
    	        if (range == 0) return false;
    	        if (direction < 0) {
    	            return offset > 0;
    	        } else {
    	            // Scrolling down keeps one pixel of slack: with a range of 500 this returns
    	            // true only up to offset 498.
    	            return offset < range - 1;
    	        }
    	    } 

}
