/*
 * Drives a now-playing screen for a remote music service (IMusicService): it shows title, artist,
 * album, cover art, elapsed and total time and a seek bar, and wires the transport buttons that
 * sit in the parent activity's layout. The service arrives through setService, and every operation
 * returns early while it is null. A self-rescheduling REFRESH message on mHandler calls
 * refreshNow, which redraws time, progress and buttons and returns the delay until the next
 * redraw. Track changes reach the fragment through broadcasts, which call updateTrackInfo; that
 * method posts an art job to a worker-thread AlbumArtHandler, which sends bitmaps or default cover
 * ids back to mHandler. For tracks whose isDms is 1, prev and next run on a background thread
 * behind a progress dialog, which closes on an observer notice, a 30 second timeout or the next
 * setPauseButtonImage call. onAttach must run before onCreateView, because it sets mContext and
 * mParent, which view setup relies on.
 */
package com.quavorio.hkremote.pad.media.ui.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.AsynCoverLoader;
import com.quavorio.hkremote.common.music.adapter.ImageDownloader;
import com.quavorio.hkremote.common.music.adapter.OnImageDownload;
import com.quavorio.hkremote.common.music.button.RepeatingImageButton;
import com.quavorio.hkremote.common.music.button.RepeatingImageButton.RepeatListener;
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

import java.util.Observable;
import java.util.Observer;
import java.util.TimerTask;

public class MusicPlaybackFragment extends Fragment implements Observer {
	private final String TAG = "MusicPlaybackFragment";
	private MusicMainActivity mParent;
	/**
	 * Injects the service binder. Until it is set, listeners, scans and updates do nothing, and
	 * refreshNow keeps returning a 500 ms delay.
	 */
	public void setService(IMusicService sService) {
		this.sService = sService;
	}
	private IMusicService sService = null;
	private RepeatingImageButton mPrevButton;//上一首
    private ImageButton mPauseButton;//播放暂停按钮
    private RepeatingImageButton mNextButton;//下一首
    private SeekBar mMusicPlayBar;//音乐播放时间条
    private TextView mCurrentTime;//当前播放时间
    private TextView mTotalTime;//音乐总时间
    private TextView mTrackName;//歌名
    private TextView mMusicTxtArtist;//歌手名
    private TextView mMusicTxtAlbum;
    private ImageView mAlbum;
    private ImageButton mMusicPlaybackRepeatAll;
    private ImageButton mMusicPlayBackShuffle;//随机播放
    private LinearLayout mMusicVolumell;//音量控制布局
    //长按快进快退时的变化--
    private long mStartSeekPos = 0;
    /**
     * Scaled seek distance at which the last real seek was sent during a long-press scan. It
     * throttles seeks to one per 250 ms of scaled movement.
     */
    private long mLastSeekEventTime;
    /**
     * Position in ms that is displayed instead of the service position while the user drags the
     * bar or scans. -1 means no override, and refreshNow then asks the service.
     */
    private long mPosOverride = -1;
    private ImageView mShareImageView;
    /**
     * Set in onPause and onDetach. When true, a pending REFRESH message is dropped and the refresh
     * loop stops until onResume requeues it.
     */
    private boolean paused;
    private boolean mFromTouch = false;
    /**
     * Track length in ms, copied from MusicData in updateTrackInfo. While it is 0, refreshNow
     * shows "--:--" and a zero bar, which avoids dividing by zero.
     */
    private long mDuration;
    private RelativeLayout mMusicInfoSet;
    private AlbumArtHandler mAlbumArtHandler;
    private MusicWorker mAlbumArtWorker;
    /**
     * Path of the track whose info was last drawn, so updateTrackInfo can skip repeats. It is
     * static, so all instances share it; onResume clears it to force one reload.
     */
    private static String cacheMusicPath;
    private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// A new drag starts with no throttle history and marks that the drag came from touch.
			mLastSeekEventTime = 0;
			mFromTouch = true;
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress,boolean fromuser) {
			// Bar progress runs from 0 to 1000 (set in onCreateView), so the override is that
			// fraction of the duration. For example, duration 240000 and progress 250 give 60000
			// ms. Multiplying before dividing keeps sub-second precision.
			if (!fromuser || (sService == null)) return;
			mPosOverride = (mDuration * progress) / 1000;
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			try {
				// The service is asked to seek only once, on release, so dragging does not flood
				// it with seeks.
				if (sService != null && mPosOverride >= 0) {
					sService.seek(mPosOverride);
				}
			} catch (RemoteException ex) {
			} 
			// When the stop did not follow a touch start, the display is redrawn at once from the
			// service position before the override is cleared.
			if (!mFromTouch) {
				refreshNow();
				mPosOverride = -1;
			}
			// Both paths leave the override cleared, so the next refresh reads the real position.
			mPosOverride = -1;
			mFromTouch = false;
		}
    };
    private DisplayMetrics dm;
    private View.OnClickListener mRepeatListener = new View.OnClickListener() {
        public void onClick(View v) {
            cycleRepeat();
        }
    };
    /**
     * The shuffle itself is done by the playlist fragment. This fragment then resets that
     * fragment's edit view, redraws its own shuffle icon and reloads the current song info.
     */
    private View.OnClickListener mShuffleListener = new View.OnClickListener() {
        public void onClick(View v) {
        	//随机之后刷新当前歌曲信息
        	mParent.mPlaylistFragment.shuffle();
        	mParent.mPlaylistFragment.mPlaylistView.showEditView();//重置
        	setShuffleButtonImage();
        	refreshCurSong();
        }
    };
    
    public MusicPlaybackFragment() {
    	if(Constant.DEBUG)HarmanLog.d(TAG, "MusicLibraryFragment()");
    }
    
    /**
     * Switches between the empty-queue panel and the track info panel. Only a non-empty queue
     * triggers a full redraw of track info, time and mode icons.
     */
    public void refreshCurSong() {
    	if(PlaylistManager.getInstance(mContext).getQueueList().size() == 0) {
        	mMusicPlayingEmptyPanel.setVisibility(View.VISIBLE);
        	mMusicInfoSet.setVisibility(View.GONE);
        }else {
        	mMusicInfoSet.setVisibility(View.VISIBLE);
        	mMusicPlayingEmptyPanel.setVisibility(View.GONE);
        	updateTrackInfo();
    		refreshNow();
        	setRepeatButtonImage();
        	setShuffleButtonImage();
        }
	}
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
        }
    };
    
    private View.OnClickListener mPrevListener = new View.OnClickListener() {
        public void onClick(View v) {
    		// Previous has a 3 second rule: at 3000 ms or less into the track it goes to the
    		// previous track. Later than that it seeks to 0, then pauses when getCurrentPlayPos()
    		// reports 0 and plays otherwise.
    		if (sService == null) return;
            try {
                MusicData data = sService.getMusicData();
                if(data == null){
                	return;
                }
                // For isDms tracks the button is disabled and a dialog is shown before the service
                // calls move off the UI thread. setPauseButtonImage later re-enables the button
                // and dismisses the dialog.
                if(data.isDms == 1){
                	v.setEnabled(false);
                	showProgressDialog();
                	new Thread(
                			new Runnable() {
								public void run() {
									try {
										if (sService.position() <= 3 * 1000) {
											sService.prev();
										} else {
											if (sService.getCurrentPlayPos() == 0) {
												sService.seek(0);
												sService.pause();
											} else {
												sService.seek(0);
												sService.play();
											}
										}
									} catch (RemoteException ex) {
									}
								}
							}).start();
                }else{
                	try {
                		if (sService.position() <= 3 * 1000) {
                			sService.prev();
                		} else {
                			if (sService.getCurrentPlayPos() == 0) {
                				sService.seek(0);
                				sService.pause();
                			} else {
                				sService.seek(0);
                				sService.play();
                			}
                		}
                	} catch (RemoteException ex) {
                	}
                }
            } catch (RemoteException e) {
    			e.printStackTrace();
    		}
            if (sService == null) return;
        }
    };
    
    private View.OnClickListener mNextListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Next follows the same split as previous: isDms tracks call next() on a new thread
            // behind the progress dialog, and others call it directly.
            if (sService == null) return;
            try {
                MusicData data = sService.getMusicData();
                if(data == null){
                	return;
                }
                if(data.isDms == 1){
                	v.setEnabled(false);
                	showProgressDialog();
                	new Thread(
                			new Runnable() {
								
								public void run() {
									try {
										sService.next();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}).start();
                }else{
                	sService.next();
                }
            } catch (RemoteException e) {
    			e.printStackTrace();
    		}
        }
    };
    
    /**
     * Long press on the previous button scans backward. It is skipped for isDms tracks when
     * AppConfig.IS_DMR is set. Any exception ends the step silently, including a null service or
     * null MusicData.
     */
    private RepeatListener mRewListener = new RepeatListener() {
        public void onRepeat(View v, long howlong, int repcnt) {
            try {
				if(AppConfig.IS_DMR && sService.getMusicData().isDms == 1){
					return;
				}
				scanBackward(repcnt, howlong);
			} catch (Exception e) {
			}
        }
    };
    /**
     * Long press on the next button scans forward, with the same isDms and IS_DMR exclusion and
     * the same silent handling of exceptions.
     */
    private RepeatListener mFfwdListener = new RepeatListener() {
        public void onRepeat(View v, long howlong, int repcnt) {
            try {
				if(AppConfig.IS_DMR && sService.getMusicData().isDms == 1)
					return;
				scanForward(repcnt, howlong);
			} catch (Exception e) {
			}
        }
    };
    private Bitmap temp = null;
    private ProgressDialog progressDialog;

    /**
     * Loads the playlist and track info and starts the refresh loop. Mode and pause icons are
     * redrawn only when the service is playing or the current data has a path.
     */
    private void updateUI(){
    	if (sService == null) return;
        startPlayback();
        try {
        MusicData curmusicdata = sService.getMusicData();
        if(curmusicdata == null){
        	return;
        }
        if (sService.isPlaying() || curmusicdata.path != null) {
            setRepeatButtonImage();
            setShuffleButtonImage();
            setPauseButtonImage();
        }
        }
        catch(RemoteException e){   	
        }
    }
    @Override
   	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           if(Constant.DEBUG)HarmanLog.d(TAG, "onCreateView()");
           // The layout is inflated without a parent. Views in it are looked up on mRootView,
           // while transport controls are looked up on the activity.
           mRootView = inflater.inflate(R.layout.pad_music_pager_playing, null);
           mDownloader = new ImageDownloader();

           mMusicInfoSet = (RelativeLayout)mRootView.findViewById(R.id.music_info_set);
           mMusicPlayingEmptyPanel = (RelativeLayout)mRootView.findViewById(R.id.music_empty_panel);
   		   ImageButton emptyLogo = (ImageButton)mRootView.findViewById(R.id.music_nomusic_logo);
			emptyLogo.setImageResource(R.drawable.nowplaying_nomusic_logo);
		   TextView noPlaylistTips = (TextView)mRootView.findViewById(R.id.music_empty_tips);
		   noPlaylistTips.setTextColor(Color.WHITE);
		   mMusicPlayingEmptyPanel.setVisibility(View.GONE);
           // With an empty queue the empty panel replaces the track info from the start.
           if(PlaylistManager.getInstance(mContext).getQueueList().size() == 0) {
           	mMusicPlayingEmptyPanel.setVisibility(View.VISIBLE);
           	mMusicInfoSet.setVisibility(View.GONE);
           }
           
           mShareImageView = (ImageView)mRootView.findViewById(R.id.music_share);
           mShareImageView.setOnClickListener(new OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				// The share text is a format string filled with the current title and artist.
   				// Without track data, the raw string is shared.
   				String shareContent = getResources().getString(R.string.music_share_content);
   				MusicData curData = null;
				try {
					if (sService != null) {
						curData = sService.getMusicData();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if(curData != null){
					shareContent = String.format(shareContent,curData.title,curData.artist);
				}
   				ShareUtil.getInstance(mContext).showShareWindow(
   						mContext.getResources().getString(R.string.music_share_title), 
   						mContext.getResources().getString(R.string.music_share_subject),
   						shareContent);
   			}
   		});
           mPrevButton = (RepeatingImageButton)mParent.findViewById(R.id.music_playBackBackward);//方法是在Activity使用的..所以fragment findViewById得使用mParent.findViewById
           mPrevButton.setOnClickListener(mPrevListener);
           // Long presses on this button feed mRewListener. Plain clicks go to mPrevListener.
           mPrevButton.setRepeatListener(mRewListener, 260);
           mPauseButton = (ImageButton)mParent.findViewById(R.id.music_playbackPause);
           mPauseButton.requestFocus();
           mPauseButton.setOnClickListener(mPauseListener);
           mNextButton = (RepeatingImageButton)mParent.findViewById(R.id.music_playbackForward);
           mNextButton.setOnClickListener(mNextListener);
           mNextButton.setRepeatListener(mFfwdListener, 260);
           mCurrentTime = (TextView) mRootView.findViewById(R.id.music_currenttime);
           mTotalTime = (TextView) mRootView.findViewById(R.id.music_totaltime);
           mTrackName = (TextView) mRootView.findViewById(R.id.music_txt_song);
           // The typeface is loaded from assets each time the view is created and shared by the
           // three track text views.
           Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
           mTrackName.setTypeface(mTypeface);
           mMusicTxtArtist = (TextView) mRootView.findViewById(R.id.music_txt_artist);
           mMusicTxtArtist.setTypeface(mTypeface);
           mMusicTxtAlbum = (TextView) mRootView.findViewById(R.id.music_txt_album);
           mMusicTxtAlbum.setTypeface(mTypeface);
           mAlbum = (ImageView) mRootView.findViewById(R.id.music_cover);
           mAlbum.setBackgroundResource(R.drawable.albumart_bg_pop);
           mAlbum.setImageResource(R.drawable.albumart_logo_default);
           mAlbum.setBackgroundResource(R.drawable.albumart_bg_pop);
           mAlbum.setImageResource(R.drawable.albumart_logo_default);
           // Restores cover art that onSaveInstanceState stored under "temp". It becomes the
           // background, matching how ALBUM_ART_DECODED draws it.
           if (savedInstanceState != null) {
               temp = (Bitmap)savedInstanceState.getParcelable("temp");
               if(temp != null){
					mAlbum.setBackgroundDrawable(new BitmapDrawable(temp));
					temp = null;
			   }
           }
           // These metrics are only read for the resolution log in onResume.
           dm = new DisplayMetrics();  
           mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
           mMusicVolumell = (LinearLayout) mParent.findViewById(R.id.music_volume_layout);
           mMusicPlaybackRepeatAll = (ImageButton) mParent.findViewById(R.id.music_playbackRepeatAll);
           mMusicPlaybackRepeatAll.setOnClickListener(mRepeatListener);
           mMusicPlayBackShuffle = (ImageButton) mParent.findViewById(R.id.music_playBackShuffle);
           mMusicPlayBackShuffle.setOnClickListener(mShuffleListener);
           mMusicPlayBar = (SeekBar) mRootView.findViewById(R.id.music_play_bar);
           // This 0 to 1000 scale is shared with onProgressChanged and refreshNow.
           mMusicPlayBar.setMax(1000);//音乐的长短不一样
           mMusicPlayBar.setProgress(0);
           mMusicPlayBar.setOnSeekBarChangeListener(mSeekListener);
           setShuffleButtonImage();
           // Subscribes to service notifications handled in update(). The subscription is removed
           // in onDestroyView.
           MusicService.observable.addObserver(this);
           return mRootView;
   	}
    /**
     * The dialog cannot be cancelled by the user, so only dismissProgressDialog closes it.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * Creates the dialog lazily and shows it once. Removing message 2 before sending it again
     * keeps a single pending timeout.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Message 2 dismisses the dialog after 30 seconds, even if no playback-start notice
        // arrives. Each call replaces the earlier timeout.
        mUiHandler.removeMessages(2);
        mUiHandler.sendEmptyMessageDelayed(2, 30 * 1000);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
   	public void onAttach(Activity activity) {
           if(Constant.DEBUG)HarmanLog.d(TAG, "onAttach()");
           paused = false;
           this.mContext = activity;
           mParent = (MusicMainActivity)mContext;
           mAlbumArtWorker = new MusicWorker("harman album art worker");
           mAlbumArtHandler = new AlbumArtHandler(mAlbumArtWorker.getLooper());
           
           IntentFilter filter = new IntentFilter();
           // Register for broadcasts about play state, track changes and
           // device connection.
           filter.addAction("com.android.music.ui.playstatechanged");
           filter.addAction("com.android.music.ui.metachanged");
           filter.addAction("com.quavorio.hkremote.common.music.receiver.ON");
           filter.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
           // The receiver is registered with a copy of the filter. It must be unregistered in
           // onDetach to balance this call.
           mContext.registerReceiver(mStatusListener, new IntentFilter(filter));
           super.onAttach(activity);
    }

    private ImageDownloader mDownloader;
    @Override
    public void onDetach() {
    	// Undoes onAttach: it clears the cover loader, marks the fragment paused, unregisters the
    	// receiver and quits the art worker.
    	AsynCoverLoader.getInstance(getActivity()).clean();
    	if(Constant.DEBUG)HarmanLog.d(TAG, "onDetach()");
        paused = true;
        mContext.unregisterReceiver(mStatusListener);
        mAlbumArtWorker.quit();
        super.onDetach();
    }
    @Override
   	public void onResume() {
   			paused = false;
   			super.onResume();
	   		if(Constant.DEBUG)HarmanLog.d(TAG, "onResume()");
	    	/*********************ui信息*********************/
		    HarmanLog.i("devlog", "手机分辨率为=" +"宽为="+ dm.widthPixels + "高为=" + dm.heightPixels); 
		    // The volume layout is hidden unless the screen is in landscape.
		    if(!isScreenChange()){
		    	mMusicVolumell.setVisibility(View.GONE);
		    }
		    cacheMusicPath = null;
		    updateUI();
		    setPauseButtonImage();
		    queueNextRefresh(refreshNow());
		    
	}
    @Override
   	public void onPause() {
   	   // Removing REFRESH and setting paused together stop the loop. A REFRESH already being
   	   // handled also sees paused and does not requeue.
   	   paused = true;
   	   mHandler.removeMessages(REFRESH);
   	   super.onPause();
    }
    @Override
    public void onDestroyView() {
        // Unsubscribes from the observable and stops refreshes before the views go away.
        MusicService.observable.deleteObserver(this);
        mHandler.removeMessages(REFRESH);
        super.onDestroyView();
    }
    /**
     * Runs on the thread that creates the fragment and is the only place views are updated from
     * worker results. REFRESH redraws and requeues itself with the delay that refreshNow returns.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                	if (paused) break;
                	long next = refreshNow();
                	queueNextRefresh(next);
                    break;
                case ALBUM_ART_DECODED:
                	HarmanLog.i(TAG, "ALBUM_ART_DECODED=不是默认");
                	// The bitmap is kept in temp so onSaveInstanceState can persist it. The
                	// foreground is set to an empty drawable so the art shown is the background.
                	temp = (Bitmap)msg.obj;
					mAlbum.setBackgroundDrawable(new BitmapDrawable(temp));
					mAlbum.setImageDrawable(new BitmapDrawable());
					mAlbum.getDrawable().setDither(true);
					break;
                case ALBUM_ART_DEFAULT:
                	HarmanLog.i(TAG, "ALBUM_ART_DECODED=是默认");
                	Bundle bd = msg.getData();
                	// The array carries two drawable ids from MusicUtils.getCoverFromGenre: index
                	// 0 is the background and index 1 is the foreground image.
                	int[] result = bd.getIntArray(ALBUM_ART_DEFAULT_RESULT);
                	if(result != null){
	                	mAlbum.setBackgroundResource(result[0]);//背景图片
						mAlbum.setImageResource(result[1]);//缩略图片
						mAlbum.getDrawable().setDither(true);
                	}
					break;
            }
        }
    };
    /**
     * Message codes handled by mHandler, alongside REFRESH. GET_ALBUM_ART is the one code used on
     * the worker handler.
     */
    private static final int ALBUM_ART_DECODED = 4;
    private static final int ALBUM_ART_DEFAULT = 5;
    private Message numsg;
    private static final String ALBUM_ART_DEFAULT_RESULT = "results";
    /**
     * The first repeat (repcnt 0) only records the start position. Later repeats turn the held
     * time into a scaled offset: held 2000 ms gives 20000 ms back, and held 7000 ms gives 50000 +
     * 2000*40 = 130000 ms back.
     */
    private void scanBackward(int repcnt, long delta) {
        if(sService == null) return;
        try {
            if(repcnt == 0) {
                mStartSeekPos = sService.position();
                mLastSeekEventTime = 0;
            } else {
                if(delta < 5000) {
                    // seek at 10x speed for the first 5 seconds
                    delta = delta * 10; 
                } else { 
                    // seek at 40x after that
                    delta = 50000 + (delta - 5000) * 40;
                }
                long newpos = mStartSeekPos - delta;
                if (newpos < 0) {
                    // stop at the start of the track
                    sService.seek(0);
                    mPrevButton.stopLongClick();
                    mPosOverride = -1;
                    refreshNow();
                    return;
                }
                // A real seek is sent only after the scaled offset has moved more than 250 ms
                // since the last one, or on a negative repcnt. Between seeks only the displayed
                // override moves.
                if (delta - mLastSeekEventTime > 250 || repcnt < 0) {
                    sService.seek(newpos);
                    mLastSeekEventTime = delta;
                }
                // While repcnt is non-negative the display shows the target position. A negative
                // repcnt clears the override so the service position is displayed.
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
     * Mirrors scanBackward with the same 10x and 40x scaling. The end of the track is the limit,
     * and reaching it seeks to 0, skips to the next track and ends the long press.
     */
    private void scanForward(int repcnt, long delta) {
        if(sService == null) return;
        try {
            if(repcnt == 0) {
                mStartSeekPos = sService.position();
                mLastSeekEventTime = 0;
            } else {
                if(delta < 5000) {
                    // seek at 10x speed for the first 5 seconds
                    delta = delta * 10; 
                } else { 
                    // seek at 40x after that
                    delta = 50000 + (delta - 5000) * 40;
                }
                long newpos = mStartSeekPos + delta;
                // The duration is read from the service on each repeat rather than taken from
                // mDuration. Null data ends the step without seeking.
                MusicData musicData = sService.getMusicData();
                if(musicData == null){
                	return;
                }
                long duration = musicData.duration;
                if (newpos >= duration) {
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
        } catch (RemoteException ex) {
        }
    }
    
    /**
     * Toggles between pause() and pauseToPlay(), then redraws time and the pause icon right away
     * instead of waiting for the next tick.
     */
    private void doPauseResume() {
        if(sService == null) return;
        	HarmanLog.e(TAG, " 生命周期.... doPauseResume");
        if(Constant.DEBUG)HarmanLog.d(TAG, "doPauseResume()");
        try {
            if(sService != null) {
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
    
    /**
     * The service's mode values run 0 -> 2 -> 1 -> 0. setRepeatButtonImage shows 2 with the
     * repeat-all icon and 1 with the repeat-one icon. The playlist fragment's button is redrawn
     * too, so both stay in step.
     */
    private void cycleRepeat() {
        if(sService == null) return;
        try {
            int mode = sService.getRepeatMode();
            // none -> all -> current -> none
            if(mode == 0)
                sService.setRepeatMode(2);
            else if(mode == 2)
                sService.setRepeatMode(1);
            else 
                sService.setRepeatMode(0);
            setRepeatButtonImage();
            mParent.mPlaylistFragment.setRepeatButtonImage();
        } catch (RemoteException ex) {
        	
        }
    }
    
    /**
     * Calls getPlaylist() and ignores its result, then draws track info and starts the refresh
     * loop from an immediate refresh.
     */
    private void startPlayback(){
    	if(sService == null) return;
        try {
			sService.getPlaylist();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	updateTrackInfo();
    	queueNextRefresh(refreshNow());
    }
    public void setRepeatButtonImage() {
        if(sService == null) return;
        try {
	        switch(sService.getRepeatMode()) {
	        case 1:
	        	mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeat_one_enable_ipad);
	            break;
	        case 2:
	        	mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeat_all_enable_ipad);
	            break;
	        default:
	        	mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeat_all_disable_ipad);
	            break;
	        }
        } catch (RemoteException ex) {
        }
    }
    /**
     * Only shuffle modes 0 and 1 have icons. Any other value leaves the current image unchanged.
     */
    private void setShuffleButtonImage() {
        if(sService == null) return;
        try {
	        switch(sService.getShuffleMode()) {
	        case 0:
	        	mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_disable_ipad);
	            break;
	        case 1:
	        	mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_enable_ipad);
	            break;
	        default:
	            break;
	        }
        } catch (RemoteException ex) {
        }
    }
    
    /**
     * Besides choosing the play or pause icon, this re-enables next and previous and dismisses the
     * progress dialog. Because refreshNow and the broadcasts call it, it also ends the isDms wait.
     */
    private void setPauseButtonImage() {
		try {
			if (sService != null && sService.isPlaying()) {
				mPauseButton.setImageResource(R.drawable.playback_pause_ipad);
			} else {
				mPauseButton.setImageResource(R.drawable.playback_play_ipad);
			}
			mNextButton.setEnabled(true);
			mPrevButton.setEnabled(true);
			dismissProgressDialog();
		} catch (RemoteException ex) {
		}
	}
    /**
     * The new message is obtained before the old ones are removed. Since it is not queued yet, it
     * survives the removal and only one REFRESH stays pending.
     */
    private void queueNextRefresh(long delay) {
        Message msg = mHandler.obtainMessage(REFRESH);
        mHandler.removeMessages(REFRESH);
        mHandler.sendMessageDelayed(msg, delay);
    }
    
    /**
     * Returns the delay until the next redraw, aimed at the next whole second. For example, pos
     * 61250 gives remaining 750, the time text for 61 seconds and, with duration 240000, progress
     * 255. Paused playback uses 500 ms, and a null service or a RemoteException also gives 500.
     */
    private long refreshNow() {
        if(sService == null)
            return 500;
        try {
            long pos = mPosOverride < 0 ? sService.position() : mPosOverride;
            long remaining = 1000 - (pos % 1000);
            // A negative position or zero duration shows the placeholder. This also keeps the
            // progress division from running with a zero divisor.
            if ((pos >= 0) && (mDuration > 0)) {
            	mCurrentTime.setText(MusicUtils.makeTimeString(mContext, pos / 1000));
                if (sService.isPlaying()) {
                	mCurrentTime.setVisibility(View.VISIBLE);
                } else {
                    //如果不在播放，则减慢刷新时间.
                    remaining = 500;
                }
                mMusicPlayBar.setProgress((int) (1000 * pos / mDuration));
            } else {
            	mCurrentTime.setText("--:--");
            	mMusicPlayBar.setProgress(0);
            }
            // return the number of milliseconds until the next full second, so
            // the counter can be updated at just the right time
            mTotalTime.setText(MusicUtils.makeTimeString(mContext, mDuration / 1000));
            setPauseButtonImage();
            setControlDisplay();
            return remaining;
        } catch (RemoteException ex) {
        }
        return 500;
    }
    /**
     * Saves the last decoded cover so onCreateView can restore it after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
		if (outState != null && temp != null) {
			outState.putParcelable("temp", temp);
		}
		super.onSaveInstanceState(outState);
	}
    /**
     * Does nothing when the service's track path equals cacheMusicPath. Otherwise it draws the
     * texts, replacing MediaStore's unknown markers with local strings. An unknown album also
     * sends album id -1 to the art lookup.
     */
    private void updateTrackInfo() {
        if (sService == null) {
        	HarmanLog.e(TAG, " 生命周期.... updateTrackInfo ......失败");
            return;
        }
        try {
        	MusicData musicdata = sService.getMusicData();
        	if(musicdata == null){
        		return;
        	}
        	if(cacheMusicPath != null && cacheMusicPath.equals(musicdata.path)){
        		return;
        	}
        	cacheMusicPath = musicdata.path;
        	HarmanLog.e(TAG, " musicdata  :"+(musicdata == null));
        	
        	long songid = musicdata.song_id;
            String artistName = musicdata.artist;
            if (MediaStore.UNKNOWN_STRING.equals(artistName))
                artistName = getString(R.string.unknown_artist_name);
            String albumName = musicdata.album;
            long albumid = musicdata.album_id;
            if (MediaStore.UNKNOWN_STRING.equals(albumName)) {
                albumName = getString(R.string.unknown_album_name);
                albumid = -1;
            }
            mMusicTxtArtist.setText(artistName);
            mMusicTxtAlbum.setText(albumName);
            mTrackName.setText(musicdata.title);
            // Pending art requests are removed first, so the worker loads art only for the newest
            // track.
            mAlbumArtHandler.removeMessages(GET_ALBUM_ART);
        	mAlbumArtHandler.obtainMessage(GET_ALBUM_ART, new AlbumSongIdWrapper(albumid, songid, musicdata.genre, musicdata)).sendToTarget();
        	// The duration is set here, after the art request. It feeds refreshNow and the seek
        	// calculations.
        	mDuration = musicdata.duration;
        	mTotalTime.setText(MusicUtils.makeTimeString(mContext, mDuration / 1000));
        } catch (RemoteException ex) {
        	ex.printStackTrace();
        }
        
    }
	/**
	 * Returns true only for landscape. Portrait and any other orientation return false.
	 */
	public boolean isScreenChange(){
	      Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息  
	      int ori = mConfiguration.orientation; //获取屏幕方向  
	      if (ori == Configuration.ORIENTATION_LANDSCAPE) {  
	           return true;
	      }   
	      else if (ori == Configuration.ORIENTATION_PORTRAIT) {
	    	  return false; 
		  }
	      return false;
	}
    /**
     * Metadata changes reveal the info panel when the queue is non-empty, redraw the track and ask
     * for a refresh after 1 ms. Play-state changes redraw the pause icon and track. OFF refreshes
     * only when the current data has a non-zero isDms.
     */
    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HarmanLog.e(TAG, "..........." + action);
			if (action.equals("com.android.music.ui.metachanged")) {
				if(PlaylistManager.getInstance(mContext).getQueueList().size() > 0) {
					mMusicInfoSet.setVisibility(View.VISIBLE);
					mMusicPlayingEmptyPanel.setVisibility(View.GONE);
				}
				updateTrackInfo();
				setPauseButtonImage();
				queueNextRefresh(1);
			} else if (action.equals("com.android.music.ui.playstatechanged")) {
				
				setPauseButtonImage();
				updateTrackInfo();
			} else if(action.equals("com.quavorio.hkremote.common.music.receiver.OFF")){
				try {
					if(sService != null && sService.getMusicData() != null && sService.getMusicData().isDms != 0){
						refreshNow();
					}
				} catch (RemoteException e) {
					HarmanLog.i("trace", "...sService.stop()...RemoteException");
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Handles art requests on the worker looper, so artwork decoding and downloading stay off the
	 * UI thread. Results go back to mHandler as a bitmap (ALBUM_ART_DECODED) or two default
	 * drawable ids (ALBUM_ART_DEFAULT).
	 */
	public class AlbumArtHandler extends Handler {
        private long mAlbumId = -1;
        
        public AlbumArtHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg)
        {
            long albumid = ((AlbumSongIdWrapper) msg.obj).albumid;
            long songid = ((AlbumSongIdWrapper) msg.obj).songid;
            String genre = ((AlbumSongIdWrapper) msg.obj).genre;
            MusicData albuMusicData = ((AlbumSongIdWrapper) msg.obj).albuMusicData;
            if (msg.what == GET_ALBUM_ART) {
            	int[] cover = null;
            	// For data whose isDms is not 1, it first tries artwork by song and album. It then
            	// tries by song alone with album -1. If both fail, it falls back to a genre-based
            	// default cover.
            	if(albuMusicData.isDms != 1){
	                 Bitmap bm = MusicUtils.getArtwork(mContext, songid, albumid);
	                 if (bm == null) {//songid可在专辑中拿不到什么，但songid可以曲目中拿到封面.所以传aid-1处理
	                     bm = MusicUtils.getArtwork(mContext, songid, -1);
	                     albumid = -1;
	                 }
	                 if(bm == null){
	 					cover = MusicUtils.getCoverFromGenre(genre, 0);
	 				 }
                	 if(bm != null) {
                         numsg = mHandler.obtainMessage(ALBUM_ART_DECODED, bm);
                         mHandler.removeMessages(ALBUM_ART_DECODED);
                         mHandler.sendMessage(numsg);
                     }
            	}else{
            		if(albuMusicData.isDms == 1){
            			mAlbum.setTag(albuMusicData.album_art);
                		// Sets the view tag to album_art, then passes the data and the view to the
                		// downloader. A bitmap may come back directly or later through the
                		// callback, and both are posted the same way. A null direct result also
                		// falls back to a default cover with no genre.
                		Bitmap bd = mDownloader.imageDownload(albuMusicData, mAlbum, "/HKRemote", mContext,new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageView) {
								if(bitmap != null) {
			                         numsg = mHandler.obtainMessage(ALBUM_ART_DECODED, bitmap);
			                         mHandler.removeMessages(ALBUM_ART_DECODED);
			                         mHandler.sendMessage(numsg);
			                    }
							}
						});
            			if(bd != null) {
		                    numsg = mHandler.obtainMessage(ALBUM_ART_DECODED, bd);
		                    mHandler.removeMessages(ALBUM_ART_DECODED);
		                    mHandler.sendMessage(numsg);
	                    }else{
	                    	cover = MusicUtils.getCoverFromGenre(null, 0);
	                    }
            		}
            	}
            	// Posting a default cover first removes queued decoded and default messages, so
            	// the default is not overwritten by older queued art.
            	if(cover != null){
            		Bundle data = new Bundle();
            		data.putIntArray(ALBUM_ART_DEFAULT_RESULT, cover);
            		numsg = mHandler.obtainMessage(ALBUM_ART_DEFAULT);
            		numsg.setData(data);
            		mHandler.removeMessages(ALBUM_ART_DECODED);
            		mHandler.removeMessages(ALBUM_ART_DEFAULT);
            		mHandler.sendMessage(numsg);
            	}
                mAlbumId = albumid;
            }
        }
    }
	/**
	 * Immutable carrier that hands the ids, genre and full MusicData of one track to the art
	 * worker.
	 */
	private static class AlbumSongIdWrapper {
	    public long albumid;
	    public long songid;
	    public String genre;
	    public MusicData albuMusicData;
	    AlbumSongIdWrapper(long aid, long sid,String gen,MusicData albuMusicData) {
	        albumid = aid;
	        songid = sid;
	        genre = gen;
	        this.albuMusicData = albuMusicData;
	    }
	}
	 /**
	  * Called on every refresh. An empty queue greys out and disables all three transport buttons.
	  * Otherwise the normal selector images come back and the buttons are enabled.
	  */
	 private void setControlDisplay() {
		 if(PlaylistManager.getInstance(mContext).getQueueList().size() == 0) {
		    	mPrevButton.setImageResource(R.drawable.playback_backward_grayout_ipad);
				mPrevButton.setEnabled(false);
				mNextButton.setImageResource(R.drawable.playback_forward_grayout_ipad);
				mNextButton.setEnabled(false);
				mPauseButton.setImageResource(R.drawable.playback_play_grayout_ipad);
				mPauseButton.setEnabled(false);
		    } else {
		    	mPrevButton.setImageResource(R.drawable.pad_playback_backward_selecter);
				mNextButton.setImageResource(R.drawable.pad_playback_forward_selecter);
				setPauseButtonImage();
		    	mNextButton.setEnabled(true);
				mPrevButton.setEnabled(true);
				mPauseButton.setEnabled(true);
		    }
 	}
	
	
	  
	 /**
	  * Runs refreshNow on the UI thread via runOnUiThread, since a TimerTask runs on the timer's
	  * own thread. It does nothing once the seek bar is null.
	  */
	 class ProgressUpdateTask extends TimerTask {
		  @Override  
		  public void run() {
			  if(mMusicPlayBar != null){
				  mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HarmanLog.e(TAG, ".............");
						refreshNow();
					} 
				});
			  }
		  } 
	}
	
	private static final int REFRESH = 1;
	private RelativeLayout mMusicPlayingEmptyPanel;
	private static final int GET_ALBUM_ART = 3;
	private View mRootView;
	private Activity mContext;
	/**
	 * A notice carrying the Integer 1 asks mUiHandler to close the progress dialog, so the
	 * dismissal runs on the handler's thread rather than the notifier's.
	 */
	@Override
	public void update(Observable observable, Object data) {
		int playfrom = (Integer)data;
		if(1 == playfrom){
			mUiHandler.sendEmptyMessage(1);
		}
	}
	
	// 1: playback started, 2: progress dialog timeout
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				dismissProgressDialog();
			}else if(msg.what == 2) {
				dismissProgressDialog();
			}
		};
	};
	
}
