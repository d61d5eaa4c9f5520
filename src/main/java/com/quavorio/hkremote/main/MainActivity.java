/*
 * Drives the main music screen: a wheel of queued tracks inside the play panel, play and pause
 * buttons, and a bottom bar that opens settings or a volume pop-up. The music service is started
 * and bound through ServiceUtil in onCreate and again on every resume. The wheel is then filled
 * from the playlist manager's queue, and that queue is pushed into the service whenever the
 * service playlist is empty. Broadcasts, received only between onResume and onPause, move the
 * wheel and switch the play/pause display. Integer codes from three observables are posted to
 * mHandler so their UI work runs on the activity's thread. sService stays null until the first
 * bind callback calls initService.
 */
package com.quavorio.hkremote.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.ImageDownloader;
import com.quavorio.hkremote.common.music.adapter.OnImageDownload;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.common.music.util.ProgressDialog;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.device.control.hk.ui.HKOneActivity;
import com.quavorio.hkremote.device.control.soundtube.ui.SoundtubeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.HorizontalListView;
import com.quavorio.hkremote.main.ui.PlayPanel;
import com.quavorio.hkremote.main.ui.VolumeView;
import com.quavorio.hkremote.main.ui.wheel.OnWheelChangedListener;
import com.quavorio.hkremote.main.ui.wheel.OnWheelScrollListener;
import com.quavorio.hkremote.main.ui.wheel.WheelView;
import com.quavorio.hkremote.main.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 主界面，通过继承Observable类和Observer接口实现观察者模式
 */
public class MainActivity extends DeviceBaseActivity implements Observer {

	private static String TAG = "MainActivity";
	private static final boolean DEBUG = true;
	public static int mItemViewHeight = 0;

	private PlayPanel mPlayPanel;
	private BottomBar mBottomBar;
	private HorizontalListView mHorizontalListView;
	/**
	 * True between the wheel's scroll-start and scroll-finish callbacks.
	 */
	private boolean scrolling = false;
	/**
	 * Queue from PlaylistManager, replaced on every resume; wheel rows index it directly, so a
	 * wheel position is also the service play position.
	 */
	private List<MusicData> mMusicDatas;
	private MusicWheelAdapter mMusicWheelAdapter;
	private IMusicService sService;
	private ImageDownloader mDownloader;
	private PlaylistManager mPlaylistManager;
	public ProgressDialog progressDialog;
	/**
	 * Index of the track the wheel last settled on or the service last reported; a scroll that
	 * ends on this index does not restart playback.
	 */
	private int mMusicItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		initView();
		
		// Starting the service before binding makes it a started service, which Android does not
		// destroy just because its last client unbinds in onDestroy.
		Intent startIntent = new Intent("com.media.music.service.MusicService").setPackage(getPackageName());
		startService(startIntent);
        // initService reads ServiceUtil's service, so it is only called once the connection
        // callback fires.
        ServiceUtil.getInstance(this).bindService(new ServiceUtil.ServiceConnectedListener() {
			
			@Override
			public void onServiceConnected() {
				initService();
			}
		});

	}

	@Override
	protected void setPauseOnClickListener() {
		super.setPauseOnClickListener();
		mPlayPanel.setPlayDisplay();
		try {
			if (sService.isPlaying()) {
				sService.pause();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		mPlayPanel = (PlayPanel) findViewById(R.id.main_play_panel);
		mBottomBar = (BottomBar) findViewById(R.id.main_button_bar);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.find_device_view);

		// These observables are static, so each registration is undone in onDestroy; otherwise
		// they would keep this activity referenced after it is gone.
		MusicService.observable.addObserver(this);
		HKOneActivity.observable.addObserver(this);
		SoundtubeActivity.observable.addObserver(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		initPlayPanel();
		initBottomBar();
		setItem(120, 100);
		setListView(mHorizontalListView);
		BitmapFactory.decodeResource(getResources(),
				R.drawable.albumart_bg_pop);

		// 播放或者暂停音乐
		mPlayPanel.setPauseOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The display is switched before the service is asked, so the button flips even if
				// the remote call throws.
				mPlayPanel.setPlayDisplay();
				try {
					Log.i("devtrace", "------- pause  click "
							+ sService.isPlaying());
					if (sService.isPlaying()) {
						sService.pause();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		mPlayPanel.setPlayOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mPlayPanel.setPauseDisplay();
					// A negative position means no track is selected; choosing 0 gives pauseToPlay
					// a track, so a fresh queue at -1 starts its first item.
					if (sService.getCurrentPlayPos() < 0) {
						sService.setCurrentPlayPosition(0);
					}
					sService.pauseToPlay();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// The receiver is registered here and unregistered in onPause, so these broadcasts are
		// handled only while the screen is in the foreground.
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.android.music.ui.playstatechanged");
		localIntentFilter.addAction("com.android.music.ui.metachanged");
		localIntentFilter
				.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
		localIntentFilter
				.addAction("com.quavorio.hkremote.common.music.receiver.ON");
		registerReceiver(mStatusListener, new IntentFilter(localIntentFilter));

		super.onResume();
		Intent startIntent = new Intent("com.media.music.service.MusicService").setPackage(getPackageName());
		mPlaylistManager = PlaylistManager.getInstance(this);
		// Runs before the new bind below; on the first resume sService is still null, so only the
		// wheel and the track info are set.
		getCurrentPlaylist();

		// 启动服务
		startService(startIntent);
		// Binding on every resume lets initService re-sync the play/pause display with the service
		// after returning from other screens.
		ServiceUtil.getInstance(this).bindService(new ServiceUtil.ServiceConnectedListener() {
			
			@Override
			public void onServiceConnected() {
				initService();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mStatusListener);
	}

	@Override
	protected void onDestroy() {
		if (DEBUG) {
			HarmanLog.i(TAG, "onDestroy");
		}
		super.onDestroy();
		ServiceUtil.getInstance(this).unBindService();
		MusicService.observable.deleteObserver(this);
		HKOneActivity.observable.deleteObserver(this);
		SoundtubeActivity.observable.deleteObserver(this);
	}

	private void initPlayPanel() {
		// Three rows are visible, with the current track in the middle.
		mPlayPanel.setVisibleItems(3);
		mPlayPanel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		mPlayPanel.setSpeakerOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showStreamDialog();
			}
		});
		mPlayPanel.setTouchListener();

		mPlayPanel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Reads where the wheel stopped. Example: moving from item 2 to 5 sets mMusicItem
				// to 5, then calls setCurrentPlayPosition(5) and play().
				scrolling = false;
				final int item = wheel.getCurrentItem();
				if (item == mMusicItem) {
					return;
				}
				final MusicData musicData = mMusicDatas.get(item);
				// For tracks with isDms equal to 1, the dialog stays up until observer code 1
				// reaches mHandler and dismisses it.
				if (musicData.isDms == 1 && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				mPlayPanel.setMusicInfo(musicData.title, musicData.album,
						musicData.artist);

				try {
					mMusicItem = item;
					// 滚轮滚动，自动播放歌曲
					if (mMusicDatas != null
							&& sService.getPlaylist().size() > 0) {
						if (musicData.isDms == 1) {
							// For isDms tracks the remote calls run on a new thread, so the UI
							// thread does not wait for the service to start them; item is final so
							// the thread can capture it.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										sService.setCurrentPlayPosition(item);
										sService.play();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}).start();
						} else {
							sService.setCurrentPlayPosition(item);
							sService.play();
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initBottomBar() {
		mBottomBar.setSettingDisplay();
		mBottomBar.setLogoDisplay();
		mBottomBar.setSettingOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
				
			}
		});
		mBottomBar.setEqOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pop-up's height is screen height minus bottom bar and status bar plus 7dp.
				// Example: 1920 - 150 - 75 + 21 gives 1716 px, which is converted with px2dip
				// before being passed.
				VolumeView mVolumeView = new VolumeView(MainActivity.this);
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay()
						.getHeight();
				
				Rect frame = new Rect();  
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
				int statusBarHeight = frame.top;  
			
				int xVertical = AppConfig.dip2px(MainActivity.this, 7);
				int yVertical = screenHeight - mBottomBar.getHeight() - statusBarHeight + xVertical;
			
				popupWindowPhone(v, mVolumeView, 0, -7,
						AppConfig.px2dip(MainActivity.this, screenWidth),
						AppConfig.px2dip(MainActivity.this, yVertical));
			}
		});
	}

	/**
	 * Built during construction, so it handles messages on the activity's main thread. What 1
	 * dismisses the progress dialog and shows the pause button; what 2 pauses playback.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 接收观察者
			if (msg.what == 1) {
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (mPlayPanel.isPlayShow()) {
					mPlayPanel.setPauseDisplay();
				}
			} else if (msg.what == 2) {
				setPauseOnClickListener();
			}
		}

	};

	/**
	 * Any exception thrown while handling a broadcast is swallowed by the outer catch, so a
	 * malformed intent leaves the UI unchanged.
	 */
	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				String action = intent.getAction();
				// The music_data extra may be absent; the metachanged branch checks for null
				// before using it.
				final MusicData musicData = intent
						.getParcelableExtra("music_data");
				if (action.equals("com.android.music.ui.metachanged")) {
					try {
						// 是否可播放歌曲判断
						int index = 0;
						if (sService != null) {
							index = sService.getCurrentPlayPos();
							// A position of -1 means the service has no current track, so the
							// wheel and the title are left as they are.
							if (index == -1) {
								return;
							}
							// Moves the wheel to match track changes made by the service, and
							// records the index so a later scroll onto it is not replayed.
							mPlayPanel.setCurrentItem(index);

							if (index != mMusicItem) {
								mMusicItem = index;
							}
							if (musicData != null) {
								mPlayPanel.setMusicInfo(musicData.title,
										musicData.album, musicData.artist);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (action.equals("com.android.music.ui.playstatechanged")) {
					// The display below is decided by asking the service, not by this extra.
					intent.getBooleanExtra("playing", false);
					HarmanLog.i(TAG, "set Receive ");
					HarmanLog.i("devlog", "接收广播更新UI_PLAYSTATE_CHANGED="
							+ musicData.title);
					// With an empty queue there is no row to reflect, so the display is not
					// touched.
					if (mMusicDatas.size() == 0) {
						return;
					}
					// 判断是否正在播放歌曲
					try {
						if (sService != null && sService.isPlaying()) {
							mPlayPanel.setPauseDisplay();
						} else {
							mPlayPanel.setPlayDisplay();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else if (action
						.equals("com.quavorio.hkremote.common.music.receiver.OFF")) {
					try {
						HarmanLog.i(TAG, "set Receive ");
						// After dmsColse, initService re-reads the service and either reloads the
						// queue into it or re-syncs the display.
						dmsColse();
						initService();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

			}

		}
	};

	/**
	 * Supplies wheel rows from mMusicDatas: the title as text and an image that is album art or a
	 * genre cover.
	 */
	private class MusicWheelAdapter extends AbstractWheelTextAdapter {

		protected MusicWheelAdapter(Context context) {
			super(context, R.layout.music_wheel_view_item, 0);
		}

		@Override
		public View getItem(final int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			final ImageView img = (ImageView) view.findViewById(R.id.flag);
			mPlayPanel.mMusicWheelView.requestLayout();
			MusicData musicData = mMusicDatas.get(index);

			// Created on first use and shared by every row after that.
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			HarmanLog.e("devlog04", "-------getItem-------->" + musicData.title);

			img.setTag(musicData.album_art);
			// A non-null return is shown at once. Otherwise a genre cover is shown, and the
			// callback replaces it if a bitmap arrives later.
			Bitmap localBitmap = mDownloader.imageDownload(musicData, img,
					"/HKRemote", MainActivity.this, new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String url,
								ImageView imageView) {
							if (bitmap != null) {
								img.setImageBitmap(bitmap);
							}
						}
					});

			if (localBitmap != null) {
				img.setImageBitmap(localBitmap);
			} else {
				// Only the first resource id of the returned array is used.
				int resid = MusicUtils.getCoverFromGenre(musicData.genre, 1)[0];
				img.setImageResource(resid);
			}
			int currentItem = mPlayPanel.getCurrentItem();
			// UP scrolled
			if (!PlayPanel.DOWN) {
				mPlayPanel.mMusicWheelView.requestLayout();
				if (currentItem == index) {
					img.setVisibility(View.VISIBLE);
				} else {
					img.setVisibility(View.INVISIBLE);
				}
			} else {
				mPlayPanel.mMusicWheelView.requestLayout();
				img.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			return mMusicDatas.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mMusicDatas.get(index).title;
		}
	}

	// 获取当前播放列表
	private void getCurrentPlaylist() {
		if (DEBUG) {
			HarmanLog.i(TAG, " set getMusicsByCurrentPlaylistCallback()");
		}
		// A new adapter is built each time, so the wheel reflects the freshly loaded list. A null
		// or empty list skips everything below.
		mMusicDatas = mPlaylistManager.getQueueList();

		mMusicWheelAdapter = new MusicWheelAdapter(MainActivity.this);
		mPlayPanel.setViewAdapter(mMusicWheelAdapter);
		mPlayPanel.setMusicData(mMusicDatas);
		if (null != mMusicDatas && mMusicDatas.size() > 0) {
			try {
				if (sService != null) {
					initService();
				}
				if (sService != null) {
					// 是否可播放歌曲判断
					int index = sService.getCurrentPlayPos();
					// Only non-negative positions are adopted; on -1 the previous mMusicItem is
					// kept.
					if (index >= 0 && index != mMusicItem) {
						mMusicItem = index;
					}

						if (sService.isPlaying()) {
							HarmanLog.i(TAG, "index=" + index);
							mPlayPanel.setPauseDisplay();
						} else {
							mPlayPanel.setPlayDisplay();
							HarmanLog.i(TAG, "mMusicItem=" + mMusicItem);
						}
					// The service position is forced to the screen's item. The local queue is
					// pushed only if the service playlist is empty, so an existing service queue
					// is kept.
					sService.setCurrentPlayPosition(mMusicItem);
					if (mMusicDatas != null && mMusicDatas.size() > 0
							&& sService.getPlaylist().size() == 0) {
						sService.setPlaylist(mMusicDatas);
					}
				}

				// Guards against a shorter queue. Example: with mMusicItem 7 and 5 tracks, the
				// wheel is not moved and no track info is shown.
				if (mMusicItem < mMusicDatas.size()) {
					mPlayPanel.setCurrentItem(mMusicItem);
					MusicData musicData = mMusicDatas.get(mMusicItem);
					HarmanLog.i(TAG, "musicData.title=" + musicData.title
							+ ",musicData.album=" + musicData.album);
					mPlayPanel.setMusicInfo(musicData.title, musicData.album,
							musicData.artist);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	
	
	/**
	 * Refreshes sService from ServiceUtil. If the service playlist is empty, the local queue fills
	 * it; if the service already has tracks, only the play/pause display is synced.
	 */
	private void initService(){
		sService = ServiceUtil.getInstance(this).getService();
		try {
		if (sService != null && sService.getPlaylist().size() == 0) {
			if (mMusicDatas != null
					&& mMusicDatas.size() > 0) {
				sService.setPlaylist(mMusicDatas);
			}
		} else {

				if (sService.isPlaying()) {
					mPlayPanel.setPauseDisplay();
				} else {
					mPlayPanel.setPlayDisplay();
				}
			

			
		}
	} catch (RemoteException e) {
		e.printStackTrace();
	}
	}

	// 以下是观察者模式
	@Override
	public void update(Observable observable, Object data) {
		HarmanLog.e("devlog02", "-------接收观察者-------->" + data);
		// data must be an Integer. Code 1 becomes message 1 and code 2013 becomes message 2; any
		// other code is ignored.
		int dataCode = ((Integer) data).intValue();
		if (1 == dataCode) {
			mHandler.sendEmptyMessage(1);
		} else if (2013 == dataCode) {
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// A first Back press opens the home screen instead of finishing, so this activity stays
		// alive behind it. Repeats from a held key fall through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				// 点击home key
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
				return true;
			}
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
