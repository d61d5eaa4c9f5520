/*
 * Builds the pad settings panel. It inflates a layout, fills in the version line, routes clicks on
 * the help, share and feedback rows to its own click handler, and adds a DLNA switch row. Share
 * and feedback clicks go to ShareUtil with texts taken from resources. Help opens a popup anchored
 * on mView and stores that popup in MainPadActivity.mHelpPopupWindow.
 */
package com.quavorio.hkremote.pad.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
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
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ShareUtil;
import com.quavorio.hkremote.main.ui.ListBItemView;

public class SettingPadView extends LinearLayout implements View.OnClickListener {
    private PopupWindow     popupWindow;
    private Context         mContext;
    private RelativeLayout  mHelpLayout, mShareLayout, mFeedbackLayout;
    /**
     * Anchor for the help popup: the panel itself when it is inflated from XML, or the view passed
     * to the second constructor.
     */
    private View mView;

    public SettingPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = this;
        init();
    }

    public SettingPadView(Context context, View view) {
        super(context);
        mContext = context;
        mView = view;
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent, so layout_ attributes on its root are not
        // applied; addView below attaches it with this LinearLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.pad_bds4_settings, null);
        TextView versionText = (TextView) view.findViewById(R.id.version);
        versionText.setText("Software version: " + getVersion());

        mHelpLayout = (RelativeLayout) view.findViewById(R.id.settings_help);
		mHelpLayout.setOnClickListener(this);
        mShareLayout = (RelativeLayout) view.findViewById(R.id.settings_share);
        mShareLayout.setOnClickListener(this);
        mFeedbackLayout = (RelativeLayout) view
                .findViewById(R.id.settings_send_feedback);
        mFeedbackLayout.setOnClickListener(this);


        RelativeLayout switchLayout = (RelativeLayout) view.findViewById(R.id.switch_dlna);
        // The switch row is built in code, and its view is placed inside the switch_dlna container
        // from the layout.
        ListBItemView switchView = new ListBItemView(mContext,"DLNA function");
        switchLayout.addView(switchView.getView());
        addView(view);
    }

    /**
     * Get software version
     * 
     * @return Software version
     */
    private String getVersion() {
        // Starts empty so a failed lookup or a blank versionName still yields a string. The NFLC
        // suffix is appended either way: versionName "1.0" with NFLC_VERSION "n" gives "1.0(n)",
        // and a failed lookup gives "(n)".
        String version = "";
        PackageInfo packageInfo = null;
        String pkName = mContext.getPackageName();
        // get package information by package name
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(pkName,
                    0);
        } catch (PackageManager.NameNotFoundException e1) {
            // A missing package is only logged; packageInfo stays null and the check below skips
            // it.
            e1.printStackTrace();
        }
        // get version if information not null
        if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
            version = packageInfo.versionName;
        }
        if (!TextUtils.isEmpty(NflcUtil.NFLC_VERSION)) {
            version = version + "(" + NflcUtil.NFLC_VERSION + ")";
        }
        return version;
    }

    @Override
    public void onClick(View v) {
        // Only the three row ids are handled; clicks from any other view fall through the switch
        // and do nothing.
        int id = v.getId();
        switch (id) {
        case R.id.settings_help:
			showHelp();
            break;
        case R.id.settings_share:
            ShareUtil.getInstance(mContext).showShareWindow(
                    mContext.getResources().getString(
                            R.string.settings_item_share_title),
                    mContext.getResources().getString(
                            R.string.settings_item_share_subject),
                    mContext.getResources().getString(
                            R.string.settings_item_share_content));
            break;
        case R.id.settings_send_feedback:
            // The recipient list holds exactly one address, read from resources.
            String[] address = new String[1];
            address[0] = mContext.getResources().getString(
                    R.string.share_email_name);
            ShareUtil.getInstance(mContext)
                    .showFeedbackEmailWindow(
                            address,
                            mContext.getResources().getString(
                                    R.string.settings_item_email_title),
                            mContext.getResources().getString(
                                    R.string.settings_item_email_subject),
                            mContext.getResources().getString(
                                    R.string.settings_item_email_content));
            break;
        }
    }

	public void showHelp() {
		SettingHelpPadView help = new SettingHelpPadView(mContext);
		// Each call creates a new PopupWindow that replaces the one held in popupWindow; the help
		// view gets a reference so it can act on its own popup.
		popupWindow = new PopupWindow(mContext);
		help.setPopupWindow(popupWindow);
		popupWindow.setContentView(help);
		popupWindow.setHeight(AppConfig.dip2px(mContext, 474));
		popupWindow.setWidth(AppConfig.dip2px(mContext, 340));
		popupWindow.setFocusable(true);
		// A background drawable, together with the focusable and outside-touchable settings, lets
		// touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// The popup opens below the anchor with a vertical offset of -25 pixels, which pulls it up
		// over the anchor's bottom edge; its size is 340 by 474 passed through AppConfig.dip2px.
		popupWindow.showAsDropDown(mView, 0, -25);
		// Kept in a static field of MainPadActivity so that code outside this view can reach the
		// help popup that is currently shown.
		MainPadActivity.mHelpPopupWindow = popupWindow;
	}
}
