package com.quavorio.hkremote.device.setupwifi.view;

import android.content.Context;
import android.view.View;

import com.quavorio.hkremote.device.setupwifi.listener.ConnectedChangListener;
import com.quavorio.hkremote.device.setupwifi.model.SetupwifiModel;

/**
 * Base list item: takes a context, a model and a click listener, and builds its own view.
 *
 */
public abstract class BaseViewItem
{

	/**
	 * Built by the subclass in initView(); getView() returns it from construction onward.
	 */
	protected View mView;

	protected SetupwifiModel mWifiModel;

	protected Context mContext;

	protected ConnectedChangListener mChangListener;

	/**
	 * Position handed back to the listener on clicks; only set through
	 * setOnConnectedChangListener().
	 */
	protected int id;

	/**
	 * Stores the context and initializes the view
	 * 
	 * @param context
	 *            The context used to inflate the view
	 */
	public BaseViewItem(Context context)
	{
		mContext = context;
		// Runs before the subclass constructor body and field initializers, so initView() must not
		// rely on the subclass's own initialized fields.
		initView();
	}

	/**
	 * This method is used to initialize views, requires that subclasses must implement
	 */
	protected abstract void initView();

	/**
	 * This method is used to initialize the parameter, you need to implement subclasses
	 */
	protected abstract void initParam();

	/**
	 * This method is used to initialize monitor, you need to implement subclasses
	 */
	protected abstract void initListener();

	/**
	 * This method is used to get the item's view
	 * 
	 * @return
	 */
	public View getView()
	{
		return mView;
	}

	/**
	 * This method is used to set the model and apply it to the view
	 * 
	 * @param model
	 */
	public void setModel(SetupwifiModel model)
	{
		mWifiModel = model;
		// initParam() reads mWifiModel, so the model has to be assigned first.
		initParam();
	}

	/**
	 * This method is used to set the callback listener and the item id
	 * 
	 * @param listener
	 */
	public void setOnConnectedChangListener(ConnectedChangListener listener, int id)
	{
		this.mChangListener = listener;
		this.id = id;
		// Listener and id are stored before initListener() so the click handler reports the
		// current id to the current listener.
		initListener();
	}

	public SetupwifiModel getModel()
	{
		return mWifiModel;
	}
}
