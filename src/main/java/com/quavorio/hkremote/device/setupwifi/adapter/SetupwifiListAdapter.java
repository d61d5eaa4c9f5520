/*
 * Backs a list of wifi setup device rows, building a fresh row view for each SetupwifiModel in the
 * caller's list. A row is a SetupwifiHkoneViewItem when the model's deviceMold equals
 * ModelHelper.HK_ONYX, and a SetupwifiViewItem otherwise. Built rows are kept by position in
 * mWifiViews so that row callbacks can reach them later. Rows report back through
 * ConnectedChangListener: on a connection change the row's model is copied into the shared list
 * and the list is redrawn, and a click is passed on with its model to the ListAdapterListener
 * given at construction.
 */
package com.quavorio.hkremote.device.setupwifi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavorio.hkremote.device.setupwifi.listener.ConnectedChangListener;
import com.quavorio.hkremote.device.setupwifi.listener.ListAdapterListener;
import com.quavorio.hkremote.device.setupwifi.model.ModelHelper;
import com.quavorio.hkremote.device.setupwifi.model.SetupwifiModel;
import com.quavorio.hkremote.device.setupwifi.view.BaseViewItem;
import com.quavorio.hkremote.device.setupwifi.view.SetupwifiHkoneViewItem;
import com.quavorio.hkremote.device.setupwifi.view.SetupwifiViewItem;

import java.util.ArrayList;
import java.util.List;

public class SetupwifiListAdapter extends BaseAdapter implements ConnectedChangListener{
    private Context mContext;
    /**
     * Holds the caller's list, not a copy, and onConnectedChang writes into it in place.
     */
    private ArrayList<SetupwifiModel> mWifiModels = null;
    private ListAdapterListener mListAdapterListener;
    /**
     * Row views indexed by list position, filled only by getView.
     */
    private List<BaseViewItem> mWifiViews = new ArrayList<BaseViewItem>();

    public SetupwifiListAdapter(Context context, ArrayList<SetupwifiModel> deviceModels, ListAdapterListener listener) {
        mContext = context;
        mWifiModels = deviceModels;
        mListAdapterListener = listener;
    }

    @Override
    public int getCount() {
        return mWifiModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mWifiModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a null or empty list the incoming convertView is returned unchanged.
        if(mWifiModels != null && mWifiModels.size() > 0 ){
            
            SetupwifiModel wifiModel = mWifiModels.get(position);
            BaseViewItem baseViewItem;
            if(wifiModel.deviceMold.equals(ModelHelper.HK_ONYX)){
                baseViewItem = new SetupwifiHkoneViewItem(mContext);
            }else{
                baseViewItem = new SetupwifiViewItem(mContext);
            }
            baseViewItem.setModel(wifiModel);
            // The row keeps its position so its callbacks name the right list entry.
            baseViewItem.setOnConnectedChangListener(this, position);
            // Replaces the stored row when this position was built before, else appends it; for
            // example, with 3 stored rows, position 1 is replaced and position 3 is appended.
            if(position < mWifiViews.size()){
                mWifiViews.set(position, baseViewItem);
            }else{
                mWifiViews.add(position, baseViewItem);
            }
            convertView = baseViewItem.getView();
        }
        return convertView;
    }

    @Override
    public void onConnectedChang(int position) {
        // Only SetupwifiViewItem rows are synced back; an HK_ONYX row, or a position whose row has
        // not been built yet, is ignored.
        if(mWifiViews.size() > 0 && mWifiViews.size() > position && mWifiViews.get(position) instanceof SetupwifiViewItem){
            BaseViewItem baseViewItem = mWifiViews.get(position);
            mWifiModels.set(position, baseViewItem.getModel());
            notifyDataSetChanged();
        }
        
    }

    @Override
    public void onItemClicked(int position) {
        mListAdapterListener.onItemClicked(mWifiModels.get(position),position);
    }

}
