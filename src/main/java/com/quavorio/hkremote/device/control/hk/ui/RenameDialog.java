/*
 * A dialog without a title for entering a new device name. A TextWatcher enables Save only while
 * the trimmed text is not empty. Cancel dismisses the dialog. Save hands the text to a
 * RenameDialogListener.
 */
package com.quavorio.hkremote.device.control.hk.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quavorio.hkremote.R;

public class RenameDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Runs only when the text changes. Before the first edit, the Save button keeps whatever state
	 * the layout gives it.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mNameEditText.getText().toString().trim().length() == 0) {
				mSaveButton.setEnabled(false);
			} else {
				mSaveButton.setEnabled(true);
				mSaveButton.setText(R.string.save);
			}
		}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
	private Context mContext;
	private EditText mNameEditText;
	private Button mSaveButton;
	private RenameDialogListener mListener;

	public RenameDialog(Context context, RenameDialogListener listener) {
		super(context);
		mContext = context;
		mListener = listener;

		// While the dialog has focus, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bds4_device_rename_dialog);
		// Called after setContentView so the window spans the full screen width and fits its
		// content height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSaveButton = findViewById(R.id.bds4_device_rename_dialog_name_save);
		mSaveButton.setOnClickListener(this);
		Button cancelButton = findViewById(R.id.bds4_device_rename_dialog_name_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RenameDialog.this.dismiss();
			}
		});
		mNameEditText = findViewById(R.id.bds4_device_rename_dialog_name);
		mNameEditText.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View v) {
		// Passes the raw, untrimmed text. The dialog is not dismissed here, so it stays open
		// unless the listener closes it.
		mListener.onRenameFinished(mNameEditText.getText().toString());
	}
}
