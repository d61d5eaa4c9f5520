/*
 * Shows a confirmation dialog with a message, an optional large title, and cancel and OK buttons
 * whose labels can be replaced. onCreate inflates the layout and binds the views. The setters
 * write into those views, so they only take effect after creation. Both buttons report the message
 * text through onClick to the listener, which decides whether to close the dialog.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;

/**
 * 对话框B
 */
public class DialogStyleB extends Dialog implements View.OnClickListener {

	private TextView mBigTitleTextView;
	private TextView mTitleTextView;
	private Button mCancelButton;
	private Button mOKButton;
	private DialogStyleBClickListener mListener;
	private Context mContext;

	public DialogStyleB(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogStyleB(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_b);
		initView();
		initListener();
	}

	public void setValue(String title) {
		initParam(title);
	}

	/**
	 * This form also makes the large title visible. The one-argument form does not change that
	 * view's visibility, so it keeps whatever the layout sets.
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
	
	public void setCancelBtnContent(String content) {
		mCancelButton.setText(content);
	}

	private void initView() {
		mBigTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_b_title);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_b_content);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_b_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_b_ok);
	}

	private void initParam(String title) {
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
		// With no listener set, both buttons are ignored, and nothing in onClick dismisses the
		// dialog.
		if (mListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_bds_dialog_b_cancel:
			// The listener receives the message text, not the large title, and appending ""
			// converts the CharSequence to a String.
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
