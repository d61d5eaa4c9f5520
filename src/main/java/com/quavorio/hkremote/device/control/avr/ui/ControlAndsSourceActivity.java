/*
 * Presents a remote-control screen with two tabs and turns each button press into a command string
 * for the shared DeviceWifiManager. One tab holds a direction pad and the playback, volume and
 * power buttons, and the other holds a grid of input-source buttons. onCreate sets the order:
 * getExtra reads the intent and picks a layout, findView binds the views, inisSelectTab shows the
 * control tab, setListener wires the handlers, and init relabels and rewires buttons for the
 * device type and model name. All handlers share state: selectKey gates sending through
 * DeviceHelper.isDemo, type picks which command a shared button sends, and selectedZone is copied
 * into the manager whenever the zone switch moves. mHandler takes the manager's connection
 * messages and shows error dialogs.
 */
package com.quavorio.hkremote.device.control.avr.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.util.SharePreferenceUtil;
import com.quavorio.hkremote.common.music.util.Util;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.device.control.avr.ui.view.SlipButton;
import com.quavorio.hkremote.device.net.DeviceHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogSpotify;

/**
 * The lint warning is silenced because mHandler is an anonymous inner Handler, which holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ControlAndsSourceActivity extends Activity {

    /**
     * Holds the most recent dialog from showSpotifyDialog; each call replaces it, and the dialog's
     * buttons dismiss whichever instance this field points to when they are clicked.
     */
    DialogSpotify mDialogStyleB;

    /**
     * Model name from the "fileName" extra; init tests it with DeviceHelper helpers and with the
     * substrings "161" and "171" to pick labels and hide zone controls.
     */
    private String name;
    /**
     * Key from the "remark" extra, 3 when absent; every sending handler passes it to
     * DeviceHelper.isDemo and sends nothing while that returns true.
     */
    private int selectKey = 0;

    /**
     * The five control-tab containers; inisSelectTab and the two tab listeners switch them
     * together, always opposite the source group.
     */
    private RelativeLayout control_1 = null;
    private LinearLayout control_2 = null;
    private LinearLayout control_3 = null;
    private LinearLayout control_4 = null;
    private RelativeLayout control_5 = null;

    /**
     * Source-tab containers; source_2 and source_3 are kept as plain View because they are not
     * cast, and source_6 is null-checked wherever it is used, since findViewById returns null when
     * the chosen layout has no such id.
     */
    private LinearLayout source_1 = null;
    private View source_2 = null;
    private View source_3 = null;
    private LinearLayout source_4 = null;
    private LinearLayout source_5 = null;
    private LinearLayout source_6 = null;

    private TextView control_tv = null;
    private TextView source_tv = null;
    private TextView main_zone_tv = null;
    private TextView zone2_tv = null;
    /**
     * Overlay over the direction pad, shown with a per-direction press picture while a direction
     * button is held down.
     */
    private ImageView circle_2_iv = null;

    private Button back_iv = null;
    private Button home_iv = null;
    private Button options_iv = null;
    private Button info_iv = null;

    private Button ok_iv = null;
    private Button btn_up_iv = null;
    private Button btn_down_iv = null;
    private Button btn_left_iv = null;
    private Button btn_right_iv = null;

    private Button voldown_iv = null;
    private Button volmute_iv = null;
    private Button volup_iv = null;

    private Button previous_iv = null;
    private Button pause_iv = null;
    private Button next_iv = null;
    private Button play_iv = null;
    private Button forward_iv = null;
    private Button reverse_iv = null;

    /**
     * The power buttons carry no state read from the device; each click swaps their enabled and
     * disabled backgrounds locally, and the screen starts with off shown as enabled.
     */
    private Button poweron_iv = null;
    private Button poweroff_iv = null;
    /**
     * Bound only in init's AVR branch; for other types it stays null and gets no listener.
     */
    private Button sleep_iv = null;

    private Button quit_iv = null;

    /**
     * Sixteen source buttons on the source tab; the text each shows and the command its handler
     * sends both depend on type, and init relabels, hides, disables or rewires some of them.
     */
    private Button iv_1 = null;
    private Button iv_2 = null;
    private Button iv_3 = null;
    private Button iv_4 = null;
    private Button iv_5 = null;
    private Button iv_6 = null;
    private Button iv_7 = null;
    private Button iv_8 = null;
    private Button iv_9 = null;
    private Button iv_10 = null;
    private Button iv_11 = null;
    private Button iv_12 = null;
    private Button iv_13 = null;
    private Button iv_14 = null;
    private Button iv_15 = null;
    private Button iv_16 = null;

    /**
     * The Spotify button, shown only for some AVR models
     */
    private Button btn_spotify = null;

    /**
     * Two-state zone switch; its listener maps true to "Zone 2" and false to "Main Zone".
     */
    private SlipButton zone_button = null;

    /**
     * Shared instance from DeviceWifiManager.getInstance; sendCommand and the zone listener write
     * to it, and it delivers connection messages to mHandler once connect has registered the
     * handler.
     */
    private DeviceWifiManager mDeviceManager = null;

    /**
     * Device type from the "type" extra, 0 when absent; DeviceHelper.avrType(type) decides the
     * layout, the labels in init and which command the shared buttons send.
     */
    private int type = 0;

    /**
     * Zone name passed to the manager; it starts as "Main Zone" and only the zone switch listener
     * changes it.
     */
    private String selectedZone = "Main Zone";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before findView because setContentView happens inside it; findViewById returns
        // null before a content view is set, and every later step would fail.
        getExtra();

        findView();

        // Makes the control tab the visible one when the screen opens.
        inisSelectTab();

        // Order matters here: init runs after setListener, so the click listener init attaches to
        // iv_16 on some AVR models replaces the iv_16_touch listener set here, and init also binds
        // sleep_iv, which setListener never touches.
        setListener();

        init();

        // The manager is fetched after the views are set up; handlers reach it only on user
        // events, which are dispatched on the main thread after onCreate returns.
        mDeviceManager = DeviceWifiManager.getInstance(this);

        // In demo mode this screen never registers mHandler with the manager, so it shows none of
        // the connection dialogs.
        if (!DeviceHelper.isDemo(selectKey))
            connect();

        // Pushes the starting zone to the manager even in demo mode, before the user can touch the
        // switch.
        mDeviceManager.setSelectedZoneByAVR(selectedZone);
    }

    /**
     * The single path to the device for every button; callers check DeviceHelper.isDemo first, and
     * this method does no check of its own.
     */
    private void sendCommand(String value) {
        mDeviceManager.sendCommand(value);
    }

    /**
     * Only registers mHandler as the manager's UI handler, which lets handleMessage receive the
     * manager's connection messages.
     */
    private void connect() {
        mDeviceManager.setUIHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        // Runs whenever the screen is destroyed, including after quit_iv calls finish().
        DeviceHelper.close();
        super.onDestroy();
    }

    private void getExtra() {
        // Reads three extras with defaults of 3 for "remark" and 0 for "type"; getString returns
        // null when "fileName" is absent, and name then holds null.
        selectKey = this.getIntent().getExtras().getInt("remark", 3);
        type = this.getIntent().getExtras().getInt("type", 0);
        name = this.getIntent().getExtras().getString("fileName");

        // Every view lookup that follows resolves against the layout chosen here: "controlsource"
        // for AVR types and "controlsourceother" for all others.
        if (DeviceHelper.avrType(type)) {
            setContentView(R.layout.controlsource);
        } else {
            setContentView(R.layout.controlsourceother);
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return true;
    }

    private void init() {

        // Every source button gets the DeviceHelper typeface first, before any relabelling below.
        iv_1.setTypeface(DeviceHelper.getTypeface(this));
        iv_2.setTypeface(DeviceHelper.getTypeface(this));
        iv_3.setTypeface(DeviceHelper.getTypeface(this));
        iv_4.setTypeface(DeviceHelper.getTypeface(this));
        iv_5.setTypeface(DeviceHelper.getTypeface(this));
        iv_6.setTypeface(DeviceHelper.getTypeface(this));
        iv_7.setTypeface(DeviceHelper.getTypeface(this));
        iv_8.setTypeface(DeviceHelper.getTypeface(this));
        iv_9.setTypeface(DeviceHelper.getTypeface(this));
        iv_10.setTypeface(DeviceHelper.getTypeface(this));
        iv_11.setTypeface(DeviceHelper.getTypeface(this));
        iv_12.setTypeface(DeviceHelper.getTypeface(this));
        iv_13.setTypeface(DeviceHelper.getTypeface(this));
        iv_14.setTypeface(DeviceHelper.getTypeface(this));
        iv_15.setTypeface(DeviceHelper.getTypeface(this));
        iv_16.setTypeface(DeviceHelper.getTypeface(this));

        // In the AVR branch, the model name decides the Spotify slot, the sleep button and the
        // zone controls, and the tuner and tone backgrounds are applied.
        if (DeviceHelper.avrType(type)) {

            btn_spotify = (Button) findViewById(R.id.source_spotify);

            // For models that DeviceHelper.isAvrsType accepts, Spotify appears either in the iv_16
            // slot (151s types) or in its own button, with iv_16 turned into a Bluetooth source;
            // both paths open showSpotifyDialog directly.
            if (DeviceHelper.isAvrsType(name)) {
                if (DeviceHelper.is151sType(name)) {
                    btn_spotify.setVisibility(View.INVISIBLE);
                    iv_16.setText("Spotify");
                    iv_16.setVisibility(View.VISIBLE);
                    iv_16.setTypeface(DeviceHelper.getTypeface(this));
                    // This listener replaces iv_16_touch from setListener, so on these models
                    // iv_16 opens the dialog instead of sending a source command.
                    iv_16.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSpotifyDialog();
                        }
                    });
                } else {
                    btn_spotify.setVisibility(View.VISIBLE);
                    btn_spotify.setTypeface(DeviceHelper.getTypeface(this));
                    btn_spotify.setText("Spotify");
                    btn_spotify.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSpotifyDialog();
                        }
                    });

                    iv_16.setText("Bluetooth");
                    iv_16.setVisibility(View.VISIBLE);
                    iv_16.setTypeface(DeviceHelper.getTypeface(this));
                    // This also replaces iv_16_touch, so iv_16 sends "source_bluetooth" here
                    // rather than the AVR command in iv_16_touch.
                    iv_16.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCommand("source_bluetooth");
                        }
                    });
                }

            } else {
                // Other AVR models show neither Spotify entry; an invisible view receives no
                // clicks, so iv_16 does nothing even though iv_16_touch is attached.
                btn_spotify.setVisibility(View.INVISIBLE);
                iv_16.setVisibility(View.INVISIBLE);
            }

            // sleep_iv is looked up only here, so the sleep command is reachable only on AVR
            // screens.
            sleep_iv = (Button) findViewById(R.id.sleep_iv);
            sleep_iv.setOnClickListener(sleep_iv_click);

            // GONE rather than INVISIBLE, so iv_14 also gives up its space in the grid.
            iv_14.setVisibility(View.GONE);

            // These labels follow the AVR branch of each iv_N_touch handler; for example, iv_2
            // reads tv and sends "source_tv", and iv_13 reads home and sends
            // "source_home_network".
            iv_1.setText(R.string.cable);
            iv_2.setText(R.string.tv);
            iv_3.setText(R.string.disc);

            // A name containing "161" or "171" relabels iv_4 as "MHL", but iv_4_touch still sends
            // "source_server" for AVR types.
            if (name.contains("161") || name.contains("171")) {
                iv_4.setText("MHL");
            } else {
                iv_4.setText(R.string.server);
            }

            iv_5.setText(R.string.aux);
            iv_6.setText(R.string.game);
            iv_7.setText(R.string.stb);
            iv_8.setText(R.string.audio);
            iv_9.setText(R.string.ipod);
            iv_10.setText(R.string.usb);
            iv_11.setText(R.string.fm);
            iv_12.setText(R.string.am);
            iv_13.setText(R.string.home);

            iv_15.setText(R.string.vtuner);

            iv_13.setBackgroundResource(R.drawable.source_left_selector);
            iv_15.setBackgroundResource(R.drawable.source_mid_selector);

            // Zone controls stay only for names containing "171". A name with "161" hides both
            // zone labels and the switch and shows sleep_iv, while a "171" name keeps the switch
            // and leaves sleep_iv at its layout visibility.
            if (!name.contains("171")) {
                main_zone_tv.setVisibility(View.INVISIBLE);
                zone2_tv.setVisibility(View.INVISIBLE);
                zone_button.setVisibility(View.INVISIBLE);

                sleep_iv.setVisibility(View.VISIBLE);
            }

            // The forward, reverse and info buttons get tune-up, tune-down and tone pictures,
            // matching the "tune_up", "tune_down" and "tone" commands their handlers send for AVR
            // types.
            forward_iv.setBackgroundResource(R.drawable.tuneup_selector);
            reverse_iv.setBackgroundResource(R.drawable.tunedown_selector);
            info_iv.setBackgroundResource(R.drawable.tone_selector);

        } else {
            // In the non-AVR branch, the zone labels get text and the typeface, the grid gets its
            // own labels, and iv_13 to iv_16 become a row of lettered selector buttons.
            main_zone_tv.setText(R.string.mainzone);
            zone2_tv.setText(R.string.zone2);

            main_zone_tv.setTypeface(DeviceHelper.getTypeface(this));
            zone2_tv.setTypeface(DeviceHelper.getTypeface(this));

            // Each label matches the non-AVR branch of its handler; for example, iv_9 reads home
            // and sends "source_home_network", and iv_10 reads aux and sends "source_aux".
            iv_1.setText(R.string.cable);
            iv_2.setText(R.string.disc);
            iv_3.setText(R.string.dvr);
            iv_4.setText(R.string.radio);
            iv_5.setText(R.string.tv);
            iv_6.setText(R.string.usb);
            iv_7.setText(R.string.game);
            iv_8.setText(R.string.media);
            iv_9.setText(R.string.home);
            iv_10.setText(R.string.aux);
            iv_11.setText(R.string.blank);
            iv_12.setText(R.string.blank);
            // iv_11 and iv_12 are blanked and disabled; a disabled button delivers no clicks, so
            // the non-AVR "source_aux" branch of their handlers is not reached from here.
            iv_11.setEnabled(false);
            iv_12.setEnabled(false);
            // These four keep blank text and get the source_a to source_d selector backgrounds;
            // their handlers send "source_source_a" through "source_source_d".
            iv_13.setText(R.string.blank);
            iv_14.setText(R.string.blank);
            iv_15.setText(R.string.blank);
            iv_16.setText(R.string.blank);

            iv_13.setBackgroundResource(R.drawable.source_a_selector);
            iv_14.setBackgroundResource(R.drawable.source_b_selector);
            iv_15.setBackgroundResource(R.drawable.source_c_selector);
            iv_16.setBackgroundResource(R.drawable.source_d_selector);

            // Forward, reverse and info keep their playback and info pictures, matching the
            // "forword", "reverse" and "info" commands their handlers send for non-AVR types.
            forward_iv.setBackgroundResource(R.drawable.forward_selector);
            reverse_iv.setBackgroundResource(R.drawable.reverse_selector);
            info_iv.setBackgroundResource(R.drawable.info_selector);
        }

    }

    /**
     * Puts the screen into the same state control_tv_touch produces, except that the tab labels'
     * colours and backgrounds are left as the layout defines them.
     */
    private void inisSelectTab() {
        control_1.setVisibility(View.VISIBLE);
        control_2.setVisibility(View.VISIBLE);
        control_3.setVisibility(View.VISIBLE);
        control_4.setVisibility(View.VISIBLE);

        control_5.setVisibility(View.VISIBLE);

        source_1.setVisibility(View.INVISIBLE);
        source_2.setVisibility(View.INVISIBLE);
        source_3.setVisibility(View.INVISIBLE);
        source_4.setVisibility(View.INVISIBLE);
        source_5.setVisibility(View.INVISIBLE);
        if (source_6 != null) {
            source_6.setVisibility(View.INVISIBLE);
        }

        // Off starts shown as enabled and on as disabled, the same pair that poweroff_iv_click
        // sets.
        poweroff_iv.setBackgroundResource(R.drawable.power_off_enable_selector);
        poweron_iv.setBackgroundResource(R.drawable.power_on_disable_selector);
    }

    /**
     * Find the views of the layout
     */
    private void findView() {
        // Each cast must match the view class in the chosen layout; a mismatch throws
        // ClassCastException while the screen is being created.
        control_1 = (RelativeLayout) findViewById(R.id.control_1);
        control_2 = (LinearLayout) findViewById(R.id.control_2);
        control_3 = (LinearLayout) findViewById(R.id.control_3);
        control_4 = (LinearLayout) findViewById(R.id.control_4);
        control_5 = (RelativeLayout) findViewById(R.id.control_5);

        source_1 = (LinearLayout) findViewById(R.id.source_1);
        source_2 = findViewById(R.id.source_2);
        source_3 = findViewById(R.id.source_3);
        source_4 = (LinearLayout) findViewById(R.id.source_4);
        source_5 = (LinearLayout) findViewById(R.id.source_5);
        source_6 = (LinearLayout) findViewById(R.id.source_6);

        control_tv = (TextView) findViewById(R.id.control_tv);
        source_tv = (TextView) findViewById(R.id.source_tv);
        main_zone_tv = (TextView) findViewById(R.id.main_zone_tv);
        zone2_tv = (TextView) findViewById(R.id.zone2_tv);
        circle_2_iv = (ImageView) findViewById(R.id.circle_2_iv);

        ok_iv = (Button) findViewById(R.id.ok_iv);
        btn_up_iv = (Button) findViewById(R.id.btn_up_iv);
        btn_down_iv = (Button) findViewById(R.id.btn_down_iv);
        btn_left_iv = (Button) findViewById(R.id.btn_left_iv);
        btn_right_iv = (Button) findViewById(R.id.btn_right_iv);

        back_iv = (Button) findViewById(R.id.back_iv);
        home_iv = (Button) findViewById(R.id.home_iv);
        options_iv = (Button) findViewById(R.id.options_iv);
        info_iv = (Button) findViewById(R.id.info_iv);

        voldown_iv = (Button) findViewById(R.id.voldown_iv);
        volmute_iv = (Button) findViewById(R.id.volmute_iv);
        volup_iv = (Button) findViewById(R.id.volup_iv);

        previous_iv = (Button) findViewById(R.id.previous_iv);
        pause_iv = (Button) findViewById(R.id.pause_iv);
        next_iv = (Button) findViewById(R.id.next_iv);

        reverse_iv = (Button) findViewById(R.id.reverse_iv);
        play_iv = (Button) findViewById(R.id.play_iv);
        forward_iv = (Button) findViewById(R.id.forward_iv);

        poweron_iv = (Button) findViewById(R.id.poweron_iv);
        poweroff_iv = (Button) findViewById(R.id.poweroff_iv);

        quit_iv = (Button) findViewById(R.id.quit_iv);

        iv_1 = (Button) findViewById(R.id.iv_1);
        iv_2 = (Button) findViewById(R.id.iv_2);
        iv_3 = (Button) findViewById(R.id.iv_3);
        iv_4 = (Button) findViewById(R.id.iv_4);
        iv_5 = (Button) findViewById(R.id.iv_5);
        iv_6 = (Button) findViewById(R.id.iv_6);
        iv_7 = (Button) findViewById(R.id.iv_7);
        iv_8 = (Button) findViewById(R.id.iv_8);
        iv_9 = (Button) findViewById(R.id.iv_9);
        iv_10 = (Button) findViewById(R.id.iv_10);
        iv_11 = (Button) findViewById(R.id.iv_11);
        iv_12 = (Button) findViewById(R.id.iv_12);
        iv_13 = (Button) findViewById(R.id.iv_13);
        iv_14 = (Button) findViewById(R.id.iv_14);
        iv_15 = (Button) findViewById(R.id.iv_15);
        iv_16 = (Button) findViewById(R.id.iv_16);

        // The zone switch is looked up for both layouts; init later hides it for AVR names without
        // "171".
        zone_button = (SlipButton) findViewById(R.id.zone_button);

    }

    /**
     * The tab labels and the four directions use touch listeners, the directions because they show
     * the overlay on press and send on release; every other button uses a click listener.
     */
    private void setListener() {
        control_tv.setOnTouchListener(control_tv_touch);
        source_tv.setOnTouchListener(source_tv_touch);

        control_tv.setTypeface(DeviceHelper.getTypeface(this));
        source_tv.setTypeface(DeviceHelper.getTypeface(this));
        control_tv.setText(R.string.control);
        source_tv.setText(R.string.source);

        ok_iv.setOnClickListener(ok_iv_click);
        btn_up_iv.setOnTouchListener(btn_up_iv_click);
        btn_down_iv.setOnTouchListener(btn_down_iv_click);
        btn_left_iv.setOnTouchListener(btn_left_iv_click);
        btn_right_iv.setOnTouchListener(btn_right_iv_click);

        back_iv.setOnClickListener(back_iv_click);
        home_iv.setOnClickListener(home_iv_click);
        home_iv.setOnClickListener(home_iv_click);
        options_iv.setOnClickListener(options_iv_click);
        info_iv.setOnClickListener(info_iv_click);

        voldown_iv.setOnClickListener(voldown_iv_click);
        volmute_iv.setOnClickListener(volmute_iv_click);
        volup_iv.setOnClickListener(volup_iv_click);

        previous_iv.setOnClickListener(previous_iv_click);
        pause_iv.setOnClickListener(pause_iv_click);
        next_iv.setOnClickListener(next_iv_click);

        reverse_iv.setOnClickListener(reverse_iv_click);
        play_iv.setOnClickListener(play_iv_click);
        forward_iv.setOnClickListener(forward_iv_click);
        poweron_iv.setOnClickListener(poweron_iv_click);

        poweroff_iv.setOnClickListener(poweroff_iv_click);

        quit_iv.setOnClickListener(quit_iv_click);

        // Each iv_N gets its own handler, which reads type when clicked to choose between its AVR
        // and non-AVR command.
        iv_1.setOnClickListener(iv_1_touch);
        iv_2.setOnClickListener(iv_2_touch);
        iv_3.setOnClickListener(iv_3_touch);
        iv_4.setOnClickListener(iv_4_touch);
        iv_5.setOnClickListener(iv_5_touch);
        iv_6.setOnClickListener(iv_6_touch);
        iv_7.setOnClickListener(iv_7_touch);
        iv_8.setOnClickListener(iv_8_touch);
        iv_9.setOnClickListener(iv_9_touch);
        iv_10.setOnClickListener(iv_10_touch);
        iv_11.setOnClickListener(iv_11_touch);
        iv_12.setOnClickListener(iv_12_touch);

        iv_13.setOnClickListener(iv_13_touch);
        iv_14.setOnClickListener(iv_14_touch);
        iv_15.setOnClickListener(iv_15_touch);
        iv_16.setOnClickListener(iv_16_touch);

        zone_button.SetOnChangedListener(onChange);
    }

    /**
     * Handles the connection state messages of the device
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, the
        // main thread, so handleMessage runs where dialogs can be shown.
        @Override
        public void handleMessage(Message msg) {
            // Only the values 51 to 53 are acted on: 51 shows the cannot-connect dialog, 52 and 53
            // fall through to the same heart-stop dialog, and any other value is ignored.
            switch (msg.what) {

                case 51:
                    ErrorUtil.showHeartStopDialog(ControlAndsSourceActivity.this,
                            R.string.cannot_connect_device_title,
                            R.string.cannot_connect_device_message);
                    break;
                case 52:
                case 53:
                    ErrorUtil.showHeartStopDialog(ControlAndsSourceActivity.this,
                            R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
                    break;
                default:
                    break;
            }
        }

    };

    private SlipButton.OnChangedListener onChange = new SlipButton.OnChangedListener() {

        @Override
        public void OnChanged(boolean state) {
            // true selects "Zone 2" with that label white and the Main Zone label grey; false does
            // the reverse.
            if (state) {
                selectedZone = "Zone 2";

                main_zone_tv.setTextColor(Color.GRAY);

                zone2_tv.setTextColor(Color.WHITE);
            } else {
                selectedZone = "Main Zone";

                main_zone_tv.setTextColor(Color.WHITE);

                zone2_tv.setTextColor(Color.GRAY);
            }
            // The new zone goes to the manager on every change, in demo mode too.
            mDeviceManager.setSelectedZoneByAVR(selectedZone);
        }
    };

    /**
     * Select the control tab
     */
    private View.OnTouchListener control_tv_touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Acts only on ACTION_UP, so the tab switches when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                control_1.setVisibility(View.VISIBLE);
                control_2.setVisibility(View.VISIBLE);
                control_3.setVisibility(View.VISIBLE);
                control_4.setVisibility(View.VISIBLE);
                control_5.setVisibility(View.VISIBLE);

                source_1.setVisibility(View.INVISIBLE);
                source_2.setVisibility(View.INVISIBLE);
                source_3.setVisibility(View.INVISIBLE);
                source_4.setVisibility(View.INVISIBLE);
                source_5.setVisibility(View.INVISIBLE);
                if (source_6 != null) {
                    source_6.setVisibility(View.INVISIBLE);
                }

                control_tv.setTextColor(Color.WHITE);
                source_tv.setTextColor(Color.GRAY);
                control_tv.setBackgroundResource(R.drawable.control_select);
                // A resource id of 0 removes the highlight background from the other tab.
                source_tv.setBackgroundResource(0);
            }

            // Returning true for ACTION_DOWN keeps the rest of the gesture, including ACTION_UP,
            // coming to this listener.
            return true;
        }
    };

    /**
     * Select the source tab
     */
    private View.OnTouchListener source_tv_touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                // Mirrors control_tv_touch: the control group hides, and the source group shows,
                // including source_6 when the layout has it.
                control_1.setVisibility(View.INVISIBLE);
                control_2.setVisibility(View.INVISIBLE);
                control_3.setVisibility(View.INVISIBLE);
                control_4.setVisibility(View.INVISIBLE);
                control_5.setVisibility(View.INVISIBLE);

                source_1.setVisibility(View.VISIBLE);
                source_2.setVisibility(View.VISIBLE);
                source_3.setVisibility(View.VISIBLE);
                source_4.setVisibility(View.VISIBLE);
                source_5.setVisibility(View.VISIBLE);
                if (source_6 != null) {
                    source_6.setVisibility(View.VISIBLE);
                }

                control_tv.setTextColor(Color.GRAY);
                source_tv.setTextColor(Color.WHITE);
                control_tv.setBackgroundResource(0);
                source_tv.setBackgroundResource(R.drawable.control_select);

            }

            return true;
        }
    };

    /**
     * close this screen
     */
    private View.OnClickListener quit_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes only this screen and sends no command.
            finish();
        }
    };

    /**
     * the up button of the direction pad
     */
    private View.OnTouchListener btn_up_iv_click = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Press shows the overlay with the up picture; release sends "up" unless in demo mode
            // and hides the overlay, so each tap sends one command, on release.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    circle_2_iv.setVisibility(View.VISIBLE);
                    circle_2_iv.setBackgroundResource(R.drawable.press_up);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!DeviceHelper.isDemo(selectKey))
                        sendCommand("up");
                    circle_2_iv.setVisibility(View.INVISIBLE);
                    break;
            }

            // Returning false lets the Button's own touch handling run as well, so it still shows
            // its pressed state.
            return false;
        }
    };

    /**
     * the down button of the direction pad
     */
    private View.OnTouchListener btn_down_iv_click = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Same press and release pattern as up, with the down picture and the "down" command.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    circle_2_iv.setVisibility(View.VISIBLE);
                    circle_2_iv.setBackgroundResource(R.drawable.press_down);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!DeviceHelper.isDemo(selectKey))
                        sendCommand("down");

                    circle_2_iv.setVisibility(View.INVISIBLE);

                    break;
            }

            return false;
        }
    };

    /**
     * the left button of the direction pad
     */
    private View.OnTouchListener btn_left_iv_click = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same pattern again, with the left picture and the "left" command.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    circle_2_iv.setVisibility(View.VISIBLE);
                    circle_2_iv.setBackgroundResource(R.drawable.press_left);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!DeviceHelper.isDemo(selectKey))
                        sendCommand("left");

                    circle_2_iv.setVisibility(View.INVISIBLE);
                    break;
            }

            return false;
        }
    };

    /**
     * the right button of the direction pad
     */
    private View.OnTouchListener btn_right_iv_click = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Same pattern, with the right picture and the "right" command.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    circle_2_iv.setVisibility(View.VISIBLE);
                    circle_2_iv.setBackgroundResource(R.drawable.press_right);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!DeviceHelper.isDemo(selectKey))
                        sendCommand("right");

                    circle_2_iv.setVisibility(View.INVISIBLE);
                    break;
            }

            // This direction returns true, unlike the other three, so the Button's own touch
            // handling does not run for right presses.
            return true;
        }
    };

    /**
     * the ok button of the direction pad
     */
    private View.OnClickListener ok_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // ok is a plain click listener: it fires on release inside the button, and the
            // direction overlay is not used.
            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("ok");

        }
    };

    /**
     * back button
     */
    private View.OnClickListener back_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("back");
        }
    };

    /**
     * home button
     */
    private View.OnClickListener home_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("home");
        }
    };

    /**
     * options button
     */
    private View.OnClickListener options_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("options");
        }
    };

    /**
     * info button, tone on AVR
     */
    private View.OnClickListener info_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The command follows the picture init gave the button: "tone" for AVR types and
            // "info" otherwise.
            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("tone");
                } else {
                    sendCommand("info");
                }
            }
        }
    };

    /**
     * volume down button
     */
    private View.OnClickListener voldown_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("volume_down");
        }
    };

    /**
     * volume mute button
     */
    private View.OnClickListener volmute_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A single command toggles mute; the screen keeps no mute state of its own.
            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("mute_toggle");
        }
    };

    /**
     * volume up button
     */
    private View.OnClickListener volup_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("volume_up");

        }
    };

    /**
     * the previous button
     */
    private View.OnClickListener previous_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!DeviceHelper.isDemo(selectKey)) {
                sendCommand("previous");
            }
        }
    };

    /**
     * the pause button
     */
    private View.OnClickListener pause_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("pause");
        }
    };

    /**
     * the next button
     */
    private View.OnClickListener next_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("next");
        }
    };

    /**
     * the reverse button, tune down on AVR
     */
    private View.OnClickListener reverse_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // AVR types use this button as tune down, matching the tunedown background that init
            // sets.
            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("tune_down");
                } else {
                    sendCommand("reverse");
                }
            }
        }
    };

    /**
     * the play button
     */
    private View.OnClickListener play_iv_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("play");

        }
    };

    /**
     * the forward button, tune up on AVR
     */
    private View.OnClickListener forward_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // AVR types use this button as tune up, matching the tuneup background that init sets.
            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("tune_up");
                } else {
                    sendCommand("forword");
                }
            }
        }
    };

    /**
     * power on
     */
    private View.OnClickListener poweron_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The backgrounds swap before the demo check, so the on and off pictures change even
            // in demo mode, where nothing is sent.
            poweron_iv.setBackgroundResource(R.drawable.power_on_enable_selector);
            poweroff_iv.setBackgroundResource(R.drawable.power_off_disable_selector);

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("power_on");
        }
    };

    /**
     * power off
     */
    private View.OnClickListener poweroff_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Restores the starting pair that inisSelectTab set.
            poweron_iv.setBackgroundResource(R.drawable.power_on_disable_selector);
            poweroff_iv.setBackgroundResource(R.drawable.power_off_enable_selector);

            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("power_off");

        }
    };

    /**
     * sleep button for AVR
     */
    private View.OnClickListener sleep_iv_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Reachable only on AVR screens, since sleep_iv is bound only there.
            if (!DeviceHelper.isDemo(selectKey))
                sendCommand("power_sleep");
        }
    };

    /**
     * the source cable button
     */
    private View.OnClickListener iv_1_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Sends the same command for both types, matching the cable label that both branches
            // of init give iv_1.
            if (!DeviceHelper.isDemo(selectKey)) {
                sendCommand("source_cable_sat");
            }
        }
    };

    /**
     * the source tv button on AVR, disc otherwise
     */
    private View.OnClickListener iv_2_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // type is set once in getExtra, so each iv_N keeps one command for the life of the
            // screen even though it is checked at click time.
            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_tv");
                } else {
                    sendCommand("source_disc");
                }
            }
        }
    };

    /**
     * the source disc button on AVR, dvr otherwise
     */
    private View.OnClickListener iv_3_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_disc");
                } else {
                    sendCommand("dource_dvr");
                }
            }
        }
    };

    /**
     * the source server button on AVR, radio otherwise
     */
    private View.OnClickListener iv_4_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_server");
                } else {
                    sendCommand("dource_radio");
                }
            }
        }
    };

    /**
     * the source aux button on AVR, tv otherwise
     */
    private View.OnClickListener iv_5_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_aux");
                } else {
                    sendCommand("source_tv");
                }
            }
        }
    };

    /**
     * the source game button on AVR, usb otherwise
     */
    private View.OnClickListener iv_6_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_game");
                } else {
                    sendCommand("source_usb");
                }
            }
        }
    };

    /**
     * the source stb button on AVR, game otherwise
     */
    private View.OnClickListener iv_7_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_stb");
                } else {
                    sendCommand("source_game");
                }
            }
        }
    };

    /**
     * the source audio button on AVR, media server otherwise
     */
    private View.OnClickListener iv_8_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_audio");
                } else {
                    sendCommand("source_media_server");
                }
            }
        }
    };

    /**
     * the source ipod button on AVR, home network otherwise
     */
    private View.OnClickListener iv_9_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_ipod");
                } else {
                    sendCommand("source_home_network");
                }
            }
        }
    };

    /**
     * the source usb button on AVR, aux otherwise
     */
    private View.OnClickListener iv_10_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_usb");
                } else {
                    sendCommand("source_aux");
                }
            }
        }
    };

    /**
     * the source fm button on AVR
     */
    private View.OnClickListener iv_11_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // For non-AVR types init disables iv_11, so a click reaches only the AVR "source_fm"
            // branch.
            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_fm");
                } else {
                    sendCommand("source_aux");
                }
            }
        }
    };

    /**
     * the source am button on AVR
     */
    private View.OnClickListener iv_12_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_am");
                } else {
                    sendCommand("source_aux");
                }
            }
        }
    };

    /**
     * the source home network button on AVR, source a otherwise
     */
    private View.OnClickListener iv_13_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_home_network");
                } else {
                    sendCommand("source_source_a");
                }
            }
        }
    };

    /**
     * the source sirius radio button on AVR, source b otherwise
     */
    private View.OnClickListener iv_14_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // For AVR types init sets iv_14 to GONE, so clicks reach only the non-AVR
            // "source_source_b" branch.
            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_sirius_radio");
                } else {
                    sendCommand("source_source_b");
                }
            }
        }
    };

    /**
     * the source vtuner button on AVR, source c otherwise
     */
    private View.OnClickListener iv_15_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_vtuner");
                } else {
                    sendCommand("source_source_c");
                }
            }
        }
    };

    /**
     * the source pandora button on AVR, source d otherwise
     */
    private View.OnClickListener iv_16_touch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // On AVR screens init either rewires or hides iv_16, so clicks on this listener come
            // from non-AVR screens and send "source_source_d".
            if (!DeviceHelper.isDemo(selectKey)) {
                if (DeviceHelper.avrType(type)) {
                    sendCommand("source_pandora");
                } else {
                    sendCommand("source_source_d");
                }
            }
        }
    };

    private void showSpotify() {

        // There are three outcomes. If the app is not installed, the dialog shows every time. If
        // it is installed and the "avr_spotify_frist" flag reads false, the dialog shows once and
        // true is stored. If it is installed and the flag is set, Util.toSpotify is called
        // directly.
        if (Util.isAppInstalled(this, "com.spotify.music")) {
            if (!SharePreferenceUtil.getBoolean(this, "avr_spotify_frist")) {
                showSpotifyDialog();
                SharePreferenceUtil.put(this, "avr_spotify_frist", true);
            } else {
                Util.toSpotify(this);
            }
        } else {
            showSpotifyDialog();
        }
    }

    private void showSpotifyDialog() {

        // A new dialog is built on every call and stored in mDialogStyleB, so the listener below
        // acts on the latest instance.
        mDialogStyleB = new DialogSpotify(this);
        mDialogStyleB.show();
        mDialogStyleB.setIcon(R.drawable.spotify_message_avr);
        mDialogStyleB.initParam(getString(R.string.msg_spotify_avr));
        mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {
            @Override
            public void onCancelClick(String info) {
                // The listener reads the field when clicked rather than capturing the dialog, so
                // it checks for null before dismissing.
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
            }

            @Override
            public void onOKClick(String info) {
                // OK dismisses first and then hands off through Util.toSpotify, using the activity
                // as the context.
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }

                Util.toSpotify(ControlAndsSourceActivity.this);
            }
        });
    }

}
