/*
 * Shows the music library in two lists: the top list (mLibraryView, filled by LibraryAdapter)
 * holds local categories and DLNA media servers, and the second list (mCategoryView) shows a
 * chosen category's items, search results or pages of a DLNA browse. Local queries go through
 * LocalMusicQueryUtil and PlaylistManager, and their results come back through callback objects
 * wrapped around mHandler. DLNA browses go through nflcObject.browse, and results come back to
 * browseEnd or browseError while a watcher thread times them out. mCurrentPager records which
 * screen is open and drives back navigation, and mStack holds the DLNA path from device to current
 * container. Picked songs go into PlaylistManager's queue after the current position, and
 * IMusicService is told to play them.
 */
package com.quavorio.hkremote.common.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmc;
import com.talbeza.android.nflc.nflcDmcBrowseEventReceiver;
import com.talbeza.android.nflc.nflcDmcDmsListUpdatedEventReceiver;
import com.talbeza.android.nflc.nflcDms;
import com.talbeza.android.nflc.nflcObject;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.LibraryAdapter;
import com.quavorio.hkremote.common.music.adapter.MusicCategoryAdapter;
import com.quavorio.hkremote.common.music.adapter.MusicSearchAdapter;
import com.quavorio.hkremote.common.music.adapter.MusicSearchResultAdapter;
import com.quavorio.hkremote.common.music.adapter.MusicSongAdapter;
import com.quavorio.hkremote.common.music.adapter.ViewCache;
import com.quavorio.hkremote.common.music.data.AlbumData;
import com.quavorio.hkremote.common.music.data.ArtistData;
import com.quavorio.hkremote.common.music.data.GenreData;
import com.quavorio.hkremote.common.music.dmc.NflcDmcApplication;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.hkremote.common.music.localmusic.LocalMusicUiCallback;
import com.quavorio.hkremote.common.music.playlist.PlaylistData;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.playlist.PlaylistUiCallback;
import com.quavorio.hkremote.common.music.receiver.WifiStateReceiver;
import com.quavorio.hkremote.common.music.search.BaseSearchResult;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.common.music.util.LocaleUtils;
import com.quavorio.hkremote.common.music.util.MusicUtils;
import com.quavorio.hkremote.common.music.util.ProgressDialog;
import com.quavorio.hkremote.common.music.util.Util;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;
import com.quavorio.hkremote.util.DmsUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

/**
 * Implements the DLNA receiver interfaces so the dmc and browsed objects call back into it, and
 * Observer so MusicService.observable can report playback updates; it also listens to its own list
 * clicks and scrolls.
 */
public class MusicLibraryFragment extends Fragment
	implements OnClickListener,nflcDmcDmsListUpdatedEventReceiver ,nflcDmcBrowseEventReceiver, OnScrollListener, Observer {
	/**
	 * Message code handled by mHandler: it dismisses both progress dialogs. update() sends it when
	 * the observable reports 1, and showProgressDialog queues it as a 30-second timeout.
	 */
	protected static final int OK = 1;
	protected static final int NOT_OK = -1;
	/***
	 * The tag.
	 */
	private static final String TAG = "MusicLibraryFragment";
	
	/***
	 * The Constant of library market router.
	 */
	private static final String MARKET_MUSIC_ALBUM_CATEGORY = "https://play.google.com/music/";
	
	/**
	 * True once the last page of the current DLNA container has arrived, or after the progress
	 * dialog is cancelled; it keeps the "more" footer off and stops scroll paging.
	 */
	private boolean isRemoveFooter=false;
	
	
	/**
	 * True when the next browseEnd delivers the first page of a newly opened level, so
	 * selectionIndex restarts from zero instead of keeping the previous page's position.
	 */
	private boolean isOneLoad=false;
	/**
	 * Goes false when wifi is found disabled in onCreateView or clearDms runs; the ON broadcast
	 * reconnects the DMC only while it is false, and onStart reconnects only while it is true.
	 */
	private boolean isWIFI =  true;
	
	/**
	 * Running total of items returned across pages of the current browse, used by browseEnd to
	 * scroll to where the newly appended page joins the old rows.
	 */
	private int selectionIndex=0;
	
	/***
	 * The hosting activity.
	 */
	private BaseActivity mParent;

	private Context mContext;
	
	private View mRootView;
	
	/**
	 * Static screen code: the value passed to onItemViewPager, or 7 to 11 once an artist, album,
	 * playlist, genre or DLNA screen opens; backControlByCurrentPager and refreshView switch on
	 * it, and most back steps return it to 0.
	 */
	public static int mCurrentPager;
	
	
	private LocalMusicQueryUtil mLocalMusicQueryUtil;

	private LocalMusicQueryUtil.Result mLocalMusicQueryResult;
	
	private LibraryAdapter mLibraryAdapter;
	
	/***
	 * The adapter of songs.
	 */
	private MusicSongAdapter mSongAdapter;
	
	/***
	 * The adapter of categories.
	 */
	private MusicCategoryAdapter<?> mCategoryAdapter;
	
	/***
	 * The main view.
	 */
	private ListView mLibraryView;
	
	
	/**
	 * Header row of the DLNA list holding the two "add all" controls; browseEnd inflates it once,
	 * and a click in the main list removes and nulls it so the next browse builds a fresh one.
	 */
	private View mDlnaAddAllView;
	
	private ListView mCategoryView;
	
	/**
	 * Parts of mDlnaAddAllView that get the click listeners and slide animations in browseEnd.
	 */
	private RelativeLayout music_add_all_layout;
	private ImageView  music_add_all;
	
	/**
	 * The device or container most recently opened; browseEnd pushes it onto mStack, and both the
	 * dialog's cancel listener and the timeout handler call browseCancel on it.
	 */
	private nflcObject mObject = null;
	
	/**
	 * True while a browse reloads a level already on mStack (back navigation or paging), so
	 * browseEnd does not push mObject again.
	 */
	private boolean isBackBrowser=false;
	
	/***
	 * The layout of window category.
	 */
	private LinearLayout mCategoryLayout; 
	
	/***
	 * The layout of window category title.
	 */
	private LinearLayout mMusicCategoryTitleLayout; 
	/**
	 * "More" row appended to the DLNA list while pages remain; clicking it requests the next page
	 * through the two-argument browserDevice.
	 */
	private View mFooterView;
	/**
	 * Container whose contents are shown, used for the title; null at a device root, where
	 * browseEnd titles the screen with mDevice's name.
	 */
	private nflcObject mNflcObject;
	/**
	 * Media servers with a non-empty device name, handed to mLibraryAdapter; onItemViewPager
	 * indexes into it by main-list position.
	 */
	private ArrayList<nflcDevice> mListDevices;
	/**
	 * Number of extra pages known to remain for the current browse; zero marks the first page in
	 * browseEnd's last-page test.
	 */
	private int mBrowserCount;
	/**
	 * Items received so far for the current container; it is the start index of the next page
	 * request and is compared with the server's matched count to detect the last page.
	 */
	private int mTotalDmcSong;
	/**
	 * Toggles AppConfig.SHOW_DMS; mLibraryItemClick reads that flag on every click, so its
	 * position mapping changes at once while the adapter built in onCreateView stays as it was.
	 */
	private Button btn;
	
	/***
	 * The Back button.
	 */
	private Button mMusicBack;

	/***
	 * The search button.
	 */
	private ImageButton mSearchButton;
	
	/***
	 * The adapter of music search;
	 */
	private MusicSearchAdapter mSearchAdapter;
	
	/***
	 * The adapter of music search result;
	 */
	private MusicSearchResultAdapter mResultAdapter;
	
	/***
	 * The cancel button.
	 */
	private Button mCancelButton;

	/***
	 * The edit box of search.
	 */
	public EditText mSearchEditText;
	
	/***
	 * The search view.
	 */
	private View mSearchView;
	
	/***
	 * The music library empty panel.
	 */
	private LinearLayout mMusicLibraryEmptyPanel;
	
	/***
	 * The input manager.
	 */
	private InputMethodManager mInputManager;

	/**
	 * Static title view, set by every category callback and by browseEnd to the current container
	 * or device name.
	 */
	public static TextView mCategoryTitle;	
	/***
	 * The array of category title.
	 */
	private String[] mCategorytTitleArray;
	
	
	
	/**
	 * Id read from the clicked category row's ViewCache; kept so refreshView can reload the same
	 * playlist while screen 9 is open.
	 */
	private long mCategoryId;
	
	private PlaylistManager mPlaylistManager;
	private PlaylistManager.Result mPlaylistResult;
	/**
	 * Static, so all instances share the service set through setService; most uses check it for
	 * null first.
	 */
	public static IMusicService sService;
	private ImageButton mPlaylistEdit;
	/**
	 * Static playlist edit mode, toggled by the playlist_edit button and cleared when a playlist
	 * is opened or the user goes back.
	 */
	public static boolean mIsPlaylistEdit;
	
	DialogStyleA dialogStyleA;

	/**
	 * addSongDialog cannot be cancelled by back or touch; it covers the add-all insertion and is
	 * created lazily by showProgressDialog.
	 */
	private void initProgressDialog(){
		addSongDialog = new ProgressDialog(mContext);
		addSongDialog.setCancelable(false);
		addSongDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Shows addSongDialog if hidden and queues message 1 for 30 seconds later, so mHandler closes
	 * it even if the service never reports back.
	 */
	private void showProgressDialog(){
	try{
		if(addSongDialog == null){
			initProgressDialog();
		}
		if(!addSongDialog.isShowing()){
			addSongDialog.show();
		}
		// Each call queues another timeout message; whichever arrives first closes the dialog, and
		// later ones find it already hidden.
		mHandler.sendEmptyMessageDelayed(1, 30*1000);
	}catch(Exception e){e.printStackTrace();}
	}
	
	private void dismissProgressDialog(){
		if(addSongDialog !=null && addSongDialog.isShowing()){
			addSongDialog.dismiss();
		}
	}
	
	/**
	 * Stored in a static field, so the service set here is seen by every instance and by static
	 * callers.
	 */
	public void setService(IMusicService service) {
		MusicLibraryFragment.sService = service;
	}
	
	
	private ProgressDialog addSongDialog;

	
	/**
	 * Created without a Looper, so it runs on the thread that builds the fragment; it is also
	 * passed to the local-query and playlist callback wrappers and returned by getUIHandler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			if(msg.what == OK){
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				dismissProgressDialog();
			}else if(msg.what == 2){
				if(dmc == null)return;
				if (Constant.DEBUG) {
					HarmanLog.d(TAG, "dmsListUpdated()");
				}
				dmsList = dmc.dmsList();
					
				// The music screen is shown when there is at least one server or one local song;
				// large screens call showMusic, small ones showSong.
				if (mContext != null
						&& ((dmsList != null && dmsList.length > 0) || LocalMusicQueryUtil
							.getInstance(mContext).getCountSongs() > 0)) {
					if ((((BaseActivity) mContext).sIsScreenLarge)) {
						((MusicMainActivity) mContext).showMusic();
					} else {
						((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mContext).showSong();
					}
				}
				
				mListDevices = new ArrayList<nflcDevice>();
				// The loop stops at once on a null dmsList and skips null entries and nameless
				// devices: servers A, null and an unnamed B give a list holding only A.
				for(int i=0;dmsList!=null && i<dmsList.length;i++){
					if(dmsList[i] != null && !TextUtils.isEmpty(dmsList[i].deviceName())){
						mListDevices.add(dmsList[i]);
						}
					}
				if(mContext != null){
					// This type-6 adapter over mListObjects is built but not attached; browseEnd
					// attaches its own.
					mCategoryAdapter = new MusicCategoryAdapter<nflcObject>
					(mContext,mListObjects,6);
				
					mLibraryAdapter.setDmsServer(mListDevices);
					mLibraryAdapter.notifyDataSetChanged();
				}
			}
		};

	};
	
	public MusicLibraryFragment() {
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "MusicLibraryFragment()");
		}
	}
	
	/***
	 * The broadcast receiver.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		// Registered in onAttach for five actions and unregistered in onDetach; each branch below
		// handles one action string.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.DEBUG)
				HarmanLog.d(TAG, "mReceiver");
			String action = intent.getAction();
			// Wifi back on: small screens show the song page, the empty panel closes only when
			// there are no local songs, and the DMC is reconnected only if isWIFI had been
			// cleared.
			if(action.equals("com.quavorio.hkremote.common.music.receiver.ON")){
				if (Constant.DEBUG)
					HarmanLog.d(TAG, "show wifi on");
				if (!mParent.sIsScreenLarge) {
					((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mParent).showSong();
				}

				if (LocalMusicQueryUtil.getInstance(mContext).getCountSongs() > 0) {
					if (Constant.DEBUG){
						HarmanLog.d(TAG, "WIFI_STATE_ON");
					}
				} else {
					closeEmpty();
				}
					// A new DMC is opened and reports through dmsListUpdated; an existing one
					// already has its server list, which is read and shown at once.
					if(!isWIFI){
						try {
							if(dmc==null){
								dmc = NflcDmcApplication.newDmc();
							}
							dmc.dmsListUpdatedEventReceiver = MusicLibraryFragment.this;
								
							if(NflcDmcApplication.isNewDmc()){
								dmc.open();
							}else{
								dmsList =  dmc.dmsList();
								updateDmsList();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
						isWIFI = true;
					}
			}else if (action.equals("dlna_open_fail")) {
				// A new failure dialog is made only when none exists or the last one is hidden, so
				// repeated broadcasts leave a single dialog on screen.
				if(dialogStyleA == null || (dialogStyleA != null && !dialogStyleA.isShowing())){
				dialogStyleA = new DialogStyleA(mContext);
				dialogStyleA.setListener(new DialogStyleAClickListener() {
					
					@Override
					public void onOKClick(String value) {
						dialogStyleA.dismiss();
					}
				});
				dialogStyleA.show();
				dialogStyleA.setValue(mContext.getString(R.string.dlna_open_fail));
				}
				
				// A server that cannot be opened also stops playback through the service.
				if (sService != null) {
					try {
						sService.stop();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

			}else if (action.equals("dlna_play_fail")) {

				Toast.makeText(mContext,R.string.dlna_play_fail, Toast.LENGTH_SHORT).show();
				
			}else if (action.equals("com.quavorio.hkremote.common.music.receiver.OFF")) {
				
				
				// Wifi off: with local songs only the servers are dropped; with none the empty
				// panel is shown.
				if (LocalMusicQueryUtil.getInstance(mContext).getCountSongs() > 0) {
					if (Constant.DEBUG){
						HarmanLog.d(TAG, "WIFI_STATE_OFF");
					}
					clearDms();
				}else{
					showEmpty();
				}

			}else if (action.equals("android.intent.action.MY_RECEIVER_UPDATE_UI")) {
				HarmanLog.d(TAG, "onStart()isWIFI"+isWIFI);
				// Returns to the main list, drops the browse path and re-reads the server list
				// from the DMC without opening it.
				mStack = new Stack<Object>();
				mLibraryView.setVisibility(View.VISIBLE);
				mCategoryLayout.setVisibility(View.GONE);
				try{
					dmc = NflcDmcApplication.newDmc();
					dmc.dmsListUpdatedEventReceiver = MusicLibraryFragment.this;
					dmsList = dmc.dmsList();
					updateDmsList();
				}catch(Exception e){e.printStackTrace();}
			}
		}
		
	};

	/***
	 * The string of input searching.
	 */
	private String mInputSearchStr = "";
	
	
	/***
	 * The searching watcher.
	 */
	private TextWatcher mSearchContentWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			if (Constant.DEBUG)
				HarmanLog.d(TAG, "beforeTextChanged()");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (Constant.DEBUG)
				HarmanLog.d(TAG, "onTextChanged()");
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (Constant.DEBUG)
				HarmanLog.d(TAG, "afterTextChanged() >>");
			
			// Searches only when the text really changed; clearing the adapter's local rows first
			// leaves room for searchMusicUICallback to fill the results, and query exceptions are
			// ignored.
			if (!mInputSearchStr.equals(mSearchEditText.getText().toString())) {
				mLibraryAdapter.clearLocal();
				
				mInputSearchStr = mSearchEditText.getText().toString();
				try{
					mLocalMusicQueryUtil.searchMusic(mInputSearchStr);
				}catch(Exception e){}
			}
		}
	};
	
	
	/***
	 * Ignores item clicks for a short time after the view is resumed.
	 */
	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Started on a plain thread by onResume; clears isFromPreClick 800 ms later, and
				// both item click listeners ignore clicks until then.
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isFromPreClick = false;
			
		}
	};
	

	private boolean flag = true; 
	String mConfigRootPath = null;
	/**
	 * Cancellable dialog built in onAttach and shown during queries and browses; onDetach
	 * dismisses it and sets it to null if it was showing.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Starts true so clicks are ignored until mRunnable has run once after resume.
	 */
	private boolean isFromPreClick = true;
	
	/***
	 * The listener of item click in main view.
	 */
	private AdapterView.OnItemClickListener mLibraryItemClick = new AdapterView.OnItemClickListener() {

		// Maps the clicked row to an onItemViewPager index. With SHOW_DMS, row 0 is ignored; with
		// local songs, index = position + 4, so row 1 gives 5, which onItemViewPager turns into
		// server 0; without local songs index = position. Without SHOW_DMS, index = position - 1,
		// so row 1 is "all songs" and row 0 gives -1 and is dropped.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isFromPreClick)return;
			if(AppConfig.SHOW_DMS){
				if(position == 0)
					return;
				
				
				if(mTotalSong > 0){
					mCurrentPager = position - 1 + 5;
				}else{
					mCurrentPager = position ;
				}
			}else{
				mCurrentPager = position - 1 ;
			}
			
			HarmanLog.i("smile", "mLibraryItemClick mStack.size==" + mStack.size());
			HarmanLog.i("smile", mStack.toString());
			if(mCurrentPager<0){
				return ;
			}
			// The DLNA header and footer are detached before any new screen; browseEnd adds them
			// again when a browse finishes.
			if(mDlnaAddAllView != null){
				mCategoryView.removeHeaderView(mDlnaAddAllView);
				mDlnaAddAllView = null;
			}
			mCategoryView.removeFooterView(mFooterView);
			
			onItemViewPager(mCurrentPager);
		}
	};

	
	
	nflcDms mDms = null; 
	private nflcDevice mDevice;
	
	public void haha(View v){
	}
	
	
	/***
	 * The listener of item click in category.
	 */
	private AdapterView.OnItemClickListener mCategoryItemClick = new AdapterView.OnItemClickListener() {

	// Adds the tapped song after the current one and plays it. The row slides left off screen over
	// 500 ms, then fades back. With current position 2 and a queue of 5, the song goes to index 3
	// and the service is moved to position 3 and told to play.
	public void addMusic(View view,int position){
			HarmanLog.i("smile", "mCategoryItemClick addMusic mStack.size==" + mStack.size());
			HarmanLog.i("smile", mStack.toString());
			final MusicData md = (MusicData) mSongAdapter.getItem(position);
				// The caller has just shown the dialog; it is closed here because adding needs no
				// waiting.
				progressDialog.dismiss();
			final LinearLayout music_song_layout=((ViewCache) (view
					.getTag())).getMusicSongLayout();
			((ViewCache) (view
					.getTag())).getMusicAddAllLayout().setBackgroundResource(R.drawable.list44);
			TranslateAnimation ta1 = new TranslateAnimation(0f,
					-view.getWidth()*2, 0f, 0f);
			ta1.setDuration(500);
			music_song_layout.startAnimation(ta1);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					music_song_layout.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.animator.alpha));
				}
			}, 500);
			// Without a service the row still animates but nothing is queued.
			if (sService == null) {
				return;
			}
			// The guard appends instead of inserting when the current position is not inside the
			// queue, such as position 5 in a queue of 5.
			try {
				// insert after the current song
				if(sService.getCurrentPlayPos()<mPlaylistManager.getQueueList().size()){
					mPlaylistManager.addMusicData(sService.getCurrentPlayPos()+1,md);
				}else{
					mPlaylistManager.addMusicData(md);
				}
				setShuffleButton();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (((BaseActivity) mContext).sIsScreenLarge) {
				((MusicMainActivity) mContext).refreshPlaylist();
				((MusicMainActivity) mContext).refreshPlaying();
			}
			// The service calls run on a new thread, after the queue and shuffle state have been
			// updated here.
			new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// automatically play the song after selecting it
					if(sService.getCurrentPlayPos()<mPlaylistManager.getQueueList().size()){
						sService.setCurrentPlayPosition(sService.getCurrentPlayPos()+1);
					}
					sService.setPlaylist(mPlaylistManager.getQueueList());
					sService.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
				
			}).start();
	}
		
		// Dispatches on the kind of adapter now attached to mCategoryView: songs, the DLNA list
		// (wrapped because it has a header or footer), or a local category list.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			if(isFromPreClick)return;
			isBackBrowser = false;
			isBrowseEnd = false;
			
			HarmanLog.i("smile", "mCategoryItemClick onItemClick mStack.size==" + mStack.size());
			HarmanLog.i("smile", mStack.toString());
			
			// Song list (all songs, a category's songs or a playlist): the song is queued and
			// played at once.
			if (parent.getAdapter() instanceof MusicSongAdapter) {
		
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				addMusic(view,position);
			}else if(parent.getAdapter() instanceof HeaderViewListAdapter){
				// The footer is the last visible row; tapping it requests the next page from the
				// current total.
				if(parent.getLastVisiblePosition() == position && view == mFooterView){
					HarmanLog.i(TAG,"browseEnd onItemClick :" + mBrowserCount);
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}
					browserDevice(mDevice,mBrowserCount);
				}else{
					// Row 0 is the add-all header, whose own controls handle taps.
					if(position == 0){
						return;
					}
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}
					// Rows are shifted by one for the header, so row 3 is mListObjects item 2.
					mCurrentPager = 11;
    			int index = position-1;
    			// An index past the end of mListObjects starts the browse watcher and returns
    			// without opening anything.
    			if(index>mListObjects.size()){
    				if(mStack != null){
    					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}		
						new Thread(runnable).start();
    					return ;
    				}
    				if(mStack.size()==2){
    					mStack.pop();
    					Object object=mStack.peek();
    					nflcDevice device=(nflcDevice)object;
    					mNflcObject = null;
    					browserDevice(device);
    				}else if(mStack.size()>2){
    					mStack.pop();
    					nflcObject object=(nflcObject)mStack.peek();
    					mNflcObject=object;
    					mListObjects = new ArrayList<nflcObject>();
						isOneLoad=true;
    					object.browseEventReceiver = MusicLibraryFragment.this;
    					browseDms(object);
							new Thread(runnable).start();
    					HarmanLog.d("sky", "browserDevice 659");
    					
    				}else{
    					mStack = new Stack<Object>();
    					mLibraryView.setVisibility(View.VISIBLE);
    					mCategoryLayout.setVisibility(View.GONE);
    				}
    				return ;
    			}
    			// An empty list or an index at or past its end starts the watcher and stops there,
    			// so a timeout dialog follows unless a browse ends first.
    			if(mListObjects == null || mListObjects.isEmpty() || position<1 || index>= mListObjects.size()){
    				if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}
					new Thread(runnable).start();
    				return ;
    			}
				// A container becomes mObject, so browseEnd pushes it onto mStack; counters and
				// mListObjects are reset so its first page starts a new list.
				final nflcObject object = mListObjects.get(index);
				if(object.isContainer()){
					mObject = object;
					mNflcObject=object;
					object.browseEventReceiver = MusicLibraryFragment.this;
					browseDms(object);
					new Thread(runnable).start();
					HarmanLog.d("sky", "browserDevice 680");
					mTotalDmcSong = 0 ;
					isRemoveFooter=false;
					isOneLoad = true;
					mListObjects = new ArrayList<nflcObject>();
				}else if (object.isMusicTrack()||object.isAudioItem()) {
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}
					view.setBackgroundResource(R.drawable.list44_selecter);
					TranslateAnimation ta1 = new TranslateAnimation(0f,
							-view.getWidth()*2, 0f, 0f);
					ta1.setDuration(500);
					view.startAnimation(ta1);
					addNflcObjectAndPlay(object);
				}
				}
			} else if (parent.getAdapter() instanceof MusicCategoryAdapter) {
				
				// Local category lists: type 1 artist opens screen 7, 2 album 8, 3 playlist 9, 4
				// genre 10, and the songs arrive in getMusicsForCategoryCallback or
				// getMusicsByPlaylistIdCallback.
				mParent.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}
				});
				
				MusicCategoryAdapter adapter = (MusicCategoryAdapter) parent
						.getAdapter();
				// The id comes from the row's ViewCache tag, not from the position, so it stays
				// right whatever order the list was sorted into.
				mCategoryId = ((ViewCache) (view
						.getTag())).getCategoryItemId();
				switch (adapter.getCategoryType()) {
				case 1:
					// artist
					mCurrentPager = 7;
					mCategoryTitle.setText(""+((ArtistData)adapter.getItem(position)).artist);
					mLocalMusicQueryUtil.getMusicsForArtist(mCategoryId);
					break;
				case 2:
					// album
					mCurrentPager = 8;
					mCategoryTitle.setText(""+((AlbumData)adapter.getItem(position)).album);
					HarmanLog.i("ryan","mCategoryId="+mCategoryId);
					mLocalMusicQueryUtil.getMusicsForAlbum(mCategoryId);
					break;
				case 3:
					// playlist
					mCurrentPager = 9;
					mCategoryTitle.setText(""+((PlaylistData)adapter.getItem(position)).playlist);
					mPlaylistManager.getMusicsByPlaylistId((int) mCategoryId);
					mPlaylistEdit.setVisibility(View.GONE);
					mIsPlaylistEdit = false;
					break;
				case 4:
					// genre
					mCurrentPager = 10;
					mCategoryTitle.setText(""+((GenreData)adapter.getItem(position)).genre);
					mLocalMusicQueryUtil.getMusicsForGenre(mCategoryId);
					break;

				// A type-6 adapter over mListObjects has no header here, so the position indexes
				// the list directly.
				default:
					// DLNA objects
					mCurrentPager = 11;
					mObject = mListObjects.get(position);
					if(mObject.isContainer()){
						mNflcObject=mObject;
						mObject.browseEventReceiver=MusicLibraryFragment.this;
						browseDms(mObject);
					}else if (mObject.isAudioItem()) {
						addNflcObjectAndPlay(mObject);
					}
					break;
				}
			}
		}
	};



	/**
	 * MusicData for every object addDevice receives; browseEnd starts a new list on each first
	 * page.
	 */
	private ArrayList<MusicData> mDatas = new ArrayList<MusicData>();
	/**
	 * Index of the last visible DLNA row, set by mOnScrollListener.onScroll and read when
	 * scrolling stops to decide on paging.
	 */
	int lastItemPos=0;
	/**
	 * Scroll position of the DLNA list, saved when scrolling stops and restored after each page.
	 */
	int nflcListPos=0;
	/**
	 * DLNA path: the device at the bottom, then each opened container; back navigation pops it and
	 * re-browses the new top.
	 */
	private Stack<Object> mStack = new Stack<Object>();
	/**
	 * Objects of the current container accumulated across pages; browseEnd keeps only containers,
	 * music tracks and audio items.
	 */
	private ArrayList<nflcObject> mListObjects = new ArrayList<nflcObject>();
	private nflcDevice[] dmsList;
	private nflcDmc dmc;
	

	/**
	 * Binds the fragment to its activity: picks the parent activity, registers query and playlist
	 * callbacks that deliver through mHandler, builds the cancellable progress dialog, counts
	 * local songs and registers the broadcast receiver. onDetach undoes the callbacks, the
	 * receiver and the observer.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onAttach()");
		}
		mContext = activity;
		
		// Both branches cast to a MusicMainActivity; which package's class is used depends on the
		// screen-size flag and on the activity's actual type.
		if(WelcomeActivity.sIsScreenLarge){
			if (mContext instanceof MusicMainActivity) {
				mParent = (MusicMainActivity) mContext;
			} else {
				mParent = (com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mContext;
			}
		}else{
			mParent = (com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mContext;
		}

		mInputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		mLocalMusicQueryUtil = LocalMusicQueryUtil
				.getInstance(mContext);
		
		mLocalMusicQueryResult = new LocalMusicUiCallback<LocalMusicQueryResult>(
				mHandler, new LocalMusicQueryResult());
		
		mLocalMusicQueryUtil.addResultCallback(mLocalMusicQueryResult);

		mPlaylistManager = PlaylistManager.getInstance(mContext);
		mPlaylistResult = new PlaylistUiCallback<PlaylistResult>(mHandler,
				new PlaylistResult());
		mPlaylistManager.addResultCallback(mPlaylistResult);
		
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling stops the current browse; isBrowseEnd stops the 60-second watcher, and
		// isRemoveFooter stops further paging.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mObject!=null){
				mObject.browseCancel();
				}
				isRemoveFooter = true ; 
				isBrowseEnd = true;
			}
		});
		
		// Read once here; onItemViewPager and mLibraryItemClick use it to tell local-category rows
		// from server rows.
		mTotalSong = (int)LocalMusicQueryUtil.getInstance(mParent).getCountSongs();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavorio.hkremote.common.music.receiver.ON");
		intentFilter.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
		intentFilter.addAction("dlna_open_fail");
		intentFilter.addAction("dlna_play_fail");
		intentFilter.addAction("android.intent.action.MY_RECEIVER_UPDATE_UI");
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Rebuilds mListDevices from dmsList with the same filter as message 2, refreshes the main
	 * list and closes the progress dialog.
	 */
	private void updateDmsList() {
		mListDevices = new ArrayList<nflcDevice>();
		for(int i=0;dmsList!=null && i<dmsList.length;i++){
			if(dmsList[i] != null && !TextUtils.isEmpty(dmsList[i].deviceName())){
				mListDevices.add(dmsList[i]);
				}
			}
	
			mCategoryAdapter = new MusicCategoryAdapter<nflcObject>
			(mContext,mListObjects,6);
			mLibraryAdapter.setDmsServer(mListDevices);
			mLibraryAdapter.notifyDataSetChanged();
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			// The current wifi network id is stored in WifiStateReceiver.mLastInfoId only the
			// first time, while it is still null.
			if (WifiStateReceiver.mLastInfoId == null) {
				WifiStateReceiver.mLastInfoId = "" + wm.getConnectionInfo().getNetworkId();
			}
	}



	private int mTotalSong = 0; 
	/**
	 * Inflates the library layout, wires all listeners, shows an empty server list when wifi is
	 * disabled or connects to the DMC otherwise, and starts the refresh_dms handler thread.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onCreateView()");
		}
		

		// Starts on the main screen each time the view is created.
		mRootView = inflater.inflate(R.layout.music_pager_library, null);
		mCurrentPager = 0;
		
		mCategoryLayout = (LinearLayout) mRootView
				.findViewById(R.id.music_category_layout);

		mSearchView = inflater.inflate(R.layout.music_song_search, null);
		
        
		mSearchButton = (ImageButton) mSearchView
				.findViewById(R.id.music_button_search);
		
		mCancelButton = (Button) mSearchView.findViewById(R.id.music_cancel);
		mCancelButton.setOnClickListener(this);
		
		MusicService.observable.addObserver(this);
		
		mSearchEditText = (EditText) mSearchView.findViewById(R.id.music_edit_search);
		mSearchEditText.addTextChangedListener(mSearchContentWatcher);
		mSearchButton.setOnClickListener(this);

		mMusicLibraryEmptyPanel = (LinearLayout) mRootView.findViewById(R.id.music_empty_panel);
		
		// Without SHOW_DMS the search view is handed to LibraryAdapter, which is why
		// mLibraryItemClick then subtracts one for row 0.
		if (AppConfig.SHOW_DMS) {
			mLibraryAdapter = new LibraryAdapter(mContext,null);
		}else{
			mLibraryAdapter = new LibraryAdapter(mContext,mSearchView);
		}
		mLibraryView = (ListView) mRootView.findViewById(R.id.music_library_list);
		btn=(Button) mRootView.findViewById(R.id.music_library_list_btn);
		
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppConfig.SHOW_DMS){
					AppConfig.SHOW_DMS = false;
				}else{
					AppConfig.SHOW_DMS = true;
				}
			}
		});
		mLibraryView.setAdapter(mLibraryAdapter);
		mLibraryView.setOnItemClickListener(mLibraryItemClick);

		mLibraryView.setScrollbarFadingEnabled(true);
		
		mLibraryView.setOnScrollListener(this);
		mCategoryView = (ListView) mRootView
				.findViewById(R.id.music_category_list);
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.bds_music_more, null);
		mCategoryView.setOnItemClickListener(mCategoryItemClick);
		mCategoryView.setScrollbarFadingEnabled(true);
		
		mCategoryView.setOnScrollListener(this);

		mMusicCategoryTitleLayout = (LinearLayout) mRootView
				.findViewById(R.id.music_category_title_layout);
		
		mMusicBack = (Button) mRootView.findViewById(R.id.music_back);
		mMusicBack.setOnClickListener(this);

		mCategorytTitleArray = mContext.getResources().getStringArray(
				R.array.music_local_category);
		mCategoryTitle = (TextView) mRootView.findViewById(R.id.music_category_name);
		mPlaylistEdit = (ImageButton) mRootView.findViewById(R.id.playlist_edit);
		mPlaylistEdit.setOnClickListener(this);
		WifiManager wm = null;
		wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		// With wifi disabled the server list is emptied and isWIFI cleared, so the ON broadcast
		// later reconnects.
		if(wm.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
			mListDevices = new ArrayList<nflcDevice>();
			mStack = new Stack<Object>();
			mLibraryView.setVisibility(View.VISIBLE);
			mCategoryLayout.setVisibility(View.GONE);
			mLibraryAdapter.setDmsServer(mListDevices);
			mLibraryAdapter.notifyDataSetChanged();
			mLibraryView.invalidate();
			isWIFI = false;
		}else{
			try{
				dmc = NflcDmcApplication.newDmc();
				dmc.dmsListUpdatedEventReceiver = MusicLibraryFragment.this;
				// A new DMC is opened and reports its servers through dmsListUpdated; an existing
				// one is asked for its list at once.
				if(NflcDmcApplication.isNewDmc()){
					dmc.open();
				}else{
					dmsList = dmc.dmsList();
					updateDmsList();
				}
			}catch(Exception e){e.printStackTrace();}
		}
			
			// Quits any thread left from an earlier view before starting a new one.
			if(refreshHandlertThread!=null){
				refreshHandlertThread.quit();
			}
			refreshHandlertThread = new HandlerThread("refresh_dms");
			refreshHandlertThread.start();
			refreshHandler = new RefreshHandler(refreshHandlertThread.getLooper());
			// Message 3 is removed in onDestroy along with quitting the thread.
			refreshHandler.sendEmptyMessage(3);
		return mRootView;
	}

	/**
	 * Handler bound to the refresh_dms thread's Looper; messages go to the base class handling.
	 */
	private class RefreshHandler extends Handler {
        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
	
	/**
	 * Reconnects to the DMC on every start while wifi is on, in the same way onCreateView does.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onStart()");
		}
		if(isWIFI){
			HarmanLog.d(TAG, "onStart()isWIFI"+isWIFI);
			try{
				dmc = NflcDmcApplication.newDmc();
				dmc.dmsListUpdatedEventReceiver = MusicLibraryFragment.this;
				if(NflcDmcApplication.isNewDmc()){
					dmc.open();
				}else{
					dmsList = dmc.dmsList();
					updateDmsList();
				}
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Each resume starts a new mRunnable thread to clear isFromPreClick 800 ms later.
	 */
	@Override
	public void onResume() {
		HarmanLog.d("sky", "MusicLibraryFragment.onResume");
		super.onResume();
		new Thread(mRunnable).start();
	}
	
	/**
	 * Removes the callbacks and the observer, closes the dialog and unregisters the receiver;
	 * mContext and mParent become null, which the callbacks check before touching the UI.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onDetach()");
		}
		mLocalMusicQueryUtil.removeResultCallback(mLocalMusicQueryResult);
		mPlaylistManager.removeResultCallback(mPlaylistResult);
		
		// The dialog is set to null only when it was showing; a hidden one stays assigned.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
		mContext.unregisterReceiver(mReceiver);
		mContext = null;
		mParent = null;
		MusicService.observable.deleteObserver(this);
	}
	
	/**
	 * Opens the screen for a main-list index. With local songs, 0 to 4 are all songs, artists,
	 * albums, playlists and genres, and index 6 opens mListDevices.get(1). Without local songs,
	 * index 1 opens server 0 and index 0 opens MARKET_MUSIC_ALBUM_CATEGORY in a viewer.
	 */
	private void onItemViewPager(final int index) {
		isBrowseEnd = false;
		isBackBrowser = false;
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		mMusicCategoryTitleLayout.setVisibility(View.VISIBLE);
		// Local queries answer through LocalMusicQueryResult or PlaylistResult, which close the
		// progress dialog.
		if (mTotalSong > 0) {
			switch (index) {
			case 0:
				// All
				mLocalMusicQueryUtil.getSongsAndHandlerPost();
				break;
			case 1:
				// Artists
				mLocalMusicQueryUtil.getArtists();
				break;
			case 2:
				// Albums
				mLocalMusicQueryUtil.getAlbums();
				break;
			case 3:
				// Playlist
				mPlaylistManager.getPlaylists();
				break;
			case 4:
				// Genre
				mLocalMusicQueryUtil.getGenres();
				break;

			default:
				// DLNA server
				mCurrentPager = 11;
					// Index 5 is the first server: 5 - 4 - 1 = 0.
					mDevice = mListDevices.get(index - 4 - 1);
					HarmanLog.i("smlie", "mStack mDevice==" + mDevice);
					mNflcObject = null;
					mObject = mDevice;
					HarmanLog.i("smlie", "mStack mDevice== eric: " + mDevice);
					browserDevice(mDevice);
				break;
			}
		} else {
			// With no local songs there are no category rows, so index 1 is server 0.
			if(index > 0){
				// DLNA server
				mCurrentPager = 11;
				mDevice = mListDevices.get(index - 1);
				mNflcObject = null;
				mObject = mDevice;
				HarmanLog.i("smlie", "mStack mDevice==2 eric: " + mDevice);
				browserDevice(mDevice);
			}else{
				
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if(mTotalSong == 0 && index == 0){
					Uri uri = Uri.parse(MARKET_MUSIC_ALBUM_CATEGORY);
					Intent in = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(in);
				}
			}
		}
	}

	/**
	 * Copies the list into an array in the same order; a null or empty list gives null, not an
	 * empty array.
	 */
	private nflcObject[] getArray(List<nflcObject> devices) {
		nflcObject[] objects = null;
		if(devices==null ||devices.isEmpty()){
			return objects ; 
		}
		objects = new nflcObject[devices.size()];
		for(int i=0;i<devices.size();i++){
			objects[i] = devices.get(i);
		}
		return objects;
	}
	/**
	 * Queues a DLNA item after the current song and plays it. Unlike addMusic it inserts directly
	 * into the list returned by getQueueList, and it does nothing when there is no service.
	 */
	private void addNflcObjectAndPlay(nflcObject object) {
		final MusicData data = nflcObject2MusicData(object);
		try {
			if (sService != null) {
				setShuffleButton();
				// With current position 1 and a queue of 4, the item goes to index 2 and the
				// background thread moves the service to position 2.
				if(sService.getCurrentPlayPos()<mPlaylistManager.getQueueList().size()){
					mPlaylistManager.getQueueList().add(sService.getCurrentPlayPos()+1, data);
				}else{
					mPlaylistManager.getQueueList().add(data);
				}
				// The playlist and now-playing panels exist only on large screens, so only they
				// are refreshed, on the UI thread.
				if(mParent!=null){
					mParent.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (((BaseActivity) mContext).sIsScreenLarge) {
								((MusicMainActivity) mContext).refreshPlaylist();
								((MusicMainActivity) mContext).refreshPlaying();
							} 
						}
					});
				}
				// Remote calls run on a new thread; a RemoteException there is only printed.
				new Thread() {

					@Override
					public void run() {
						try {
							// automatically play the song after selecting it
							if(sService.getCurrentPlayPos()<mPlaylistManager.getQueueList().size()){
								sService.setCurrentPlayPosition(sService.getCurrentPlayPos()+1);
							}
							sService.setPlaylist(mPlaylistManager.getQueueList());
							sService.play();
						} catch (RemoteException e) {
							e.printStackTrace();
						}

					}

				}.start();

			}

		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Builds a MusicData from a DLNA object's properties: database ids are zero, isDms is 1, and
	 * the path is the resource URI.
	 */
	private MusicData nflcObject2MusicData(nflcObject mObject){
		MusicData data = new MusicData();
		
		data.album_id = 0;

		data.artist_id = 0;
		
		data.detail = "";
	
		data.genre_id = 0;
		
		data.playlist = 0;
		
		data.size = 0; 
		
		data.song_id = 0;
		
		data.path = mObject.propResURI();
		
		data.genre = mObject.propGenre();
		data.isDms = 1;
		data.title=mObject.propTitle();
		data.artist=mObject.propArtist();
		data.album=mObject.propAlbum();
		data.display_name = mObject.propTitle();
		data.album_art = mObject.propAlbumArtURI();
		data.mime_type = mObject.propResMimeType();
		// Duration may be "h:mm:ss.fff" or seconds: "1:02:03.500" splits into 1, 02, 03 and 500,
		// giving 3,600,000 + 120,000 + 3,000 = 3,723,000 ms with the fraction dropped; "245" is
		// one part and gives 245,000 ms.
		String duration =  mObject.propResDuration();
		// duration is "h:mm:ss.fff" or a number of seconds
		String s[] = duration.replace(".", ":").split(":");
		// A part that fails to parse leaves it and every later part at zero; earlier parts keep
		// their values.
		if(s.length>=3){
			int hours = 0;
			int min = 0;
			int sec = 0;
			try {
				hours = Integer.parseInt(s[0]);
				min = Integer.parseInt(s[1]);
				sec = Integer.parseInt(s[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			data.duration = hours*60*60*1000 + min*60*1000 + sec*1000;
		}else{
		
		data.duration = mObject.propResDurationAsInt().intValue();
		data.duration  = data.duration*1000;
		HarmanLog.i("smile", "....data.duration=" +data.duration);
		}
		// Path, genre and isDms are set again with the same values as above.
		data.path = mObject.propResURI();
		
		data.genre = mObject.propGenre();
		data.isDms = 1;
		
		HarmanLog.e(TAG,"-----------> :"+data.path);
		
		return data;
	}
	
	/**
	 * Goes back one screen. isBackBrowser stops browseEnd from pushing a reloaded level. Category
	 * screens reload their parent list, which restores listPos. Screen 11 pops mStack and
	 * re-browses the new top, returning early so the screen code stays 11.
	 */
	private void backControlByCurrentPager() {
		isBackBrowser = true;
		switch (mCurrentPager) {
		// The main list: the DLNA path and the saved scroll position are dropped.
		default:
			// Back to the main library view
			try {
				listPos = 0;
				mStack = new Stack<Object>();
				mLibraryView.setVisibility(View.VISIBLE);
				mCategoryLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Screen 5 restores the saved search result adapter and its scroll position with the title
		// bar hidden.
		case 5:
			// Back to search result list
			mCategoryView.setAdapter(mResultAdapter);
			mCategoryTitle.setText("");
			mCategoryView.setSelection(listPos);
			mMusicCategoryTitleLayout.setVisibility(View.GONE);
			break;
		// Reloading the parent list lets its callback reapply listPos, so the user lands where
		// they left it.
		case 7:
			// Back to artists list
			mLocalMusicQueryUtil.getArtists();
			break;
		case 8:
			// Back to albums list
			mLocalMusicQueryUtil.getAlbums();
			break;
		case 9:
			// Back to playlist list
			mPlaylistManager.getPlaylists();
			break;
		case 10:
			// Back to genres list
			mLocalMusicQueryUtil.getGenres();
			break;
		// With [device, folderA, folderB] the pop leaves folderA on top, which is browsed again
		// from its start; with [device, folderA] the device is browsed; with one entry or none the
		// main list returns.
		case 11:
			// Back one level in the DLNA browse stack
			HarmanLog.i("smile", "mStack.size==" + mStack.size());
			HarmanLog.i("smile", mStack.toString());
			isRemoveFooter=false;
			// When two levels remain the new top is usually the device, but an object is also
			// handled in case the stack's bottom is a container.
			if (mStack.size() == 2) {
				mStack.pop();
				Object object=mStack.peek();
				if(object instanceof nflcDevice){
					HarmanLog.i("smile", "........mStack.size==" + mStack.size());
					HarmanLog.i("smile", mStack.toString());
				nflcDevice device = (nflcDevice) mStack.peek();
					mNflcObject = null ; 
					// Back stays disabled until browseEnd or browseError enables it, so a second
					// press cannot pop during a browse.
					mMusicBack.setEnabled(false);
					browserDevice(device);
				}else if(object instanceof nflcObject){
					HarmanLog.i("smile", "222........mStack.size==" + mStack.size());
					HarmanLog.i("smile", mStack.toString());
					nflcObject obj = (nflcObject) object;
					mNflcObject = obj;
					mListObjects = new ArrayList<nflcObject>();
					mTotalDmcSong = 0;
					mBrowserCount = 0;
					obj.browseEventReceiver = MusicLibraryFragment.this;
					mMusicBack.setEnabled(false);
					browseDms(obj);
					isOneLoad = true;
				}
				return;
			} else if (mStack.size() > 2) {
				mStack.pop();
				Object object = mStack.peek();
				nflcObject obj = (nflcObject) object;
				mNflcObject = obj;
				mListObjects = new ArrayList<nflcObject>();
				mTotalDmcSong = 0;
				mBrowserCount = 0;
				obj.browseEventReceiver = MusicLibraryFragment.this;
				browseDms(obj);
				isOneLoad = true;
				return;
			} else {
				mStack = new Stack<Object>();
				mLibraryView.setVisibility(View.VISIBLE);
				mCategoryLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Reached only by non-DLNA screens or when the DLNA path is gone.
		mCurrentPager = 0;
		mIsPlaylistEdit = false;
		mPlaylistEdit.setVisibility(View.GONE);
	}

	/**
	 * Handles the back, search, cancel and playlist-edit buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_back:
			backControlByCurrentPager();
			break;
		// Opening search removes the DLNA header so results can fill mCategoryView.
		case R.id.music_button_search:
			mSearchEditText.setVisibility(View.VISIBLE);
			mSearchEditText.requestFocus();
			mInputManager.showSoftInput(mSearchEditText, 0);
			if(mDlnaAddAllView != null){
				mCategoryView.removeHeaderView(mDlnaAddAllView);
			}
			
			mCancelButton.setVisibility(View.VISIBLE);
			mSearchButton.setVisibility(View.GONE);
			break;
			
		// Cancel hides the keyboard and returns to the main list.
		case R.id.music_cancel:
			mInputManager.hideSoftInputFromWindow(
					mSearchEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			
			mSearchButton.setVisibility(View.VISIBLE);
			mLibraryView.setVisibility(View.VISIBLE);
			// setText fires afterTextChanged, and since the text differs from the last search, an
			// empty search runs.
			mSearchEditText.setText("");
			mSearchEditText.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
			mCategoryLayout.setVisibility(View.GONE);
			break;
		// Toggles playlist edit mode and reloads the playlist list so the adapter redraws its rows
		// in the new mode.
		case R.id.playlist_edit:
			if(!mIsPlaylistEdit){
				mIsPlaylistEdit = true;
				mPlaylistEdit.setImageResource(R.drawable.button_edit_enable_s1);
				
			}else{
				mIsPlaylistEdit = false;
				mPlaylistEdit.setImageResource(R.drawable.button_edit_disable_s1);
				
			}
			mPlaylistManager.getPlaylists();
			mCategoryAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Public refresh for playlist screens: reloads the playlist list on screen 3 and the open
	 * playlist's songs on screen 9; before onAttach it returns at once.
	 */
	public void refreshView(){
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "refreshView()");
		}
		
		if(mPlaylistManager == null)
			return;
		if(mCurrentPager == 3){
			mPlaylistManager.getPlaylists();
		}else if(mCurrentPager == 9){
			mPlaylistManager.getMusicsByPlaylistId((int)mCategoryId);
		}
	}
	
	/**
	 * Playlist results, delivered through PlaylistUiCallback with mHandler.
	 */
	private class PlaylistResult extends PlaylistManager.Result{
		@Override
		public void getPlaylistsCallback(List<PlaylistData> playlistList) {

			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getPlaylistsCallback()");
			}

			// ABC sort
			if(playlistList != null && playlistList.size()>0)
			Collections.sort(playlistList, new Comparator<PlaylistData>() {
				// Sorted by MusicUtils.getAlpha of each name's locale sort key; a null or empty
				// list is shown unsorted.
				@Override
				public int compare(PlaylistData lhs, PlaylistData rhs) {
					return MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.playlist,
							3)).compareTo(
							MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(rhs.playlist, 3)));
				}
			});
			
			// Shows the playlist list, restoring listPos and the edit button's icon for the
			// current mode.
			mCategoryLayout.setVisibility(View.VISIBLE);
			mCategoryTitle.setText(mCategorytTitleArray[3]);
			mPlaylistEdit.setVisibility(View.VISIBLE);
			mCategoryAdapter = new MusicCategoryAdapter<PlaylistData>(
					mContext, playlistList, 3);
			mCategoryView.setAdapter(mCategoryAdapter);
			mCategoryView.setSelection(listPos);
			mLibraryView.setVisibility(View.GONE);
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(mIsPlaylistEdit){
				mPlaylistEdit.setImageResource(R.drawable.button_edit_enable_s1);
			}else{
				mPlaylistEdit.setImageResource(R.drawable.button_edit_disable_s1);
			}
		}

		@Override
		public void getMusicsByPlaylistIdCallback(List<MusicData> lists, int categoryId) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getMusicsByPlaylistIdCallback()");
			}
			mCategoryLayout.setVisibility(View.VISIBLE);
			// Playlist mode 1 and no alpha indexing set the song adapter up for a playlist's
			// songs.
			mSongAdapter = new MusicSongAdapter(mContext,lists);
			mSongAdapter.setPLAYLIST_MODE(1);
			mSongAdapter.setAlpha(false);
			mCategoryView.setAdapter(mSongAdapter);
			mLibraryView.setVisibility(View.GONE);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		/**
		 * Only redraws the current adapter; the deleted playlist's list is not re-queried here.
		 */
		@Override
		public void deletePlaylistCallback() {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getMusicsByPlaylistIdCallback()");
			}
			
			if(mCategoryAdapter!=null)
				mCategoryAdapter.notifyDataSetChanged();
			
			mCategoryView.invalidate();
		}
	}

	private class LocalMusicQueryResult extends LocalMusicQueryUtil.Result {
		/**
		 * Sorts all songs by title on a worker thread, then attaches them on the UI thread; after
		 * detach it returns before building the adapter.
		 */
		@Override
		public void getSongsCallback(final List<MusicData> musiclist) {
			
			
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getSongsCallback()");
			}

			// The sort runs in doInBackground so long song lists do not block the UI;
			// onPostExecute shows the result.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					if(musiclist != null && musiclist.size() > 0)
					Collections.sort(musiclist, new Comparator<MusicData>() {
						@Override
						public int compare(MusicData lhs, MusicData rhs) {
							return MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.title,
									3)).compareTo(
									MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(rhs.title,
									3)));
						}
					});
					
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					mCategoryLayout.setVisibility(View.VISIBLE);
					mCategoryTitle.setText(mCategorytTitleArray[0]);
					// After onDetach mContext is null, so the adapter is not built.
					if(mContext==null){
						return; 
					}
					mSongAdapter = new MusicSongAdapter(mContext,musiclist);
					mCategoryView.setAdapter(mSongAdapter);
					mLibraryView.setVisibility(View.GONE);
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					
					super.onPostExecute(result);
				}
				
			}.execute();
			
		}

		@Override
		public void getArtistsCallback(List<ArtistData> lists) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getArtistsCallback()");
			}

			mCategoryLayout.setVisibility(View.VISIBLE);
			mCategoryTitle.setText(mCategorytTitleArray[1]);
			// Artists are shown in the order the query returned them; no sort is done here.
			mCategoryAdapter = new MusicCategoryAdapter<ArtistData>(
					mContext, lists, 1);
			mCategoryView.setAdapter(mCategoryAdapter);
			mCategoryView.setSelection(listPos);
			mLibraryView.setVisibility(View.GONE);
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		@Override
		public void getAlbumsCallback(List<AlbumData> lists) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getAlbumsCallback()");
			}
			mCategoryLayout.setVisibility(View.VISIBLE);
			mCategoryTitle.setText(mCategorytTitleArray[2]);
			
			// ABC sort only
			if(lists != null && lists.size() > 0)
			Collections.sort(lists, new Comparator<AlbumData>() {
				// Albums are sorted by the alpha key of their names before display.
				@Override
				public int compare(AlbumData lhs, AlbumData rhs) {
					return MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.album,
							3)).compareTo(
							MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(rhs.album,
									3)));
				}
			});
			mCategoryAdapter = new MusicCategoryAdapter<AlbumData>(
					mContext, lists, 2);
			mCategoryView.setAdapter(mCategoryAdapter);
			mCategoryView.setSelection(listPos);
			mLibraryView.setVisibility(View.GONE);
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		/**
		 * Genres get the same name sort as albums.
		 */
		@Override
		public void getGenresCallback(List<GenreData> lists) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getGenresCallback()");
			}
			mCategoryLayout.setVisibility(View.VISIBLE);
			mCategoryTitle.setText(mCategorytTitleArray[4]);
			
			// ABC sort only
			if(lists != null && lists.size() > 0)
			Collections.sort(lists, new Comparator<GenreData>() {
				@Override
				public int compare(GenreData lhs, GenreData rhs) {
					return MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.genre,
							3)).compareTo(
							MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(rhs.genre,
									3)));
				}
			});
			
			mCategoryAdapter = new MusicCategoryAdapter<GenreData>(
					mContext, lists, 4);
			mCategoryView.setAdapter(mCategoryAdapter);
			mCategoryView.setSelection(listPos);
			mLibraryView.setVisibility(View.GONE);
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}

		}

		/**
		 * Songs of an artist, album or genre, sorted by title off the UI thread; the title was
		 * already set by the click.
		 */
		@Override
		public void getMusicsForCategoryCallback(final List<MusicData> musiclist, final long categoryId) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getMusicsForArtistCallback()");
			}
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					if(musiclist != null && musiclist.size() > 0)
					Collections.sort(musiclist, new Comparator<MusicData>() {
						@Override
						public int compare(MusicData lhs, MusicData rhs) {
							return MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.title,
									3)).compareTo(
									MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(rhs.title,
									3)));
						}
					});
					
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					mCategoryLayout.setVisibility(View.VISIBLE);
					mMusicCategoryTitleLayout.setVisibility(View.VISIBLE);
					mSongAdapter = new MusicSongAdapter(mContext,musiclist);
					mCategoryView.setAdapter(mSongAdapter);
					HarmanLog.i("ryan","categoryId="+categoryId);
					mLibraryView.setVisibility(View.GONE);
					
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					
					super.onPostExecute(result);
				}
				
			}.execute();
			
		}

		@Override
		public void getMusicBySongIdCallback(MusicData musicData) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "getMusicBySongIdCallback()");
			}
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		/**
		 * Search suggestions replace the category list, and the title bar is hidden while they
		 * show.
		 */
		@Override
		public void searchMusicUICallback(List<BaseSearchResult> baseSearchResultList) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "searchMusicUICallback()");
			}
			mCategoryLayout.setVisibility(View.VISIBLE);
			mSearchAdapter = new MusicSearchAdapter(baseSearchResultList, mSearchView);
			mCategoryView.setAdapter(mSearchAdapter);
			mLibraryView.setVisibility(View.GONE);
			
			mMusicCategoryTitleLayout.setVisibility(View.GONE);
		}

		/**
		 * Full search results, grouped by key into the map; the adapter is kept for back from
		 * screen 5.
		 */
		@Override
		public void searchMusicResultUICallback(Map<String, List<MusicData>> searchMusicResultMap) {
			mCategoryLayout.setVisibility(View.VISIBLE);
			mResultAdapter = new MusicSearchResultAdapter(searchMusicResultMap, mContext, mSearchView);
			mCategoryView.setAdapter(mResultAdapter);
			mLibraryView.setVisibility(View.GONE);
			
			mMusicCategoryTitleLayout.setVisibility(View.GONE);
			mLibraryAdapter.resetLocal();
		}

		/**
		 * No results: search closes and the main list returns.
		 */
		@Override
		public void searchMusicResultNoDataUICallback() {
			mSearchButton.setVisibility(View.VISIBLE);
			mLibraryView.setVisibility(View.VISIBLE);
			mSearchEditText.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
			mCategoryLayout.setVisibility(View.GONE);
			mLibraryAdapter.resetLocal();
		}
	}

	/***
	 * Returns the handler of the UI thread.
	 */
	@Override
	public Handler getUIHandler(){
		// Supplies mHandler to a supertype that asks for the UI handler.
		return mHandler;
	}
	/**
	 * Called by the dmc when its server list changes; ignored after detach; shows the music screen
	 * if anything is available and refreshes the server list.
	 */
	@Override
	public void dmsListUpdated() {
		if(Constant.DEBUG){
			HarmanLog.d(TAG,"dmsListUpdated()");
		}
		if (mContext == null) {
			return;
		}
		dmsList = dmc.dmsList();
		
		if ((dmsList != null && dmsList.length > 0) || LocalMusicQueryUtil
					.getInstance(mContext).getCountSongs() > 0) {
			if ((((BaseActivity) mContext).sIsScreenLarge)) {
				((MusicMainActivity) mContext).showMusic();
			} else {
				((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mContext).showSong();
			}
		}
		
		updateDmsList();
		HarmanLog.e(TAG, ".............");
	}
	/***
	 * Waits up to 60 seconds for a browse to end, then reports a failure.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			HarmanLog.d("sky","isBrowseEnd = " + isBrowseEnd);
			// Polls isBrowseEnd every 100 ms for 600 rounds, about 60 seconds; if no browse ends
			// by then, handler cancels it and reports the failure.
			for (int i = 0; i < 600; i++) {
				if (isBrowseEnd) {
					return;
				}
				HarmanLog.d("sky", "count = "+i);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Cleared when a browse starts; set by browseEnd, browseError, a -4 browse result or a cancel,
	 * each of which stops the watcher.
	 */
	private boolean isBrowseEnd = false;
	
	/**
	 * Opens a device's root: the watcher starts first, then the browse; the counters and list are
	 * reset so browseEnd builds a new first page.
	 */
	private void browserDevice(nflcDevice device){
		new Thread(runnable).start();
		HarmanLog.d("sky","browserDevice 1143");
		device.browseEventReceiver=this;
		
		browseDms(device);
		mBrowserCount = 0 ;
		mTotalDmcSong = 0 ;
		mListObjects = new ArrayList<nflcObject>();
		isRemoveFooter=false;
		isOneLoad = true;
		mSongAdapter = new MusicSongAdapter(mContext, null);
		
		
	}
	
	/**
	 * Unlike the one-argument form, this leaves mListObjects, mTotalDmcSong and mBrowserCount as
	 * they are, so browseEnd appends the next page, browsed from mTotalDmcSong in the device or
	 * the container on top of the stack, as the scroll paging does. mBrowCount is only logged.
	 */
	private void browserDevice(nflcDevice device, int mBrowCount){
		HarmanLog.d("sky","browserDevice 1160");
		new Thread(runnable).start();
		device.browseEventReceiver=this;
		HarmanLog.i(TAG,"browseEnd seach :" + mBrowCount * 30);
		
		// If 25 items have arrived so far, the next page is requested from index 25 of the top of
		// mStack, or of the device when the stack is empty.
		browseDms(mStack.isEmpty() ? device : (nflcObject) mStack.peek(), mTotalDmcSong);
	}
	
	@Override
	public void childCountEnd(final int matched) {
	}
	/**
	 * Receives each browsed page. It pushes mObject onto mStack for forward browses, updates the
	 * paging totals, appends playable items and containers to mListObjects, then rebuilds the DLNA
	 * list with its header, footer, title and scroll position.
	 */
	@Override
	public void browseEnd(nflcObject[] objects, int matched, int returned) {
		
		mMusicBack.setEnabled(true);
		isBrowseEnd = true;
		// Forward browses push the opened level once; contains() stops a duplicate when the same
		// object is opened again.
		if (!isBackBrowser) {
			if (!mStack.contains(mObject)) {
				mStack.push(mObject);
			}
		}
		HarmanLog.e("jake","browseEnd------------>"+"matched = "+matched+"  returned"+returned);
		// mTotalDmcSong counts items across pages for the next start index.
		mTotalDmcSong = mTotalDmcSong + returned ;
		HarmanLog.i(TAG,"browseEnd nflcObject " + objects.length + " matched: " + matched + " returned:" + returned+" mTotalDmcSong:"+mTotalDmcSong);
		// Example with matched 75: a first page of 30 sets mBrowserCount to 1; a second page of 30
		// brings the total to 60 and mBrowserCount to 2; a third of 15 reaches 75 and marks the
		// last page.
		if((mBrowserCount != 0) && (returned != matched)){
			if( mTotalDmcSong == matched){
	    		isRemoveFooter=true;
			}else{
				mBrowserCount++;
			}
		}else{
			// First page: it is the last one when it returned everything matched.
			mDatas = new ArrayList<MusicData>();
			if(returned==matched){
	    		isRemoveFooter=true;
			}else{
				mBrowserCount++;
			}
		}
    	
		// Only containers, music tracks and audio items are listed; other objects are dropped.
		if(objects.length > 0){
		for(int i=0;i<objects.length;i++) {
			if(objects[i].isContainer() || objects[i].isMusicTrack() || objects[i].isAudioItem()) {
				mListObjects.add(objects[i]);
			}
		}
		}
		// The header is built once for as long as mDlnaAddAllView stays set; it is nulled when a
		// main-list item is picked.
		if(mDlnaAddAllView == null && mContext != null){
			mDlnaAddAllView = LayoutInflater.from(mContext).inflate(R.layout.bds_add_all,
					null);
			music_add_all_layout = (RelativeLayout) mDlnaAddAllView.findViewById(R.id.music_add_all_layout);
			music_add_all = (ImageView) mDlnaAddAllView.findViewById(R.id.music_add_all);
			
			// ListView on older platform versions only accepts a header before an adapter is set,
			// so the adapter is removed first.
			mCategoryView.setAdapter(null);
		
			mCategoryView.addHeaderView(mDlnaAddAllView);
			HarmanLog.e("jake", "add header view");
			// Add-all row: after a 500 ms slide, playable items are converted on a worker thread
			// and inserted after the current song while addSongDialog shows.
			music_add_all_layout.setOnClickListener(new OnClickListener() {

				@Override
			public void onClick(final View v) {
					music_add_all_layout.setBackgroundResource(R.drawable.list44_selecter);
					TranslateAnimation ta1 = new TranslateAnimation(0f,
							-music_add_all_layout.getWidth()*2, 0f, 0f);
					ta1.setDuration(500);
					music_add_all_layout.startAnimation(ta1);
					
					// The delay lets the slide finish before the row fades back and work starts.
					v.postDelayed(new Runnable() {

						public void run() {
						
							music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.animator.alpha));
							if (sService != null) {
								final ArrayList<MusicData> musicDatas = new ArrayList<MusicData>();
								new AsyncTask<Void, Void, Void>() {

									@Override
									protected Void doInBackground(Void... params) {
									
										// Conversion reads mListObjects as it stands when the task
										// runs.
										for(int i=0;i<mListObjects.size();i++) {
										nflcObject object = mListObjects.get(i);
										if(object.isMusicTrack() || object.isAudioItem()) {
											MusicData data = nflcObject2MusicData(object);
											musicDatas.add(data);
										}
										}
										return null;
									}

								@Override
								protected void onPostExecute(Void result) {
									try{
										int listSize = musicDatas.size();
										// Nothing is queued and no dialog shows when the list
										// holds no playable items.
										if(listSize != 0){
										showProgressDialog();
										// insert in reverse order so the songs follow the current one in list order
										for(int index=0;index < listSize;index++){
											// Inserting from the end at one index keeps list
											// order: with current position 2 and songs A, B, C, C
											// goes to 3, then B to 3, then A to 3, leaving A, B, C
											// at 3, 4, 5.
											MusicData md = musicDatas.get(listSize-index-1);
											
											if(sService.getCurrentPlayPos()<PlaylistManager.getInstance(mContext)
													.getQueueList().size()){
												PlaylistManager.getInstance(mContext)
												.addMusicData(sService.getCurrentPlayPos()+1,md);
											}else{
												PlaylistManager.getInstance(mContext)
												.addMusicData(md);
											}
										}
										
										if (mParent.sIsScreenLarge) {
											((MusicMainActivity) mParent).refreshPlaylist();
											((MusicMainActivity) mParent).refreshPlaying();
										} 
		
										if (sService != null) {

											setShuffleButton();
											new Thread() {

												@Override
												public void run() {
													try {
														// An empty service playlist starts from its current
														// position; otherwise the service moves one ahead to
														// the first inserted song.
														if(sService.getPlaylist().size() == 0){
															sService.setPlaylist(PlaylistManager.getInstance(mContext)
																	.getQueueList());
															sService.play();
														}else{
															sService.setPlaylist(PlaylistManager.getInstance(mContext)
																	.getQueueList());
															sService.setCurrentPlayPosition(sService.getCurrentPlayPos()+1);
															sService.play();
														}
													} catch (RemoteException e) {
														e.printStackTrace();
													}

												}

											}.start();

										}
										}
									super.onPostExecute(result);
									}catch(RemoteException e){e.printStackTrace();}
								}

								}.execute();
							}
						
							
							music_add_all_layout
							.setBackgroundResource(R.drawable.list44);
						}
					}, 500);
					
				}
			});
		
		// The add icon appends every playable item to the end of the queue with no progress
		// dialog, and starts playback only if the service playlist was empty.
		music_add_all.setOnClickListener(new OnClickListener() {
			@Override
		public void onClick(final View v) {
				TranslateAnimation ta1 = new TranslateAnimation(0f,
						-music_add_all_layout.getWidth()*2, 0f, 0f);
				ta1.setDuration(500);
				music_add_all_layout.startAnimation(ta1);
				music_add_all.setImageResource(R.drawable.button_add_song_white);
				v.postDelayed(new Runnable() {
					public void run() {
						music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.animator.alpha));
						music_add_all.setImageResource(R.drawable.button_add_song_s1);
					}
				}, 500);
				// Tracks whether anything was added, so the service is only touched when at least
				// one song was queued.
				boolean isSuccess =  false; 
				for(int i=0;i<mListObjects.size();i++) {
					nflcObject object = mListObjects.get(i);
					if(object.isMusicTrack() || object.isAudioItem()) {
						
						MusicData data = nflcObject2MusicData(object);
						PlaylistManager.getInstance(mContext).addMusicData(data);
						isSuccess = true;
					}
					}
				if (mParent.sIsScreenLarge) {
					((MusicMainActivity) mParent).refreshPlaylist();
					((MusicMainActivity) mParent).refreshPlaying();
				} 
					if (isSuccess) {
					new Thread() {

						@Override
						public void run() {
							try {
								if (sService != null) {

									setShuffleButton();
									if(sService.getPlaylist().size() == 0){
										sService.setPlaylist(PlaylistManager.getInstance(mContext)
												.getQueueList());
										sService.play();
									}else{
										sService.setPlaylist(PlaylistManager.getInstance(mContext)
												.getQueueList());
									}
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}

						}

					}.start();
					
				}
			
			}
		});
		}
		
		mCategoryLayout.setVisibility(View.VISIBLE);
		// More pages to come: the "more" row ends the list until the last page is in.
		if(!isRemoveFooter&&(mCategoryView.getFooterViewsCount()==0)){
			mCategoryView.addFooterView(mFooterView);
		}
		// The adapter is rebuilt over the whole accumulated list on every page.
		mCategoryAdapter = new MusicCategoryAdapter<nflcObject>
		(mContext,mListObjects,6);
		mCategoryView.setAdapter(mCategoryAdapter);
		HarmanLog.i("ryan", "nflcListPos="+nflcListPos);
		mCategoryView.setSelection(nflcListPos);
		mCategoryView.setOnScrollListener(mOnScrollListener);
		// selectionIndex restarts on a first page; later pages scroll to the row equal to the
		// count before this page. After pages of 30 and 30 it selects row 30, clamped to the last
		// row when past the adapter's end.
		if(isOneLoad)selectionIndex=0;
		selectionIndex=selectionIndex+returned;
		if(!isOneLoad){
			if(selectionIndex-returned>mCategoryAdapter.getCount()){
				mCategoryView.setSelection(mCategoryAdapter.getCount()-1);
			}else{
				mCategoryView.setSelection(selectionIndex-returned);
			}
		}
		
		isOneLoad=false;
			
		mLibraryView.setVisibility(View.GONE);
		
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		// Registers the raw page, including objects filtered out above, with NflcUtil and the URI
		// map.
		addDevice(objects);
		
		// At a device root mNflcObject is null, so the device's name is the title.
		if(mNflcObject != null) {
			
			mCategoryTitle.setText(mNflcObject.propTitle());
		} else {
			mCategoryTitle.setText(mDevice.deviceName());
		}
		
		// The footer comes off once the last page is in.
		if(isRemoveFooter&&(mCategoryView.getFooterViewsCount()>0)){
			mCategoryView.removeFooterView(mFooterView);
		}
		mLibraryView.setVisibility(View.GONE);
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Hands the page to NflcUtil, adds a MusicData for each object to mDatas and registers each
	 * object by its resource URI.
	 */
	private void addDevice(nflcObject[] objects) {
		NflcUtil.setNflcObjectList(objects);
		for (nflcObject mObject : objects) {
			MusicData data = new MusicData();
			
			data.title=mObject.propTitle();
			data.artist=mObject.propArtist();
			data.album_art = mObject.propAlbumArtURI();
			data.mime_type = mObject.propResMimeType();
			data.path = mObject.propResURI();
			data.genre = mObject.propGenre();
			data.isDms = 1;
			mDatas.add(data);
			
			addNflcObject(mObject);
		}
	}
	
	/**
	 * Static; the first object seen for a URI is kept, and later ones with the same URI are
	 * ignored.
	 */
	public static void addNflcObject(final nflcObject obj) {
		if (!Constant.mHashMap.containsKey(obj.propResURI())) {
			Constant.mHashMap.put(obj.propResURI(), obj);
		}
	}

	/**
	 * Stops the watcher and closes the dialog; if the activity is attached, a failure dialog
	 * returns to the main list and drops the DLNA path on OK.
	 */
	@Override
	public void browseError() {
		HarmanLog.e(TAG,"-------------> DLNA  browseError:");
		
		mMusicBack.setEnabled(true);
		isBrowseEnd = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (getActivity() != null) {
			final DialogStyleA dialog = new DialogStyleA(getActivity());
			dialog.show();
			dialog.setValue("Connection fail.");
			dialog.setListener(new DialogStyleAClickListener() {

				@Override
				public void onOKClick(String value) {
					dialog.dismiss();
					mStack = new Stack<Object>();
					mLibraryView.setVisibility(View.VISIBLE);
					mCategoryLayout.setVisibility(View.GONE);
				}
			});
		}
		
	}
	
	/**
	 * Turns shuffle off on the service before songs are inserted; does nothing without a service
	 * and passes on a RemoteException.
	 */
	private void setShuffleButton() throws RemoteException {
		if (sService == null) {
			return;
		}

		sService.setShuffleMode(0);

		// Large screens are told through a broadcast; small screens update the playlist fragment's
		// button on the UI thread.
		if (mParent.sIsScreenLarge) {
			Intent intent = new Intent(
					"com.android.music.ui.shufflenormal");
			mContext.sendBroadcast(intent);
		} else {
			final BaseActivity parent = mParent;
			parent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) parent).mPlaylistFragment.setShuffleButtonImage();
				}
			});
		}
	}
	
	/**
	 * Small screens show the empty panel and the activity's no-song, no-server page; large screens
	 * hide the music screen.
	 */
	private void showEmpty() {
		if (!mParent.sIsScreenLarge) {
			mMusicLibraryEmptyPanel.setVisibility(View.VISIBLE);
			mLibraryView.setVisibility(View.GONE);
			((com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity) mParent).showEmptyNoSongNoServer();
		}else{
			((MusicMainActivity) mParent).hideMusic();
		}
	}
	
	private void closeEmpty() {
		mLibraryView.setVisibility(View.VISIBLE);
		mMusicLibraryEmptyPanel.setVisibility(View.GONE);
	}
	
	/**
	 * Drops every server and the DLNA path and shows the main list; each view is null-checked so
	 * it can run before the view exists.
	 */
	private void clearDms(){
		dmsList=null;
		if(mListDevices != null)
			mListDevices.clear();
		mListDevices = new ArrayList<nflcDevice>();
		mStack = new Stack<Object>();
		if(mLibraryView!=null) {
			mLibraryView.setVisibility(View.VISIBLE);
			mLibraryView.invalidate();
		}
		if(mCategoryLayout!=null)
			mCategoryLayout.setVisibility(View.GONE);
		
		if(mLibraryAdapter != null) {
			mLibraryAdapter.setDmsServer(mListDevices);
			mLibraryAdapter.notifyDataSetChanged();
		}
		// Clearing isWIFI makes the next ON broadcast reconnect the DMC.
		isWIFI = false;
	}
	
	/**
	 * Saved scroll row of category lists, applied by the category callbacks and by back to search
	 * results.
	 */
	private int listPos=0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Listens on mLibraryView and at first on mCategoryView; browseEnd replaces the latter with
	 * mOnScrollListener.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			HarmanLog.i("ryan","listPos="+mCategoryView.getFirstVisiblePosition()+",last="+mCategoryView.getLastVisiblePosition()+",scr="+mCategoryView.getScrollY());
			// Any first row other than 0 is saved one further on: first visible row 4 saves 5.
			if(mCategoryView.getFirstVisiblePosition()!=0){
				listPos=mCategoryView.getFirstVisiblePosition()+1;
			}else{
				listPos=mCategoryView.getFirstVisiblePosition();
			}
		}else if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			// Touch scrolling hides the search keyboard.
			Util.hideSoftInput(mSearchView);
		}
	}
	
	/**
	 * Reads friendlyName from dms_upload.xml under the config root; if the file cannot be read or
	 * has no such value, the bundled raw copy is read instead.
	 */
	private String getFriendlyNameFromConfig() {

		// The root directory is chosen with 1 when external storage is mounted and 0 otherwise.
		mConfigRootPath = DmsUtil.getDmsConfigRootDir(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0 ,mContext);
		String name = null;
		InputStream in;
		try {
			in = new FileInputStream(mConfigRootPath + "/dms_upload.xml");
			name = DmsUtil.readValueFromXML("friendlyName", in);
			in.close();
		} catch (IOException e) {
		}

		// A null name from the file falls back to the bundled resource as well.
		if (name == null) {
			in = getResources().openRawResource(R.raw.dms_upload);
			name = DmsUtil.readValueFromXML("friendlyName", in);
		}
		return name;
	}
	
	/**
	 * Prepares a local media server directory under rootPath and builds an nflcDms over it.
	 * access_conf.xml is copied on every call; the other XML files are copied only when missing.
	 * It returns null at the first copy or directory that fails.
	 */
	private nflcDms getDmsInstance(String rootPath) {

		Log.i(TAG, "=====root path == " + rootPath);
		if(rootPath == null){
			Log.i(TAG,"Not able to create dms directory in storage");
			return null;
		}
		
		//copy access_conf.xml file
		if(DmsUtil.moveFile(mContext,R.raw.access_conf, rootPath, "access_conf.xml") == null){
			Log.i(TAG,"Not able to move access_conf.xml directory in sd card");
			return null;
		}
		
		//copy dms_cms.xml file
		if (!DmsUtil.isExists(rootPath + "/dms_cms.xml")
				&& DmsUtil.moveFile(mContext,R.raw.dms_cms, rootPath, "dms_cms.xml") == null) {
			Log.i(TAG,"Not able to move dms_cms.xml directory in sd card");
			return null;
		}

		//copy dms_cds_upload.xml file
		if (!DmsUtil.isExists(rootPath + "/dms_cds_upload.xml")
				&& DmsUtil.moveFile(mContext, R.raw.dms_cds_upload, rootPath, "dms_cds_upload.xml") == null) {
			Log.i(TAG, "Not able to move dms_cds_upload.xml directory in sd card");
			return null;
		}
		
		//copy dms_upload.xml file
		if (!DmsUtil.isExists(rootPath + "/dms_upload.xml")
				&& DmsUtil.moveFile(mContext, R.raw.dms_upload, rootPath, "dms_upload.xml") == null) {
			Log.i(TAG, "Not able to move dms_upload.xml directory in sd card");
			return null;
		}

		if (!DmsUtil.isExists(rootPath + "/pg_device_list.xml")
				&& DmsUtil.moveFile(mContext, R.raw.pg_device_list, rootPath, "pg_device_list.xml") == null) {
			Log.i(TAG, "Not able to move pg_device_list.xml directory in sd card");
			return null;
		}

		if (!DmsUtil.isExists(rootPath + "/pg_level_list.xml")
				&& DmsUtil.moveFile(mContext, R.raw.pg_level_list, rootPath, "pg_level_list.xml") == null) {
			Log.i(TAG, "Not able to move pg_level_list.xml directory in sd card");
			return null;
		}

		// data, icon and updn directories are created under the root; a null path is a failure.
		String dataPath = DmsUtil.createDirectory(rootPath, "data");
		if (dataPath == null) {
			Log.i(TAG, "Not able to create data directory in sd card");
			return null;
		}
		String iconPath = DmsUtil.createDirectory(rootPath, "icon");
		if (iconPath == null) {
			Log.i(TAG, "Not able to create icon directory in sd card");
			return null;
		}
		Log.i(TAG, "iconPath path = " + iconPath);

		// Icon copies are made without checking their results.
		DmsUtil.moveImageFile(mContext,R.raw.dms_small,iconPath, "DMS-small.png", Bitmap.CompressFormat.PNG);
		DmsUtil.moveImageFile(mContext,R.raw.dms_large,iconPath, "DMS-large.png", Bitmap.CompressFormat.PNG);
		DmsUtil.moveImageFile(mContext,R.raw.dms_small_jpeg,iconPath, "DMS-small.jpg", Bitmap.CompressFormat.JPEG);
		DmsUtil.moveImageFile(mContext,R.raw.dms_large_jpeg,iconPath, "DMS-large.jpg", Bitmap.CompressFormat.JPEG);
		DmsUtil.moveImageFile(mContext,R.raw.dms_defaulttn,iconPath, "DMS-defaultTN.jpg", Bitmap.CompressFormat.JPEG);
		DmsUtil.moveImageFile(mContext,R.raw.music_normal,iconPath, "music_normal.png", Bitmap.CompressFormat.PNG);
		DmsUtil.moveImageFile(mContext,R.raw.picture_normal,iconPath, "picture_normal.png", Bitmap.CompressFormat.PNG);
		DmsUtil.moveImageFile(mContext,R.raw.video_normal,iconPath, "video_normal.png", Bitmap.CompressFormat.PNG);

		String contentDir = DmsUtil.createDirectory(rootPath, "updn");
		if (contentDir == null) {
			Log.i(TAG, "Not able to create contentDir directory in sd card");
			return null;
		}

		// The instance is also kept in mDms, which openDms checks before building another.
		mDms = new nflcDms(2869, rootPath, contentDir, dataPath,
				rootPath, "access_conf.xml", "dms_upload.xml");
		return mDms;
	}

	/**
	 * Opens the local server, building and registering it with DmsUtil on first use; returns 1 on
	 * success and -1 if it cannot be built or open returns non-zero.
	 */
	private int openDms(String rootPath) {
		
		if (mDms == null) {
			mDms = getDmsInstance(rootPath);
			DmsUtil.setDmsObject(mDms);
		}
		
		if(mDms == null){
			return -1;
		}
		
		// The content path comes from the bundled access_conf resource, not from the copy on
		// storage.
		String usbMountPath = DmsUtil.readValueFromXML("usbMountPath", getResources().openRawResource(R.raw.access_conf));		
		Log.i(TAG,"[DMS][access_conf.xml] content path: " + usbMountPath);
		if(mDms.open(usbMountPath) != 0){
			Log.i(TAG,"Fail to open DMS");
			return -1;
		}
		
		return 1;
	}

	
	/**
	 * Unregisters the server from DmsUtil before closing it; mDms stays set, so a later openDms
	 * reuses it.
	 */
	private void closeDms() {
		
		if(mDms == null){
			return;
		}
		DmsUtil.setAuthList(null);
		DmsUtil.setDmsObject(null);
		mDms.close();
	}
	
	
	
	/**
	 * Called by MusicService.observable; an Integer 1 posts OK so mHandler closes the progress
	 * dialogs on its own thread.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(1==((Integer) data)){
			mHandler.sendEmptyMessage(OK);
		}
		
	}
	
	
	/**
	 * Removes the pending message 3 and stops the refresh_dms thread.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		refreshHandler.removeMessages(3);
		if(refreshHandlertThread!=null){
			refreshHandlertThread.quit();
		}
	}
	
	private HandlerThread refreshHandlertThread = null;
		private RefreshHandler refreshHandler = null;
		
		/**
		 * A browse() result of -4 is treated as a connection failure: the watcher stops and a
		 * dialog returns to the main list on OK. Other results wait for browseEnd or browseError,
		 * and a null object does nothing.
		 */
		private void browseDms(nflcObject object) {
			if(object!=null && object.browse() == -4) {
				isBrowseEnd = true;
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				final DialogStyleA dialog = new DialogStyleA(getActivity());
				dialog.show();
				dialog.setValue("Connection fail.");
				dialog.setListener(new DialogStyleAClickListener() {
					
					@Override
					public void onOKClick(String value) {
						dialog.dismiss();
						mStack = new Stack<Object>();
						mLibraryView.setVisibility(View.VISIBLE);
						mCategoryLayout.setVisibility(View.GONE);
					}
				});
			}
		}
		
		/**
		 * Same as the form above, but browses from startIndex for paging.
		 */
		private void browseDms(nflcObject object,int startIndex) {
			if(object!=null && object.browse(startIndex) == -4) {
				isBrowseEnd = true;
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				final DialogStyleA dialog = new DialogStyleA(getActivity());
				dialog.show();
				dialog.setValue("Connection fail.");
				dialog.setListener(new DialogStyleAClickListener() {
					
					@Override
					public void onOKClick(String value) {
						dialog.dismiss();
						mStack = new Stack<Object>();
						mLibraryView.setVisibility(View.VISIBLE);
						mCategoryLayout.setVisibility(View.GONE);
					}
				});
			}
		}
		
		
		/***
		 * Loads the next page of the DLNA list when scrolled to its end.
		 */
		private OnScrollListener mOnScrollListener = new OnScrollListener() {
			
			// Saves nflcListPos when scrolling stops, then asks for the next page if the end is
			// reached and more pages remain.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
					if(mCategoryView.getFirstVisiblePosition()!=0){
						nflcListPos=mCategoryView.getFirstVisiblePosition()+1;
					}else{
						nflcListPos=mCategoryView.getFirstVisiblePosition();
					}
				}
				// With 30 items, stopping with row 29 or later visible triggers paging, provided
				// the last page has not arrived.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& lastItemPos >= mListObjects.size()-1 && !isRemoveFooter) {
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
						HarmanLog.e("jake", "progressDialog.show()");
					}
					// An empty stack has nothing to page, so the dialog just shown is closed.
					if(mStack!=null && mStack.size()>0){
						Object object = mStack.peek();
						if(object instanceof nflcObject){
							nflcObject obj = (nflcObject) object;
							obj.browseEventReceiver = MusicLibraryFragment.this;
							HarmanLog.e("jake", "mTotalDmcSong "+mTotalDmcSong);
							// isBackBrowser stops browseEnd pushing the current level again, and
							// the watcher is restarted for the new request.
							isBackBrowser = true;
							isBrowseEnd = false;
							browseDms(obj,mTotalDmcSong);
						new Thread(runnable).start();						
					}
					}else {
						
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// First row 20 with 10 rows visible gives 29.
				lastItemPos = firstVisibleItem + visibleItemCount-1;
				HarmanLog.d("sky", "firstVisibleItem :"+firstVisibleItem+"visibleItemCount :"+visibleItemCount+"totalItemCount :"+totalItemCount);
			}
		};
		/***
		 * Cancels a browse that timed out and reports the failure.
		 */
		public Handler handler = new Handler(){
			// Receives the watcher's timeout message: cancels mObject's browse, closes the dialog
			// and, while attached, shows a dialog that returns to the main list on OK.
			public void handleMessage(android.os.Message msg) {
				if (mObject != null) {
					mObject.browseCancel();
				}
				
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					HarmanLog.d("sky", "handler progressDialog != null");
					progressDialog.dismiss();
				}
				// After detach mContext is null, so no dialog is shown.
				if (mContext != null) {
					final DialogStyleA dialog = new DialogStyleA(mContext);
					dialog.show();
					dialog.setValue("loading failed!");
					dialog.setListener(new DialogStyleAClickListener() {

						@Override
						public void onOKClick(String value) {
							dialog.dismiss();
							mStack = new Stack<Object>();
							mLibraryView.setVisibility(View.VISIBLE);
							mCategoryLayout.setVisibility(View.GONE);
						}
					});
				}
				HarmanLog.d("sky", "handler");
			};
		};
	
}
