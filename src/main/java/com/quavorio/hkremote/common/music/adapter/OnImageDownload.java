/*
 * Callback that receives a downloaded bitmap with its source URL and target view.
 */
package com.quavorio.hkremote.common.music.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	    public void onDownloadSucc(Bitmap bit, String imgUrl, ImageView imageView);	
}
