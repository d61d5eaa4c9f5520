/*
 * Custom bar that inflates a tablet or phone layout and exposes its back, settings, equalizer,
 * help, logo and title views through setters for images, listeners and which view of each pair is
 * shown. On phones the equalizer opens VolumeActivity itself; on tablets the host supplies that
 * click. The help button can open a dialog leading to the help_uri address, and equalizer options
 * can appear in a popup that the bar keeps so dismiss() can close it.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleB;
import com.quavorio.hkremote.main.VolumeActivity;
import com.quavorio.hkremote.main.WelcomeActivity;

public class BottomBar extends LinearLayout {
	private ImageView settingsImageView,helpImageView;
	private RelativeLayout bgLayout;
	private ImageView eqImageView;
	private Context mContext;
	private PopupWindow popupWindow;
	private int mHeight;
	private ImageView backImageView;
	private TextView titleTextView;
	private ImageView logoImageView;
	private DialogStyleB mDialogStyleB;
	private String okBtnContent;
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}

	public BottomBar(Context context) {
		super(context);
		mContext=context;
		init();
	}

	public View getEQView() {
		return eqImageView;
	}

	public View getSettingView() {
		return settingsImageView;
	}

	public void setBackground(int resId) {
		bgLayout.setBackgroundResource(resId);
	}

	private void init() {
		View view;
		// The layout is picked once, at construction, from the static
		// WelcomeActivity.sIsScreenLarge; changing the flag later does not affect existing bars.
		if(WelcomeActivity.sIsScreenLarge){
			view=LayoutInflater.from(mContext).inflate(R.layout.pad_music_bottom_bar, null);
		}else{
			view=LayoutInflater.from(mContext).inflate(R.layout.music_bottom_bar, null);
		}
		settingsImageView=(ImageView) view.findViewById(R.id.bottom_bar_setttings);
		eqImageView=(ImageView) view.findViewById(R.id.bottom_bar_eq);
		bgLayout=(RelativeLayout) view.findViewById(R.id.bottom_bar_bg);
		backImageView=(ImageView) view.findViewById(R.id.bottom_bar_back);
		helpImageView = (ImageView) view.findViewById(R.id.bottom_bar_help);
		logoImageView=(ImageView) view.findViewById(R.id.bottom_bar_logo);
		titleTextView=(TextView) view.findViewById(R.id.bottom_bar_title);
		titleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf"));
		// if is not sIsScreenLarge, add the onClickListener here.
		if(!WelcomeActivity.sIsScreenLarge){
			eqImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mContext.startActivity(new Intent(mContext, VolumeActivity.class));
				}
			});

		}
		// The inflated tree becomes the single child of this LinearLayout.
		addView(view);
	}
	public int getBottomHeight(){
		return mHeight;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cached on every measure; getBottomHeight returns 0 until the bar has been measured once.
		mHeight=getMeasuredHeight();
	}
	public void setBackOnClickListener(OnClickListener e){
		backImageView.setOnClickListener(e);
	}
	public void setSettingBackground(int resId){
		settingsImageView.setBackgroundResource(resId);
	}
	public void setSettingOnClickListener(OnClickListener e){
		settingsImageView.setOnClickListener(e);
	}
	/**
	 * On phones this overload ignores e, so the VolumeActivity listener set in init stays; the
	 * two-argument form replaces it on any screen.
	 */
	public void setEqOnClickListener(OnClickListener e){
		if(WelcomeActivity.sIsScreenLarge){
			eqImageView.setOnClickListener(e);
		}
	}
	/**
	 * isForMobile is not read; this always replaces the current equalizer listener.
	 */
	public void setEqOnClickListener(OnClickListener e,boolean isForMobile){
		eqImageView.setOnClickListener(e);
	}
	public void setHelpOnClickListener(OnClickListener e) {
		helpImageView.setOnClickListener(e);
	}
	public void setHelpBg(int resId){
		helpImageView.setBackgroundResource(resId);
	}
	public void setBackDisplay(){
		backImageView.setVisibility(ImageView.VISIBLE);
		settingsImageView.setVisibility(ImageView.GONE);
	}
	public void setSettingDisplay(){
		settingsImageView.setVisibility(ImageView.VISIBLE);
		backImageView.setVisibility(ImageView.GONE);
	}
	/**
	 * setHelpDisplay and setUnHelpDisplay both swap the equalizer for the help icon; only this one
	 * attaches the dialog listener.
	 */
	public void setHelpDisplay(){
		helpImageView.setVisibility(ImageView.VISIBLE);
		eqImageView.setVisibility(ImageView.GONE);
		helpImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpDialog();
			}
		});
	}
	
	public void setUnHelpDisplay(){
		helpImageView.setVisibility(ImageView.VISIBLE);
		eqImageView.setVisibility(ImageView.GONE);
	}
	
	/**
	 * Stored and applied to the next help dialog; null or empty keeps the dialog's own OK label.
	 */
	public void setOkBtnContent(String msg) {
		this.okBtnContent = msg;
	}
	
	private void showHelpDialog() {
		// A new dialog is built on each press, and its text is set after show().
		mDialogStyleB = new DialogStyleB(mContext);
		mDialogStyleB.show();
		mDialogStyleB.setValue(getResources().getString(R.string.help_dialog_centent));
		if (null!=okBtnContent && okBtnContent.length()>0) {
			mDialogStyleB.setOkBtnContent(okBtnContent);
		}
		
		mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {
			@Override
			public void onOKClick(String rightText) {
				mDialogStyleB.dismiss();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// OK closes the dialog and opens the help_uri string with a VIEW intent, leaving
				// the choice of app to the system.
				intent.setData(Uri.parse(getResources().getString(R.string.help_uri)));
				mContext.startActivity(intent);
			}
			
			@Override
			public void onCancelClick(String leftText) {
				mDialogStyleB.dismiss();
			}
		});
	}
	
	public void setTitleText(int rid){
		titleTextView.setText(rid);
	}
	
	public void setTitleText(CharSequence text){
		titleTextView.setText(text);
	}
	
	public void setTitleDisplay(){
		logoImageView.setVisibility(ImageView.GONE);
		titleTextView.setVisibility(TextView.VISIBLE);
	}
	
	public void setLogoDisplay(){
		logoImageView.setVisibility(ImageView.VISIBLE);
		titleTextView.setVisibility(TextView.GONE);
		logoImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	// show eq option pop window below the anchor, sizes and offsets in dip
	public void showEqPhone(View anchor, View contentView,int xOffset,int yOffset,int width, int height){
		// Each call creates a new PopupWindow and overwrites the field without dismissing an
		// earlier one, so dismiss() reaches only the latest.
		popupWindow=new PopupWindow(mContext);
		popupWindow.setContentView(contentView);
		popupWindow.setHeight(AppConfig.dip2px(mContext, height));
		popupWindow.setWidth(AppConfig.dip2px(mContext, width));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor, AppConfig.dip2px(mContext, xOffset), AppConfig.dip2px(mContext, yOffset));
	}
	/**
	 * Same as showEqPhone except for the empty BitmapDrawable background; sizes and offsets are
	 * dip, converted through AppConfig.dip2px.
	 */
	public void showEq(View anchor, View contentView,int xOffset,int yOffset,int width, int height) {
		
		popupWindow=new PopupWindow(mContext);
		popupWindow.setContentView(contentView);
		popupWindow.setHeight(AppConfig.dip2px(mContext, height));
		popupWindow.setWidth(AppConfig.dip2px(mContext, width));
		
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor, AppConfig.dip2px(mContext, xOffset), AppConfig.dip2px(mContext, yOffset));
		
	}
	public PopupWindow getPopWindow(){
		return popupWindow;
	}
	/**
	 * Returns true only when a popup was open and is now closed, so a caller can tell whether the
	 * press was consumed.
	 */
	public boolean dismiss(){
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
