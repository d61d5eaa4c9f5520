/*
 * Tablet home screen for a networked home-entertainment device: a left panel of source and power
 * buttons, a right area that shows the controls for the active source, and a bottom bar with back
 * and EQ buttons. Button taps become command strings sent through the shared DeviceWifiManager.
 * Replies come back as CommandStatus messages on mHandler, and handlePadCommandState parses them
 * into shared status (StatusHandlerBds.newStatus, the shared music data, and the play, connect,
 * repeat and shuffle flags). On a source change it removes the current right-hand fragments with
 * initFragment() and then adds new ones with initFragment(name, para); both work on the same
 * transaction field.
 */
package com.quavorio.hkremote.pad.device.bds.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.music.ui.BaseActivity;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TutorialUtil;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.fragment.RadioFragment;
import com.quavorio.hkremote.device.control.bds.model.BdsQueryStatusBean;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.pad.device.bds.BDSEQPadView;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadAirplayPlayControlFragment;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadAuxPlayControlFragment;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadBluetoothPlayControlFragment;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadDlnaPlayControlFragment;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadLeftFragment;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadPlayControlBaseFragment;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadRemoteControlFragment;
import com.quavorio.hkremote.pad.device.bds.fragment.HomePadiPodPlayControlFragment;
import com.quavorio.hkremote.pad.device.bds.listener.PlayControlClickListener;
import com.quavorio.hkremote.pad.device.bds.tutorial.PadGesActivity;

import java.util.ArrayList;
import java.util.List;

public class HomePadMainActivity extends BaseActivity {

    private static final String TAG = HomePadMainActivity.class.getSimpleName();

    /**
     * Fragment tags. After the activity is recreated, fragments are looked up by these tags, so
     * restored instances are reused or removed instead of being added twice.
     */
    public final static String HOME_PAD_LEFT = "home_pad_left";

    public final static String HOME_PAD_PLAY_CONTROL = "home_pad_play_control";

    public final static String HOME_PAD_REMOTE_CONTROL = "home_pad_remote_control";

    public final static String HOME_PAD_RADIO_CONTROL = "home_pad_radio_control";

    public final static String HOME_PAD_AUX_CONTROL = "home_pad_aux_control";

    /**
     * Layout modes for isRightLayoutDisplay. Each one shows exactly one of the three right-hand
     * containers.
     */
    private static final int ONE_LAYOUT = 1;

    private static final int TWO_LAYOUT = 2;

    private static final int THREE_LAYOUT = 3;

    private FragmentManager fragmentManager;

    /**
     * Shared between the two initFragment methods. The no-argument one begins a transaction and
     * queues removals on it, and the two-argument one adds the new fragment to that same
     * transaction and commits it.
     */
    private FragmentTransaction transaction;

    private DeviceWifiManager mDeviceManager;

    private LinearLayout mRightLayout, mTwoRightLayout, mThreeRightLayout;

    private BottomBar mBottomBar;

    private HomePadLeftFragment mHomePadLeftFragment;

    private HomePadPlayControlBaseFragment mPadPlayControlBaseFragment;

    private HomePadRemoteControlFragment mPadRemoteControlFragment;

    private HomePadAuxPlayControlFragment mPadAuxPlayControlFragment;

    private RadioFragment mRadioFragment;

    /**
     * Static, so the last play or pause state is shared by every instance and subclass, and it
     * survives this activity being recreated.
     */
    protected static boolean isPlay;

    private BDSEQPadView padEq;

    private PopupWindow pw;

    /**
     * 0 = off, 1 = one, 2 = all, set from repeat_status replies. Any other reply leaves the
     * previous value.
     */
    private int repeatMode = 0;

    /**
     * 0 = off, 1 = random, 2 = on, set from shuffle_status replies. Any other reply leaves the
     * previous value.
     */
    private int shuffleMode = 0;

    public MusicData musicData;

    /**
     * Set only by bt, airplay or ipod connect-status replies. While it is false, metadata, repeat
     * and shuffle updates are parsed but not pushed to the play-control fragment.
     */
    public boolean isConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_bds_home_main);
        // The fragment manager and the first transaction must exist before initView, because
        // initView adds the left panel to this transaction and commits it.
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The animations are set on the first transaction only. Transactions opened later in
        // initFragment() have none.
        transaction.setCustomAnimations(R.animator.fade,
                R.animator.hold);
        mDeviceManager = DeviceWifiManager.getInstance(this);
        // initParam must run after initView, because it toggles the views that initView looks up.
        initView();
        initParam();
        initListener();
        // Heartbeat setup runs only on a fresh start. On recreation the left fragment is restored
        // by tag, and onResume still registers the handler and queries status.
        if (savedInstanceState == null) {
            connect();
        } else {
            HarmanLog.e("sky", "onCreate(Bundle arg0)  not null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HarmanLog.e("smile", "onDestroy()");
    }

    private void connect() {
        // With no remote IP, or with the address "demo" in any case, no handler is registered here
        // and no heartbeat starts; onResume still registers the handler.
        if (mDeviceManager.mRemoteIp != null
                && !mDeviceManager.mRemoteIp.equalsIgnoreCase("demo")) {
            mDeviceManager.setUIHandler(mHandler);
            mDeviceManager.keepHeartBeat();
        }
    }

    /**
     * Public hook to point device replies back at this activity's handler, for example after
     * another screen has taken them over.
     */
    public void initHandler() {
        mDeviceManager.setUIHandler(mHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HarmanLog.e("smile", "onPause()");
        // The EQ popup is dismissed on pause so that it is not left attached to a window that is
        // going away.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
    }

    @Override
    protected void onStart() {
        HarmanLog.e("smile", "onStart()");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HarmanLog.e("smile", "onResume()");
        // The handler is registered again on every resume, so replies return here after another
        // activity had them. The status query that follows makes handlePadCommandState rebuild the
        // right-hand fragments from the reported source.
        mDeviceManager.setUIHandler(mHandler);
        mDeviceManager.sendCommand("QUERY_STATUS");
    }

    private void initView() {
        mRightLayout = (LinearLayout) findViewById(
                R.id.layout_pad_bds_home_right);
        mTwoRightLayout = (LinearLayout) findViewById(
                R.id.layout_pad_bds_home_right_two);
        mThreeRightLayout = (LinearLayout) findViewById(
                R.id.layout_pad_bds_home_right_three);
        mBottomBar = (BottomBar) findViewById(R.id.bottombar_pad_main);
        // Reuses a left panel restored from saved state; a new one is created and added only when
        // none is found.
        mHomePadLeftFragment = (HomePadLeftFragment) fragmentManager
                .findFragmentByTag(HOME_PAD_LEFT);
        if (mHomePadLeftFragment == null) {
            mHomePadLeftFragment = new HomePadLeftFragment();
            transaction.add(R.id.layout_pad_bds_home_left,
                    mHomePadLeftFragment, HOME_PAD_LEFT);
        }
        // The listener is set in both cases, because a restored fragment does not keep the
        // listener object from the previous activity.
        mHomePadLeftFragment.setListener(homeClickListener);
        transaction.commitAllowingStateLoss();
        // Runs the add at once, so the left fragment is attached before any status reply calls
        // upDateUI or initHomeSelect on it.
        fragmentManager.executePendingTransactions();
        // Placeholder hint text, sized in points. initFragment(name, para) and the source handler
        // remove it from the right layout once a source is shown.
        tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 11);
        tv.setText("select source from left panel");
    }

    TextView tv;

    private void initParam() {
        // Starts in single-panel mode with only the main right container visible.
        isRightLayoutDisplay(ONE_LAYOUT);
        mBottomBar.setLogoDisplay();
        mBottomBar.setBackDisplay();
    }

    /**
     * Both overloads get the singleton on each call instead of using mDeviceManager, and forward
     * the command unchanged.
     */
    private void sendCommand(String cmd) {
        DeviceWifiManager.getInstance(this).sendCommand(cmd);
    }

    private void sendCommand(String cmd, String source) {
        DeviceWifiManager.getInstance(this).sendCommand(cmd, source);
    }


    /**
     * Any value other than the three constants leaves the current visibility as it is.
     */
    private void isRightLayoutDisplay(int state) {
        switch (state) {
            case ONE_LAYOUT:
                mRightLayout.setVisibility(View.VISIBLE);
                mTwoRightLayout.setVisibility(View.GONE);
                mThreeRightLayout.setVisibility(View.GONE);
                break;
            case TWO_LAYOUT:
                mTwoRightLayout.setVisibility(View.VISIBLE);
                mRightLayout.setVisibility(View.GONE);
                mThreeRightLayout.setVisibility(View.GONE);
                break;
            case THREE_LAYOUT:
                mThreeRightLayout.setVisibility(View.VISIBLE);
                mRightLayout.setVisibility(View.GONE);
                mTwoRightLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void initListener() {
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The EQ button opens the equalizer popup anchored to the tapped view.
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowEQ(v);
            }
        }, true);
    }

    @SuppressWarnings("deprecation")
    private void ShowEQ(View v) {
        // A new PopupWindow is built on each tap, while the EQ view itself is kept and reused
        // between taps.
        pw = new PopupWindow(HomePadMainActivity.this);
        // 设置宽高
        int margin = AppConfig.dip2px(HomePadMainActivity.this, 7f);
        // The popup is 340 by 470 dp, converted to pixels for this screen's density.
        int h = AppConfig.dip2px(HomePadMainActivity.this, 470);
        int w = AppConfig.dip2px(HomePadMainActivity.this, 340);
        pw.setWidth(w);
        pw.setHeight(h);
        if (padEq == null) {
            // The EQ view takes whatever status object exists the first time it is built. Later
            // status changes reach it through upDateUI at the end of handlePadCommandState.
            padEq = new BDSEQPadView(HomePadMainActivity.this, StatusHandlerBds.newStatus);
        }
        pw.setContentView(padEq);
        // PopupWindow needs a background drawable for outside touches to dismiss it, so an empty
        // bitmap drawable is set.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        // Shown below the anchor, shifted up by the 7 dp margin so that it overlaps the bar
        // slightly.
        pw.showAsDropDown(v, 0, -margin);
    }

    /**
     * Maps each left-panel action to one device command string, sent exactly as written. The reply
     * that follows, not the tap, is what changes the right-hand panel.
     */
    private HomePadLeftFragment.HomeClickListener homeClickListener = new HomePadLeftFragment.HomeClickListener() {

        @Override
        public void onHomeTVClick() {
            sendCommand("source_tv");
        }

        @Override
        public void onHomeRemoteClick() {
            startActivity(new Intent(HomePadMainActivity.this,
                    HomePadRemoteControlActivity.class));
        }

        // A short power tap sends power_sleep, while a long press (onHomePowerLongClick) sends
        // power_standby.
        @Override
        public void onHomePowerClick() {
            sendCommand("power_sleep");
        }

        @Override
        public void onHomeGestureClick() {
            // When loadGestureTutorial returns true, the tutorial screen opens; otherwise the
            // gestures screen opens.
            if (TutorialUtil.getInstance(HomePadMainActivity.this)
                    .loadGestureTutorial())
                startActivity(new Intent(HomePadMainActivity.this,
                        PadGesActivity.class));
            else
                startActivity(new Intent(HomePadMainActivity.this,
                        PadGesturesActivity.class));
        }

        @Override
        public void onHomeEjectClick() {
            sendCommand("eject");
        }

        @Override
        public void onSourceRadioClick() {
            sendCommand("dource_radio");
        }

        @Override
        public void onSourceOtherClick(int resource) {
            // Switches on the string resource id of the tapped item. An id not listed here sends
            // nothing.
            switch (resource) {
                case R.string.bds_home_source_settings:
                    sendCommand("settings");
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
                case R.string.bds_home_source_picture:
                    sendCommand("source_picture");
                    break;
                case R.string.bds_home_source_video:
                    sendCommand("source_video");
                    break;
                case R.string.bds_home_source_pandora:
                    sendCommand("source_pandora");
                    break;
                case R.string.bds_home_source_picasa:
                    sendCommand("source_picasa");
                    break;
                case R.string.bds_home_source_youtube:
                    sendCommand("source_youtube");
                    break;
                case R.string.bds_home_source_vudu:
                    sendCommand("SOURCE_VUDU");
                    break;
                case R.string.bds_home_source_weather:
                    sendCommand("SOURCE_ACCUWEATHER");
                    break;
                case R.string.bds_home_source_wifidisplay:
                    sendCommand("source_wifidisplay");
                    break;
            }
        }

        @Override
        public void onSourceMusicClick() {
            sendCommand("source_music");
        }

        @Override
        public void onSourceiPodClick() {
            sendCommand("source_ipod");
        }

        @Override
        public void onSourceDlnaClick() {
            sendCommand("source_dlna");
        }

        @Override
        public void onSourceDiscClick() {
            sendCommand("source_disc");
        }

        @Override
        public void onSourceBluetoothClick() {
            sendCommand("source_bluetooth");
        }

        @Override
        public void onSourceAuxClick() {
            sendCommand("source_aux");
        }

        @Override
        public void onSourceAirplayClick() {
            sendCommand("SOURCE_AIRPLAY");
        }

        @Override
        public void onHomePowerLongClick() {
            sendCommand("power_standby");
        }

        @Override
        public void onSourceVTunerClick() {
            sendCommand("source_vtuner");
        }
    };

    /**
     * Playback actions from the play-control fragments. Both the shuffle entry points send the
     * same command, and so do both the repeat entry points. The device's repeat_status and
     * shuffle_status replies then update the modes.
     */
    PlayControlClickListener playControlClickListener = new PlayControlClickListener() {

        @Override
        public void onPlaybackShuffleEnableClick() {
            HarmanLog.e(TAG, "无命令onPlaybackShuffleEnableClick");
            sendCommand("shuffle");
        }

        @Override
        public void onPlaybackRepeatAllEnableClick() {
            sendCommand("repeat");
            HarmanLog.e(TAG, "不确定的命令onPlaybackRepeatAllEnableClick");
        }

        @Override
        public void onControlPlayShuffleClick() {
            HarmanLog.e(TAG, "无命令onPlaybackShuffleEnableClick");
            sendCommand("shuffle");
        }

        @Override
        public void onControlPlayRepeatClick() {
            HarmanLog.e(TAG, "不确定的命令onPlaybackRepeatAllEnableClick");
            sendCommand("repeat");
        }

        @Override
        public void onControlNameShareClick() {
            HarmanLog.e(TAG, "分享onControlNameShareClick");
        }

        @Override
        public void onControlBigShareClick() {
            HarmanLog.e(TAG, "分享onControlBigShareClick");
        }

        @Override
        public void onControlBigImgClick() {
            HarmanLog.e(TAG, "不确定是否有命令onControlBigShareClick");
        }

        @Override
        public void onControlBackClick() {
            HarmanLog.e(TAG, "不知道具体操作onControlBackClick");
            // The back control in the play panel sends a disconnect command rather than closing
            // the activity.
            sendCommand("disconnect");
        }

        @Override
        public void onBdsRcPlaybackPreviousClick() {
            sendCommand("previous");
        }

        @Override
        public void onBdsRcPlaybackPlayClick() {
            sendCommand("play");
        }

        @Override
        public void onBdsRcPlaybackNextClick() {
            sendCommand("next");
        }

        @Override
        public void onBdsRcPlaybackForwardClick() {
            sendCommand("forword");
        }

        @Override
        public void onBdsRcPlaybackBackwardClick() {
            sendCommand("reverse");
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so replies are handled on the
     * UI thread. DeviceWifiManager delivers them once setUIHandler has been called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 80 must carry a CommandStatus in obj; the cast throws on any other
                // object type.
                case 80:
                    CommandStatus status = (CommandStatus) msg.obj;
                    handlePadCommandState(status, HomePadMainActivity.this);
                    break;

                // Codes 51, 52 and 53 each open the heart-stop dialog. Code 51 uses the
                // cannot-connect strings, and codes 52 and 53 share the heart-stop strings.
                case 51:
                    ErrorUtil.showHeartStopDialog(HomePadMainActivity.this,
                            R.string.cannot_connect_device_title,
                            R.string.cannot_connect_device_message);
                    break;
                case 52:
                case 53:
                    ErrorUtil.showHeartStopDialog(HomePadMainActivity.this,
                            R.string.bds3_heart_stop_tip,
                            R.string.bds3_heart_stop_tip_content);
                    break;
            }
        }
    };

    /**
     * Must run before initFragment(name, para) whenever new fragments are needed. It opens the
     * transaction that the second method adds to and commits. Fragments are found by tag, so
     * instances restored after recreation are removed as well.
     */
    private void initFragment() {
        mPadPlayControlBaseFragment = (HomePadPlayControlBaseFragment) fragmentManager
                .findFragmentByTag(HOME_PAD_PLAY_CONTROL);
        mPadRemoteControlFragment = (HomePadRemoteControlFragment) fragmentManager
                .findFragmentByTag(HOME_PAD_REMOTE_CONTROL);
        mRadioFragment = (RadioFragment) fragmentManager
                .findFragmentByTag(HOME_PAD_RADIO_CONTROL);
        mPadAuxPlayControlFragment = (HomePadAuxPlayControlFragment) fragmentManager
                .findFragmentByTag(HOME_PAD_AUX_CONTROL);
        // Only the fragments that are present are queued for removal. Nothing is committed here;
        // the commit happens in initFragment(name, para).
        transaction = fragmentManager.beginTransaction();
        if (mPadPlayControlBaseFragment != null)
            transaction.remove(mPadPlayControlBaseFragment);
        if (mPadRemoteControlFragment != null)
            transaction.remove(mPadRemoteControlFragment);
        if (mRadioFragment != null)
            transaction.remove(mRadioFragment);
        if (mPadAuxPlayControlFragment != null)
            transaction.remove(mPadAuxPlayControlFragment);
    }

    /**
     * Picks the right-hand fragment from the lowercase source name in para. Tests run in order:
     * exact matches first, then substring checks, so for example "aux" matches the exact aux
     * branch while "aux1" reaches the later optical/aux group. para must not be null.
     */
    private void initFragment(String name, String para) {
        mRightLayout.removeView(tv);
        // AirPlay, Bluetooth, DLNA and iPod use a play-control fragment in the third container and
        // get the shared listener. The other sources use the main container.
        if ("airplay".equals(para)) {
            mPadPlayControlBaseFragment = new HomePadAirplayPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
            transaction.add(R.id.layout_pad_bds_home_right_three,
                    mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(THREE_LAYOUT);

            // The follow-up commands are sent in this order with a 100 ms pause between them. An
            // interrupt during a pause is only printed, and the next command is still sent.
            mDeviceManager.sendCommand("airplay_request-data");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDeviceManager.sendCommand("airplay_play");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDeviceManager.sendCommand("request-meta");
        } else if ("bluetooth".equals(para)) {
            mPadPlayControlBaseFragment = new HomePadBluetoothPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
            transaction.add(R.id.layout_pad_bds_home_right_three,
                    mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(THREE_LAYOUT);

            mDeviceManager.sendCommand("request-data");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDeviceManager.sendCommand("bt_play");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDeviceManager.sendCommand("request-meta");
        } else if ("Disc".equals(para)) {
            mPadRemoteControlFragment = new HomePadRemoteControlFragment();
            transaction.add(R.id.layout_pad_bds_home_right,
                    mPadRemoteControlFragment, HOME_PAD_REMOTE_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(ONE_LAYOUT);
        } else if ("dlna".equals(para)) {
            mPadPlayControlBaseFragment = new HomePadDlnaPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
            transaction.add(R.id.layout_pad_bds_home_right_three,
                    mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(THREE_LAYOUT);
        } else if ("ipod".equals(para)) {
            mPadPlayControlBaseFragment = new HomePadiPodPlayControlFragment();
            mPadPlayControlBaseFragment.setListener(playControlClickListener);
            transaction.add(R.id.layout_pad_bds_home_right_three,
                    mPadPlayControlBaseFragment, HOME_PAD_PLAY_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(THREE_LAYOUT);

            // iPod also asks for the repeat and shuffle states, so their replies can set the mode
            // buttons once the device reports it is connected.
            mDeviceManager.sendCommand("ipod_request-data");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDeviceManager.sendCommand("ipod_play");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDeviceManager.sendCommand("ipod_repeat_status");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDeviceManager.sendCommand("ipod_shuffle_status");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDeviceManager.sendCommand("request-meta");
        } else if ("aux".equals(para)) {
            mPadAuxPlayControlFragment = new HomePadAuxPlayControlFragment();
            transaction.add(R.id.layout_pad_bds_home_right,
                    mPadAuxPlayControlFragment, HOME_PAD_AUX_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(ONE_LAYOUT);
        } else if (para.contains("radio")) {
            mRadioFragment = new RadioFragment();
            transaction.add(R.id.layout_pad_bds_home_right, mRadioFragment,
                    HOME_PAD_RADIO_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(ONE_LAYOUT);
        } else if (para.contains("Music")) {
            mPadRemoteControlFragment = new HomePadRemoteControlFragment();
            transaction.add(R.id.layout_pad_bds_home_right,
                    mPadRemoteControlFragment, HOME_PAD_REMOTE_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(ONE_LAYOUT);
        } else if (para.contains("home")) {
            mPadRemoteControlFragment = new HomePadRemoteControlFragment();
            transaction
                    .add(R.id.layout_pad_bds_home_right, mPadRemoteControlFragment, HOME_PAD_REMOTE_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(ONE_LAYOUT);
            return;
        } else if (para.contains("optical2")
                || para.contains("optical1") || "aux1".equals(para)
                || "aux2".equals(para) || "coxail1".equals(para)
                || "hdmi arc".equals(para)) {

            // For optical, aux1, aux2, coxail1 and hdmi arc, only a query-status reply adds the
            // aux panel. A plain source reply returns and keeps the existing fragments, which is
            // why the source handler skips initFragment() for these. For any other name, no
            // fragment is added, but the left selection below is still updated.
            if ("query-status".equalsIgnoreCase(name)) {
                mPadAuxPlayControlFragment = new HomePadAuxPlayControlFragment();
                transaction.add(R.id.layout_pad_bds_home_right, mPadAuxPlayControlFragment, HOME_PAD_AUX_CONTROL);
                transaction.commitAllowingStateLoss();
                isRightLayoutDisplay(ONE_LAYOUT);
                return;
            } else if ("source".equalsIgnoreCase(name)) {
                return;
            }
        } else {
            // Any source not matched above falls back to the remote-control panel.
            mPadRemoteControlFragment = new HomePadRemoteControlFragment();
            transaction.add(R.id.layout_pad_bds_home_right,
                    mPadRemoteControlFragment, HOME_PAD_REMOTE_CONTROL);
            transaction.commitAllowingStateLoss();
            isRightLayoutDisplay(ONE_LAYOUT);
        }
        // Marks the active source in the left panel after the right side has changed.
        if (mHomePadLeftFragment != null) {
            mHomePadLeftFragment.initHomeSelect(para);
        }
    }

    /**
     * Dispatches one device reply by its name. Only one branch can match a given name, but the
     * code is split into several if-chains, so tuner replies, source replies and the rest are
     * tested separately. An early return on an empty para also skips the EQ refresh at the end.
     */
    public void handlePadCommandState(CommandStatus status, Context ctx) {
        if (status == null)
            return;
        String name = status.name;
        String zone = status.zone;
        String para = status.para;
        HarmanLog.e("smile", "pad bds name==" + name + ",,,,para==" + para);
        // A reply without a name or a zone is ignored entirely.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone)) {
            return;
        }
        // Lowercased once here, so every comparison below can use lowercase literals.
        name = name.toLowerCase();
        if ("TUNER_STATIONS".equalsIgnoreCase(name)) {
            // Tuner replies are passed on only while a radio fragment exists; otherwise they are
            // dropped.
            if (mRadioFragment != null) {
                mRadioFragment.handleTUNER_STATIONS(para);
            }
        } else if ("tuner_station_information".equalsIgnoreCase(name)) {
            if (mRadioFragment != null) {
                mRadioFragment.handle_tuner_station_information(para);
            }
        } else if ("tuner_status".equalsIgnoreCase(name)) {
            if (mRadioFragment != null) {
                mRadioFragment.handle_tuner_status(para);
            }
        }

        // A source reply rebuilds the right side. The existing fragments are removed first unless
        // the new source belongs to the optical/aux group.
        if ("source".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            para = para.toLowerCase();
            // Optical, aux, coaxial and HDMI ARC sources keep the current fragments
            if (para.contains("optical2") || para.contains("optical1")
                    || "aux1".equals(para) || "aux2".equals(para)
                    || "coxail1".equals(para) || "hdmi arc".equals(para)) {

            } else {
                initFragment();
            }
            // The hint text is removed for every source except home.
            if (tv != null && !"home".equals(para))
                mRightLayout.removeView(tv);
            // name is "source" here, so the optical/aux group returns inside initFragment(name,
            // para) without adding anything. The transaction it holds is then the last one
            // committed, and it is not used again.
            initFragment(name, para);
        }

        if ("playback".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            para = para.toLowerCase();
            // Only "play" and "pause" change isPlay. Any other value resends the previous state to
            // the play-control fragment.
            if ("play".equals(para)) {
                isPlay = true;
            } else if ("pause".equals(para)) {
                isPlay = false;
            }
            if (mPadPlayControlBaseFragment != null) {
                mPadPlayControlBaseFragment.updatePlayStatus(isPlay);
                Log.e("smile", "pad playback isPlay===" + isPlay);
            }
        } else if ("meta-data".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            // Expects "key:value" entries joined by "||", in the order title, artist, album.
            // Example: "title:Song||artist:Band||album:Live: Vol 1" gives title "Song", artist
            // "Band" and album "Live: Vol 1", because each entry is split only at its first colon.
            String[] s = null;
            String[] strs = para.split("\\|\\|");
            // split never returns null, but it returns an empty array when para holds only
            // separators. For example, "||||" yields no entries, because trailing empty strings
            // are dropped.
            if (strs == null || strs.length == 0) {
                return;
            }
            List<String[]> list = new ArrayList<String[]>();
            // the play-control fragments read the track from their shared musicData
            musicData = HomePadPlayControlBaseFragment.musicData = new MusicData();
            for (String s1 : strs) {
                s = s1.split(":", 2);
                list.add(s);
            }

            // A missing entry, or one without a colon or a value, becomes an empty string, so the
            // three fields are never null.
            if (list.get(0).length >= 2
                    && !TextUtils.isEmpty(list.get(0)[1])) {
                musicData.title = list.get(0)[1];
            } else {
                musicData.title = "";
            }
            if (list.size() > 1 && list.get(1).length >= 2
                    && !TextUtils.isEmpty(list.get(1)[1])) {
                musicData.artist = list.get(1)[1];
            } else {
                musicData.artist = "";
            }
            if (list.size() > 2 && list.get(2).length >= 2
                    && !TextUtils.isEmpty(list.get(2)[1])) {
                musicData.album = list.get(2)[1];
            } else {
                musicData.album = "";
            }

            // The metadata is stored either way, but it reaches the fragment only while a source
            // reports it is connected.
            if (musicData != null && mPadPlayControlBaseFragment != null) {
                if (isConnect) {
                    mPadPlayControlBaseFragment.updateMetaData(musicData);
                }
            }
        } else if ("query-status".equals(name)) {
            HarmanLog.e("smile", "query-status..." + para);
            if (TextUtils.isEmpty(para)) {
                return;
            }
            // Expects at least six "||"-separated fields: source, surround, mute, volume, treble
            // and bass. Fewer fields ignore the reply.
            String[] strings = para.split("\\|\\|");
            if (strings == null || strings.length < 6) {
                return;
            }
            // A new status object replaces the shared one, so an open EQ view or a later EQ popup
            // sees these values.
            StatusHandlerBds.newStatus = new BdsQueryStatusBean();
            StatusHandlerBds.newStatus.setSource(strings[0]);
            StatusHandlerBds.newStatus.setSurround(strings[1]);
            StatusHandlerBds.newStatus.setMute(strings[2]);
            StatusHandlerBds.newStatus.setValume(strings[3]);
            // Treble and bass arrive offset by 10. For example, "12" is stored as "2" and "7" as
            // "-3". A non-numeric field throws NumberFormatException, which nothing here catches.
            StatusHandlerBds.newStatus
                    .setTreble("" + (Integer.parseInt(strings[4]) - 10));
            StatusHandlerBds.newStatus
                    .setBass("" + (Integer.parseInt(strings[5]) - 10));
            // A non-empty source refreshes the left panel, then rebuilds the right side. Here
            // initFragment() always runs first, and because name is query-status, the optical/aux
            // group gets its aux panel.
            if (!TextUtils.isEmpty(strings[0])) {
                mHomePadLeftFragment.upDateUI(StatusHandlerBds.newStatus);
                initFragment();
                initFragment(name, strings[0].toLowerCase());
            }
        } else if ("set_system_volume".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            // Volume replies carry surround, mute and volume in that order. They are applied only
            // after a query-status reply has created the shared status object.
            String[] strs = para.split("\\|\\|");
            if (strs == null || strs.length < 3) {
                return;
            }
            if (StatusHandlerBds.newStatus != null) {
                StatusHandlerBds.newStatus.setSurround(strs[0]);
                StatusHandlerBds.newStatus.setMute(strs[1]);
                StatusHandlerBds.newStatus.setValume(strs[2]);
                mHomePadLeftFragment.upDateUI(StatusHandlerBds.newStatus);
            }
        } else if ("set_treble_level".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            para = para.toLowerCase();
            if (StatusHandlerBds.newStatus != null) {
                // The same offset of 10 as in query-status applies, so level "10" is stored as
                // "0".
                StatusHandlerBds.newStatus
                        .setTreble("" + (Integer.parseInt(para) - 10));
            }
        } else if ("set_bass_level".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            para = para.toLowerCase();
            if (StatusHandlerBds.newStatus != null) {
                StatusHandlerBds.newStatus
                        .setBass("" + (Integer.parseInt(para) - 10));
            }
        }

        // Any of the three connect-status replies sets one shared flag. "connect" sets it to true,
        // "disconnect" sets it to false, and other values leave it unchanged.
        if ("bt_connect_status".equals(name)
                || "airplay_connect_status".equals(name)
                || "ipod_connect_status".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            para = para.toLowerCase();
            if ("connect".equalsIgnoreCase(para)) {
                isConnect = true;
            } else if ("disconnect".equals(para)) {
                isConnect = false;
            }
            if (mPadPlayControlBaseFragment != null) {
                mPadPlayControlBaseFragment.updateConnect(isConnect);
            }
        } else if ("repeat_status".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            para = para.toLowerCase();
            // Example: "ONE" is lowercased to "one" and gives mode 1. It reaches the fragment only
            // while isConnect is true.
            if ("off".equals(para)) {
                repeatMode = 0;
            } else if ("one".equals(para)) {
                repeatMode = 1;
            } else if ("all".equals(para)) {
                repeatMode = 2;
            }
            if (mPadPlayControlBaseFragment != null) {
                if (isConnect) {
                    mPadPlayControlBaseFragment.initRepeatMode(repeatMode);
                }
            }
        } else if ("shuffle_status".equals(name)) {
            if (TextUtils.isEmpty(para)) {
                return;
            }
            para = para.toLowerCase();
            // "random" gives 1 and "on" gives 2. An unknown value keeps the last mode and resends
            // it.
            if ("off".equals(para)) {
                shuffleMode = 0;
            } else if ("random".equals(para)) {
                shuffleMode = 1;
            } else if ("on".equals(para)) {
                shuffleMode = 2;
            }
            if (mPadPlayControlBaseFragment != null) {
                if (isConnect) {
                    mPadPlayControlBaseFragment.initShuffleMode(shuffleMode);
                }
            }
        }

        // The EQ popup is refreshed after every reply that gets this far. padEq is set whenever
        // the popup has been shown, because ShowEQ creates it before showing the window.
        if (pw != null && pw.isShowing() && StatusHandlerBds.newStatus != null) {
            padEq.upDateUI(StatusHandlerBds.newStatus);
        }
    }
}
