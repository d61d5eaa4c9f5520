/*
 * Row view for a setup list, bound to one model and built through the base class: the constructor
 * inflates the row, setModel shows the name, arrow, progress state and state text, and setting the
 * listener makes a row click report the stored id.
 */
package com.quavorio.hkremote.device.setupwifi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;

public class SetupwifiViewItem extends BaseViewItem
{
	private ProgressBar mProgressBar;

	private ImageView mImageView;

	private TextView mNameTextView;

	private TextView mStateTextView;

	private RelativeLayout mTopLayout;

	private ImageView mArrowImageView;

	public SetupwifiViewItem(Context context)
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
		mView = LayoutInflater.from(mContext).inflate(R.layout.bds_setup_wifi_list_item, null);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_bds_setup_wifi_connect);
		mImageView = (ImageView) mView.findViewById(R.id.iv_bds_setup_wifi_check);
		mNameTextView = (TextView) mView.findViewById(R.id.text_bds_setup_wifi_name);
		mStateTextView = (TextView) mView.findViewById(R.id.text_bds_setup_wifi_state);
		mArrowImageView = (ImageView) mView.findViewById(R.id.iv_bds_setup_wifi_arrow);
		mTopLayout = (RelativeLayout) mView.findViewById(R.id.layout_bds_setup_wifi_icon);
	}

	@Override
	protected void initParam()
	{
		mNameTextView.setText(mWifiModel.name);

		// Arrow visibility comes from the model flag here, not from the state text.
		if (mWifiModel.isArrowVisible)
		{
			mArrowImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			mArrowImageView.setVisibility(View.GONE);
		}

		// Each case changes only some views; case 1 leaves the check image and case 3 leaves the
		// icon area as earlier calls set them, and values outside 0..3 change nothing.
		switch (mWifiModel.state)
		{
			case 0:
				mTopLayout.setVisibility(View.GONE);
				break;
			case 1:
				mTopLayout.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case 2:
				mTopLayout.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				break;
			case 3:
				mProgressBar.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				break;

		}
		// A null or empty stateName only makes the state text visible and keeps its old text; for
		// example "Connecting" from an earlier model still shows.
		if (mWifiModel.stateName != null && !"".equals(mWifiModel.stateName))
		
		{
			mStateTextView.setText(mWifiModel.stateName);
		}
		else
		{
			mStateTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener()
	{
		mView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mChangListener.onItemClicked(id);
			}
		});

	}

}
