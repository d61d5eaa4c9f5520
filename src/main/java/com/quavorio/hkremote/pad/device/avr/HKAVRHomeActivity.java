/*
 * Runs a tablet remote-control screen for an AV receiver. Each button, the volume ring and the
 * vertical tuning pager turn user input into a named command string, which is passed to the shared
 * DeviceWifiManager instance. onCreate inflates the layout, initView binds the views and registers
 * this activity as their click or touch listener, and initParam then gets the manager and reads
 * the "fileName" extra to choose one of four layout variants, showing either the "a" or the "b"
 * source grid. onClick sends each view id to a small handler, while onTouch repeats arrow commands
 * while a finger is down or moving. Mute and zone state are kept in fields that only this class
 * toggles, and onDestroy closes DeviceHelper.
 */
package com.quavorio.hkremote.pad.device.avr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.util.SharePreferenceUtil;
import com.quavorio.hkremote.common.music.util.Util;
import com.quavorio.hkremote.device.net.DeviceHelper;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogSpotify;

public class HKAVRHomeActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * Layout variants chosen from the model number in the file name; each one decides which grids,
     * labels and bottom controls are visible.
     */
    private static final int TYPE_AVR_151_170 = 1;
    private static final int TYPE_AVR_161 = 2;
    private static final int TYPE_AVR_270_370 = 3;
    private static final int TYPE_AVR_171 = 4;
    /**
     * Default variant: if the file name contains none of the model numbers tested in initParam,
     * the screen keeps the 270/370 layout with the "b" grid.
     */
    private int mType = TYPE_AVR_270_370;
    private RotateView mRingRotateView;
    /**
     * Each step of the ring sends one volume command and clears the local mute flag, so the mute
     * icon goes back to its off image whenever the volume changes.
     */
    private RotateViewListener mRotateViewListener = new RotateViewListener() {
        @Override
        public void onVolumeUp() {
            mDeviceManager.sendCommand("volume_up");
            mIsMute = false;
            updateMuteState();
        }

        @Override
        public void onVolumeDown() {
            mDeviceManager.sendCommand("volume_down");
            mIsMute = false;
            updateMuteState();
        }
    };

    /**
     * Starts at 50000 to match the pager's starting item set in initView, so the first swipe is
     * compared against that middle position. For example, selecting 50001 sends tune_up and stores
     * 50001, and then selecting 50000 sends tune_down.
     */
    private int lastPageSelectedIndex = 50000;
    private VerticalViewPager.OnPageChangeListener mTuneOnPageChangeListener = new VerticalViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Only the direction of movement matters; any position that is not greater than the
            // previous one is treated as tuning down.
            if (position > lastPageSelectedIndex) {
                onTuneUp();
            } else {
                onTuneDown();
            }
            // Stored for the next comparison, so each page change sends exactly one tune command.
            lastPageSelectedIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

    };
    private ImageButton mControlNextImageButton;
    private ImageButton mNavigatorCenterEffect;
    private ImageButton mControlPauseImageButton;
    private ImageButton mControlPlayImageButton;
    private ImageButton mControlLastImageButton;
    private ImageButton mControlfbImageButton;
    private ImageButton mControlffImageButton;
    private ImageButton mNavigatorOkImageButton;
    private ImageButton mNavigatorUpImageButton;
    private ImageButton mNavigatorDownImageButton;
    private ImageButton mNavigatorLeftImageButton;
    private ImageButton mNavigatorRightImageButton;
    private ImageButton mBottomSleepImageButton;
    private ImageButton mBottomMainzoneImageButton;
    private VerticalViewPager mControlTunePager;
    private ImageView mNavigatorMuteImageButton;
    private TextView mNavigatorBackTextView;
    private TextView mNavigatorHomeTextView;
    private TextView mNavigatorInfoTextView;
    private TextView mNavigatorToneTextView;
    private TextView mNavigatorOptionTextView;
    private TextView mBottomLogoutTextView;

    private ImageView mBottomPowerLeftImageView;
    private ImageView mBottomPowerRightImageView;
    private LinearLayout mLayouta1;
    private LinearLayout mLayouta2;
    private LinearLayout mLayouta3;
    private LinearLayout mLayouta4;
    private LinearLayout mLayoutb1;
    private LinearLayout mLayoutb2;
    private LinearLayout mLayoutb3;
    private LinearLayout mBottomLayoutb;

    private TextView mTop11aTextView;
    private TextView mTop12aTextView;

    private TextView mTop13aTextView;
    private TextView mTop14aTextView;
    private TextView mTop15aTextView;

    private TextView mTop21aTextView;
    private TextView mTop22aTextView;
    private TextView mTop23aTextView;
    private TextView mTop24aTextView;
    private TextView mTop25aTextView;

    private TextView mTop31aTextView;
    private TextView mTop32aTextView;
    private TextView mTop33aTextView;
    private TextView mTop34aTextView;

    private TextView mTop11bTextView;
    private TextView mTop12bTextView;

    private TextView mTop13bTextView;
    private TextView mTop14bTextView;
    private TextView mTop15bTextView;

    private TextView mTop21bTextView;
    private TextView mTop22bTextView;
    private TextView mTop23bTextView;
    private TextView mTop24bTextView;
    private TextView mTop25bTextView;

    private TextView mTop31bTextView;
    private TextView mTop32bTextView;
    private TextView mTop33bTextView;
    private TextView mTop34bTextView;
    private TextView mTop35aTextView;
    private TextView mTop36aTextView;
    /**
     * Assigned in initParam. The ring and pager listeners call it, and they can only fire after
     * onCreate has run both initView and initParam.
     */
    private DeviceWifiManager mDeviceManager;
    /**
     * True while "Main Zone" is the selected zone; onBottomMainzoneClick flips it and picks the
     * button image and zone name from it.
     */
    private boolean mMainzoneState = true;
    /**
     * Local mute flag that decides which mute icon updateMuteState shows; it starts false, so the
     * first press of mute sets it to true.
     */
    private boolean mIsMute = false;
    /**
     * Holds the most recently created dialog; its button callbacks dismiss the dialog through this
     * field.
     */
    DialogSpotify mDialogStyleB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be inflated before initView calls findViewById, and the
        // views must be bound before initParam changes their text and visibility.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hk_avr_home_activity_pad);
        initView();
        initParam();
    }

    @Override
    protected void onDestroy() {
        // Releases DeviceHelper when the screen goes away, including after the logout button calls
        // finish.
        DeviceHelper.close();
        super.onDestroy();
    }

    /**
     * Binds every view from the inflated layout and registers listeners. Each top-grid label,
     * navigator key, transport button and bottom control uses this activity's onClick, the four
     * arrows use onTouch, and the ring and pager get their own listener objects.
     */
    private void initView() {
        mTop11aTextView = (TextView) findViewById(R.id.hk_avr_top_11a);
        mTop12aTextView = (TextView) findViewById(R.id.hk_avr_top_12a);

        mTop13aTextView = (TextView) findViewById(R.id.hk_avr_top_13a);
        mTop14aTextView = (TextView) findViewById(R.id.hk_avr_top_14a);
        mTop15aTextView = (TextView) findViewById(R.id.hk_avr_top_15a);

        mTop21aTextView = (TextView) findViewById(R.id.hk_avr_top_21a);
        mTop22aTextView = (TextView) findViewById(R.id.hk_avr_top_22a);
        mTop23aTextView = (TextView) findViewById(R.id.hk_avr_top_23a);
        mTop24aTextView = (TextView) findViewById(R.id.hk_avr_top_24a);
        mTop25aTextView = (TextView) findViewById(R.id.hk_avr_top_25a);

        mTop31aTextView = (TextView) findViewById(R.id.hk_avr_top_31a);
        mTop32aTextView = (TextView) findViewById(R.id.hk_avr_top_32a);
        mTop33aTextView = (TextView) findViewById(R.id.hk_avr_top_33a);
        mTop34aTextView = (TextView) findViewById(R.id.hk_avr_top_34a);
        mTop35aTextView = (TextView) findViewById(R.id.hk_avr_top_35a);
        mTop36aTextView = (TextView) findViewById(R.id.hk_avr_top_36a);

        mTop11bTextView = (TextView) findViewById(R.id.hk_avr_top_11b);
        mTop12bTextView = (TextView) findViewById(R.id.hk_avr_top_12b);

        mTop13bTextView = (TextView) findViewById(R.id.hk_avr_top_13b);
        mTop14bTextView = (TextView) findViewById(R.id.hk_avr_top_14b);
        mTop15bTextView = (TextView) findViewById(R.id.hk_avr_top_15b);

        mTop21bTextView = (TextView) findViewById(R.id.hk_avr_top_21b);
        mTop22bTextView = (TextView) findViewById(R.id.hk_avr_top_22b);
        mTop23bTextView = (TextView) findViewById(R.id.hk_avr_top_23b);
        mTop24bTextView = (TextView) findViewById(R.id.hk_avr_top_24b);
        mTop25bTextView = (TextView) findViewById(R.id.hk_avr_top_25b);

        mTop31bTextView = (TextView) findViewById(R.id.hk_avr_top_31b);
        mTop32bTextView = (TextView) findViewById(R.id.hk_avr_top_32b);
        mTop33bTextView = (TextView) findViewById(R.id.hk_avr_top_33b);
        mTop34bTextView = (TextView) findViewById(R.id.hk_avr_top_34b);

        mNavigatorCenterEffect = (ImageButton) findViewById(R.id.hk_avr_navigator_center_effect);
        mNavigatorBackTextView = (TextView) findViewById(R.id.hk_avr_navigator_back);
        mNavigatorHomeTextView = (TextView) findViewById(R.id.hk_avr_navigator_home);
        mNavigatorInfoTextView = (TextView) findViewById(R.id.hk_avr_navigator_info);
        mNavigatorToneTextView = (TextView) findViewById(R.id.hk_avr_navigator_tone);
        mNavigatorOptionTextView = (TextView) findViewById(R.id.hk_avr_navigator_option);
        mNavigatorOkImageButton = (ImageButton) findViewById(R.id.hk_avr_navigator_ok);
        mRingRotateView = (RotateView) findViewById(R.id.hk_avr_navigator_volume_ring);
        // The ring is a RotateView, and its drawable is given here as a resource id.
        mRingRotateView.setImageDrawable(R.drawable.hk_avr_navigator_volume_ring);
        mNavigatorUpImageButton = (ImageButton) findViewById(R.id.hk_avr_up);
        mNavigatorDownImageButton = (ImageButton) findViewById(R.id.hk_avr_down);
        mNavigatorRightImageButton = (ImageButton) findViewById(R.id.hk_avr_right);
        mNavigatorLeftImageButton = (ImageButton) findViewById(R.id.hk_avr_left);
        mNavigatorMuteImageButton = (ImageView) findViewById(R.id.hk_avr_navigator_volume_mute);
        // The arrows are given touch listeners rather than click listeners, so onTouch sends a
        // command on press and on every move event while the finger stays down.
        mNavigatorUpImageButton.setOnTouchListener(this);
        mNavigatorDownImageButton.setOnTouchListener(this);
        mNavigatorRightImageButton.setOnTouchListener(this);
        mNavigatorLeftImageButton.setOnTouchListener(this);
        // Mute is a plain ImageView, so its on and off state is shown by swapping its image
        // resource in updateMuteState.
        mNavigatorMuteImageButton.setOnClickListener(this);
        mControlffImageButton = (ImageButton) findViewById(R.id.hk_avr_control_button_ff);
        mControlfbImageButton = (ImageButton) findViewById(R.id.hk_avr_control_button_fb);
        mControlPauseImageButton = (ImageButton) findViewById(R.id.hk_avr_control_button_pause);
        mControlPlayImageButton = (ImageButton) findViewById(R.id.hk_avr_control_button_play);
        mControlLastImageButton = (ImageButton) findViewById(R.id.hk_avr_control_button_last);
        mControlNextImageButton = (ImageButton) findViewById(R.id.hk_avr_control_button_next);
        mControlTunePager = (VerticalViewPager) findViewById(R.id.hk_avr_tune);
        // The pager starts at item 50000, which leaves a large number of pages in both directions
        // for tuning up or down.
        mControlTunePager.setAdapter(new MyPagerAdapter(this));
        mControlTunePager.setCurrentItem(50000);

        mBottomLogoutTextView = (TextView) findViewById(R.id.hk_avr_bottom_logout);
        mBottomSleepImageButton = (ImageButton) findViewById(R.id.hk_avr_bottom_sleep);
        mBottomMainzoneImageButton = (ImageButton) findViewById(R.id.hk_avr_bottom_mainzone);
        mBottomPowerLeftImageView = (ImageView) findViewById(R.id.hk_avr_bottom_power_left);
        mBottomPowerRightImageView = (ImageView) findViewById(R.id.hk_avr_bottom_power_right);
        mLayouta1 = (LinearLayout) findViewById(R.id.hk_avr_top_a1);
        mLayouta2 = (LinearLayout) findViewById(R.id.hk_avr_top_a2);
        mLayouta3 = (LinearLayout) findViewById(R.id.hk_avr_top_a3);
        mLayouta4 = (LinearLayout) findViewById(R.id.hk_avr_layout_tune);
        mLayoutb1 = (LinearLayout) findViewById(R.id.hk_avr_top_b1);
        mLayoutb2 = (LinearLayout) findViewById(R.id.hk_avr_top_b2);
        mLayoutb3 = (LinearLayout) findViewById(R.id.hk_avr_top_b3);
        mBottomLayoutb = (LinearLayout) findViewById(R.id.hk_avr_bottom_b);

        // All grid labels share one listener; onClick tells them apart by view id, so the "a" and
        // "b" grids can send different commands for the same cell position.
        mTop11aTextView.setOnClickListener(this);
        mTop12aTextView.setOnClickListener(this);

        mTop13aTextView.setOnClickListener(this);
        mTop14aTextView.setOnClickListener(this);
        mTop15aTextView.setOnClickListener(this);

        mTop21aTextView.setOnClickListener(this);
        mTop22aTextView.setOnClickListener(this);
        mTop23aTextView.setOnClickListener(this);
        mTop24aTextView.setOnClickListener(this);
        mTop25aTextView.setOnClickListener(this);
        mTop31aTextView.setOnClickListener(this);
        mTop32aTextView.setOnClickListener(this);
        mTop33aTextView.setOnClickListener(this);
        mTop34aTextView.setOnClickListener(this);
        mTop35aTextView.setOnClickListener(this);
        mTop36aTextView.setOnClickListener(this);

        mTop31aTextView.setOnClickListener(this);
        mTop32aTextView.setOnClickListener(this);
        mTop33aTextView.setOnClickListener(this);
        mTop34aTextView.setOnClickListener(this);

        mTop11bTextView.setOnClickListener(this);
        mTop12bTextView.setOnClickListener(this);

        mTop13bTextView.setOnClickListener(this);
        mTop14bTextView.setOnClickListener(this);
        mTop15bTextView.setOnClickListener(this);

        mTop21bTextView.setOnClickListener(this);
        mTop22bTextView.setOnClickListener(this);
        mTop23bTextView.setOnClickListener(this);
        mTop24bTextView.setOnClickListener(this);
        mTop25bTextView.setOnClickListener(this);

        mTop31bTextView.setOnClickListener(this);
        mTop32bTextView.setOnClickListener(this);
        mTop33bTextView.setOnClickListener(this);
        mTop34bTextView.setOnClickListener(this);

        mTop31bTextView.setOnClickListener(this);
        mTop32bTextView.setOnClickListener(this);
        mTop33bTextView.setOnClickListener(this);
        mTop34bTextView.setOnClickListener(this);

        mNavigatorBackTextView.setOnClickListener(this);
        mNavigatorHomeTextView.setOnClickListener(this);
        mNavigatorInfoTextView.setOnClickListener(this);
        mNavigatorToneTextView.setOnClickListener(this);
        mNavigatorOptionTextView.setOnClickListener(this);
        mNavigatorOkImageButton.setOnClickListener(this);
        mControlffImageButton.setOnClickListener(this);
        mControlfbImageButton.setOnClickListener(this);
        mControlPauseImageButton.setOnClickListener(this);
        mControlPlayImageButton.setOnClickListener(this);
        mControlLastImageButton.setOnClickListener(this);
        mControlNextImageButton.setOnClickListener(this);
        mBottomLogoutTextView.setOnClickListener(this);
        mBottomPowerLeftImageView.setOnClickListener(this);
        mBottomPowerRightImageView.setOnClickListener(this);
        mBottomSleepImageButton.setOnClickListener(this);
        mBottomMainzoneImageButton.setOnClickListener(this);
        // The link view is looked up by id here rather than kept in a field; onClick opens it
        // through an ACTION_VIEW intent.
        findViewById(R.id.gotoHarman).setOnClickListener(this);

        // The page listener is attached after setCurrentItem(50000), so the initial positioning of
        // the pager sends no tune command.
        mControlTunePager.setOnPageChangeListener(mTuneOnPageChangeListener);
        mRingRotateView.setRotateListener(mRotateViewListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets RotateView's isFristDraw flag every time the screen comes back to the foreground,
        // not only when it is first created.
        mRingRotateView.isFristDraw = true;
    }

    /**
     * Gets the device manager and configures the screen for the model named by the "fileName"
     * extra. The launching intent must carry that string, because contains is called on it
     * directly.
     */
    private void initParam() {
        // mIsMute is still false at this point, so the mute view starts with its off image.
        updateMuteState();
        // The manager comes from getInstance, so this screen uses the same instance as any other
        // caller of getInstance.
        mDeviceManager = DeviceWifiManager.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        String fileName = bundle.getString("fileName");

        // The model number in the file name selects the layout variant
        if (fileName.contains("151") || fileName.contains("170")) {
            mType = TYPE_AVR_151_170;
        } else if (fileName.contains("161")) {
            // Branch order decides ties. A name that contains both "161" and "270" becomes
            // TYPE_AVR_161, because that test runs first.
            mType = TYPE_AVR_161;
        } else if (fileName.contains("270") || fileName.contains("370")) {
            mType = TYPE_AVR_270_370;
        } else if (fileName.contains("171")) {
            // Names that match none of these branches leave mType at its TYPE_AVR_270_370 default.
            mType = TYPE_AVR_171;
        }

        if (fileName.contains("151")) {
            fileName.toLowerCase().contains("151s");
        } else if (fileName.contains("161")) {
            fileName.toLowerCase().contains("161s");
        } else if (!fileName.contains("170")) {
            if (fileName.contains("171")) {
                fileName.toLowerCase().contains("171s");
            } else if (!fileName.contains("270")) {
                fileName.contains("370");
            }
        }
        // The logout control is labelled "AVR" in every variant.
        mBottomLogoutTextView.setText("AVR");

        // Types 1, 2 and 4 show the "a" grid, the tune layout and the tone key, and hide the "b"
        // grid and the info key. Type 3 does the reverse. The sleep button is shown only for types
        // 1 and 2, and the bottom "b" layout is shown only for types 3 and 4.
        switch (mType) {
            case TYPE_AVR_151_170:
                // onClick reads this label back, so "Server" here makes the 14a cell call
                // onServerClick, while "MHL" makes it call onMHLClick.
                mTop14aTextView.setText("Server");

                mLayouta1.setVisibility(View.VISIBLE);
                mLayouta2.setVisibility(View.VISIBLE);
                mLayouta3.setVisibility(View.VISIBLE);
                mLayouta4.setVisibility(View.VISIBLE);
                mLayoutb1.setVisibility(View.GONE);
                mLayoutb2.setVisibility(View.GONE);
                mLayoutb3.setVisibility(View.GONE);
                mNavigatorToneTextView.setVisibility(View.VISIBLE);
                mNavigatorInfoTextView.setVisibility(View.GONE);
                mBottomSleepImageButton.setVisibility(View.VISIBLE);
                mBottomLayoutb.setVisibility(View.GONE);


                break;
            case TYPE_AVR_161:
                mTop14aTextView.setText("MHL");
                mLayouta1.setVisibility(View.VISIBLE);
                mLayouta2.setVisibility(View.VISIBLE);
                mLayouta3.setVisibility(View.VISIBLE);
                mLayouta4.setVisibility(View.VISIBLE);
                mLayoutb1.setVisibility(View.GONE);
                mLayoutb2.setVisibility(View.GONE);
                mLayoutb3.setVisibility(View.GONE);
                mNavigatorToneTextView.setVisibility(View.VISIBLE);
                mNavigatorInfoTextView.setVisibility(View.GONE);
                mBottomSleepImageButton.setVisibility(View.VISIBLE);
                mBottomLayoutb.setVisibility(View.GONE);

                break;
            // The 14a label is left unchanged for this type because the whole "a" grid is hidden.
            case TYPE_AVR_270_370:

                mLayouta1.setVisibility(View.GONE);
                mLayouta2.setVisibility(View.GONE);
                mLayouta3.setVisibility(View.GONE);
                mLayouta4.setVisibility(View.GONE);
                mLayoutb1.setVisibility(View.VISIBLE);
                mLayoutb2.setVisibility(View.VISIBLE);
                mLayoutb3.setVisibility(View.VISIBLE);
                mNavigatorToneTextView.setVisibility(View.GONE);
                mNavigatorInfoTextView.setVisibility(View.VISIBLE);
                mBottomSleepImageButton.setVisibility(View.GONE);
                mBottomLayoutb.setVisibility(View.VISIBLE);
                break;
            case TYPE_AVR_171:
                mTop14aTextView.setText("MHL");
                mLayouta1.setVisibility(View.VISIBLE);
                mLayouta2.setVisibility(View.VISIBLE);
                mLayouta3.setVisibility(View.VISIBLE);
                mLayouta4.setVisibility(View.VISIBLE);
                mLayoutb1.setVisibility(View.GONE);
                mLayoutb2.setVisibility(View.GONE);
                mLayoutb3.setVisibility(View.GONE);
                mNavigatorToneTextView.setVisibility(View.VISIBLE);
                mNavigatorInfoTextView.setVisibility(View.GONE);
                mBottomSleepImageButton.setVisibility(View.GONE);
                mBottomLayoutb.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }


        // Cells 35a and 36a are shown only for names that DeviceHelper.isAvrsType accepts. If
        // is151sType also accepts the name, 36a is hidden again and 35a is relabelled; any other
        // name hides both cells.
        if (DeviceHelper.isAvrsType(fileName)) {

            if (DeviceHelper.is151sType(fileName)) {
                mTop36aTextView.setVisibility(View.GONE);
                mTop35aTextView.setVisibility(View.VISIBLE);
                mTop35aTextView.setText("Spotify");
                // This replaces the activity listener that initView set on 35a, because a view
                // keeps only one click listener. A click then opens the dialog instead of reaching
                // onBluetoothClick.
                mTop35aTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSpotifyDialog();

                    }
                });
            } else {
                mTop35aTextView.setVisibility(View.VISIBLE);
                mTop36aTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mTop35aTextView.setVisibility(View.GONE);
            mTop36aTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the pager listener whenever the selected page index goes down or stays the same.
     */
    protected void onTuneDown() {
        mDeviceManager.sendCommand("tune_down");
    }

    /**
     * Called by the pager listener whenever the selected page index goes up.
     */
    protected void onTuneUp() {
        mDeviceManager.sendCommand("tune_up");
    }

    /**
     * Sends each view id to one handler. Because the "a" and "b" grids place sources differently,
     * the same cell position can send different commands: 12a sends TV but 12b sends disc, while
     * 11a and 11b both send cable/sat.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hk_avr_up:
                onNavigateUpClick();
                break;
            case R.id.hk_avr_right:
                onNavigateRightClick();
                break;
            case R.id.hk_avr_down:
                onNavigateDownClick();
                break;
            case R.id.hk_avr_left:
                onNavigateLeftClick();
                break;
            case R.id.hk_avr_navigator_ok:
                onNavigatorOkClick();
                break;
            case R.id.hk_avr_top_11a:
                onCableClick();
                break;
            case R.id.hk_avr_top_11b:
                onCableClick();
                break;
            case R.id.hk_avr_top_12a:
                onTVClick();
                break;
            case R.id.hk_avr_top_12b:
                onDiscClick();
                break;
            case R.id.hk_avr_top_13a:
                onDiscClick();
                break;
            case R.id.hk_avr_top_13b:
                onDVRClick();
                break;
            case R.id.hk_avr_top_14a:
                // The command for this cell depends on its label, which initParam sets to "Server"
                // only for TYPE_AVR_151_170.
                if (mTop14aTextView.getText().equals("Server")) {
                    onServerClick();
                } else {
                    onMHLClick();
                }
                break;
            case R.id.hk_avr_top_14b:
                onRadioClick();
                break;
            case R.id.hk_avr_top_15a:
                onAUXClick();
                break;
            case R.id.hk_avr_top_15b:
                onTVClick();
                break;
            case R.id.hk_avr_top_21a:
                onGameClick();
                break;
            case R.id.hk_avr_top_21b:
                onUSBClick();
                break;
            case R.id.hk_avr_top_22a:
                onSTBClick();
                break;
            case R.id.hk_avr_top_22b:
                onGameClick();
                break;
            case R.id.hk_avr_top_23a:
                onAudioClick();
                break;
            case R.id.hk_avr_top_23b:
                onMediaServerClick();
                break;
            case R.id.hk_avr_top_24a:
                onFMClick();
                break;
            case R.id.hk_avr_top_24b:
                onNetworkClick();
                break;
            case R.id.hk_avr_top_25a:
                onAMClick();
                break;
            case R.id.hk_avr_top_25b:
                onAUXClick();
                break;
            case R.id.hk_avr_top_31a:
                onHomeNetwork();
                break;
            case R.id.hk_avr_top_31b:
                onSourceAClick();
                break;
            case R.id.hk_avr_top_32a:
                onVTunerClick();
                break;
            case R.id.hk_avr_top_32b:
                onSourceBClick();
                break;
            case R.id.hk_avr_top_33a:
                onUSBClick();
                break;
            case R.id.hk_avr_top_33b:
                onSourceCClick();
                break;
            case R.id.hk_avr_top_34a:
                onIpodClick();
                break;
            case R.id.hk_avr_top_34b:
                onSourceDClick();
                break;
            // Reached only when 35a still has the activity as its listener, which is the case for
            // names that is151sType rejects.
            case R.id.hk_avr_top_35a:
                onBluetoothClick();
                break;
            case R.id.hk_avr_top_36a:
                onSpotifyClick();
                break;
            case R.id.hk_avr_navigator_back:
                onNavigatorBackClick();
                break;
            case R.id.hk_avr_navigator_home:
                onNavigatorHomeClick();
                break;
            case R.id.hk_avr_navigator_info:
                onNavigatorInfoClick();
                break;
            case R.id.hk_avr_navigator_tone:
                onNavigatorToneClick();
                break;
            case R.id.hk_avr_navigator_option:
                onNavigatorOptionClick();
                break;

            case R.id.hk_avr_navigator_volume_mute:
                onNavigateMuteClick();
                break;
            case R.id.hk_avr_control_button_ff:
                onControlffClick();
                break;
            case R.id.hk_avr_control_button_fb:
                onControlfbClick();
                break;
            case R.id.hk_avr_control_button_pause:
                onControlPauseClick();
                break;
            case R.id.hk_avr_control_button_next:
                onControlNextClick();
                break;
            case R.id.hk_avr_control_button_last:
                onControlLastClick();
                break;
            case R.id.hk_avr_control_button_play:
                onControlPlayClick();
                break;
            case R.id.hk_avr_bottom_logout:
                onBottomLogoutClick();
                break;
            case R.id.hk_avr_bottom_sleep:
                onBottomSleepClick();
                break;
            case R.id.hk_avr_bottom_mainzone:
                onBottomMainzoneClick();
                break;
            case R.id.hk_avr_bottom_power_left:
                onBottomPowerLeftClick();
                break;
            case R.id.hk_avr_bottom_power_right:
                onBottomPowerRightClick();
                break;
            case R.id.gotoHarman:
                // Opens a fixed web address in whatever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse("http://www.brand.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * Flips the local flag and updates the icon before sending the toggle command. For example, a
     * false flag becomes true, the "on" image is shown, and then "mute_toggle" is sent.
     */
    private void onNavigateMuteClick() {

        if (mIsMute) {
            mIsMute = false;
        } else {
            mIsMute = true;
        }

        updateMuteState();

        mDeviceManager.sendCommand("mute_toggle");
    }

    /**
     * Shows the icon for the current value of mIsMute; it is called after every change to the flag
     * and once from initParam.
     */
    private void updateMuteState() {
        if (mIsMute) {
            mNavigatorMuteImageButton.setImageResource(R.drawable.hk_avr_navigator_volume_mute_on);
        } else {
            mNavigatorMuteImageButton.setImageResource(R.drawable.hk_avr_navigator_volume_mute_off);
        }
    }

    /**
     * Switches the two power halves so the right one appears on and the left one off, then sends
     * "power_on".
     */
    private void onBottomPowerRightClick() {
        mBottomPowerLeftImageView
                .setImageResource(R.drawable.hk_avr_bottom_power_left_off);
        mBottomPowerRightImageView
                .setImageResource(R.drawable.hk_avr_bottom_power_right_on);
        mDeviceManager.sendCommand("power_on");

    }

    /**
     * The opposite of onBottomPowerRightClick: the left half appears on, and "power_off" is sent.
     */
    private void onBottomPowerLeftClick() {
        mBottomPowerLeftImageView
                .setImageResource(R.drawable.hk_avr_bottom_power_left_on);
        mBottomPowerRightImageView
                .setImageResource(R.drawable.hk_avr_bottom_power_right_off);
        mDeviceManager.sendCommand("power_off");

    }

    /**
     * Toggles between the two zone names. Starting from true, the first click shows the right-hand
     * image, picks "Zone 2" and stores false; the next click picks "Main Zone" and stores true
     * again. The initial value of zone is always replaced by one of the branches.
     */
    private void onBottomMainzoneClick() {
        String zone = "Main Zone";
        if (mMainzoneState) {
            mBottomMainzoneImageButton
                    .setImageResource(R.drawable.hk_avr_bottom_mainzone_right);
            zone = "Zone 2";
            mMainzoneState = false;
        } else {
            zone = "Main Zone";
            mBottomMainzoneImageButton
                    .setImageResource(R.drawable.hk_avr_bottom_mainzone_left);
            mMainzoneState = true;
        }
        // The zone is passed by its display name rather than as a command string through
        // sendCommand.
        mDeviceManager.setSelectedZoneByAVR(zone);

    }

    /**
     * This command is sent in upper case, unlike the other command strings in this class.
     */
    private void onBottomSleepClick() {
        mDeviceManager.sendCommand("SLEEP");
    }

    private void onBottomLogoutClick() {
        // Closing the screen also leads to onDestroy, which closes DeviceHelper.
        finish();
    }

    /**
     * Each transport button sends one fixed command string and changes no local state.
     */
    private void onControlPauseClick() {
        mDeviceManager.sendCommand("pause");
    }

    private void onControlPlayClick() {
        mDeviceManager.sendCommand("play");
    }

    private void onControlNextClick() {
        mDeviceManager.sendCommand("next");
    }

    private void onControlLastClick() {
        mDeviceManager.sendCommand("previous");
    }

    private void onControlffClick() {
        mDeviceManager.sendCommand("forword");
    }

    private void onControlfbClick() {
        mDeviceManager.sendCommand("reverse");
    }

    /**
     * Each arrow sends its command and then shows the matching highlight drawable on the centre
     * overlay; onTouch hides the overlay again once the touch is no longer a down or move.
     */
    private void onNavigateRightClick() {
        mDeviceManager.sendCommand("right");
        mNavigatorCenterEffect.setVisibility(View.VISIBLE);
        mNavigatorCenterEffect.setImageResource(R.drawable.hk_avr_navigator_highlight_right);
    }

    private void onNavigateLeftClick() {
        mDeviceManager.sendCommand("left");
        mNavigatorCenterEffect.setVisibility(View.VISIBLE);
        mNavigatorCenterEffect.setImageResource(R.drawable.hk_avr_navigator_highlight_left);
    }

    private void onNavigateDownClick() {
        mDeviceManager.sendCommand("down");
        mNavigatorCenterEffect.setVisibility(View.VISIBLE);
        mNavigatorCenterEffect.setImageResource(R.drawable.hk_avr_navigator_highlight_down);
    }

    private void onNavigateUpClick() {
        mDeviceManager.sendCommand("up");
        mNavigatorCenterEffect.setVisibility(View.VISIBLE);
        mNavigatorCenterEffect.setImageResource(R.drawable.hk_avr_navigator_highlight_top);
    }

    /**
     * The centre, tone, option, info, home and back keys each send one fixed command and leave the
     * highlight overlay unchanged.
     */
    private void onNavigatorOkClick() {
        mDeviceManager.sendCommand("ok");
    }

    private void onNavigatorToneClick() {
        mDeviceManager.sendCommand("tone");

    }

    private void onNavigatorOptionClick() {
        mDeviceManager.sendCommand("options");
    }

    private void onNavigatorInfoClick() {
        mDeviceManager.sendCommand("info");
    }

    private void onNavigatorHomeClick() {
        mDeviceManager.sendCommand("home");
    }

    private void onNavigatorBackClick() {
        mDeviceManager.sendCommand("back");
    }

    /**
     * The source handlers each send one fixed command; several grid cells share a handler, such as
     * onUSBClick for both 21b and 33a.
     */
    private void onSourceDClick() {
        mDeviceManager.sendCommand("source_source_d");
    }

    private void onSourceCClick() {
        mDeviceManager.sendCommand("source_source_c");
    }

    private void onSourceBClick() {
        mDeviceManager.sendCommand("source_source_b");
    }

    private void onSourceAClick() {
        mDeviceManager.sendCommand("source_source_a");
    }

    /**
     * Sends the same command as onHomeNetwork, so cell 24b and cell 31a select the same source.
     */
    private void onNetworkClick() {
        mDeviceManager.sendCommand("source_home_network");
    }

    private void onMediaServerClick() {
        mDeviceManager.sendCommand("source_media_server");
    }

    private void onRadioClick() {
        mDeviceManager.sendCommand("dource_radio");
    }

    private void onDVRClick() {
        mDeviceManager.sendCommand("dource_dvr");
    }

    private void onIpodClick() {
        mDeviceManager.sendCommand("source_ipod");
    }

    private void onBluetoothClick() {
        mDeviceManager.sendCommand("source_bluetooth");
    }

    /**
     * Opens the dialog directly each time, without the installed-app check or first-run flag that
     * showSpotify uses.
     */
    private void onSpotifyClick() {
        showSpotifyDialog();
    }

    /**
     * If the app with this package is installed, the dialog is shown only the first time, and that
     * is recorded under the "avr_spotify_frist" preference. Later calls go straight to
     * Util.toSpotify. If the app is not installed, the dialog is shown on every call.
     */
    private void showSpotify() {
        if (Util.isAppInstalled(this,"com.spotify.music")) {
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

    /**
     * Creates a new dialog on each call and stores it in mDialogStyleB, replacing any earlier
     * reference. The dialog is shown first, and then its icon, message and button listener are
     * set. OK dismisses the dialog and then calls Util.toSpotify; Cancel only dismisses it.
     */
    private void showSpotifyDialog() {
        mDialogStyleB = new DialogSpotify(this);
        mDialogStyleB.show();
        mDialogStyleB.setIcon(R.drawable.spotify_message_avr);
        mDialogStyleB.initParam(getString(R.string.msg_spotify_avr));
        mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {
            @Override
            public void onOKClick(String msg) {
                // The callbacks reach the dialog through the field, so they act on whichever
                // dialog was stored last.
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
                Util.toSpotify(HKAVRHomeActivity.this);
            }

            @Override
            public void onCancelClick(String msg) {
                if (mDialogStyleB != null) {
                    mDialogStyleB.dismiss();
                }
            }
        });
    }

    private void onUSBClick() {
        mDeviceManager.sendCommand("source_usb");
    }

    private void onVTunerClick() {
        mDeviceManager.sendCommand("source_vtuner");
    }

    private void onHomeNetwork() {
        mDeviceManager.sendCommand("source_home_network");
    }

    private void onAMClick() {
        mDeviceManager.sendCommand("source_am");
    }

    private void onFMClick() {
        mDeviceManager.sendCommand("source_fm");
    }

    private void onAudioClick() {
        mDeviceManager.sendCommand("source_audio");
    }

    private void onSTBClick() {
        mDeviceManager.sendCommand("source_stb");
    }

    private void onGameClick() {
        mDeviceManager.sendCommand("source_game");
    }

    private void onAUXClick() {
        mDeviceManager.sendCommand("source_aux");
    }

    private void onMHLClick() {
        mDeviceManager.sendCommand("source_server");
    }

    private void onServerClick() {
        mDeviceManager.sendCommand("source_server");
    }

    private void onDiscClick() {
        mDeviceManager.sendCommand("source_disc");
    }

    private void onTVClick() {
        mDeviceManager.sendCommand("source_tv");
    }

    private void onCableClick() {

        mDeviceManager.sendCommand("source_cable_sat");
    }

    /**
     * Sends the arrow command on ACTION_DOWN and again on every ACTION_MOVE, so moving a held
     * finger sends repeated commands. Any other action, such as up or cancel, hides the highlight.
     * Returning false leaves the event unconsumed, so the button's own touch handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            switch (view.getId()) {
                case R.id.hk_avr_up:
                    onNavigateUpClick();
                    break;
                case R.id.hk_avr_left:
                    onNavigateLeftClick();
                    break;
                case R.id.hk_avr_right:
                    onNavigateRightClick();
                    break;
                case R.id.hk_avr_down:
                    onNavigateDownClick();
                    break;

                default:
                    break;
            }
        } else {
            // Clears the direction highlight that the arrow handlers showed.
            mNavigatorCenterEffect.setVisibility(View.GONE);
        }
        return false;
    }
}
