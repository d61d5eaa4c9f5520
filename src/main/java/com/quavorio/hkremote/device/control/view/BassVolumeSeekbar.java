/*
 * A compound control made of an icon, a seek bar and a number label, used for volume or bass. The
 * shown value is the bar progress minus the offset middle, so a bar running from 0 to max can show
 * a range that starts below zero. While the user drags, a Handler reports the value every 200 ms,
 * and the last value is reported on release. A tap on the icon toggles mute. Each report carries
 * this view's id, so one listener can serve several bars.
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

public class BassVolumeSeekbar extends RelativeLayout implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private ImageView mVolumeImageView;
	private SeekBar mVolumeSeekBar;
	private TextView mVolumeTextView;

	private int resDrawNormal = R.drawable.button44_mute_off;
	private int resDrawPress = R.drawable.button44_mute_on;

	private int mVolVal;
	/**
	 * setVolumeVal reads this offset, so calling setMin afterwards does not update the value
	 * already shown.
	 */
	public int middle;

	private boolean isMute = false;
	private View view;

	public BassVolumeSeekbar(Context context) {
		this(context, null);
	}

	public BassVolumeSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public BassVolumeSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		view = LayoutInflater.from(context).inflate(
				R.layout.bds_seekbar_view_item, this);
		initView();
		initListener();
	}

	public void setListener(VolumeSeekbarChangListener changListener) {
		this.mChangListener = changListener;
	}

	public void setVolumeVal(int volumeVal) {
		this.mVolVal = volumeVal;
		// The bar clamps progress to 0..max, so the value is read back afterwards. For example,
		// with middle 10 and max 20, setVolumeVal(15) sets progress 25, which clamps to 20 and
		// shows as 10.
		mVolumeSeekBar.setProgress(mVolVal + middle);
		mVolVal = mVolumeSeekBar.getProgress() - middle;
		updateUI();
	}

	public void setISMute(boolean isMute) {
		this.isMute = isMute;
		updateUI();
	}

	public boolean getIsMute() {
		return isMute;
	}

	public void setVolumeImg(int resId) {
		this.resDrawNormal = resId;
		this.resDrawPress = resId;
		updateUI();
	}

	public void setVolumeImg(int normalresDrawId, int pressResDrawId) {
		this.resDrawNormal = normalresDrawId;
		this.resDrawPress = pressResDrawId;
		updateUI();
	}

	private void initView() {
		mVolumeImageView = (ImageView) view
				.findViewById(R.id.iv_bds_volume_item);
		mVolumeSeekBar = (SeekBar) view.findViewById(R.id.bar_bds_volume_item);
		mVolumeTextView = (TextView) view
				.findViewById(R.id.text_bds_volume_item);
	}

	public int getVal() {
		return mVolVal;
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
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		HarmanLog.i("ryan", "SeekBar \u95b2\u5c84\u6f70\u9428\u52eb\u6d16\u748b\ufffd" + progress);
		// For example, with middle 10, progress 0 shows -10 and progress 20 shows 10.
		mVolVal = (progress-middle);
		updateUI();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isResult = true;
		// Any earlier loop is removed first, so repeated touches do not stack two reporting loops.
		mHandler.removeCallbacks(mUIUpdateRunnable);
		mHandler.postDelayed(mUIUpdateRunnable, 200);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Clearing the flag stops the loop at its next run; the final value is then reported once
		// here.
		isResult = false;
		if (mChangListener != null) {
			mChangListener.onProgressChang(getId(), mVolVal);
		}
	}

	@Override
	public void onClick(View v) {
		// Mute flips locally first. The listener then gets only the id, not the new state, which
		// it can read through getIsMute.
		if (isMute) {
			isMute = false;
		} else {
			isMute = true;
		}
		updateUI();
		if (mChangListener != null) {
			mChangListener.onVolumeClick(getId());
		}

	}

	/**
	 * Keeps the reporting loop going. It starts true, but the loop is only posted from
	 * onStartTrackingTouch.
	 */
	private boolean isResult = true;
	private VolumeSeekbarChangListener mChangListener;
	private Handler mHandler = new Handler();

	// Reports the current value every 200 ms while the bar is being dragged
	private Runnable mUIUpdateRunnable = new Runnable() {

		@Override
		public void run() {
			if (isResult) {
				if (mChangListener != null) {
					mChangListener.onProgressChang(getId(), mVolVal);
				}
				mHandler.postDelayed(this, 200);
			}

		}
	};

	public void setVolumeMax(int val) {
		HarmanLog.i("ryan", "setVolumeMax=" + val);
		mVolumeSeekBar.setMax(val);
	}
	
	public void setMin(int min){
		HarmanLog.i("smile", "setVolumeMax=" + min);
		// Stores the value as the offset middle only; it does not change the bar's own range or
		// redraw the label.
		middle = min;
	}
}
