/*
 * Shows a titled dialog of radio buttons built from a list of strings, plus a done button that
 * reports the title and the chosen text to a DialogStyleOfHarmanVolumeClickListener. Each radio
 * button's id is its list position, and the last checked position is kept in a static field shared
 * by every instance, so a newly created dialog re-checks it. The selected text lives in currVal
 * and reaches the done callback only through the default checked-change listener or the restore
 * step in initView.
 */
package com.quavorio.hkremote.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleOfHarmanVolumeClickListener;

import java.util.List;

public class DialogStyleJ extends Dialog implements View.OnClickListener {

	private TextView mTitleTextView;
	private Button mDoneButton;
	private RadioGroup mSurroundRadioGroup;
	private List<String> mRadioButtonContent;
	private DialogStyleOfHarmanVolumeClickListener mListener;
	private Context mContext;
	private String mTitle;
	/**
	 * Stays empty until a button is checked or restored, so done with no selection reports an
	 * empty string.
	 */
	private String currVal = "";

	/**
	 * When set before onCreate, it replaces the default listener, and then index and currVal are
	 * not updated on checks.
	 */
	public RadioGroup.OnCheckedChangeListener mRadioGroupCheckedListener;

	/**
	 * Static, so the last choice outlives the dialog: choosing position 1 in one dialog makes the
	 * next instance check id 1 in initView.
	 */
	private static int index = -1;

	public DialogStyleJ(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public DialogStyleJ(Context context, String title,
			List<String> radioNamecontents) {
		this(context, R.style.dialog);
		mContext = context;
		HarmanLog.i("smile", ".....title=" + title);
		HarmanLog.i("smile", ".....radioNames=" + radioNamecontents);
		mTitle = title;
		mRadioButtonContent = radioNamecontents;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bds_dialog_style_j);
		initView();
		initListener();
	}

	public void setDoneClickListener(DialogStyleOfHarmanVolumeClickListener listener) {
		mListener = listener;
	}

	public void setRadioGroupCheckedListener(RadioGroup.OnCheckedChangeListener listener) {
		mRadioGroupCheckedListener = listener;
	}

	/**
	 * Only takes effect after onCreate has built the group, and checkIndex must be a list
	 * position, because ids are positions.
	 */
	public void setCheckIndex(int checkIndex) {
		if (checkIndex != -1 && mSurroundRadioGroup != null) {
			((RadioButton) mSurroundRadioGroup.findViewById(checkIndex))
					.setChecked(true);
		}
	}

	private void initView() {
		mSurroundRadioGroup = (RadioGroup) findViewById(R.id.bds_dialog_group);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_style_j_title);
		mDoneButton = (Button) findViewById(R.id.bds_dialog_j_done);

		mTitleTextView.setText(mTitle);

		// Ids start at 0: for ["Off","On"], "Off" gets id 0 and "On" id 1.
		if (mRadioButtonContent != null && mRadioButtonContent.size() > 0) {
			for (int i = 0; i < mRadioButtonContent.size(); i++) {
				HarmanLog.i("smile", "mRadioButtonContent " + i+":"+mRadioButtonContent.get(i));
				RadioButton button = new RadioButton(mContext);
				button.setId(i);
				button.setText(mRadioButtonContent.get(i));
				button.setTextColor(Color.WHITE);
				button.setButtonDrawable(R.drawable.bds_eq_radio_selector);
				mSurroundRadioGroup.addView(button);
			}
		}
		HarmanLog.i("smile", "mSurroundRadioGroup size="+mSurroundRadioGroup.getChildCount());
		// This runs before initListener() attaches a listener, so currVal is set here when the
		// check is restored.
		if (index != -1) {
			// An index left over from a longer list may match no button, hence the null check
			// below.
			mSurroundRadioGroup.check(index);
			RadioButton restored = (RadioButton) mSurroundRadioGroup.findViewById(index);
			if (restored != null) {
				currVal = restored.getText() + "";
			}
		}
	}

	private void initListener() {
		// Only one checked-change listener is attached: the caller's if it was set before
		// onCreate, else the default one.
		if (mRadioGroupCheckedListener != null) {
			mSurroundRadioGroup
					.setOnCheckedChangeListener(mRadioGroupCheckedListener);
		} else {
			mSurroundRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Records the position statically for later instances and the text for
							// the done callback.
							index = checkedId;
							RadioButton radioButton = (RadioButton)group.findViewById(checkedId);
							
							currVal = radioButton.getText()+"";
						}
					});
		}
		mDoneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a done listener, taps on the done button are ignored.
		if(mListener==null){
			return;
		}
		switch (v.getId()) {
		case R.id.bds_dialog_j_done:
			// Sends the title shown on screen and the last recorded selection text.
			mListener.onDoneClick(mTitleTextView.getText().toString(),
					currVal);
			break;
		}
	}
}
