package com.quavorio.hkremote.common.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.playlist.PlaylistDbOperator;
import com.quavorio.hkremote.common.music.receiver.WifiStateReceiver;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.talbeza.android.nflc.nflcDmcPlayEventReceiver;
import com.talbeza.android.nflc.nflcObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The music player behind IMusicService. It keeps the queue and plays its current song: local
 * files, and media-server songs while no renderer is chosen, with a MediaPlayer; a media-server
 * song (isDms 1) on the chosen DLNA renderer when AppConfig.IS_DMR is set, through the song's
 * nflcObject from Constant.mHashMap.
 *
 * It reports through the META_CHANGED (new song) and PLAYSTATE_CHANGED broadcasts, both with the
 * extras "music_data" and "playing", through "dlna_open_fail" / "dlna_play_fail" when the
 * renderer refuses a song, and through the Integer codes of observable: 1 a play request has
 * finished, well or not (waiting dialogs close), 2 shuffle was turned off, 3 the queue changed.
 * Shuffle is only a flag here; the queue screens reorder the queue themselves.
 */
public class MusicService extends Service implements MusicFocusable {

	private static final String TAG = "MusicService";

	public static final String MUSIC_ERROR_STOP = "com.quavorio.hkremote.common.music.receiver.MUSIC_ERROR_STOP";

	/**
	 * Screens watch this for the codes above. notifyObservers marks it changed first, so every
	 * call reaches the observers.
	 */
	public static Observable observable = new Observable() {
		@Override
		public void notifyObservers(Object data) {
			setChanged();
			super.notifyObservers(data);
		}
	};

	/**
	 * Set by the speaker pickers when the renderer is dropped: the next play opens the current song
	 * again, which then plays here.
	 */
	public static boolean isReopen = false;

	/** Replaced, never changed in place, so readers need no lock. */
	private volatile List<MusicData> mPlaylist = new ArrayList<MusicData>();
	private volatile int mPlayPos = -1;
	private volatile int mRepeatMode = Constant.REPEAT_NONE;
	private volatile int mShuffleMode = Constant.SHUFFLE_OFF;
	private volatile boolean mPlaying;

	private MediaPlayer mPlayer;
	private volatile boolean mPrepared;
	/** Path of what the player or the renderer holds; null when nothing is open. */
	private String mOpenPath;
	private boolean mPausedByFocus;

	/** The renderer session of the open song, null while the song plays here. */
	private nflcObject mRendererObject;
	private boolean mRendererOpened;
	private boolean mPlayWhenOpened;
	private volatile long mRendererPos;

	private Handler mHandler;
	private AudioFocusHelper mAudioFocusHelper;
	private MusicSyncByBluetooth mBluetoothSync;
	private WifiStateReceiver mWifiStateReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler(Looper.getMainLooper());
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				new Thread() {
					@Override
					public void run() {
						onSongEnd();
					}
				}.start();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				HarmanLog.e(TAG, "player error " + what + "/" + extra);
				synchronized (MusicService.this) {
					closeOpenSong();
				}
				notifyChange(Constant.PLAYSTATE_CHANGED);
				return true;
			}
		});
		mAudioFocusHelper = new AudioFocusHelper(this, this);
		mBluetoothSync = new MusicSyncByBluetooth(this, new MusicSyncByBluetooth.MusicSyncByBluetoothListener() {
			@Override
			public void onPositionChange(long time) {
				seek(time);
			}
		});

		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(MUSIC_ERROR_STOP);
		commandFilter.addAction(Constant.SERVICECMD);
		commandFilter.addAction(Constant.TOGGLEPAUSE_ACTION);
		commandFilter.addAction(Constant.PAUSE_ACTION);
		commandFilter.addAction(Constant.NEXT_ACTION);
		commandFilter.addAction(Constant.PREVIOUS_ACTION);
		registerReceiver(mCommandReceiver, commandFilter);
		// headset and Bluetooth buttons come through MediaButtonIntentReceiver
		mBluetoothSync.mAudioManager.registerMediaButtonEventReceiver(mBluetoothSync.mMediaButtonReceiverComponent);

		// Wi-Fi changes reach the music screens through this receiver while the service runs.
		mWifiStateReceiver = new WifiStateReceiver();
		IntentFilter wifiFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mWifiStateReceiver, wifiFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			runCommand(intent);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mCommandReceiver);
		unregisterReceiver(mWifiStateReceiver);
		mBluetoothSync.mAudioManager.unregisterMediaButtonEventReceiver(mBluetoothSync.mMediaButtonReceiverComponent);
		synchronized (this) {
			closeOpenSong();
		}
		mAudioFocusHelper.abandonFocus();
		mPlayer.release();
		super.onDestroy();
	}

	private final IMusicService.Stub mBinder = new IMusicService.Stub() {

		@Override
		public void setResourceMusicPath(String path) {
			MusicService.this.setResourceMusicPath(path);
		}

		@Override
		public void setPlaylistByPlaylistId(int rowId) {
			MusicService.this.setPlaylistByPlaylistId(rowId);
		}

		@Override
		public void setPlaylist(List<MusicData> list) {
			MusicService.this.setPlaylist(list);
		}

		@Override
		public List<MusicData> getPlaylist() {
			return mPlaylist;
		}

		@Override
		public void cleanPlaylist() {
			MusicService.this.cleanPlaylist();
		}

		@Override
		public void deletePlaylist(int index) {
			MusicService.this.deletePlaylist(index);
		}

		@Override
		public void setCurrentPlayPosition(int position) {
			mPlayPos = position;
		}

		@Override
		public void setCurrentPosition(int currentPos) {
			mPlayPos = currentPos;
		}

		@Override
		public boolean isPlaying() {
			return mPlaying;
		}

		@Override
		public MusicData getMusicData() {
			return currentSong();
		}

		@Override
		public void stop() {
			MusicService.this.stop();
		}

		@Override
		public void pause() {
			MusicService.this.pause();
		}

		@Override
		public void play() {
			MusicService.this.play();
		}

		@Override
		public void pauseToPlay() {
			MusicService.this.play();
		}

		@Override
		public void prev() {
			MusicService.this.prev();
		}

		@Override
		public void next() {
			MusicService.this.next();
		}

		@Override
		public long position() {
			return MusicService.this.position();
		}

		@Override
		public void seek(long target) {
			MusicService.this.seek(target);
		}

		@Override
		public void setRepeatMode(int repeatmode) {
			mRepeatMode = repeatmode;
		}

		@Override
		public int getRepeatMode() {
			return mRepeatMode;
		}

		@Override
		public void setShuffleMode(int shufflemode) {
			mShuffleMode = shufflemode;
		}

		@Override
		public int getShuffleMode() {
			return mShuffleMode;
		}

		@Override
		public int getCurrentPlayPos() {
			return currentSong() == null ? -1 : mPlayPos;
		}

		@Override
		public void stopMusicService() {
			MusicService.this.stopMusicService();
		}
	};

	/**
	 * The song at the current position, null when the position is outside the queue (the position
	 * may be set before the queue that holds it).
	 */
	private MusicData currentSong() {
		List<MusicData> list = mPlaylist;
		int pos = mPlayPos;
		return pos >= 0 && pos < list.size() ? list.get(pos) : null;
	}

	private static boolean onRenderer(MusicData song) {
		return AppConfig.IS_DMR && NflcUtil.getSelectedDmrDevice() != null && song.isDms == 1;
	}

	/**
	 * Opens path as the current song, ready to play: the queue's song of that path becomes current
	 * when the current one has another path.
	 */
	private synchronized void setResourceMusicPath(String path) {
		if (path == null) {
			return;
		}
		MusicData song = currentSong();
		if (song == null || !path.equals(song.path)) {
			List<MusicData> list = mPlaylist;
			song = null;
			for (int i = 0; i < list.size(); i++) {
				if (path.equals(list.get(i).path)) {
					mPlayPos = i;
					song = list.get(i);
					break;
				}
			}
			if (song == null) {
				song = new MusicData();
				song.path = path;
			}
		}
		open(song);
	}

	private synchronized void setPlaylist(List<MusicData> list) {
		mPlaylist = list == null ? new ArrayList<MusicData>() : new ArrayList<MusicData>(list);
	}

	/**
	 * Makes the songs of a saved playlist the queue, from its first song.
	 */
	private void setPlaylistByPlaylistId(int rowId) {
		List<MusicData> songs = new PlaylistDbOperator(this).queryMusicsByPlaylistId(rowId);
		synchronized (this) {
			stopSong();
			setPlaylist(songs);
			mPlayPos = mPlaylist.isEmpty() ? -1 : 0;
		}
		notifyChange(Constant.PLAYSTATE_CHANGED);
		observable.notifyObservers(3);
	}

	private void cleanPlaylist() {
		synchronized (this) {
			stopSong();
			mPlaylist = new ArrayList<MusicData>();
			mPlayPos = -1;
			mShuffleMode = Constant.SHUFFLE_OFF;
		}
		notifyChange(Constant.PLAYSTATE_CHANGED);
		observable.notifyObservers(2);
		observable.notifyObservers(3);
	}

	/**
	 * Takes the song at index out of the queue; the current song stays current.
	 */
	private void deletePlaylist(int index) {
		boolean stopped = false;
		synchronized (this) {
			List<MusicData> list = new ArrayList<MusicData>(mPlaylist);
			if (index < 0 || index >= list.size()) {
				return;
			}
			if (index == mPlayPos) {
				stopSong();
				stopped = true;
			}
			list.remove(index);
			mPlaylist = list;
			if (index < mPlayPos) {
				mPlayPos--;
			}
		}
		if (stopped) {
			notifyChange(Constant.PLAYSTATE_CHANGED);
		}
		observable.notifyObservers(3);
	}

	/**
	 * Plays the current song, opening it first unless it is open already on the output chosen now
	 * (this phone or the renderer); with no position yet,
	 * the queue plays from its first song.
	 */
	private void play() {
		synchronized (this) {
			MusicData song = currentSong();
			if (song == null && !mPlaylist.isEmpty()) {
				mPlayPos = 0;
				song = currentSong();
			}
			if (song != null) {
				if ((isReopen || mOpenPath == null || !mOpenPath.equals(song.path)
						|| onRenderer(song) != (mRendererObject != null)) && !open(song)) {
					song = null;
				}
			}
			if (song != null) {
				start();
				return;
			}
		}
		notifyChange(Constant.PLAYSTATE_CHANGED);
		observable.notifyObservers(1);
	}

	/**
	 * Opens the song at pos and plays it.
	 */
	private synchronized void playAt(int pos) {
		mPlayPos = pos;
		MusicData song = currentSong();
		if (song != null && open(song)) {
			start();
		} else {
			notifyChange(Constant.PLAYSTATE_CHANGED);
			observable.notifyObservers(1);
		}
	}

	private synchronized void prev() {
		int size = mPlaylist.size();
		if (size == 0) {
			observable.notifyObservers(1);
			return;
		}
		int pos = mPlayPos - 1;
		if (pos < 0) {
			pos = mRepeatMode == Constant.REPEAT_ALL ? size - 1 : 0;
		}
		playAt(pos);
	}

	/**
	 * Past the last song the queue starts again with repeat all; otherwise its first song is made
	 * current without playing.
	 */
	private synchronized void next() {
		int size = mPlaylist.size();
		if (size == 0) {
			observable.notifyObservers(1);
			return;
		}
		int pos = mPlayPos + 1;
		if (pos < size) {
			playAt(pos);
		} else if (mRepeatMode == Constant.REPEAT_ALL) {
			playAt(0);
		} else {
			mPlayPos = 0;
			open(currentSong());
			notifyChange(Constant.PLAYSTATE_CHANGED);
			observable.notifyObservers(1);
		}
	}

	/**
	 * A song played to its end: the same again with repeat one, else the next one; the end of the
	 * queue starts it again with repeat all, else playing stops there.
	 */
	private synchronized void onSongEnd() {
		mPlaying = false;
		int size = mPlaylist.size();
		if (mRepeatMode == Constant.REPEAT_CURRENT && currentSong() != null) {
			playAt(mPlayPos);
		} else if (mPlayPos + 1 < size) {
			playAt(mPlayPos + 1);
		} else if (mRepeatMode == Constant.REPEAT_ALL && size > 0) {
			playAt(0);
		} else {
			mBluetoothSync.setPlaybackPauseState();
			notifyChange(Constant.PLAYSTATE_CHANGED);
		}
	}

	private void pause() {
		synchronized (this) {
			mPlayWhenOpened = false;
			if (!mPlaying) {
				return;
			}
			if (mRendererObject != null) {
				mRendererObject.playPause();
			} else if (mPrepared) {
				mPlayer.pause();
			}
			mPlaying = false;
			mPausedByFocus = false;
		}
		mBluetoothSync.setPlaybackPauseState();
		notifyChange(Constant.PLAYSTATE_CHANGED);
	}

	private void stop() {
		synchronized (this) {
			stopSong();
		}
		notifyChange(Constant.PLAYSTATE_CHANGED);
	}

	/**
	 * Stops and lets go of everything; the service ends once no screen is bound to it, and answers
	 * calls until then.
	 */
	private void stopMusicService() {
		synchronized (this) {
			stopSong();
			mPlaylist = new ArrayList<MusicData>();
			mPlayPos = -1;
		}
		mAudioFocusHelper.abandonFocus();
		notifyChange(Constant.PLAYSTATE_CHANGED);
		stopSelf();
	}

	/**
	 * Milliseconds into the current song; on the renderer the last position it reported, and a
	 * new report is asked for.
	 */
	private long position() {
		nflcObject renderer = mRendererObject;
		if (renderer != null) {
			renderer.playGetPosition();
			return mRendererPos;
		}
		if (!mPrepared) {
			return 0;
		}
		try {
			return mPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	private synchronized void seek(long target) {
		if (target < 0) {
			target = 0;
		}
		if (mRendererObject != null) {
			mRendererObject.playJump((int) target);
			mRendererPos = target;
		} else if (mPrepared) {
			mPlayer.seekTo((int) target);
		}
		mBluetoothSync.setPosition(target);
	}

	/**
	 * Opens song in the player or on the renderer, closing what was open. Announces the new song
	 * even when it cannot be opened.
	 */
	private synchronized boolean open(MusicData song) {
		closeOpenSong();
		isReopen = false;
		boolean opened = onRenderer(song) ? openOnRenderer(song) : openHere(song);
		mOpenPath = opened ? song.path : null;
		mBluetoothSync.setAblumtTitileDuration(song.title, song.album, song.duration);
		notifyChange(Constant.META_CHANGED);
		return opened;
	}

	private boolean openHere(MusicData song) {
		try {
			mPlayer.reset();
			mPlayer.setDataSource(song.path);
			mPlayer.prepare();
			mPrepared = true;
			return true;
		} catch (Exception e) {
			HarmanLog.e(TAG, "cannot open " + song.path + ": " + e);
			mPlayer.reset();
			return false;
		}
	}

	/**
	 * Asks the renderer to open the song; it plays once the renderer has answered OPEN_OK.
	 */
	private boolean openOnRenderer(MusicData song) {
		nflcObject object = Constant.mHashMap.get(song.path);
		if (object == null) {
			sendAction(Constant.DLNA_OPEN_FAIL_ACTION);
			return false;
		}
		object.playEventReceiver = sessionEvents(object);
		mRendererObject = object;
		mRendererOpened = false;
		mRendererPos = 0;
		NflcUtil.setObject(object);
		if (object.playOpen(NflcUtil.getSelectedDmrDevice()) < 0) {
			closeOpenSong();
			sendAction(Constant.DLNA_OPEN_FAIL_ACTION);
			return false;
		}
		return true;
	}

	/**
	 * Starts the open song. On the renderer it is playing once PLAY_OK comes back.
	 */
	private void start() {
		if (mRendererObject != null) {
			if (!mRendererOpened) {
				mPlayWhenOpened = true;
			} else if (mRendererObject.playPlay() < 0) {
				rendererFailed(Constant.DLNA_PLAY_FAIL_ACTION);
			}
			return;
		}
		mAudioFocusHelper.requestFocus();
		mPlayer.start();
		mPlaying = true;
		mPausedByFocus = false;
		mBluetoothSync.setPlaybackPlayingState();
		notifyChange(Constant.PLAYSTATE_CHANGED);
		observable.notifyObservers(1);
	}

	/**
	 * Stops the open song; for the renderer the session ends as well.
	 */
	private void stopSong() {
		mPlayWhenOpened = false;
		closeOpenSong();
		mBluetoothSync.setPlaybackPauseState();
	}

	private void closeOpenSong() {
		if (mRendererObject != null) {
			nflcObject object = mRendererObject;
			mRendererObject = null;
			// the receiver stays: answers still on their way are not from the open session and are dropped
			object.playStop();
			if (NflcUtil.getObject() == object) {
				NflcUtil.setObject(null);
			}
		}
		mRendererOpened = false;
		if (mPrepared) {
			mPlayer.reset();
			mPrepared = false;
		}
		mOpenPath = null;
		mPlaying = false;
	}

	private void rendererFailed(String action) {
		mPlayWhenOpened = false;
		mPlaying = false;
		sendAction(action);
		notifyChange(Constant.PLAYSTATE_CHANGED);
		observable.notifyObservers(1);
	}

	/**
	 * Passes the answers of object on to mRendererEvents while object is the open session.
	 */
	private nflcDmcPlayEventReceiver sessionEvents(final nflcObject object) {
		return new nflcDmcPlayEventReceiver() {
			private boolean isOpen() {
				return mRendererObject == object;
			}

			@Override
			public Handler getUIHandler() {
				return mHandler;
			}

			@Override
			public void playOpenEvent(int status) {
				synchronized (MusicService.this) {
					if (isOpen()) {
						mRendererEvents.playOpenEvent(status);
					}
				}
			}

			@Override
			public void playPlayEvent(int status) {
				synchronized (MusicService.this) {
					if (isOpen()) {
						mRendererEvents.playPlayEvent(status);
					}
				}
			}

			@Override
			public void playGetPositionEvent(int status, int pos) {
				if (isOpen()) {
					mRendererEvents.playGetPositionEvent(status, pos);
				}
			}

			@Override
			public void playStateChangedEvent(int state, int trans) {
				if (isOpen()) {
					mRendererEvents.playStateChangedEvent(state, trans);
				}
			}

			@Override
			public void playErrorEvent(int errCode) {
				synchronized (MusicService.this) {
					if (isOpen()) {
						mRendererEvents.playErrorEvent(errCode);
					}
				}
			}

			@Override
			public void playClosedEvent() {
				if (isOpen()) {
					mRendererEvents.playClosedEvent();
				}
			}

			@Override
			public void playStopEvent(int status) {
				if (isOpen()) {
					mRendererEvents.playStopEvent(status);
				}
			}

			@Override
			public void playPauseEvent(int status) {
				if (isOpen()) {
					mRendererEvents.playPauseEvent(status);
				}
			}

			@Override
			public void playFastForwardEvent(int status) {
				if (isOpen()) {
					mRendererEvents.playFastForwardEvent(status);
				}
			}

			@Override
			public void playRewindEvent(int status) {
				if (isOpen()) {
					mRendererEvents.playRewindEvent(status);
				}
			}

			@Override
			public void playJumpEvent(int status) {
				if (isOpen()) {
					mRendererEvents.playJumpEvent(status);
				}
			}

			@Override
			public void playUpdatedEvent(int status, int event) {
				if (isOpen()) {
					mRendererEvents.playUpdatedEvent(status, event);
				}
			}
		};
	}

	/**
	 * What the renderer answers, on the main thread, for the session that is open.
	 */
	private final nflcDmcPlayEventReceiver mRendererEvents = new nflcDmcPlayEventReceiver() {

		@Override
		public Handler getUIHandler() {
			return mHandler;
		}

		@Override
		public void playOpenEvent(int status) {
			synchronized (MusicService.this) {
				if (mRendererObject == null) {
					return;
				}
				if (status != nflcObject.playEvent.OPEN_OK) {
					closeOpenSong();
					rendererFailed(Constant.DLNA_OPEN_FAIL_ACTION);
					return;
				}
				mRendererOpened = true;
				if (mPlayWhenOpened) {
					mPlayWhenOpened = false;
					if (mRendererObject.playPlay() < 0) {
						rendererFailed(Constant.DLNA_PLAY_FAIL_ACTION);
					}
				}
			}
		}

		@Override
		public void playPlayEvent(int status) {
			synchronized (MusicService.this) {
				if (mRendererObject == null) {
					return;
				}
				if (status != nflcObject.playEvent.PLAY_OK) {
					rendererFailed(Constant.DLNA_PLAY_FAIL_ACTION);
					return;
				}
				mPlaying = true;
			}
			mBluetoothSync.setPlaybackPlayingState();
			notifyChange(Constant.PLAYSTATE_CHANGED);
			observable.notifyObservers(1);
		}

		@Override
		public void playGetPositionEvent(int status, int pos) {
			if (status == nflcObject.playEvent.POSITION_INFO_OK) {
				mRendererPos = pos;
			}
		}

		@Override
		public void playStateChangedEvent(int state, int trans) {
			// the renderer stopping by itself while playing is the end of the song
			if (trans == nflcObject.playState.STATE_STOPPED && mPlaying && mRendererObject != null) {
				onSongEnd();
			}
		}

		@Override
		public void playErrorEvent(int errCode) {
			synchronized (MusicService.this) {
				if (mRendererObject == null) {
					return;
				}
				rendererFailed(Constant.DLNA_PLAY_FAIL_ACTION);
			}
		}

		@Override
		public void playClosedEvent() {
		}

		@Override
		public void playStopEvent(int status) {
		}

		@Override
		public void playPauseEvent(int status) {
		}

		@Override
		public void playFastForwardEvent(int status) {
		}

		@Override
		public void playRewindEvent(int status) {
		}

		@Override
		public void playJumpEvent(int status) {
		}

		@Override
		public void playUpdatedEvent(int status, int event) {
		}
	};

	/**
	 * MUSIC_ERROR_STOP: the open song cannot go on (its server or renderer is gone); the waiting
	 * screens are released and the next play opens the song anew. The media-button commands run
	 * off the main thread, since opening a server song waits for the network.
	 */
	private final BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MUSIC_ERROR_STOP.equals(intent.getAction())) {
				synchronized (MusicService.this) {
					mPlayWhenOpened = false;
				}
				isReopen = true;
				observable.notifyObservers(1);
				return;
			}
			runCommand(intent);
		}
	};

	private void runCommand(final Intent intent) {
		new Thread() {
			@Override
			public void run() {
				handleCommand(intent);
			}
		}.start();
	}

	private void handleCommand(Intent intent) {
		String action = intent.getAction();
		String cmd = intent.getStringExtra(Constant.CMDNAME);
		if (Constant.TOGGLEPAUSE_ACTION.equals(action) || (Constant.SERVICECMD.equals(action)
				&& Constant.CMDTOGGLEPAUSE.equals(cmd))) {
			if (mPlaying) {
				pause();
			} else {
				play();
			}
		} else if (Constant.PAUSE_ACTION.equals(action) || Constant.CMDPAUSE.equals(cmd)) {
			pause();
		} else if (Constant.CMDSTOP.equals(cmd)) {
			stop();
		} else if (Constant.NEXT_ACTION.equals(action) || Constant.CMDNEXT.equals(cmd)) {
			next();
		} else if (Constant.PREVIOUS_ACTION.equals(action) || Constant.CMDPREVIOUS.equals(cmd)) {
			prev();
		}
	}

	@Override
	public void onGainedAudioFocus() {
		synchronized (this) {
			if (mPrepared) {
				mPlayer.setVolume(1.0f, 1.0f);
			}
			if (!mPausedByFocus) {
				return;
			}
			mPausedByFocus = false;
		}
		play();
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		synchronized (this) {
			if (mRendererObject != null || !mPrepared) {
				return;
			}
			if (canDuck) {
				mPlayer.setVolume(0.2f, 0.2f);
				return;
			}
			if (!mPlaying) {
				return;
			}
		}
		pause();
		mPausedByFocus = true;
	}

	/**
	 * Sends what (META_CHANGED or PLAYSTATE_CHANGED) with the current song and whether it plays.
	 */
	private void notifyChange(String what) {
		Intent intent = new Intent(what);
		intent.putExtra(Constant.MUSIC_DATA, currentSong());
		intent.putExtra(Constant.MUSIC_PLAYING, mPlaying);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void sendAction(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
