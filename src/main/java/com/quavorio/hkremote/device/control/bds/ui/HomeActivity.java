/*
 * Runs the home screen of a media-device remote. It builds a grid of source tiles and wires the
 * buttons and tiles to text commands sent through DeviceWifiManager. It also reacts to status and
 * connection messages that arrive on its Handler. onCreate builds the views, fills the grid,
 * attaches listeners and then connects, so the adapter exists before onStart and onResume use it.
 * The selected tile is kept in a static field, reset on each create and applied again on resume.
 * Command status goes from mHandler to StatusHandlerBds, and connection or heart-beat failures
 * open an error dialog.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.util.SharePreferenceUtil;
import com.quavorio.hkremote.common.music.util.Util;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TutorialUtil;
import com.quavorio.hkremote.device.control.bds.adapter.HomeGridViwAdapter;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.model.HomeGridViewDeviceItem;
import com.quavorio.hkremote.device.control.bds.model.HomeGridViewItemHelper;
import com.quavorio.hkremote.device.control.bds.tutorial.GesActivity;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.BDSDialog;
import com.quavorio.hkremote.dialogstyle.ui.DialogSpotify;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.BottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch keyed by view id handles the plain buttons, and one onItemClick switch keyed
 * by the tile's string resource handles the grid.
 */
public class HomeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton mIconImageButton, mRemoteImageButton, mGestureImageButton;
    private Button mTVButton, mPowerButton, mEjectButton;
    private GridView mCenterGridView;
    private BottomBar mHomeBottomBar;
    private TextView mTitleTextView;
    private BDSDialog mBDSDialog;
    public HomeGridViwAdapter mGridViwAdapter;
    private List<HomeGridViewDeviceItem> list;
    DialogSpotify mDialogStyleB;
    /**
     * Static, so the last tapped tile is shared by every instance; -1 means no tile is selected,
     * and onCreate writes it back each time.
     */
    private static int homeSelectId = -1;

    /**
     * Public and static. The first connect in the process with a real IP starts keepHeartBeat and
     * clears this flag, so later instances do not start it again. Nothing in this class sets it
     * back to true.
     */
    public static boolean FIRST_HEART_BEAT = true;

    private DeviceWifiManager mDeviceManager;
    /**
     * Built in a field initializer while the activity is created, so it runs on the main thread
     * and may touch views and dialogs. Any other what value falls through the switch and is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This log runs for every message, whatever its what value, and prints no status
            // content.
            HarmanLog.i("smile", "HomeActivity..........RECEIVE_COMMAND_STATUS..commandStatus=");
            switch (msg.what) {
                // command status received
                case 80:
                    // msg.obj is cast without a check, so a message with what 80 must carry a
                    // CommandStatus or the cast throws ClassCastException.
                    CommandStatus commandStatus = (CommandStatus) msg.obj;
                    StatusHandlerBds.handleCommandState(commandStatus, HomeActivity.this);
                    break;
                // connection to the device failed
                case 51:
                    ErrorUtil.showHeartStopDialog(HomeActivity.this, R.string.cannot_connect_device_title,
                            R.string.cannot_connect_device_message);
                    break;
                // heart beat stopped or lost
                case 52:
                // Codes 52 and 53 fall through to the same heart-stop dialog.
                case 53:
                    ErrorUtil.showHeartStopDialog(HomeActivity.this, R.string.bds3_heart_stop_tip,
                            R.string.bds3_heart_stop_tip_content);
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Invalidating makes the grid rebuild its tiles so the current select id is drawn. This
        // relies on onCreate having built the adapter first.
        mGridViwAdapter.notifyDataSetInvalidated();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flag set in WelcomeActivity selects a separate layout. Both layouts must define
        // every view id that initView looks up.
        if (WelcomeActivity.sIsNexusPad) {
            setContentView(R.layout.bds_home_nesus7_main);
        } else {
            setContentView(R.layout.bds_home_main);
        }
        // Fetched before connect(), which reads mRemoteIp from it.
        mDeviceManager = DeviceWifiManager.getInstance(this);
        // The order matters. initParam needs the views from initView, initListener needs the grid,
        // and the setSelectId call below needs the adapter made in initParam.
        initView();
        initParam();
        initListener();
        connect();
        homeSelectId = -1;
        mGridViwAdapter.setSelectId(homeSelectId);

    }

    private void connect() {
        // Nothing is sent when no remote IP is set, or when the IP equals demo in any letter case,
        // such as DEMO. The handler is then not registered here, though onResume still registers
        // it.
        if (mDeviceManager.mRemoteIp != null && !mDeviceManager.mRemoteIp.equalsIgnoreCase("demo")) {
            mDeviceManager.setUIHandler(mHandler);
            if (FIRST_HEART_BEAT) {
                mDeviceManager.keepHeartBeat();
                FIRST_HEART_BEAT = false;
            }
            Log.i("!!!!----------------", AppConfig.bdsName + "===============");
            // The first command sent after the handler is registered, asking the device for its
            // current state.
            mDeviceManager.sendCommand("QUERY_STATUS");

        }
    }

    /**
     * Unlike connect, this does no demo or null-IP check, so every button and tile passes its
     * command to the manager as is.
     */
    private void sendCommand(String msg) {
        mDeviceManager.sendCommand(msg);
    }

    private void initView() {
        mIconImageButton = (ImageButton) findViewById(R.id.ib_bds_home_icon);
        mTitleTextView = (TextView) findViewById(R.id.text_bds_home_title);
        mRemoteImageButton = (ImageButton) findViewById(R.id.ib_bds_home_remote);
        mGestureImageButton = (ImageButton) findViewById(R.id.ib_bds_home_gesture);
        mTVButton = (Button) findViewById(R.id.btn_bds_home_tv);
        mPowerButton = (Button) findViewById(R.id.btn_bds_home_power);
        mEjectButton = (Button) findViewById(R.id.btn_bds_home_eject);
        mCenterGridView = (GridView) findViewById(R.id.gv_bds_home_center);
        mHomeBottomBar = (BottomBar) findViewById(R.id.bar_bds_home_bottom);
    }

    private void initParam() {
        mTitleTextView.setText("BDS");
        mTVButton.setText("TV");
        mPowerButton.setText("POWER");
        mEjectButton.setText("EJECT");
        mHomeBottomBar.setTitleDisplay();
        mHomeBottomBar.setTitleText("BDS Home");
        mHomeBottomBar.setBackDisplay();
        // Each item takes entry i from resStr, resImg and resImgSelect. resImg and resImgSelect
        // must therefore be at least as long as resStr, or this throws
        // ArrayIndexOutOfBoundsException.
        list = new ArrayList<HomeGridViewDeviceItem>();
        for (int i = 0; i < HomeGridViewItemHelper.resStr.length; i++) {
            HomeGridViewDeviceItem item = new HomeGridViewDeviceItem();
            item.resImg = HomeGridViewItemHelper.resImg[i];
            item.resName = HomeGridViewItemHelper.resStr[i];
            item.resImgSelect = HomeGridViewItemHelper.resImgSelect[i];
            list.add(item);

        }
        // getListByArea returns the list that is kept. onItemClick indexes this returned list, not
        // the helper arrays, so grid positions refer to it.
        list = HomeGridViewItemHelper.getListByArea(list);
        mGridViwAdapter = new HomeGridViwAdapter(this, list);
        mCenterGridView.setAdapter(mGridViwAdapter);
    }

    private void initListener() {
        mHomeBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The clicked view is passed on and becomes the anchor for the EQ popup.
        mHomeBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HarmanLog.e("alex=============", "----------> show EQ");
                ShowEQ(v);
            }
        }, true);
        mIconImageButton.setOnClickListener(this);
        mTitleTextView.setOnClickListener(this);
        mRemoteImageButton.setOnClickListener(this);
        mGestureImageButton.setOnClickListener(this);
        mTVButton.setOnClickListener(this);
        mPowerButton.setOnClickListener(this);
        mEjectButton.setOnClickListener(this);
        mCenterGridView.setOnItemClickListener(this);
        // A long press sends power_standby, while a short press sends power_sleep, and it shows a
        // Standby dialog. Returning true consumes the event, so onClick does not also fire.
        mPowerButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                sendCommand("power_standby");
                showBDSDialog("Standby");
                return true;
            }
        });
    }

    /**
     * The popup spans the full screen width and fills the height above the bottom bar and below
     * the status bar, plus a 7 dp overlap.
     */
    private void ShowEQ(View view) {
        PopupWindow menuWindow = new PopupWindow(this);
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeigth = this.getWindowManager().getDefaultDisplay().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = rect.top;
        int diff = AppConfig.dip2px(this, 7.0F);
        // Example: a screen 1920 px high, a 48 px bottom bar, a 72 px status bar and diff 21 px (7
        // dp at density 3) give 1920 - 48 - 72 + 21 = 1821 px.
        int menuHeight = screenHeigth - mHomeBottomBar.getHeight() - statusBarHeight + diff;
        menuWindow.setWidth(screenWidth);
        menuWindow.setHeight(menuHeight);

        // The EQ panel is built from StatusHandlerBds.newStatus, the status kept by that class.
        BDSEQActivity menupopwindow = new BDSEQActivity(this, StatusHandlerBds.newStatus);
        menuWindow.setContentView(menupopwindow.getView());
        // The background drawable, set together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setOutsideTouchable(true); // 设置popWindow外可点击
        menuWindow.setFocusable(true);

        // The y offset of -diff lifts the popup by the same amount that was added to its height,
        // so it overlaps the anchor by 7 dp.
        menuWindow.showAsDropDown(view, 0, 0 - diff);
    }

    @Override
    public void onClick(View v) {
        // The icon and title are registered with this listener but reach default, so taps on them
        // do nothing.
        switch (v.getId()) {
            case R.id.ib_bds_home_remote:
                homeRemote();
                break;
            case R.id.ib_bds_home_gesture:
                gesture();
                break;
            case R.id.btn_bds_home_tv:
                sendCommandTV();
                break;
            case R.id.btn_bds_home_power:
                sendCommandPower();
                break;
            case R.id.btn_bds_home_eject:
                sendCommandEject();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch keys on the tile's string resource rather than its position, because
        // getListByArea decides which tiles appear and in what order. A position at or past
        // resStr.length returns with no command and no change of selection.
        HomeGridViewDeviceItem item = list.get(position);
        if (position >= HomeGridViewItemHelper.resStr.length) {
            return;
        }
        switch (item.resName) {
            case R.string.bds_home_source_music:
                sendCommand("source_music");
                break;
            case R.string.bds_home_source_video:
                sendCommand("source_video");
                break;
            case R.string.bds_home_source_picture:
                sendCommand("source_picture");
                break;
            case R.string.bds_home_source_disc:
                sendCommand("source_disc");
                break;
            case R.string.bds_home_source_radio:
                sendCommand("dource_radio");
                break;
            case R.string.bds_home_source_bluetooth:
                sendCommand("source_bluetooth");
                break;
            case R.string.bds_home_source_airplay:
                sendCommand("SOURCE_AIRPLAY");

                break;
            case R.string.bds_home_source_dlna:
                sendCommand("source_dlna");
                break;
            case R.string.bds_home_source_vtuner:
                sendCommand("source_vtuner");
                break;
            case R.string.bds_home_source_pandora:
                sendCommand("source_pandora");
                break;
            // This tile sends no device command; it only opens the app or its dialog.
            case R.string.bds_home_source_spotify:
                showSpotify();
                break;
            case R.string.bds_home_source_vudu:
                sendCommand("SOURCE_VUDU");
                break;
            case R.string.bds_home_source_wifidisplay:
                sendCommand("source_wifidisplay");
                break;
            case R.string.bds_home_source_settings:
                sendCommand("settings");
                break;
            case R.string.bds_home_source_ipod:
                sendCommand("source_ipod");
                break;
            case R.string.bds_home_source_hdmi1:
                sendCommand("source_hdmi1");
                break;
            case R.string.bds_home_source_hdmi2:
                sendCommand("source_hdmi2");
                break;
            case R.string.bds_home_source_hdmi3:
                sendCommand("source_hdim3");
                break;
            case R.string.bds_home_source_youtube:
                sendCommand("source_youtube");
                break;

            case R.string.bds_home_source_aux:
                sendCommand("source_aux");
                break;

            // A tile not listed sends nothing but still reaches the selection update below.
            default:
                break;
        }
        // Store the tapped position in the static field and redraw the grid so its highlight
        // moves.
        homeSelectId = position;
        mGridViwAdapter.setSelectId(homeSelectId);
        mGridViwAdapter.notifyDataSetInvalidated();
    }

    /**
     * 查看Spotify是否安装，如果没有安装，弹框；如果安装了，
     * 第一次显示询问框，之后直接打开Spotify
     */
    private void showSpotify() {
        // Checks for the app by its package name.
        boolean isInstall = Util.isAppInstalled(this, "com.spotify.music");
        if (isInstall) {
            boolean spotifyFrist = SharePreferenceUtil.getBoolean(this, "spotify_frist");
            // The flag is stored as true only after the first dialog while the app is installed.
            // Later taps then open the app directly. When it is not installed, the dialog shows
            // every time and the flag is left unchanged.
            if (!spotifyFrist) {
                showSpotifyDialog();
                SharePreferenceUtil.put(this, "spotify_frist", true);

            } else {
                Util.toSpotify(this);
            }
        } else {
            showSpotifyDialog();
        }
    }

    private void showSpotifyDialog() {
        // Each call replaces the field with a new dialog. The listener dismisses whatever
        // mDialogStyleB holds when the button is clicked.
        mDialogStyleB = new DialogSpotify(HomeActivity.this);
        mDialogStyleB.show();
        mDialogStyleB.setValue(getString(R.string.msg_spotify, getString(R.string.setup_wifi_bds)));
        mDialogStyleB.setIcon(R.drawable.spotify_message_bds);
        mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {

            @Override
            public void onOKClick(String userInput) {
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
                // OK opens the app whether or not it is installed; cancel only dismisses.
                Util.toSpotify(HomeActivity.this);
            }

            @Override
            public void onCancelClick(String userInput) {
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
            }
        });
    }

    private void gesture() {
        // The result of loadGestureTutorial chooses the screen: true opens GesActivity, false
        // opens GesturesActivity.
        if (TutorialUtil.getInstance(HomeActivity.this).loadGestureTutorial()) {
            Log.i("----------", "shoushi shibie 1");
            startActivity(new Intent(HomeActivity.this, GesActivity.class));
        } else {
            Log.i("----------", "shoushi shibie 2");
            startActivity(new Intent(HomeActivity.this, GesturesActivity.class));
        }

    }

    private void homeRemote() {
        startActivity(new Intent(HomeActivity.this, BDSGeneralRemoteActivity.class));
    }

    private void sendCommandEject() {
        sendCommand("eject");

    }

    private void sendCommandPower() {
        sendCommand("power_sleep");
    }

    private void sendCommandTV() {
        sendCommand("source_tv");

    }

    /**
     * Shows a dialog with the given text and hides it after 2000 ms. The delayed check reads
     * mBDSDialog when it runs, so if a newer dialog was shown in the meantime, the newer one is
     * the one dismissed.
     */
    private void showBDSDialog(String showtring) {
        HarmanLog.i("smile", "showBDSDialog showtring======" + showtring);
        mBDSDialog = new BDSDialog(HomeActivity.this, R.style.MyDialog, showtring);
        mBDSDialog.show();
        // A Handler made here uses the main thread's looper, so the dismissal runs on the UI
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBDSDialog.isShowing()) {
                    mBDSDialog.dismiss();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a standby dialog that is still showing when the activity is destroyed. A
        // pending 2 s check can still run later; it tests isShowing first.
        if (mBDSDialog != null && mBDSDialog.isShowing()) {
            mBDSDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Applies the static selection again, since another instance may have changed it while
        // this one was in the background.
        if (mGridViwAdapter != null) {
            mGridViwAdapter.setSelectId(homeSelectId);
        }

        // Registered again on every resume, including on return from the remote, gesture or EQ
        // screens, so device messages come back to this screen. Unlike connect, this also happens
        // in demo mode or with no IP.
        mDeviceManager.setUIHandler(mHandler);
        super.onResume();
    }

}
