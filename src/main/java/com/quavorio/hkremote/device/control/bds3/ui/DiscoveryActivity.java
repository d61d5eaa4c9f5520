/*
 * Lists devices found by a Wi-Fi search and opens a control screen for the one tapped. Each resume
 * drops any connection, hands the shared DeviceWifiManager singleton this activity's handler and
 * starts a search. Messages with what 1004 carry a Device, which is appended to a list the adapter
 * holds by reference. A tap stops the search, connects and starts MainActivity for DeviceBds3 or
 * ControlAndsSourceActivity for DeviceAvr.
 */
package com.quavorio.hkremote.device.control.bds3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.control.avr.comand.DeviceAvr;
import com.quavorio.hkremote.device.control.avr.ui.ControlAndsSourceActivity;
import com.quavorio.hkremote.device.control.bds3.command.DeviceBds3;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryActivity extends Activity {
	private ListView mListView;
	private List<Device> mListDevice = new ArrayList<Device>();
	/**
	 * Addresses already shown, kept in step with mListDevice, so two 1004 messages for the same
	 * address give one row, not two.
	 */
	private List<String> mListIP = new ArrayList<String>();
	private DeviceWifiManager mDeviceManager = null;
	private listViewAdapter mAdapter;
	/**
	 * Built without a Looper argument, so it runs on the thread that created the activity and list
	 * changes with notifyDataSetChanged happen there; codes 51 and 1001 reach it but do nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
			case 1001:
				break;
			case 1004: {
				// a newly discovered device, added once per address
				Device device	=	(Device) msg.obj;
				if (mListIP.contains(device.getAddress())) {
					return;
				}
				mListDevice.add(device);
				mListIP.add(device.getAddress());
				mAdapter.notifyDataSetChanged();
			}
				break;
			}
		}
	};

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.discovery);
		mDeviceManager	=	DeviceWifiManager.getInstance(this);
		mListView	=	(ListView) this.findViewById(R.id.discovery_listview);
		mAdapter = new listViewAdapter(this, mListDevice);
		 mListView.setAdapter(mAdapter);
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Device device = mListDevice.get(position);
					// Only these two device types open a screen; any other Device is ignored and
					// the search keeps running. Both branches stop the search before connecting.
					if (device instanceof DeviceBds3) {
						mDeviceManager.stopSearch();
						mDeviceManager.connect(device);
						Intent intent	= new Intent(DiscoveryActivity.this,	MainActivity.class);
						intent.putExtra("deviceName", device.getName());
						startActivity(intent);
					}else if(device	instanceof	DeviceAvr){
						mDeviceManager.stopSearch();
						mDeviceManager.connect(device);
						Intent intent	= new Intent(DiscoveryActivity.this,	ControlAndsSourceActivity.class);
						intent.putExtra("remark", 4);
						intent.putExtra("type", device.getType());
						
						startActivity(intent);
					}
				}
		 });
	}

	protected void onResume() {
		super.onResume();
		// Disconnecting first means that coming back from a control screen ends its session before
		// a new search begins.
		mDeviceManager.disconnect();
		mDeviceManager.setUIHandler(mHandler);
		mDeviceManager.search();
	}

	@Override
	protected void onDestroy() {
		mDeviceManager.stopSearch();		
		super.onDestroy();
	}

	class listViewAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<Device> mDevices = null;

		public listViewAdapter(Context context, List<Device> devices) {
			this.mContext = context;
			this.mDevices = devices;
		}

		@Override
		public int getCount() {
			return mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mDevices != null && mDevices.size() > 0) {
				ViewHolder holder;
				// A row is inflated only when no recycled view is given; its two TextViews are
				// cached in a ViewHolder on the view's tag so later calls skip findViewById.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.discovery_item, null);
					holder.textName			= (TextView) convertView.findViewById(R.id.device_name);
					holder.textAddress		= (TextView) convertView.findViewById(R.id.device_address);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				Device device = mDevices.get(position);
					holder.textName.setText(device.getName());
					holder.textAddress.setText(device.getAddress());
			}
			return convertView;
		}

		public void setDevices(List<Device> mDevices) {
			this.mDevices = mDevices;
		}
		class ViewHolder{
			TextView textName;
			TextView textAddress;
		}
	}
}
