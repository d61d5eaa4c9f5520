/*
 * Compound volume control that inflates a layout holding an icon, a seek bar and a value label. It
 * keeps the current volume and a mute flag, and redraws the label and icon through updateUI
 * whenever either changes. Dragging the bar updates the label on every progress change. A Handler
 * loop started on touch reports the value to the registered listener every 200 ms, and once more
 * on release. Tapping the icon flips the mute flag and reports the click, and both callbacks pass
 * this view's id so one listener can serve several bars.
 */
package com.quavorio.hkremote.device.control.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.view.listener.VolumeSeekbarChangListener;

public class VolumeSeekbar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private View mView;
	private ImageView mVolumeImageView;
	private SeekBar mVolumeSeekBar;
	private TextView mVolumeTextView;

	private int resDrawNormal = R.drawable.button44_mute_off;
	private int resDrawPress = R.drawable.button44_mute_on;
	private boolean isMute = false;
	private int mVolVal;

	private VolumeSeekbarChangListener mChangListener;

	public VolumeSeekbar(Context context) {
		this(context, null);
	}

	public VolumeSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView looks up children inside the inflated layout, so inflating must come first, then
	 * initView, then initListener, which needs those children to be non-null.
	 */
	public VolumeSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mView = LayoutInflater.from(context).inflate(R.layout.bds_seekbar_view_item, this);
		initView();
		initListener();
	}

	public void setListener(VolumeSeekbarChangListener listener) {
		this.mChangListener = listener;
	}

	public void setVolumeVal(int volVal) {
		mVolVal = volVal;
		mVolumeSeekBar.setProgress(mVolVal);
		// Reads the value back because SeekBar clamps progress to its 0..max range; for example,
		// with max 50, setVolumeVal(80) stores and shows 50.
		mVolVal = mVolumeSeekBar.getProgress();
		updateUI();
	}

	public void setISMute(boolean isMute) {
		this.isMute = isMute;
		updateUI();
	}

	public boolean getIsMute() {
		return isMute;
	}
	
	
	public void setVolumeImg(int res){
		resDrawNormal = res;
		resDrawPress =res;
		updateUI();
	}
	
	
	public void setVolumeImg(int normalRes , int pressRes){
		resDrawNormal = normalRes;
		resDrawPress =pressRes;
		updateUI();
	}

	/**
	 * True while a drag is in progress; the repeating runnable reschedules itself only while this
	 * holds, and onStopTrackingTouch clears it to end the loop.
	 */
	private boolean isResult = true;

	private void initView() {
		mVolumeImageView = (ImageView) mView.findViewById(R.id.iv_bds_volume_item);
		mVolumeSeekBar = (SeekBar) mView.findViewById(R.id.bar_bds_volume_item);
		mVolumeTextView = (TextView) mView.findViewById(R.id.text_bds_volume_item);
	}

	private void initListener() {
		mVolumeSeekBar.setOnSeekBarChangeListener(this);
		mVolumeImageView.setOnClickListener(this);
	}

	private void updateUI() {
		mVolumeTextView.setText(mVolVal + "");
		if (isMute) {
			mVolumeImageView.setBackgroundResource(resDrawPress);
		} else {
			mVolumeImageView.setBackgroundResource(resDrawNormal);
		}
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int value, boolean arg2) {
		HarmanLog.i("jordan", "SeekBar \u95b2\u5c84\u6f70\u9428\u52eb\u6d16\u748b\ufffd"+value);
			mVolVal = value;
			updateUI();
	}

	private Handler mHandler = new Handler();

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isResult = true;
		// Removing any pending run first leaves at most one scheduled report, so repeated touches
		// do not start parallel loops.
		mHandler.removeCallbacks(mUIUpdateRunnable);
		mHandler.postDelayed(mUIUpdateRunnable, 200);
	}

	// While the user drags, reports the current volume every 200 ms until tracking stops
	private Runnable mUIUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			if(isResult){
				if (mChangListener != null) {
					mChangListener.onProgressChang(VolumeSeekbar.this.getId(), mVolVal);
				}
				mHandler.postDelayed(mUIUpdateRunnable, 200);
			}
		}
	};

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isResult = false;
		if (mChangListener != null) {
			mChangListener.onProgressChang(VolumeSeekbar.this.getId(), mVolVal);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Toggles mute locally before notifying; the listener receives only the id, so it must
		// call getIsMute to learn the new state.
		if (isMute) {
			isMute = false;
		} else {
			isMute = true;
		}
		updateUI();
		if (mChangListener != null) {
			mChangListener.onVolumeClick(VolumeSeekbar.this.getId());
		}
	}
	
	public void setVolumeMax(int max){
		HarmanLog.i("jordan", "setVolumeMax="+max);
		mVolumeSeekBar.setMax(max);
	}

}
