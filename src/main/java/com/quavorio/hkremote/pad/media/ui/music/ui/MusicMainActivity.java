/*
 * Runs the tablet music screen. It loads the playback, playlist and library fragments, which all
 * share one music service handle. It shows either the main layout or an empty panel, depending on
 * whether any media server or local song exists. It keeps a 0–100 volume seek bar, a mute button,
 * the system music stream and, below Lollipop, a selected renderer in step with each other. Volume
 * changes arrive from the seek bar, the mute button and two broadcasts, and most of those paths
 * also write the shared VolumeView.mVolumeValue. Receivers registered in onResume are removed in
 * onPause, so the two calls must stay paired.
 */
package com.quavorio.hkremote.pad.media.ui.music.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmc;
import com.talbeza.android.nflc.nflcDmcDmsListUpdatedEventReceiver;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.talbeza.android.nflc.nflcObject;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcDmcApplication;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.main.entry.DashboardDevice;
import com.quavorio.hkremote.main.entry.DashboardDeviceControl;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;
import com.quavorio.hkremote.pad.device.bds.BDSEQPadView;
import com.quavorio.hkremote.pad.main.ui.SelectSpeakerView;

import java.util.List;

/**
 * Listens for media server list updates, speaker (renderer) changes and renderer volume events;
 * the renderer volume events are only logged.
 */
public class MusicMainActivity extends BaseActivity implements
		nflcDmcDmsListUpdatedEventReceiver, OnDmrChangedListener,
		nflcDmcRendererVolumeEventReceiver {
	private final String TAG = MusicMainActivity.class.getSimpleName();
	public LinearLayout mMusicMainLayout;
	private LinearLayout mMusicEmptyPanel;
	/**
	 * Last media server list read from dmc; null or empty counts as no servers when choosing
	 * between the main layout and the empty panel.
	 */
	private nflcDevice[] dmsList;
	private nflcDmc dmc;
	private Button mGoPlayButton;
	/**
	 * Fetched once in createFragments and handed to all three fragments; it may be null, so every
	 * handler here checks it before use.
	 */
	private IMusicService sService;
	public MusicPlaybackFragment mPlaybackFragment;
	public MusicPlaylistFragment mPlaylistFragment;
	private MusicLibraryFragment mLibraryFragment;
	private ImageButton mPlayBackSpeakersButton;
	private SelectSpeakerView mContentView;
	private BDSEQPadView mBdseqPadView;
	private VolumeView mVolumeView;
	/**
	 * Selects what show() opens: 1 for the volume view, 3 for the speaker picker. It is kept so
	 * onResume can reopen the same popup.
	 */
	private int mPopWindowItem;

	private AudioManager mAudioManager = null;
	private ImageView mMusicVolume;
	private SeekBar mSeekVolume;
	/**
	 * Last volume seen; the volume broadcasts fall back to it when their intent carries no value.
	 */
	private int mCurrentMediaVolume = 0;
	/**
	 * Stream volume units per seek bar step, set in initViews before any conversion; a stream
	 * maximum of 15 gives 0.15.
	 */
	private double rate;
	private Handler mHandler = new Handler();
	private nflcDevice mDevice;
	private BottomBar mBottomBar;
	private DashboardDeviceControl mDeviceControl;
	private boolean isMute = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "onCreate()");
		}
		// Lets the hardware volume keys adjust the music stream while this screen is in front,
		// which in turn triggers the volume broadcasts below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.pad_music_main_activity);
		mDeviceControl = DashboardDeviceControl.getInstance();
		// Views must exist before createFragments, and rate must be set before onResume converts
		// the current volume.
		initViews();
		createFragments(savedInstanceState);
	}

	/**
	 * Opens the popup chosen by mPopWindowItem through the bottom bar. The offsets and sizes are
	 * passed straight to showEq, and a value with no matching case opens nothing.
	 */
	private void show() {
		switch (mPopWindowItem) {
		case 1:
			mBottomBar.showEq(mBottomBar.getEQView(), mVolumeView, -10, -20,
					324, 156);
			break;
		case 3:
			// Reloads the streaming device list on every open so the picker shows current
			// speakers.
			List<DashboardDevice> list = mDeviceControl.getStreamDevices();
			mContentView.setGroupData(list);
			mBottomBar.showEq(mPlayBackSpeakersButton, mContentView, -290, -20,
					350, 350);
			// Must run after showEq so the speaker view receives the window that was just opened.
			mContentView.setPopupWindow(mBottomBar.getPopWindow());
			break;
		case 4:
			mBottomBar.showEq(mBottomBar.getEQView(), mBdseqPadView, 0, -20,
					324, 474);
			break;
		}
	}

	private void initViews() {
		mGoPlayButton = (Button) findViewById(R.id.music_google_play);
		mMusicMainLayout = (LinearLayout) findViewById(R.id.music_main_layout);
		mPlayBackSpeakersButton = (ImageButton) findViewById(R.id.music_playBackSpeakers);
		mMusicEmptyPanel = (LinearLayout) findViewById(R.id.music_library_empty);
		mBottomBar = (BottomBar) findViewById(R.id.music_bottomBar);
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
		mBottomBar.setBackground(R.drawable.buttom_bar_swip_land);
		mBottomBar.setTitleText(R.string.music_player);
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mGoPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://play.google.com/music/");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

		mBottomBar.setEqOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a fresh volume view on each click instead of reusing an old one.
				mVolumeView = new VolumeView(MusicMainActivity.this);
				mPopWindowItem = 1;
				show();
			}
		});

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mMusicVolume = (ImageView) findViewById(R.id.music_volume);
		mMusicVolume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sService == null) {
					return;
				}
				// Flips the mute state first; the branches below act on the new value.
				isMute = !isMute;
				MusicData songInfo = null;
				try {
					songInfo = sService.getMusicData();
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				if (!isMute) {
					// Unmuting restores the level saved at mute time. For example, mute at 60
					// saves temp=60 and writes 0; unmute restores 60 and sets the stream to
					// round(60*rate).
					VolumeView.mVolumeValue = VolumeView.temp;
					mMusicVolume
							.setImageResource(R.drawable.button44_mute_whitebg_off_ipad);
					mSeekVolume.setProgress(VolumeView.mVolumeValue);
					mAudioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC,
							(int) Math.round(VolumeView.mVolumeValue
									* rate), 0);
				} else {
					VolumeView.temp = VolumeView.mVolumeValue;
					VolumeView.mVolumeValue = 0;
					mMusicVolume
							.setImageResource(R.drawable.button44_mute_whitebg_on_ipad);
					mSeekVolume.setProgress(0);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
							0);
				}
				// A renderer is only updated when one is selected, DMR support is on, the current
				// song comes from a media server (isDms == 1) and the SDK is below Lollipop; this
				// check repeats in every volume path.
				mDevice = NflcUtil.getSelectedDmrDevice();
				if (mDevice != null && AppConfig.IS_DMR && songInfo != null
						&& songInfo.isDms == 1) {
					if (!isMute) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							mDevice.setVolume(VolumeView.mVolumeValue);
							mDevice.setMuteState(false);
						}
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							mDevice.setVolume(0);
							mDevice.setMuteState(true);
						}
					}
				}
			}
		});
		// scale between the 0-100 seek bar and the stream's volume range
		rate = (double) mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
		mSeekVolume = (SeekBar) findViewById(R.id.music_seek_volume);
		mSeekVolume.setOnSeekBarChangeListener(mVolumeChangeListener);
		// The seek bar works in a 0–100 range, so stream values are divided by rate before they
		// are shown.
		mSeekVolume.setMax(100);
		mPlayBackSpeakersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registers this activity so choosing a speaker calls OnDmrChange.
				mContentView = new SelectSpeakerView(MusicMainActivity.this,R.layout.pad_bds_music_seleclt_speaker_dialog);
				mContentView.addDmrChangeListener(MusicMainActivity.this);
				mPopWindowItem = 3;
				show();
			}
		});
		// A new dmc is opened, and the layout is decided later in dmsListUpdated; an existing one
		// is queried right away. The receiver is set first so no update is missed.
		try {
			dmc = NflcDmcApplication.newDmc();
			dmc.dmsListUpdatedEventReceiver = this;
			if (NflcDmcApplication.isNewDmc()) {
				dmc.open();
			} else {
				dmsList = dmc.dmsList();
				// Shows the main layout when there is at least one media server or one local song;
				// otherwise the empty panel is shown.
				if ((dmsList != null && dmsList.length > 0)
						|| (LocalMusicQueryUtil.getInstance(this)
								.getCountSongs() > 0)) {
					mMusicMainLayout.setVisibility(View.VISIBLE);
					mMusicEmptyPanel.setVisibility(View.GONE);
				} else {
					mMusicEmptyPanel.setVisibility(View.VISIBLE);
					mMusicMainLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so volume broadcasts only reach the screen while
		// it is in the foreground.
		IntentFilter filter = new IntentFilter(
				"android.media.VOLUME_CHANGED_ACTION");
		registerReceiver(mVolumeReceiver, filter);
		IntentFilter filterSync = new IntentFilter(
				"android.media.VOLUME_CHANGED_ACTION_SYNC");
		registerReceiver(mVolumeReceiverSync, filterSync);
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "onResume()");
		}
		// A first choice based on local songs only; the dmc branch below may override it once
		// servers are counted.
		if (LocalMusicQueryUtil.getInstance(this).getCountSongs() == 0) {
			hideMusic();
		} else {
			showMusic();
		}
		try {
			// Repeats the initViews setup so a dmc replaced while the screen was away is picked up
			// and points back at this activity.
			dmc = NflcDmcApplication.newDmc();
			dmc.dmsListUpdatedEventReceiver = this;
			if (NflcDmcApplication.isNewDmc()) {
				dmc.open();
			} else {
				dmsList = dmc.dmsList();
				if ((dmsList != null && dmsList.length > 0)
						|| (LocalMusicQueryUtil.getInstance(this)
								.getCountSongs() > 0)) {
					showMusic();
				} else {
					hideMusic();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MusicData songInfo = null;
		try {
			if (sService != null) {
				songInfo = sService.getMusicData();
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		mCurrentMediaVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Reads the real stream volume so changes made elsewhere show up. For example, stream 8
		// with rate 0.15 gives round(53.3) = 53 on the seek bar.
		isMute = (mCurrentMediaVolume <= 0);
		mSeekVolume
				.setProgress((int) Math.round(mCurrentMediaVolume / rate));
		mMusicVolume
				.setImageResource(mCurrentMediaVolume <= 0 ? R.drawable.button44_mute_whitebg_on_ipad
						: R.drawable.button44_mute_whitebg_off_ipad);
		mDevice = NflcUtil.getSelectedDmrDevice();
		if (mDevice != null && AppConfig.IS_DMR && songInfo != null
				&& songInfo.isDms == 1) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// Pushes the shared level to the renderer so it matches the phone after resuming.
				mDevice.setVolume(VolumeView.mVolumeValue);
				mDevice.setMuteState(VolumeView.mVolumeValue <= 0);
			}
		}
		// Reopens the popup that was showing when the bottom bar reports that dismiss closed
		// something.
		if (mBottomBar.dismiss()) {
			mBottomBar = (BottomBar) findViewById(R.id.music_bottomBar);
			show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must match the registrations in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mVolumeReceiver);
		unregisterReceiver(mVolumeReceiverSync);
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "onPause()");
		}
		// Closes any open popup so it does not outlive the paused window.
		mBottomBar.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the receiver only while it still points here, so a receiver that another owner
		// installed on a shared dmc is left in place.
		if (dmc != null && dmc.dmsListUpdatedEventReceiver == this) {
			dmc.dmsListUpdatedEventReceiver = null;
		}
		if (Constant.DEBUG){
			// i only counts destroy calls for this log line.
			HarmanLog.d(TAG, "onDestroy()" + "  " + i++);
		}
	}

	/**
	 * Finds fragments by tag so a recreated activity reuses the restored ones. If only playback is
	 * missing, all three are created.
	 */
	private void createFragments(Bundle savedInstanceState) {
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "createViewsAndFragments()");
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mPlaybackFragment = (MusicPlaybackFragment) fm
				.findFragmentByTag("tab-pager-playback");
		mPlaylistFragment = (MusicPlaylistFragment) fm
				.findFragmentByTag("tab-pager-playlist");
		mLibraryFragment = (MusicLibraryFragment) fm
				.findFragmentByTag("tab-pager-library");
		if (mPlaybackFragment == null) {
			mPlaybackFragment = new MusicPlaybackFragment();
			mPlaylistFragment = new MusicPlaylistFragment();
			mLibraryFragment = new MusicLibraryFragment();
			ft.add(R.id.music_playlist_fragment, mPlaylistFragment,
					"tab-pager-playlist");
			ft.add(R.id.music_playing_fragment, mPlaybackFragment,
					"tab-pager-playback");
			ft.add(R.id.music_library_fragment, mLibraryFragment,
					"tab-pager-library");
		}
		// commitAllowingStateLoss avoids an exception if this runs after state was saved.
		// executePendingTransactions attaches the fragments at once, before setService is called.
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		// The service may still be null here; each fragment receives the same value.
		sService = ServiceUtil.getInstance(this).getService();
		mPlaybackFragment.setService(sService);
		mPlaylistFragment.setService(sService);
		mLibraryFragment.setService(sService);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "onStart()");
		}
	}

	/**
	 * Public hook for other code to refresh the playlist; it does nothing before the fragments
	 * exist.
	 */
	public void refreshPlaylist() {
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "refreshPlaylist()");
		}
		if (mPlaylistFragment != null) {
			mPlaylistFragment.refreshView();
		}
	}

	/**
	 * Refreshes the library view; it is a no-op while the fragment is null.
	 */
	public void refreshLibrary() {
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "refreshLibrary()");
		}
		if (mLibraryFragment != null) {
			mLibraryFragment.refreshView();
		}
	}

	/**
	 * Refreshes the current song in the playback fragment, if it exists.
	 */
	public void refreshPlaying() {
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "refreshPlaying()");
		}
		if (mPlaybackFragment != null) {
			mPlaybackFragment.refreshCurSong();
		}
	}

	/**
	 * showMusic and hideMusic are opposites: exactly one of the main layout and the empty panel is
	 * visible.
	 */
	public void showMusic() {
		mMusicMainLayout.setVisibility(View.VISIBLE);
		mMusicEmptyPanel.setVisibility(View.GONE);
	}

	public void hideMusic() {
		mMusicEmptyPanel.setVisibility(View.VISIBLE);
		mMusicMainLayout.setVisibility(View.GONE);
	}

	/**
	 * dmc callback fired after open() or when servers come and go; it repeats the
	 * server-or-local-song visibility rule.
	 */
	@Override
	public void dmsListUpdated() {
		if (Constant.DEBUG){
			HarmanLog.d(TAG, "dmsListUpdated()");
		}
		dmsList = dmc.dmsList();
		if ((dmsList != null && dmsList.length > 0)
				|| (LocalMusicQueryUtil.getInstance(this).getCountSongs() > 0)) {
			showMusic();
		} else {
			hideMusic();
		}
	}

	/**
	 * Handles seek bar drags and converts the 0–100 progress into stream units through rate.
	 */
	private SeekBar.OnSeekBarChangeListener mVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Ignores setProgress calls made by this code, so receivers and the mute button do not
			// loop back into the stream.
			if (fromUser) {
				// Progress 0 counts as muted, and the mute icon follows it.
				isMute = (progress <= 0);
				mCurrentMediaVolume = progress;
				VolumeView.mVolumeValue = progress;
				mMusicVolume
						.setImageResource(progress > 0 ? R.drawable.button44_mute_whitebg_off_ipad
								: R.drawable.button44_mute_whitebg_on_ipad);
				MusicData songInfo = null;
				try {
					if (sService != null) {
						songInfo = sService.getMusicData();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// For example, progress 50 with rate 0.15 gives round(7.5) = 8 stream units.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(int) Math.round(progress * rate), 0);
				mDevice = NflcUtil.getSelectedDmrDevice();
				if (mDevice != null && AppConfig.IS_DMR && songInfo != null
						&& songInfo.isDms == 1) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						// The renderer receives the 0–100 progress itself, not the stream value.
						mDevice.setVolume(progress);
						mDevice.setMuteState(progress <= 0 ? true : false);
					}
				}
			}
		}
	};

	/**
	 * Counter used only by the onDestroy log line.
	 */
	int i = 0;
	/**
	 * Tracks system volume changes to the music stream and converts the stream value back into
	 * seek bar steps.
	 */
	private BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other streams are ignored; an intent with no stream type is treated as music.
			if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE",
					AudioManager.STREAM_MUSIC) != AudioManager.STREAM_MUSIC) {
				return;
			}
			int volume = intent.getIntExtra(
					"android.media.EXTRA_VOLUME_STREAM_VALUE",
					mCurrentMediaVolume);
			isMute = (volume <= 0);
			if (volume > 0) {
				mMusicVolume
						.setImageResource(R.drawable.button44_mute_whitebg_off_ipad);
			} else {
				mMusicVolume
						.setImageResource(R.drawable.button44_mute_whitebg_on_ipad);
			}
			// For example, volume 8 with rate 0.15 gives 53. The value is stored in the shared
			// VolumeView level and shown on the seek bar.
			VolumeView.mVolumeValue = (int) Math.round(volume
					/ rate);
			mSeekVolume.setProgress(VolumeView.mVolumeValue);
			MusicData songInfo = null;
			try {
				if (sService != null) {
					songInfo = sService.getMusicData();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Mirrors the new level on the selected renderer under the same conditions as the
			// other volume paths.
			mDevice = NflcUtil.getSelectedDmrDevice();
			if (mDevice != null && AppConfig.IS_DMR && songInfo != null
					&& songInfo.isDms == 1) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					mDevice.setVolume(VolumeView.mVolumeValue);
					mDevice.setMuteState(VolumeView.mVolumeValue <= 0);
				}
			}
		}
	};
	/**
	 * Handles the sync volume broadcast: it updates the mute state, the icon, mCurrentMediaVolume
	 * and the seek bar, but not the renderer or VolumeView.mVolumeValue.
	 */
	private BroadcastReceiver mVolumeReceiverSync = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int volume = intent.getIntExtra(
					"android.media.EXTRA_VOLUME_STREAM_VALUE_SYNC",
					mCurrentMediaVolume);
			isMute = (volume <= 0);
			if (volume > 0) {
				mMusicVolume
						.setImageResource(R.drawable.button44_mute_whitebg_off_ipad);
			} else {
				mMusicVolume
						.setImageResource(R.drawable.button44_mute_whitebg_on_ipad);
			}
			mCurrentMediaVolume = volume;
			mSeekVolume.setProgress(volume);
		}
	};

	/**
	 * Called after a new speaker is picked. It sends the current level and mute state to that
	 * renderer, then stops playback if the renderer cannot play the current item.
	 */
	@Override
	public void OnDmrChange() {
		if (sService == null) {
			return;
		}
		MusicData songInfo = null;
		try {
			if (sService != null) {
				songInfo = sService.getMusicData();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mDevice = NflcUtil.getSelectedDmrDevice();
		if (mDevice != null && AppConfig.IS_DMR && songInfo != null
				&& songInfo.isDms == 1) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mDevice.setVolume(VolumeView.mVolumeValue);
				mDevice.setMuteState(VolumeView.mVolumeValue <= 0);
			}
			nflcObject curObj = NflcUtil.getObject();
			// A renderer that is not alive is left alone, and the playability check is skipped.
			if (!mDevice.isAlive()) {
				return;
			}
			// the new renderer cannot play the current item: stop playback
			if (curObj != null && !curObj.isPlayable(mDevice)) {
				if (sService != null) {
					try {
						// The broadcast goes out before stop() so receivers learn the reason for
						// the stop.
						sendBroadcast(new Intent(
								"com.quavorio.hkremote.common.music.receiver.MUSIC_ERROR_STOP"));
						sService.stop();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Handler created with the activity on the main thread; renderer callbacks can use it to reach
	 * the UI thread.
	 */
	@Override
	public Handler getUIHandler() {
		return mHandler;
	}

	/**
	 * The renderer volume callbacks only log under the "volume_trace" tag and do not change screen
	 * state.
	 */
	@Override
	public void rendererGetDBVolumeError(int error, String errorDescription) {
		HarmanLog.d("volume_trace", "rendererGetDBVolumeError"
				+ "    " + error + "  " + errorDescription);
	}

	@Override
	public void rendererGetDBVolumeEvent(int db_volume) {

		HarmanLog.d("volume_trace", "rendererGetDBVolumeEvent"
				+ "    " + db_volume + "  ");
	}

	@Override
	public void rendererGetDBVolumeRangeError(int error, String errorDescription) {

		HarmanLog.d("volume_trace", 
				"rendererGetDBVolumeRangeError" + "    "
						+ error + "  " + errorDescription);
	}

	@Override
	public void rendererGetDBVolumeRangeEvent(int min_db, int max_db) {

		HarmanLog.d("volume_trace", "rendererGetDBVolumeRangeEvent"
				+ "    " + min_db + "  " + max_db);
	}

	@Override
	public void rendererGetMuteStateError(int error, String errorDescription) {
		HarmanLog.d("volume_trace", "rendererGetMuteStateError"
				+ "    " + error + "  " + errorDescription);
	}

	@Override
	public void rendererGetMuteStateEvent(boolean mute_on) {
		HarmanLog.d("volume_trace", "rendererGetMuteStateEvent" + "    "
				+ mute_on + "  ");
	}

	@Override
	public void rendererGetVolumeError(int error, String errorDescription) {
		HarmanLog.d("volume_trace", "rendererGetVolumeError"
				+ "    " + error + "  " + errorDescription);
	}

	/**
	 * Renderer volume reports are ignored; the seek bar follows only the local stream.
	 */
	@Override
	public void rendererGetVolumeEvent(int volume) {

	}

	@Override
	public void rendererSetDBVolumeError(int error, String errorDescription) {
		HarmanLog.d("volume_trace", "rendererSetDBVolumeError"
				+ "    " + error + "  " + errorDescription);
	}

	@Override
	public void rendererSetDBVolumeEvent() {
		HarmanLog.d("volume_trace", "rendererSetDBVolumeEvent" + "    ");
	}

	@Override
	public void rendererSetMuteStateError(int error, String errorDescription) {
		HarmanLog.d("volume_trace", "rendererSetMuteStateError"
				+ "    " + error + "  " + errorDescription);
	}

	@Override
	public void rendererSetMuteStateEvent() {
		HarmanLog.d("volume_trace", "rendererSetMuteStateEvent" + "    ");
	}

	@Override
	public void rendererSetVolumeError(int error, String errorDescription) {
		HarmanLog.d("volume_trace", "rendererSetVolumeError"
				+ "    " + error + "  " + errorDescription);
	}

	@Override
	public void rendererSetVolumeEvent() {
		HarmanLog.d("volume_trace", "rendererSetVolumeEvent" + "    ");
	}

	/**
	 * Empty: calling it has no effect.
	 */
	public void intercept(View v) {

	}
}
