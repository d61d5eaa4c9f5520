/*
 * Runs the music player's now-playing queue screen. It shows the queue held by PlaylistManager in
 * a drag-sortable PlaylistListView and keeps the bound IMusicService's playlist, current position,
 * shuffle mode and repeat mode in step with that list. Clicks toggle an edit mode and a selection,
 * both held in the static Constant fields; they also shuffle or restore the queue, cycle repeat
 * modes, and open the save and remove dialogs. Broadcasts registered in onAttach and Observer
 * codes from MusicService and PlaylistListView become list refreshes or messages to mHandler.
 * onAttach must run before onCreateView, because onCreateView reads the queue from the
 * PlaylistManager fetched there. The unshuffled order is parked in the list view's tag so that
 * turning shuffle off can put it back.
 */
package com.quavorio.hkremote.media.ui.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

/**
 * Besides button and row clicks, the class receives Observer codes and the save dialog's OK and
 * cancel callbacks through PlaylistDialogListener.
 */
public class MusicPlaylistFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, Observer, CreatePlaylistDialog.PlaylistDialogListener {
    private String editname;
    private View mRootView; // 布局视图
    /**
     * Its tag holds the queue in unshuffled order; shuffle() reads items from the tag and later
     * restores the queue from it.
     */
    public PlaylistListView mPlaylistView;
    /**
     * Called with GONE when edit mode starts and with VISIBLE when it ends; both calls have no
     * null check, so it must be set before the edit button or cancelEditMode is used.
     */
    private OnMusicPagerSwitchLinstener mOnMusicPagerSwitchLinstener;
    

    /**
     * Rebuilt by getPlaylist and refreshView; onResume, the receiver and the click paths use it
     * without a null check, so they rely on onCreateView having created it.
     */
    public MusicPlaylistAdapter mPlaylistAdapter;
    private LinearLayout mPlaylistRemoveLayout;

    /** 播放列表 */
    private List<MusicData> mPlaylistList;

    /**
     * Singleton fetched in onAttach; onCreateView reads the queue from it straight away.
     */
    private PlaylistManager mPlaylistManager;

    /**
     * Its label doubles as state: delCurPlayingByRepeatAllIsEnd treats the unselect text as
     * meaning every row was selected.
     */
    public Button mMusicSelectAll;
   
    
    /**　按钮 */
    private ImageButton mShuffleButton,mRepeatButton,
    mMusicButtonEdit;
    /**
     * Shows the pressed image while the save dialog is open; onCancelClick and handler message 10
     * put the normal image back.
     */
    public ImageButton mMusicButtonSave; 
    /* 按钮 */
    private Button mMusicRemove; 

    /* Activity */
    
    private MusicMainActivity mParent; 

    private LinearLayout mMusicPlaylistTopContainer;
    private RelativeLayout mMusicPlaylistPlayingPop;
    private LinearLayout mMusicPlaylistEditLayout;

    private CreatePlaylistDialog mPlaylistDialog ;
    private RemovePlaylistMusicDialog mRemoveDialog ;
    
    /**
     * Shown when a tapped row is a DMS item (isDms == 1) and closed when update() receives code 1.
     */
    private ProgressDialog progressDialog;
    /**
     * Shown while a new playlist is created in onOKClick and closed by handler message 10.
     */
    private ProgressDialog progressDialogForList;
    /** TAG */
    private final String TAG = "MusicPlaylistFragment";
    private Context mContext;

    private TextView mTotalSong;

    /**
     * Item clicks are ignored while this is true; mRunnable clears it 800 ms after onResume, and
     * no shown code sets it back to true.
     */
    private boolean isFromPreClick = true;

    /**
     * Static initializer copies the activity's value once, when the class is loaded, so later
     * changes to MusicMainActivity.windowHeight are not seen; getItemsCount divides it by the row
     * height.
     */
    public static int height = MusicMainActivity.windowHeight;

    /**
     * Static, so the service set through one instance is the one every instance uses; many methods
     * return early while it is null.
     */
    private static IMusicService sService;

    /* ui 变换的handler */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // ui变换
                case 0:
                    // 在子线程中获取播放歌曲。
                    runForPlayMusic();
                    break;
                // 关闭进度对话框
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

                // 取消shuffle模式
                case 2:
                    // The icon is left alone in edit mode because edit mode shows the greyed-out
                    // images set by setGrayState.
                    try {
                        if (sService != null) {
                            sService.setShuffleMode(0);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (!Constant.mEditMode) {
                        setShuffleButtonImage();
                    }
                    break;

                // 是刷新播放列表
                case 3:
                    mPlaylistAdapter.notifyDataSetChanged();
                    break;
                case 10:
                    if (progressDialogForList != null && progressDialogForList.isShowing()) {
                        progressDialogForList.dismiss();
                    }
                    // Replaces the pressed save image set in onClick once the new playlist has
                    // been written.
                    mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes the static field, so the service is shared by all instances; call it before
     * onCreateView so that getPlaylist and initView can seed the playlist and set the icons.
     */
    public void setService(IMusicService sService) {
        MusicPlaylistFragment.sService = sService;
    }

    /**
     * 在子线程中获取播放歌曲。
     */
    public void runForPlayMusic() {
        // Reads the path of the track at the service's current position, loads it and plays it,
        // then posts code 3 so the list highlights the new row.
        new Thread() {
            public void run() {
                try {
                    if (sService != null) {

                        sService.setResourceMusicPath(sService.getMusicData().path);
                        sService.play();
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }
    

    /**
     * 请求列表焦点的runnable
     */
    private Runnable mRequestFocus = new Runnable() {
        public void run() {
            mPlaylistView.focusableViewAvailable(mPlaylistView);
        }
    };

    /** 接收播放状态改变广播 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every branch uses the service, so broadcasts that arrive before setService are
            // dropped.
            if (sService == null) {
                return;
            }

            if (Constant.DEBUG)
                HarmanLog.d(TAG, "mReceiver");
            String action = intent.getAction();
            // On a track change the adapter is re-bound; while shuffle is on (isChange),
            // mPlaylistList is re-read because shuffle() stored a new list in PlaylistManager.
            if (action.equals("com.android.music.ui.metachanged")) {

                if (mPlaylistAdapter != null) {
                    // 选择到上一曲或则下一曲时，刷新播放列；
                    mPlaylistAdapter.setService(sService);
                    mPlaylistAdapter.notifyDataSetChanged();
                    if (isChange) {
                        mPlaylistList = mPlaylistManager.getQueueList();
                    }
                }

            } else if (action.equals("com.android.music.ui.playstatechanged")) {
                // 状态改变时刷新播放列表的状态（播放，暂停等）
                mPlaylistAdapter.notifyDataSetChanged();
            } else if (action.equals("com.quavorio.hkremote.common.music.receiver.ON")) {
                // This action sets the adapter's wifi-off flag to true; the CHANGE and OFF actions
                // set it back to false.
                mPlaylistAdapter.setWifiOff(true);
            } else if (action.equals("com.quavorio.hkremote.common.music.receiver.CHANGE")) {

                try {
                    // Stops playback only when the current track is a DMS item that is playing;
                    // other tracks keep playing.
                    if (sService != null && sService.getMusicData() != null && sService.getMusicData().isDms == 1 && sService.isPlaying()) {
                        sService.stop();
                    }
                    mPlaylistAdapter.setWifiOff(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (action.equals("com.quavorio.hkremote.common.music.receiver.OFF")) {
                try {
                    if (sService != null && sService.getMusicData() != null && sService.getMusicData().isDms == 1 && sService.isPlaying()) {
                        // Same check as CHANGE, but it first broadcasts MUSIC_ERROR_STOP before
                        // stopping.
                        mContext.sendBroadcast(new Intent("com.quavorio.hkremote.common.music.receiver.MUSIC_ERROR_STOP"));
                        sService.stop();
                    }
                    mPlaylistAdapter.setWifiOff(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else if(action.equals("android.intent.action.MY_RECEIVER_UPDATE_UI")){//更新正在播放的歌曲清除之后的ui;
            	// Deletes the rows whose indices are in Constant.mPlayListPos; this is where a
            	// removal confirmed through the remove flow takes effect.
            	removeMusicFromQueue();
            }

        }
    };

    /**
     * Only logs; all setup happens in onAttach and onCreateView.
     */
    public MusicPlaylistFragment() {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "MusicPlaylistFragment()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (Constant.DEBUG)
            HarmanLog.d(TAG, "onCreateView()");

        // 初始化ui
        mRootView = inflater.inflate(R.layout.music_pager_playlist, null);

        // 设置观察者模式监听播放列表的改变
        MusicService.observable.addObserver(this);

        PlaylistListView.observable.addObserver(this);

        mMusicPlaylistTopContainer = (LinearLayout) mRootView.findViewById(R.id.music_playlist_top_container);
        mMusicPlaylistPlayingPop = (RelativeLayout) mRootView.findViewById(R.id.music_playlist_playing_bottom);
        mMusicPlaylistEditLayout = (LinearLayout) mRootView.findViewById(R.id.music_playlist_edit);

        mShuffleButton = (ImageButton) mRootView.findViewById(R.id.music_button_shuffle);
        mRepeatButton = (ImageButton) mRootView.findViewById(R.id.music_button_repeat_all);
        mMusicButtonEdit = (ImageButton) mRootView.findViewById(R.id.music_button_edit);
        mMusicButtonSave = (ImageButton) mRootView.findViewById(R.id.music_button_save);
        mPlaylistRemoveLayout = (LinearLayout) mRootView.findViewById(R.id.music_playlist_remove_layout);
        mMusicSelectAll = (Button) mRootView.findViewById(R.id.music_select_all);
        mMusicRemove = (Button) mRootView.findViewById(R.id.music_remove);

        mPlaylistView = (PlaylistListView) mRootView.findViewById(R.id.music_playlist_list);

        // Read here so the footer count below is shown even before getPlaylist runs.
        mPlaylistList = mPlaylistManager.getQueueList();

        TextView textView;
        ImageButton imageButton;
        
        LayoutInflater mInflater = inflater;
        // 播放列表为空时显示的视图
        View playListEmpty = inflater.inflate(R.layout.music_pager_empty, null);

        // 初始化布局文件中控件
        imageButton = (ImageButton) (playListEmpty.findViewById(R.id.music_nomusic_logo));
        // Builds the empty-list view inflated above: a fixed logo and a white tip text, sized to
        // fill its parent.
        imageButton.setImageResource(R.drawable.nowplaying_nomusic_logo);

        textView = (TextView) (playListEmpty.findViewById(R.id.music_empty_tips));
        textView.setTextColor(Color.WHITE);
        textView.setText(R.string.phone_playlist_empty_tips);
        playListEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // listView的总数
        mTotalSong = (TextView) mInflater.inflate(R.layout.music_playlist_total, null);
        // Example: a queue of 12 tracks formats the music_total string with 12.
        mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));

        ((ViewGroup) (mPlaylistView.getParent())).addView(playListEmpty);

        // 设置空视图和底部总数
        mPlaylistView.setEmptyView(playListEmpty);
        // The footer takes the position just past the last track, which is why onItemClick ignores
        // position == mPlaylistList.size().
        mPlaylistView.addFooterView(mTotalSong);
        mPlaylistView.setView(mMusicPlaylistTopContainer);
        // The list view is also given the top container and the bottom now-playing bar, which it
        // manages itself.
        mPlaylistView.setPlayingViewForBottom(mMusicPlaylistPlayingPop);

        // Drag-and-drop reorders are handled by onDropOrderPlaylist, which keeps the service's
        // position and playlist in step.
        mPlaylistView.setDropListener(onDropOrderPlaylist);
        mPlaylistView.isNeedHideEdit();
        // 设置监听器
        mMusicSelectAll.setOnClickListener(this);
        mMusicRemove.setOnClickListener(this);
        mShuffleButton.setOnClickListener(this);
        mRepeatButton.setOnClickListener(this);
        mMusicButtonEdit.setOnClickListener(this);
        mMusicButtonSave.setOnClickListener(this);
        mPlaylistView.setOnItemClickListener(this);

        mPlaylistView.setService(sService);

        // 得到播放列表
        getPlaylist();
        // 初始化按钮。
        initView();

        return mRootView;
    }

    /**
     * init view
     */
    private void initView() {
        // Without a service the icons keep the images from the layout.
        if (sService == null) {
            return;
        }

        try {
            // Repeat mode 1 shows the repeat-one icon, 2 shows the enabled repeat-all icon, and
            // any other value shows the disabled repeat-all icon.
            switch (sService.getRepeatMode()) {
                case 1:
                    mRepeatButton.setImageResource(R.drawable.button_repeat_one_enable);
                    break;
                case 2:
                    mRepeatButton.setImageResource(R.drawable.button_repeat_all_enable);
                    break;

                default:
                    mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
                    break;
            }

            // Only shuffle modes 0 and 1 change the icon; any other value leaves it as it is.
            switch (sService.getShuffleMode()) {
                case 0:
                    mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
                    break;
                case 1:
                    mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (Constant.DEBUG)
            HarmanLog.d(TAG, "onAttach()");
        this.mContext = activity;
        // The cast requires the host activity to be a MusicMainActivity; any other host throws
        // ClassCastException here.
        mParent = (MusicMainActivity) mContext;
        // setPackage limits the action intent to this app's own package.
        mContext.startService(new Intent("com.media.music.service.MusicService").setPackage(mContext.getPackageName()));

        progressDialog = new ProgressDialog(mContext);
        // Back can dismiss the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialogForList = new ProgressDialog(mContext);
        progressDialogForList.setCancelable(true);
        progressDialogForList.setCanceledOnTouchOutside(false);
        // 监听播单歌的播放状态
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.android.music.ui.metachanged");
        iFilter.addAction("com.android.music.ui.playstatechanged");
        iFilter.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
        iFilter.addAction("com.quavorio.hkremote.common.music.receiver.ON");
        iFilter.addAction("com.quavorio.hkremote.common.music.receiver.CHANGE");
        iFilter.addAction("android.intent.action.MY_RECEIVER_UPDATE_UI");
        mContext.registerReceiver(mReceiver, iFilter);

        mPlaylistManager = PlaylistManager.getInstance(mContext);

    }

    public void setOnMusicPagerSwitchLinstener(OnMusicPagerSwitchLinstener mOnMusicPagerSwitchLinstener) {
        this.mOnMusicPagerSwitchLinstener = mOnMusicPagerSwitchLinstener;
    }

    /**
     * 刷新播放列
     */
    public void refreshView() {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "refreshView()");
        try {

            mPlaylistView.isNeedHideEdit();
            if (mPlaylistList != null && mPlaylistList.size() > 0) {
                if (mPlaylistList.size() != mPlaylistManager.getQueueList().size()) {
                    mPlaylistList = mPlaylistManager.getQueueList();
                    mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
                    mPlaylistView.setAdapter(mPlaylistAdapter);
                }
            } else {
                mPlaylistList = mPlaylistManager.getQueueList();
                mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
                mPlaylistView.setAdapter(mPlaylistAdapter);
            }
            // The tag is updated only while shuffle is off, so during shuffle it keeps the
            // unshuffled order that shuffle() restores.
            if (sService == null || sService.getShuffleMode() != 1) {
                mPlaylistView.setTag(mPlaylistList);
            }

            mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));

            // Without a service the list and the count still refresh, but the adapter binding and
            // the icons do not.
            if (sService == null) {
                return;
            }
            mPlaylistAdapter.setService(sService);
            mPlaylistAdapter.notifyDataSetChanged();
            setRepeatButtonImage();
            setShuffleButtonImage();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        MusicService.observable.deleteObserver(this);
        PlaylistListView.observable.deleteObserver(this);

        // getActivity() is still set here because super.onDetach() does not clear it.
        AsynCoverLoader.getInstance(getActivity()).clean();
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "onDetach()");

        if(mPlaylistDialog != null && mPlaylistDialog.isShowing()){
            mPlaylistDialog.dismiss();
        }
        
        if(mRemoveDialog  != null && mRemoveDialog.isShowing()){
            mRemoveDialog.dismiss();
        }
        
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // A progress dialog is set to null only when it was showing; otherwise the reference
            // is kept.
            progressDialog = null;
        }
        if (progressDialogForList != null && progressDialogForList.isShowing()) {
            progressDialogForList.dismiss();
            progressDialogForList = null;
        }
        mHandler.removeCallbacks(mRequestFocus);
        // Pairs with the registerReceiver call in onAttach.
        mContext.unregisterReceiver(mReceiver);
        mContext = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "onStart()");
    }

    @Override
    public void onResume() {
    	HarmanLog.d("sky","MusicPlayListFragment.onResume");
        super.onResume();
        // Copies the static Wi-Fi state from WifiStateReceiver, since broadcasts sent while paused
        // may have been missed.
        mPlaylistAdapter.setWifiOff(WifiStateReceiver.mIsWifiOff);
        new Thread(mRunnable).start();

        // When SHOW_DMS is set, saving is turned off with the greyed-out image; otherwise it is
        // turned on with the normal image.
        if (AppConfig.SHOW_DMS) {
            mMusicButtonSave.setImageResource(R.drawable.button_save_greyout);
            mMusicButtonSave.setEnabled(false);
        } else {
            mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
            mMusicButtonSave.setEnabled(true);
        }

    }

    /**
     * Runs on a plain thread; an interrupt ends the 800 ms sleep early, but item clicks are still
     * turned on afterwards.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isFromPreClick = false;
        }
    };

    /**
     * 按下button后的设置 seleceallbutton,shufflebutton,repeatallbutton,editbutton,savebutton,
     */
    public void onClick(View view) {

        int index;
        int listSize;

        switch (view.getId()) {

            case R.id.music_select_all:
                // If fewer indices are selected than there are rows, every index from 0 to size-1
                // is appended and the label changes to unselect; otherwise the selection is
                // cleared. Example: with 4 rows and 1 selected, 1 < 4, so 0 to 3 are appended.
                listSize = mPlaylistList.size();
                // 当前列表小于总数时， 点击全部选定中
                if (Constant.mPlayListPos.size() < listSize) {
                    for (index = 0; index < listSize; index++) {
                        Constant.mPlayListPos.add(index);
                    }
                    mMusicSelectAll.setText(getString(R.string.unselect));
                }
                // 否则为取消全部选中
                else {
                    Constant.mPlayListPos.clear();
                    // 更新全选状态 按钮
                    mMusicSelectAll.setText(getString(R.string.select_all));
                }
                // 刷新列表
                mPlaylistAdapter.notifyDataSetChanged();
                break;

            case R.id.music_button_shuffle:

                if (Constant.mEditMode) {
                    cancelEditMode();
                    return;
                }
                // 播放列表的同步执行
                this.shuffle();

                break;
            case R.id.music_button_repeat_all:
                /** 编辑状态取消 */
                if (Constant.mEditMode) {
                    cancelEditMode();
                    return;
                }
                this.cycleRepeat();
                break;
            case R.id.music_button_edit:
                // 取消编辑模式。
                if (Constant.mEditMode) {
                    // 取消编辑模式
                    this.cancelEditMode();
                    // 根据编辑模式设置播放列表
                    setShuffleButtonImage();
                } else {
                    // 编辑开始
                    Constant.mEditMode = true;

                    // Hides the pager controls while editing; cancelEditMode shows them again.
                    mOnMusicPagerSwitchLinstener.display(View.GONE);
                    // 创建新的ArrayList,以便编辑模式选择
                    Constant.mPlayListPos = new ArrayList<Integer>();

                    // 底部popup make to visible
                    mPlaylistRemoveLayout.setVisibility(View.VISIBLE);
                    // 把编辑按钮的选中游戏状态为true
                    mMusicButtonEdit.setImageResource(R.drawable.button_edit_enable_s1);
                    mMusicPlaylistEditLayout.setBackgroundResource(R.drawable.list_musicqueue_edit);

                    mPlaylistAdapter.notifyDataSetChanged();

                    // Greys the repeat, shuffle and save icons while editing; setNormalState
                    // restores them.
                    setGrayState();
                }
                break;
            // 保存为歌单
            case R.id.music_button_save:
                /** 编辑状态取消 */
                if (Constant.mEditMode) {
                    cancelEditMode();
                    return;
                }

                // Pressing save while its dialog is open closes the dialog; otherwise a new dialog
                // is built with the current service, shown, and given this fragment as listener.
                mMusicButtonSave.setImageResource(R.drawable.button_save_enable_s1);
                if (mPlaylistDialog != null && mPlaylistDialog.isShowing()) {
                    mPlaylistDialog.dismiss();
                } else {
                    mPlaylistDialog = new CreatePlaylistDialog(mContext, sService);
                    mPlaylistDialog.show();
                    mPlaylistDialog.setListener(this);
                }
                break;
            // 移除功能
            case R.id.music_remove:
                // Opens the confirmation dialog only when at least one row is selected. The
                // deletion itself is done by removeMusicFromQueue when the MY_RECEIVER_UPDATE_UI
                // broadcast arrives.
                if (Constant.mPlayListPos.size() > 0) {
                    if (mRemoveDialog != null && mRemoveDialog.isShowing()) {
                        mRemoveDialog.dismiss();
                    } else {
                        mRemoveDialog = new RemovePlaylistMusicDialog(mContext);
                        mRemoveDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static; it is true while shuffle() has turned shuffle on, and the receiver then re-reads the
     * queue on each track change.
     */
    public static boolean isChange;

    /**
     * 随机播放功能
     */
    public void shuffle() {

        // 设置现在处在取消编辑模式
        cancelEditMode();
        try {
            if (sService == null) {
                return;
            }
            // The current track and position are read before anything changes, so they can be
            // found again in the new order.
            MusicData data = sService.getMusicData();
            int position = sService.getCurrentPlayPos();
            int mode = sService.getShuffleMode();

            // 设置shuffle
            if (mode == 0) {
                // 设置shuffle选中按钮
                mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
                isChange = true;
                // 设置播放模式
                sService.setShuffleMode(1);
                // The size comes from the manager's queue, but items are read from the tag list,
                // so both must have the same length or get() throws and the catch below ends the
                // method.
                int size = mPlaylistManager.getQueueList().size();
                List<Integer> shuffleOrder = shuffleOrder(size);
                List<MusicData> mPlayList = new ArrayList<MusicData>();
                for (int i = 0; i < size; i++) {
                    // Example: size 4, current position 2, order [3,2,0,1]. Item 3 is appended,
                    // item 2 goes to the front, then items 0 and 1 are appended, which gives
                    // [2,3,0,1].
                    MusicData mMusicData = ((List<MusicData>) (mPlaylistView.getTag())).get(shuffleOrder.get(i));
                    if (position == shuffleOrder.get(i)) {
                        mPlayList.add(0, ((List<MusicData>) (mPlaylistView.getTag())).get(position));
                    } else {
                        mPlayList.add(mMusicData);
                    }

                }
                mPlaylistManager.setQueueList(mPlayList);

                mPlaylistAdapter.refreshAdapter(mPlaylistManager.getQueueList());
                // The current track now sits at index 0, which matches the list just given to the
                // service.
                sService.setCurrentPosition(0);
                sService.setPlaylist(mPlaylistManager.getQueueList());
            }

            // 取消shuffle 模式
            else {
                mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
                isChange = false;
                sService.setShuffleMode(0);
                // The tag still holds the unshuffled order, because refreshView and getPlaylist
                // only write the tag while shuffle is off.
                mPlaylistList = (List<MusicData>) mPlaylistView.getTag();

                mPlaylistManager.setQueueList(mPlaylistList);

                mPlaylistAdapter.refreshAdapter(mPlaylistList);

                sService.setPlaylist(mPlaylistList);

                // The loop does not stop at the first match, so if several tracks share the path,
                // the last of them becomes current.
                for (int i = 0; i < mPlaylistList.size(); i++) {
                    if (mPlaylistList.get(i).path.equals(data.path)) {
                        sService.setCurrentPosition(i);
                    }
                }
            }
            mPlaylistAdapter.setService(sService);
            mPlaylistView.setAdapter(mPlaylistAdapter);

            // A second refresh after 1 s, in addition to the one that setAdapter triggers.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPlaylistAdapter.notifyDataSetChanged();
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shuffle mode 0 shows the off icon and 1 the on icon; RemoteException is ignored and leaves
     * the icon as it is.
     */
    public void setShuffleButtonImage() {
        if (sService == null) {
            return;
        }
        try {
            switch (sService.getShuffleMode()) {
                case 0:
                    mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
                    break;
                case 1:
                    mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
                    break;
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Remove播放列表删除功能
     */
    public void removeMusicFromQueue() {
        // 播放列表的移除作业
        try {
            if (sService == null) {
                return;
            }
            
            // 根据选中项的数量，选择次数。
            int pos;
            int selectedNo;
            int playPos;

            // 重排顺序。
            // 削除播放歌曲的序号要低的時，可以引起顺序紊乱。因此排序后从后往前删除。
            Collections.sort(Constant.mPlayListPos);

            int size = Constant.mPlayListPos.size();
            for (int i = 0; i < size; i++) {
                pos = size - i - 1;
                // 获得当前播放歌曲的序号（序号- >再生リスト中的位置）
                playPos = sService.getCurrentPlayPos();
                // 选好的歌曲序号
                selectedNo = Constant.mPlayListPos.get(pos);
                // 播放歌曲是选择选择之一
                if (selectedNo == playPos) {
                    // 正在播放歌曲不是播放列表的最后一曲
                    if (selectedNo != mPlaylistList.size() - 1) {
                        // repeatone （当前曲再生）モド
                        if (sService.getRepeatMode() == 1) {
                            // 删除反复播放当前曲的情况（最后一曲鍉）
                            delCurPlayingByRepeatOneNotEnd(playPos);

                        } else if (sService.getRepeatMode() == 0) {
                            // 删除无反复的情况（最后一曲鍉）
                            delCurPlayingByNoneNotEnd(playPos);

                        } else if (sService.getRepeatMode() == 2) {
                            // 删除全部反复的情况（最后一曲鍉）
                            delCurPlayingByRepeatAllOrNoneNotEnd(playPos);
                        }
                    }
                    // 正在播放歌曲是播放列表的最后一曲
                    else if (selectedNo == mPlaylistList.size() - 1) {
                        // repeatone or 无反复（播放结束）模式
                        if (sService.getRepeatMode() == 0) {
                            // 删除无反复情况（最后一曲）
                            delCurPlayingByRepeatOneOrNoneIsEnd(playPos);
                        } 
                        //删除Repeat one 并且,删除的是最后一首歌的情况，并且此时的播放时暂停状态。
                            else if (sService.getRepeatMode() == 1) {
                            // 删除反复播放当前曲的情况（最后一曲鍉）
                            delCurPlayingByRepeatOneIsEnd(playPos);
                        } 
                        //全部重播
                        else if (sService.getRepeatMode() == 2) {
                            // Each helper posts its follow-up 500 ms later. By then the removal
                            // and setPlaylist below, which run on this same thread, have finished,
                            // so the path the helper reads belongs to the track now at the chosen
                            // position.
                            delCurPlayingByRepeatAllIsEnd(playPos);
                        }
                    }
                }
                // Removing a row above the current track shifts it up by one; for example, playing
                // 4 and deleting 2 makes the position 3.
                if (selectedNo < playPos) {// / 比较删除歌曲与当前播放歌曲位置。比或前方
                    //比播放歌曲小的编号时，
                    //原来的播放歌的pos要减去1。
                    sService.setCurrentPosition(playPos - 1);

                }

                //获取当前的播放模式，如果是随机播放的话，删除的是getQueueList.
                if (sService.getShuffleMode() == 1) {
                    if (selectedNo < mPlaylistManager.getQueueList().size()) {
                        mPlaylistManager.getQueueList().remove(selectedNo);
                        mPlaylistList = mPlaylistManager.getQueueList();
                    }
                } else {
                    if (selectedNo < mPlaylistList.size()) {// / 选择歌曲为现在构成历史的现有曲时
                        mPlaylistList.remove(selectedNo);
                        mPlaylistManager.setQueueList(mPlaylistList);
                    }
                }

                // 选择歌曲序号list删除
                Constant.mPlayListPos.remove(pos);
                // The tag follows the shrunken list, including when it is in shuffled order.
                mPlaylistView.setTag(mPlaylistList);
            }

            // 清空选中的序号。
            if (Constant.mPlayListPos != null) {
                Constant.mPlayListPos.clear();
            }

            mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));
            sService.setPlaylist(mPlaylistList);

            /** 删除不为nowplaying，取消编辑模式下播放列表没有剩下后的处理 */
            if (mPlaylistList.size() == 0) {
                // 取消编辑模式。
                cancelEditMode();
                sService.stop();
                stopDmr();
                //如果其中一首歌被删除了，就要暂停dmr，否则dmr会保存一直不在线的歌曲。
                sService.cleanPlaylist();
                mPlaylistView.isNeedHideEdit();
            }
            HarmanLog.i(TAG, "歌曲清干净了吗=getPlaylist().size()="+sService.getPlaylist().size()+",mPlaylistList.size()="+mPlaylistList.size());
            // 当前播放状态设置成No_Shuffle
            sService.setShuffleMode(0);
            setShuffleButtonImage();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // 收藏歌曲和播放列表的同步化
        mPlaylistAdapter.notifyDataSetChanged();
    }

    /**
     * Sends playStop only when a DMR device is selected and NflcUtil's object exists.
     */
    private void stopDmr() {
        if (NflcUtil.getSelectedDmrDevice() != null) {
            if (NflcUtil.getObject() != null)
                NflcUtil.getObject().playStop();
        }
    }

    /**
     * For a deleted current track that was not last, in repeat-one mode. The position stays the
     * same, so the next row moves into it; playback is paused, and 500 ms later that row's path is
     * loaded without playing. Repeat mode is set to 1 again while the icon shows the
     * repeat-all-disabled image.
     */
    private void delCurPlayingByRepeatOneNotEnd(final int playPos) {
        if (sService == null) {
            return;
        }
        mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
        try {

            sService.setRepeatMode(1);
            if (sService.getPlaylist().size() == 0) {
                return;
            }
            sService.setCurrentPosition(playPos );
            sService.pause();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (sService.getPlaylist().size() != 0) {
                            sService.setResourceMusicPath(sService.getMusicData().path);
                            mPlaylistAdapter.notifyDataSetChanged();
                        }
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a deleted current track that was not last, in repeat-all mode: the position stays, and
     * 500 ms later the row that moved into it is loaded and played.
     */
    private void delCurPlayingByRepeatAllOrNoneNotEnd(final int playPos) {
        if (sService == null) {
            return;
        }
        try {
            sService.setCurrentPosition(playPos );
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (sService.getPlaylist().size() != 0) {
                            sService.setResourceMusicPath(sService.getMusicData().path);
                            sService.play();
                            mPlaylistAdapter.notifyDataSetChanged();
                        }
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a deleted current track that was not last, in no-repeat mode; it also plays the row that
     * moved into the position.
     */
    private void delCurPlayingByNoneNotEnd(final int playPos) {
        if (sService == null) {
            return;
        }
        
        try {
            sService.setCurrentPosition(playPos);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (sService.getPlaylist().size() != 0) {

                            sService.setResourceMusicPath(sService.getMusicData().path);
                            sService.play();
                            mPlaylistAdapter.notifyDataSetChanged();
                        }
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a deleted current track that was last, in no-repeat mode. The position moves back one
     * and playback pauses with that track loaded. Example: in 5 rows playing index 4, deleting it
     * leaves index 3 loaded and paused.
     */
    private void delCurPlayingByRepeatOneOrNoneIsEnd(final int playPos) {
        if (sService == null)
            return;
            try {
            if( sService.getPlaylist().size() == 0)return;
            sService.setRepeatMode(0);
            mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
            // playPos is the last index here, so playPos - 1 is the new last row once the deletion
            // is done.
            sService.setCurrentPosition(playPos - 1);//设置curPlaying为当前播放歌曲的前一首
            sService.pause();//并且处于暂停播放的状态
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (sService.getPlaylist().size() != 0) {
                            sService.setResourceMusicPath(sService.getMusicData().path);
                            mPlaylistAdapter.notifyDataSetChanged();
                        }
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a deleted current track that was last, in repeat-one mode: as in the no-repeat case it
     * moves back one and pauses, but repeat mode stays 1.
     */
    private void delCurPlayingByRepeatOneIsEnd(final int playPos) {
        if (sService == null)
            return;
        try {
            if( sService.getPlaylist().size() == 0)return;
            sService.setRepeatMode(1);
            mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
            sService.setCurrentPosition(playPos - 1);
            sService.pause();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (sService.getPlaylist().size() != 0) {
                            sService.setResourceMusicPath(sService.getMusicData().path);
                            mPlaylistAdapter.notifyDataSetChanged();
                        }
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a deleted current track that was last, in repeat-all mode. Unless every row was
     * selected, playback wraps to index 0 and plays. Example: in 5 rows playing index 4, deleting
     * only that row plays index 0.
     */
    private void delCurPlayingByRepeatAllIsEnd(final int playPos) {
        if (sService == null) {
            return;
        }
           try {
               if( sService.getPlaylist().size() == 0) return;
            mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
            // The unselect label means every row was selected; in that case the position is set to
            // playPos - 1 instead.
            if (!mMusicSelectAll.getText().toString().equals(getString(R.string.unselect))) {
                sService.setCurrentPosition(0);
            } else {
                sService.setCurrentPosition(playPos - 1);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sService.getPlaylist().size() != 0) {
                            sService.setResourceMusicPath(sService.getMusicData().path);
                            sService.play();
                            mPlaylistAdapter.notifyDataSetChanged();
                        }
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 取消编辑模式，设置正常状态
     */
    public void cancelEditMode() {
        if (Constant.mEditMode) {
            Constant.mEditMode = false;
            mMusicSelectAll.setText(getString(R.string.select_all));
            mMusicButtonEdit.setImageResource(R.drawable.button_edit_disable_s1);
            mOnMusicPagerSwitchLinstener.display(View.VISIBLE);
            mMusicPlaylistEditLayout.setBackgroundResource(R.drawable.list_music_queue_addition_function);
            mPlaylistRemoveLayout.setVisibility(View.GONE);

            mPlaylistAdapter.notifyDataSetChanged();
            setNormalState();
        }
    }

    /**
     * 灰色状态
     */
    private void setGrayState() {
        mRepeatButton.setImageResource(R.drawable.button_repeat_all_greyout);
        mShuffleButton.setImageResource(R.drawable.button_shuffle_greyout);
        mMusicButtonSave.setImageResource(R.drawable.button_save_greyout);
    }

    /**
     * 设置Normal状态
     */
    private void setNormalState() {
        if (sService == null) {
            return;
        }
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
                    break;
            }

            setShuffleButtonImage();
            
            mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);

        } catch (RemoteException e) {
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        if (isFromPreClick) {
            return;
        }

        if (Constant.DEBUG)
            HarmanLog.d(TAG, "onItemClick()");
        if (position == mPlaylistList.size()) {
            return;
        }
        try {

            if (sService != null) {
                // An empty service playlist is seeded with the shown list, so that position
                // indices match the list.
                if (sService.getPlaylist().size() == 0) {
                    sService.setPlaylist(mPlaylistList);
                }
                mPlaylistAdapter.setService(sService);
                // 点击的是正在播放的歌曲
                if (sService.getCurrentPlayPos() == position && sService.isPlaying()) {
                    sService.pause();
                } else if (position != sService.getCurrentPlayPos()) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                sService.setCurrentPosition(position);
                                // Removing pending code 0 first means several quick taps queue
                                // only one play request each time.
                                mHandler.removeMessages(0);
                                mHandler.sendEmptyMessage(0);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    // 如果，要播放的是dms并且dialog没有显示出来，就显示出来。
                    if (sService.getPlaylist().get(position).isDms == 1 && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                // 点击的是正在播放的dms
                else if (sService.getPlaylist().get(position).isDms == 1 && sService.isPlaying()) {
                    sService.pause();
                }
                // 暂停状态
                else {
                    // The tapped row is the current track and it is not playing, so playback
                    // resumes.
                    sService.pauseToPlay();
                }

            }
            mPlaylistAdapter.notifyDataSetChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the queue from the manager, seeds the service only if its playlist is empty, builds a
     * fresh adapter and stores the queue as the tag. It ends by leaving any edit mode.
     */
    public void getPlaylist() {
        if (Constant.DEBUG)
            HarmanLog.d(TAG, "getMusicsByCurrentPlaylistCallback()");
        mPlaylistList = mPlaylistManager.getQueueList();
        try {
            if (sService != null) {
                // 如果已经缓存播放列表则不从新缓存,没有正在播放的歌曲
                if (sService.getPlaylist().size() == 0) {
                    sService.setPlaylist(mPlaylistList);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 设置播放列表的Adapter
        mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
        mPlaylistView.setAdapter(mPlaylistAdapter);
        // Records the unshuffled order that shuffle() later restores.
        mPlaylistView.setTag(mPlaylistList);

        mPlaylistView.isNeedHideEdit();

        if (sService != null)
            mPlaylistAdapter.setService(sService);

        cancelEditMode();

    }

    /**
     * 生成随机播放顺序，只接受逆序数为偶数的排列。
     */
    private List<Integer> shuffleOrder(int numbers) {
        int[] shuffleArrays;
        List<Integer> shuffleList;
        boolean[] isCopyArr;
        int pos0 = 0;
        int pos1 = 0;
        int tmp = 0;
        if (numbers == 2) {
            shuffleList = new ArrayList<Integer>();
            for (int i = 0; i < numbers; i++) {
                shuffleList.add(i, numbers - i - 1);
            }
        } else {

            do {
                shuffleList = new ArrayList<Integer>();
                isCopyArr = new boolean[numbers];
                for (int i = 0; i < numbers; i++) {
                    do {
                        // Each draw uses a fresh Random, retried until it hits a value not yet
                        // used.
                        tmp = new Random().nextInt(numbers);
                    } while (isCopyArr[tmp]);

                    isCopyArr[tmp] = true;
                    shuffleList.add(i, tmp);
                }

                // 生成空数组后
                shuffleArrays = new int[shuffleList.size()];
                for (int i = 0; i < shuffleArrays.length; i++) {
                    shuffleArrays[i] = shuffleList.get(i);
                }
                // 逆序数
                pos0 = getReverseCount(shuffleArrays, 0, shuffleArrays.length - 1);
                pos1 = numbers + 0;

            } while ((pos0 + numbers) % 2 != pos1 % 2);
        }
        return shuffleList;
    }

    /**
     * Counts the inversions in array[first..end] with a merge sort and leaves that range sorted.
     * Example: [2,0,1] gives 1 in the left pair [2,0] and 1 more when [0,2] merges with [1], for a
     * total of 2.
     */
    private int getReverseCount(int[] array, int first, int end) {
        if (end - first < 1) {
            return 0;
        }
        int reverseCount = 0;
        // 2步骤
        int mid = (end + first) / 2;
        // 2步骤分为左右2步骤
        int leftReverseCount = getReverseCount(array, first, mid);
        int rightReverseCount = getReverseCount(array, mid + 1, end);

        int[] rightArr = new int[end - first + 1];
        int index = 0;
        int tmpFirst = first;
        int tmpMid = mid + 1;
        // 3步骤以合并反戈
        while (first <= mid && tmpMid <= end) {
            // Using <= takes equal values from the left, so equal values are not counted as
            // inversions.
            if (array[first] <= array[tmpMid]) {
                rightArr[index] = array[first];
                first++;
            } else {
                rightArr[index] = array[tmpMid];
                // The left half is already sorted, so every value from first to mid is larger than
                // array[tmpMid]; that adds mid - first + 1 inversions.
                reverseCount += mid - first + 1;
                tmpMid++;
            }
            index++;
        }

        // 将剩余部分补充到数组中
        while (first <= mid) {
            rightArr[index] = array[first];
            index++;
            first++;
        }

        while (tmpMid <= end) {
            rightArr[index] = array[tmpMid];
            index++;
            tmpMid++;
        }

        // 将左右2步骤合并到一起
        for (int i = 0; i < index; i++) {
            array[tmpFirst + i] = rightArr[i];
        }

        return reverseCount + leftReverseCount + rightReverseCount;
    }

    /**
     * 切换重复播放状态。用于重复模式： reapeat One,repeat All,repeat None.
     */
    private void cycleRepeat() {
        if (sService == null) {
            return;
        }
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
        } catch (RemoteException e) {
        }
    }

    /**
     * Same mapping as initView; RemoteException leaves the icon unchanged.
     */
    private void setRepeatButtonImage() {
        if (sService == null) {
            return;
        }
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
                    break;
            }

        } catch (RemoteException e) {
        }
    }

    /**
     * data must be an Integer, or the cast throws. Codes 1 to 3 are passed to mHandler as the same
     * message codes, and any other code is ignored.
     */
    public void update(Observable observable, Object data) {
        int code = (Integer) data;
        if (1 == code) {
            mHandler.sendEmptyMessage(1);
        } else if (2 == code) {
            mHandler.sendEmptyMessage(2);
        } else if (3 == code) {
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Estimates how many rows fit on screen. It measures row 0 with no size limit, adds the
     * divider, and divides the static height by that. Example: height 1280 with a 120 px row and 2
     * px divider gives 10; a zero row height is caught and gives 0.
     */
    public int getItemsCount() {
        if (mPlaylistView == null || sService == null || mPlaylistAdapter.getCount() == 0) {
            return 0;
        }

        int count = 0;
        View listItem = mPlaylistAdapter.getView(0, null, mPlaylistView);
        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int listItemHeight = listItem.getMeasuredHeight() + mPlaylistView.getDividerHeight();

        try {
            count = height / listItemHeight;
            HarmanLog.e("smile", "...getItemsCount listItemHeight=" + listItemHeight);
            HarmanLog.e("smile", "...getItemsCount count=" + count);
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }

        return count;
    }

    public void setSelect(int setting) {
        // getItemsCount is called here only for the log line.
        HarmanLog.i("smile", "getItemsCount()==" + getItemsCount());

        switch (setting) {
            /** touch top */
            case 0:
                if (mPlaylistView != null && sService != null) {
                    int selectid = -1;

                    try {
                        selectid = sService.getCurrentPlayPos();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    HarmanLog.e("smile", "...PlaylistListView setTouchSelect top selectid=" + selectid);
                    // Touch top selects the row above the current track, or row 0 when the current
                    // track is first; if the service call fails, -1 is passed.
                    if(selectid > 0){
                        selectid = selectid -1;
                    }
                    mPlaylistView.setSelection(selectid);
                }
                break;
            /** touch bottom */
            case 1:
                if (mPlaylistView != null && sService != null) {
                    int selectid = -1;

                    try {
                        selectid = sService.getCurrentPlayPos();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    HarmanLog.e("smile", "...PlaylistListView setTouchSelect bottom");
                    // Touch bottom selects the row 8 above the current track; for example, current
                    // 12 selects 4.
                    mPlaylistView.setSelection(selectid-8);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Drop的监听器 用于根据所选的顺序改正播放列表的演算。
     */
    private PlaylistListView.DropListener onDropOrderPlaylist = new PlaylistListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            try {
                
                if (Constant.DEBUG) {
                    HarmanLog.i(TAG, "Drop >> from=" + from + " to=" + to);
                    
                }
                MusicData musicdata = mPlaylistAdapter.getItem(from);
                if (musicdata != null) {
                    if (sService == null) {
                        return;
                    }
                    // 如果是dms的话，判断是不是正在播放
                    if (!(musicdata.isDms == 1 && !sService.isPlaying())) {
                        mPlaylistAdapter.remove(musicdata);
                        int count = mPlaylistAdapter.getCount();
                        // The count is taken after the removal, so a drop past the end puts the
                        // track last.
                        if (to > count) {
                            to = count;
                        }
                        mPlaylistAdapter.insert(musicdata, to);
                        // Removes by object (the MusicData overload), then inserts at the same
                        // target index the adapter used.
                        mPlaylistManager.getQueueList().remove(musicdata);
                        mPlaylistManager.addMusicData(to, musicdata);

                        int playpos = sService.getCurrentPlayPos();
                        // Example with the current track at 3: dragging 3 to 0 makes it 0,
                        // dragging 5 to 2 makes it 4, and dragging 1 to 4 makes it 2; other moves
                        // leave it at 3.
                        if (playpos == from) {
                            sService.setCurrentPosition(to);
                        } else if (playpos >= to && from > playpos) {
                            sService.setCurrentPosition(playpos + 1);
                        } else if (from < playpos && to >= playpos) {
                            sService.setCurrentPosition(playpos - 1);
                        }

                        mPlaylistList = mPlaylistManager.getQueueList();

                        if (sService != null) {
                            sService.setPlaylist(mPlaylistList);
                        }
                        mPlaylistAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCancelClick(String title, String playlistName) {
        mPlaylistDialog.dismiss();
        mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
    }

    @Override
    public void onOKClick(String title, final String playlistName) {
        if (mContext == null)
            return;
        editname = playlistName;
        // A blank or null name skips all the work below, but the dialog is still dismissed at the
        // end.
        if (playlistName != null && playlistName.trim().length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    int playListId = PlaylistManager.getInstance(mParent)
                            .checkPlaylistIdByPlaylistName(playlistName);
                    if (playListId < 0) {
                        // 新建歌单
                        mParent.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress dialog is shown from the UI thread, while the
                                // create and add calls keep running on the worker.
                                if (progressDialogForList != null && !progressDialogForList.isShowing()) {
                                    progressDialogForList.show();
                                }
                            }
                        });
                        PlaylistManager.getInstance(mParent).createNewPlaylist(playlistName);

                        // 取得新创建 的歌单Id
                        playListId = PlaylistManager.getInstance(mParent)
                                .checkPlaylistIdByPlaylistName(playlistName);

                        // 歌曲添加到新建的歌单
                        PlaylistManager.getInstance(mParent).addMusicToPlaylist(playListId);

                        mHandler.sendEmptyMessage(10);

                    } else {
                        // 重复歌单
                        mParent.mAddPlaylistname = playlistName;
                        mParent.mAddPlaylistId = playListId;
                        mParent.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MergePlaylistDialog mergePlaylistDialog = new MergePlaylistDialog(mParent);
                                mergePlaylistDialog.show();
                            }
                        });
                    }
                }
            }.start();

            // Runs straight away on the calling thread, without waiting for the worker: shuffle is
            // turned off, and a large screen gets the shufflenormal broadcast while other screens
            // update the icon here.
            try {
                if (sService != null) {
                    sService.setShuffleMode(0);
                }

                if (mParent.sIsScreenLarge) {
                    Intent intent = new Intent("com.android.music.ui.shufflenormal");
                    mContext.sendBroadcast(intent);
                } else {
                    setShuffleButtonImage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        mPlaylistDialog.dismiss();

    }
}
