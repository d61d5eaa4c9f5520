/*
 * Singleton that owns the dashboard device lists. add wraps a discovered Wi-Fi or Bluetooth
 * device, filters it by lower-case model-name lists and puts it at the front of dashboardDevices.
 * getNext moves the oldest pending entry to the front of displayDevices. streamDevices holds
 * playback targets such as the local device and DMR renderers, and btDevices holds Bluetooth
 * stream entries. mDevicesMap ages every known address on each add, and checkDeviceIsAlive drops
 * entries that have not been re-reported.
 */
package com.quavorio.hkremote.main.entry;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.bt.util.BTDevice;
import com.quavorio.hkremote.device.bt.util.BTManager;
import com.quavorio.hkremote.device.bt.util.BluetoothDeviceHelper;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.main.WelcomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * dash节点控制处理类
 */
public class DashboardDeviceControl {
	private static final String TAG = "DashboardDeviceControl";
	private static DashboardDeviceControl mDeviceControl;
	/**
	 * Every name-list entry is lower case, because the checks compare it with lower-cased device
	 * names.
	 */
	private static ArrayList<String> mControlNameList = new ArrayList<String>();
	private static ArrayList<String> mBTStreamNameList;
	private static ArrayList<String> mControlAndStreamNameList;
	
	/**
	 * contains also returns 0 for an unknown address, so DEVICE_TYPE_NONE doubles as "not found".
	 */
	public static final int DEVICE_TYPE_NONE = 0;
	public static final int DEVICE_TYPE_WIFI = 1;
	public static final int DEVICE_TYPE_BT = 2;
	public static final int DEVICE_TYPE_WIFI_AND_BT = 3;
	public static final int DEVICE_TYPE_DMR = 4;
	
	/**
	 * Passed to addStreamDevice and addBTStreamDevice: STREAM_DEVICES_TYPE applies the name
	 * filter, while STREAM_DEVICES_TYPE_DMC skips it.
	 */
	public static final int STREAM_DEVICES_TYPE = 0;
	public static final int STREAM_DEVICES_TYPE_DMC = 1;
	public OnDeviceChangeLintener onDeviceChangeLintener;
	private List<DashboardDevice> streamDevices = new ArrayList<DashboardDevice>();
	private List<DashboardDevice> btDevices = new ArrayList<DashboardDevice>();


	/**
	 * Set to true each time getNext moves a device to the display list; this class does not reset
	 * it.
	 */
	public static boolean isNew = false;

	public List<DashboardDevice> dashboardDevices = new ArrayList<DashboardDevice>();
	public List<DashboardDevice> displayDevices = new ArrayList<DashboardDevice>();
	/**
	 * Maps each address to the number of checkDeviceIsAlive passes since add last saw it; add
	 * resets it to 0 and the pass straight after raises it to 1.
	 */
	private HashMap<String, Integer> mDevicesMap = new HashMap<String, Integer>();
	/**
	 * Age at which checkDeviceIsAlive removes an address.
	 */
	private int REMOVE_COUNT = 20;

	private HashMap<String, Integer> mDmcMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> mDmcOldMap = new HashMap<String, Integer>();

	// 获取单例对象
	public static DashboardDeviceControl getInstance() {
		if (mDeviceControl == null) {
			mDeviceControl = new DashboardDeviceControl();
		}
		return mDeviceControl;
	}

	/**
	 * Returns a single device and moves it exactly as getNext does.
	 */
	public DashboardDevice getDisplayDevices() {
		HarmanLog.i("DashboardDeviceControl","getDisplayDevices");
		return getNext();
	}

	/**
	 * add inserts at index 0, so the last element is the oldest pending device. For example,
	 * dashboard [C,B,A] returns A, display becomes [A,…] and dashboard becomes [C,B]. Returns null
	 * when nothing is pending.
	 */
	public DashboardDevice getNext() {
		int size = dashboardDevices.size();
		HarmanLog.i("DashboardDeviceControl","rance dev== display deviceSize :"+size);
		if (size > 0) {
			DashboardDevice remove = dashboardDevices.get(size - 1);
			HarmanLog.i("DashboardDeviceControl","rance dev== display device:"+remove.getName());
			displayDevices.add(0, remove);
			isNew = true;
			dashboardDevices.remove(remove);
			return remove;
		}
		return null;
	}
	
	/**
	 * 获取流设备列表
	 * @return
	 */
	public List<DashboardDevice> getStreamDevices(){
		// Returns the live list, so callers' changes alter this controller's state.
		return streamDevices;
	}
	
	/**
	 * 获取蓝牙设备
	 * @return
	 */
	public List<DashboardDevice> getBTDevices(){
		return btDevices;
	}
	
	public void setListener(OnDeviceChangeLintener listener) {
		onDeviceChangeLintener = listener;
	}

	/**
	 * 获取所有已配对设备
	 * @param context
	 */
	public void addBTDevices(Context context){
		ArrayList<BluetoothDevice> pairedDevices = BluetoothDeviceHelper.getAllDevice();
		for (int i = 0; i < pairedDevices.size(); i++) {
			BTDevice dev = new BTDevice();
			BluetoothDevice device = pairedDevices.get(i);
			dev.name = device.getName();
			dev.address = device.getAddress();
			if (BTManager.getInstance(context).isA2DPConnected(device) || BTManager.getInstance(context).isHeadsetConnected(device)) {
				dev.isConnected = true;
			}
			add(dev);
		}
	}
	/**
	 * 按指定蓝牙设备更新设备列表
	 * @param context
	 * @param bt
	 */
	public void addBTDevices(Context context, BTDevice bt){
		ArrayList<BluetoothDevice> pairedDevices = BluetoothDeviceHelper.getAllDevice();
		for (int i = 0; i < pairedDevices.size(); i++) {
			BluetoothDevice device = pairedDevices.get(i);
			HarmanLog.i(TAG,"BluetoothDevice:"+device.getName()
					+"  bt:"+bt.getName());
			
			if (bt.address.equals(device.getAddress())) {
				if (BTManager.getInstance(context).isA2DPConnected(device) || BTManager.getInstance(context).isHeadsetConnected(device)) {
					bt.isConnected = true;
				}
				add(bt);
				break;
			}else {
				if (BTManager.getInstance(context).isA2DPConnected(device) || BTManager.getInstance(context).isHeadsetConnected(device)) {
					BTDevice dev = new BTDevice();
					dev.isConnected = true;
					dev.name = device.getName();
					dev.address = device.getAddress();
					HarmanLog.i(TAG,"Has connected BluetoothDevice:"+device.getName());
					add(dev);
				}
			}
		}
	}
	//添加DMRDevice
	public void addDmrDevice(nflcDevice[] devices) {
		removeDmcDevice();
		for (int i = 0; devices != null && i < devices.length; i++) {
			DashboardDevice dash = new DashboardDevice();
			dash.mNflcDevice = devices[i];
			dash.type = DashboardDeviceControl.DEVICE_TYPE_DMR;
			if (devices[i] != null && devices[i].deviceUUID() != null) {
				dash.setAddress(devices[i].deviceUUID());
				dash.setName(devices[i].deviceName());
				addStreamDevice(dash, STREAM_DEVICES_TYPE_DMC);
			}
		}
	}
	
	
	
	/**
	 * 添加流设备
	 * @param dash
	 */
	private void addStreamDevice(DashboardDevice dash, int type){
		HarmanLog.i(TAG," dash.name dashboardDevice add  ===="+dash.getName());
		String dashAddress = dash.getAddress();
		String dashName = dash.getName();
		for (int j = 0; j < streamDevices.size(); j++) {
			DashboardDevice device = streamDevices.get(j);
			if (device.getAddress().equals(dashAddress)) {
				return;
			}
			
			if(type == STREAM_DEVICES_TYPE && !checkBTStreamNameList(dashName)){
				return;
			}
		}
		streamDevices.add(dash);
	}
	/**
	 * 从蓝牙中添加流设备
	 * @param dash
	 */
	private void addBTStreamDevice(DashboardDevice dash, int type){
		HarmanLog.i(TAG," dash.name dashboardDevice add  ----"+dash.getName());
		String dashAddress = dash.getAddress();
		String dashName = dash.getName();
		for (int j = 0; j < btDevices.size(); j++) {
			DashboardDevice device = btDevices.get(j);
			if (device.getAddress().equals(dashAddress)) {
				return;
			}
			
			if(type == STREAM_DEVICES_TYPE && !mBTStreamNameList.contains(dashName.toLowerCase())){
				return;
			}
		}
		btDevices.add(dash);
	}
	
	/**
	 * 清空dmc设备
	 */
	private void removeDmcDevice(){
		// Stepping the index back after a removal keeps the shifted next element from being
		// skipped.
		for (int i = 0; i < streamDevices.size(); i++) {
			DashboardDevice device = streamDevices.get(i);
			if(device.type == DEVICE_TYPE_DMR){
				streamDevices.remove(i);
				i--;
			}
		}
	}
	
	
	
	/**
	 * Removes Bluetooth entries only from the pending list; entries already displayed stay.
	 */
	public void remoteBTDevice(){
		if (dashboardDevices != null && dashboardDevices.size() > 0) {
			for (int i = 0; i < dashboardDevices.size(); i++) {
				DashboardDevice dash = dashboardDevices.get(i);
				if (dash.type == DEVICE_TYPE_BT) {
					dashboardDevices.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Resets every list and the age map, then seeds streamDevices with the local entry. Because
	 * the list is empty, addStreamDevice adds it without filtering. Its name depends on
	 * WelcomeActivity.sIsScreenLarge, so it reflects whatever that flag holds at call time.
	 */
	public void clearAll() {
		streamDevices.clear();
		btDevices.clear();
		dashboardDevices.clear();
		displayDevices.clear();
		mDevicesMap.clear();
		DashboardDevice dash = new DashboardDevice();
		if (WelcomeActivity.sIsScreenLarge) {
			dash.setName("My Pad");
		} else {
			dash.setName("My Phone");
		}
		dash.setAddress("local");
		addStreamDevice(dash, STREAM_DEVICES_TYPE);
	}

	static {
		mControlNameList.add("bds");
		mControlNameList.add("avr 151/1510");
		mControlNameList.add("avr 161/1610");
		mControlNameList.add("avr 171/1710");
		mControlNameList.add("avr 170/1700");
		mControlNameList.add("avr 270/2700");
		mControlNameList.add("avr 370/3700");
		mControlNameList.add("sb26");
		mControlNameList.add("sb35");
		mControlNameList.add("soundtube");
		mControlNameList.add("bds 280");
		mControlNameList.add("bds 580");
		mControlNameList.add("hk onyx");
		mControlNameList.add("hk onyx bt");
		mControlNameList.add("sabre");
		mControlNameList.add("hk aura");
		mControlNameList.add("3700");
		mControlNameList.add("3770");

		mBTStreamNameList = new ArrayList<String>();
		mBTStreamNameList.add("go+play bt");
		mBTStreamNameList.add("go+play");
		mBTStreamNameList.add("sb26");
		mBTStreamNameList.add("sb35");
		mBTStreamNameList.add("hk onyx");
		mBTStreamNameList.add("hk onyx bt");
		mBTStreamNameList.add("avr 171_1710_bt");
		mBTStreamNameList.add("sabre");
		mBTStreamNameList.add("hk aura");

		mControlAndStreamNameList = new ArrayList<String>();
		mControlAndStreamNameList.add("sb26");
		mControlAndStreamNameList.add("sb35");
		mControlAndStreamNameList.add("sabre sb35");
		mControlAndStreamNameList.add("hk onyx");
		mControlAndStreamNameList.add("hk onyx bt");
		mControlAndStreamNameList.add("sabre");
		mControlAndStreamNameList.add("hk aura");

	}

	/**
	 * Private so that getInstance stays the only way to obtain the controller.
	 */
	private DashboardDeviceControl() {

	}

	/**
	 * 将指定的device添加到dashboard状态表中。
	 * 
	 * @param device
	 */
	public void add(Device device) {
		// The wrapper is built before the name checks, so a rejected device just leaves it unused.
		if(device == null) return;
		DashboardDevice dash = new DashboardDevice();
		String dashName = device.getName();
		dash.device = device;
		HarmanLog.i(TAG,"rance dev== type="+"  dash.name="+dashName+"  addres="+dash.address);
		if(dashName == null || dashName.length() == 0) return;
		// Both checks need the name to contain "hk onyx studio" plus a list entry, and "hk onyx"
		// is on both lists, so any name containing "hk onyx studio" (for example "HK Onyx Studio
		// 2") is dropped here.
		if(checkControlNameList(dashName) || checkBTStreamNameList(dashName)) return;
		HarmanLog.i(TAG,"rance dev== type="+"  dash.name="+dashName+"  end");
		if(device instanceof BTDevice) {
			dash.type = DEVICE_TYPE_BT;
			dash.setAddress(device.address);
			dash.isStreamConnected = ((BTDevice)device).isConnected;
		}else {
			dash.type = DEVICE_TYPE_WIFI;
			dash.setAddress(device.address);
		}
		
		HarmanLog.i(TAG,"dash.name dashboardDevices:"+dashboardDevices.size()+" displayDevices:"+displayDevices.size());
		
		// A known address skips insertion but still has its age reset below, which keeps it alive.
		int type = contains(dash.address);
		
		
		HarmanLog.i(TAG,"rance dev== type="+type+" dash.name="+dashName+"  addres="+dash.address);
		if (type == 0) {//不包含
			// Names on the control-and-stream list also go into btDevices, whatever their
			// transport.
			if(checkControlAndStreamNameList(dashName)){
				addBTStreamDevice(dash, STREAM_DEVICES_TYPE);
				dashboardDevices.add(0, dash);
			}else {
				// Other Bluetooth devices are kept only when their whole lower-cased name is on
				// the Bluetooth stream list.
				if(dash.type == DEVICE_TYPE_BT){//蓝牙设备处理
					if(mBTStreamNameList.contains(dashName.toLowerCase())){
						dashboardDevices.add(0, dash);
					}
					HarmanLog.i(TAG,"BluetoothDevice addStreamDevice:"+device.getName());
				}else {
					dashboardDevices.add(0, dash);
				}
			}
		}
		
		// Runs for every device that passes the filters, even one not inserted above.
		mDevicesMap.put(dash.address, 0);
		checkDeviceIsAlive();
	}

	/**
	 * 检查设备是否仍然存活。及其表面意思，是检查dashboardDevices中的设备项是否存活，并在恰当时机从dashboardDevices中删除。
	 */
	public void checkDeviceIsAlive() {
		HarmanLog.i(TAG,"checkDeviceIsAlive");
		Set<Map.Entry<String, Integer>> deviceEntrys = mDevicesMap.entrySet();
		Iterator<Map.Entry<String, Integer>> iterator = deviceEntrys.iterator();
		Map.Entry<String, Integer> entry = null;
		String key = null;
		int value = 0;
		while(iterator.hasNext()) {
			entry = iterator.next();
			key = entry.getKey();
			value = entry.getValue();
			// An entry at REMOVE_COUNT whose address is in neither list is not incremented and
			// comes back here on every pass.
			if ("local".equals(key) || value != REMOVE_COUNT || key == null) {
				mDevicesMap.put(key, ++value);
				continue;
			}
			
			DashboardDevice location = getLocation(key);
			HarmanLog.i(TAG,"dash.name 我们爱讲冷笑话:dashboardDevices:"+key);
			if(location != null) {
				HarmanLog.i(TAG,"dash.name 我们爱讲冷笑话:dashboardDevices:"+key);
				dashboardDevices.remove(location);
				iterator.remove();
				mDevicesMap.remove(key);
			}else {
				location = getLocationDisplay(key);
				if(location != null) {
					displayDevices.remove(location);
					onDeviceChangeLintener.remove(location);
					iterator.remove();
					mDevicesMap.remove(key);
				}
			}
			
			// When neither list held the address, location is null and nothing is removed from
			// streamDevices.
			streamDevices.remove(location);
		}

	}

	/**
	 * Returns the first pending entry with this address, tolerating entries whose address is null.
	 */
	private DashboardDevice getLocation(String key) {
		DashboardDevice device = null;
		for (int i = 0; i < dashboardDevices.size(); i++) {

			device = dashboardDevices.get(i);
			String address = device.getAddress();
			if (address != null && address.equals(key)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Unlike getLocation, every displayed entry must have a non-null address.
	 */
	private DashboardDevice getLocationDisplay(String key) {
		DashboardDevice device = null;
		for (int i = 0; i < displayDevices.size(); i++) {
			device = displayDevices.get(i);
			if (device.getAddress().equals(key)) {
				return device;
			}
		}
		return null;
	}
	
	private int containsInDashboard(String address){
		for(DashboardDevice device : dashboardDevices) {
			if (device.getAddress().equals(address)) {
				return device.type;
			}
		}
		for(DashboardDevice device : displayDevices){
			if(device.getAddress().equals(address)) {
				return device.type;
			}
		}
		return 0;
	}
	
	/**
	 * Looks only at displayed devices; 0 when absent.
	 */
	public int containsInDisplay(String address){
		for(DashboardDevice device : displayDevices){
			if(device.getAddress().equals(address)){
				return device.type;
			}
		}
		return 0;
	}
	
	/**
	 * Returns the type of the first match, searching pending entries before displayed ones.
	 * Entries from add carry type 1 or 2, so 0 means the address is unknown.
	 */
	public int contains(String address){
		for(DashboardDevice device : dashboardDevices) {
			if (device.getAddress().equals(address)) {
				return device.type;
			}
		}
		for(DashboardDevice device : displayDevices){
			if(device.getAddress().equals(address)) {
				return device.type;
			}
		}
		return 0;
	}

	/**
	 * 从display数组中删除不在指定列表中的device
	 * 
	 * @param removes
	 */
	public void remove(List<DashboardDevice> removes) {
		List<DashboardDevice> removeList = new ArrayList<DashboardDevice>();
		for(DashboardDevice device : displayDevices){
			if(!removes.contains(device)){
				removeList.add(device);
			}
		}
		displayDevices.removeAll(removeList);
	}
	
	/**
	 * 过滤控制列表
	 * @param nameString
	 */
	private boolean checkControlNameList(String nameString){
		// True only when the lower-cased name contains both a list entry and "hk onyx studio".
		boolean contains = false;
		for (int i = 0; i < mControlNameList.size(); i++) {
			if(nameString.toLowerCase().contains(mControlNameList.get(i))
					&& nameString.toLowerCase().contains("hk onyx studio")){
				contains = true;
				return contains;
			}
		}
		return contains;
		
	}
	
	/**
	 * 过滤无控制流列表
	 * @param nameString
	 */
	private boolean checkBTStreamNameList(String nameString){
		// Same rule as checkControlNameList; because "hk onyx" is on this list, it is true for any
		// name containing "hk onyx studio".
		boolean contains = false;
		for (int i = 0; i < mBTStreamNameList.size(); i++) {
			if(nameString.toLowerCase().contains(mBTStreamNameList.get(i)) && nameString.toLowerCase().contains("hk onyx studio")){
				contains = true;
				return contains;
			}
		}
		return contains;
	}
	
	/**
	 * Stops at the first entry contained in the name; that match counts unless the name is exactly
	 * "hk onyx studio". For example, "SB26 Bar" gives true, "HK Onyx Studio" gives false and "HK
	 * Onyx Studio 3" gives true.
	 */
	private boolean checkControlAndStreamNameList(String nameString){
		boolean contains = false;
		for (int i = 0; i < mControlAndStreamNameList.size(); i++) {
			if(nameString.toLowerCase().contains(mControlAndStreamNameList.get(i))){
				if(!nameString.toLowerCase().equals("hk onyx studio")){
					contains = true;
				}
				break;
			}
		}
		return contains;
	}

}
