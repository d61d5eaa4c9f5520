/*
 * Shows saved radio stations as numbered rows, each with a formatted frequency and a delete
 * button. getView recycles row views through a holder, labels each row by its 1-based position,
 * and turns the stored frequency digits into a sized span via convert and getWaveBand. The static
 * isDeleteDisplay flag, shared by every instance, decides whether delete buttons show. A tap on a
 * delete button passes that row's model and position to the listener.
 */
package com.quavorio.hkremote.device.control.bds.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.control.bds.listener.RadioAdapterListener;
import com.quavorio.hkremote.device.control.bds.model.RadioListModel;

import java.util.ArrayList;

public class RadioListAdapter extends BaseAdapter {

    private ArrayList<RadioListModel> list = null;
    private Context mContext;
    private RadioAdapterListener mListener;
    /**
     * Static, so changing it affects every instance; rows pick up a change only when they are next
     * bound.
     */
    public static boolean isDeleteDisplay = false;

    public RadioListAdapter(Context mContext, ArrayList<RadioListModel> mList, RadioAdapterListener mListener) {
        this.mContext = mContext;
        this.list = mList;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // With an empty list no view is built, and convertView is returned as passed.
        if (list.size() > 0) {
            if (convertView == null) {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.bds_radio_fragment_list_item, null);
                viewHold.nameTextView = (TextView) convertView.findViewById(R.id.text_bds_radio_list_item_station_name);
                viewHold.waveBandTextView = (TextView) convertView.findViewById(R.id.text_bds_radio_list_item_wave_band);
                viewHold.deleteImageButton = (ImageButton) convertView.findViewById(R.id.ib_bds_radio_delete);

                convertView.setTag(viewHold);

            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            final RadioListModel model = list.get(position);
            // The label is the row number, not a station name: position 0 shows "1.FM".
            viewHold.nameTextView.setText((position + 1) + ".FM");
            // model.waveBand must be non-null, since getWaveBand calls length() on it before any
            // other check.
            viewHold.waveBandTextView.setText(getWaveBand(model.waveBand));
            if (isDeleteDisplay) {
                viewHold.deleteImageButton.setVisibility(View.VISIBLE);
            } else {
                viewHold.deleteImageButton.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a recycled button reports the model and
            // position of the row it now shows.
            viewHold.deleteImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(model, position);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHold {
        TextView nameTextView;
        TextView waveBandTextView;
        ImageButton deleteImageButton;
    }

    /**
     * Inserts a dot before the last two characters, so "9850" becomes "98.50"; a single character
     * is returned unchanged, and an empty or null value gives null.
     */
    private String convert(String waveband) {
        if (TextUtils.isEmpty(waveband)) {
            return null;
        }
        if (waveband.length() < 2) {
            return waveband;
        }
        String ss = waveband.substring(waveband.length() - 2); //截取需要的字符串
        return waveband.substring(0, waveband.length() - 2) + "." + ss;
    }

    /**
     * An empty value returns null before convert runs. For "9850" the dot lands at index 2, so the
     * first span covers "98." and the second covers "50"; both sizes are 24 dip.
     */
    private SpannableString getWaveBand(String waveband) {
        if (waveband.length() <= 0) {
            return null;
        }
        waveband = convert(waveband);
        int Advertisement = waveband.indexOf("."); //获取点的index

        SpannableString msp = new SpannableString(waveband);

        AbsoluteSizeSpan firstSizeSpan = new AbsoluteSizeSpan(24, true);
        AbsoluteSizeSpan secondSizeSpan = new AbsoluteSizeSpan(24, true);
        //设置字体大小
        msp.setSpan(firstSizeSpan, 0, Advertisement + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(secondSizeSpan, Advertisement + 1, waveband.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Appends to the shared list without notifying the view; the caller must call
     * notifyDataSetChanged for the new row to appear.
     */
    public void setListItem(RadioListModel item) {
        list.add(item);
    }
}
