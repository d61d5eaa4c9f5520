/*
 * Drives a tablet playback-control screen: it inflates one layout, looks up its buttons and
 * registers itself as each one's click listener. onClick maps the clicked view id to a
 * PlayControlClickListener callback on whatever listener setListener supplied. The class also
 * implements that interface itself, and its handlers send short text commands through
 * DeviceWifiManager. Playback state arrives from outside through updatePlayStatus, updateMetaData
 * and the mode setters, which change icons and the remembered play flag that the play button
 * reads.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.pad.device.bds.listener.PlayControlClickListener;

public class HomePadPlayControlBaseFragment extends Fragment implements View.OnClickListener, PlayControlClickListener {

	private static final String TAG = "HomePadPlayControlBaseFragment";

	protected ImageButton mBdsRcPlaybackPrevious;
	protected ImageButton mBdsRcPlaybackBackward;
	protected ImageButton mBdsRcPlaybackPlay;
	protected ImageButton mBdsRcPlaybackForward;
	protected ImageButton mBdsRcPlaybackNext;

	protected TextView mNowPlayerTextView;
	protected LinearLayout mPlayBottomLayout;
	protected ImageButton mRepeatImageButton;
	protected ImageButton mShuffleImageButton;
	protected LinearLayout mControlBottomLayout;
	protected ImageButton mBigShareImageButton;
	protected ImageButton mNameShareImageButton;
	/**
	 * Target of every onClick dispatch; onClick calls it without a null check, so setListener must
	 * run before the first click.
	 */
	private PlayControlClickListener mListener;
	protected Context mContext;
	private int type = 0;
	/**
	 * Last state passed to updatePlayStatus; it decides whether the play button sends "play" or
	 * "pause".
	 */
	private boolean isInPlay = false;
	protected View mView;
	protected ImageButton mBackImageButton;
	protected ImageView mBigImageView;
	protected TextView mNameTextView;
	protected TextView mContentTextView;
	/**
	 * Static, so a single value is shared by every instance of this class and its subclasses.
	 */
	public static MusicData musicData;
	protected ImageButton mPlaybackRepeatAllEnable;
	protected ImageButton mPlaybackShuffleEnable;

	@Override
	public void onAttach(Activity activity) {
		// Kept for sendCommand, which hands it to DeviceWifiManager.getInstance, so commands need
		// the fragment to be attached first.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pad_bds_device_music_play_control_fragment, null);
		// initView must run before initListener, because initListener calls methods on the views
		// it finds; initParam runs in between so subclasses can use those views.
		initView();
		initParam();
		initListener();
		return mView;
	}

	/**
	 * Empty hook for subclasses, called after the views are found and before listeners are
	 * attached.
	 */
	protected void initParam() {
		
	}
	
	/**
	 * Every handler below sends its command through this one method; the command is plain text
	 * passed to the shared DeviceWifiManager instance.
	 */
	public void sendCommand(String cmd) {
		DeviceWifiManager.getInstance(mContext).sendCommand(cmd);
	}

	public void setListener(PlayControlClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Each lookup assumes the inflated layout contains that id; initListener would fail on any
	 * view that is not found.
	 */
	protected void initView() {
		mPlaybackRepeatAllEnable = (ImageButton) mView.findViewById(R.id.playback_repeat_all_enable);
		mBdsRcPlaybackPrevious = (ImageButton) mView.findViewById(R.id.bds_rc_playback_previous);
		mBdsRcPlaybackBackward = (ImageButton) mView.findViewById(R.id.bds_rc_playback_backward);
		mBdsRcPlaybackPlay = (ImageButton) mView.findViewById(R.id.bds_rc_playback_play);
		mBdsRcPlaybackForward = (ImageButton) mView.findViewById(R.id.bds_rc_playback_forward);
		mBdsRcPlaybackNext = (ImageButton) mView.findViewById(R.id.bds_rc_playback_next);
		mPlaybackShuffleEnable = (ImageButton) mView.findViewById(R.id.playback_shuffle_enable);

		mBackImageButton = (ImageButton) mView.findViewById(R.id.ib_bds_source_control_back);
		mBigImageView = (ImageView) mView.findViewById(R.id.iv_bds_source_big_img);
		mNameTextView = (TextView) mView.findViewById(R.id.text_bds_source_conter_name);
		mContentTextView = (TextView) mView.findViewById(R.id.text_bds_source_conter_content);

		mBigShareImageButton = (ImageButton) mView.findViewById(R.id.ib_bds_source_big_share);
		mNameShareImageButton = (ImageButton) mView.findViewById(R.id.ib_bds_source_name_share);

		mPlayBottomLayout = (LinearLayout) mView.findViewById(R.id.layout_bds_device_play_bottom);
		mRepeatImageButton = (ImageButton) mView.findViewById(R.id.ib_bds_device_play_repeat);
		mShuffleImageButton = (ImageButton) mView.findViewById(R.id.ib_bds_device_play_shuffle);
		mControlBottomLayout = (LinearLayout) mView.findViewById(R.id.layout_pad_bds_control_bottom);
		mNowPlayerTextView = (TextView) mView.findViewById(R.id.text_pad_bds_play_now_player);
	}

	/**
	 * All thirteen views route their clicks to onClick, which dispatches on the view id.
	 */
	protected void initListener() {
		mPlaybackRepeatAllEnable.setOnClickListener(this);
		mBdsRcPlaybackPrevious.setOnClickListener(this);
		mBdsRcPlaybackBackward.setOnClickListener(this);
		mBdsRcPlaybackPlay.setOnClickListener(this);
		mBdsRcPlaybackForward.setOnClickListener(this);
		mBdsRcPlaybackNext.setOnClickListener(this);
		mPlaybackShuffleEnable.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mBigImageView.setOnClickListener(this);

		mBigShareImageButton.setOnClickListener(this);
		mNameShareImageButton.setOnClickListener(this);
		mRepeatImageButton.setOnClickListener(this);
		mShuffleImageButton.setOnClickListener(this);
	}

	/**
	 * Empty hook that subclasses can override.
	 */
	public void updateConnect(boolean change) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playback_repeat_all_enable:
			mListener.onPlaybackRepeatAllEnableClick();
			break;
		case R.id.playback_shuffle_enable:
			mListener.onPlaybackShuffleEnableClick();
			break;
		case R.id.bds_rc_playback_previous:
			mListener.onBdsRcPlaybackPreviousClick();
			break;
		case R.id.bds_rc_playback_backward:
			mListener.onBdsRcPlaybackBackwardClick();
			break;
		case R.id.bds_rc_playback_play:
			mListener.onBdsRcPlaybackPlayClick();
			break;
		case R.id.bds_rc_playback_forward:
			mListener.onBdsRcPlaybackForwardClick();
			break;
		case R.id.bds_rc_playback_next:
			mListener.onBdsRcPlaybackNextClick();
			break;

		case R.id.ib_bds_source_control_back:
			mListener.onControlBackClick();
			break;
		case R.id.iv_bds_source_big_img:
			mListener.onControlBigImgClick();
			break;

		case R.id.ib_bds_source_big_share:
			mListener.onControlBigShareClick();
			break;
		case R.id.ib_bds_source_name_share:
			mListener.onControlNameShareClick();
			break;

		case R.id.ib_bds_device_play_repeat:
			mListener.onControlPlayRepeatClick();
			break;
		case R.id.ib_bds_device_play_shuffle:
			mListener.onControlPlayShuffleClick();
			break;
		// Clicks from ids not handled above are ignored.
		default:
			break;
		}
	}

	/**
	 * A null argument clears both text views, so stale track text does not remain on screen.
	 */
	public void updateMetaData(MusicData data) {
		if (null != data) {
			mNameTextView.setText(data.title);
			// Joins artist and album with a hyphen, so artist "A" and album "B" show as "A-B"; a
			// null field appears as "null" under Java string concatenation.
			mContentTextView.setText(data.artist + "-" + data.album);
		} else {
			mNameTextView.setText("");
			mContentTextView.setText("");
		}
	}

	public void updatePlayStatus(boolean playing) {
		if (playing) {
			mBdsRcPlaybackPlay.setImageResource(R.drawable.bds_rc_playback_pause_selecter);
		} else {
			mBdsRcPlaybackPlay.setImageResource(R.drawable.bds_rc_playback_play_selecter);
		}
		// The flag changes only here, not on a click, so the play button keeps sending the same
		// command until the next status update.
		isInPlay = playing;
	}

	/**
	 * Sends the same "shuffle" command as onControlPlayShuffleClick, so both shuffle buttons act
	 * alike.
	 */
	@Override
	public void onPlaybackShuffleEnableClick() {
		HarmanLog.e(TAG, "无命令onPlaybackShuffleEnableClick");
		sendCommand("shuffle");
	}

	@Override
	public void onPlaybackRepeatAllEnableClick() {
		HarmanLog.e(TAG, "不确定的命令onPlaybackRepeatAllEnableClick");
		sendCommand("repeat");
	}

	/**
	 * Modes 0 and 1 both show the disabled shuffle icon and only 2 shows it enabled; any other
	 * value leaves the current icon in place.
	 */
	public void initShuffleMode(int mode) {
		switch (mode) {
		case 0:
			mPlaybackShuffleEnable.setImageResource(R.drawable.playback_shuffle_disable);
			break;
		case 1:
			mPlaybackShuffleEnable.setImageResource(R.drawable.playback_shuffle_disable);
			break;
		case 2:
			mPlaybackShuffleEnable.setImageResource(R.drawable.playback_shuffle_enable);
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 0 shows repeat-all disabled, 1 shows repeat-one and 2 shows repeat-all.
	 */
	public void initRepeatMode(int mode) {
		switch (mode) {
		case 0:
			mPlaybackRepeatAllEnable.setImageResource(R.drawable.playback_whitebg_repeat_all_disable);
			break;
		case 1:
			mPlaybackRepeatAllEnable.setImageResource(R.drawable.playback_whitebg_repeat_one_enable);
			break;
		case 2:
			mPlaybackRepeatAllEnable.setImageResource(R.drawable.bds_repeat_all);
			break;

		// Unknown modes keep the icon as it is.
		default:
			break;
		}
	}

	@Override
	public void onControlPlayShuffleClick() {
		HarmanLog.e(TAG, "无命令onPlaybackShuffleEnableClick");
		sendCommand("shuffle");
	}

	/**
	 * Sends the same "repeat" command as onPlaybackRepeatAllEnableClick.
	 */
	@Override
	public void onControlPlayRepeatClick() {
		HarmanLog.e(TAG, "不确定的命令onPlaybackRepeatAllEnableClick");
		sendCommand("repeat");
	}

	/**
	 * This handler and onControlBigShareClick only log and send nothing to the device.
	 */
	@Override
	public void onControlNameShareClick() {
		HarmanLog.e(TAG, "分享onControlNameShareClick");
	}

	@Override
	public void onControlBigShareClick() {
		HarmanLog.e(TAG, "分享onControlBigShareClick");
	}

	@Override
	public void onControlBigImgClick() {
		HarmanLog.e(TAG, "不确定是否有命令onControlBigShareClick");
	}

	/**
	 * The back button logs, then asks the device to disconnect.
	 */
	@Override
	public void onControlBackClick() {
		HarmanLog.e(TAG, "不知道具体操作onControlBackClick");
		sendCommand("disconnect");
	}

	@Override
	public void onBdsRcPlaybackPreviousClick() {
		sendCommand("previous");
	}

	@Override
	public void onBdsRcPlaybackPlayClick() {
		// If the last updatePlayStatus call passed true, a tap sends "pause"; if it passed false,
		// or no update has arrived, the tap sends "play".
		if (!isInPlay) {
			sendCommand("play");
		} else {
			sendCommand("pause");
		}
	}

	@Override
	public void onBdsRcPlaybackNextClick() {
		sendCommand("next");
	}

	/**
	 * Forward and backward send the command strings written below as they stand.
	 */
	@Override
	public void onBdsRcPlaybackForwardClick() {
		HarmanLog.e(TAG, "不确定的命令onBdsRcPlaybackForwardClick");
		sendCommand("forword");
	}

	@Override
	public void onBdsRcPlaybackBackwardClick() {
		HarmanLog.e(TAG, "不确定的命令onBdsRcPlaybackBackwardClick");
		sendCommand("reverse");
	}

}
