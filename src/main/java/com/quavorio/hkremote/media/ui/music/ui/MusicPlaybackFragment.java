/*
 * Now-playing screen for a remote music service that is handed in through setService; while
 * sService is null most methods return early and do nothing. Track details, position and
 * repeat/shuffle modes are read from the service. A self-rescheduling REFRESH message on mHandler
 * updates the time labels and a 0–1000 seek bar, and button presses and seek-bar drags become
 * service calls. Album art is resolved on a worker looper by AlbumArtHandler and posted back to
 * mHandler as ALBUM_ART_DECODED or ALBUM_ART_DEFAULT. Broadcasts trigger track and button
 * refreshes, and the MusicService observable closes the progress dialog that previous/next taps
 * open.
 */
package com.quavorio.hkremote.media.ui.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.AsynCoverLoader;
import com.quavorio.hkremote.common.music.adapter.ImageDownloader;
import com.quavorio.hkremote.common.music.adapter.OnImageDownload;
import com.quavorio.hkremote.common.music.button.RepeatingImageButton;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.common.music.util.MusicWorker;
import com.quavorio.hkremote.common.music.util.ProgressDialog;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.ShareUtil;
import com.quavorio.hkremote.main.entry.DashboardDevice;
import com.quavorio.hkremote.main.entry.DashboardDeviceControl;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.SpeakerDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimerTask;

public class MusicPlaybackFragment extends Fragment implements Observer{
    /**
     * Message codes for mHandler (REFRESH, ALBUM_ART_DECODED, ALBUM_ART_DEFAULT) and
     * mAlbumArtHandler (GET_ALBUM_ART); mUiHandler uses its own literal codes 1 and 2.
     */
    private static final int REFRESH = 1;
    private static final int GET_ALBUM_ART = 3;
    private static final int ALBUM_ART_DECODED = 4;
    private static final int ALBUM_ART_DEFAULT = 5;
    /**
     * Bundle key under which AlbumArtHandler passes the int array from
     * MusicUtils.getCoverFromGenre to the ALBUM_ART_DEFAULT case of mHandler.
     */
    private static final String ALBUM_ART_DEFAULT_RESULT="results";
    private final String TAG="MusicPlaybackFragment";
    private View mRootView;
    private ImageView mAlbum;

    private ImageButton mSpeakerButton;
    private RepeatingImageButton mPrevButton;
    private ImageButton mPauseButton;
    private RepeatingImageButton mNextButton;
    private TextView mCurrentTime;

    private MusicMainActivity mParent;
    private SeekBar mMusicPlayBar;

    /**
     * False after onAttach and onResume, true after onPause and onDetach; while true the REFRESH
     * case stops rescheduling itself, so the periodic loop ends until onResume queues it again.
     */
    private boolean paused;

    private Activity mContext;
    /**
     * Service position captured on the first repeat call (repcnt 0) of a long press; every later
     * scan offset is measured from this value, not from the current position.
     */
    private long mStartSeekPos = 0;
    /**
     * Scaled delta at which the last real seek was sent during a long press; a new seek is sent
     * only once the delta has moved more than 250 past it.
     */
    private long mLastSeekEventTime;
    /**
     * Position in milliseconds that refreshNow shows instead of the service position while
     * dragging or scanning; -1 means no override.
     */
    private long mPosOverride = -1;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch clears it.
     */
    private boolean mFromTouch = false;
    private TextView mTotalTime;
    private TextView mTrackName;
    /**
     * Track length in milliseconds, set by updateTrackInfo; zero or less makes refreshNow show
     * "--:--" and an empty bar.
     */
    private long mDuration;
    private TextView mMusicTxtArtistAndAlbum;

    private MusicWorker mAlbumArtWorker;
    private AlbumArtHandler mAlbumArtHandler;

    private ImageButton mMusicPlaybackRepeatAll;
    private ImageButton mMusicPlayBackShuffle;

    private BottomBar mBottomBar;
    private LinearLayout mMusicBtnControl;
    private RelativeLayout mMusicInfoSet;
    private RelativeLayout mMusicPlayingEmptyPanel;
    private ProgressDialog progressDialog;

    private DashboardDeviceControl mDeviceControl;
    private ImageView mShareImageView;
    /**
     * Remote playback service; null until setService is called.
     */
    private IMusicService sService;

    /**
     * Only logs; setup happens in onAttach, onCreate and onCreateView.
     */
    public MusicPlaybackFragment() {
        if (Constant.DEBUG) HarmanLog.d(TAG, "MusicLibraryFragment()");
    }

    /**
     * Only stores the reference; the screen picks it up on the next onResume, broadcast or refresh
     * tick, since nothing is redrawn here.
     */
    public void setService(IMusicService mService){
        sService=mService;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Singleton that supplies the stream device list for the speaker dialog.
        mDeviceControl = DashboardDeviceControl.getInstance();
    }
    public void setBottomBar(BottomBar bar) {
        mBottomBar= bar;
    }

    /**
     * Loads track info through startPlayback, then syncs the repeat, shuffle and play/pause images
     * only if the service is playing or the track has a path. A RemoteException leaves the images
     * as they were.
     */
    private void updateUI(){
        if(sService==null){
            return;
        }
        startPlayback();
        try {
            MusicData musicData = sService.getMusicData();
            if(musicData == null){
                return;
            }
            boolean mIsPlaying=sService.isPlaying();
            if (mIsPlaying || (musicData.path != null)) {
                setRepeatButtonImage();
                setShuffleButtonImage();
                setPauseButtonImage();
            }
        } catch (RemoteException e) {

        }
    }


    /**
     * init view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (Constant.DEBUG) HarmanLog.d(TAG, "onCreateView()");

        mRootView = inflater.inflate(R.layout.music_pager_playing, null);

        // Used by AlbumArtHandler on the worker thread to fetch art for tracks whose isDms is 1.
        mDownloader = new ImageDownloader();

        mMusicBtnControl = (LinearLayout) mRootView.findViewById(R.id.music_btn_control);
        mMusicInfoSet = (RelativeLayout) mRootView.findViewById(R.id.music_info_set);
        mMusicPlayingEmptyPanel =(RelativeLayout) mRootView.findViewById(R.id.music_empty_panel);

        mSpeakerButton = (ImageButton) mRootView.findViewById(R.id.music_playBackSpeakers);
        mShareImageView=(ImageView)mRootView.findViewById(R.id.music_share);
        // Builds the share text by filling the music_share_content format with title then artist;
        // without a service or track data the format string is shared as is.
        mShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content=getResources().getString(R.string.music_share_content);
                MusicData data=null;
                try {
                    if (sService != null) {
                        data = sService.getMusicData();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if(data!=null){
                    content=String.format(content, data.title,data.artist);
                }
                ShareUtil.getInstance(mContext).showShareWindow(mContext.getResources().getString(R.string.music_share_title),
                        mContext.getResources().getString(R.string.music_share_subject),content);
            }
        });
        // Opens a SpeakerDialog listing the stream devices; its Done button only dismisses it.
        mSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<DashboardDevice> streamDeviceList = mDeviceControl.getStreamDevices();
                final SpeakerDialog speakerDialog = new SpeakerDialog(getActivity());
                speakerDialog.setGroupData(streamDeviceList);
                speakerDialog.setDoneListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakerDialog.dismiss();
                    }
                });
                speakerDialog.setCanceledOnTouchOutside(true);

                speakerDialog.show();

            }

        });

        // With an empty queue the empty panel replaces the track info; refreshCurSong can swap it
        // back later.
        if (PlaylistManager.getInstance(mContext).getQueueList().size() == 0){
            showEmpty();
        }

        mPrevButton = (RepeatingImageButton) mRootView.findViewById(R.id.music_playBackBackward);
        // A tap goes to mPrevListener, while a held press repeatedly calls mRewListener, with 260
        // passed to RepeatingImageButton as its repeat setting.
        mPrevButton.setOnClickListener(mPrevListener);
        mPrevButton.setRepeatListener(mRewListener, 260);
        mPauseButton = (ImageButton) mRootView.findViewById(R.id.music_playbackPause);
        mPauseButton.requestFocus();
        mPauseButton.setOnClickListener(mPauseListener);
        mNextButton = (RepeatingImageButton) mRootView.findViewById(R.id.music_playbackForward);
        mNextButton.setOnClickListener(mNextListener);
        mNextButton.setRepeatListener(mFfwdListener, 260);

        mCurrentTime = (TextView) mRootView
                .findViewById(R.id.music_currenttime);
        mTotalTime = (TextView) mRootView.findViewById(R.id.music_totaltime);
        mTrackName = (TextView) mRootView.findViewById(R.id.music_txt_song);
        // Roboto font from the app assets, shared by the title line and the artist/album line.
        final Typeface tf1 = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
        mTrackName.setTypeface(tf1);

        mMusicTxtArtistAndAlbum= (TextView) mRootView.findViewById(R.id.music_txt_artistandalbum);
        mMusicTxtArtistAndAlbum.setTypeface(tf1);

        mAlbum = (ImageView) mRootView.findViewById(R.id.music_cover);
        // Default art shown until AlbumArtHandler posts a decoded bitmap or a genre cover.
        mAlbum.setBackgroundResource(R.drawable.albumart_bg_pop);
        mAlbum.setImageResource(R.drawable.albumart_logo_default);

        mMusicPlaybackRepeatAll = (ImageButton) mRootView.findViewById(R.id.music_playbackRepeatAll);
        mMusicPlaybackRepeatAll.setOnClickListener(mRepeatListener);
        mMusicPlayBackShuffle = (ImageButton) mRootView.findViewById(R.id.music_playBackShuffle);
        mMusicPlayBackShuffle.setOnClickListener(mShuffleListener);

        mMusicPlayBar = (SeekBar) mRootView.findViewById(R.id.music_play_bar);
        // The bar uses a fixed per-mille scale independent of track length. refreshNow maps
        // position to progress as 1000*pos/mDuration and onProgressChanged maps back; e.g.
        // duration 240000 ms and progress 250 gives 60000 ms.
        mMusicPlayBar.setMax(1000);
        mMusicPlayBar.setProgress(0);
        mMusicPlayBar.setOnSeekBarChangeListener(mSeekListener);

        // Paired with deleteObserver in onDestroyView, so update() is only called while this view
        // exists.
        MusicService.observable.addObserver(this);

        return mRootView;
    }

    /**
     * init a value
     */
    @Override
    public void onAttach(Activity activity) {
        // Receives the host activity, which must be a MusicMainActivity or the cast fails. It also
        // starts the album-art worker and registers the status receiver; onDetach undoes both.
        if (Constant.DEBUG) HarmanLog.d(TAG, "onAttach()");
        paused = false;
        mContext=activity;
        mParent=(MusicMainActivity)mContext;

        // AlbumArtHandler runs on this worker's looper, so artwork lookup and downloading stay off
        // the main thread.
        mAlbumArtWorker = new MusicWorker("harman album art worker");
        mAlbumArtHandler = new AlbumArtHandler(mAlbumArtWorker.getLooper());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.ui.playstatechanged");
        filter.addAction("com.android.music.ui.metachanged");
        filter.addAction("com.quavorio.hkremote.common.music.receiver.ON");
        filter.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
        // Four actions are registered, but onReceive only acts on metachanged, playstatechanged
        // and the OFF action; the ON action has no effect there.
        mContext.registerReceiver(mStatusListener, new IntentFilter(filter));
        super.onAttach(activity);
    }

    //cur song refresh
    public void refreshCurSong() {
        if (PlaylistManager.getInstance(mContext).getQueueList().size()==0){
            showEmpty();
        }else{
            mMusicInfoSet.setVisibility(View.VISIBLE);
            mMusicPlayingEmptyPanel.setVisibility(View.GONE);
            updateTrackInfo();
            long next=refreshNow();
            queueNextRefresh(next);
            setRepeatButtonImage();
            setShuffleButtonImage();
        }
    }


    /**
     * Only swaps the panels; disabling the buttons for an empty queue happens in setControlDisplay
     * during refreshNow.
     */
    private void showEmpty()
    {
        mMusicPlayingEmptyPanel.setVisibility(View.VISIBLE);
        ((TextView) mMusicPlayingEmptyPanel.findViewById(R.id.music_empty_tips)).setText(R.string.phone_playlist_empty_tips);
        mMusicInfoSet.setVisibility(View.GONE);
    }

    /**
     *  Called when this fragment is no longer attached to its activity.
     */
    @Override
    public void onDetach() {
        // Clears the shared cover loader before the fragment leaves its activity.
        AsynCoverLoader.getInstance(getActivity()).clean();
        if (Constant.DEBUG) HarmanLog.d(TAG, "onDetach()");
        paused = true;
        // Receiver and worker are released here because onAttach created them.
        mContext.unregisterReceiver(mStatusListener);
        mAlbumArtWorker.quit();
        super.onDetach();
    }

    @Override
    public void onResume() {
        // Cleared before queueNextRefresh so the REFRESH case keeps rescheduling itself.
        paused = false;
        super.onResume();
        if (Constant.DEBUG) HarmanLog.d(TAG, "onResume");
        updateUI();
        setPauseButtonImage();
        // refreshNow returns the delay until the next tick, which starts the periodic loop.
        queueNextRefresh(refreshNow());
    }

    @Override
    public void onPause() {
        // The pending REFRESH tick still runs once more, but it does not schedule another.
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops update() from posting to mUiHandler once the view is gone.
        MusicService.observable.deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Not cancelable by back or outside touch, so only dismissProgressDialog closes it.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog (mContext);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Creates the dialog on first use and shows it if hidden. The timeout message is removed
     * before it is re-sent, so repeated taps restart the 30-second timer instead of stacking
     * several timeouts.
     */
    private void showProgressDialog() {
        if (null == progressDialog) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // dismiss the dialog after a timeout in case no update arrives
        mUiHandler.removeMessages(2);
        mUiHandler.sendEmptyMessageDelayed(2, 30000L);
    }

    /**
     * Safe to call before the dialog exists or after it has closed, because of the null and
     * isShowing checks.
     */
    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent){

            String action = intent.getAction();
            // A track change reloads text and art, updates the play/pause image and restarts the
            // REFRESH loop after 1 ms, so the first tick runs almost at once.
            if (action.equals("com.android.music.ui.metachanged")) {
                updateTrackInfo();
                setPauseButtonImage();
                queueNextRefresh(1);
            } else if (action.equals("com.android.music.ui.playstatechanged")) {
                // A play-state change only swaps the play/pause image and re-enables
                // previous/next.
                setPauseButtonImage();
            } else if(action.equals("com.quavorio.hkremote.common.music.receiver.OFF")){
                try {
                    if(sService == null||sService.getMusicData() == null){
                        return;
                    }
                    if(sService.getMusicData().isDms != 0){
                        refreshNow();
                    }
                } catch (RemoteException e) {
                    HarmanLog.i("breeze", "...sService.stop()...RemoteException");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment; AlbumArtHandler posts here to reach the views.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            long next;
            switch (msg.what) {
                // Refreshes the views and, unless paused, schedules the next tick with the delay
                // refreshNow returned.
                case REFRESH:
                    next = refreshNow();
                    if (!paused) {
                        queueNextRefresh(next);
                    }
                    break;
                // The bitmap becomes the background, and an empty BitmapDrawable replaces the
                // foreground image so the default logo no longer covers it.
                case ALBUM_ART_DECODED:
                    mAlbum.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
                    mAlbum.setImageDrawable(new BitmapDrawable());
                    mAlbum.getDrawable().setDither(true);
                    break;
                // results[0] is a background resource and results[1] an image resource, both from
                // MusicUtils.getCoverFromGenre.
                case ALBUM_ART_DEFAULT:
                    Bundle data=msg.getData();
                    int[] results=data.getIntArray(ALBUM_ART_DEFAULT_RESULT);
                    if(results!=null&&results.length>0){
                        mAlbum.setBackgroundResource(results[0]);
                        mAlbum.setImageResource(results[1]);
                        mAlbum.getDrawable().setDither(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener(){

        // Resets the seek throttle and marks that a finger drag is in progress.
        public void onStartTrackingTouch(SeekBar bar) {
            mLastSeekEventTime = 0;
            mFromTouch = true;
        }

        // setProgress calls from refreshNow arrive with fromUser false and are ignored, so only
        // drags set mPosOverride, which refreshNow then displays.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser || (sService == null)){
                return;
            }
            // Converts per-mille progress back to milliseconds; e.g. mDuration 180000 and progress
            // 500 gives 90000.
            mPosOverride = mDuration * progress / 1000;
        }

        // On release, one seek is sent to the last dragged position if there is one. The override
        // is then cleared so the next refresh shows the service position again.
        public void onStopTrackingTouch(SeekBar bar) {
            try {
                if (sService != null && mPosOverride >= 0){
                    sService.seek(mPosOverride);
                }
            } catch (RemoteException ex) {
            }
            if (!mFromTouch) {
                refreshNow();
                mPosOverride = -1;
            }
            mPosOverride = -1;
            mFromTouch = false;
        }
    };

    /**
     * Called by mRewListener with the repeat count and how long the button has been held. Call 0
     * records the start; later calls scale the held time. For example, 2000 ms held gives 20000,
     * and 8000 ms gives 50000 + 3000*40 = 170000, subtracted from mStartSeekPos.
     */
    private void scanBackward(int repcnt, long delta) {

        if (sService == null){
            return;
        }

        try {
            if (repcnt == 0) {
                mStartSeekPos = sService.position();
                mLastSeekEventTime = 0;
            } else {
                if (delta < 5000) {
                    // seek at 10x speed for the first 5 seconds
                    delta = delta * 10;
                } else {
                    // seek at 40x after that
                    delta = 50000 + (delta - 5000) * 40;
                }
                long newpos = mStartSeekPos - delta;
                // Passing the start seeks to 0, ends the long press and clears the override.
                if (newpos < 0) {
                    // reached the start of the track
                    sService.seek(0);
                    mPrevButton.stopLongClick();
                    mPosOverride = -1;
                    refreshNow();
                    return;
                }
                // Throttles remote seeks to one per 250 of scaled delta; a negative repcnt always
                // seeks and clears the override.
                if (delta - mLastSeekEventTime > 250 || repcnt < 0) {
                    sService.seek(newpos);
                    mLastSeekEventTime = delta;
                }
                if (repcnt >= 0) {
                    mPosOverride = newpos;
                } else {
                    mPosOverride = -1;
                }
                refreshNow();
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Mirror of scanBackward that adds the scaled delta. Going past the track duration seeks to 0,
     * skips to the next track and ends the long press. Nothing happens after call 0 if the service
     * returns no track data.
     */
    private void scanForward(int repcnt, long delta) {
        if (sService == null){
            return;
        }
        try {
            if (repcnt == 0) {
                mStartSeekPos = sService.position();
                mLastSeekEventTime = 0;
            } else {
                if (delta < 5000) {
                    // seek at 10x speed for the first 5 seconds
                    delta = delta * 10;
                } else {
                    // seek at 40x after that
                    delta = 50000 + (delta - 5000) * 40;
                }
                long newpos = mStartSeekPos + delta;
                MusicData musicData=sService.getMusicData();
                if(!(musicData == null)){
                    if (newpos >= musicData.duration) {
                        // move to next track
                        sService.seek(0);
                        sService.next();
                        mNextButton.stopLongClick();
                        mPosOverride = -1;
                        refreshNow();
                        return;
                    }
                    if (delta - mLastSeekEventTime > 250 || repcnt < 0) {
                        sService.seek(newpos);
                        mLastSeekEventTime = delta;
                    }
                    if (repcnt >= 0) {
                        mPosOverride = newpos;
                    } else {
                        mPosOverride = -1;
                    }
                    refreshNow();
                }
            }
        } catch (RemoteException ex) {
        }
    }
    /**
     * Skips scanning when AppConfig.IS_DMR is set and the track's isDms is 1. The broad catch also
     * absorbs any failure from getMusicData.
     */
    private RepeatingImageButton.RepeatListener mRewListener = new RepeatingImageButton.RepeatListener(){

        public void onRepeat(View view, long howlong, int repcnt) {
            try {
                if(AppConfig.IS_DMR&&sService.getMusicData().isDms==1){
                    return;
                }
                scanBackward(repcnt, howlong);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Same gate as mRewListener, forwarding to scanForward.
     */
    private RepeatingImageButton.RepeatListener mFfwdListener = new RepeatingImageButton.RepeatListener() {
        public void onRepeat(View view, long howlong, int repcnt) {
            try {
                if(AppConfig.IS_DMR&&sService.getMusicData().isDms==1){
                    return;
                }
                scanForward(repcnt, howlong);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Cycles repeat codes 0 → 2 → 1 → 0, matching setRepeatButtonImage, where 2 is repeat-all and
     * 1 is repeat-one. Any other code returns to 0.
     */
    private void cycleRepeat() {

        if (sService == null){
            return;
        }

        try {
            // none -> all -> current -> none
            int mode = sService.getRepeatMode();
            if (mode == 0) {
                sService.setRepeatMode(2);
            } else if (mode == 2) {
                sService.setRepeatMode(1);
            } else {
                sService.setRepeatMode(0);
            }
            setRepeatButtonImage();

        } catch (RemoteException ex) {
        }

    }

    private View.OnClickListener mRepeatListener = new View.OnClickListener(){

        public void onClick(View v) {
            cycleRepeat();
        }
    };

    /**
     * Toggles playback with pause or pauseToPlay, then redraws the time and button state
     * immediately instead of waiting for the next tick.
     */
    private void doPauseResume() {
        if (sService == null){
            return;
        }
        if (Constant.DEBUG) HarmanLog.d(TAG, "doPauseResume()");

        try {
            if (sService != null) {
                if (sService.isPlaying()) {
                    sService.pause();
                } else {
                    sService.pauseToPlay();
                }
                refreshNow();
                setPauseButtonImage();
            }
        } catch (RemoteException ex) {
        }

    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {

        public void onClick(View v) {
            doPauseResume();
        }
    };

    /**
     * Shows the progress dialog, then makes the remote calls on a new thread. Within the first
     * 3000 ms it goes to the previous track. Otherwise it restarts the current one: paused when
     * getCurrentPlayPos is 0, playing otherwise. The dialog closes on observer signal 1 or after
     * the 30-second timeout.
     */
    private View.OnClickListener mPrevListener = new View.OnClickListener() {

        public void onClick(View v) {
            showProgressDialog();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (sService == null){
                        return;
                    }
                    try {
                        if (sService.position() <= 3000) {
                            sService.prev();
                        } else {
                            if((sService.getCurrentPlayPos() == 0)){
                                sService.seek(0);
                                sService.pause();
                            }else{
                                sService.seek(0);
                                sService.play();
                            }
                        }
                    } catch (RemoteException ex) {
                    }
                }
            }
            ).start();
        }
    };

    /**
     * Shuffling is done by the playlist fragment on the parent activity, not by a service mode
     * toggle; mParent.mPlaylistFragment must exist. The shuffle image and current song are then
     * refreshed.
     */
    private View.OnClickListener mShuffleListener = new View.OnClickListener() {

        public void onClick(View v) {
            mParent.mPlaylistFragment.shuffle();
            mParent.mPlaylistFragment.mPlaylistView.showEditView();
            setShuffleButtonImage();
            refreshCurSong();
        }
    };

    /**
     * Disables the next button until setPauseButtonImage re-enables it, so fast repeated taps do
     * not queue several skips. next() runs on a new thread while the dialog is shown.
     */
    private View.OnClickListener mNextListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (sService == null){
                return;
            }

            mNextButton.setEnabled(false);
            showProgressDialog();

            new Thread (new Runnable() {
                @Override
                public void run() {
                    try {
                        sService.next();
                    } catch (RemoteException ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    };


    /**
     * Repeat code 2 shows repeat-all, 1 shows repeat-one, and any other code shows the disabled
     * image.
     */
    private void setRepeatButtonImage() {
        if (sService == null){
            return;
        }
        try {
            switch (sService.getRepeatMode()) {
                case 2:
                    mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeatall_enable_s1);
                    break;
                case 1:
                    mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeat_one_enable);
                    break;
                default:
                    mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeatall_disable_s1);
                    break;
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Shuffle code 0 shows disabled and 1 shows enabled; other codes leave the image unchanged.
     */
    private void setShuffleButtonImage() {
        if (sService == null){
            return;
        }
        try {
            switch (sService.getShuffleMode()) {
                case 0:
                    mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_disable_s1);
                    break;
                case 1:
                    mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_enable_s1);
                    break;
                default:
                    break;
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Queries the service when a playlist exists, then loads the current track's text and art
     * through updateTrackInfo.
     */
    private void startPlayback(){
        if (sService == null){
            return;
        }
        try {
            if (sService.getPlaylist() != null) {
                sService.isPlaying();
            }
        } catch (RemoteException ex1) {
            ex1.printStackTrace();
        }

        updateTrackInfo();
    }

    /**
     * Besides choosing the play or pause image, this re-enables previous and next, which undoes
     * the disabling done by mNextListener.
     */
    private void setPauseButtonImage() {
        try {
            if (sService != null && sService.isPlaying()) {
                mPauseButton.setImageResource(R.drawable.playback_pause_selecter);
            } else {
                mPauseButton.setImageResource(R.drawable.playback_play_selecter);
            }
            mNextButton.setEnabled(true);
            mPrevButton.setEnabled(true);
        } catch (RemoteException ex) {
        }
    }

    /**
     * The message is obtained before the pending REFRESH messages are removed and is queued
     * afterwards, so exactly one tick stays scheduled.
     */
    private void queueNextRefresh(long delay) {
        Message msg = mHandler.obtainMessage(REFRESH);
        mHandler.removeMessages(REFRESH);
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Returns the milliseconds until the next tick. While playing it aligns to the next whole
     * second: at pos 61300 it returns 700, and with mDuration 240000 the bar shows
     * 1000*61300/240000 = 255. When paused it returns 500; without a service or on a
     * RemoteException it also returns 500. Each tick also runs setControlDisplay, so button states
     * follow the queue size.
     */
    private long refreshNow() {
        if (sService == null){
            return 500;
        }
        try {
            long pos = mPosOverride < 0 ? sService.position() : mPosOverride;
            long remaining = 1000 - (pos % 1000);
            if ((pos >= 0) && (mDuration > 0)) {
                mCurrentTime.setText(MusicUtils.makeTimeString(mContext, pos / 1000));
                if (sService.isPlaying()) {
                    mCurrentTime.setVisibility(View.VISIBLE);
                } else {
                    remaining = 500;
                }
                mMusicPlayBar.setProgress((int) (1000 * pos / mDuration));
            } else {
                mCurrentTime.setText("--:--");
                mMusicPlayBar.setProgress(0);
            }
            mTotalTime.setText(MusicUtils.makeTimeString(mContext, mDuration / 1000));
            setPauseButtonImage();
            setControlDisplay();
            return remaining;
        } catch (RemoteException ex) {
        }
        return 500;
    }

    /**
     * Replaces MediaStore.UNKNOWN_STRING with localized names; an unknown album also sets albumid
     * to -1 so art is looked up by song only. A pending GET_ALBUM_ART is removed before the new
     * one is sent, so only the latest track's art is fetched. mDuration is updated last.
     */
    private void updateTrackInfo() {
        if (sService == null){
            return;
        }
        try {
            MusicData musicData=sService.getMusicData();
            if(musicData == null){
                return;
            }

            long songid = musicData.song_id;
            String artist = musicData.artist;
            if (MediaStore.UNKNOWN_STRING.equals(artist)){
                artist = getString(R.string.unknown_artist_name);
            }

            String album = musicData.album;
            long albumid = musicData.album_id;
            if (MediaStore.UNKNOWN_STRING.equals(album)) {
                album = getString(R.string.unknown_album_name);
                albumid = -1;
            }

            mMusicTxtArtistAndAlbum.setText(artist+" - "+album);
            mTrackName.setText(musicData.title);

            mAlbumArtHandler.removeMessages(GET_ALBUM_ART);
            HarmanLog.i(TAG,"albumid=" +albumid+",songid="+songid);
            mAlbumArtHandler.obtainMessage(GET_ALBUM_ART, new AlbumSongIdWrapper(albumid, songid,musicData.genre,musicData)).sendToTarget();

            mDuration = musicData.duration;
            mTotalTime.setText(MusicUtils.makeTimeString(mContext, mDuration / 1000));
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Carries the ids, genre and track data to AlbumArtHandler in Message.obj.
     */
    private static class AlbumSongIdWrapper {
        public long albumid;
        public long songid;
        public String genre;
        public MusicData albuMusicData;
        AlbumSongIdWrapper(long aid, long sid,String genre,MusicData albumData) {
            albumid = aid;
            songid = sid;
            albuMusicData=albumData;
            this.genre=genre;
        }
    }

    private ImageDownloader mDownloader;
    /**
     * Runs on the worker looper. For isDms other than 1 it tries song plus album art, then
     * song-only art, then a genre cover. For isDms 1 it tags mAlbum with album_art and asks the
     * downloader; an immediate bitmap is posted, otherwise a null-genre cover, and a later
     * download success posts the bitmap. Pending results are removed before each post so the
     * newest wins.
     */
    public class AlbumArtHandler extends Handler {
        private long mAlbumId = -1;
        /**
         * Shared between the synchronous path and the download callback; each use obtains a new
         * message before sending.
         */
        private Message numsg;
        public AlbumArtHandler(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            long albumid = ((AlbumSongIdWrapper) msg.obj).albumid;
            long songid = ((AlbumSongIdWrapper) msg.obj).songid;
            String genre=((AlbumSongIdWrapper) msg.obj).genre;
            MusicData albumData=((AlbumSongIdWrapper) msg.obj).albuMusicData;
            HarmanLog.i(TAG,"albumData.album_art="+albumData.album_art+",albumData.isDms="+albumData.isDms);
            if (msg.what == GET_ALBUM_ART) {
                int[] result = null;
                if(albumData.isDms != 1){
                    Bitmap bm = MusicUtils.getArtwork(mContext, songid, albumid);
                    if (bm == null) {
                        bm = MusicUtils.getArtwork(mContext, songid, -1);
                        albumid = -1;
                    }
                    // fall back to a genre cover
                    if (bm == null) {
                        HarmanLog.i("jordan","PLAYBACK_genre="+genre);
                        result = MusicUtils.getCoverFromGenre(genre,0);
                    }
                    if (bm != null) {
                        numsg = mHandler.obtainMessage(ALBUM_ART_DECODED, (bm));
                        mHandler.removeMessages(ALBUM_ART_DECODED);
                        mHandler.sendMessage(numsg);
                    }
                }else if(albumData.isDms==1){
                    mAlbum.setTag(albumData.album_art);
                    Bitmap bm=	mDownloader.imageDownload(
                            albumData,mAlbum, "/HKRemote", mContext, new OnImageDownload() {

                                @Override
                                public void onDownloadSucc(Bitmap bitmap, String tag,
                                                           ImageView imageView) {
                                    if(bitmap!=null){
                                        numsg = mHandler.obtainMessage(ALBUM_ART_DECODED, (bitmap));
                                        mHandler.removeMessages(ALBUM_ART_DECODED);
                                        mHandler.sendMessage(numsg);
                                    }
                                }
                            });
                    if(bm!=null){
                        numsg = mHandler.obtainMessage(ALBUM_ART_DECODED, (bm));
                        mHandler.removeMessages(ALBUM_ART_DECODED);
                        mHandler.sendMessage(numsg);
                    }else{
                        result = MusicUtils.getCoverFromGenre(null,0);
                    }

                }
                if(result!=null){
                    HarmanLog.i(TAG,"resultBitmap="+albumData.album_art);
                    Bundle data=new Bundle();
                    data.putIntArray(ALBUM_ART_DEFAULT_RESULT, result);
                    numsg=mHandler.obtainMessage(ALBUM_ART_DEFAULT);
                    numsg.setData(data);
                    // Removes a pending decoded bitmap as well, so the default cover is not
                    // overwritten by stale art.
                    mHandler.removeMessages(ALBUM_ART_DECODED);
                    mHandler.removeMessages(ALBUM_ART_DEFAULT);
                    mHandler.sendMessage(numsg);
                }
                mAlbumId = albumid;
            }
        }
    }

    /**
     * With an empty queue, previous, next and play are disabled and greyed. Otherwise all three
     * are enabled, previous/next get normal images and play/pause gets its image from
     * setPauseButtonImage.
     */
    private void setControlDisplay(){
        if (PlaylistManager.getInstance(mContext).getQueueList().size() == 0){
            mPrevButton.setEnabled(false);
            mNextButton.setEnabled(false);
            mPauseButton.setEnabled(false);
            mPrevButton.setImageResource(R.drawable.playback_backward_grayout);
            mNextButton.setImageResource(R.drawable.playback_forward_grayout);
            mPauseButton.setImageResource(R.drawable.playback_play_grayout);
        } else{
            mNextButton.setEnabled(true);
            mPrevButton.setEnabled(true);
            mPauseButton.setEnabled(true);
            mNextButton.setImageResource(R.drawable.playback_forward_selecter);
            mPrevButton.setImageResource(R.drawable.playback_backward_selecter);
            setPauseButtonImage();
        }
    }

    /**
     * A TimerTask runs on a timer thread, so it hops to the UI thread with runOnUiThread before
     * refreshNow touches views.
     */
    class ProgressUpdateTask extends TimerTask{

        @Override
        public void run() {
            if (mMusicPlayBar != null)
                mContext.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        HarmanLog.e(TAG, ".............");
                        refreshNow();
                    }

                });
        }
    }

    /**
     * Expects an Integer argument; any other type throws ClassCastException and null throws
     * NullPointerException. Signal 1 is posted to mUiHandler, so the dialog is dismissed on that
     * handler's thread whichever thread notifies.
     */
    @Override
    public void update(Observable observable, Object o) {
        int signal = ((Integer) o).intValue();
        if (1 == signal) {
            mUiHandler.sendEmptyMessage(1);
        }
    }
    /**
     * Code 1 means the service reported an update, and code 2 is the 30-second timeout from
     * showProgressDialog; both just dismiss the dialog.
     */
    private Handler mUiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                dismissProgressDialog();
            } else if (msg.what == 2) {
                dismissProgressDialog();
            }
        };
    };
}
