/*
 * Hosts three control pages (source, navigation, control) in a pager steered by a reflected-image
 * gallery strip. Both widgets get six entries in the same order, each page twice, and both start
 * at mCurrentIndex, so a gallery position is passed straight to the pager as a page index. When
 * the singleton manager has a remote IP other than "demo", the activity takes the manager's UI
 * messages and keeps a heartbeat, and those messages open error dialogs. Back sends "bye_bye", and
 * destruction recycles layout bitmaps and disconnects.
 */
package com.quavorio.hkremote.device.control.bds3.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.device.control.bds3.ui.control.ControlLayout;
import com.quavorio.hkremote.device.control.bds3.ui.control.NavigationLayout;
import com.quavorio.hkremote.device.control.bds3.ui.control.SourceLayout;
import com.quavorio.hkremote.device.control.bds3.ui.listener.MyListener;
import com.quavorio.hkremote.device.control.bds3.ui.view.FixedSpeedScroller;
import com.quavorio.hkremote.device.control.bds3.ui.view.GalleryFlow;
import com.quavorio.hkremote.device.control.bds3.ui.view.LimitlessImageAdapter;
import com.quavorio.hkremote.device.control.bds3.ui.view.LimitlessPagerAdapter;
import com.quavorio.hkremote.device.control.bds3.ui.view.NoTouchViewPager;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity implements MyListener {
	private static final String TAG = "MainActivity";
	private NoTouchViewPager mPager;
	/**
	 * Static, so only the first gallery selection callback in the whole process is skipped; a
	 * later MainActivity instance does not skip its first one.
	 */
	private static boolean IS_FIRST_SCROLL = true;
	private int mCurrentIndex = 500002;
	/**
	 * Last page chosen in the gallery, which onUpEventScroll applies to the pager again.
	 */
	private int mPostion = mCurrentIndex;
	private SourceLayout mSourceLayout = null;
	private NavigationLayout mNavigationLayout = null;
	private ControlLayout mControlLayout = null;
	private DeviceWifiManager mDeviceManager;
	
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds3_main_control);
		initViewPager();
		initTextView();
		mDeviceManager	=	DeviceWifiManager.getInstance(MainActivity.this);
		// The check ignores case, so "DEMO" also counts as demo; in demo mode this activity
		// registers no handler and starts no heartbeat, so none of its dialogs can appear.
		if(mDeviceManager.mRemoteIp	!=	null	&&	!mDeviceManager.mRemoteIp.equalsIgnoreCase("demo")){
			
			connect();	
		}
	}
	private void connect(){
		mDeviceManager.setUIHandler(mHandler);
		mDeviceManager.keepHeartBeat();
			
	}
	
	private void queryBds3State(){
	}
	
	private Handler	mHandler	=	new	Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
				ErrorUtil.showHeartStopDialog(MainActivity.this, R.string.cannot_connect_device_title, R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
			
				ErrorUtil.showHeartStopDialog(MainActivity.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;
			}
		}
	};
	private void initViewPager() {
		mPager = (NoTouchViewPager) findViewById(R.id.vPager);
		ArrayList<View> al = new ArrayList<View>();
		mSourceLayout 	= 	new SourceLayout(this);
		mNavigationLayout = new NavigationLayout(this);
		mControlLayout = new ControlLayout(this);
		
		// Keep this order the same as imageIDs in initTextView; changing only one makes the
		// gallery and the pager show different pages for the same position.
		al.add(mSourceLayout.getView());
		al.add(mNavigationLayout.getView());
		al.add(mControlLayout.getView());
		al.add(mSourceLayout.getView());
		al.add(mNavigationLayout.getView());
		al.add(mControlLayout.getView());
		LimitlessPagerAdapter lpa = new LimitlessPagerAdapter(this, al);
		mPager.setAdapter(lpa);
		mPager.setCurrentItem(mCurrentIndex);
	}

	private void initTextView() {
		Integer[] imageIDs = { R.drawable.bds3_bottom_source,
				R.drawable.bds3_bottom_navigation, R.drawable.bds3_bottom_control,
				R.drawable.bds3_bottom_source, R.drawable.bds3_bottom_navigation,R.drawable.bds3_bottom_control};

		LimitlessImageAdapter adapter = new LimitlessImageAdapter(this,
				imageIDs);
		adapter.createReflectedImages();
		GalleryFlow galleryFlow = (GalleryFlow) this.findViewById(R.id.Gallery01);
		galleryFlow.setFadingEdgeLength(0);// 去掉两边的黑边
		galleryFlow.setSpacing(AppConfig.dip2px(this, 0)); // 设定Item的间距

		galleryFlow.setAdapter(adapter);
		galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning here keeps the pager on mCurrentIndex and leaves mPostion unchanged
				// for that first callback.
				if (IS_FIRST_SCROLL) {
					IS_FIRST_SCROLL = false;
					return;
				}

				mPostion = position;
				mPager.setCurrentItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		galleryFlow.setSelection(mCurrentIndex);
		setScrollDuration();
	}

	private void setScrollDuration() {
		try {
			// Swaps ViewPager's private mScroller through reflection so page changes use
			// FixedSpeedScroller with duration 600 and an accelerating curve. If the field is
			// missing or cannot be set, the exception is only printed and the default scroller
			// stays.
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mPager.getContext(), new AccelerateInterpolator());
			scroller.setmDuration(600);
			f.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	
	public void onBackPressed() {
		// The parent handles back first, then the bye_bye command goes out through the manager
		// singleton.
		super.onBackPressed();		
		DeviceWifiManager.getInstance(MainActivity.this).sendCommand(
				"bye_bye");
		 
		}

	/**
	 * Called through MyListener; moves the pager back to mPostion, the last page the gallery
	 * selected.
	 */
	public void onUpEventScroll() {
		mPager.setCurrentItem(mPostion);
	}

	@Override
	protected void onDestroy() {
		// Frees the circle bitmaps of the control and navigation layouts, then closes the device
		// connection before the activity is gone.
		mControlLayout.CircleLayoutBitmapRecycle();
		mNavigationLayout.CircleLayoutBitmapRecycle();
		mDeviceManager.disconnect();
		super.onDestroy();
	}
}
