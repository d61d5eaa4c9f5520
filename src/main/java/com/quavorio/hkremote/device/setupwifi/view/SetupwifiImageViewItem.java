/*
 * List row that only shows an image from its model, set as the view's background; it has no click
 * handling.
 */
package com.quavorio.hkremote.device.setupwifi.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.quavorio.hkremote.R;

public class SetupwifiImageViewItem extends BaseViewItem
{
	private ImageView mImageView;

	public SetupwifiImageViewItem(Context context)
	{
		super(context);
	}

	private void onConnection()
	{
		mChangListener.onConnectedChang(id);
	}

	@Override
	protected void initView()
	{
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds_setup_wifi_list_imageview_item, null);
		mImageView = (ImageView) mView.findViewById(R.id.iv_bds_setup_wifi_img);
	}

	@Override
	protected void initParam()
	{
		// A bitmap wins over a resource id; with neither, the background from an earlier model
		// stays.
		if (mWifiModel.bitmap != null)
		{
			mImageView.setBackgroundDrawable(new BitmapDrawable(mWifiModel.bitmap));
		}
		else if (mWifiModel.resDrawable != 0)
		{
			mImageView.setBackgroundResource(mWifiModel.resDrawable);
		}
	}

	/**
	 * Left empty, so setting a listener only stores it and the id.
	 */
	@Override
	protected void initListener()
	{
	}

}
