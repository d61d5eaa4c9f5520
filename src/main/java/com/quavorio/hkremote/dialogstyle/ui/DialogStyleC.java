/*
 * Shows a dialog with a title, a message and one OK button. onCreate inflates the layout and binds
 * the three views. setValue fills the title and message, so the dialog must be created first.
 * Pressing OK passes both current texts to the listener.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleCClickListener;

/**
 * 对话框C
 */
public class DialogStyleC extends Dialog implements View.OnClickListener {

	private TextView mContentTextView;
	private Button mOKButton;
	private TextView mTitleTextView;
	private DialogStyleCClickListener mListener;
	private Context mContext;

	public DialogStyleC(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogStyleC(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_c);
		initView();
		initListener();
	}

	public void setDialogStyleCClickListener(DialogStyleCClickListener listener) {
		this.mListener = listener;
	}

	public void setValue(String title, String content) {
		initParam(title, content);
	}

	private void initView() {
		mContentTextView = (TextView) findViewById(R.id.text_bds_dialog_c_content);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_c_title);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_c_ok);
	}

	/**
	 * Each call replaces both texts; this class offers no way to set only one of them.
	 */
	private void initParam(String title, String content) {
		mTitleTextView.setText(title);
		mContentTextView.setText(content);
	}

	private void initListener() {
		mOKButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a check, so setDialogStyleCClickListener must be called
		// before OK can be pressed. This handler does not close the dialog.
		switch (v.getId()) {
		case R.id.btn_bds_dialog_style_c_ok:
			mListener.onOKClick(mTitleTextView.getText().toString(),
					mContentTextView.getText().toString());
			break;

		default:
			break;
		}
	}

}
