/*
 * Builds a compound view that inflates a speaker-selection layout, sets fonts on its title, and
 * fills its radio group with one radio button per device in a list. The constructor runs initView
 * once, which stores the radio group and the regular typeface in fields that setGroupData reads
 * later. Each setGroupData call adds buttons without removing earlier ones.
 */
package com.quavorio.hkremote.pad.media.ui.music.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.main.entry.DashboardDevice;

import java.util.List;

public class MusicSelectSpeakerView extends LinearLayout{
	
	private RadioGroup mSpeakerRadioGroup;
	private Context mContext;
	private Typeface mRadioTypeface;
	public MusicSelectSpeakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be set before init, since initView inflates the layout and loads fonts
		// through it.
		mContext = context;
		init();
	}

	public MusicSelectSpeakerView(Context context) {
		this(context, null);
	}

	private void init(){
		initView();
	}
	
	private void initView(){
		View inflateView = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_music_seleclt_speaker_dialog, null);
		
		TextView titleTV = (TextView) inflateView.findViewById(R.id.select_speaker_title);
		Typeface typeFace = TypefaceUtil.getTypeface(mContext, "Roboto-Semibold.ttf");
		titleTV.setTypeface(typeFace);
		// Kept in a field because setGroupData applies it to every button it creates later.
		mRadioTypeface = TypefaceUtil.getTypeface(mContext, "Roboto-Regular.ttf");
		mSpeakerRadioGroup = (RadioGroup) inflateView.findViewById(R.id.select_device_group);
		mSpeakerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		
		// The layout was inflated with no parent, so it is attached here as this view's only
		// child.
		addView(inflateView);
	}
	
	public void setGroupData(List<DashboardDevice> deviceList){
		LayoutParams mLayoutParams = null;
		for(int index = 0 ; index < deviceList.size() ; index ++){
			RadioButton radioButton = new RadioButton(mContext);
			radioButton.setButtonDrawable(R.drawable.bds_eq_radio_selector);
			mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			radioButton.setText(deviceList.get(index).getName());
			radioButton.setTypeface(mRadioTypeface);
			radioButton.setTextSize(18);
			// The button id is its list index, so a checked id of 2 maps back to
			// deviceList.get(2); ids run from 0 to size-1.
			radioButton.setId(index);
			radioButton.setLayoutParams(mLayoutParams);
			// Buttons are only appended, so a second call adds a full second set after the
			// existing ones.
			mSpeakerRadioGroup.addView(radioButton);
		}
	}

}
