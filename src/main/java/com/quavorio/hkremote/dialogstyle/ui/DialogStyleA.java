/*
 * Shows a message dialog with one OK button. onCreate inflates the layout and binds the text view
 * and the button. setValue writes the message into that view, so the dialog must be created first.
 * Pressing OK passes the displayed text to the listener.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;

/**
 * 对话框A
 */
public class DialogStyleA extends Dialog implements View.OnClickListener {

	private TextView mContentTextView;
	private Button mOKButton;
	private DialogStyleAClickListener mListener;
	private Context mContext;

	public DialogStyleA(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogStyleA(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_a);
		initView();
		initListener();
	}

	public void setListener(DialogStyleAClickListener listener) {
		this.mListener = listener;
	}

	public void setValue(String content) {
		initParam(content);
	}

	private void initView() {
		mContentTextView = (TextView) findViewById(R.id.text_bds_dialog_a_content);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_a_ok);
	}

	private void initParam(String content) {
		mContentTextView.setText(content);
	}

	private void initListener() {
		mOKButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a check, so setListener must be called before OK can be
		// pressed. This handler does not dismiss the dialog.
		switch (v.getId()) {
		case R.id.btn_bds_dialog_style_a_ok:
			mListener.onOKClick(mContentTextView.getText().toString());
			break;

		default:
			break;
		}
	}

}
