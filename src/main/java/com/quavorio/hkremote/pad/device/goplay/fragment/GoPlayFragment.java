/*
 * Shows a tablet control screen with a ring image, two titles, a power button and a volume
 * seekbar, and keeps the chosen volume and mute state in the fragment itself. onCreateView
 * inflates the layout, finds the views, seeds the seekbar from the stored fields, and then
 * registers this fragment as both the click and the seekbar listener. Clicks are routed by view id
 * to one private method per view, while the seekbar callbacks write back into volumeVal and
 * isMute.
 */
package com.quavorio.hkremote.pad.device.goplay.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.view.VolumeSeekbar;
import com.quavorio.hkremote.device.control.view.listener.VolumeSeekbarChangListener;

@SuppressLint("NewApi")
public class GoPlayFragment extends Fragment implements View.OnClickListener,
		VolumeSeekbarChangListener {

	private static final String TAG = GoPlayFragment.class.getSimpleName();
	/**
	 * Set to the hosting activity in onAttach, before the superclass call.
	 */
	private Context mContext;

	private View mView;

	private ImageView mRingImageView;

	private TextView mMainTextView;
	private TextView mMyTextView;

	private ImageButton mPowerImageButton;

	private VolumeSeekbar mVolumeSeekbar;
	/**
	 * Both fields outlive the view, so a view that is created again starts from the last mute
	 * state and volume; volumeVal starts at 0.
	 */
	private boolean isMute = false;
	private int volumeVal;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pad_bds_go_play, null);

		// The order matters: initParam and initListener use the fields that initView fills, so
		// calling either of them first would throw a NullPointerException.
		initView();
		initParam();
		initListener();

		return mView;
	}

	private void initView() {
		mRingImageView = (ImageView) mView
				.findViewById(R.id.img_pad_go_play_ring);

		mMainTextView = (TextView) mView
				.findViewById(R.id.text_pad_go_play_main_title);
		mMyTextView = (TextView) mView
				.findViewById(R.id.text_pad_go_play_title);

		mPowerImageButton = (ImageButton) mView
				.findViewById(R.id.ib_pad_go_play_power);

		mVolumeSeekbar = (VolumeSeekbar) mView
				.findViewById(R.id.volume_seekbar_pad_go_play_mute);
	}

	private void initParam() {
		mVolumeSeekbar.setISMute(isMute);
		mVolumeSeekbar.setVolumeVal(volumeVal);
		mVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);
	}

	private void initListener() {

		mVolumeSeekbar.setListener(this);

		mMainTextView.setOnClickListener(this);
		mMyTextView.setOnClickListener(this);

		mPowerImageButton.setOnClickListener(this);
		mRingImageView.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Each of the four views registered in initListener maps to its own handler; any other id
		// is ignored.
		switch (v.getId()) {
		case R.id.ib_pad_go_play_power:

			this.onPower();

			break;

		case R.id.img_pad_go_play_ring:

			this.onRing();
			break;

		case R.id.text_pad_go_play_main_title:

			this.onMainTitle();

			break;
		case R.id.text_pad_go_play_title:

			this.onMyTitle();

			break;

		default:
			break;
		}

	}

	private void onMainTitle() {
		HarmanLog.e(TAG, "待填充: onMainTitle");
	}

	private void onMyTitle() {
		HarmanLog.e(TAG, "待填充: onMyTitle");
	}

	private void onPower() {
		HarmanLog.e(TAG, "待填充: onPower");
	}

	private void onRing() {
		HarmanLog.e(TAG, "待填充: onRing");
	}

	@Override
	public void onProgressChang(int flag, int vol) {

		// Keeps the latest value so initParam can restore it for a new view; flag is not used
		// here.
		volumeVal = vol;

		HarmanLog.e(TAG, "onProgressChang 调整后的音量:" + volumeVal);
	}

	@Override
	public void onVolumeClick(int flag) {
		HarmanLog.e(TAG, "按了静音按钮: onVolumeClick");
		// Flips the stored mute state on each press; flag is not read, and the seekbar only picks
		// up the new value when initParam runs for a new view.
		if (isMute) {
			isMute = false;
		} else {
			isMute = true;
		}
	}

}
