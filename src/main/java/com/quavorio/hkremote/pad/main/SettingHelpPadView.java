/*
 * Help page shown inside a settings popup. It inflates a layout, fills in the version line, opens
 * the tutorial activity with a "from" extra of "help", and closes the popup from its back button.
 * The owner must call setPopupWindow before the back button is tapped, because that handler
 * dismisses the stored window.
 */
package com.quavorio.hkremote.pad.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;

/** 
 * 帮助界面
 */
public class SettingHelpPadView extends LinearLayout {
	private Context mContext;
	private PopupWindow mPopupWindow;
	

	public SettingHelpPadView(Context context) {
		this(context, null);
	}

	public SettingHelpPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		initView();
	}
	public void setPopupWindow(PopupWindow popupWindow) {
		mPopupWindow = popupWindow;
	}

	/**
	 * Starts from the package's versionName, which stays empty if the package lookup fails or the
	 * name is empty, then adds NflcUtil.NFLC_VERSION in parentheses when that is non-empty; for
	 * example 2.1 and 3.0 give 2.1(3.0), and no app version with 3.0 gives (3.0).
	 */
	private String getVersion(){
		String versionName = "";
		String packageName = mContext.getPackageName();
		PackageInfo packageInfo;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageInfo = null;
		}
		if ((packageInfo != null) &&  !TextUtils.isEmpty(packageInfo.versionName)) {
			versionName = packageInfo.versionName;
		}
		if (!TextUtils.isEmpty(NflcUtil.NFLC_VERSION)) {
			versionName += "(" + NflcUtil.NFLC_VERSION + ")";
		}
		return versionName;
	}

	private void initView() {
		
		View setting_help_view = LayoutInflater.from(mContext).inflate(
				R.layout.pad_bds4_settings_helper, null);

		TextView version = (TextView) setting_help_view.findViewById(R.id.version);
		// The version line is filled only when the inflated layout has a view with this id.
		if (version!=null) {
			version.setText("Software version: "+getVersion());
		}
		
		RelativeLayout rlTutorial = (RelativeLayout) setting_help_view
				.findViewById(R.id.settings_help_dashboard);
		rlTutorial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra marks the help page as the source, for the tutorial activity to read.
				Intent intent = new Intent(mContext,TutorialPadActivity.class);
				intent.putExtra("from", "help");
				mContext.startActivity(intent);


			}
		});
		setting_help_view.findViewById(R.id.settings_help_back)
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		addView(setting_help_view);
	}
}
