/*
 * Lists the Wi-Fi setup methods offered for one speaker model and starts the activity for the
 * method the user taps. The model is chosen by a string resource id in the "device_name" extra.
 * initParam turns that id into a title, up to three list entries, and two maps keyed by each
 * entry's title text. One map gives the class to launch and the other gives a device name to pass
 * on. The list fragment reports taps back through onItemClicked, which looks up both maps and
 * starts the class with that name as the "devicename" extra.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.setupwifi.listener.ListViewListener;
import com.quavorio.hkremote.device.setupwifi.model.SetupSpeakerModel;
import com.quavorio.hkremote.device.setupwifi.model.SetupwifiModel;
import com.quavorio.hkremote.device.setupwifi.view.SetupwifiListView;
import com.quavorio.hkremote.device.setupwifi.view.SetupwifiViewpager;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SetupSpeakerActivity extends FragmentActivity implements ListViewListener {
	
	/**
	 * Holds the same text as the key that onCreate reads from the intent.
	 */
	public static final String DEVICE_NAME = "device_name";
	private static final String MAIN_LAYOUT = "main_layout";
	private SetupwifiViewpager mViewPager;
	// easy setup 展示的内容
	private ArrayList<SetupwifiModel> models = new ArrayList<SetupwifiModel>();

	// 保存各Fragment的根view
	private ArrayList<View> mPageContentViews = new ArrayList<View>();

	/**
	 * This is a string resource id, not a name. It selects the branch in initParam and is also
	 * used as the bottom bar title.
	 */
	private int device_name;// 哪个设备的Easy setup

	private BottomBar mBottomBar;
	
	// easy setup 的标题对应的启动类
	private HashMap<String, String> mItemPath = new HashMap<String, String>();
	
	/**
	 * Only manual entries get a value here. For any other entry the lookup gives null, and that
	 * null is sent on as the extra.
	 */
	private HashMap<String, String> mDeviceName = new HashMap<String, String>();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WelcomeActivity.sIsScreenLarge) {
			setContentView(R.layout.pad_bds_setup_wifi_speaker);
		} else {
			setContentView(R.layout.bds_setup_wifi_speaker);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		}	
		// Read before initParam because the switch there depends on it; the intent must carry
		// extras.
		device_name = getIntent().getExtras().getInt("device_name");
		initView();

		initParam();

		initListener();

	}

	private void initView() {
		mViewPager = (SetupwifiViewpager) this.findViewById(R.id.viewpager_setup_speaker_content);
		mBottomBar = (BottomBar) this.findViewById(R.id.bds_setup_wifi_bottom_bar);
	}

	private void initParam() {
		//设置底部显示		
		mBottomBar.setTitleDisplay();
		mBottomBar.setBackDisplay();

		String easy_setup_item = null;
		String manual_item = null;
		String wps_item = null;
		SetupSpeakerModel easy_setup_model = null;
		SetupSpeakerModel manual_model = null;
		SetupSpeakerModel wps_setup_model = null;
		// setup_wifi_bds offers WPS only, setup_wifi_hk_ones offers easy setup, manual and WPS,
		// and setup_wifi_soundtube offers easy setup and manual. Any other id matches no case, so
		// the title stays unset and the list stays empty.
		switch (device_name) {
		case R.string.setup_wifi_bds:
			mBottomBar.setTitleText(R.string.setup_wifi_bds);
			wps_item = this.getResources()
					.getString(R.string.setup_wps);
			wps_setup_model = new SetupSpeakerModel(0, wps_item, true);
			//将标题和启动类的对应关系放入HashMap
			mItemPath.put(wps_item, "com.quavorio.hkremote.device.setupwifi.ui.BDSWPSActivity");

			easy_setup_model = null;
			manual_model = null;
			break;
		case R.string.setup_wifi_hk_ones:
			mBottomBar.setTitleText(R.string.setup_wifi_hk_ones);
			// 设置easy setup的标题
			easy_setup_item = this.getResources()
					.getString(R.string.setup_easy_setup);
			easy_setup_model = new SetupSpeakerModel(0, easy_setup_item, true);
			mItemPath.put(easy_setup_item, "com.quavorio.hkremote.device.setupwifi.ui.EasySetupActivity");
			// 设置手动连接的标题和内容
			manual_item = this.getResources()
					.getString(R.string.setup_manual_setup);
			manual_model = new SetupSpeakerModel(0, manual_item, true);
			mItemPath.put(manual_item, "com.quavorio.hkremote.device.setupwifi.ui.ManualActivity");
			mDeviceName.put(manual_item, "Onyx");
			// hk one wps相关
			wps_item = this.getResources().getString(R.string.setup_wps);
			wps_setup_model = new SetupSpeakerModel(0, wps_item, true);
			//将标题和启动类的对应关系放入HashMap
			mItemPath.put(wps_item, "com.quavorio.hkremote.device.setupwifi.ui.WPSSetupActivity");
			
			break;
		case R.string.setup_wifi_soundtube:
			mBottomBar.setTitleText(R.string.setup_wifi_soundtube);
			easy_setup_item = this.getResources()
					.getString(R.string.setup_easy_setup);
			easy_setup_model = new SetupSpeakerModel(0, easy_setup_item, true);
			//将标题和启动类的对应关系放入HashMap
			mItemPath.put(easy_setup_item, "com.quavorio.hkremote.device.setupwifi.ui.EasySetupActivity");
			
			manual_item = this.getResources()
					.getString(R.string.setup_manual_setup);
			manual_model = new SetupSpeakerModel(0, manual_item, true);
			//将标题和启动类的对应关系放入HashMap
			mItemPath.put(manual_item, "com.quavorio.hkremote.device.setupwifi.ui.ManualActivity");
			mDeviceName.put(manual_item, "Aura");
			wps_setup_model = null;
			break;
		}

		// Entries are added in a fixed order: easy setup, then manual, then WPS. A null model
		// means the chosen device does not offer that method.
		if (easy_setup_model != null) {
			models.add(easy_setup_model);
		}

		if (manual_model != null) {
			models.add(manual_model);
		}

		if (wps_setup_model != null) {
			models.add(wps_setup_model);
		}
		FragmentManager mFragmentManager = this.getSupportFragmentManager();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		SetupwifiListView fragmentList = (SetupwifiListView) mFragmentManager
				.findFragmentByTag(MAIN_LAYOUT);
		if (fragmentList == null) {
			// 说明未加入过
			fragmentList = new SetupwifiListView();
			mTransaction.add(R.id.layout_setup_speaker_content, fragmentList,
					MAIN_LAYOUT);

		}
		mTransaction.commit();
		mFragmentManager.executePendingTransactions();
		// The pending transaction has already run, so setModels and setListener reach the attached
		// fragment, whether it is new or restored by tag.
		fragmentList.setModels(models);
		fragmentList.setListener(this);
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetupSpeakerActivity.this.finish();
			}
		});

	}

	@Override
	public void onItemClicked(SetupwifiModel model, int position) {
		//根据model的标题获得要启动的类，启动相应的类
		String path = mItemPath.get(model.name);
		String deviceName = mDeviceName.get(model.name);
		// Any failure is caught and printed, so the tap starts nothing. Examples are a null path
		// for an entry with no mapped class, or a class that cannot be loaded.
		try {
			Intent intent=new Intent(SetupSpeakerActivity.this, Class.forName(path));
			intent.putExtra("devicename", deviceName);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
