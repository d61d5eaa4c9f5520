/*
 * Builds the full remote-control keypad for a connected device: home, menu, arrow, OK, volume,
 * channel and transport buttons. They are inflated from a tablet or phone layout chosen by
 * WelcomeActivity.sIsScreenLarge. A tap on any button goes through onClick by view id to a helper
 * that sends one fixed text command through the DeviceWifiManager singleton. The four arrows and
 * the two volume keys are LongPressButtonViews; they also report holds to a shared listener that
 * calls the same helpers as a tap. Repeat and thumbnail have their own long-click actions. The
 * repeat one also shows a message dialog that closes itself two seconds later.
 */
package com.quavorio.hkremote.device.control.bds.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds3.ui.listener.LongHoldButtonListener;
import com.quavorio.hkremote.device.control.bds3.ui.view.LongPressButtonView;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.ui.BDSDialog;
import com.quavorio.hkremote.main.WelcomeActivity;

public class RemoteControlItenView implements View.OnClickListener {
    private static final String TAG = "RemoteControlItenView";
    private ImageButton mHomeImageButton;
    private ImageButton mPopupImageButton;
    private ImageButton mBackImageButton;
    private ImageButton mSeekImageButton;
    private ImageButton mTopmenuImageButton;
    private ImageButton mKeyboardImageButton;
    private ImageButton mSurroundImageButton;
    private ImageButton mOptionImageButton;

    private LongPressButtonView mArrowUpImageButton;
    private LongPressButtonView mArrowRightImageButton;
    private LongPressButtonView mArrowDownImageButton;
    private LongPressButtonView mArrowLeftImageButton;
    private ImageButton mOKImageButton;

    private LongPressButtonView mVolUpImageButton;
    private ImageButton mCHPlusImageButton;
    private LongPressButtonView mVolDownImageButton;
    private ImageButton mCHMinusImageButton;

    private ImageButton mPreviousImageButton;
    private ImageButton mMinuteImageButton;
    private ImageButton mBackwardImageButton;
    private ImageButton mPauseImageButton;
    private ImageButton mPlayImageButton;
    private ImageButton mNextImageButton;
    private ImageButton mStopImageButton;
    private ImageButton mForwardImageButton;
    private ImageButton mRepeatImageButton;
    private ImageButton mProgramImageButton;
    private ImageButton mBookmarkImageButton;
    private ImageButton mThumbnailImageButton;
    private ImageButton mZoomImageButton;
    /**
     * Holds the most recently created dialog; the delayed dismiss task reads this field when it
     * runs.
     */
    private BDSDialog mBDSDialog;
    private View mView;
    private Context mContext;
    /**
     * Defaults to true; only the two-argument constructor changes it.
     */
    private boolean isNotTop = true;
    /**
     * 长按button的监听
     */
    private LongHoldButtonListener mLongHoldButtonListener = new LongHoldButtonListener() {

        @Override
        public void onLongHold(int id) {
            // The id passed back is the held button's view id. The four arrows and two volume keys
            // map to the same helpers a tap uses, and any other id does nothing.
            switch (id) {
                case R.id.ib_remote_arrow_up:
                    HarmanLog.d("dev_b", "onLongHold.sendCommandArrowUp()");
                    sendCommandArrowUp();
                    break;
                case R.id.ib_remote_arrow_right:
                    HarmanLog.d("dev_b", "onLongHold.sendCommandArrowRight()");
                    sendCommandArrowRight();
                    break;
                case R.id.ib_remote_arrow_down:
                    HarmanLog.d("dev_b", "onLongHold.sendCommandArrowDown()");
                    sendCommandArrowDown();
                    break;
                case R.id.ib_remote_arrow_left:
                    HarmanLog.d("dev_b", "onLongHold.sendCommandArrowLeft()");
                    sendCommandArrowLeft();
                    break;
                case R.id.ib_remote_vol_up:
                    HarmanLog.d("dev_b", "onLongHold.sendCommandVolUp()");
                    sendCommandVolUp();
                    break;
                case R.id.ib_remote_vol_down:
                    HarmanLog.d("dev_b", "onLongHold.sendCommandVolDown()");
                    sendCommandVolDown();
                    break;
            }
        }
    };

    /**
     * The layout is chosen once, by screen size, so both layouts must contain every id that
     * initView looks up. A missing id leaves a null field, and initListener then fails when it
     * sets a listener on it.
     */
    public RemoteControlItenView(Context context) {
        mContext = context;
        if (WelcomeActivity.sIsScreenLarge) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_device_remote_item, null);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.bds_device_remote_item, null);
        }
        initView();
        initParam();
        initListener();
    }

    /**
     * Same steps as the one-argument constructor, plus storing the given flag in isNotTop before
     * the views are built.
     */
    public RemoteControlItenView(Context context,boolean istop) {
        mContext = context;
        if (WelcomeActivity.sIsScreenLarge) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_device_remote_item, null);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.bds_device_remote_item, null);
        }
        isNotTop = istop;
        initView();
        initParam();
        initListener();
    }


    /**
     * The view has no parent; the caller is responsible for attaching it.
     */
    public View getView() {
        return mView;
    }

    private void initView() {
        mHomeImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_home);
        mPopupImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_popup);
        mBackImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_back);
        mSeekImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_seek);
        mTopmenuImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_topmenu);
        mKeyboardImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_keyboard);
        mSurroundImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_surround);
        mOptionImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_option);

        // These casts require the arrow and volume ids to be LongPressButtonViews in both layouts;
        // any other view type there throws ClassCastException during construction.
        mArrowUpImageButton = (LongPressButtonView) mView.findViewById(R.id.ib_remote_arrow_up);
        mArrowDownImageButton = (LongPressButtonView) mView.findViewById(R.id.ib_remote_arrow_down);
        mArrowLeftImageButton = (LongPressButtonView) mView.findViewById(R.id.ib_remote_arrow_left);
        mArrowRightImageButton = (LongPressButtonView) mView.findViewById(R.id.ib_remote_arrow_right);

        mVolUpImageButton = (LongPressButtonView) mView.findViewById(R.id.ib_remote_vol_up);
        mVolDownImageButton = (LongPressButtonView) mView.findViewById(R.id.ib_remote_vol_down);

        mCHPlusImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_ch_plus);
        mCHMinusImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_ch_minus);
        mOKImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_ok);

        mPreviousImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_previous);
        mMinuteImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_10minute);
        mBackwardImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_backward);
        mPauseImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_pause);
        mPlayImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_play);
        mNextImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_next);
        mStopImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_stop);
        mForwardImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_forward);
        mRepeatImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_repeat);
        mProgramImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_program);
        mBookmarkImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_bookmark);
        mThumbnailImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_thumbnail);
        mZoomImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_zoom);
    }

    /**
     * 设置 back Image 的图片
     */
    public void setBackImage(int id){
        // Changes only the background; a tap on the back button still sends back.
        mBackImageButton.setBackgroundResource(id);
    }

    /**
     * 参数初始化
     */
    private void initParam() {

    }

    /**
     * button添加监听
     */
    private void initListener() {
        // Every button, including the LongPressButtonViews, gets this object as click listener, so
        // onClick handles all taps.
        mHomeImageButton.setOnClickListener(this);
        mPopupImageButton.setOnClickListener(this);
        mBackImageButton.setOnClickListener(this);
        mSeekImageButton.setOnClickListener(this);
        mTopmenuImageButton.setOnClickListener(this);
        mKeyboardImageButton.setOnClickListener(this);
        mSurroundImageButton.setOnClickListener(this);
        mOptionImageButton.setOnClickListener(this);

        mOKImageButton.setOnClickListener(this);
        mArrowUpImageButton.setOnClickListener(this);
        mArrowDownImageButton.setOnClickListener(this);
        mArrowRightImageButton.setOnClickListener(this);
        mArrowLeftImageButton.setOnClickListener(this);

        //vol +-可以长按的。
        mVolUpImageButton.setOnClickListener(this);
        mCHPlusImageButton.setOnClickListener(this);
        mVolDownImageButton.setOnClickListener(this);
        mCHMinusImageButton.setOnClickListener(this);

        mPreviousImageButton.setOnClickListener(this);
        mMinuteImageButton.setOnClickListener(this);
        mBackwardImageButton.setOnClickListener(this);
        mPauseImageButton.setOnClickListener(this);
        mPlayImageButton.setOnClickListener(this);
        mNextImageButton.setOnClickListener(this);
        mStopImageButton.setOnClickListener(this);
        mForwardImageButton.setOnClickListener(this);
        mRepeatImageButton.setOnClickListener(this);
        mProgramImageButton.setOnClickListener(this);
        mBookmarkImageButton.setOnClickListener(this);
        mThumbnailImageButton.setOnClickListener(this);
        mZoomImageButton.setOnClickListener(this);

        // Returning true consumes the long press, so Android does not also deliver a click. A hold
        // sends repeat_ab and shows the Repeat AB message instead of the plain repeat command.
        mRepeatImageButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                sendCommand("repeat_ab");
                showBDSDialog("Repeat AB");
                return true;
            }
        });

        // A long press sends quick_recall in place of the tap's thumbnail command; no dialog is
        // shown for it.
        mThumbnailImageButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                sendCommand("quick_recall");
                return true;
            }
        });

        //长按的监听。
        mVolDownImageButton.setLongHoldListener(mLongHoldButtonListener);
        mVolUpImageButton.setLongHoldListener(mLongHoldButtonListener);

        // The arrows share the hold listener with the volume keys; the id it receives selects the
        // command.
        mArrowUpImageButton.setLongHoldListener(mLongHoldButtonListener);
        mArrowDownImageButton.setLongHoldListener(mLongHoldButtonListener);
        mArrowLeftImageButton.setLongHoldListener(mLongHoldButtonListener);
        mArrowRightImageButton.setLongHoldListener(mLongHoldButtonListener);

    }

    @Override
    public void onClick(View v) {
        // One case per button, each sending exactly one command. The arrow and volume cases call
        // the same helpers as the hold listener, so editing a helper changes tap and hold
        // behaviour together.
        switch (v.getId()) {
            case R.id.ib_remote_home:
                sendCommandHome();
                break;
            case R.id.ib_remote_popup:
                sendCommandPopup();
                break;
            case R.id.ib_remote_back:
                sendCommandBack();
                break;
            case R.id.ib_remote_seek:
                sendCommandSeek();
                break;
            case R.id.ib_remote_topmenu:
                sendCommandTopmenu();
                break;
            case R.id.ib_remote_keyboard:
                sendCommandKeyboard();
                break;
            case R.id.ib_remote_surround:
                sendCommandSurround();
                break;
            case R.id.ib_remote_option:
                sendCommandOption();
                break;
            case R.id.ib_remote_arrow_up:
                sendCommandArrowUp();
                break;
            case R.id.ib_remote_arrow_right:
                sendCommandArrowRight();
                break;
            case R.id.ib_remote_arrow_down:
                sendCommandArrowDown();
                break;
            case R.id.ib_remote_arrow_left:
                sendCommandArrowLeft();
                break;
            case R.id.ib_remote_vol_up:
                HarmanLog.d("dev_b", "onClick.sendCommandVolUp()");
                sendCommandVolUp();
                break;
            case R.id.ib_remote_ch_plus:
                sendCommandCHPlus();
                break;
            case R.id.ib_remote_vol_down:
                HarmanLog.d("dev_b", "onClick.sendCommandVolDown()");
                sendCommandVolDown();
                break;
            case R.id.ib_remote_ch_minus:
                sendCommandCHMinus();
                break;
            case R.id.ib_remote_ok:
                sendCommandOK();
                break;
            case R.id.ib_remote_previous:
                sendCommandPrevious();
                break;
            case R.id.ib_remote_10minute:
                sendCommand10Minute();
                break;
            case R.id.ib_remote_backward:
                sendCommandBackward();
                break;
            case R.id.ib_remote_pause:
                sendCommandPause();
                break;
            case R.id.ib_remote_play:
                sendCommandPlay();
                break;
            case R.id.ib_remote_next:
                sendCommandNext();
                break;
            case R.id.ib_remote_stop:
                sendCommandStop();
                break;
            case R.id.ib_remote_forward:
                sendCommandForward();
                break;
            case R.id.ib_remote_repeat:
                sendCommandRepeat();
                break;
            case R.id.ib_remote_program:
                sendCommandProgram();
                break;
            case R.id.ib_remote_bookmark:
                sendCommandBookmark();
                break;
            case R.id.ib_remote_thumbnail:
                sendCommandThumbnail();
                break;
            case R.id.ib_remote_zoom:
                sendCommandZoom();
                break;

            default:
                break;
        }
    }

    /**
     * 显示提示框，2秒后关闭
     */
    private void showBDSDialog(String info) {
        HarmanLog.i("dev_a", "showBDSDialog showtring======" + info);
        // A new dialog is created on each call and replaces the previous reference in the field.
        mBDSDialog = new BDSDialog(mContext, R.style.MyDialog, info);
        mBDSDialog.show();

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread where click callbacks arrive. The dismiss then runs on
        // that thread 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBDSDialog.dismiss();
            }
        }, 2000);
    }


    /**
     * 发送command命令
     */
    private void sendCommand(String command) {
        // Looks the singleton up on every call instead of caching it, so each command goes to
        // whatever instance getInstance returns at that moment.
        DeviceWifiManager.getInstance(mContext).sendCommand(command);
    }

    /**
     * command.home
     */
    private void sendCommandHome() {
        sendCommand("home");
    }

    private void sendCommandPopup() {
        sendCommand("popup");
    }

    private void sendCommandBack() {
        sendCommand("back");
    }

    private void sendCommandSeek() {
        // Command strings are passed exactly as written, case included; this one and SURROUND_MODE
        // are upper case while the rest are lower case.
        sendCommand("SEEK");
    }

    private void sendCommandTopmenu() {
        sendCommand("top_mune");
    }

    private void sendCommandKeyboard() {
        sendCommand("keyboard");
    }

    private void sendCommandSurround() {
        sendCommand("SURROUND_MODE");
    }

    private void sendCommandOption() {
        sendCommand("options");
    }

    private void sendCommandArrowUp() {
        sendCommand("up");
    }

    private void sendCommandArrowRight() {
        sendCommand("right");
    }

    private void sendCommandArrowDown() {
        sendCommand("down");
    }

    private void sendCommandArrowLeft() {
        sendCommand("left");
    }

    private void sendCommandVolUp() {
        // Called from both a tap and each hold report on the volume-up key; every call sends one
        // volume_up.
        sendCommand("volume_up");
    }

    private void sendCommandCHPlus() {
        sendCommand("channel_plus");
    }

    private void sendCommandVolDown() {
        sendCommand("volume_down");
    }

    private void sendCommandCHMinus() {
        sendCommand("channel_minus");
    }

    private void sendCommandOK() {
        sendCommand("ok");
    }

    private void sendCommandPrevious() {
        sendCommand("previous");
    }

    private void sendCommand10Minute() {
        // The 10-minute button sends replay; the command string, not the method name, is what
        // reaches the device.
        sendCommand("replay");
    }

    private void sendCommandBackward() {
        sendCommand("reverse");
        HarmanLog.e(TAG, "不确定的命令sendCommandBackward");
    }

    private void sendCommandPause() {
        sendCommand("pause");
    }

    private void sendCommandPlay() {
        sendCommand("play");
    }

    private void sendCommandNext() {
        sendCommand("next");
    }

    private void sendCommandStop() {
        sendCommand("stop");
    }

    private void sendCommandForward() {
        sendCommand("forword");
    }

    private void sendCommandRepeat() {
        // A tap sends repeat; a long press on the same button sends repeat_ab instead, as wired in
        // initListener.
        sendCommand("repeat");
    }

    private void sendCommandProgram() {
        sendCommand("program");
    }

    private void sendCommandBookmark() {
        sendCommand("bookmark_mode");
    }

    private void sendCommandThumbnail() {
        // A tap sends thumbnail; a long press on the same button sends quick_recall.
        sendCommand("thumbnail");
    }

    private void sendCommandZoom() {
        // Like the other helpers, this one forwards straight to sendCommand with no local check.
        sendCommand("zoom");
    }



}
