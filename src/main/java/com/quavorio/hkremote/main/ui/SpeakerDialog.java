/*
 * Shows a dialog anchored to the bottom of the screen that lists output speakers as radio buttons,
 * and moves music playback to the one the user checks. The caller must pass the device list with
 * setGroupData and the done listener with setDoneListener before the dialog is created, because
 * onCreate reads both once. initGroup builds one button per device in mStreamDevices and adds one
 * more for a non-default MediaRouter route. onCheckedChanged then moves output to the phone's
 * default route, to a DMR device through NflcUtil, or to the stored route. The track restart runs
 * on the switch_speaker HandlerThread, and myHandler re-enables the group a second later.
 */
package com.quavorio.hkremote.main.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.MediaRouterCallBack;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.device.bt.util.BTManager;
import com.quavorio.hkremote.main.entry.DashboardDevice;
import com.quavorio.hkremote.main.entry.DashboardDeviceControl;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SpeakerDialog extends Dialog {
	
	private static final String TAG = "SpeakerDialog";
	private View.OnClickListener mClickListener;
	
	private RadioGroup mSpeakerRadioGroup;
	private Button mDoneButton;
	
	private List<DashboardDevice> mList;
	private List<DashboardDevice> mStreamDevices;
	/**
	 * This field is static, so the previous selection survives across dialog instances.
	 * onCheckedChanged uses it to clear the old isStreamConnected flag, and initGroup sets it from
	 * the first checked entry when it is null.
	 */
	private static DashboardDevice mLastDashboardDevice;
	
	private Typeface mRadioTypeface;
	private Context mContext;
	private MediaRouter mediaRouter;
	/**
	 * The receiver is registered in onAttachedToWindow and unregistered in onDetachedFromWindow,
	 * so the list is rebuilt only while the dialog is attached.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("com.quavorio.hkremote.common.music.receiver.ON") ||action.equals("android.intent.action.MY_RECEIVER_UPDATE_UI")){

				 // Entry 0 is saved before the clear. If the reloaded list is empty, the list
				 // still holds that one entry for initGroup and for the checkedId 0 branch.
				 DashboardDevice mDashboardDevice = mStreamDevices.get(0) ;
				  DashboardDeviceControl.getInstance().clearAll();
				 mStreamDevices.clear();
				 mList=DashboardDeviceControl.getInstance().getStreamDevices();
				 mStreamDevices.addAll(mList);
				 if(mStreamDevices.size()==0){
					 mStreamDevices.add(mDashboardDevice);		 
				 }
				mSpeakerRadioGroup.removeAllViews();
				initGroup();
				HarmanLog.i("smile", "WIFI_STATE_ON  mStreamDevices.clear()  mStreamDevices.size()=="+mStreamDevices.size());
			}else if(action.equals("com.quavorio.hkremote.common.music.receiver.OFF")){
				// The off action keeps only entry 0, so initGroup shows just that button plus any
				// non-default route.
				DashboardDevice mDashboardDevice = mStreamDevices.get(0) ;
				mStreamDevices.clear();
				mStreamDevices.add(mDashboardDevice);	
				mSpeakerRadioGroup.removeAllViews();
				initGroup();
				
				HarmanLog.i("smile", "WIFI_STATE_OFF  mStreamDevices.clear()  mStreamDevices.size()=="+mStreamDevices.size());
			}
			
		}
		
	};
	
	/**
	 * This flag is static and stays true until a route button is first shown checked. That first
	 * route button is checked even if its route is not selected; after that, only isSelected
	 * decides.
	 */
	private static boolean first_bt = true;
	private IMusicService sService;
	

	public SpeakerDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// The service and the router are fetched once here. sService may be null, and
		// onCheckedChanged and mRunnable check for that before calling it.
		sService = ServiceUtil.getInstance(mContext).getService();
		mediaRouter = MediaRouterCallBack.getMediaRouterCallBack(mContext).getMediaRouter();
	}

	public SpeakerDialog(Context context) {
		this(context, R.style.DialogStyle);
	}
	
	
	@Override
	public void onAttachedToWindow() {
		if (myThread == null) {
			myThread = new HandlerThread("switch_speaker");
			myThread.start();
			handler = new Handler(myThread.getLooper());
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavorio.hkremote.common.music.receiver.ON");
		filter.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
		filter.addAction("android.intent.action.MY_RECEIVER_UPDATE_UI");
		mContext.registerReceiver(mReceiver, filter);
		super.onAttachedToWindow();
	}


	@Override
	public void onDetachedFromWindow() {
		mContext.unregisterReceiver(mReceiver);
		if (myThread != null) {
			// The quit is posted rather than called directly, so any restart already queued on the
			// thread runs first. The field is nulled at once so that a later attach starts a new
			// thread.
			final HandlerThread thread = myThread;
			handler.post(new Runnable() {
				@Override
				public void run() {
					thread.quit();
				}
			});
			myThread = null;
		}

		super.onDetachedFromWindow();
	}


	public void setDoneListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bds_dialog_speaker);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
    	Window window = getWindow();
    	Display display = window.getWindowManager().getDefaultDisplay();
    	window.setGravity(Gravity.BOTTOM);
    	window.setWindowAnimations(R.style.DialogAnimationStyle);
    	wl.width = display.getWidth();
		this.onWindowAttributesChanged(wl);
		this.getWindow().setAttributes(wl);
		
		initView();
		
		initListener();
		
	}

	private void initView() {
		mSpeakerRadioGroup = (RadioGroup) findViewById(R.id.bds_speaker_dialog_group);
		mDoneButton = (Button) findViewById(R.id.bds_speaker_dialog_done);
		mDoneButton.setOnClickListener(mClickListener);
		initGroup();
		
		
		myThread = new HandlerThread("switch_speaker"); 
		myThread.start();
		
		handler = new Handler(myThread.getLooper());
	}
	
	/**
	 * The caller's list itself is stored, so the receiver's clear and refill and the
	 * isStreamConnected flags change that list in place.
	 */
	public void setGroupData(List<DashboardDevice> devices){
		mStreamDevices = devices;
	}


	/**
	 * createRadioButton gives each button its child index as its id, so checkedId is used as a
	 * position. The button's text is then matched against device names, and the first device with
	 * that name wins. The route button's text is a route name, so it yields null unless a device
	 * has the same name.
	 */
	private DashboardDevice getDeviceByCheckId(int checkedId) {
		int childCount = mSpeakerRadioGroup.getChildCount();
		int length = mStreamDevices.size();
		RadioButton radioButton = (RadioButton)mSpeakerRadioGroup.getChildAt(checkedId);
		if(radioButton == null){
			return null;
		}
		String name = (String) radioButton.getText();
		
		DashboardDevice tmpDevice;
		DashboardDevice resultDevice = null;
		for (int i = 0; i < length; i++) {
			tmpDevice = mStreamDevices.get(i);
			if(tmpDevice.getName().equals(name)){
				resultDevice = tmpDevice ;
				break;
			}
		}
		
		return resultDevice;
	}
	
	private boolean isPlaying;
	private long seek;
	private MusicData musicData;
	private MediaRouter.RouteInfo routeInfo;
	
	private void initListener() {
		mSpeakerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The group stays disabled until the finally step in mRunnable sends message 0 to
				// myHandler.
				mSpeakerRadioGroup.setEnabled(false);
				DashboardDevice selectedDevice = getDeviceByCheckId(checkedId);
				if(selectedDevice == null){
					return;
				}
				
				if(mLastDashboardDevice == null){
					mLastDashboardDevice = mStreamDevices.get(0);
				}
				
				if (sService == null) {
					return;
				}
				// The playback state is captured before switching, so that replay can restart the
				// same path at the same position on the new output.
				try {
					isPlaying = sService.isPlaying();
					seek = sService.position();
					musicData = sService.getMusicData();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				//capture last device which was selected before
				int lastIndex = mStreamDevices.indexOf(mLastDashboardDevice);
				if(lastIndex >= 0){
					mStreamDevices.get(lastIndex).isStreamConnected = false;
				}
				
				//if change to my phone
				if(checkedId==0){
					mStreamDevices.get(checkedId).isStreamConnected =true;
					if(AppConfig.IS_DMR){
						stopDmr();
						AppConfig.IS_DMR = false;
						// This passes true, so a restart is posted even when nothing was playing.
						replay(true);
					}

					mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
				}else{
					//other devices, including dlna and bluetooth
					if(selectedDevice.type == 4){ // DMR device
						HarmanLog.i(TAG, "nflcDevice DEVICE_TYPE_DMR  "+ AppConfig.IS_DMR);
						
						// Moving from one DMR device to another stops the old one and posts a
						// restart. The second replay below calls removeCallbacks first, so if the
						// first restart has not run yet, only one stays queued.
						if(AppConfig.IS_DMR){
							stopDmr();
							AppConfig.IS_DMR = false;
							replay(isPlaying);
						}
						NflcUtil.setSelectedDmrDevice(selectedDevice.mNflcDevice);
						AppConfig.IS_DMR = true;
						AppConfig.IS_BT_SPP = false;
						replay(isPlaying);
					}else{
						Log.i(TAG, "DEVICE-----------NO DMR"+routeInfo);
						if(routeInfo != null){
							mediaRouter.selectRoute(routeInfo);
						}
						
					}
				}
				
				mLastDashboardDevice = selectedDevice;
				
				// The range check guards against the route button's id. Example: with SHOW_DMS set
				// and three devices, the route button's id is 3, which fails the check, so no
				// device flag is set.
				if(checkedId >= 0 && checkedId < mStreamDevices.size()){
					mStreamDevices.get(checkedId).isStreamConnected = true;
				}
			}

			
		});
		
	}
	private HandlerThread myThread =null;
	private Handler handler=null;
	/**
	 * This handler is built with the no-argument constructor, so it runs on the looper of the
	 * thread that creates the dialog.
	 */
	Handler myHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {   
	         if (msg.what == 0) {
	        	 //switching done, allow the next selection
	        	 mSpeakerRadioGroup.setEnabled(true);
	         }
	     }
	};
	
	private void replay(boolean isPlaying){
		if (!isPlaying) {
			return;
		}
		// Removing the pending task first keeps at most one restart queued when replay is called
		// twice in a row.
		handler.removeCallbacks(mRunnable);
		handler.post(mRunnable);
	}
	Runnable mRunnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				if (sService == null) {
					return;
				}
				
				// Runs on the switch_speaker thread so the service calls stay off the UI thread.
				// It restarts from the path and position captured at selection time.
				sService.stop();
				if (musicData != null) {
					sService.setResourceMusicPath(musicData.path);
				}
				sService.play();
				sService.seek(seek);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally step also runs on the early return for a null service and after an
				// exception. So once run starts, the re-enable message is always sent, with a
				// delay of 1000 ms.
				myHandler.sendEmptyMessageDelayed(0, 1000);
			}
			
		}
	};
	private void initGroup() {
		
		//unless DMS are shown, only the first device is listed
		int size = AppConfig.SHOW_DMS ? mStreamDevices.size() : 1;
		
		mSpeakerRadioGroup.removeAllViews();
		
		DashboardDevice mDevice;
		RadioButton radioButton;
		for (int i = 0; i < size; i++) {
			// Each button's id is the list index i, which getDeviceByCheckId and the checkedId 0
			// branch rely on.
			mDevice = mStreamDevices.get(i);
			radioButton = createRadioButton(i, mDevice.getName());
			String selectedDMRstr = "";
			String currentdeviceUUID = "";
			// UUIDs are read only in DMR mode and only for entries with an mNflcDevice. For any
			// other entry, the UUID branch below cannot match.
			if(null != mDevice.mNflcDevice && AppConfig.IS_DMR ){
				currentdeviceUUID = mDevice.mNflcDevice.deviceUUID();
				
				//maybe null
				if(NflcUtil.getSelectedDmrDevice() != null){
					selectedDMRstr = NflcUtil.getSelectedDmrDevice().deviceUUID();
				}
			} 
			
			// A button is checked if its device is flagged as stream-connected or, failing that,
			// if its UUID matches the selected DMR device.
			if(mDevice.isStreamConnected){
				
					if(null==mLastDashboardDevice){
						mLastDashboardDevice = mStreamDevices.get(i);
					} 
					radioButton.setChecked(true);
				}else if(selectedDMRstr.length()>0 && currentdeviceUUID.equals(selectedDMRstr)){
					if(null==mLastDashboardDevice){ 
						mLastDashboardDevice = mStreamDevices.get(i);
					} 
					radioButton.setChecked(true);
				}else{
					radioButton.setChecked(false);
				}

			
			//icon by device type: 4 DMR, 2 bluetooth, 0 my phone
			int type = mStreamDevices.get(i).type;
			if (type == 4) {
				radioButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.android_speaker_dlna_44), null, null, null);
			} else if (type == 2) {
				radioButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.android_speaker_bt_44), null, null, null);
			} else if (type == 0) {
				radioButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.android_speaker_myphone_44), null, null, null);
			}
			mSpeakerRadioGroup.addView(radioButton);
		}
		
			// The selected route is compared by name with the default route. Only a different
			// route gets its own button, with id size after the listed devices and a bluetooth
			// icon. The route is also stored in the routeInfo field for onCheckedChanged.
			final MediaRouter.RouteInfo routeInfo = MediaRouterCallBack.getMediaRouterCallBack(mContext).getSelectedRoute();
			this.routeInfo = routeInfo;
			
			boolean hasAddMedia = false;
			if (routeInfo != null
					&& !routeInfo.getName().equals(
							mediaRouter.getDefaultRoute().getName())) {
				
				HarmanLog.e(TAG, "--------route----->"+routeInfo.getName());
				
				RadioButton bd_radioButton = createRadioButton(
						size, routeInfo.getName());
				bd_radioButton.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(
								R.drawable.android_speaker_bt_44), null, null,
						null);
				
				
				// The route button handles its own click. It leaves DMR mode with a forced
				// restart, then selects the route only if it is not already selected.
				bd_radioButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (AppConfig.IS_DMR) {
							stopDmr();
							AppConfig.IS_DMR = false;
							replay(true);
						}
						
						if (!routeInfo.isSelected()) {
							mediaRouter.selectRoute(routeInfo);
						}
					}
				});
				
				hasAddMedia = routeInfo.isSelected() || first_bt;
				if(hasAddMedia){
					bd_radioButton.setChecked(true);
					first_bt=false;
				}
				mSpeakerRadioGroup.addView(bd_radioButton);
			}
		
		// This falls back to the first button when no route button was checked and no DMR device
		// is selected in DMR mode. Once initListener has run, RadioGroup.check fires
		// onCheckedChanged unless id 0 is already checked. So a rebuild from the receiver can
		// switch output to entry 0.
		if(!hasAddMedia && (!AppConfig.IS_DMR || NflcUtil.getSelectedDmrDevice() == null)){
			mSpeakerRadioGroup.check(0);
		}
	}
	
	/**
	 * Returns true on the first bonded device that BTManager reports as A2DP-connected. Returns
	 * false when none is, including when no devices are bonded.
	 */
	public boolean isA2dpConnected() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
		BluetoothDevice ble;
		for (Iterator<BluetoothDevice> iterator = bondedDevices.iterator(); iterator.hasNext();) {
			ble=iterator.next();
			if(BTManager.getInstance(mContext).isA2DPConnected(ble)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The id set here is the child index that getDeviceByCheckId resolves. Each call inflates a
	 * fresh button from the layout.
	 */
	private RadioButton createRadioButton(int index, String text){
		RadioButton radioButton = (RadioButton)View.inflate(mContext, 
				R.layout.bds_dialog_speaker_radiobutton, null);
		radioButton.setButtonDrawable(R.drawable.bds_eq_radio_selector);
		radioButton.setId(index);
		radioButton.setTypeface(mRadioTypeface);
		radioButton.setText(text);
		return radioButton;
	}
	
	/**
	 * Acts only when both a selected DMR device and an NflcUtil object exist. It then stops
	 * playback, drops the object and sets MusicService.isReopen. Callers clear AppConfig.IS_DMR
	 * themselves afterwards.
	 */
	private void stopDmr() {
		if (NflcUtil.getSelectedDmrDevice() != null) {
			if (NflcUtil.getObject() != null) {
				NflcUtil.getObject().playStop();
				NflcUtil.setObject(null);
				MusicService.isReopen = true;
			}
		}
	}
}
