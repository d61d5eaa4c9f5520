/*
 * Shows a themed dialog with one centred item, either a text string or a bitmap, depending on
 * which constructor built it. onCreate inflates the layout, then shows one of the two views and
 * hides the other, and the text is used whenever a string was given.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.hkremote.R;

public class BDSDialog extends Dialog {

	private TextView mCenterTextView;// 显示信息
	private ImageView mCenterImage;// 显示图片
	private String showString;// 字符串
	private Bitmap bitmap;// 图片

	public BDSDialog(Context context, int resId, String dialogShow) {
		super(context, resId);
		this.showString = dialogShow;
	}

	public BDSDialog(Context context, int resId, Bitmap dialogShow) {
		super(context, resId);
		this.bitmap = dialogShow;
	}

	public String getContent() {
		return showString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog);

		setCancelable(true);

		mCenterTextView = (TextView) findViewById(R.id.text_bds_dialog_center_content);
		mCenterImage = (ImageView) findViewById(R.id.iv_bds_dialog_center_icon);

		// A null string means the bitmap constructor was used, so the image is shown. A null
		// string passed to the text constructor also ends up here, with a null bitmap.
		if (showString == null) {// 显示图片
			mCenterImage.setImageBitmap(bitmap);
			mCenterTextView.setVisibility(View.GONE);
			mCenterImage.setVisibility(View.VISIBLE);
		} else {// 显示字符串
			mCenterTextView.setText(showString);
			mCenterImage.setVisibility(View.GONE);
			mCenterTextView.setVisibility(View.VISIBLE);
		}
	}
}
