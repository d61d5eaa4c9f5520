/*
 * Turns a tablet screen into a remote for a BDS3 player. Each button, long press and gesture on
 * the two circular pads becomes one text command sent through the shared DeviceWifiManager.
 * onCreate looks up the views, configures the two CircleLayout pads, wires every listener and
 * then, unless the session is a demo, starts a heartbeat that reports failures back through
 * mHandler. mHandler both shows the heartbeat-failure dialog and drives a repeating runnable that
 * animates the pad backgrounds. onDestroy stops that runnable, recycles the pad bitmaps and
 * disconnects the manager.
 */
package com.quavorio.hkremote.device.control.bds3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.device.control.ControlUtil;
import com.quavorio.hkremote.device.control.bds3.ui.listener.CircleLayoutListener;
import com.quavorio.hkremote.device.control.bds3.ui.view.CircleLayout;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

/**
 * Implements View.OnClickListener, View.OnLongClickListener and CircleLayoutListener. All buttons
 * and both pads report back to this one instance, which tells sources apart by view id.
 */
public class PadMainActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
        CircleLayoutListener {

    /**
     * Runs on the thread that creates the activity. It receives status messages from
     * DeviceWifiManager once connect() has registered it, and it also carries the posted
     * circleUpdaterRunnable.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only message codes 52 and 53 are handled, and both raise the same dialog. Any other
            // what value is ignored.
            switch (msg.what) {
                // connection failure / heartbeat stopped
                case 52:
                case 53:
                    // The activity is passed as the dialog's context, so the dialog belongs to
                    // this screen.
                    ErrorUtil.showHeartStopDialog(PadMainActivity.this, R.string.bds3_heart_stop_tip,
                            R.string.bds3_heart_stop_tip_content);
                    break;
            }

        };
    };

    /**
     * Set in initParam. It is read by connect() and onDestroy(), so neither may run before
     * initParam.
     */
    private DeviceWifiManager mDeviceManager;

    /**
     * Two independent pads share one listener. The control pad maps its directions to volume,
     * channel and mute, and the navigation pad to cursor keys and OK.
     */
    private CircleLayout mRemoteControlCircle;
    private CircleLayout mRemoteNavigationCircle;

    /**
     * One field per clickable view in the layout. Each one is looked up in initView and given this
     * activity as its click listener in initListener.
     */
    private ImageButton mRemoteNextImageButton;
    private ImageButton mRemoteReverseImageButton;
    private ImageButton mRemotePreviousImageButton;
    private ImageButton mRemoteForwardImageButton;
    private ImageButton mRemoteHdmi2Button;
    private ImageButton mRemotePicasaButton;
    private ImageButton mRemoteReplayImageButton;
    private ImageButton mRemoteDiscButton;
    private ImageButton mRemotePauseImageButton;
    private ImageButton mRemoteRepeatImageButton;
    private ImageButton mRemoteHdmi3Button;
    private ImageButton mRemoteStopImageButton;
    private ImageButton mRemoteYoutubeButton;
    private ImageButton mRemoteDisplayButton;
    private ImageButton mPowerImageButton;
    private ImageButton mRemotePopupButton;
    private ImageButton mRemoteBluetoothButton;
    private ImageButton mRemoteTopmenuButton;
    private ImageButton mRemoteRadioButton;
    private ImageButton mRemoteSurroundButton;
    private ImageButton mRemoteUsbButton;
    private ImageButton mRemoteHomeImageButton;
    private ImageButton mRemoteHdmi1Button;
    private ImageButton mBackImageButton;
    private ImageButton mRemoteOptionsImageButton;
    private ImageButton mRemoteAuxButton;
    private ImageButton mRemoteKeyboardImageButton;
    private ImageButton mRemoteProgramImageButton;
    private ImageButton mRemoteBackImageButton;
    private ImageButton mRemoteBookmarkImageButton;
    private ImageButton mRemotePlayImageButton;
    private ImageButton mRemoteThumbnailImageButton;
    private ImageButton mRemoteCompButton;
    private ImageButton mRemoteZoomImageButton;

    /**
     * Buttons from the separate power panel. Power has both a short and a long press action.
     */
    private ImageButton mRemoteTVImageButton;
    private ImageButton mRemotePowerImageButton;
    private ImageButton mRemoteEjectImageButton;

    /**
     * Tapping the logo opens the view provided by ControlUtil.openHarmanView.
     */
    private ImageView mHarmanImageView;

    /**
     * The order of these four calls matters. initParam and initListener use fields that initView
     * fills, and connect() reads mDeviceManager, which initParam sets.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds3_pad_main);
        initView();
        initParam();
        initListener();
        connect();
    }

    /**
     * Looks up the manager through getInstance on every call instead of reading mDeviceManager, so
     * this helper does not depend on initParam having run. It is fire-and-forget: no result comes
     * back to the caller.
     */
    private void sendCommand(String cmd) {
        DeviceWifiManager.getInstance(this).sendCommand(cmd);
    }

    /**
     * Every cast assumes the layout declares these ids with the matching view types. A missing id
     * would leave the field null, and initListener would then fail on it.
     */
    private void initView() {
        mRemoteNextImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_next);
        mRemoteReverseImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_reverse);
        mRemotePreviousImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_previous);
        mRemoteForwardImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_forward);
        mRemoteHdmi2Button = (ImageButton) findViewById(R.id.pad_main_btn_remote_hdmi2);
        mRemotePicasaButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_picasa);
        mRemoteReplayImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_replay);
        mRemoteDiscButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_disc);
        mRemotePauseImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_pause);
        mRemoteRepeatImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_repeat);
        mRemoteHdmi3Button = (ImageButton) findViewById(R.id.pad_main_btn_remote_hdmi3);
        mRemoteStopImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_stop);
        mRemoteYoutubeButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_youtube);
        mRemoteDisplayButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_display);
        mPowerImageButton = (ImageButton) findViewById(R.id.pad_main_btn_power);
        mRemotePopupButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_popup);
        mRemoteBluetoothButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_bluetooth);
        mRemoteTopmenuButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_topmenu);
        mRemoteRadioButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_radio);
        mRemoteSurroundButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_surround);
        mRemoteUsbButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_usb);
        mRemoteHomeImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_home);
        mRemoteHdmi1Button = (ImageButton) findViewById(R.id.pad_main_btn_remote_hdmi1);
        mBackImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_back);
        mRemoteOptionsImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_options);
        mRemoteAuxButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_aux);
        mRemoteKeyboardImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_keyboard);
        mRemoteProgramImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_program);
        mRemoteBackImageButton = (ImageButton) findViewById(R.id.pad_main_btn_back);
        mRemoteBookmarkImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_bookmark);
        mRemotePlayImageButton = (ImageButton) findViewById(R.id.pad_main_control_btn_remote_play);
        mRemoteThumbnailImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_thumbnail);
        mRemoteCompButton = (ImageButton) findViewById(R.id.pad_main_btn_remote_comp);
        mRemoteZoomImageButton = (ImageButton) findViewById(R.id.pad_main_navigation_btn_remote_zoom);
        mRemoteControlCircle = (CircleLayout) findViewById(R.id.pad_main_control_circle_layout);
        mRemoteNavigationCircle = (CircleLayout) findViewById(R.id.pad_main_navigation_circle_layout);

        mRemoteTVImageButton = (ImageButton) findViewById(R.id.bds3_pad_main_power_btn_tv);
        mRemotePowerImageButton = (ImageButton) findViewById(R.id.bds3_pad_main_power_btn_power);
        mRemoteEjectImageButton = (ImageButton) findViewById(R.id.bds3_pad_main_power_btn_eject);

        mHarmanImageView = (ImageView) findViewById(R.id.bds3_hk_logo);

    }

    private void initParam() {
        // This must be set before connect() and onDestroy(), which use it without a null check.
        mDeviceManager = DeviceWifiManager.getInstance(this);

        // Passes six drawable selectors per pad. The order in which CircleLayout reads them is
        // defined by CircleLayout itself.
        mRemoteControlCircle.setSource(R.drawable.bds3_pad_main_control_remote_mute_selector,
                R.drawable.bds3_pad_main_control_remote_mute_selector,
                R.drawable.bds3_pad_main_control_remote_vol_up_selector,
                R.drawable.bds3_pad_main_control_remote_vol_down_selector,
                R.drawable.bds3_pad_main_control_remote_ch_left_selector,
                R.drawable.bds3_pad_main_control_remote_ch_right_selector);
        mRemoteNavigationCircle.setSource(R.drawable.bds3_pad_main_navigation_remote_ok_selector,
                R.drawable.bds3_pad_main_navigation_remote_ok_selector,
                R.drawable.bds3_pad_main_navigation_remote_up_selector,
                R.drawable.bds3_pad_main_navigation_remote_down_selector,
                R.drawable.bds3_pad_main_navigation_remote_left_selector,
                R.drawable.bds3_pad_main_navigation_remote_right_selector);
        // The center (120, 120) is exactly half of the 240 x 240 bitmap size set below, so any
        // change to the size should halve to the new center.
        mRemoteControlCircle.setCenterXY(120, 120);
        mRemoteNavigationCircle.setCenterXY(120, 120);
        mRemoteControlCircle.setNewBitmapSize(240, 240);
        mRemoteNavigationCircle.setNewBitmapSize(240, 240);
        mRemoteControlCircle.setDuration(200);
        mRemoteNavigationCircle.setDuration(200);

        // Starts the self-reposting background animation at once. From here on it keeps running
        // until onDestroy removes it.
        mHandler.post(circleUpdaterRunnable);

    }

    private void initListener() {
        // Each button shares the single onClick switch. A view registered here with no matching
        // case in onClick does nothing when tapped.
        mRemoteNextImageButton.setOnClickListener(this);
        mRemoteReverseImageButton.setOnClickListener(this);
        mRemotePreviousImageButton.setOnClickListener(this);
        mRemoteForwardImageButton.setOnClickListener(this);
        mRemoteHdmi2Button.setOnClickListener(this);
        mRemotePicasaButton.setOnClickListener(this);
        mRemoteReplayImageButton.setOnClickListener(this);
        mRemoteDiscButton.setOnClickListener(this);
        mRemotePauseImageButton.setOnClickListener(this);
        mRemoteRepeatImageButton.setOnClickListener(this);
        mRemoteHdmi3Button.setOnClickListener(this);
        mRemoteStopImageButton.setOnClickListener(this);
        mRemoteYoutubeButton.setOnClickListener(this);
        mRemoteDisplayButton.setOnClickListener(this);
        mPowerImageButton.setOnClickListener(this);
        mRemotePopupButton.setOnClickListener(this);
        mRemoteBluetoothButton.setOnClickListener(this);
        mRemoteTopmenuButton.setOnClickListener(this);
        mRemoteRadioButton.setOnClickListener(this);
        mRemoteSurroundButton.setOnClickListener(this);
        mRemoteUsbButton.setOnClickListener(this);
        mRemoteHomeImageButton.setOnClickListener(this);
        mRemoteHdmi1Button.setOnClickListener(this);
        mBackImageButton.setOnClickListener(this);
        mRemoteAuxButton.setOnClickListener(this);
        mRemoteOptionsImageButton.setOnClickListener(this);
        mRemoteKeyboardImageButton.setOnClickListener(this);
        mRemoteProgramImageButton.setOnClickListener(this);
        mRemoteBackImageButton.setOnClickListener(this);
        mRemoteBookmarkImageButton.setOnClickListener(this);
        mRemotePlayImageButton.setOnClickListener(this);
        mRemoteThumbnailImageButton.setOnClickListener(this);
        mRemoteCompButton.setOnClickListener(this);
        mRemoteZoomImageButton.setOnClickListener(this);

        // Pad gestures come back through the CircleLayoutListener callbacks with the pad's view id
        // as their argument.
        mRemoteControlCircle.setCircleListener(this);
        mRemoteNavigationCircle.setCircleListener(this);

        mRemoteTVImageButton.setOnClickListener(this);
        mRemotePowerImageButton.setOnClickListener(this);
        mRemoteEjectImageButton.setOnClickListener(this);
        // Only these three views have a long-press action. The other buttons respond to short taps
        // only.
        mRemotePowerImageButton.setOnLongClickListener(this);
        mRemoteRepeatImageButton.setOnLongClickListener(this);
        mRemoteBookmarkImageButton.setOnLongClickListener(this);

        mHarmanImageView.setOnClickListener(this);
    }

    /**
     * The heartbeat and UI handler are set up only when a remote IP exists and is not "demo" in
     * any letter case. In demo mode no heartbeat runs, so the failure dialog never appears.
     */
    private void connect() {
        if (mDeviceManager.mRemoteIp != null && !mDeviceManager.mRemoteIp.equalsIgnoreCase("demo")) {
            // The handler is registered before the heartbeat starts, so a failure reported
            // straight away still reaches this screen.
            mDeviceManager.setUIHandler(mHandler);
            mDeviceManager.keepHeartBeat();
        }
    }

    public void onClick(View v) {
        int i = v.getId();
        // Each case calls one small helper, and most helpers send one fixed command string. Two
        // cases behave differently: pad_main_btn_back ends the screen, and pad_main_btn_power
        // opens another activity.
        switch (i) {
            case R.id.pad_main_btn_remote_radio:
                radio();
                break;
            case R.id.pad_main_btn_power:
                power();
                break;
            case R.id.pad_main_btn_remote_hdmi1:
                hdmi1();
                break;
            case R.id.pad_main_btn_remote_hdmi2:
                hdmi2();
                break;
            case R.id.pad_main_btn_remote_hdmi3:
                hdmi3();
                break;
            case R.id.pad_main_btn_remote_bluetooth:
                bluetooth();
                break;
            case R.id.pad_main_btn_remote_disc:
                disc();
                break;
            case R.id.pad_main_btn_remote_usb:
                usb();
                break;
            case R.id.pad_main_btn_remote_comp:
                comp();
                break;
            case R.id.pad_main_btn_remote_aux:
                aux();
                break;
            case R.id.pad_main_btn_remote_youtube:
                youtube();
                break;
            case R.id.pad_main_btn_remote_picasa:
                picasa();
                break;
            // This outer back button ends the session. It is not the same as the navigation back
            // key, which only sends "back".
            case R.id.pad_main_btn_back:
                backDiscovery();
                break;

            // Control Panel && Others
            case R.id.pad_main_control_btn_remote_play:
                play();
                break;
            case R.id.pad_main_control_btn_remote_pause:
                pause();
                break;
            case R.id.pad_main_control_btn_remote_stop:
                stop();
                break;
            case R.id.pad_main_control_btn_remote_popup:
                popUP();
                break;
            case R.id.pad_main_control_btn_remote_display:
                display();
                break;
            case R.id.pad_main_control_btn_remote_repeat:
                repeat();
                break;
            case R.id.pad_main_control_btn_remote_previous:
                previous();
                break;
            case R.id.pad_main_control_btn_remote_next:
                next();
                break;
            case R.id.pad_main_control_btn_remote_reverse:
                fastReverse();
                break;
            case R.id.pad_main_control_btn_remote_forward:
                fastForward();
                break;
            case R.id.pad_main_control_btn_remote_replay:
                replay();
                break;
            case R.id.pad_main_control_btn_remote_topmenu:
                topMenu();
                break;
            case R.id.pad_main_control_btn_remote_surround:
                surround();
                break;

            // Navigational Buttons
            case R.id.pad_main_navigation_btn_remote_options:
                options();
                break;
            case R.id.pad_main_navigation_btn_remote_home:
                home();
                break;
            case R.id.pad_main_navigation_btn_remote_back:
                back();
                break;
            case R.id.pad_main_navigation_btn_remote_keyboard:
                keyboard();
                break;
            case R.id.pad_main_navigation_btn_remote_program:
                program();
                break;
            case R.id.pad_main_navigation_btn_remote_bookmark:
                bookmark();
                break;
            case R.id.pad_main_navigation_btn_remote_thumbnail:
                thumbmail();
                break;
            case R.id.pad_main_navigation_btn_remote_zoom:
                zoom();
                break;

            // The power panel's power button sends a sleep command on a tap and a separate command
            // on a long press, which is handled in onLongClick.
            case R.id.bds3_pad_main_power_btn_tv:
                tvClick();
                break;
            case R.id.bds3_pad_main_power_btn_power:
                powerClick();
                break;
            case R.id.bds3_pad_main_power_btn_eject:
                ejectClick();
                break;
            case R.id.bds3_hk_logo:
                openHarmanView();
                break;
        }
    }

    /**
     * Tells the device the session is ending, then closes this activity. Closing triggers
     * onDestroy, which disconnects the manager.
     */
    private void backDiscovery() {
        sendCommand("bye_bye");
        finish();
    }

    /**
     * Opens PowerActivity instead of sending a command. Compare powerClick, which sends
     * "power_sleep" straight away.
     */
    private void power() {
        Intent intent = new Intent();
        intent.setClass(this, PowerActivity.class);
        startActivity(intent);
    }

    private void popUP() {
        sendCommand("popup");
    }

    private void display() {
        sendCommand("display");
    }

    private void topMenu() {
        sendCommand("top_mune");
    }

    private void surround() {
        sendCommand("surround");
    }

    /**
     * Reached only from the control pad's left direction, through onLeftClick.
     */
    private void chLeft() {
        sendCommand("channel_minus");
    }

    private void chRight() {
        sendCommand("channel_plus");
    }

    /**
     * Sent by both onUpClick and onUpLongHold on the control pad, so each hold callback from
     * CircleLayout sends one more volume step.
     */
    private void volUP() {
        sendCommand("volume_up");
    }

    private void volDown() {
        sendCommand("volume_down");
    }

    /**
     * The control pad's center press sends "mute_on". No method in this class sends a separate
     * unmute string.
     */
    private void mute() {
        sendCommand("mute_on");
    }

    private void replay() {
        sendCommand("replay");
    }

    private void previous() {
        sendCommand("previous");
    }

    private void next() {
        sendCommand("next");
    }

    private void fastForward() {
        sendCommand("forword");
    }

    private void fastReverse() {
        sendCommand("reverse");
    }

    private void play() {
        sendCommand("play");
    }

    private void repeat() {
        sendCommand("repeat");
    }

    /**
     * Reached only from a long press on the repeat button. A short press sends "repeat".
     */
    private void repeatAB() {
        sendCommand("repeat_ab");
    }

    private void home() {
        sendCommand("home");
    }

    private void back() {
        sendCommand("back");
    }

    private void keyboard() {
        sendCommand("keyboard");
    }

    private void options() {
        sendCommand("options");
    }

    /**
     * The four direction helpers and ok() are reached only from the navigation pad's callbacks.
     */
    private void up() {
        sendCommand("up");
    }

    private void down() {
        sendCommand("down");
    }

    private void left() {
        sendCommand("left");
    }

    private void right() {
        sendCommand("right");
    }

    private void ok() {
        sendCommand("ok");
    }

    private void program() {
        sendCommand("program");
    }

    private void bookmark() {
        sendCommand("bookmard");
    }

    /**
     * Sent by a long press on the bookmark button. A short tap on the same button goes to
     * bookmark() instead.
     */
    private void bookmarkMode() {
        sendCommand("bookmark_mode");
    }

    private void thumbmail() {
        sendCommand("thumbnail");
    }

    private void zoom() {
        sendCommand("zoom");
    }

    /**
     * The source-selection helpers each send a "source_"-style string that names the input to
     * switch to.
     */
    private void disc() {
        sendCommand("source_disc");
    }

    private void usb() {
        sendCommand("source_usb");
    }

    private void bluetooth() {
        sendCommand("source_bluetooth");
    }

    private void youtube() {
        sendCommand("source_youtube");
    }

    private void picasa() {
        sendCommand("source_picasa");
    }

    private void comp() {
        sendCommand("source_component");
    }

    private void aux() {
        sendCommand("source_aux");
    }

    private void radio() {
        sendCommand("dource_radio");
    }

    private void hdmi3() {
        sendCommand("source_hdim3");
    }

    private void hdmi2() {
        sendCommand("source_hdmi2");
    }

    private void hdmi1() {
        sendCommand("source_hdmi1");
    }

    private void pause() {
        sendCommand("pause");
    }

    private void stop() {
        sendCommand("stop");
    }

    private void ejectClick() {
        sendCommand("eject");
    }

    private void powerClick() {
        sendCommand("power_sleep");
    }

    private void tvClick() {
        sendCommand("tv");
    }

    /**
     * Reached only through onLongClick on bds3_pad_main_power_btn_power.
     */
    private void powerLongClick() {
        sendCommand("power_off");
    }

    /**
     * Delegates to ControlUtil with this activity as the context.
     */
    private void openHarmanView() {
        ControlUtil.openHarmanView(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the bookmark, power-panel power and repeat buttons were given this listener. Any
        // other id falls through and sends nothing.
        int id = v.getId();
        if (id == R.id.pad_main_navigation_btn_remote_bookmark) {
            bookmarkMode();
        } else if (id == R.id.bds3_pad_main_power_btn_power) {
            powerLongClick();
        } else if (id == R.id.pad_main_control_btn_remote_repeat) {
            repeatAB();
        }
        // Returning true consumes the long press, so Android does not also deliver an onClick for
        // the same touch. For example, holding repeat sends "repeat_ab" but not "repeat".
        return true;
    }

    @Override
    protected void onDestroy() {
        // The runnable must be removed before the bitmaps are recycled. Otherwise a pending run
        // could still set backgrounds on the pads after their bitmaps are gone.
        mHandler.removeCallbacks(circleUpdaterRunnable);
        mRemoteNavigationCircle.CircleAnimationViewBitmapRecycle();
        mRemoteControlCircle.CircleAnimationViewBitmapRecycle();

        // Disconnect happens on every destroy, including demo sessions where connect() never
        // started a heartbeat.
        mDeviceManager.disconnect();
        super.onDestroy();
    }

    /**
     * A left or right long hold on either pad sends no command. Only up and down holds repeat
     * their action.
     */
    public void onLeftLongHold(int id) {

    }

    public void onRightLongHold(int id) {

    }

    /**
     * Each pad callback checks which pad fired it by comparing the id against the two circle
     * layout ids. An id that matches neither is ignored.
     */
    public void onUpClick(int id) {
        if (id == R.id.pad_main_control_circle_layout) {
            volUP();
        } else if (id == R.id.pad_main_navigation_circle_layout) {
            up();
        }
    }

    public void onLeftClick(int id) {
        if (id == R.id.pad_main_control_circle_layout) {
            chLeft();
        } else if (id == R.id.pad_main_navigation_circle_layout) {
            left();
        }
    }

    public void onRightClick(int id) {
        if (id == R.id.pad_main_control_circle_layout) {
            chRight();
        } else if (id == R.id.pad_main_navigation_circle_layout) {
            right();
        }
    }

    public void onDownClick(int id) {
        if (id == R.id.pad_main_control_circle_layout) {
            volDown();
        } else if (id == R.id.pad_main_navigation_circle_layout) {
            down();
        }
    }

    /**
     * A center press on the control pad mutes, and a center press on the navigation pad confirms
     * with OK.
     */
    public void onOKClick(int id) {
        if (id == R.id.pad_main_control_circle_layout) {
            mute();
        } else if (id == R.id.pad_main_navigation_circle_layout) {
            ok();
        }
    }

    /**
     * Sends the same command as onUpClick. The repeat rate therefore depends entirely on how often
     * CircleLayout calls this during a hold.
     */
    public void onUpLongHold(int id) {
        if (id == R.id.pad_main_control_circle_layout) {
            volUP();
        } else if (id == R.id.pad_main_navigation_circle_layout) {
            up();
        }

    }

    /**
     * Mirrors onDownClick on each pad, in the same way that onUpLongHold mirrors onUpClick.
     */
    public void onDownLongHold(int id) {
        if (id == R.id.pad_main_control_circle_layout) {
            volDown();
        } else if (id == R.id.pad_main_navigation_circle_layout) {
            down();
        }
    }

    private void queryBds3State() {
    }

    // Cycles the circle backgrounds through frames 1..15 every 200 ms
    private Runnable circleUpdaterRunnable = new Runnable() {
        // This counter lives on the single anonymous runnable instance, so it persists between
        // runs.
        int index = 1;

        @Override
        public void run() {
            // The counter is advanced before it is used. Starting at 1, the first frame shown is
            // 2. Frames then run 2 through 15, wrap to 1, and repeat, giving 15 frames per cycle,
            // or 3000 ms per full cycle at 200 ms each.
            if (index < 15) {
                index++;
            }
            else {
                index = 1;
            }
            // Both pads always receive the same frame index, so their backgrounds animate in step.
            mRemoteControlCircle.setCircleRelativeLayoutBackgroundResource(index);
            mRemoteNavigationCircle.setCircleRelativeLayoutBackgroundResource(index);
            // Reposting itself keeps the loop alive. onDestroy's removeCallbacks is what breaks
            // the chain, because only one pending post exists at any time.
            mHandler.postDelayed(circleUpdaterRunnable, 200);
        }
    };
}
