/*
 * Binds a list of device items to grid cells, each inflated from a layout whose views are cached
 * in a holder kept as the cell's tag. The constructor splits the list size into full rows of four
 * and a remainder, and getView uses those two numbers to pick a background from the helper's
 * resBGType array. Cells outside the last row take the entry at their own position, while the last
 * row takes the array's final four entries by column. Calling setSelectId before a redraw makes
 * the matching cell show its selected icon instead of its normal one.
 */
package com.quavorio.hkremote.device.control.bds.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.model.HomeGridViewDeviceItem;
import com.quavorio.hkremote.device.control.bds.model.HomeGridViewItemHelper;

import java.util.List;

public class HomeGridViwAdapter extends BaseAdapter {

    /**
     * Kept by reference; tag_pos and tag_i are computed from its size only once in the
     * constructor, so a later change in size is not reflected in the background layout.
     */
    private List<HomeGridViewDeviceItem> list;
    private Context mContext;
    /**
     * Holds a grid position; -1 matches no position because positions start at 0, so no cell is
     * shown selected until setSelectId is called.
     */
    private int selectId = -1;

    public HomeGridViwAdapter(Context context, List<HomeGridViewDeviceItem> list) {
        this.list = list;
        this.mContext = context;
        tag_pos = list.size() % 4;
        tag_i = list.size() / 4;
    }

    /**
     * Remainder and count of full rows of four; for 10 items tag_pos is 2 and tag_i is 2.
     */
    int tag_pos;
    int tag_i;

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

    public void setSelectId(int id) {
        HarmanLog.i("smile", "...........id=" + id);
        this.selectId = id;
    }

    /**
     * These fields are shared across getView calls and overwritten on each call, so they hold only
     * the most recently bound cell's holder and item.
     */
    ViewHold viewHold = null;
    HomeGridViewDeviceItem item = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh cell looks its views up once and stores the holder as its tag; a recycled cell
        // reads the holder back instead.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.bds_home_gridview_item, null);
            viewHold.mImageView = (ImageView) convertView
                    .findViewById(R.id.iv_bds_gridview_item);
            viewHold.mTextView = (TextView) convertView
                    .findViewById(R.id.text_bds_gridview_item);
            viewHold.item_bg = (RelativeLayout) convertView
                    .findViewById(R.id.item_bg);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        item = list.get(position);

        // The last row is partial here: with 10 items, positions 0 to 7 use resBGType[0] to [7],
        // and positions 8 and 9 use the entries at length-4 and length-3.
        if (list.size() > 4 && tag_pos != 0) {
            if (position < tag_i * 4) {
                convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[position]);
            } else {
                if ((position - tag_i * 4) == 0) {
                    convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[HomeGridViewItemHelper.resBGType.length - 4]);
                } else if ((position - tag_i * 4) == 1) {
                    convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[HomeGridViewItemHelper.resBGType.length - 3]);
                } else if ((position - tag_i * 4) == 2) {
                    convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[HomeGridViewItemHelper.resBGType.length - 2]);
                } else if ((position - tag_i * 4) == 3) {
                    convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[HomeGridViewItemHelper.resBGType.length - 1]);
                }
            }
        } else if (list.size() > 4 && tag_pos == 0) {
            // The last row is full here: with 8 items, positions 0 to 3 use resBGType[0] to [3],
            // and positions 4 to 7 use the final four entries in order.
            if (position < tag_i * 4 - 4) {
                convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[position]);
            } else {
                if ((position - (tag_i * 4 - 4)) == 0) {
                    convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[HomeGridViewItemHelper.resBGType.length - 4]);
                } else if ((position - (tag_i * 4 - 4)) == 1) {
                    convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[HomeGridViewItemHelper.resBGType.length - 3]);
                } else if ((position - (tag_i * 4 - 4)) == 2) {
                    convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[HomeGridViewItemHelper.resBGType.length - 2]);
                } else if ((position - (tag_i * 4 - 4)) == 3) {
                    convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[HomeGridViewItemHelper.resBGType.length - 1]);
                }
            }
        } else {
            // Four items or fewer index the array directly by position, so resBGType needs at
            // least that many entries.
            convertView.setBackgroundResource(HomeGridViewItemHelper.resBGType[position]);
        }

        // The name is set only when both an icon and a name resource are present; with no icon and
        // no name, the text is cleared.
        if (item.resImg != 0) {
            if (selectId == position) {
                HarmanLog.i("smile", "11...........selectId=" + selectId);
                viewHold.mImageView.setBackgroundResource(item.resImgSelect);
            } else {
                HarmanLog.i("smile", "11...........position=" + position);
                viewHold.mImageView.setBackgroundResource(item.resImg);
            }
            if (item.resName != 0) {
                viewHold.mTextView.setText(item.resName);
            }
        } else if (item.resImg == 0) {
            viewHold.mImageView.setBackgroundDrawable(new BitmapDrawable());
            if (item.resName == 0) {
                viewHold.mTextView.setText("");
            }
        }
        // Runs for every cell after the block above, so this selected-or-normal choice is the icon
        // background the cell ends with.
        if (selectId == position) {
            HarmanLog.i("smile", "22...........selectId=" + selectId);
            viewHold.mImageView.setBackgroundResource(item.resImgSelect);
        } else {
            HarmanLog.i("smile", "22...........position=" + position);
            viewHold.mImageView.setBackgroundResource(item.resImg);
        }
        return convertView;
    }

    /**
     * Holds the views found in one inflated cell, so binding a recycled cell skips the lookups.
     */
    class ViewHold {
        public ImageView mImageView;
        public TextView mTextView;
        RelativeLayout item_bg;
    }

}
