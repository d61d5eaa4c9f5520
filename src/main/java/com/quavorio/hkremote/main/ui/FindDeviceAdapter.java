/*
 * Shows discovered speakers as tiles in a list: row 0 is always an add tile, and every other row
 * shows one DashboardDevice from the list passed in. getView trims each device's display name and
 * writes the trimmed name back into the device. It then binds the name and idle icon, and attaches
 * a tap handler that starts a connection. The public mIndexView field records the last tapped
 * cell, so rebinding stops the animation on every other cell. The static
 * DashboardDeviceControl.isNew flag is used up by the first row bound after it is set, and that
 * row gets a grow-in animation.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.DiscoveredSpeakersActivity;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.entry.DashboardDevice;
import com.quavorio.hkremote.main.entry.DashboardDeviceControl;
import com.quavorio.hkremote.pad.main.DiscoveredSpeakersPadActivity;

import java.util.List;

public class FindDeviceAdapter extends BaseAdapter {

	private static final String TAG = "FindDeviceAdapter";
	private Context mContext;
	private List<DashboardDevice> devices;
	/**
	 * Cell of the most recently tapped row, set in the click handler; getView compares each bound
	 * cell with it to decide whether to reset that cell's animation.
	 */
	public CellView mIndexView;
	/**
	 * Background layout of the most recently tapped row, assigned from the clicked view in the
	 * click handler.
	 */
	public LinearLayout mItemBg;

	public FindDeviceAdapter(Context c, List<DashboardDevice> d) {
		mContext = c;
		devices = d;
		HarmanLog.e(TAG, "-----1-----------d-----------name-->" + devices.size());

	}

	/**
	 * Replaces only the list reference, so the caller still has to call notifyDataSetChanged
	 * before the list redraws.
	 */
	public void setList(List<DashboardDevice> d) {
		devices = d;
		HarmanLog.e(TAG, "-----2-----------d-----------name-->" + devices.size());
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the device.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HarmanLog.i("", "FindDeviceAdapter getview" + getCount());
		View view;
		FindHolder holder;
		// Only new rows are inflated and looked up; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			if (WelcomeActivity.sIsScreenLarge) {
				view = LayoutInflater.from(mContext)
						.inflate(R.layout.pad_music_find_device_view_item, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.music_find_device_view_item, null);
			}
			holder = new FindHolder();

			holder.itemBgView = (LinearLayout) view.findViewById(R.id.music_find_device_item_bg);
			holder.cellView = (CellView) view.findViewById(R.id.music_find_device_item);
			holder.addLayout = (FrameLayout) view.findViewById(R.id.music_find_device_add);

			holder.addImageView = (ImageView) view.findViewById(R.id.music_find_device_add__gradiant);

			holder.addImageView.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FindHolder) view.getTag();
		}

		// A position past the end of the list, or a null list, yields null instead of a row view.
		if (devices == null || position >= devices.size()) {
			return null;
		}

		// Row 0 always becomes the add tile, and the item stored at index 0 is never read.
		if (position == 0) {
			holder.cellView.setVisibility(View.GONE);
			holder.addLayout.setVisibility(View.VISIBLE);
			
			holder.addLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The large-screen flag picks the tablet or phone discovery screen.
					if(WelcomeActivity.sIsScreenLarge)
						mContext.startActivity(new Intent(mContext, DiscoveredSpeakersPadActivity.class));
					else
						mContext.startActivity(new Intent(mContext, DiscoveredSpeakersActivity.class));

				}
			});
		} else {

			holder.cellView.setVisibility(View.VISIBLE);
			holder.addLayout.setVisibility(View.GONE);
			final DashboardDevice device = devices.get(position);
			// A null device or an empty name returns the row early, so a recycled row keeps
			// whatever name and icon it showed before.
			if (device == null) {
				return view;
			}
			if (device.getName() == null || device.getName().length() == 0) {
				return view;
			}
			// Strip the connection suffix and the model prefix from the display name
			if (2 == device.type && device.getName().toLowerCase().endsWith("bt")) {
				// The cut ends one character before the suffix, which drops the separator too,
				// e.g. "Xyz BT": "bt" is at index 4, so substring(0, 3) gives "Xyz". If the
				// trimmed name contains either model prefix and is longer than it, the first
				// prefix-length characters are removed. The result goes back into the device
				// through setName, so later binds see the short name and skip this step unless it
				// again ends with the suffix.
				String btName = device.getName().substring(0,
						device.getName().toLowerCase().lastIndexOf("bt") - 1);
				if (btName.toLowerCase().contains("hk onyx")) {
					if (btName.length() > "hk onyx ".length())
						btName = btName.substring("hk onyx ".length());
				} else if (btName.toLowerCase().contains("hk aura")) {
					if (btName.length() > ("hk aura ").length())
						btName = btName.substring(("hk aura ").length());
				}
				device.setName(btName);
			}

			// Same trimming as for type 2, but for type 1 devices whose name ends with "wf".
			if (1 == device.type && device.getName().toLowerCase().endsWith("wf")) {
				String btName = device.getName().substring(0,
						device.getName().toLowerCase().lastIndexOf("wf") - 1);

				if (btName.toLowerCase().contains("hk onyx")) {
					if (btName.length() > "hk onyx ".length())
						btName = btName.substring("hk onyx ".length());
				} else if (btName.toLowerCase().contains("hk aura")) {
					if (btName.length() > ("hk aura ").length())
						btName = btName.substring(("hk aura ").length());
				}
				device.setName(btName);

			}
			holder.cellView.setName(device.getName());

			// Icon element 0 serves as the idle background, and element 1 is used for the
			// connecting animation on tap.
			holder.cellView.setBackground(device.getIcon()[0]);

			holder.itemBgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A case-insensitive name match stores the canonical name in the shared
					// AppConfig field before the connection starts.
					if (device.getName().toLowerCase().equals("hk 3700")) {
						AppConfig.hk37xxName = "HK 3700";
					} else if (device.getName().toLowerCase().equals("hk 3770")) {
						AppConfig.hk37xxName = "HK 3770";
					}
					mIndexView = (CellView) v.findViewById(R.id.music_find_device_item);
					mIndexView.setConnectingAnimation(device.getIcon()[1]);
					mItemBg = (LinearLayout) v;
					if (device != null) {
						// A false return from connect shows an error dialog, and the cell keeps
						// the connecting animation that was set just above.
						if (!device.connect(mContext)) {
							ErrorUtil.showHeartStopDialog(mContext, R.string.cannot_connect_device_title,R.string.cannot_connect_device_message);
						}
					}
				}
			});

			// Recycled cells can still be running another row's connecting animation, so every
			// cell except the last tapped one is reset to its idle icon.
			if (holder.cellView != mIndexView) {
				holder.cellView.removeAnimation(device.getIcon()[0]);
			}

			// The flag is cleared here, so only the first non-add row bound after it is set
			// animates, and every other bind clears any animation.
			if (DashboardDeviceControl.isNew) {
				DashboardDeviceControl.isNew = false;
				holder.cellView.setAnimation(this.getMaxAnimation(1000));
			} else {
				holder.cellView.setAnimation(null);
			}
		}

		return view;
	}

	/**
	 * Grows the view from half size to full size about its centre while fading it in, both over
	 * the same duration. Fill-after keeps the final, fully visible state once the animation ends.
	 */
	public static Animation getMaxAnimation(int duration) {
		AnimationSet set = new AnimationSet(true);

		ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		set.addAnimation(scaleAnim);
		set.addAnimation(alphaAnim);

		set.setDuration(duration);
		set.setFillAfter(true);
		return set;
	}

	/**
	 * Per-row view cache stored in the row's tag so recycled rows skip findViewById.
	 */
	public class FindHolder {

		public LinearLayout itemBgView;
		public CellView cellView;
		public FrameLayout addLayout;
		public ImageView addImageView;

	}

}
