/*
 * Builds the playback control panel for a connected device from one layout: a large image, a title
 * line, an artist-album line, a bottom volume seekbar, and back and share buttons. Each
 * constructor runs init, initView, initParam and initListener in that order, because the views
 * must be looked up before they are filled and wired. Clicks and seekbar events come back through
 * onClick and the VolumeSeekbarChangListener callbacks. They are turned into text commands sent
 * through the DeviceWifiManager singleton cached by init. Track metadata is kept in a static
 * field, so a panel built later shows the last MusicData passed to setMetaData by any panel.
 */
package com.quavorio.hkremote.device.control.bds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.view.VolumeSeekbar;
import com.quavorio.hkremote.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

@SuppressLint("NewApi")
public class DevicePlayView implements View.OnClickListener, VolumeSeekbarChangListener {

    private ImageView mBigImageView;
    private ImageButton mBigShareImageButton;
    public ImageButton mBackImageButton;
    public TextView mNameTextView;
    public TextView mContentTextView;

    public VolumeSeekbar mBottomVolumeSeekbar;

    private ImageButton mNameShareImageButton;

    private View mView;
    private Context mContext;

    /**
     * Current volume: the constructor's value at first, then each seekbar progress, then the saved
     * value restored on unmute; sendCommandVolume sends this field.
     */
    public int mVolumeVal;
    /**
     * Static, so one value is shared by every DevicePlayView; setMetaData writes it, including
     * null, and initListener reads it when a new panel is built.
     */
    private static MusicData musicData;
    private DeviceWifiManager mDeviceWifiManager;
    /**
     * Set only through setIsVisible. initParam hands it to the seekbar during construction, when
     * it is still false because setIsVisible can only run on a finished object.
     */
    public boolean isMute = false;
    /**
     * These three flags are read only by updateUI; isShowBack starts true, the two share flags
     * start false.
     */
    private boolean isShowBigShare = false;
    private boolean isShowNameShare = false;
    private boolean isShowBack = true;
    /**
     * Volume saved when the mute icon mutes and restored when it unmutes; it is 0 until the first
     * mute.
     */
    private int mLastValume;

    /**
     * Uses a drawable resource id for the big image; otherwise it takes the same steps as the
     * Bitmap constructor.
     */
    public DevicePlayView(Context context, int id, String name, String content, int volume) {
        mContext = context;
        // Inflated with no parent, so the caller must attach getView() to a container itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.bds_device_play_control_item, null);
        init();
        initView();
        initParam(id, name, content, volume);
        initListener();
    }

    public DevicePlayView(Context context, Bitmap bitmap, String name, String content, int volume) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.bds_device_play_control_item, null);
        init();
        initView();
        initParam(bitmap, name, content, volume);
        initListener();
    }

    public View getView() {
        return mView;
    }


    /**
     * Stores the mute flag and the three visibility choices, then applies the visibility ones at
     * once through updateUI; the mute flag is not passed on to the seekbar here.
     */
    public void setIsVisible(boolean istutch, boolean isShowBigShare, boolean isShowNameShare, boolean isShowBack) {
        this.isMute = istutch;
        this.isShowBack = isShowBack;
        this.isShowBigShare = isShowBigShare;
        this.isShowNameShare = isShowNameShare;
        updateUI();
    }

    /**
     * Must run before any command is sent, since both sendCommand overloads use the cached manager
     * without a null check.
     */
    public void init() {
        mDeviceWifiManager = DeviceWifiManager.getInstance(mContext);
    }

    //update command
    private void sendCommand(String command) {
        mDeviceWifiManager.sendCommand(command);
    }

    /**
     * Used for commands that carry a value, such as the volume level.
     */
    private void sendCommand(String command, String value) {
        mDeviceWifiManager.sendCommand(command, value);
    }

    private void initView() {
        mBackImageButton = (ImageButton) mView.findViewById(R.id.ib_bds_source_control_back);
        mBigImageView = (ImageView) mView.findViewById(R.id.iv_bds_source_big_img);
        mNameTextView = (TextView) mView.findViewById(R.id.text_bds_source_conter_name);
        mContentTextView = (TextView) mView.findViewById(R.id.text_bds_source_conter_content);
        mBottomVolumeSeekbar = (VolumeSeekbar) mView.findViewById(R.id.volume_seekbar_bds_device_play_bottom);
        mBigShareImageButton = (ImageButton) mView.findViewById(R.id.ib_bds_source_big_share);
        mNameShareImageButton = (ImageButton) mView.findViewById(R.id.ib_bds_source_name_share);
    }

    /**
     * Null is accepted: the text views keep their current text, but the static field is still
     * cleared, so panels built afterwards show empty text.
     */
    public void setMetaData(MusicData musicData) {
        if (musicData != null) {
            mNameTextView.setText(musicData.title);
            // Example: artist A and album B give the line A-B; a null artist or album appears as
            // the text null through string concatenation.
            mContentTextView.setText(musicData.artist + "-" + musicData.album);
        }
        DevicePlayView.musicData = musicData;
    }

    public void setDisconnectInvisible(){
        HarmanLog.i("dev_a", "setDisconnectGone");
        // INVISIBLE hides the back button but keeps its space in the layout, unlike GONE.
        mBackImageButton.setVisibility(View.INVISIBLE);

    }

    private void initParam(Bitmap bitmap, String name, String content, int volume) {
        mVolumeVal = volume;
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        // The bitmap is set as the view's background rather than its image, so it is stretched to
        // the view bounds.
        mBigImageView.setBackgroundDrawable(bd);
        mNameTextView.setText(name);
        mContentTextView.setText(content);
        // The seekbar gets a maximum of 100, the constructor's volume, the mute flag (still false
        // here) and the off and on mute icons.
        mBottomVolumeSeekbar.setVolumeMax(100);
        mBottomVolumeSeekbar.setVolumeVal(mVolumeVal);
        mBottomVolumeSeekbar.setISMute(isMute);
        mBottomVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
    }

    private void initParam(int id, String name, String content, int volume) {
        mVolumeVal = volume;
        // Same setup as the Bitmap overload, with the image taken from a drawable resource.
        mBigImageView.setBackgroundResource(id);
        mNameTextView.setText(name);
        mContentTextView.setText(content);
        mBottomVolumeSeekbar.setVolumeMax(100);
        mBottomVolumeSeekbar.setVolumeVal(mVolumeVal);
        mBottomVolumeSeekbar.setISMute(isMute);
        mBottomVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
    }

    /**
     * Runs last in the constructor. Its text assignments replace the name and content passed to
     * the constructor, with the static metadata if any panel has set it and with empty strings
     * otherwise.
     */
    private void initListener() {
        mBackImageButton.setOnClickListener(this);
        mBigImageView.setOnClickListener(this);
        mBigShareImageButton.setOnClickListener(this);
        mNameShareImageButton.setOnClickListener(this);

        mBottomVolumeSeekbar.setListener(this);
        if (musicData != null) {
            mNameTextView.setText(musicData.title);
            mContentTextView.setText(musicData.artist + "-" + musicData.album);
        } else {
            mNameTextView.setText("");
            mContentTextView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button sends a command here, which is disconnect.
        switch (v.getId()) {
            case R.id.iv_bds_source_big_img:
                break;
            case R.id.ib_bds_source_big_share:
                bigShare();
                break;
            case R.id.ib_bds_source_control_back:
                sendCommandBack();
                break;
            case R.id.ib_bds_source_name_share:
                nameShare();
                break;

            default:
                break;
        }
    }

    /**
     * 根据数据状态，显示UI
     */
    private void updateUI() {

        if (isShowBigShare) {
            mBigShareImageButton.setVisibility(View.VISIBLE);
        } else {
            mBigShareImageButton.setVisibility(View.GONE);
        }

        // The name share button and the name text are mutually exclusive: whichever is shown, the
        // other is GONE.
        if (isShowNameShare) {
            mNameShareImageButton.setVisibility(View.VISIBLE);
            mNameTextView.setVisibility(View.GONE);
        } else {
            mNameShareImageButton.setVisibility(View.GONE);
            mNameTextView.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE, so hiding the back button does not shift the neighbouring
        // views.
        if (isShowBack) {
            mBackImageButton.setVisibility(View.VISIBLE);
        } else {
            mBackImageButton.setVisibility(View.INVISIBLE);
        }

    }

    private void bigShare() {

    }

    private void nameShare() {

    }

    private void sendCommandBack() {
        sendCommand("disconnect");
    }

    private void sendCommandMuteON(){
        sendCommand("mute_on");
    }

    private void sendCommandVolume(){
        // Sends the volume as a decimal string; for example, mVolumeVal 35 gives SET_SYSTEM_VOLUME
        // with value "35".
        sendCommand("SET_SYSTEM_VOLUME", mVolumeVal + "");
    }

    @Override
    public void onProgressChang(int viewID, int mProgressVal) {
        // The id check ignores events from any other seekbar; each accepted progress change sends
        // one volume command.
        if (viewID == R.id.volume_seekbar_bds_device_play_bottom){
            mVolumeVal = mProgressVal;

            sendCommandVolume();
        }
    }

    @Override
    public void onVolumeClick(int viewId) {
        if (viewId == R.id.volume_seekbar_bds_device_play_bottom){
            // Branches on the mute state the seekbar reports. When muted, it saves the current
            // volume, shows 0 and sends mute_on. Otherwise it restores the saved volume and sends
            // it. Example: at volume 40, mute then unmute sends mute_on and then SET_SYSTEM_VOLUME
            // with "40".
            if (mBottomVolumeSeekbar.getIsMute()) {
                mLastValume = mVolumeVal;
                mBottomVolumeSeekbar.setVolumeVal(0);
                sendCommandMuteON();
            }else{
                mVolumeVal = mLastValume;
                mBottomVolumeSeekbar.setVolumeVal(mVolumeVal);
                sendCommandVolume();
            }
        }


    }
}
