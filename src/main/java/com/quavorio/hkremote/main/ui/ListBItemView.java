/*
 * Builds a settings row whose trailing button works as an on/off switch for the DLNA-related flag
 * AppConfig.SHOW_DMS, which is persisted through AppConfig.setDlnaFunction. Construction reloads
 * the flag from stored settings before drawing the switch, so the icon matches the saved state. A
 * tap stops the music service, clears the play queue and saved positions, calls play, and
 * refreshes the tablet activity's playlist when hosted there. It then flips the flag, stores it
 * and swaps the icon.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.playlist.PlaylistManager;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.util.Constant;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.pad.main.MainPadActivity;

public class ListBItemView {
	private Context mContext;
	private View mView;
	private TextView mNameTextView;
	private ImageButton mMoreImageButton  ;
	public ListBItemView(Context context, String name) {
		init(context, name);
	}
	
	private void init(Context context, String name) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds4_settings_list_b_item, null);
		initView();
		// Refreshes the shared static flag before initParam reads it to pick the switch drawable.
		AppConfig.SHOW_DMS = AppConfig.getDlnaFunction(context);
		initParam(name);
		initListener();
	}
	
	private void initListener() {
		mMoreImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The service may be null. In that case the stop and play calls are skipped, but
				// the queue and the position list are still cleared.
				IMusicService musicSrv = ServiceUtil.getInstance(mContext).getService();
				if (musicSrv != null) {
					try {
						musicSrv.stop();
						musicSrv.stopMusicService();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// Clearing happens after the stop and before play, so play starts against an empty
				// queue.
				PlaylistManager.getInstance(mContext).queueClear();
				Constant.mPlayListPos.clear();
				if (musicSrv != null) {
					try {
						musicSrv.play();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// Only the tablet main activity reloads its current playlist; other host contexts
				// skip this step.
				if (mContext instanceof MainPadActivity) {
					MainPadActivity activity = (MainPadActivity)mContext;
					if(activity!=null){
						activity.getCurrentPlaylist();
					}
				}
				Log.i("gxm", "SHOW_DMS--> " + AppConfig.SHOW_DMS);
				// The static field and the stored setting are changed together, so any row built
				// later through init reads the same value. Turning the switch off also sets
				// NflcUtil's object to null.
				if(AppConfig.SHOW_DMS){
					AppConfig.SHOW_DMS = false;
					AppConfig.setDlnaFunction(mContext, false);
					mMoreImageButton.setBackgroundResource(R.drawable.switch_off_gray);
					NflcUtil.setObject(null);
				}else{
					AppConfig.SHOW_DMS = true;
					AppConfig.setDlnaFunction(mContext, true);
					mMoreImageButton.setBackgroundResource(R.drawable.switch_on_old);
				}
			}
		});
	}

	private void initParam(String name) {
		Typeface typeface = TypefaceUtil.getTypeface(mContext, "Roboto-Regular.ttf");
		mNameTextView.setTypeface(typeface);
		mNameTextView.setText(name);
		if (!AppConfig.SHOW_DMS) {
			mMoreImageButton.setBackgroundResource(R.drawable.switch_off_gray);
		} else {
			mMoreImageButton.setBackgroundResource(R.drawable.switch_on_old);
		}
	}

	private void initView() {
		mNameTextView = (TextView) mView.findViewById(R.id.list_a_text_name);
		mMoreImageButton = (ImageButton) mView.findViewById(R.id.list_a_button_more);
	}
	
	public View getView() {
		return mView;
	}
}
