/*
 * Shows a settings screen as a fixed list of row views, with a bottom bar offering Back and a
 * volume pop-up. onCreate requests no title bar before setting the layout, then wires the bar in
 * initView, builds the rows and adapter in initParam, and attaches the click listener in
 * initListener. Every row click only shows the same toast.
 */
package com.quavorio.hkremote.main;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.main.adapter.SettingListAdapter;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.ListAItemView;
import com.quavorio.hkremote.main.ui.ListBItemView;
import com.quavorio.hkremote.main.ui.SectionTitleItemView;
import com.quavorio.hkremote.main.ui.VolumeView;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {

	private ListView mSettingsListView;
	private List<View> listViews;
	private BottomBar mBottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initParam adds the row views.
		listViews = new ArrayList<View>();
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds4_settings);
		initView();
		initParam();
		initListener();
	}

	private void initView() {
		mSettingsListView = (ListView) findViewById(R.id.settings_list);
		mBottomBar = (BottomBar) findViewById(R.id.settings_button_bar);
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Settings");
		mBottomBar.setBackDisplay();
		mBottomBar.setBackOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Uses the same height calculation as the main screen, but shows the pop-up through
		// BottomBar.showEqPhone.
		mBottomBar.setEqOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VolumeView mVolumeView = new VolumeView(SettingActivity.this);
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay()
						.getHeight();
				
				Rect frame = new Rect();  
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
				int statusBarHeight = frame.top;  
			
				int xVertical = AppConfig.dip2px(SettingActivity.this, 7);
				int yVertical = screenHeight - mBottomBar.getHeight() - statusBarHeight + xVertical;
			
				mBottomBar.showEqPhone(v, mVolumeView, 0, -7,
						AppConfig.px2dip(SettingActivity.this, screenWidth),
						AppConfig.px2dip(SettingActivity.this, yVertical));
			}
		});

	}
	
	/**
	 * Joins the package versionName with NflcUtil.NFLC_VERSION in parentheses. For example, "2.1"
	 * and "3" give "2.1(3)". If the package lookup fails or the name is empty, only "(3)" remains,
	 * and with neither value the result is "".
	 */
	private String getVersion() {
		String version = "";
		String pkName = getPackageName();
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(pkName,
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pinfo != null) {
		if (!TextUtils.isEmpty(pinfo.versionName)) {
			version = pinfo.versionName;
		}
		}
		if (!TextUtils.isEmpty(NflcUtil.NFLC_VERSION)) {
			version += "(" + NflcUtil.NFLC_VERSION + ")";
		}
		return version;
	}

	/**
	 * Row order sets the list positions: 0 is the section title, 1 to 4 are list A rows built with
	 * ids 1 to 4, and 5 is the DLNA row.
	 */
	private void initParam() {
		listViews.add(new SectionTitleItemView(this, "Settings").getView());
		listViews.add(new ListAItemView(this, "Help", true, 1).getView());
		listViews.add(new ListAItemView(this, "Share harman/kardon", true, 2)
				.getView());
		listViews.add(new ListAItemView(this, "Send feedback", true, 3)
				.getView());
		listViews.add(new ListAItemView(this, "Software version: "
				+ getVersion(), false, 4).getView());
		listViews.add(new ListBItemView(this, "DLNA function").getView());
		SettingListAdapter mSettingsListAdapter = new SettingListAdapter(this,
				listViews);
		mSettingsListView.setAdapter(mSettingsListAdapter);
	}

	private void initListener() {
		mSettingsListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position and id are not consulted, so every row gives the same toast.
			Toast.makeText(SettingActivity.this, "... setting list .... ",
					Toast.LENGTH_SHORT).show();
		}
	};

}
