/*
 * Builds a remote-control screen of thirty buttons and turns each press into a one-word command
 * string sent over the device Wi-Fi link. onCreateView inflates the layout, then initView,
 * initParam and initListener run in that order. Taps reach onClick, and holds on the six
 * LongPressButtonView buttons reach mLongHoldButtonListener. Both map a view id to a sendCommandX
 * method that passes a fixed string to sendCommand. Every send uses the context saved in onAttach,
 * so the fragment must be attached before any button can fire.
 */
package com.quavorio.hkremote.pad.device.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds3.ui.listener.LongHoldButtonListener;
import com.quavorio.hkremote.device.control.bds3.ui.view.LongPressButtonView;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class HomePadRemoteControlFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Set only in onAttach. sendCommand passes it to DeviceWifiManager.getInstance on every call.
     */
    private Context mContext;
    /**
     * Root of the inflated layout. All findViewById lookups in initView run against it, so it must
     * be assigned before initView runs.
     */
    private View mView;
    private static final String TAG = HomePadRemoteControlFragment.class
            .getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        // The attaching activity becomes the context for every command sent from this fragment.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating here instead of in initView means mView exists before any lookup, and the same
        // view is returned to the framework.
        mView = inflater.inflate(
                R.layout.pad_bds_device_remote_control_fragment, null);
        // Order matters: initListener dereferences every button field, so calling it before
        // initView would throw a NullPointerException on the first setOnClickListener.
        initView();
        initParam();
        initListener();
        return mView;
    }

    /**
     * These six fields use LongPressButtonView so they can take a long-hold listener. Their layout
     * ids must inflate to that class, or the casts in initView throw ClassCastException.
     */
    private LongPressButtonView mArrowUpImageButton;
    private LongPressButtonView mArrowDownImageButton;
    private LongPressButtonView mArrowLeftImageButton;
    private LongPressButtonView mArrowRightImageButton;
    private LongPressButtonView mVolUpImageButton;
    private ImageButton mCHPlusImageButton;
    private LongPressButtonView mVolDownImageButton;
    private ImageButton mCHMinusImageButton;
    private ImageButton mOKImageButton;
    private ImageButton mHomeImageButton;
    private ImageButton mPopupImageButton;
    private ImageButton mBackImageButton;
    private ImageButton mSeekImageButton;
    private ImageButton mTopmenuImageButton;
    private ImageButton mKeyboardImageButton;
    private ImageButton mSurroundImageButton;
    private ImageButton mOptionImageButton;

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
     * Looks up all thirty buttons by id and casts each one to its field type. A missing id leaves
     * the field null, and initListener then fails on it. At the end, the long-hold listener is
     * wired onto the six press-and-hold buttons only.
     */
    private void initView() {
        mHomeImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_home);
        mPopupImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_popup);
        mBackImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_back);
        mSeekImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_seek);

        mTopmenuImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_topmenu);
        mKeyboardImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_keyboard);
        mSurroundImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_surround);
        mOptionImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_option);
        mArrowUpImageButton = (LongPressButtonView) mView
                .findViewById(R.id.ib_remote_arrow_up);
        mArrowDownImageButton = (LongPressButtonView) mView
                .findViewById(R.id.ib_remote_arrow_down);
        mArrowLeftImageButton = (LongPressButtonView) mView
                .findViewById(R.id.ib_remote_arrow_left);
        mArrowRightImageButton = (LongPressButtonView) mView
                .findViewById(R.id.ib_remote_arrow_right);
        mVolUpImageButton = (LongPressButtonView) mView
                .findViewById(R.id.ib_remote_vol_up);
        mVolDownImageButton = (LongPressButtonView) mView
                .findViewById(R.id.ib_remote_vol_down);
        mCHPlusImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_ch_plus);
        mCHMinusImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_ch_minus);
        mOKImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_ok);

        mPreviousImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_previous);
        mMinuteImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_10minute);
        mBackwardImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_backward);
        mPauseImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_pause);
        mPlayImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_play);
        mNextImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_next);
        mStopImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_stop);
        mForwardImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_forward);
        mRepeatImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_repeat);
        mProgramImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_program);
        mBookmarkImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_bookmark);
        mThumbnailImageButton = (ImageButton) mView
                .findViewById(R.id.ib_remote_thumbnail);
        mZoomImageButton = (ImageButton) mView.findViewById(R.id.ib_remote_zoom);

        // mLongHoldButtonListener is a field initializer, so it is already assigned when the
        // fragment is constructed and is never null here. The channel buttons are plain
        // ImageButtons and get no hold behaviour.
        mVolDownImageButton
                .setLongHoldListener(mLongHoldButtonListener);
        mVolUpImageButton.setLongHoldListener(mLongHoldButtonListener);
        mArrowUpImageButton.setLongHoldListener(mLongHoldButtonListener);
        mArrowDownImageButton.setLongHoldListener(mLongHoldButtonListener);
        mArrowLeftImageButton.setLongHoldListener(mLongHoldButtonListener);
        mArrowRightImageButton.setLongHoldListener(mLongHoldButtonListener);
    }

    private void initParam() {

    }

    /**
     * The fragment itself is the single click listener for all thirty buttons, and onClick tells
     * them apart by view id. The six long-press buttons are registered here as well, so a short
     * tap sends one command through onClick.
     */
    private void initListener() {
        mHomeImageButton.setOnClickListener(this);
        mPopupImageButton.setOnClickListener(this);
        mBackImageButton.setOnClickListener(this);
        mSeekImageButton.setOnClickListener(this);
        mTopmenuImageButton.setOnClickListener(this);
        mKeyboardImageButton.setOnClickListener(this);
        mSurroundImageButton.setOnClickListener(this);
        mOptionImageButton.setOnClickListener(this);
        mOKImageButton.setOnClickListener(this);

        // These six buttons have both listeners. A tap goes through onClick, and a hold goes
        // through mLongHoldButtonListener, which can send the same command again.
        mArrowUpImageButton.setOnClickListener(this);
        mArrowDownImageButton.setOnClickListener(this);
        mArrowRightImageButton.setOnClickListener(this);
        mArrowLeftImageButton.setOnClickListener(this);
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

    }

    /**
     * Maps the clicked view's id to its command sender. For example, tapping ib_remote_vol_up
     * calls sendCommandVolUp, which sends "volume_up". A view id with no case falls to default and
     * sends nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.ib_remote_arrow_down:
                sendCommandArrowDown();
                break;
            case R.id.ib_remote_arrow_left:
                sendCommandArrowLeft();
                break;
            case R.id.ib_remote_arrow_right:
                sendCommandArrowRight();
                break;
            case R.id.ib_remote_ok:
                sendCommandOK();
                break;
            case R.id.ib_remote_vol_up:
                sendCommandVolUp();
                break;
            case R.id.ib_remote_ch_plus:
                sendCommandCHPlus();
                break;
            case R.id.ib_remote_vol_down:
                sendCommandVolDown();
                break;
            case R.id.ib_remote_ch_minus:
                sendCommandCHMinus();
                break;
            case R.id.ib_remote_previous:
                sendCommandPrevious();
                break;
            // The 10-minute button sends "replay" and not a name built from its id.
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
     * Every command path ends here. The manager is looked up on each call with mContext rather
     * than cached, and the string is passed through unchanged.
     */
    private void sendCommand(String command) {
        DeviceWifiManager.getInstance(mContext).sendCommand(command);
    }

    private void sendCommandHome() {
        sendCommand("home");
    }

    private void sendCommandPopup() {
        sendCommand("popup");
    }

    private void sendCommandBack() {
        sendCommand("back");
    }

    /**
     * Logs at error level first, then sends the upper-case "SEEK". Unlike the other commands, this
     * one is not lower case.
     */
    private void sendCommandSeek() {
        HarmanLog.e(TAG, "无命令sendCommandSeek");
        sendCommand("SEEK");
    }

    private void sendCommandTopmenu() {
        sendCommand("top_mune");
    }

    private void sendCommandKeyboard() {
        sendCommand("keyboard");
    }

    /**
     * The send happens before the error-level log entry, so the log is written after the command
     * has been handed off.
     */
    private void sendCommandSurround() {
        sendCommand("surround");
        HarmanLog.e(TAG, "不确定的命令sendCommandSurround");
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

    /**
     * Logs first, then sends "replay". See the matching case in onClick.
     */
    private void sendCommand10Minute() {
        HarmanLog.e(TAG, "不确定的命令sendCommand10Minute");
        sendCommand("replay");
    }

    /**
     * The backward button sends "reverse", then writes an error-level log.
     */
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
        HarmanLog.e(TAG, "不确定的命令sendCommandNext");
    }

    private void sendCommandStop() {
        sendCommand("stop");
    }

    private void sendCommandForward() {
        // The string sent is exactly "forword". The receiving side matches on this literal text.
        sendCommand("forword");
        HarmanLog.e(TAG, "不确定的命令sendCommandForward");
    }

    private void sendCommandRepeat() {
        sendCommand("repeat");
        HarmanLog.e(TAG, "不确定的命令sendCommandRepeat");
    }

    private void sendCommandProgram() {
        sendCommand("program");
    }

    private void sendCommandBookmark() {
        // The string sent is exactly "bookmard", followed by an error-level log.
        sendCommand("bookmard");
        HarmanLog.e(TAG, "不确定的命令sendCommandBookmark");
    }

    private void sendCommandThumbnail() {
        sendCommand("thumbnail");
    }

    private void sendCommandZoom() {
        sendCommand("zoom");
    }

    /**
     * Receives the int reported by a held LongPressButtonView and compares it against the same
     * layout ids that onClick uses. It only works if the view reports its resource id as the
     * action. Any other value falls to default and sends nothing.
     */
    private LongHoldButtonListener mLongHoldButtonListener = new LongHoldButtonListener() {
        @Override
        public void onLongHold(int action) {
            // For example, holding ib_remote_arrow_left logs a debug line and then sends "left".
            // The two volume cases send without logging.
            switch (action) {
                case R.id.ib_remote_vol_up:
                    sendCommandVolUp();
                    break;
                case R.id.ib_remote_vol_down:
                    sendCommandVolDown();
                    break;
                case R.id.ib_remote_arrow_up:
                    HarmanLog.d("sky", "onLongHold.sendCommandArrowUp()");
                    sendCommandArrowUp();
                    break;
                case R.id.ib_remote_arrow_left:
                    HarmanLog.d("sky", "onLongHold.sendCommandArrowLeft()");
                    sendCommandArrowLeft();
                    break;
                case R.id.ib_remote_arrow_right:
                    HarmanLog.d("sky", "onLongHold.sendCommandArrowRight()");
                    sendCommandArrowRight();
                    break;
                case R.id.ib_remote_arrow_down:
                    HarmanLog.d("sky", "onLongHold.sendCommandArrowDown()");
                    sendCommandArrowDown();
                    break;
                default:
                    break;
            }
        }
    };
}
