/*
 * Inflates a list divider row from its own layout without a parent and hands the view out through
 * getView, holding no other state.
 */
package com.quavorio.hkremote.device.control.bds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavorio.hkremote.R;

public class SourceListDividerItemView {

    private View mView;
    public SourceListDividerItemView(Context context) {

        mView = LayoutInflater.from(context).inflate(R.layout.bds_source_list_divider_item, null);

    }

    public View getView(){
        return mView;
    }
}
