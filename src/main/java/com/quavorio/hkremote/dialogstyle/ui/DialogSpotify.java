/*
 * Shows a confirmation dialog with an optional large title, a message, an icon, and cancel and OK
 * buttons, all set in a regular font. onCreate inflates the layout, finds the views and applies
 * the font in initView, then routes both buttons to onClick. onClick passes the current message
 * text to the listener. The setters write straight into views found in onCreate, so they only work
 * after the dialog has been created.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;

/**
 * Spotify对话框
 */
public class DialogSpotify extends Dialog implements View.OnClickListener {

	private TextView mBigTitleTextView;
	private TextView mTitleTextView;
	private Button mCancelButton;
	private Button mOKButton;
	private DialogStyleBClickListener mListener;
	private Context mContext;
	private ImageView icon;

	public DialogSpotify(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogSpotify(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_b_spotify);
		initView();
		initListener();
	}

	public void setValue(String title) {
		initParam(title);
	}

	/**
	 * The two-argument form also makes the large title visible, while the one-argument form leaves
	 * that view's visibility as the layout set it.
	 */
	public void setValue(String bigTitle, String title) {
		initParam(bigTitle, title);
	}

	public void setDialogStyleBClickListener(DialogStyleBClickListener listener) {
		this.mListener = listener;
	}

	public void setOkBtnContent(String content) {
		mOKButton.setText(content);
	}

	private void initView() {
		Typeface contenttypeface = TypefaceUtil.getTypeface(mContext,
				"Roboto-Regular.ttf");

		mBigTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_b_title);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_b_content);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_b_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_b_ok);

		mBigTitleTextView.setTypeface(contenttypeface);
		mTitleTextView.setTypeface(contenttypeface);
		mCancelButton.setTypeface(contenttypeface);
		mOKButton.setTypeface(contenttypeface);

		icon = (ImageView) findViewById(R.id.icon);
	}

	/**
	 * The id is a drawable resource id that is shown in the icon view found in initView.
	 */
	public void setIcon(int id) {
		icon.setImageResource(id);
	}

	public void initParam(String title) {
		mTitleTextView.setText(title);
	}

	private void initParam(String bigTitle, String title) {
		mBigTitleTextView.setVisibility(View.VISIBLE);
		mBigTitleTextView.setText(bigTitle);
		mTitleTextView.setText(title);
	}

	private void initListener() {
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// With no listener set, both buttons do nothing and the dialog stays open, because nothing
		// in onClick dismisses it.
		if (mListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_bds_dialog_b_cancel:
			// Appending "" turns the CharSequence into a String. The listener receives the message
			// text, not the large title.
			mListener.onCancelClick(mTitleTextView.getText() + "");
			break;
		case R.id.btn_bds_dialog_b_ok:
			mListener.onOKClick(mTitleTextView.getText() + "");
			break;

		default:
			break;
		}
	}

}
