/*
 * Base screen for controlling a BDS device: it picks a phone or tablet layout, finds the
 * bottom-bar playback buttons, the EQ entry and the header buttons, and sends each click to a
 * command hook that subclasses implement. onCreate runs the subclass init() before any view is
 * looked up, then initView(), then the subclass initParam(), and only then attaches listeners.
 * mHandler receives device messages on the thread that built the activity. It updates the shared
 * isPlay flag and the track metadata from status replies, then forwards them to StatusHandlerBds.
 * Heartbeat codes instead show an error dialog. A two-dot indicator follows the ViewPager only
 * when it holds more than one page.
 */
package com.quavorio.hkremote.device.control.bds.base;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.ui.BDSEQActivity;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.dialogstyle.ui.BDSDialog;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BDSControlBaseActivity extends Activity {
	private static final String TAG = BDSControlBaseActivity.class.getSimpleName();

	/**bds_play_control*/
	protected View mBottomLayoutBar;
	protected RelativeLayout mControlLayout;
	protected LinearLayout mPageShowLayout,mPlayControlOneLayout;
	protected ImageButton mRepeatAllImageButton,mShuffleImageButton;
	private ImageButton mPreviousImageButton,mBackwardImageButton,mPlayImageButton,mForwardImageButton,mNextImageButton;
	protected BottomBar mSourceBottomBar;
	
	protected ImageView mPageOneImageView,mPageTwoImageView;
	protected TextView mTitleTextView;
	
	/**
	 * Static, so every BDS control screen sees the same value. Only "play" or "pause" status
	 * replies change it.
	 */
	protected static boolean isPlay;
	
	/**
	 * Replaced by a new object on every "meta-data" reply, before that reply is checked.
	 */
	protected MusicData musicData;
	
	private BDSDialog mBDSDialog;
	
	/**viewpager*/
	protected ViewPager mViewPager;
	/**
	 * onPageSelected reads its size, and the indicator only moves when it holds more than one
	 * view.
	 */
	protected ArrayList<View> mPageContentViews=new ArrayList<View>();
	/**
	 * Holds the most recent EQ popup; each EQ click builds a new one and overwrites this
	 * reference.
	 */
	protected PopupWindow pw;
	/**
	 * While false, clicks on the home icon do nothing instead of calling update().
	 */
	protected boolean isUpdate;

	/**
	 * Shows the pause artwork while playing, so the button offers the opposite action. It needs
	 * initView() to have run first, since mPlayImageButton is set there.
	 */
	protected void updatePlayStatus(){
		if (isPlay) {
			mPlayImageButton.setBackgroundResource(R.drawable.playback_pause_selecter);
		}else {
			mPlayImageButton.setBackgroundResource(R.drawable.playback_play_selecter);
		}		
	}
	
	
	 /**
	  * The values 1 to 5 are the cases that isControlLayoutVisible switches on; the switch
	  * compares raw numbers, so these must stay in step with it.
	  */
	 protected class ControlLayoutVisible{
		/**play control one layout gone*/
		public static final int GONE_CONTROL_LAYOUT=1;
		/**all playback buttons*/
		public static final int VISIBLE_CONTROL_ONE_LAYOUT=2;
		/**
		 * previous
		 * next
		 */
		public static final int VISIBLE_CONTROL_TWO_LAYOUT=3;
		/**
		 * previous
		 * backward
		 * forward
		 * next
		 */
		public static final int VISIBLE_CONTROL_THREE_LAYOUT=4;
		/**backward forward*/
		public static final int VISIBLE_CONTROL_FOUR_LAYOUT=5;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise Android throws when a window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both layouts must contain every id that initView and initListener look up, or
		// findViewById returns null and the later calls fail.
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.bds_device_play_control_pad_main);
		}else {
			setContentView(R.layout.bds_device_play_control_phone_main);
		}
		// init() runs while every view field is still null, so subclass code there must not touch
		// them. initParam() runs after the lookups and before listeners exist.
		init();
		initView();
		initParam();
		initListener();
		
	}
	
	private void showBDSDialog(String name){
		mBDSDialog = new BDSDialog(this, R.style.MyDialog,name);
		mBDSDialog.show();
		// The delayed check reads the field when it runs, 2000 ms later. It therefore acts on
		// whichever dialog is stored at that time, not necessarily the one shown here.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mBDSDialog.isShowing()) {
					mBDSDialog.dismiss();
				}
			}
		}, 2000);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still on screen, so it is not left attached to an activity that is going
		// away.
		if (mBDSDialog != null && mBDSDialog.isShowing()) {
			mBDSDialog.dismiss();
		}
	}
	
	
	private void initView(){
		
		mViewPager = (ViewPager)findViewById(R.id.viewpager_bds_source_content);
		
		mBottomLayoutBar=findViewById(R.id.layout_bds_source_bottom_bar);
		// The playback controls, pager dots and bottom bar are searched inside the bottom-bar
		// view, not the whole window.
		mControlLayout = (RelativeLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control);
		mPageShowLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_pager_show);
		mPlayControlOneLayout = (LinearLayout) mBottomLayoutBar.findViewById(R.id.layout_bds_play_control_one);
		mRepeatAllImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_repeatall);
		mPreviousImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_previous);
		mBackwardImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_backward);
		mPlayImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_play);
		mForwardImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_forward);
		mNextImageButton = (ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_next);
		mShuffleImageButton =(ImageButton) mBottomLayoutBar.findViewById(R.id.ib_bds_playback_shuffle);
		mSourceBottomBar = (BottomBar) mBottomLayoutBar.findViewById(R.id.bds_source_bottomBar);
		mPageOneImageView = (ImageView) mBottomLayoutBar.findViewById(R.id.bds_source_pager_one);
		mPageTwoImageView = (ImageView) mBottomLayoutBar.findViewById(R.id.bds_source_pager_two);
		mTitleTextView=(TextView) findViewById(R.id.bds_home_title);
		// createFromAsset throws if the font file is missing from the app's assets.
		mTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));

	}

	/**
	 * true VISIBLE
	 * false INVISIBLE
	 * @param visible
	 */
	protected void isPageShowLayoutVisible(boolean visible){
		if (visible) {
			mPageShowLayout.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the dots' space in the layout, so the views around them do not
			// shift.
			mPageShowLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 1:control layout visible and play control one layout gone
	 * 2:control layout visible and all playback buttons visible
	 * 3:control layout visible and  previous next visible
	 * 4:control layout visible and  previous backward forward next visible
	 * 5:control layout visible and  backward forward visible 
	 * @param layout
	 */
	protected void isControlLayoutVisible(int layout){
		// Case 1 hides only the inner button row and leaves each button's own visibility as it
		// was. No case changes the play button. In cases 3 to 5, hidden buttons use INVISIBLE to
		// keep their slots, but backward and forward in case 3 use GONE and collapse. Any other
		// value changes nothing.
		switch (layout) {
		case 1:
			mControlLayout.setVisibility(View.VISIBLE);
			mPlayControlOneLayout.setVisibility(View.GONE);
			break;
		case 2:
			HarmanLog.i("smile",".................VISIBLE_CONTROL_ONE_LAYOUT2");
			mControlLayout.setVisibility(View.VISIBLE);
			mPlayControlOneLayout.setVisibility(View.VISIBLE);
			mRepeatAllImageButton.setVisibility(View.VISIBLE);
			mPreviousImageButton.setVisibility(View.VISIBLE);
			mBackwardImageButton.setVisibility(View.VISIBLE);
			mForwardImageButton.setVisibility(View.VISIBLE);
			mNextImageButton.setVisibility(View.VISIBLE);	
			mShuffleImageButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			HarmanLog.i("smile",".................VISIBLE_CONTROL_TWO_LAYOUT3");
			mControlLayout.setVisibility(View.VISIBLE);
			mPlayControlOneLayout.setVisibility(View.VISIBLE);
			mRepeatAllImageButton.setVisibility(View.INVISIBLE);
			mPreviousImageButton.setVisibility(View.VISIBLE);
			mBackwardImageButton.setVisibility(View.GONE);
			mForwardImageButton.setVisibility(View.GONE);
			mNextImageButton.setVisibility(View.VISIBLE);			
			mShuffleImageButton.setVisibility(View.INVISIBLE);
			break;
			
		case 4:
			HarmanLog.i("smile",".................VISIBLE_CONTROL_THREE_LAYOUT4");
			mControlLayout.setVisibility(View.VISIBLE);
			mPlayControlOneLayout.setVisibility(View.VISIBLE);
			mRepeatAllImageButton.setVisibility(View.INVISIBLE);
			mPreviousImageButton.setVisibility(View.VISIBLE);
			mBackwardImageButton.setVisibility(View.VISIBLE);
			mForwardImageButton.setVisibility(View.VISIBLE);
			mNextImageButton.setVisibility(View.VISIBLE);			
			mShuffleImageButton.setVisibility(View.INVISIBLE);
			break;
		case 5:
			HarmanLog.i("smile",".................VISIBLE_CONTROL_FOUR_LAYOUT5");
			mControlLayout.setVisibility(View.VISIBLE);
			mPlayControlOneLayout.setVisibility(View.VISIBLE);
			mRepeatAllImageButton.setVisibility(View.INVISIBLE);
			mPreviousImageButton.setVisibility(View.INVISIBLE);
			mBackwardImageButton.setVisibility(View.VISIBLE);
			mForwardImageButton.setVisibility(View.VISIBLE);
			mNextImageButton.setVisibility(View.INVISIBLE);			
			mShuffleImageButton.setVisibility(View.INVISIBLE);
			break;
			
		default:
			break;
		}
	}
	
	
	
	/**
	 * Phone EQ popup spans the screen width. Its height is the screen height minus the bottom bar
	 * and the status bar, plus one unit, because the popup is pulled up by that unit. For example,
	 * a 1920 screen, a 150 bar, a 72 status bar and a unit of 21 give 1920 - 150 - 72 + 21 = 1719.
	 */
	private void ShowEQ(View view) {
		pw = new PopupWindow(BDSControlBaseActivity.this);
		int screenwidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		int screenheight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		Rect frame = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is the space taken by the status bar above the
		// window.
		int statusBarHeight = frame.top;
		int unit=AppConfig.dip2px(this, 7);
		int popupheight = screenheight - mSourceBottomBar.getHeight() - statusBarHeight + unit;
		pw.setWidth(screenwidth);
		
		pw.setHeight(popupheight);
		// The popup hosts the view built by BDSEQActivity, seeded with the current
		// StatusHandlerBds.newStatus.
		pw.setContentView(new BDSEQActivity(BDSControlBaseActivity.this,StatusHandlerBds.newStatus).getView());
		// A background drawable is set so that, together with outside-touchable and focusable, a
		// touch outside the popup or the back key closes it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.showAsDropDown(view, 0, -unit);
		// When the popup closes, the volume is refreshed through the subclass hook.
		pw.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				updateValume();
			}
		});
		
	}
	
	/**
	 * Tablet EQ popup with a fixed 340 by 470 size from AppConfig.dip2px. It uses the same anchor,
	 * offset and close handling as the phone version.
	 */
	private void ShowPadEQ(View view){
		
		pw= new PopupWindow(BDSControlBaseActivity.this);
		int unit=AppConfig.dip2px(this, 7);
		pw.setWidth(AppConfig.dip2px(this, 340));
		pw.setHeight(AppConfig.dip2px(this, 470));
		pw.setContentView(new BDSEQActivity(BDSControlBaseActivity.this,StatusHandlerBds.newStatus).getView());
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.showAsDropDown(view, 0, -unit);
		pw.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				updateValume();
			}
		});
	}
	

	private void initListener() {
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mSourceBottomBar.setBackOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
 		// The EQ handler picks the tablet or phone popup with the same screen-size flag that chose
 		// the layout.
 		mSourceBottomBar.setEqOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HarmanLog.e(TAG, "----------> show EQ");
				if (WelcomeActivity.sIsScreenLarge) {
					ShowPadEQ(v);
				}else {
					ShowEQ(v);
				}
			}
		}, true);
 		
 		// All seven playback buttons share one listener, which dispatches on the view id.
 		mRepeatAllImageButton.setOnClickListener(mClickListener);
 		mPreviousImageButton.setOnClickListener(mClickListener);
 		mBackwardImageButton.setOnClickListener(mClickListener);
 		mPlayImageButton.setOnClickListener(mClickListener);
 		mForwardImageButton.setOnClickListener(mClickListener);
 		mNextImageButton.setOnClickListener(mClickListener);
 		mShuffleImageButton.setOnClickListener(mClickListener);

 		findViewById(R.id.bds_home_eject).setOnClickListener(mClickListener);
 		findViewById(R.id.bds_home_gesture).setOnClickListener(mClickListener);
 		findViewById(R.id.bds_home_icon).setOnClickListener(mClickListener);
 		findViewById(R.id.bds_home_power).setOnClickListener(mClickListener);
 		// Power has two actions: a tap calls sendCommandPower(), and a long press sends standby.
 		findViewById(R.id.bds_home_power).setOnLongClickListener(mLongClick);
 		mTitleTextView.setOnClickListener(mClickListener);
 	}
	
	/**
	 * Subclasses can override this to change what the bottom-bar back button does; by default it
	 * closes the screen.
	 */
	protected void back(){
		finish();		
	}
	
	/**
	 * Only positions 0 and 1 have a dot. Any later page leaves the indicator as it was.
	 */
	private void PageIndicatorUIUpdate(int position){
		switch (position) {
		case 0:
			mPageTwoImageView.setVisibility(View.INVISIBLE);
			mPageOneImageView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created as a field with no Looper argument, so it binds to the thread that constructs the
	 * activity.
	 */
	protected Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// command status received
			case 80:
				// Code 80 carries a CommandStatus in msg.obj. Each early return below also skips
				// the StatusHandlerBds forward at the end of this case.
				CommandStatus status = (CommandStatus) msg.obj;
				String name = status.name;
				String zone = status.zone;
				String pars = status.para;
				HarmanLog.e("smile",".........name="+name+"...para="+pars);
				// Both name and zone must be present, although zone is not otherwise used here.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone)) {
					return;
				}
				// Only the name is lower-cased. "Playback" matches, but a para of "Play" would
				// not.
				name = name.toLowerCase();
					
				if ("playback".equals(name)) {
					if (TextUtils.isEmpty(pars)) {
						return;
					}
					// Any other para leaves isPlay unchanged, but the icon is still refreshed.
					if ("play".equals(pars)) {
						isPlay = true;
					}else if ("pause".equals(pars)) {
						isPlay = false;
					}
					updatePlayStatus();
					
				}
				if ("meta-data".equals(name)) {
					if (TextUtils.isEmpty(pars)) {
						return;
					}
					// Entries are split on "||", and each entry is split at its first colon only.
					// So "Title:A:B||Artist:C||Album:D" gives the title "A:B". Keys are ignored,
					// and fields are taken by position as title, artist and album.
					String[] arp = pars.split("\\|\\|");
					if (arp==null || arp.length==0) {
						return;
					}
					List<String[]> list_a=new ArrayList<String[]>();
					musicData=new MusicData();
					for (String string : arp) {
						String[] as=string.split(":", 2);
						list_a.add(as);
					}
					if (list_a==null || list_a.isEmpty()) {
						return;
					}
					// Fewer than three entries drops the reply. By this point musicData has
					// already been replaced, so the earlier metadata object is discarded anyway.
					if (list_a.size()<3) {
						return;
					}
					// An entry with no colon or an empty value becomes an empty string rather than
					// null.
					if ((list_a.get(0)).length<2 || TextUtils.isEmpty((list_a.get(0))[1])) {
						musicData.title="";
					}else {
						musicData.title=(list_a.get(0))[1];
					}
					if ((list_a.get(1)).length<2 || TextUtils.isEmpty((list_a.get(1))[1])) {
						musicData.artist="";
					}else {
						musicData.artist=(list_a.get(1))[1];
					}
					if ((list_a.get(2)).length<2 || TextUtils.isEmpty((list_a.get(2))[1])) {
						musicData.album="";
					}else {
						musicData.album=(list_a.get(2))[1];
					}
					HarmanLog.e("smile","RECEIVE_COMMAND_STATUS......musicData.title="+musicData.title+",musicData.artist="+musicData.artist+",musicData.album="+musicData.album);

					// musicData was assigned a new object above, so this test always passes.
					if (musicData!=null) {
						updateMetaData(musicData);
					}
				}	
				// Every status that passes the checks above is forwarded, including playback and
				// meta-data replies.
				StatusHandlerBds.handleCommandState(status,BDSControlBaseActivity.this);
				break;
			// heartbeat stopped
			case 52:
			// Codes 52 and 53 share one dialog; code 51 uses a connection-failure message instead.
			case 53:
				ErrorUtil.showHeartStopDialog(BDSControlBaseActivity.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;
			// heartbeat failure
			case 51:
				ErrorUtil.showHeartStopDialog(BDSControlBaseActivity.this, R.string.cannot_connect_device_title, R.string.cannot_connect_device_message);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Hooks called from onCreate, the metadata handler and the EQ popup's close listener.
	 */
	protected abstract void init();
	protected abstract void initParam();
	protected abstract void updateMetaData(MusicData musicData);
	protected abstract void updateValume();
	
	protected abstract void sendCommandPrevious();
	protected abstract void sendCommandBackward();
	protected abstract void sendCommandPlay();
	/**
	 * Optional hooks with empty defaults, so subclasses override only the actions they support.
	 */
	protected void sendCommandStandBy(){};
	protected abstract void sendCommandForward();
	protected abstract void sendCommandNext();
	protected abstract void sendCommandRepeat();
	protected abstract void sendCommandShuffle();
	protected abstract void sendCommandHome();
	protected void update(){};
	protected void sendCommandEject(){}
	protected void sendCommandPower(){}
	protected void gesture(){};
	protected void rename(){};
	
	/**
	 * Returning true consumes the long press, so the power button's normal click does not also
	 * fire.
	 */
	private OnLongClickListener mLongClick = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			sendCommandStandBy();
			// The dialog closes itself after two seconds.
			showBDSDialog("Standby");
			return true;
		}
	};
	
	private OnClickListener mClickListener=new OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_bds_playback_play:
				sendCommandPlay();
				break;
			case R.id.ib_bds_playback_forward:
				sendCommandForward();
				break;
			case R.id.ib_bds_playback_next:
				sendCommandNext();
				break;
			case R.id.ib_bds_playback_backward:
				sendCommandBackward();
				break;
			case R.id.ib_bds_playback_repeatall:
				sendCommandRepeat();
				break;
			case R.id.ib_bds_playback_shuffle:
				sendCommandShuffle();
				break;
			case R.id.ib_bds_playback_previous:
				sendCommandPrevious();
				break;
			case R.id.bds_home_eject:
				sendCommandEject();
				break;
			case R.id.bds_home_gesture:
				gesture();
				break;
			case R.id.bds_home_icon:
				// The home icon acts only while a subclass has set isUpdate.
				if (isUpdate) {
					update();
				}
				break;
			case R.id.bds_home_power:
				sendCommandPower();
				break;
			case R.id.bds_home_title:
				rename();
				break;
				
			default:
				break;
			}
			
		}
	};

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// With a single page there is only one dot, so page changes are ignored.
			if (mPageContentViews.size()>1) {
				PageIndicatorUIUpdate(arg0);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * Serves a fixed list of prebuilt views. Each page object is the view itself, which is why
	 * isViewFromObject compares identity.
	 */
	public class DevicePlayPageAdapter extends PagerAdapter{
		
		private ArrayList<View> mPageViews;
		
		public DevicePlayPageAdapter(ArrayList<View> mPageViews) {
			this.mPageViews = mPageViews;
		}

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public Object instantiateItem(View container,
				int position) {
			((ViewPager)container).addView(mPageViews.get(position));
			// The view returned here is the key that isViewFromObject later matches.
			return mPageViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public boolean isViewFromObject(View view,
				Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state,
				ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, so the pager keeps nothing from this adapter across
			// recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
		
		@Override
		public int getItemPosition(Object object) {
			// The base PagerAdapter reports every page as unchanged, so notifyDataSetChanged does
			// not move or remove existing pages.
			return super.getItemPosition(object);
		}
	}
}
