/*
 * Shows the music queue as a list where the user can play, drag to reorder, select and remove
 * tracks, switch shuffle and repeat, and save the queue as a named playlist. Three copies of the
 * queue are kept in step: the PlaylistManager queue, the list stored as the list view's tag, and
 * the service playlist reached through IMusicService. shuffle() leaves the tag alone, so turning
 * shuffle off restores the order held there. Service events arrive through update() and two
 * broadcast receivers and are passed to a main-thread Handler as numeric message codes. onAttach
 * must run before onCreateView, because it sets mParent, mPlaylistManager and the dialogs. Edit
 * mode and the selected rows live in static Constant fields.
 */
package com.quavorio.hkremote.pad.media.ui.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.AsynCoverLoader;
import com.quavorio.hkremote.common.music.adapter.MusicPlaylistAdapter;
import com.quavorio.hkremote.common.music.dialog.CreatePlaylistDialog;
import com.quavorio.hkremote.common.music.dialog.MergePlaylistDialog;
import com.quavorio.hkremote.common.music.dialog.RemovePlaylistMusicDialog;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.playlist.PlaylistListView;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.receiver.WifiStateReceiver;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.common.music.util.ProgressDialog;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class MusicPlaylistFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, Observer ,
		CreatePlaylistDialog.PlaylistDialogListener{
	private final String TAG = "MusicPlaylistFragment";
	private View mRootView;
	/**
	 * Set true when shuffle() turns shuffle on and false when it turns it off or on detach; while
	 * true, a metachanged broadcast reloads mPlaylistList from the manager.
	 */
	public static boolean isChange = false;
	/**
	 * Static, so one service is shared by every instance; it stays null until setService is
	 * called, and most methods return early in that case.
	 */
	private static IMusicService sService;
	private LinearLayout mMusicPlaylistTopContainer;
	private RelativeLayout mMusicPlaylistPlayingPop;
	private LinearLayout mMusicPlaylistEditLayout;
	private LinearLayout mPlaylistRemoveLayout;
	private ImageButton mShuffleButton, mRepeatButton, mMusicButtonEdit;
	private ImageButton mMusicPlayBackShuffle;
	private Button mMusicRemove;
	public Button mMusicSelectAll;
	public ImageButton mMusicButtonSave;
	private TextView mTotalSong;
	public MusicPlaylistAdapter mPlaylistAdapter;
	public PlaylistListView mPlaylistView;
	/**
	 * Reassigned from mPlaylistManager.getQueueList() whenever the list is rebuilt, shuffled,
	 * reordered or trimmed.
	 */
	private List<MusicData> mPlaylistList;
	private PlaylistManager mPlaylistManager;
	private MusicMainActivity mParent;
	private RemovePlaylistMusicDialog mRemoveDialog;
	private CreatePlaylistDialog mPlaylistDialog;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialogForList;
	private Context mContext;
	
	/**
	 * Only logs; fields that need a Context are set in onAttach.
	 */
	public MusicPlaylistFragment() {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "MusicPlaylistFragment()");
	}

	/**
	 * While true, onItemClick ignores taps. Only mRunnable clears it, about 800 ms after the first
	 * onResume, and nothing sets it back to true.
	 */
	private boolean isFromPreClick = true;
	/**
	 * Sleeps on the thread started in onResume rather than on the main thread, then opens the
	 * click guard.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isFromPreClick = false;
		}
	} ;

	/**
	 * Message codes: 0 starts playback of the current track, 1 closes the tap-to-play progress
	 * dialog, 2 forces shuffle off, 3 redraws the rows, and 10 finishes saving a playlist.
	 * update() maps observer codes 1, 2 and 3 onto the same values.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sent by the background thread in onItemClick after the new play position is set.
				runForPlayMusic();
				break;
			case 1:
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				break;
			case 2:
				// Shuffle is turned off in the service every time. The buttons are redrawn only
				// outside edit mode, because editing shows greyed images from setGrayState.
				try {
					sService.setShuffleMode(0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if(!Constant.mEditMode){
					setNormalState();
					setShuffleButtonImage();
				}
				break;
			case 3:
				mPlaylistAdapter.notifyDataSetChanged();
				break;
			// Sent from the onOKClick worker thread once the new playlist has been created and
			// filled.
			case 10:
				if (progressDialogForList != null
						&& progressDialogForList.isShowing())
					progressDialogForList.dismiss();
				mParent.refreshLibrary();
				mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
			}
		}
	};

	/**
	 * Runs the remote calls on a new thread: it loads the service's current track path into the
	 * service and plays it, then message 3 redraws the rows on the handler's thread.
	 */
	public void runForPlayMusic() {
		new Thread() {
			public void run() {
				try {
					if (sService == null)
						return;
					sService.setResourceMusicPath(sService.getMusicData().path);
					sService.play();
					mHandler.sendEmptyMessage(3);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
    /**
     * Writes the static field, so the service applies to every instance; the list view and adapter
     * receive it in onCreateView, getPlaylist and refreshView.
     */
    public void setService(IMusicService service) {
    	sService = service;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contianer,
			Bundle savedInstanceState) {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "onCreateView()");

		mRootView = inflater.inflate(R.layout.music_pager_playlist, null);
		// Both observables are static, and onDetach removes this observer from each; update()
		// receives Integer operation codes from them.
		MusicService.observable.addObserver(this);
		PlaylistListView.observable.addObserver(this);
		mMusicPlaylistTopContainer = (LinearLayout) mRootView.findViewById(R.id.music_playlist_top_container);
		mMusicPlaylistPlayingPop = (RelativeLayout) mRootView.findViewById(R.id.music_playlist_playing_bottom);
		mMusicPlaylistEditLayout = (LinearLayout) mRootView.findViewById(R.id.music_playlist_edit);
		mShuffleButton = (ImageButton) mRootView.findViewById(R.id.music_button_shuffle);
		// Looked up in the parent activity's views rather than this layout, so mParent must
		// already be set by onAttach.
		mMusicPlayBackShuffle = (ImageButton) mParent.findViewById(R.id.music_playBackShuffle);
		mRepeatButton = (ImageButton) mRootView.findViewById(R.id.music_button_repeat_all);
		mMusicButtonEdit = (ImageButton) mRootView.findViewById(R.id.music_button_edit);
		mMusicButtonSave = (ImageButton) mRootView.findViewById(R.id.music_button_save);
		mPlaylistRemoveLayout = (LinearLayout) mRootView.findViewById(R.id.music_playlist_remove_layout);
		mMusicSelectAll = (Button) mRootView.findViewById(R.id.music_select_all);
		mMusicRemove = (Button) mRootView.findViewById(R.id.music_remove);
		mPlaylistView = (PlaylistListView) mRootView.findViewById(R.id.music_playlist_list);
		
		// mPlaylistManager comes from onAttach; the count footer below is filled from this list.
		mPlaylistList = mPlaylistManager.getQueueList();
		View emptyView = inflater.inflate(R.layout.music_pager_empty, null);
		TextView emptyTips = (TextView) emptyView.findViewById(R.id.music_empty_tips);
		emptyTips.setText(R.string.playlist_empty_tips);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTotalSong = (TextView)inflater.inflate(R.layout.music_playlist_total,
				null);
		mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));
		((ViewGroup)mPlaylistView.getParent()).addView(emptyView);
		mPlaylistView.setEmptyView(emptyView);
		// Because the footer is a row, a tap at position == list size is the footer; onItemClick
		// ignores it.
		mPlaylistView.addFooterView(mTotalSong);
		mPlaylistView.setView(mMusicPlaylistTopContainer);
		mPlaylistView.setPlayingViewForBottom(mMusicPlaylistPlayingPop);
		mPlaylistView.setDropListener(onDropOrderPlaylist);
		mPlaylistView.isNeedHideEdit();
		mMusicSelectAll.setOnClickListener(this);
		mMusicRemove.setOnClickListener(this);
		mShuffleButton.setOnClickListener(this);
		mMusicPlayBackShuffle.setOnClickListener(this);
		mRepeatButton.setOnClickListener(this);
		mMusicButtonEdit.setOnClickListener(this);
		mMusicButtonSave.setOnClickListener(this);
		mPlaylistView.setOnItemClickListener(this);
		mPlaylistView.setService(sService);

		// Both calls do nothing until a service is set.
		setNormalState();
		setShuffleButtonImage();
		// Must run before the restore switch below, because case 1 calls notifyDataSetChanged on
		// the adapter created here.
		getPlaylist();

		// Reopens whichever dialog onSaveInstanceState recorded under "isDialog": 1 for remove
		// confirmation, 2 for create playlist with the typed name, 3 for merge. A missing key
		// reads as 0, which reopens nothing.
		if(savedInstanceState != null){
			if(savedInstanceState.getInt("isDialog") == 0){
				
			} else {
				switch(savedInstanceState.getInt("isDialog")){
				case 1:
					// Edit mode and the remove dialog come back only if the static selection still
					// holds rows.
					if (Constant.mPlayListPos.size() > 0) {
						Constant.mEditMode = true;
						mPlaylistRemoveLayout.setVisibility(View.VISIBLE);
						mMusicButtonEdit.setImageResource(R.drawable.button_edit_enable_s1);
						mMusicPlaylistEditLayout.setBackgroundResource(R.drawable.list_musicqueue_edit);
						mPlaylistAdapter.notifyDataSetChanged();
						setGrayState();
						mRemoveDialog = new RemovePlaylistMusicDialog(mContext);
						mRemoveDialog.show();
					}
					break;
				case 2:
					String editName = savedInstanceState.getString("editName");
					HarmanLog.i("smile", "editName======" + editName );
					mPlaylistDialog = new CreatePlaylistDialog(mContext, sService, editName);
					mPlaylistDialog.show();
					mPlaylistDialog.setListener(this);
					break;
				case 3:
					// Puts back the target playlist name and id on the activity, where onOKClick
					// had stored them before showing the merge dialog.
					mParent.mAddPlaylistname = savedInstanceState.getString("mAddPlaylistname");
					mParent.mAddPlaylistId = savedInstanceState.getInt("mAddPlaylistId");	
					mMergePlaylistDialog = new MergePlaylistDialog(mParent);
					mMergePlaylistDialog.show();
					break;
				default:
					break;
				}
			}
		}

		return mRootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "onAttach()");
		mContext = activity;
		mParent = (MusicMainActivity) mContext;
		mContext.startService(
				new Intent("com.media.music.service.MusicService").setPackage(mContext.getPackageName()));
		progressDialog = new ProgressDialog(mContext);
		// The tap-to-play dialog can't be cancelled by the user; observer code 1 closes it through
		// message 1. The save dialog below can be cancelled.
		progressDialog.setCancelable(false);
		progressDialogForList = new ProgressDialog(mContext);
		progressDialogForList.setCancelable(true);

		// mReceiver handles track and play-state changes, the ON, OFF and CHANGE actions and the
		// remove-rows request; mStatusListener also receives the first two, so both redraw the
		// rows for them.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.music.ui.metachanged");
		intentFilter.addAction("com.android.music.ui.playstatechanged");
		intentFilter.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
		intentFilter.addAction("com.quavorio.hkremote.common.music.receiver.ON");
		intentFilter.addAction("com.quavorio.hkremote.common.music.receiver.CHANGE");
		intentFilter.addAction("android.intent.action.MY_RECEIVER_UPDATE_UI");

		mContext.registerReceiver(mReceiver, intentFilter);
		mPlaylistManager = PlaylistManager.getInstance(mContext);


		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.music.ui.playstatechanged");
		filter.addAction("com.android.music.ui.metachanged");
		filter.addAction("com.android.music.ui.shufflenormal");
		mContext.registerReceiver(mStatusListener, new IntentFilter(filter));
	}

	/**
	 * Builds a new adapter only when the local list is null or empty, or its size differs from the
	 * manager's queue. For example, a local size of 5 against a manager size of 6 rebuilds, while
	 * the same size in a new order keeps the old adapter and only redraws it. Any exception is
	 * printed and the rest is skipped.
	 */
	public void refreshView() {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "refreshView()");
	
		try{
			mPlaylistView.isNeedHideEdit();
				if (mPlaylistList == null || mPlaylistList.size() <= 0) {
					mPlaylistList = mPlaylistManager.getQueueList();
					mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
					HarmanLog.d("MusicPlaylistFragment", "2.mPlaylistView.setAdapter");
					mPlaylistView.setAdapter(mPlaylistAdapter);
				} else{
					if(mPlaylistList.size() != mPlaylistManager.getQueueList().size())
					{
						mPlaylistList = mPlaylistManager.getQueueList();
						mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
						HarmanLog.d("MusicPlaylistFragment", "1.mPlaylistView.setAdapter");
						mPlaylistView.setAdapter(mPlaylistAdapter);
					}
				}
			mPlaylistView.setTag(mPlaylistList);
			mTotalSong.setText(getString(R.string.music_total,
					mPlaylistList.size()));
			
			// The count footer and tag are updated even without a service; the adapter and button
			// images need one.
			if (sService == null)
				return;
			mPlaylistAdapter.setService(sService);
			HarmanLog.d("MusicPlaylistFragment", "4.mPlaylistAdapter.notifyDataSetChanged()");
			mPlaylistAdapter.notifyDataSetChanged();
			setRepeatButtonImage();
			setShuffleButtonImage();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stops observing, clears the cover loader, closes open dialogs, unregisters both receivers
	 * and drops the context. Then, if there is a service, it writes the tag list back as the
	 * queue.
	 */
	@Override
	public void onDetach() {
		
		MusicService.observable.deleteObserver(this);
		PlaylistListView.observable.deleteObserver(this);
		AsynCoverLoader.getInstance(getActivity()).clean();
		super.onDetach();
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "onDetach()");
		if (mPlaylistDialog != null && mPlaylistDialog.isShowing()) {
			mPlaylistDialog.dismiss();
		}
		if (mRemoveDialog != null && mRemoveDialog.isShowing()) {
			mRemoveDialog.dismiss();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// A dialog is nulled only if it was showing; a hidden one keeps its reference.
			progressDialog = null;
		}
		if (progressDialogForList != null && progressDialogForList.isShowing()) {
			progressDialogForList.dismiss();
			progressDialogForList = null;
		}
		mContext.unregisterReceiver(mStatusListener);
		mHandler.removeCallbacks(mRequestFocus);
		mContext.unregisterReceiver(mReceiver);
		// onOKClick checks for this null before doing anything.
		mContext = null;
		try {
			isChange = false;
			if (sService == null)
				return;
			// On detach the service and the manager take the list held in the view tag as the
			// queue.
			// If shuffle is on, it is turned off and the playing track is found again by path.
			mPlaylistList = (List<MusicData>) mPlaylistView.getTag();
			MusicData currentMusicItem = sService.getMusicData();
			mPlaylistManager.setQueueList(mPlaylistList);
			mPlaylistAdapter.refreshAdapter(mPlaylistList);
			sService.setPlaylist(mPlaylistList);
			if (sService.getShuffleMode() == 1 && currentMusicItem != null) {
				sService.setShuffleMode(0);
				// The loop has no break, so when paths repeat, the last matching index becomes
				// current.
				for (int i = 0; i < mPlaylistList.size(); i++) {
					if (mPlaylistList.get(i).path.equals(currentMusicItem.path)) {
						sService.setCurrentPosition(i);
					}
				}
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "onStart()");
	}

	/**
	 * Last name typed in the create-playlist dialog; it is saved across recreation and overwritten
	 * in onOKClick.
	 */
	private String editname = "";
	/**
	 * The checks run in order and each one overwrites "isDialog", so if several dialogs are
	 * showing, merge (3) wins over create (2), and create wins over remove (1).
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		if (mRemoveDialog != null && mRemoveDialog.isShowing()) {
			outState.putInt("isDialog", 1);
		}
		if (mPlaylistDialog != null && mPlaylistDialog.isShowing()) {
			outState.putInt("isDialog", 2);
			editname = mPlaylistDialog.getEditName();
			outState.putString("editName", editname);
			HarmanLog.i("smile", "...onSaveInstanceState.....editname==" + editname );
		}
		if (mMergePlaylistDialog != null && mMergePlaylistDialog.isShowing()) {
			outState.putInt("isDialog", 3);
			outState.putString("mAddPlaylistname", mParent.mAddPlaylistname);
			outState.putInt("mAddPlaylistId", mParent.mAddPlaylistId);
		}
	}
	
	@Override
	public void onClick(View v) {
		// While editing, the shuffle, repeat and save buttons are greyed and a tap on them only
		// leaves edit mode. The playback-screen shuffle button always calls shuffle(), which
		// leaves edit mode itself.
		switch (v.getId()) {
		case R.id.music_button_shuffle:
			if (Constant.mEditMode) {
				cancelEditMode();
			} else
				shuffle();
			break;
		case R.id.music_playBackShuffle:
			shuffle();
			break;
		case R.id.music_select_all:
			// Indices are appended without clearing first, so rows already picked appear twice.
			// With 2 of 5 picked, the list holds 7 entries, and the next tap sees 7 >= 5 and
			// clears it.
			int count = mPlaylistList.size();
			if (Constant.mPlayListPos.size() < count) {
				for (int i = 0; i < count; i++) {
					Constant.mPlayListPos.add(i);
				}
				mMusicSelectAll.setText(getString(R.string.unselect));

			} else {
				Constant.mPlayListPos.clear();
				mMusicSelectAll.setText(getString(R.string.select_all));
			}
			mPlaylistAdapter.notifyDataSetChanged();
			break;
		case R.id.music_remove:
			// The button toggles the confirmation dialog and does nothing while no row is
			// selected.
			if (Constant.mPlayListPos.size() > 0) {
				if (mRemoveDialog != null && mRemoveDialog.isShowing()) {
					mRemoveDialog.dismiss();
				} else {
					mRemoveDialog = new RemovePlaylistMusicDialog(mContext);
					mRemoveDialog.show();
				}
			}
			break;
		case R.id.music_button_edit:
			if (!Constant.mEditMode) {
				Constant.mEditMode = true;
				// Entering edit mode starts an empty selection; leaving it in cancelEditMode keeps
				// the old list until the next entry.
				Constant.mPlayListPos = new ArrayList<Integer>();
				mPlaylistRemoveLayout.setVisibility(View.VISIBLE);
				mMusicButtonEdit.setImageResource(R.drawable.button_edit_enable_s1);
				mMusicPlaylistEditLayout.setBackgroundResource(R.drawable.list_musicqueue_edit);
				HarmanLog.d("MusicPlaylistFragment", "7.mPlaylistAdapter.notifyDataSetChanged()");
				mPlaylistAdapter.notifyDataSetChanged();
				setGrayState();
			} else {
				cancelEditMode();
				setNormalState();
				setShuffleButtonImage();
			}
			break;
		case R.id.music_button_repeat_all:
			if (Constant.mEditMode) {
				cancelEditMode();
			} else
				cycleRepeat();
			break;
		case R.id.music_button_save:
			if (Constant.mEditMode) {
				cancelEditMode();
			} else {
				// The save image stays in its enabled look while the dialog is open; onCancelClick
				// and message 10 put back the disabled image.
				mMusicButtonSave.setImageResource(R.drawable.button_save_enable_s1);
				if (mPlaylistDialog != null && mPlaylistDialog.isShowing())
					mPlaylistDialog.dismiss();
				else {
					mPlaylistDialog = new CreatePlaylistDialog(mContext,
							sService);
					mPlaylistDialog.show();
					mPlaylistDialog.setListener(this);
				}
			}
			break;
		}
	}

	/**
	 * Leaves edit mode first. Turning shuffle on builds a random order and moves the playing track
	 * to the front; turning it off restores the tag list and finds the playing track again by
	 * path. Both paths then reset the adapter and refresh the playback screen.
	 */
	public void shuffle() {
		cancelEditMode();
		try {
			if (sService == null) {
				return;
			}
			MusicData currentMusicItem = sService.getMusicData();
			int cur = sService.getCurrentPlayPos();

			if (sService.getShuffleMode() == 0) {
				mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
				isChange = true;
				sService.setShuffleMode(1);
				// The count comes from the manager queue while tracks are read from the tag list,
				// so both are expected to have the same length.
				int count = mPlaylistManager.getQueueList().size();
				List<Integer> newOrder = shuffleOrder(count);
				List<MusicData> newPlaylist = new ArrayList<MusicData>();
				for (int i = 0; i < count; i++) {
					MusicData musicItem = ((List<MusicData>) mPlaylistView
							.getTag()).get(newOrder.get(i));
					// Example: tag [A,B,C], cur 1, order [2,1,0]. C is added, then B is inserted
					// at 0 giving [B,C], then A is appended, giving [B,C,A]. Position 0 is set
					// below, so B keeps playing.
					if (cur == newOrder.get(i)) {
						newPlaylist
								.add(0, ((List<MusicData>) mPlaylistView
										.getTag()).get(cur));
					} else {
						newPlaylist.add(musicItem);
					}
				}
				mPlaylistManager.setQueueList(newPlaylist);
				mPlaylistAdapter.refreshAdapter(mPlaylistManager.getQueueList());
				sService.setCurrentPosition(0);

				sService.setPlaylist(mPlaylistManager.getQueueList());


			} else {
				mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
				isChange = false;
				sService.setShuffleMode(0);
				mPlaylistList = (List<MusicData>) mPlaylistView.getTag();
				mPlaylistManager.setQueueList(mPlaylistList);
				mPlaylistAdapter.refreshAdapter(mPlaylistList);
				sService.setPlaylist(mPlaylistList);
				for (int i = 0; i < mPlaylistList.size(); i++) {
					if (mPlaylistList.get(i).path.equals(currentMusicItem.path)) {
						sService.setCurrentPosition(i);
					}
				}
			}
			
			mPlaylistAdapter.setService(sService);
			mPlaylistView.setAdapter(mPlaylistAdapter);
			mParent.mPlaybackFragment.refreshCurSong();
			// A second redraw one second later shows the rows with whatever state the service
			// reports by then.
			mHandler.postDelayed(new Runnable(){
				public void run(){
					mPlaylistAdapter.notifyDataSetChanged();	
				}
			}, 1000);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts the selected indices and removes from the highest down so that earlier removals don't
	 * shift indices still waiting. Example: [A,B,C,D] with [1,3] removes D, then B, leaving [A,C].
	 * If the playing row is removed, a helper chosen by repeat mode and by whether the row is last
	 * picks the next track.
	 */
	public void removeMusicFromQueue() {
		try {
			if (sService == null) {
				return;
			}
			Collections.sort(Constant.mPlayListPos);
			int cur;
			int nowPlayPos;// 当前播放位置
			int temPlayPos;// 删除位置
			int size = Constant.mPlayListPos.size();
			for (int i = 0; i < size; i++) {
				cur = size - i - 1;
				nowPlayPos = sService.getCurrentPlayPos();
				temPlayPos = Constant.mPlayListPos.get(cur);
             // The last-row test uses the list size before this row is removed.
             if(temPlayPos == nowPlayPos){
              if(temPlayPos != mPlaylistList.size()-1){
                    if(sService.getRepeatMode() == 1){
                            delCurPlayingByRepeatOneNotEnd(nowPlayPos);
                    }else if(sService.getRepeatMode() == 0){
                          delCurPlayingByNoneNotEnd(nowPlayPos);
                    }else if(sService.getRepeatMode() == 2){
                            delCurPlayingByRepeatAllNotEnd(nowPlayPos);
                    }
              }else if(temPlayPos == mPlaylistList.size()-1){
            		if(sService.getRepeatMode() == 0){
            			delCurPlayingByRepeatOneOrNoneIsEnd(nowPlayPos);
            		}else if(sService.getRepeatMode() == 1){
            			delCurPlayingByRepeatOneIsEnd(nowPlayPos);
            		}else if(sService.getRepeatMode() == 2){
            			delCurPlayingByRepeatAllIsEnd(nowPlayPos);
            		}
            	}
             }

				// Removing a row above the playing one moves the service position up by one:
				// playing 3 and removing 1 gives 2.
				if (temPlayPos < nowPlayPos) {
					sService.setCurrentPosition(nowPlayPos - 1);
				}

				// In shuffle mode the row is cut from the manager queue; otherwise it is cut from
				// the local list, which is then written back to the manager. The bounds checks
				// skip indices past the current end.
				if (sService.getShuffleMode() == 1) {
					if (temPlayPos < mPlaylistManager.getQueueList().size()) {
						mPlaylistManager.getQueueList().remove(temPlayPos);
						mPlaylistList = mPlaylistManager.getQueueList();
					}
				} else {
					if (temPlayPos < mPlaylistList.size()) {
						mPlaylistList.remove(temPlayPos);
						mPlaylistManager.setQueueList(mPlaylistList);
					}
				}
				// cur is a primitive int, so this removes by position in the selection list, not
				// by value.
				Constant.mPlayListPos.remove(cur);
				mPlaylistView.setTag(mPlaylistList);
			}

			if (Constant.mPlayListPos != null) {
				Constant.mPlayListPos.clear();
			}
			mTotalSong.setText(getString(R.string.music_total,
					mPlaylistList.size()));

			sService.setPlaylist(mPlaylistList);

			// An emptied queue stops local playback and any remote renderer, clears the service
			// playlist and leaves edit mode.
			if (mPlaylistList.size() == 0) {
				cancelEditMode();
				sService.stop();
				stopDmr();
				sService.cleanPlaylist();
				mPlaylistView.isNeedHideEdit();
				mParent.mPlaybackFragment.refreshCurSong();
			}
			mPlaylistView.setTag(mPlaylistList);
			// Shuffle is forced off after every removal.
			sService.setShuffleMode(0);
			setShuffleButtonImage();
			mParent.mPlaybackFragment.refreshCurSong();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Outside the try, so the rows are redrawn even when a remote call failed.
		mPlaylistAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Tells the renderer to stop only when a device is selected and the NflcUtil object exists.
	 */
	private void stopDmr() {
		if (NflcUtil.getSelectedDmrDevice() != null) {
			if (NflcUtil.getObject() != null) {
				NflcUtil.getObject().playStop();
			}
		}
	}
	
	/**
	 * Repeat-one case, playing row not last: stops playback and keeps the same index. The delayed
	 * step runs on the main thread after removeMusicFromQueue returns, so by then the row is gone
	 * and the index points at the next track: [A,B,C] with B removed leaves index 1 on C. That
	 * track is loaded but not played.
	 */
	private void delCurPlayingByRepeatOneNotEnd(final int nowPlayPos){
		if(sService == null){
			return;
		}
		mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
		try{
			sService.setRepeatMode(1);
			if(sService.getPlaylist().size() == 0){
				return;
			}
			sService.setCurrentPosition(nowPlayPos);
			sService.stop();
			mHandler.postDelayed(new Runnable(){
				public void run(){
					try {
						if(sService.getPlaylist().size() == 0){
							return;
						}
						sService.setResourceMusicPath(sService.getMusicData().path);
						HarmanLog.d("MusicPlaylistFragment", "12.mPlaylistAdapter.notifyDataSetChanged()");
						mPlaylistAdapter.notifyDataSetChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
					}									
				}
			}, 500);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * No-repeat case, playing row not last: keeps the index, so after the removal it names the
	 * next track, which the delayed step loads and plays.
	 */
	private void delCurPlayingByNoneNotEnd(final int nowPlayPos){
		if(sService == null){
			return;
		}
		try{
			sService.setRepeatMode(0);
			sService.setCurrentPosition(nowPlayPos);
			mHandler.postDelayed(new Runnable(){
				public void run(){
					try {
						if(sService.getPlaylist().size() == 0){
							return;
						}
						sService.setResourceMusicPath(sService.getMusicData().path);
						sService.play();
						HarmanLog.d("MusicPlaylistFragment", "13.mPlaylistAdapter.notifyDataSetChanged()");
						mPlaylistAdapter.notifyDataSetChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
					}									
				}
			}, 500);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Repeat-all case, playing row not last: same as the no-repeat case, and the track that
	 * followed the removed one plays.
	 */
	private void delCurPlayingByRepeatAllNotEnd(final int nowPlayPos){
		if(sService == null){
			return;
		}
		try{
			sService.setRepeatMode(2);
			sService.setCurrentPosition(nowPlayPos);
			mHandler.postDelayed(new Runnable(){
				public void run(){
					try {
						if(sService.getPlaylist().size() == 0){
							return;
						}
						sService.setResourceMusicPath(sService.getMusicData().path);
						sService.play();
						HarmanLog.d("MusicPlaylistFragment", "14.mPlaylistAdapter.notifyDataSetChanged()");
						mPlaylistAdapter.notifyDataSetChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
					}									
				}
			}, 500);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * No-repeat case, playing row last: moves to the row before it and pauses. Example: [A,B,C]
	 * with C playing and removed gives index 1, B, which is loaded later but not played.
	 */
	private void delCurPlayingByRepeatOneOrNoneIsEnd(final int nowPlayPos){
		if(sService == null){
			return;
		}
		try{
			if(sService.getPlaylist().size() == 0){
				return;
			}
			sService.setRepeatMode(0);
			mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
			sService.setCurrentPosition(nowPlayPos-1);
			sService.pause();
			mHandler.postDelayed(new Runnable(){
				public void run(){
					try {
						if(sService.getPlaylist().size() == 0){
							return;
						}
						sService.setResourceMusicPath(sService.getMusicData().path);
						mPlaylistAdapter.notifyDataSetChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
					}									
				}
			}, 500);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Repeat-one case, playing row last: moves to the previous row and stops, and the delayed step
	 * loads that track without playing it.
	 */
	private void delCurPlayingByRepeatOneIsEnd(final int nowPlayPos){
		if(sService == null){
			return;
		}
		try{
			if(sService.getPlaylist().size() == 0){
				return;
			}
			sService.setRepeatMode(1);
			mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
			sService.setCurrentPosition(nowPlayPos-1);
			sService.stop();
			mHandler.postDelayed(new Runnable(){
				public void run(){
					try {
						if(sService.getPlaylist().size() == 0){
							return;
						}
						sService.setResourceMusicPath(sService.getMusicData().path);
						HarmanLog.d("MusicPlaylistFragment", "17.mPlaylistAdapter.notifyDataSetChanged()");
						mPlaylistAdapter.notifyDataSetChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
					}									
				}
			}, 500);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Repeat-all case, playing row last: wraps to row 0 and plays it, unless every row was picked
	 * with select-all, which is seen from the button reading "unselect"; then it goes to the
	 * previous row instead. Example: [A,B,C] with only C removed plays A.
	 */
	private void delCurPlayingByRepeatAllIsEnd(final int nowPlayPos){
		if(sService == null){
			return;
		}
		try{
			if(sService.getPlaylist().size() == 0){
				return;
			}
			sService.setRepeatMode(2);
			mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
			
			if(mMusicSelectAll.getText().toString().equals(getString(R.string.unselect))){
				sService.setCurrentPosition(nowPlayPos-1);
			}else{
				sService.setCurrentPosition(0);
			}
			mHandler.postDelayed(new Runnable(){
				public void run(){
					try {
						if(sService.getPlaylist().size() == 0){
							return;
						}
						sService.setResourceMusicPath(sService.getMusicData().path);
						sService.play();
						mPlaylistAdapter.notifyDataSetChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
					}									
				}
			}, 500);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Does nothing outside edit mode; otherwise it restores the select-all text, the edit image,
	 * the background and the normal button images, and hides the remove bar.
	 */
	public void cancelEditMode() {
		if (Constant.mEditMode) {
			Constant.mEditMode = false;
			mMusicSelectAll.setText(getString(R.string.select_all));
			mMusicButtonEdit.setImageResource(R.drawable.button_edit_disable_s1);
			mMusicPlaylistEditLayout.setBackgroundResource(R.drawable.list_music_queue_addition_function);
			mPlaylistRemoveLayout.setVisibility(View.GONE);
			HarmanLog.d("MusicPlaylistFragment", "19.mPlaylistAdapter.notifyDataSetChanged()");
			mPlaylistAdapter.notifyDataSetChanged();
			setNormalState();
		} else
			return;
	}

	/**
	 * Greys the three buttons while editing; they stay clickable, and onClick treats a tap as
	 * leaving edit mode.
	 */
	private void setGrayState(){
		mRepeatButton.setImageResource(R.drawable.button_repeat_all_greyout);
		mShuffleButton.setImageResource(R.drawable.button_shuffle_greyout);
		mMusicButtonSave.setImageResource(R.drawable.button_save_greyout);
	}
	
	/**
	 * Repeat mode 1 shows repeat-one, 2 shows repeat-all, and any other value shows the off image.
	 * A RemoteException leaves the images as they were.
	 */
	private void setNormalState() {
		if (sService == null)
			return;
		try {
			switch (sService.getRepeatMode()) {
			case 1:
				mRepeatButton.setImageResource(R.drawable.button_repeat_one_enable);
				break;
			case 2:
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_enable);
				break;
			default:
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
			}
			if (sService.getShuffleMode() == 1) {
				mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
			} else{
				mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
	       }
			HarmanLog.i("ryan", "2.button_save_disable_s1");
			mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
		} catch (RemoteException e) {
			return;
		}
	}
	
	/**
	 * The adapter must exist already, as it does after onCreateView. Each resume starts a new
	 * click-guard thread, and the save button is disabled whenever AppConfig.SHOW_DMS is set.
	 */
	@Override
	public void onResume() {
		mPlaylistAdapter.setWifiOff(WifiStateReceiver.mIsWifiOff);
		new Thread(mRunnable).start();
		super.onResume();
		if (AppConfig.SHOW_DMS) {
			mMusicButtonSave.setImageResource(R.drawable.button_save_greyout);
			mMusicButtonSave.setEnabled(false);
		} else {
			mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
			mMusicButtonSave.setEnabled(true);
		}
	}

	/**
	 * A tap on the row that is playing pauses it. Any other row, or the paused current row, is set
	 * as the position on a background thread, and message 0 then loads and plays it.
	 * removeMessages(0) collapses quick repeated taps into one pending play.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			final int position, long id) {
		if(isFromPreClick)
		{
			return;
		}	
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "onItemClick()");
		if (position == mPlaylistList.size()) {
			return;
		}
		try {
			if (sService != null) {
				// Seeds the service from the local list if its playlist is empty, so the index set
				// below has a track to refer to.
				if(sService.getPlaylist().size() == 0){
					sService.setPlaylist(mPlaylistList);
				}
				mPlaylistAdapter.setService(sService);
				if (sService.getCurrentPlayPos() == position
						&& sService.isPlaying()) {
					sService.pause();
				} else {
					new Thread(new Runnable(){
						@Override
						public void run(){
							try {
								sService.setCurrentPlayPosition(position);
							} catch (RemoteException e1) {
								e1.printStackTrace();
							}
							mHandler.removeMessages(0);
							mHandler.sendEmptyMessage(0);
						}
					}).start();
					
					// Tracks flagged isDms show the progress dialog that cannot be cancelled;
					// observer code 1 closes it.
					if (sService.getPlaylist().get(position).isDms == 1) {
						if(!progressDialog.isShowing()){	
							progressDialog.show();
						}
					}
				}
			}
			mPlaylistAdapter.notifyDataSetChanged();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the queue from the manager, seeds an empty service playlist with it, builds and
	 * attaches the adapter, and stores the list as the tag that shuffle() and onDetach read back.
	 * It ends by leaving edit mode.
	 */
	private void getPlaylist() {
		if (Constant.DEBUG)
			HarmanLog.d(TAG, "getMusicsByCurrentPlaylistCallback()");
	
		mPlaylistList = mPlaylistManager.getQueueList();

		try {
			if(sService != null && sService.getPlaylist() != null)
			{
				if(sService.getPlaylist().size() == 0)
				{
					sService.setPlaylist(mPlaylistList);
				}	
			}	
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
		HarmanLog.d("MusicPlaylistFragment", "4.mPlaylistView.setAdapter");
		mPlaylistView.setAdapter(mPlaylistAdapter);
		mPlaylistView.setTag(mPlaylistList);
		mPlaylistView.isNeedHideEdit();
		if (sService != null) {
			mPlaylistAdapter.setService(sService);
		}
		cancelEditMode();

	}

	/**
	 * For other counts it draws a permutation by rejection: it picks random indices until an
	 * unused one comes up. It keeps the permutation only when adding count to the inversion count
	 * leaves the parity of count unchanged, which means the inversion count is even. For count 3,
	 * [1,2,0] has 2 inversions and is kept, while [1,0,2] has 1 and is drawn again. Counts 0 and 1
	 * give 0 inversions and pass at once.
	 */
	private List<Integer> shuffleOrder(int count) {
		if (count == 2) { // Play the other one
			List<Integer> result = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				result.add(i, (count - i - 1));
			}
			return result;
		} else {
			List<Integer> result;
			do {
				result = new ArrayList<Integer>();
				boolean[] randomFlagArr = new boolean[count];
				for (int i = 0; i < count; i++) {
					int random = 0;
					do {
						random = new Random().nextInt(count);
					} while (randomFlagArr[random]);
					randomFlagArr[random] = true;
					result.add(i, random);
				}
				// arrNum is a separate array because getReverseCount sorts what it is given.
				int[] arrNum = new int[result.size()];
				for (int k = 0; k < arrNum.length; k++) {
					arrNum[k] = result.get(k);
				}
				if ((getReverseCount(arrNum, 0, arrNum.length - 1) + count) % 2 == (count + 0) % 2)
					break;
			} while (true);
			return result;
		}
	}

	/**
	 * Counts inversions in arr[p..r] inclusive by merge sort and leaves that range sorted. When
	 * arr[i] > arr[j], every remaining left element through q is larger too, since the left half
	 * is already sorted, so q - i + 1 is added. Example: [2,0,1] splits into [2,0] with 1
	 * inversion, sorted to [0,2], and [1]; merging adds 1 more, for 2.
	 */
	private int getReverseCount(int[] arr, int p, int r) {
		if (r - p < 1)
			return 0;
		int q = (r + p) / 2;
		int a = getReverseCount(arr, p, q);
		int b = getReverseCount(arr, q + 1, r);
		int[] arrNew = new int[r - p + 1];
		int cur = 0;
		int count = 0;
		int i = p;
		int j = q + 1;
		while (i <= q && j <= r) {
			if (arr[i] <= arr[j]) {
				arrNew[cur++] = arr[i++];
			} else {
				count += q - i + 1;
				arrNew[cur++] = arr[j++];
			}
		}
		while (i <= q)
			arrNew[cur++] = arr[i++];
		while (j <= r)
			arrNew[cur++] = arr[j++];
		for (int k = 0; k < cur; k++) {
			arr[p + k] = arrNew[k];
		}
		return (a + b + count);
	}

	/**
	 * Cycles off (0) to all (2) to one (1) and back to off; any other value goes to 0. It updates
	 * both this screen's and the playback screen's repeat image, and ignores a RemoteException.
	 */
	private void cycleRepeat() {

		if (sService == null)
			return;
		try {
			int mode = sService.getRepeatMode();
			if (mode == 0) {
				sService.setRepeatMode(2);
			} else if (mode == 2) {
				sService.setRepeatMode(1);
			} else {
				sService.setRepeatMode(0);
			}
			setRepeatButtonImage();
			mParent.mPlaybackFragment.setRepeatButtonImage();
		} catch (RemoteException ex) {
		}

	}

	public void setRepeatButtonImage() {
		if (sService == null)
			return;
		try {
			switch (sService.getRepeatMode()) {
			case 2:
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_enable);
				break;
			case 1:
				mRepeatButton.setImageResource(R.drawable.button_repeat_one_enable);
				break;
			default:
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
				break;
			}
		} catch (RemoteException ex) {
		}
	}

	/**
	 * Only the playback-screen shuffle button changes here; mShuffleButton is set in shuffle() and
	 * setNormalState. Modes other than 0 and 1 leave its image as it is.
	 */
	public void setShuffleButtonImage() {
		if (sService == null)
			return;
		try {
			switch (sService.getShuffleMode()) {
			case 0:
				mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_disable_ipad);
				break;
			case 1:
				mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_enable_ipad);
				break;
			}
		} catch (RemoteException ex) {
		}
	}
	
	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.android.music.ui.metachanged")) {
				mPlaylistAdapter.notifyDataSetChanged();
			} else if (action.equals("com.android.music.ui.playstatechanged")) {
				mPlaylistAdapter.notifyDataSetChanged();
			} else if(action.equals("com.android.music.ui.shufflenormal")){
				try {
					if(sService != null){
						sService.setShuffleMode(0);
						setNormalState();
						setShuffleButtonImage();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Runnable mRequestFocus = new Runnable() {
		public void run() {
			mPlaylistView.focusableViewAvailable(mPlaylistView);
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "mReceiver");
			}
			String action = intent.getAction();
			if (action.equals("com.android.music.ui.metachanged")) {
				if (mPlaylistAdapter == null) {
					return;
				}
				mPlaylistAdapter.setService(sService);
				mPlaylistAdapter.notifyDataSetChanged();
				// After a reshuffle, a track change picks up the manager's reordered queue.
				if (isChange) {
					mPlaylistList = mPlaylistManager.getQueueList();
				}
				HarmanLog.d("MusicPlaylistFragment", "3.mPlaylistAdapter.notifyDataSetChanged()");
			} else if (action.equals("com.android.music.ui.playstatechanged")) {
				mPlaylistAdapter.notifyDataSetChanged();
			} else if (action.equals("com.quavorio.hkremote.common.music.receiver.ON")) {
				mPlaylistAdapter.setWifiOff(true);
			} else if (action.equals("com.quavorio.hkremote.common.music.receiver.CHANGE")) {
				try {
					if (sService != null && sService.getMusicData() != null
							&& sService.getMusicData().isDms == 1) {
						if (sService.isPlaying()) {
							sService.stop();
						}
					}
					mPlaylistAdapter.setWifiOff(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (action.equals("com.quavorio.hkremote.common.music.receiver.OFF")) {
				try {
					if (sService != null && sService.getMusicData() != null
							&& sService.getMusicData().isDms == 1) {
						mContext.sendBroadcast(new Intent("com.quavorio.hkremote.common.music.receiver.MUSIC_ERROR_STOP"));
						sService.stop();
					}
					mPlaylistAdapter.setWifiOff(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (action.equals("android.intent.action.MY_RECEIVER_UPDATE_UI")) {
				removeMusicFromQueue();
			} 
		}
	};

	/**
	 * Moves the dragged track in the adapter and in the manager queue, clamping the target to the
	 * row count after removal, then keeps the service on the same track. Examples: playing 2 with
	 * a drop from 4 to 1 becomes 3; playing 2 with a drop from 0 to 3 becomes 1; moving the
	 * playing row itself takes the target index.
	 */
	private PlaylistListView.DropListener onDropOrderPlaylist = new PlaylistListView.DropListener() {
		public void drop(int from, int to) {
			try {
				if (sService == null) {
					return;
				}
				if (Constant.DEBUG) {
					HarmanLog.i(TAG, "Drop >> from=" + from + " to=" + to);
				}
				MusicData item = mPlaylistAdapter.getItem(from);

				mPlaylistAdapter.remove(item);
				int after = mPlaylistAdapter.getCount();
				int target = (to > after) ? after : to;
				mPlaylistAdapter.insert(item, target);

				mPlaylistManager.getQueueList().remove(item);
				mPlaylistManager.addMusicData(target, item);

				int curPos = sService.getCurrentPlayPos();
				if (curPos == from) {
					sService.setCurrentPosition(target);
				} else if (curPos >= target && from > curPos) {
					sService.setCurrentPosition(curPos + 1);
				} else if (from < curPos && target >= curPos) {
					sService.setCurrentPosition(curPos - 1);
				}

				mPlaylistList = mPlaylistManager.getQueueList();

				if (sService != null) {
					sService.setPlaylist(mPlaylistList);
				}
				mPlaylistAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * data must be an Integer, and codes other than 1, 2 and 3 are ignored. Each code is passed to
	 * mHandler so the views change on the handler's thread.
	 */
	@Override
	public void update(Observable observable, Object data) {
		final int operation = (Integer) data;
		if (1 == operation) {
			mHandler.sendEmptyMessage(1);
		} else if (2 == operation) {
			mHandler.sendEmptyMessage(2);
		} else if (3 == operation) {
			HarmanLog.i("ryan", "\u89c2\u5bdf\u8005==" + operation);
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Case 0 scrolls so the row above the current track is selected: 5 becomes 4, 0 stays 0, and
	 * -1 after a failed remote call stays -1. Case 1 selects four rows above it: 10 becomes 6.
	 */
	public void setSelect(int postion) {

		switch (postion) {
		case 0:
			if (mPlaylistView == null || sService == null)
				return;
			int selectid = -1;
			try {
				selectid = sService.getCurrentPlayPos();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			HarmanLog.e("smile", "...pad...PlaylistListView setTouchSelect top" + " selectid=" + selectid);
			selectid = selectid > 0 ? selectid - 1 : selectid;
			mPlaylistView.setSelection(selectid);
			break;
		case 1:
			if (mPlaylistView == null || sService == null)
				return;
			int selectid1 = -1;
			try {
				selectid1 = sService.getCurrentPlayPos();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			HarmanLog.e("smile", "...pad...PlaylistListView setTouchSelect bottom");
			mPlaylistView.setSelection(selectid1 - 4);
			break;
		}
	}

	private MergePlaylistDialog mMergePlaylistDialog = null;
	/**
	 * Closes the dialog and restores the save button's disabled image.
	 */
	@Override
	public void onCancelClick(String value, String value2) {
		mPlaylistDialog.dismiss();
		HarmanLog.i("ryan", "3.button_save_disable_s1");
		mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
	}

	/**
	 * A blank or null name only closes the dialog. Otherwise a worker thread looks the name up: a
	 * negative id means no such playlist, so it creates one, looks up the new id, adds music to it
	 * and sends message 10. An existing name is stored with its id on the activity, and the merge
	 * dialog opens on the UI thread.
	 */
	@Override
	public void onOKClick(String value, final String value2) {
		if (null == mContext) {
			return;
		}
		 editname = value2;
		if (value2 != null && value2.trim().length() > 0) {
			new Thread() {
				@Override
				public void run() {
					final int checkPlaylistIdByPlaylistName = PlaylistManager
							.getInstance(mParent)
							.checkPlaylistIdByPlaylistName(value2);
					if (checkPlaylistIdByPlaylistName < 0) {
						mParent.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialogForList != null
										&& !progressDialogForList.isShowing()) {
									progressDialogForList.show();
								}
							}
						});
						PlaylistManager.getInstance(mParent)
								.createNewPlaylist(value2);
						final int id = PlaylistManager.getInstance(mParent)
								.checkPlaylistIdByPlaylistName(value2);
						PlaylistManager.getInstance(mParent)
								.addMusicToPlaylist(id);
						mHandler.sendEmptyMessage(10);
					} else {
						mParent.mAddPlaylistname = value2;
						mParent.mAddPlaylistId = checkPlaylistIdByPlaylistName;
						mParent.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMergePlaylistDialog = new MergePlaylistDialog(mContext);
										 mMergePlaylistDialog.show();
							}
						});
					}
				}
			}.start();

			// Runs at once on the calling thread without waiting for the worker. On large screens
			// shuffle is reset through the broadcast that mStatusListener handles; otherwise only
			// the playback shuffle image is redrawn.
			try {
				sService.setShuffleMode(0);
				if(mParent.sIsScreenLarge) {
					Intent intent = new Intent("com.android.music.ui.shufflenormal");
					mContext.sendBroadcast(intent);
				} else {
					setShuffleButtonImage();
				}
			} catch (Exception e) {	
				e.printStackTrace();
			}
		}

		mPlaylistDialog.dismiss();
		
	}
}
