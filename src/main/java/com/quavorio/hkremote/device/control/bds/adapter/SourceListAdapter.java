/*
 * Serves a mixed list of prebuilt option, divider and title row objects, each of which supplies
 * its own view. getView returns that view directly and never uses convertView, so rows are not
 * recycled.
 */
package com.quavorio.hkremote.device.control.bds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavorio.hkremote.device.control.bds.view.SourceListDividerItemView;
import com.quavorio.hkremote.device.control.bds.view.SourceListOptionItemView;
import com.quavorio.hkremote.device.control.bds.view.SourceListTitleItemView;

import java.util.ArrayList;

public class SourceListAdapter extends BaseAdapter {
        /**
         * Holds row objects rather than views; each element is expected to be one of the three
         * item types checked in getView.
         */
        private ArrayList<Object> mItemViews = null;
        private Context mContext;
        public SourceListAdapter(Context context, ArrayList<Object> view) {
            this.mContext = context;
            this.mItemViews = view;
        }

        @Override
        public int getCount() {
            return mItemViews.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (mItemViews.size() > 0) {
                Object item = mItemViews.get(position);

                // The types are checked in order; an element of any other type, or an empty list,
                // makes getView return null.
                if (item instanceof SourceListOptionItemView) {
                    View viewOption = ((SourceListOptionItemView) item).getView();
                    return viewOption;
                } else if (item instanceof SourceListDividerItemView) {
                    View viewDivider = ((SourceListDividerItemView) item).getView();
                    return viewDivider;
                } else if (item instanceof SourceListTitleItemView) {
                    View viewTitle = ((SourceListTitleItemView) item).getView();
                    return viewTitle;
                }
            }
            return null;
        }
    }
