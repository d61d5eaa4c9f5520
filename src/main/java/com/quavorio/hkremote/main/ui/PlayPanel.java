/*
 * Hosts the music play screen. It inflates a pad or phone layout depending on
 * WelcomeActivity.sIsScreenLarge, keeps references to the info panel, song wheel, play bar, center
 * image and add-song panel, and mostly forwards calls from its owner to the wheel and the play
 * bar. setViewAdapter switches between the wheel display and the add-songs display depending on
 * whether the adapter has items, but only while the static hasSongs flag is true. Three pre-draw
 * listeners each set their own flag once, and when the last of the three is set, initPlayPanel
 * measures the laid-out heights and decides whether the add-song titles fit.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.wheel.MusicWheelView;
import com.quavorio.hkremote.main.ui.wheel.OnWheelChangedListener;
import com.quavorio.hkremote.main.ui.wheel.OnWheelScrollListener;
import com.quavorio.hkremote.main.ui.wheel.adapter.WheelViewAdapter;
import com.quavorio.hkremote.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;

public class PlayPanel extends FrameLayout{
	private static String TAG = "PlayPanel";
	private Context mContext;
	private PlayMusicInfoPanel mPlayMusicInfoPanel;
	public MusicWheelView mMusicWheelView;
	private PlayMusicBar mPlayMusicBar;
	public ImageView mBackgroundImageView;
	private ImageView mCenterImageView;
	private RelativeLayout mAddSongPanel;
	private TextView mAddSongTitleTextView;
	private TextView mAddLibraryTitleTextView;
	
	public static boolean hasSongs = true;//判断是否有歌曲
	
	/**
	 * Observers for the add-song panel, the play bar and this panel itself; each gets one pre-draw
	 * listener in initViewTreeObserver.
	 */
	private ViewTreeObserver mAddSongViewTreeObserver;
	private ViewTreeObserver mPlayBarViewTreeObserver;
	private ViewTreeObserver mFullViewTreeObserver;
	
	public static boolean DOWN = false;
	
	/**
	 * One flag per observed view, set on that view's first pre-draw and never cleared here, so
	 * initPlayPanel runs at most once, on whichever of the three pre-draws comes last.
	 */
	private boolean isFullLayoutDraw = false;
	private boolean isAddSongLayoutDraw = false;
	private boolean isPlayBarLyaoutDraw = false;

	public PlayPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// init must run first, because initViewTreeObserver reads mAddSongPanel and mPlayMusicBar,
		// which stay null until the layout is inflated.
		init();
		initViewTreeObserver();
	}

	public PlayPanel(Context context) {
		super(context);
		mContext = context;
		init();
		initViewTreeObserver();
	}
	private void init() {
		View playPanelView = null;
		// Both layouts must contain every id looked up below, since each lookup result is cast and
		// used without a null check.
		if(WelcomeActivity.sIsScreenLarge) {
			playPanelView = LayoutInflater.from(mContext).inflate(R.layout.pad_music_play_panel, null);
		}else {
			playPanelView = LayoutInflater.from(mContext).inflate(R.layout.music_play_panel, null);
		}
		playPanelView.setBackgroundDrawable(new BitmapDrawable());
		mPlayMusicInfoPanel = (PlayMusicInfoPanel) playPanelView.findViewById(R.id.play_panel_music_info);
		mPlayMusicInfoPanel.setBackgroundDrawable(new BitmapDrawable());
		mMusicWheelView = (MusicWheelView) playPanelView.findViewById(R.id.play_panel_music_flow);
		mBackgroundImageView = (ImageView) playPanelView.findViewById(R.id.play_panel_bg);
		mCenterImageView = (ImageView) playPanelView.findViewById(R.id.play_panel_centenr);
		mAddSongPanel = (RelativeLayout) playPanelView.findViewById(R.id.play_panel_add_song);
		mAddSongTitleTextView = (TextView) playPanelView.findViewById(R.id.play_panel_add_song_title);
		mAddLibraryTitleTextView = (TextView) playPanelView.findViewById(R.id.play_panel_add_library_title);
		mPlayMusicBar = (PlayMusicBar) playPanelView.findViewById(R.id.play_panel_music_bar);
		// Tapping the info panel or the wheel opens the music activity that matches the screen
		// class: the imported pad activity on large screens, the phone one otherwise.
		mPlayMusicInfoPanel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(WelcomeActivity.sIsScreenLarge) {
					mContext.startActivity(new Intent(mContext,MusicMainActivity.class));
				}else {
					mContext.startActivity(new Intent(mContext,com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity.class));
				}
			}
		});
		mMusicWheelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(WelcomeActivity.sIsScreenLarge) {
					mContext.startActivity(new Intent(mContext,MusicMainActivity.class));
				}else {
					mContext.startActivity(new Intent(mContext,com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity.class));
				}
			}
		});
		this.setBackgroundDrawable(new BitmapDrawable());
		// The layout was inflated with a null parent and is attached here as the child that all
		// the lookups above belong to.
		addView(playPanelView);
	}
	
	public void initViewTreeObserver(){
		mAddSongViewTreeObserver = mAddSongPanel.getViewTreeObserver();
		mPlayBarViewTreeObserver = mPlayMusicBar.getViewTreeObserver();
		mFullViewTreeObserver = this.getViewTreeObserver();
		
		// The three listeners below share one pattern: on its view's first pre-draw each sets its
		// own flag, and if the other two are already set it calls initPlayPanel. Returning true
		// lets every draw go ahead.
		mAddSongViewTreeObserver
		.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!isAddSongLayoutDraw) {
					isAddSongLayoutDraw = true;
					if (isAddSongLayoutDraw && isFullLayoutDraw
							&& isPlayBarLyaoutDraw) {
						initPlayPanel();
					}
				}
				return true;
			}
		});		
		
		mFullViewTreeObserver
		.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!isFullLayoutDraw) {
					isFullLayoutDraw = true;
					if (isAddSongLayoutDraw && isFullLayoutDraw
							&& isPlayBarLyaoutDraw) {
						initPlayPanel();
					}
				}
				return true;
			}
		});
		
		mPlayBarViewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!isPlayBarLyaoutDraw) {
							isPlayBarLyaoutDraw = true;
							if (isAddSongLayoutDraw && isFullLayoutDraw
									&& isPlayBarLyaoutDraw) {
								initPlayPanel();
							}
						}
						return true;
					}
				});
	}
	
	/**
	 * Only a second element is applied as the center image's background; with zero or one element
	 * the background is left as it was. The center image always ends up INVISIBLE, so the
	 * one-element array from displayAddSongs only hides it.
	 */
	public void setImageViewBackground(Drawable[] drawables) {
		if(drawables.length > 1){
			mCenterImageView.setBackgroundDrawable(drawables[1]);
			mCenterImageView.setVisibility(View.INVISIBLE);
		}else {
			mCenterImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setImageViewBackground(Drawable drawable) {
		mCenterImageView.setBackgroundDrawable(drawable);
		mCenterImageView.setVisibility(View.INVISIBLE);
	}
	
	public void setMusicInfo(String name, String album, String artist) {
		mPlayMusicInfoPanel.setSongName(name);
		mPlayMusicInfoPanel.setAlbumName(album);
		mPlayMusicInfoPanel.setArtist(artist);
	}
	
	public void setMusicData(List<MusicData> list) {
		mMusicWheelView.setMusicData(list);
	}
	
	public void setVisibleItems(int count) {
		mMusicWheelView.setVisibleItems(count);
	}
	
	public View getSpeaker() {
		return mPlayMusicBar.getSpeaker();
	}
	
	/**
	 * While the static hasSongs is false, this returns before touching the adapter or the panel.
	 * An adapter with a getItemsCount() of 0 shows the add-songs display and is not passed to the
	 * wheel; a non-empty one first restores the music display and then becomes the wheel's
	 * adapter.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		HarmanLog.i(TAG, "setViewAdapterdd");
		if(!hasSongs)return;
		HarmanLog.i(TAG, "setViewAdapter");
		if(adapter.getItemsCount() == 0) {
			displayAddSongs();
		}else {
			dispalyMusicPanel();
			mMusicWheelView.setViewAdapter(adapter);
		}
	}

	/**
	 * Reverses displayAddSongs: it shows the wheel and info panel, hides the add-song panel,
	 * re-enables play and keeps the center image hidden.
	 */
	public void dispalyMusicPanel() {
		HarmanLog.i(TAG, "dispalyMusicPanel");
		mMusicWheelView.setVisibility(View.VISIBLE);
		mPlayMusicInfoPanel.setVisibility(View.VISIBLE);
		mAddSongPanel.setVisibility(View.GONE);
		mPlayMusicBar.setPlayEnabled(true);
		mCenterImageView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Hides the wheel and info panel, shows the add-song panel and disables play. The listener
	 * below is set on both the bar's library control and the add-song panel, so either one opens
	 * the music activity with TAB_PAGE_INDEX set to 2.
	 */
	private void displayAddSongs() {
		mMusicWheelView.setVisibility(View.GONE);
		mPlayMusicInfoPanel.setVisibility(View.GONE);
		mAddSongPanel.setVisibility(View.VISIBLE);
		mPlayMusicBar.setLibraryDisPlay();
		setImageViewBackground(new Drawable[] { getResources().getDrawable(
						R.drawable.albumart_bg_pop) });
		mPlayMusicBar.setPlayEnabled(false);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(WelcomeActivity.sIsScreenLarge) {
					Intent intent = new Intent(mContext,MusicMainActivity.class);
					intent.putExtra("TAB_PAGE_INDEX", 2);
					mContext.startActivity(intent);
				}else {
					Intent intent = new Intent(mContext,com.quavorio.hkremote.media.ui.music.ui.MusicMainActivity.class);
					intent.putExtra("TAB_PAGE_INDEX", 2);
					mContext.startActivity(intent);
				}
			}
		};
		mPlayMusicBar.setLibraryOnClickListener(listener);
		mAddSongPanel.setOnClickListener(listener);
	}

	public void setPauseDisplay() {
		mPlayMusicBar.setPauseDisplay();
	}
	
	public boolean isPlayShow() {
		if(mPlayMusicBar.isPlayShow())return true;
		return false;
	}
	
	public void setPlayOnClickListener(OnClickListener onClick) {
		mPlayMusicBar.setPlayOnClickListener(onClick);
	}
	
	public void setPauseOnClickListener(OnClickListener onClick) {
		mPlayMusicBar.setPauseOnClickListener(onClick);
	}
	
	public void setSpeakerOnClickListener(OnClickListener onClick) {
		mPlayMusicBar.setSpeakerOnClickListener(onClick);
	}
	
	public void setPlayDisplay() {
		HarmanLog.i(TAG, "setPlayDisplay==");
		mPlayMusicBar.setPlayDisplay();
	}
	
	public void addChangingListener(OnWheelChangedListener listener) {
		mMusicWheelView.addChangingListener(listener);
	}
	
	public void addScrollingListener(OnWheelScrollListener listener) {
		mMusicWheelView.addScrollingListener(listener);
	}
	
	public void setCurrentItem(int item) {
		mMusicWheelView.setCurrentItem(item);
	}
	
	public void setTouchListener() {
		mMusicWheelView.setTouchListener();
	}
	
	public int getCurrentItem() {
		return mMusicWheelView.getCurrentItem();
	}
	
	/**
	 * Runs only after all three observed views have had a pre-draw, so getHeight() returns
	 * laid-out sizes. The room left for the add-song panel is the panel height minus the play bar
	 * height. For example, 800 and 200 give 600, so an add-song panel of 650 hides both titles and
	 * one of 500 shows them.
	 */
	private void initPlayPanel() {
		try {
			int musicPlayPanelHeight = this.getHeight();
			int addSongBGHeight = mAddSongPanel.getHeight();
			int practiceDisplayHeight = musicPlayPanelHeight - mPlayMusicBar.getHeight();
			HarmanLog.i(TAG, "musicPlayPanelHeight:" + musicPlayPanelHeight
					+ "addSongBGHeight: " + addSongBGHeight
					+ " practiceDisplayHeight:" + practiceDisplayHeight);
			// On this one device model the titles depend only on orientation, hidden in landscape
			// and shown otherwise, and the height comparison below is skipped.
			if("Nexus 7".equals(Build.MODEL)) {
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mAddSongTitleTextView.setVisibility(View.GONE);
					mAddLibraryTitleTextView.setVisibility(View.GONE);
				}else {
					mAddSongTitleTextView.setVisibility(View.VISIBLE);
					mAddLibraryTitleTextView.setVisibility(View.VISIBLE);
				}
				return;
			}
			if (addSongBGHeight >= practiceDisplayHeight) {
				mAddSongTitleTextView.setVisibility(View.GONE);
				mAddLibraryTitleTextView.setVisibility(View.GONE);
			} else {
				HarmanLog.i(TAG, "musicPlayPanelHeightm : VISIBLE");
				mAddSongTitleTextView.setVisibility(View.VISIBLE);
				mAddLibraryTitleTextView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
