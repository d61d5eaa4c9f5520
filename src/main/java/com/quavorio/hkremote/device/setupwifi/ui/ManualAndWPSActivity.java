/*
 * Shows a SetupwifiListView fragment that holds one model entry, below a bottom bar whose title
 * resource id comes from the launching intent. onCreate sets the layout and then runs initView,
 * initParam and initListener in that order, because initParam needs the views found by initView.
 * Unlike the other setup screens here, it uses one layout for every screen size and does not lock
 * the orientation.
 */
package com.quavorio.hkremote.device.setupwifi.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.setupwifi.model.SetupwifiModel;
import com.quavorio.hkremote.device.setupwifi.view.SetupwifiListView;
import com.quavorio.hkremote.device.setupwifi.view.SetupwifiViewpager;
import com.quavorio.hkremote.main.ui.BottomBar;

import java.util.ArrayList;

public class ManualAndWPSActivity extends FragmentActivity {
	private static final String MAIN_LAYOUT = "main_layout";
	private SetupwifiViewpager mViewpager;
	// hk one wps 展示的内容
	private ArrayList<SetupwifiModel> models = new ArrayList<SetupwifiModel>();

	// 保存各Fragment的根view
	private ArrayList<View> mPageContentViews = new ArrayList<View>();

	private BottomBar mBottomBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_setup_wifi_wps);
	
		initView();
		initParam();
		initListener();
	}

	private void initView() {
		mViewpager = (SetupwifiViewpager) this
				.findViewById(R.id.viewpager_setup_wps_content);
		mBottomBar = (BottomBar) this.findViewById(R.id.bds_setup_wifi_bottom_bar);		
	}

	private void initParam() {
		//获取上级界面所传递的值
		Bundle bundle=getIntent().getExtras();
		// The "bottomTitle" extra is a string resource id that is passed straight to setTitleText,
		// so the launching intent must carry extras holding this key.
		int titleName=bundle.getInt("bottomTitle");
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(titleName);
		mBottomBar.setBackDisplay();
		SetupwifiModel model=new SetupwifiModel(R.drawable.bds3_devices_logo, "",false, 0, "",null);
		models.add(model);
		FragmentManager mFragmentManager = this.getSupportFragmentManager();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		SetupwifiListView fragmentList = (SetupwifiListView) mFragmentManager
				.findFragmentByTag(MAIN_LAYOUT);
		// On a recreate the fragment is found by MAIN_LAYOUT and reused, so the list is never
		// added twice.
		if (fragmentList == null) {
			// 说明未加入过
			fragmentList = new SetupwifiListView();
			mTransaction.add(R.id.layout_setup_wps_content, fragmentList,
					MAIN_LAYOUT);

		}
		mTransaction.commit();
		// Runs the commit now so the fragment is added before the models are handed to it.
		mFragmentManager.executePendingTransactions();
		// Called on every create, whether the fragment is new or restored, so the list always
		// receives this activity's single entry.
		fragmentList.setModels(models);
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManualAndWPSActivity.this.finish();
			}
		});

	}
}
