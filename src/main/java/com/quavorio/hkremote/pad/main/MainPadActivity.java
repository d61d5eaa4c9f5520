/*
 * Drives the tablet main screen: a wheel of queued tracks in a play panel, a bottom bar that opens
 * volume, settings, EQ and stream popups, and play and pause control through a bound music
 * service. onCreate lays out the views, registers this activity with three static observables,
 * then starts and binds the service; initService runs from the bind callback and stores the
 * service handle that most handlers check for null first. onResume registers a broadcast receiver
 * and reloads the queue into the wheel, and onPause removes the receiver again. Observer updates
 * arrive as integer codes and are passed to mHandler, which runs them on the looper of the thread
 * that created the activity.
 */
package com.quavorio.hkremote.pad.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.ImageDownloader;
import com.quavorio.hkremote.common.music.adapter.OnImageDownload;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.common.music.util.ProgressDialog;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.main.DeviceBaseActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.HorizontalListView;
import com.quavorio.hkremote.main.ui.PlayPanel;
import com.quavorio.hkremote.main.ui.VolumeView;
import com.quavorio.hkremote.main.ui.wheel.OnWheelChangedListener;
import com.quavorio.hkremote.main.ui.wheel.OnWheelScrollListener;
import com.quavorio.hkremote.main.ui.wheel.WheelView;
import com.quavorio.hkremote.main.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.quavorio.hkremote.pad.device.bds.BDSEQPadView;
import com.quavorio.hkremote.pad.device.hk.ui.HKOneFragment;
import com.quavorio.hkremote.pad.device.soundtube.ui.SoundtubePadActivity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainPadActivity extends DeviceBaseActivity implements Observer {

    private static String TAG = "DashboardPadActivity";

    private static final boolean DEBUG = true;

    private MusicWheelAdapter mMusicWheelAdapter;

    private PlayPanel mPlayPanel;

    private BottomBar mBottomBar;

    /**
     * True between onScrollingStarted and onScrollingFinished; the changing listener logs only
     * while it is false.
     */
    private boolean scrolling = false;

    public static boolean isChanged = false;

    private PlaylistManager.Result mPlaylistResult;

    /**
     * Queue taken from PlaylistManager in getCurrentPlaylist; the wheel adapter reads its count,
     * titles and cover data straight from this list, so it must be set before the wheel asks for
     * items.
     */
    private List<MusicData> mMusicDatas;

    /**
     * Remote music service handle, null until the bind callback reaches initService.
     */
    private IMusicService sService;

    private PlaylistManager mPlaylistManager;

    private HorizontalListView mHorizontalListView;

    /**
     * Index of the track this screen treats as current. After a scroll it is compared with the
     * wheel position to decide whether to start playback, and it follows the service position on
     * meta changes. It can hold -1 when the service reports no position, which is why
     * getCurrentPlaylist clamps it with Math.max.
     */
    private int mMusicItem = 0;

    /**
     * Created lazily by the wheel adapter on its first item request and reused for all later
     * items.
     */
    private ImageDownloader mDownloader;

    // Which popup showPopwindow() should open: 1 volume, 2 settings, 3 stream, 4 EQ
    private static int mPopWindowItem;

    private int sdkVersion;
    /**
     * Shared by every instance of this activity; if it is showing when the settings popup opens,
     * the help page is reopened in the new settings view. It is cleared in onSaveInstanceState.
     */
    public static PopupWindow mHelpPopupWindow;

    public ProgressDialog progressDialog;

    /**
     * Message codes come from update(): 1 dismisses the progress dialog, 2 shows the play button
     * and pauses playback through setPauseOnClickListener.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (msg.what == 2) {
                setPauseOnClickListener();
            }
        };

    };

    int count = 0;

    private BDSEQPadView mBdseqPadView;

    private SettingPadView mSettingPadView;

    private VolumeView mVolumeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init(), which calls setContentView; Android rejects window features
        // requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HarmanLog.i(TAG, "onCreate");
        init();
        iniReceiver();
        // Binding comes last, so the views that initService updates already exist when the
        // connection callback fires.
        iniService();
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

    private void init() {
        setContentView(R.layout.pad_bds_main_activity);
        initView();
    }

    private void iniService() {
        // The service is started explicitly, by action limited to this package, so it keeps
        // running on its own apart from the binding; the bind callback then runs initService.
        startService(new Intent("com.media.music.service.MusicService").setPackage(getPackageName()));
        ServiceUtil.getInstance(this).bindService(
                new ServiceUtil.ServiceConnectedListener() {

                    @Override
                    public void onServiceConnected() {
                        initService();
                    }
                });

    }

    private void initView() {

        mPlayPanel = (PlayPanel) findViewById(R.id.main_play_panel);
        mPlayPanel.requestLayout();
        mBottomBar = (BottomBar) findViewById(R.id.main_button_bar);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.find_device_view);
        mPlaylistManager = PlaylistManager.getInstance(this);

        // Each of these three registrations is undone in onDestroy; otherwise the static
        // observables would keep this activity reachable.
        MusicService.observable.addObserver(this);
        HKOneFragment.observable.addObserver(this);
        SoundtubePadActivity.observable.addObserver(MainPadActivity.this);
        // The dialog can be cancelled with back but not by touching outside. It is shown when a
        // media-server track is picked on the wheel and dismissed when an observer sends code 1.
        progressDialog = new ProgressDialog(MainPadActivity.this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        initPlayPanel();
        initBottomBar();

        setItem(200, 150);

        setListView(mHorizontalListView);
        mPlayPanel.setPauseOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPlayPanel.setPlayDisplay();
                try {
                    if (sService != null && sService.isPlaying()) {
                        sService.pause();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        mPlayPanel.setPlayOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Acts only when the service is bound and idle. A negative position means no
                    // track is selected yet, so position 0 is set before pauseToPlay; for example
                    // getCurrentPlayPos -1 leads to setCurrentPlayPosition(0), and the first queue
                    // item plays.
                    if (sService != null && !sService.isPlaying()) {

                        mPlayPanel.setPauseDisplay();
                        int index = sService.getCurrentPlayPos();
                        HarmanLog.i(TAG, "setPlayOnClickListener >> " + index);
                        if (index < 0) {
                            sService.setCurrentPlayPosition(0);
                        }
                        sService.pauseToPlay();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        HarmanLog.i(TAG, "onStart");
        super.onStart();

    }

    @Override
    protected void onResume() {

        HarmanLog.i(TAG, "onResume");
        IntentFilter f = new IntentFilter();
        f.addAction("com.android.music.ui.playstatechanged");
        f.addAction("com.android.music.ui.metachanged");
        f.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
        // Paired with unregisterReceiver in onPause, so broadcasts sent while the activity is
        // paused are not seen here; getCurrentPlaylist below resyncs the wheel on each resume.
        registerReceiver(mStatusListener, new IntentFilter(f));
        super.onResume();
        mPlaylistManager = PlaylistManager.getInstance(this);
        getCurrentPlaylist();
    }

    /**
     * When the base-class dismiss() reports that a popup was closed, looks up the bottom bar again
     * and reopens the popup chosen by mPopWindowItem after 500 ms.
     */
    private void updatePopwindow() {
        if (dismiss()) {
            mBottomBar = (BottomBar) findViewById(R.id.main_button_bar);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showPopwindow();
                }
            }, 500);

        }
    }

    @Override
    protected void onPause() {

        // Detaches the playlist result callback before the activity leaves the foreground.
        if (mPlaylistManager != null) {
            mPlaylistManager.removeResultCallback(mPlaylistResult);
        }
        super.onPause();
        unregisterReceiver(mStatusListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        HarmanLog.i("smile", "...............onSaveInstanceState");
        // Clears the static help popup reference before state is saved, so a settings popup opened
        // later does not try to reopen help from a window that no longer belongs to this screen.
        MainPadActivity.mHelpPopupWindow = null;
        super.onSaveInstanceState(outState);
    }

    private void showPopwindow() {
        // Callers set mPopWindowItem first. Case 1 uses the mVolumeView that the EQ button has
        // just built, case 2 builds its own SettingPadView, case 3 opens the stream dialog at the
        // speaker and case 4 uses mBdseqPadView. The numbers are passed unchanged to the
        // base-class popupWindow and showStreamDialog helpers. Any other value opens nothing.
        switch (mPopWindowItem) {
            case 1:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        popupWindow(mBottomBar.getEQView(), mVolumeView, -10,
                                -20, 324, 156);
                    }
                }, 50);

                break;

            case 2:
                mSettingPadView = new SettingPadView(this, mBottomBar.getSettingView());
                popupWindow(mBottomBar.getSettingView(), mSettingPadView, 0,
                        -20, 324, 474);
                // If help was open in an earlier settings popup, the new settings view is told to
                // show help once its popup has been posted.
                if (mHelpPopupWindow != null && mHelpPopupWindow.isShowing()) {
                    HarmanLog.i(TAG, "mHelpPopupWindow");
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mSettingPadView.showHelp();
                        }
                    }, 50);

                }
                break;

            case 3:

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showStreamDialog(mPlayPanel.getSpeaker(), -350, -198,
                                350, 350);
                    }
                }, 50);

                break;
            case 4:
                popupWindow(mBottomBar.getEQView(), mBdseqPadView, 0, -20, 324,
                        474);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        HarmanLog.i(TAG, "onDestroy");
        super.onDestroy();
        // Unbinds only after super.onDestroy, then removes the observers that initView added.
        ServiceUtil.getInstance(this).unBindService();
        MusicService.observable.deleteObserver(MainPadActivity.this);
        HKOneFragment.observable.deleteObserver(MainPadActivity.this);
        SoundtubePadActivity.observable.deleteObserver(MainPadActivity.this);
    }

    @Override
    public void setListView(HorizontalListView listView) {

        super.setListView(listView);

    }



    private void initPlayPanel() {
        // Three track rows are visible on the wheel at a time.
        mPlayPanel.setVisibleItems(3);
        mPlayPanel.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    HarmanLog.i(TAG, "rance :change " + newValue);
                }
            }
        });

        mPlayPanel.setSpeakerOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The speaker button leads to case 3, the stream dialog.
                mPopWindowItem = 3;
                showPopwindow();

            }
        });

        mPlayPanel.setTouchListener();
        mPlayPanel.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {

                scrolling = true;
            }

            // Starts the track under the wheel only when the stop position differs from mMusicItem
            // and the service is bound. For example, with mMusicItem 2 and the wheel stopping at
            // 5, item 5's info is shown, mMusicItem becomes 5 and position 5 is played; stopping
            // again on 2 does nothing.
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                final int item = wheel.getCurrentItem();
                if (item != mMusicItem && sService != null) {
                    // item is within range because the wheel's count comes from mMusicDatas.size()
                    // through the adapter.
                    MusicData data = mMusicDatas.get(item);
                    mPlayPanel.setMusicInfo(data.title, data.album, data.artist);
                    if (data.isDms == 1) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                    try {
                        // Updated before the remote call, so a later scroll that ends on the same
                        // item does not restart it.
                        mMusicItem = item;
                        // Media server tracks are started off the UI thread
                        if (data.isDms == 1) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // item is captured as final so the worker thread plays the
                                        // position chosen when this scroll ended.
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

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mPlayPanel.requestLayout();

    }

    /**
     * Sets up the bar's settings and EQ buttons; the EQ button opens case 1, a fresh VolumeView
     * anchored to the EQ view.
     */
    private void initBottomBar() {

        mBottomBar.setSettingDisplay();
        mBottomBar.setLogoDisplay();
        mBottomBar.setBackground(R.drawable.buttom_bar44_s1);
        mBottomBar.setSettingOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mSettingPadView = new SettingPadView(MainPadActivity.this, v);
                mPopWindowItem = 2;
                showPopwindow();
            }
        });

        mBottomBar.setEqOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVolumeView = new VolumeView(MainPadActivity.this);
                mPopWindowItem = 1;

                showPopwindow();
            }
        });
    }

    /**
     * Rebuilds the wheel from the playlist manager's queue. If the service is bound and the queue
     * is not empty, it gives an empty service playlist this queue, copies the service's current
     * position into mMusicItem, matches the play or pause button and writes the position back. The
     * wheel then moves to that item, clamped to 0; for example, a position of -1 selects item 0
     * and shows its info. Any exception, remote or index, is caught and only printed.
     */
    public void getCurrentPlaylist() {
        HarmanLog.i(TAG, " set getMusicsByCurrentPlaylistCallback()");
        mMusicDatas = mPlaylistManager.getQueueList();
        mMusicWheelAdapter = new MusicWheelAdapter(this);
        // A new adapter is set on every call so the wheel reads the newly fetched list.
        mPlayPanel.setViewAdapter(mMusicWheelAdapter);
        mPlayPanel.setMusicData(mMusicDatas);

        if (sService != null && mMusicDatas != null && mMusicDatas.size() > 0) {

            try {
                HarmanLog.i("ryan", "sService=" + sService.getCurrentPlayPos());
                if (sService != null) {

                    if (mMusicDatas != null && mMusicDatas.size() > 0
                            && sService.getPlaylist().size() == 0) {
                        sService.setPlaylist(mMusicDatas);
                    }
                    int index = sService.getCurrentPlayPos();
                    HarmanLog.i("ryan", "index=" + index);
                    if (index != mMusicItem) {
                        mMusicItem = index;
                    }
                    if (sService.isPlaying()) {
                        mPlayPanel.setPauseDisplay();
                    } else {
                        mPlayPanel.setPlayDisplay();
                    }
                    sService.setCurrentPlayPosition(mMusicItem);

                }

                // Only the upper bound is checked here; the lower bound is handled by the Math.max
                // clamps below.
                if (mMusicItem < mMusicDatas.size()) {

                    mPlayPanel.setCurrentItem(Math.max(mMusicItem, 0));
                    MusicData data = mMusicDatas.get(Math.max(mMusicItem, 0));
                    mPlayPanel.setMusicInfo(data.title, data.album, data.artist);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from the bind callback and again on the OFF broadcast. It takes the handle from
     * ServiceUtil; if the service playlist is empty it receives the local queue when there is one,
     * otherwise the panel button follows the service's playing state.
     */
    private void initService() {
        sService = ServiceUtil.getInstance(MainPadActivity.this).getService();
        try {
            if (sService != null && sService.getPlaylist().size() == 0) {
                if (mMusicDatas != null && mMusicDatas.size() > 0) {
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

    /**
     * Handles the three actions registered in onResume; an outer catch ignores any failure,
     * including an intent without an action.
     */
    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // The extra may be missing, in which case the track info shown is left unchanged.
                MusicData data = intent.getParcelableExtra("music_data");

                if (action.equals("com.android.music.ui.metachanged")) {
                    try {
                        if (sService != null) {
                            int index = sService.getCurrentPlayPos();
                            // -1 means the service has no current track, so the wheel and
                            // mMusicItem are left as they are.
                            if (index == -1) {
                                return;
                            }
                            mPlayPanel.setCurrentItem(index);
                            if (index != mMusicItem) {
                                mMusicItem = index;
                            }
                            if (data != null) {

                                mPlayPanel.setMusicInfo(data.title, data.album, data.artist);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (action.equals("com.android.music.ui.playstatechanged")) {

                    intent.getBooleanExtra("playing", false);
                    HarmanLog.i(TAG, "set Receive ");
                    if (mMusicDatas == null || mMusicDatas.size() == 0) {
                        return;
                    }

                    if (sService == null) {
                        return;
                    }

                    // The displayed state is taken from the service itself, not from the playing
                    // extra read above.
                    try {
                        if (sService.isPlaying()) {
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
                        // Calls dmsColse, refreshes the service handle through initService, then
                        // checks the current position against both ends of the queue before get(),
                        // so an out-of-range position causes no pause.
                        dmsColse();
                        initService();
                        if (sService == null) {
                            return;
                        }
                        // Pause if the current track comes from a media server
                        if (mMusicDatas != null
                                && sService.getCurrentPlayPos() >= 0
                                && sService.getCurrentPlayPos() < mMusicDatas
                                .size()
                                && mMusicDatas.get(
                                sService.getCurrentPlayPos()).isDms == 1) {
                            sService.pause();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {

            }
        }

    };

    @Override
    public void update(Observable observable, Object data) {
        HarmanLog.e(TAG, "------------观察者PAD---------->" + data);
        int place = (Integer) data;
        if (1 == place) {
            mHandler.sendEmptyMessage(1);
        } else if (2013 == place) {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Wheel adapter over mMusicDatas: item text is the track title, and each item view gets cover
     * art in its flag image.
     */
    private class MusicWheelAdapter extends AbstractWheelTextAdapter {

        protected MusicWheelAdapter(Context context) {
            super(context, R.layout.pad_music_wheel_view_item, 0);
        }

        @Override
        public View getItem(int index, View reuseView, ViewGroup parent) {
            View view = super.getItem(index, reuseView, parent);
            final ImageView img = (ImageView) view.findViewById(R.id.flag);
            mPlayPanel.mMusicWheelView.requestLayout();
            MusicData data = mMusicDatas.get(index);
            int currentIndex = mPlayPanel.getCurrentItem();

            if (mDownloader == null) {

                mDownloader = new ImageDownloader();
            }

            // The image is tagged with the art value before the download request is made.
            img.setTag(data.album_art);
            Bitmap btp = mDownloader.imageDownload(data, img, "/HKRemote",
                    MainPadActivity.this, new OnImageDownload() {

                        @Override
                        public void onDownloadSucc(final Bitmap downloaded,
                                                   final String url, ImageView mImageView) {
                            if (downloaded != null) {
                                BitmapDrawable drawable = new BitmapDrawable(
                                        downloaded);

                                img.setBackgroundDrawable(drawable);

                            }
                        }
                    });

            if (btp != null) {
                BitmapDrawable drawable = new BitmapDrawable(btp);
                img.setImageBitmap(null);
                img.setBackgroundDrawable(drawable);
                img.getDrawable().setDither(true);
            } else {
                // Index 0 of the genre result is used as the background and index 1 as the
                // foreground image.
                int[] coverRes = MusicUtils.getCoverFromGenre(data.genre, 0);
                img.setBackgroundResource(coverRes[0]);
                img.setImageResource(coverRes[1]);

            }

            if (!PlayPanel.DOWN) {

                mPlayPanel.mMusicWheelView.requestLayout();
                if (currentIndex == index) {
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
            // Needs mMusicDatas to be set; getCurrentPlaylist assigns it before the adapter is
            // attached.
            return mMusicDatas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mMusicDatas.get(index).title;
        }

    }

    // Back key sends the app to the home screen instead of finishing
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; repeats while the key is held fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            // The activity is not finished and stays alive beneath the home screen.
            startActivity(homeIntent);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void iniReceiver() {
    }


}
