/*
 * Builds one row of a source-option list. It inflates a layout holding a radio group of eight
 * buttons, shows one button for each supplied title with its checked state, and reports the user's
 * choice to a listener. The constructor runs initView, initParam and initListener in that order,
 * because initParam needs the button array. The change listener is attached only after the initial
 * checked states are set, so setting them raises no callback. Each selection passes the tapped
 * button's text together with the type given at construction.
 */
package com.quavorio.hkremote.device.control.bds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;

public class SourceListOptionItemView {
	private static final String TAG = "SourceListOptionItemView";

	private Context mContext;
	private SourceListenerItemListener mItemListener;
	private View mView;
	private RadioGroup mRadioGroup;
	private RadioButton[] mRadioButtons;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private RadioButton mRadioButton5;
	private RadioButton mRadioButton6;
	private RadioButton mRadioButton7;
	private RadioButton mRadioButton8;
	private String currType;

	/**
	 * On each check change, this looks up the checked button inside the inflated view and forwards
	 * its label and currType. The label, not the view id, is what identifies the option to the
	 * listener.
	 */
	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			RadioButton rb = (RadioButton) mView.findViewById(checkedId);
			HarmanLog.e(TAG, "............... " +checkedId + "  ****** "+rb.getText());
			mItemListener.onOptionItemClickListener((rb.getText() + ""), currType);
		}
	};

	public SourceListOptionItemView(Context context, String[] title, boolean[] isLight, SourceListenerItemListener listener, String currType) {
		this.mContext = context;
		this.currType = currType;
		this.mItemListener = listener;
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds_source_list_option_item, null);
		// With a null or empty title array nothing is bound and no listener is attached, so
		// getView returns the layout exactly as inflated and no selection is ever reported.
		if (null != title && title.length > 0) {
			initView();
			initParam(title, isLight);
			initListener();
		}
	}

	public View getView() {
		return mView;
	}

	private void initView() {
		mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_bds_source_list_option);
		mRadioButton1 = (RadioButton) mView.findViewById(R.id.rb_bds_aux_option1);
		mRadioButton2 = (RadioButton) mView.findViewById(R.id.rb_bds_aux_option2);
		mRadioButton3 = (RadioButton) mView.findViewById(R.id.rb_bds_aux_option3);
		mRadioButton4 = (RadioButton) mView.findViewById(R.id.rb_bds_aux_option4);
		mRadioButton5 = (RadioButton) mView.findViewById(R.id.rb_bds_aux_option5);
		mRadioButton6 = (RadioButton) mView.findViewById(R.id.rb_bds_aux_option6);
		mRadioButton7 = (RadioButton) mView.findViewById(R.id.rb_bds_aux_option7);
		mRadioButton8 = (RadioButton) mView.findViewById(R.id.rb_bds_aux_option8);
		mRadioButtons = new RadioButton[] { mRadioButton1, mRadioButton2, mRadioButton3, mRadioButton4, mRadioButton5, mRadioButton6, mRadioButton7, mRadioButton8 };
	}

	private void initParam(String[] title, boolean[] isLight) {
		// Titles past the eighth are dropped, and isLight must be at least as long as the titles
		// that are used. For three titles, buttons one to three get their text, checked state and
		// VISIBLE, while the other five keep the layout's own settings.
		for (int i = 0; i < title.length; i++) {
			if (i < mRadioButtons.length) {
				mRadioButtons[i].setText(title[i]);
				mRadioButtons[i].setChecked(isLight[i]);
				mRadioButtons[i].setVisibility(View.VISIBLE);
			}
		}
	}

	private void initListener() {
		mRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);
	}

}
