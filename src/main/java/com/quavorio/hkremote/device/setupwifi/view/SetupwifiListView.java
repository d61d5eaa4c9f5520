/*
 * Fragment that shows setup models in a ListView through SetupwifiListAdapter. Models may be given
 * before or after the view exists: setModels always builds a new adapter but sets it on the list
 * only once the ListView is there, and onCreateView replays stored models. Adapter callbacks go to
 * the ListViewListener from setListener, while a plain row click opens the activity named by the
 * model.
 */
package com.quavorio.hkremote.device.setupwifi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.setupwifi.adapter.SetupwifiListAdapter;
import com.quavorio.hkremote.device.setupwifi.listener.ListAdapterListener;
import com.quavorio.hkremote.device.setupwifi.listener.ListViewListener;
import com.quavorio.hkremote.device.setupwifi.model.SetupwifiModel;

import java.util.ArrayList;

public class SetupwifiListView extends Fragment implements ListAdapterListener
{
	private ListView mListView;

	private ArrayList<SetupwifiModel> mModels;

	private SetupwifiListAdapter mAdapter;

	private ListViewListener mListener;

	private View mView;

	private View bottomView;

	private Context mContext;

	@Override
	public void onAttach(Activity mContext)
	{
		this.mContext = mContext;
		super.onAttach(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Passing the container with false keeps the root's XML layout parameters without
		// attaching the view, which the fragment manager attaches.
		mView = inflater.inflate(R.layout.bds_setup_wifi_list_view_item, container, false);
		bottomView = inflater.inflate(R.layout.bds_setup_wifi_easy_setup_bottom_layout_item, container, false);
		mListView = (ListView) mView.findViewById(R.id.lv_setup_wifi_content);
		initListener();
		// Models given before the view existed built an adapter that was never set on the list;
		// running setModels again sets one.
		if (mModels != null)
		{
			setModels(mModels);
		}
		return mView;
	}

	public void setModels(ArrayList<SetupwifiModel> models)
	{
		mModels = models;
		initParam(mModels);
	}

	public void setListener(ListViewListener listener)
	{
		mListener = listener;
	}

	public void refresh()
	{
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	public void loadFooterView()
	{
		// Before onCreateView both views are null and nothing is added, so call this after the
		// view exists.
		if (bottomView != null && mListView != null)
		{
			mListView.addFooterView(bottomView);
		}
	}

	private void initParam(ArrayList<SetupwifiModel> mModels)
	{
		mAdapter = new SetupwifiListAdapter(mContext, mModels, this);
		if (mListView != null)
		{
			mListView.setAdapter(mAdapter);
			refresh();
		}
	}

	private void initListener()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// the model name holds the class name of the activity to open
				if (position >= mModels.size())
				{
					// the footer view has no model behind it
					return;
				}
				String name = mModels.get(position).name;
				try
				{
					// A name that is not a loadable class throws; the error is printed and no
					// screen opens.
					startActivity(new Intent(mContext, Class.forName(name)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Forwards adapter callbacks; setListener must have been called first.
	 */
	@Override
	public void onItemClicked(SetupwifiModel model, int position)
	{
		mListener.onItemClicked(model, position);
	}
}
