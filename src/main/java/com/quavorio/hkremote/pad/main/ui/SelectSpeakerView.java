/*
 * Shows the available playback targets as a radio list and switches music output to whichever one
 * is checked. The (Context, int) constructor inflates the layout, gets the music service and the
 * MediaRouter. setGroupData then builds one button per device, whose id is its list index, and may
 * add one more for a MediaRouter route. Checking a button finds the device by its text and clears
 * the previous device's flag. It then hands playback to a DMR renderer through NflcUtil, or to a
 * MediaRouter route, and notifies listeners. While attached, a broadcast receiver rebuilds the
 * list, and two static fields keep their state across all instances.
 */
package com.quavorio.hkremote.pad.main.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.config.TypefaceUtil;
import com.quavorio.hkremote.device.bt.util.BTManager;
import com.quavorio.hkremote.main.entry.DashboardDevice;
import com.quavorio.hkremote.main.entry.DashboardDeviceControl;
import com.quavorio.hkremote.pad.media.ui.music.ui.OnDmrChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A radio list of stream devices plus an optional native Bluetooth route button; setGroupData must
 * run before any broadcast or check arrives, because both read mStreamDevices.
 */
public class SelectSpeakerView extends LinearLayout {

    private static final String TAG = "SelectSpeakerView";

    private Typeface mRadioTypeface;
    private MediaRouter mMediaRouter;
    private RadioGroup mSpeakerRadioGroup;

    /**
     * Starts true and is cleared the first time setGroupData checks the native route button, so
     * only the first build in the process checks that button when its route is not selected.
     */
    private static boolean first_bt = true;
    private int speakerCheckID;
    private PopupWindow mPopupWindow;

    /**
     * Music service taken once in the constructor; when it is null the checked listener returns
     * before any routing change.
     */
    private IMusicService sService;
    /**
     * isPlaying, seek and musicData are a snapshot taken on each check; replay restarts that path
     * at that position, and when nothing was playing the older seek and musicData values stay.
     */
    private boolean isPlaying = false;
    private long seek;
    private MusicData musicData;
    private int mResId;
    private Context mContext;
    private List<DashboardDevice> mList;
    /**
     * Static, so it is shared by every instance; it holds the device chosen before the current
     * check so that its isStreamConnected flag can be cleared.
     */
    private static DashboardDevice mLastDashboardDevice;
    /**
     * The same list object passed to setGroupData, not a copy; button ids index into it, and the
     * receiver edits it in place.
     */
    private List<DashboardDevice> mStreamDevices;

    private List<OnDmrChangedListener> listeners;
    private Handler mHandler = new Handler();
    /**
     * ON and UPDATE_UI reload devices from DashboardDeviceControl; OFF keeps only the first entry,
     * so [phone, dmrA, dmrB] becomes [phone].
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.quavorio.hkremote.common.music.receiver.ON")
                    || action.equals("android.intent.action.MY_RECEIVER_UPDATE_UI")) {

                // The first entry is saved before clearing so the list is never left empty; this
                // needs a non-empty list already set by setGroupData, or get(0) throws.
                DashboardDevice lastDevice = mStreamDevices.get(0);
                // clearAll runs before getStreamDevices, so the devices are fetched again instead
                // of reusing the old list.
                DashboardDeviceControl.getInstance().clearAll();
                mStreamDevices.clear();
                mList = DashboardDeviceControl.getInstance().getStreamDevices();
                mStreamDevices.addAll(mList);
                if (mStreamDevices.size() == 0) {
                    mStreamDevices.add(lastDevice);
                }
                mSpeakerRadioGroup.removeAllViews();
                setGroupData(mStreamDevices);
                HarmanLog.i("smile", "WIFI_STATE_ON  mStreamDevices.clear()  mStreamDevices.size()==" + mStreamDevices.size());
            } else if (action.equals("com.quavorio.hkremote.common.music.receiver.OFF")) {
                DashboardDevice lastDevice = mStreamDevices.get(0);
                mStreamDevices.clear();
                mStreamDevices.add(lastDevice);
                mSpeakerRadioGroup.removeAllViews();
                setGroupData(mStreamDevices);
                HarmanLog.i("smile", "WIFI_STATE_OFF  mStreamDevices.clear()  mStreamDevices.size()==" + mStreamDevices.size());
            }
        }

    };

    /**
     * The list is created on first use; adding the same listener twice makes it fire twice per
     * change.
     */
    public void addDmrChangeListener(OnDmrChangedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnDmrChangedListener>();
        }
        listeners.add(listener);
    }

    /**
     * A null argument is ignored, and only one occurrence is removed.
     */
    public void removeDmrChangeListener(OnDmrChangedListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Sets the list to null; the next add makes a new one.
     */
    public void removeAllDmrChangeListener() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * Called after each device switch, once the isStreamConnected flags have been updated; null
     * entries are skipped.
     */
    public void notifyChanged() {
        if (listeners != null && !listeners.isEmpty()) {
            for (OnDmrChangedListener l : listeners) {
                if (l != null) {
                    l.OnDmrChange();
                }
            }
        }
    }

    public SelectSpeakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mResId and mContext must be set before init(), because initView inflates with them.
     */
    public SelectSpeakerView(Context c, int resId) {
        this(c, null);
        sService = ServiceUtil.getInstance(c).getService();
        mResId = resId;
        mContext = c;
        init();
        mMediaRouter = MediaRouter.getInstance(mContext);
    }

    @Override
    protected void onAttachedToWindow() {
        // The receiver is registered on attach and unregistered on detach, so list rebuilds only
        // happen while the view is in a window.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavorio.hkremote.common.music.receiver.ON");
        filter.addAction("com.quavorio.hkremote.common.music.receiver.OFF");
        filter.addAction("android.intent.action.MY_RECEIVER_UPDATE_UI");
        mContext.registerReceiver(mReceiver, filter);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mContext.unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }

    public void setPopupWindow(PopupWindow pw) {
        mPopupWindow = pw;
    }

    private void init() {
        initView();
    }

    private void initView() {
        // Inflated with no parent, then added to this layout at the end of initView.
        View totalView = LayoutInflater.from(mContext).inflate(mResId, null);
        TextView tv = (TextView) totalView.findViewById(R.id.select_speaker_title);
        tv.setTypeface(TypefaceUtil.getTypeface(mContext, "Roboto-Semibold.ttf"));

        // createRadioButton reads this typeface, so initView must run before setGroupData.
        mRadioTypeface = TypefaceUtil.getTypeface(mContext, "Roboto-Regular.ttf");

        mSpeakerRadioGroup = (RadioGroup) totalView.findViewById(R.id.select_device_group);

        // Runs for user taps and for checks made in code: adding an already-checked button to the
        // group, or check(0) in setGroupData.
        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                speakerCheckID = checkedId;
                // Returns null when no list entry has the checked button's text, and then nothing
                // is switched.
                DashboardDevice selectedDevice = getDeviceByCheckId(checkedId);
                if (selectedDevice == null) {
                    return;
                }
                System.out.println("selected device name is " + selectedDevice.getName());

                // On the first selection, the first list entry counts as the previous device.
                if (mLastDashboardDevice == null) {
                    mLastDashboardDevice = mStreamDevices.get(0);
                }

                // Playback state is captured before any stop so that replay can resume at the same
                // path and position.
                try {
                    if (sService == null) {
                        return;
                    }
                    isPlaying = sService.isPlaying();
                    if (isPlaying) {
                        seek = sService.position();
                        musicData = sService.getMusicData();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // indexOf is -1 when the previous device is no longer in the list, for example
                // after the receiver rebuilt it; then no flag is cleared.
                int mLastDashboardDeviceIndex = mStreamDevices.indexOf(mLastDashboardDevice);

                if (mLastDashboardDeviceIndex >= 0) {
                    mStreamDevices.get(mLastDashboardDeviceIndex).isStreamConnected = false;
                }

                // Id 0 is the first list entry and goes to local playback on the default route;
                // other ids go to a renderer or to route 1.
                if (checkedId != 0) {

                    // type 4: DMR device
                    if (selectedDevice.type == 4) {
                        HarmanLog.i(TAG, "nflcDevice DEVICE_TYPE_DMR");
                        // stopDmr only acts while a DMR device is still selected, so the old
                        // renderer must be stopped before setSelectedDmrDevice replaces it.
                        if (AppConfig.IS_DMR) {
                            stopDmr();
                            AppConfig.IS_DMR = false;
                            replay(isPlaying);
                        }

                        NflcUtil.setSelectedDmrDevice(selectedDevice.mNflcDevice);

                        AppConfig.IS_DMR = true;
                        AppConfig.IS_BT_SPP = false;
                        replay(isPlaying);

                    } else {

                        // Selects route position 1, the same route that setGroupData offers as the
                        // native Bluetooth button, but only when more than one route exists.
                        if (mMediaRouter.getRoutes().size() > 1) {
                            mMediaRouter.selectRoute(mMediaRouter.getRoutes().get(1));
                        }

                    }
                } else {

                    // checkedId is 0 here, so the first entry is flagged; replay(true) restarts
                    // even if the snapshot showed nothing playing.
                    mStreamDevices.get(checkedId).isStreamConnected = true;
                    if (AppConfig.IS_DMR) {
                        stopDmr();
                        AppConfig.IS_DMR = false;
                        replay(true);
                    }

                    mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());

                }

                // Stored so that the next check can clear this device's flag.
                mLastDashboardDevice = selectedDevice;

                if (checkedId >= 0 && checkedId < mStreamDevices.size()) {
                    selectedDevice.isStreamConnected = true;
                }

                // Listeners run after the route and flags are updated.
                notifyChanged();

            }

        };

        mSpeakerRadioGroup.setOnCheckedChangeListener(listener);
        addView(totalView);
    }

    /**
     * Treats the checked id as a child position. This holds because setGroupData gives each button
     * an id equal to its position: id 2 gives child 2, whose text is matched to the first list
     * entry with that name. A missing child or a failed cast makes it return null.
     */
    private DashboardDevice getDeviceByCheckId(int checkedId) {
        try {
            mSpeakerRadioGroup.getChildCount();
            int deviceSize = mStreamDevices.size();

            int selectedIndex = checkedId;
            RadioButton rb = (RadioButton) mSpeakerRadioGroup.getChildAt(selectedIndex);
            String selectedSpeakerName = (String) rb.getText();

            for (int i = 0; i < deviceSize; i++) {
                DashboardDevice device = mStreamDevices.get(i);
                if (device.getName().equals(selectedSpeakerName)) {
                    return device;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;

    }

    /**
     * This does nothing unless isPlaying is true. It stops the service, reloads the last captured
     * path, and starts play at the captured position 500 ms later on a Handler bound to the
     * calling thread's looper.
     */
    private void replay(final boolean isPlaying) {
        if (!isPlaying) {
            return;
        }
        try {
            if (sService == null) {
                return;
            }
            sService.stop();
            if (musicData != null) {
                // The path is only reset when a snapshot exists; play then starts whatever the
                // service holds.
                sService.setResourceMusicPath(musicData.path);
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        sService.play();
                        // seek runs after play in the same task, so the position applies to the
                        // track just started.
                        sService.seek(seek);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                };
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a reference to deviceList. When SHOW_DMS is false only the first entry gets a button,
     * so the list must not be empty.
     */
    public void setGroupData(final List<DashboardDevice> deviceList) {
        this.mStreamDevices = deviceList;
        int deviceSize = 1;
        if (AppConfig.SHOW_DMS) {
            deviceSize = mStreamDevices.size();
        }

        mSpeakerRadioGroup.removeAllViews();

        for (int i = 0; i < deviceSize; i++) {
            final DashboardDevice device = deviceList.get(i);
            RadioButton rb = createRadioButton(i, device.getName());

            // Both UUIDs stay empty unless DMR mode is on and the device wraps an NFLC device; the
            // length check below stops two empty strings from matching.
            String selectdDeviceUUID = "";
            String deviceUUID = "";
            if ((device.mNflcDevice != null) && AppConfig.IS_DMR) {
                deviceUUID = device.mNflcDevice.deviceUUID();

                if (NflcUtil.getSelectedDmrDevice() != null) {
                    selectdDeviceUUID = NflcUtil.getSelectedDmrDevice().deviceUUID();
                }
            }

            // A device's own connected flag wins over a UUID match with the selected DMR device.
            // When several buttons are checked, the RadioGroup keeps only the last one added.
            if (device.isStreamConnected) {

                if (mLastDashboardDevice == null) {
                    mLastDashboardDevice = mStreamDevices.get(i);
                }

                // Adding this checked button to the group fires the checked listener, so building
                // the list can itself switch the route.
                rb.setChecked(true);
            } else if ((selectdDeviceUUID.length() > 0) && deviceUUID.equals(selectdDeviceUUID)) {

                if (mLastDashboardDevice == null) {
                    mLastDashboardDevice = mStreamDevices.get(i);
                }

                rb.setChecked(true);

            } else {
                rb.setChecked(false);
            }

            // Only types 4, 2 and 0 get an icon; any other type is shown with none.
            int deviceType = mStreamDevices.get(i).type;

            // device types: 4 DMR, 2 Bluetooth, 0 this phone
            if (deviceType == 4) {
                Drawable iconDrawable = mContext.getResources().getDrawable(R.drawable.android_speaker_dlna_44);
                rb.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
            } else if (deviceType == 2) {
                Drawable iconDrawable = mContext.getResources().getDrawable(R.drawable.android_speaker_bt_44);
                rb.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
            } else if (deviceType == 0) {
                Drawable iconDrawable = mContext.getResources().getDrawable(R.drawable.android_speaker_myphone_44);
                rb.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);

            }

            mSpeakerRadioGroup.addView(rb);
        }

        boolean selectMrBt = false;

        mMediaRouter = MediaRouter.getInstance(mContext);

        List<RouteInfo> routeRouters = mMediaRouter.getRoutes();
        // Example: with SHOW_DMS on and 3 devices, the list buttons get ids 0 to 2 and this button
        // gets id 3; it only appears when a bonded device has A2DP connected.
        if (routeRouters.size() > 1 && isA2dpConnected()) {
            final RouteInfo routeInfo = routeRouters.get(1);
            RadioButton nativeBtButton = createRadioButton(deviceSize, routeInfo.getName());
            Drawable iconDrawable = mContext.getResources().getDrawable(R.drawable.android_speaker_bt_44);
            nativeBtButton.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);

            // This button does its switching on click: it ends DMR output, replays locally, then
            // selects the route if it is not already selected.
            nativeBtButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (AppConfig.IS_DMR) {
                        stopDmr();
                        AppConfig.IS_DMR = false;
                        replay(true);
                    }

                    if (!routeInfo.isSelected()) {
                        mMediaRouter.selectRoute(routeInfo);
                    }
                }
            });

            // if current is selected
            selectMrBt = false;

            // Checked when its route is already selected, or on the first build in the process.
            if (routeInfo.isSelected() || first_bt) {
                selectMrBt = true;
            }

            if (selectMrBt) {
                nativeBtButton.setChecked(true);
                first_bt = false;
            }

            mSpeakerRadioGroup.addView(nativeBtButton);
        }

        // Falls back to button 0 unless the route button was checked or a DMR device is active;
        // check(0) fires the listener only if 0 is not already checked.
        if (!selectMrBt && !(AppConfig.IS_DMR && (NflcUtil.getSelectedDmrDevice() != null))) {
            mSpeakerRadioGroup.check(0); // set first one , phone.
        }
    }

    /**
     * Returns true as soon as BTManager reports A2DP connected for any bonded device, and false
     * when none is bonded.
     */
    public boolean isA2dpConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            if (BTManager.getInstance(mContext).isA2DPConnected(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id serves both as the RadioGroup id and as the index that getDeviceByCheckId uses; the
     * text size is in sp.
     */
    private RadioButton createRadioButton(int id, String value) {
        RadioButton rb = (RadioButton) View.inflate(mContext, R.layout.bds_dialog_speaker_radiobutton, null);
        rb.setButtonDrawable(R.drawable.bds_eq_radio_selector);
        rb.setText(value);
        rb.setTypeface(mRadioTypeface);
        rb.setTextSize(18);
        rb.setId(id);
        return rb;
    }

    /**
     * Acts only when both a selected device and a player object exist; it then clears both and
     * sets MusicService.isReopen.
     */
    private void stopDmr() {
        if (NflcUtil.getSelectedDmrDevice() != null) {

            if (NflcUtil.getObject() != null) {
                NflcUtil.getObject().playStop();
                NflcUtil.setObject(null);
                NflcUtil.setSelectedDmrDevice(null);
                MusicService.isReopen = true;
            }
        }
    }

    @SuppressWarnings("unused")
    private int refreshCheckID(BluetoothDevice btDevice) {
        int btDeviceID = 0;
        int tempIndex = 0;
        int mStreamDevicesSize = mStreamDevices.size();
        for (tempIndex = 0; tempIndex < mStreamDevicesSize; tempIndex++) {
            DashboardDevice deviceTemp = mStreamDevices.get(tempIndex);
            if (deviceTemp.type == 2) {
                String address = deviceTemp.getAddress();
                String btDeviceAddress = btDevice.getAddress();
                if (address.toLowerCase().equals(btDeviceAddress.toLowerCase())) {
                    btDeviceID = tempIndex;
                    break;
                }
            }
        }
        return btDeviceID;

    }

    @SuppressWarnings("unused")
    private void playMusic() {
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (isPlaying) {
                        sService.play();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            };
        }, 1000);
    }

}
