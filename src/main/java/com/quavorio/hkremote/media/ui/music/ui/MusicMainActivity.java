/*
 * Hosts three music pages (playback, playlist and library) in a MusicViewPager, with one indicator
 * image per page. onCreate sets the volume keys to the music stream and inflates the views. It
 * then reuses the fragments the fragment manager already holds under their tags, or creates and
 * adds them. Next it picks the start page, hides all three fragments in one transaction and gives
 * each fragment the shared music service. Selecting a page refreshes that fragment, shows it,
 * hides the other two and moves the indicator. The activity also serves as the playlist fragment's
 * switch listener, which lets that fragment show or hide the page-switch layout.
 */
package com.quavorio.hkremote.media.ui.music.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.adapter.TabPagerAdapter;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.common.music.ui.MusicLibraryFragment;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.common.music.util.Util;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.VolumeView;

public class MusicMainActivity extends BaseActivity implements
		OnMusicPagerSwitchLinstener {
	public static final String TAB_PAGE_INDEX = "TAB_PAGE_INDEX";
	
	private final String TAG = "MusicMainActivity";
	/**
	 * Static, so the height recorded by the most recent onCreate can be read without an activity
	 * instance.
	 */
	public static int windowHeight;
	public MusicPlaybackFragment mPlaybackFragment;
	public MusicPlaylistFragment mPlaylistFragment;
	public MusicLibraryFragment mLibraryFragment;

	public MusicViewPager mTabPager;
	private TabPagerAdapter mTabPagerAdapter;
	private final TabPagerListener mTabPagerListener = new TabPagerListener();

	private nflcDevice[] dmsList;
	private IMusicService sService;
	/**
	 * Static, so it outlives a single activity instance and a new instance reopens the last
	 * selected page unless the queue is empty.
	 */
	private static int mCurPage;

	private Button mGoPlayButton;
	private BottomBar mBottomBar;

	public RelativeLayout mMusicPagerSwitchLayout;
	private LinearLayout mMusicEmptyPanel;

	/**
	 * Indicators in page order: 0 is playback, 1 is playlist and 2 is library, following the id
	 * array in createViewsAndFragments.
	 */
	private ImageView[] mImageViews = new ImageView[3];
	
	public MusicMainActivity() {
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onAttachFragment()");
		}
		if (fragment instanceof MusicPlaybackFragment) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "MusicPlaybackFragment");
			}
		} else if (fragment instanceof MusicPlaylistFragment) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "MusicPlaylistFragment");
			}

		} else if (fragment instanceof MusicLibraryFragment) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "MusicLibraryFragment");
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onCreate()");
		}
		// Makes the hardware volume keys change the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		createViewsAndFragments(savedInstanceState);

		windowHeight = getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onResume()");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onPause()");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onDestroy()");
		}
	}

	/**
	 * Hides all three indicators; callers follow it with setCurrentImage to show exactly one.
	 */
	private void setImageBg() {
		for (ImageView image : mImageViews) {
			image.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * index must be 0 to 2, or the array access throws.
	 */
	private void setCurrentImage(int index) {
		mImageViews[index].setVisibility(View.VISIBLE);
	}

	private void createViewsAndFragments(Bundle savedInstanceState) {
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "createViewsAndFragments()");
		}
		setContentView(R.layout.music_main_activity);

		int[] imageViews = { R.id.music_pager_playing, R.id.music_pager_playlist, R.id.music_pager_library };
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = (ImageView) findViewById(imageViews[i]);
		}

		mMusicPagerSwitchLayout = (RelativeLayout) findViewById(R.id.music_pager_switch);
		mMusicEmptyPanel = (LinearLayout) findViewById(R.id.music_empty_panel);
		mBottomBar = (BottomBar) findViewById(R.id.music_bottomBar);
		mGoPlayButton = (Button) findViewById(R.id.music_google_play);

		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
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
				VolumeView vpv;
				vpv = new VolumeView(MusicMainActivity.this);
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				int top = rect.top;
				int statusbar = AppConfig.dip2px(MusicMainActivity.this, 7.0F);

				// Converts the screen height into the space above the bottom bar. For example,
				// with height 1920, bar height 150, top 75 and 7dp equal to 21px, bottom is 1920 -
				// 150 - 75 + 21 = 1716 px, which is then passed on in dp.
				int bottom = height - mBottomBar.getHeight() - top + statusbar;
				mBottomBar.showEqPhone(v, vpv, 0, -7, AppConfig.px2dip(MusicMainActivity.this, width),
						AppConfig.px2dip(MusicMainActivity.this, bottom));
			}
		});

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// PagerAdapter
		mTabPager = (MusicViewPager) getView(R.id.music_pager_content);
		mTabPagerAdapter = new TabPagerAdapter(fm);
		mTabPager.setAdapter(mTabPagerAdapter);
		mTabPager.setOnPageChangeListener(mTabPagerListener);

		// After recreation, the fragment manager restores fragments under their tags, so they are
		// looked up first. Only a missing playback fragment triggers creating all three.
		mPlaybackFragment = (MusicPlaybackFragment) fm.findFragmentByTag("tab-pager-playback");
		mPlaylistFragment = (MusicPlaylistFragment) fm.findFragmentByTag("tab-pager-playlist");
		mLibraryFragment = (MusicLibraryFragment) fm.findFragmentByTag("tab-pager-library");

		// First initialization of fragments
		if (null == mPlaybackFragment) {
			mPlaybackFragment = new MusicPlaybackFragment();
			mPlaybackFragment.setBottomBar(mBottomBar);

			mPlaylistFragment = new MusicPlaylistFragment();

			mLibraryFragment = new MusicLibraryFragment();
			// Registers this activity so the playlist fragment can call display.
			mPlaylistFragment.setOnMusicPagerSwitchLinstener(this);

			ft.add(R.id.music_pager_content, mPlaybackFragment, "tab-pager-playback");
			ft.add(R.id.music_pager_content, mPlaylistFragment, "tab-pager-playlist");
			ft.add(R.id.music_pager_content, mLibraryFragment, "tab-pager-library");
		}
		
		// An empty queue forces the library page (index 2) and its indicator. Otherwise the pager
		// opens the static mCurPage, which is 0 until a page has been selected.
		int listSize = (PlaylistManager.getInstance(this).getQueueList()).size();
		if (listSize==0){
			mCurPage=2;
			mTabPager.setCurrentItem(mCurPage);
			setImageBg();
			setCurrentImage(mCurPage);
		}else{
			mTabPager.setCurrentItem(mCurPage);
		}

		// Hide fragments
		ft.hide(mPlaybackFragment);
		ft.hide(mPlaylistFragment);
		ft.hide(mLibraryFragment);
		// Commits the adds and hides together, even if state was already saved.
		// executePendingTransactions applies them at once, so the fragments are attached before
		// setService runs.
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();

		WifiManager wmm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wmm.getWifiState();

		// One service instance is fetched and shared by all three fragments.
		sService = ServiceUtil.getInstance(this).getService();
		mPlaybackFragment.setService(sService);
		mPlaylistFragment.setService(sService);
		mLibraryFragment.setService(sService);
	}

	/**
	 * Empty state: shows the empty panel and hides the pager and every indicator. showSong swaps
	 * the panel and the pager back but leaves the indicators as they are.
	 */
	public void showEmptyNoSongNoServer() {
		mMusicEmptyPanel.setVisibility(View.VISIBLE);
		mTabPager.setVisibility(View.GONE);
		for (ImageView image : mImageViews) {
			image.setVisibility(View.INVISIBLE);
		}

	}
	
	
	public void showSong(){
		mTabPager.setVisibility(View.VISIBLE);
		mMusicEmptyPanel.setVisibility(View.GONE);
	}

	public void intercept(View v) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Constant.DEBUG) {
			HarmanLog.d(TAG, "onStart()");
		}
	}

	private class TabPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "onPageScrolled()");
			}
		}

		/**
		 * Called when a tab page is selected. Updates the page indicator and
		 * shows the matching fragment.
		 * 
		 * @param index
		 *            Index of selected page.
		 */
		@Override
		public void onPageSelected(int index) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "onPageSelected(), position" + index);
			}
			// Stored in the static field, so a later onCreate reopens this page.
			mCurPage = index;

			FragmentManager fgManager = getSupportFragmentManager();
			FragmentTransaction ft = fgManager.beginTransaction();
			
			// Leaving the library page hides the soft keyboard tied to the library's search field.
			if (mCurPage!=2){	
			    Util.hideSoftInput(mLibraryFragment.mSearchEditText);
			}
			  setImageBg();
			  setCurrentImage(mCurPage);
				// Each case refreshes the selected fragment, then passes the transaction begun
				// above to showFragment for it and to hideFragment for the other two.
				switch (mCurPage) {
				case 0:
					mPlaybackFragment.refreshCurSong();
					  showFragment(ft,mPlaybackFragment);
					  hideFragment(ft,mPlaylistFragment);
					  hideFragment(ft,mLibraryFragment);
					break;
				case 1:
					mPlaylistFragment.refreshView();
					  showFragment(ft,mPlaylistFragment);
					  hideFragment(ft,mPlaybackFragment);
					  hideFragment(ft,mLibraryFragment);
					break;
				case 2:
					mLibraryFragment.refreshView();
					  showFragment(ft,mLibraryFragment);
					  hideFragment(ft,mPlaylistFragment);
					  hideFragment(ft,mPlaybackFragment);
					break;
				default:
					break;
				}	
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (Constant.DEBUG) {
				HarmanLog.d(TAG, "onPageScrollStateChanged()");
			}
		}
	}

	/**
	 * show is a View visibility constant, applied unchanged to the page-switch layout.
	 */
	@Override
	public void display(int show) {
		HarmanLog.i(TAG, "show " + show);
		mMusicPagerSwitchLayout.setVisibility(show);
	}

}
