/*
 * Shows a help screen with no title bar, holding a one-row list ("Dashboard") and a bottom bar
 * with a back button and an EQ button that opens a volume popup. onCreate inflates the layout
 * before initView looks up the views, and initParam and initListener use the fields initView
 * fills, so the three calls must stay in this order.
 */
package com.quavorio.hkremote.main;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.main.adapter.SettingListAdapter;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.main.ui.ListAItemView;
import com.quavorio.hkremote.main.ui.VolumeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助页面
 */
public class SettingHelpActivity extends Activity {

	private ListView mListView;
	private BottomBar mBottomBar;//界面底部的按钮栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds4_settings_helper);

		initView();
		initParam();
		initListener();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.settings_help_list);
		mBottomBar = (BottomBar) findViewById(R.id.settings_help_button_bar);
	}
	
	private void initParam() {
		List<View> views = new ArrayList<View>();
		views.add(new ListAItemView(this, "Dashboard", true, 5).getView());
		SettingListAdapter adapter = new SettingListAdapter(this, views);
		mListView.setAdapter(adapter);
		
		//bottombar impl here
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("Help");
		mBottomBar.setBackDisplay();
	}

	private void initListener() {
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingHelpActivity.this.finish();
			}
		});
		
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup covers the screen above the bottom bar and below the status bar, plus
				// a little padding. For example, display height 1920, bar height 150, visible
				// frame top 75 and padding 21 px give 1716 px. That value is converted back to dip
				// together with the width and shown at a vertical offset of -7.
				VolumeView volumeView = new VolumeView(SettingHelpActivity.this);
				int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
				int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
				Rect outRect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
				
				int statusBarHeight = outRect.top;
				int padding = AppConfig.dip2px(SettingHelpActivity.this, 7);
				int popupHeight = deviceHeight -mBottomBar.getHeight() - statusBarHeight + padding;
				mBottomBar.showEqPhone(v, volumeView, 0, -7, AppConfig.px2dip(SettingHelpActivity.this, deviceWidth), AppConfig.px2dip(SettingHelpActivity.this, popupHeight)); //padding -7
				
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

}
