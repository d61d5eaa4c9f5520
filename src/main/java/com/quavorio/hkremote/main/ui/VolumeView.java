/*
 * Shows a volume seekbar that keeps the phone's music stream, a selected network renderer and
 * other listeners in step. The constructor reads the current music stream level, scales it onto
 * the seekbar's 0..100 range and, when the renderer conditions hold, registers the view for
 * renderer volume events. Seekbar drags and mute-button clicks flow through onProgressChang and
 * onVolumeClick. These update the static level fields, broadcast the new value, set the stream
 * volume and, on API levels below 21, push volume and mute state to the renderer. A receiver
 * registered while the view is attached pulls outside stream changes back into the seekbar, and
 * the renderer callbacks only log.
 */
package com.quavorio.hkremote.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.dmc.NflcUtil;
import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.device.control.view.VolumeSeekbar;
import com.quavorio.hkremote.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.hkremote.main.WelcomeActivity;

public class VolumeView extends LinearLayout implements VolumeSeekbarChangListener, nflcDmcRendererVolumeEventReceiver {
    private Context mContext = null;

    private VolumeSeekbar mVolumeSeekbar = null;

    private AudioManager mAudioManager = null;

    private static boolean isFirstLoad = true;

    private boolean isMute = false;//是否静音

    /**
     * Stream steps per seekbar unit: stream maximum divided by 100, set once in init and used in
     * both directions of the conversion.
     */
    private double rate = 0;
    /**
     * Current level on the 0..100 scale; static, so it is shared by every VolumeView and readable
     * from other classes, and 48 holds only until the first instance's init overwrites it.
     */
    public static int mVolumeValue = 48;
    /**
     * Last level above zero, kept so an unmute click can restore it; static like mVolumeValue and
     * starts at 0.
     */
    public static int temp = 0;
    private MusicData mMusicData = null;
    /**
     * Renderer that receives volume and mute updates; when null, every renderer step in this class
     * is skipped.
     */
    private nflcDevice mDevice;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attr) {
        super(context, attr);
        this.mContext = context;
        init();
    }

    /**
     * 初始化VolumeView
     */
    private void init() {
        // If the service is not available or the call throws, mMusicData stays null for this
        // instance, since it is only set here, and all renderer steps are skipped.
        IMusicService mMusicService = ServiceUtil.getInstance(mContext).getService();
        if (null != mMusicService) {
            try {
                mMusicData = mMusicService.getMusicData();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Must run before the seekbar calls below, because it creates mVolumeSeekbar.
        initView();
        mVolumeSeekbar.setVolumeMax(100);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Maps the music stream's volume range onto the 0..100 seekbar range
        rate = (double) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
        // Example: with a stream maximum of 15, rate is 0.15, and a stream volume of 7 gives 7 /
        // 0.15 = 46.67, rounded to 47.
        mVolumeValue = (int) (Math.round(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / rate));
        mVolumeSeekbar.setVolumeVal(mVolumeValue);
        isMute = mVolumeValue <= 0;
        mVolumeSeekbar.setISMute(isMute);

        mDevice = NflcUtil.getSelectedDmrDevice();
        // Renderer steps need all four: a selected device, DMR mode on in AppConfig, loaded music
        // data and isDms equal to 1; the same test guards each renderer call in this class.
        if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
            mDevice.volumeEventReceiver = this;
            HarmanLog.e("DmrInit", "mDevice.setVolume(mVolumeValue)  " + mVolumeValue + ",name=" + mDevice.deviceName());
            // Both branches send the same mute state, so only a name containing both checked
            // substrings skips it; either call runs only below API level 21.
            if (!mDevice.deviceName().toLowerCase().contains("hk onyx")) {
                if (Build.VERSION.SDK_INT < 21) {
                    mDevice.setMuteState(mVolumeValue > 0 ? false : true);
                }
            } else if (!mDevice.deviceName().toLowerCase().contains("hk aura")) {
                if (Build.VERSION.SDK_INT < 21) {
                    mDevice.setMuteState(mVolumeValue > 0 ? false : true);
                }
            }
            mVolumeSeekbar.setVolumeVal(mVolumeValue);
        }

    }

    /**
     * 初始化视图
     */
    private void initView() {
        View mView = null;
        if (WelcomeActivity.sIsScreenLarge) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_volume, null);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.bds_volume, null);
        }
        mVolumeSeekbar = (VolumeSeekbar) mView.findViewById(R.id.volume_seekbar);
        // Registering this view as listener is what delivers the seekbar's onProgressChang and
        // onVolumeClick calls here.
        mVolumeSeekbar.setListener(this);
        mVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
        // Inflated with a null parent, so the layout's root is added with this LinearLayout's
        // default layout params.
        addView(mView);

    }

    @Override
    public void onProgressChang(int max, int currentValue) {
        // The level is stored and broadcast first; a drag to 0 counts as mute, while any level
        // above 0 unmutes and becomes the restore point in temp.
        mVolumeValue = currentValue;
        sendVolumeBroadcast(currentValue);
        if (mVolumeValue > 0) {
            isMute = false;
            temp = mVolumeValue;
        } else {
            isMute = true;
        }
        // Converts back to stream steps: with rate 0.15, level 47 gives round(7.05) = 7. Flag 0
        // sets the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.round(currentValue * rate), 0);
        mVolumeSeekbar.setVolumeVal(mVolumeValue);
        mVolumeSeekbar.setISMute(isMute);
        if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
            if (Build.VERSION.SDK_INT < 21) {
                // The renderer gets the 0..100 seekbar level itself, not the scaled stream steps.
                mDevice.setVolume(mVolumeValue);
            }
            if (!mDevice.deviceName().toLowerCase().contains("hk onyx")) {
                if (Build.VERSION.SDK_INT < 21) {
                    mDevice.setMuteState(isMute);
                }
            } else if (!mDevice.deviceName().toLowerCase().contains("hk aura")) {
                if (Build.VERSION.SDK_INT < 21) {
                    mDevice.setMuteState(isMute);
                }
            }
        }

    }

    @Override
    public void onVolumeClick(int index) {
        // Toggles from the stored flag, not from the seekbar, so the click reverses whatever the
        // last drag or click left in isMute.
        isMute = !isMute;
        if (isMute) {
            // Saves the level to restore: muting at 47 stores 47 in temp and sends 0 to the
            // broadcast, the stream, the seekbar and the renderer.
            temp = mVolumeValue;
            mVolumeValue = 0;
            sendVolumeBroadcast(0);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            mVolumeSeekbar.setVolumeVal(0);
            if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
                if (Build.VERSION.SDK_INT < 21) {
                    mDevice.setVolume(0);
                }
                if (!mDevice.deviceName().toLowerCase().contains("hk onyx")) {
                    if (Build.VERSION.SDK_INT < 21) {
                        mDevice.setMuteState(isMute);
                    }
                } else if (!mDevice.deviceName().toLowerCase().contains("hk aura")) {
                    if (Build.VERSION.SDK_INT < 21) {
                        mDevice.setMuteState(isMute);
                    }
                }
            }
        } else {
            // Restores the saved level. If no level above zero was saved, temp is 0 and the view
            // stays muted.
            mVolumeValue = temp;
            isMute = mVolumeValue <= 0;
            mVolumeSeekbar.setISMute(isMute);
            sendVolumeBroadcast(mVolumeValue);
            // Unmuting from a saved 47 with rate 0.15 sets the stream back to round(7.05) = 7
            // steps.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.round(mVolumeValue * rate), 0);
            mVolumeSeekbar.setVolumeVal(mVolumeValue);
            if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
                if (Build.VERSION.SDK_INT < 21) {
                    mDevice.setVolume(mVolumeValue);
                }
                if (!mDevice.deviceName().toLowerCase().contains("hk onyx")) {
                    if (Build.VERSION.SDK_INT < 21) {
                        mDevice.setMuteState(isMute);
                    }
                } else if (!mDevice.deviceName().toLowerCase().contains("hk aura")) {
                    if (Build.VERSION.SDK_INT < 21) {
                        mDevice.setMuteState(isMute);
                    }
                }
            }
        }
    }

    private void sendVolumeBroadcast(int currentValue) {
        // Uses an action with a _SYNC suffix, which differs from the action mVolumeReceiver
        // listens for, so this view does not receive its own broadcast through that receiver.
        Intent i = new Intent("android.media.VOLUME_CHANGED_ACTION_SYNC");
        i.putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE_SYNC", currentValue);
        HarmanLog.i("VolumeSync", "android.media.EXTRA_VOLUME_STREAM_VALUE_SYNC=" + currentValue);
        mContext.sendBroadcast(i);
    }

    /**
     * Created on the thread that builds the view, so handleMessage runs on that thread's looper;
     * messages 52 and 53 both open the same dialog, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 52:
                case 53:
                    ErrorUtil.showHeartStopDialog(mContext, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Lets other code send those message codes so the dialog is shown on this view's thread.
     */
    public Handler getUIHandler() {
        return mHandler;
    }

    /**
     * This and each renderer callback below only log under one tag; none touches the seekbar, the
     * stored level or the mute flag.
     */
    @Override
    public void rendererGetDBVolumeError(int errorCode, String errorString) {
        HarmanLog.d("RendererVolume", "rendererGetDBVolumeError    " + errorCode + "  " + errorString);
    }

    @Override
    public void rendererGetDBVolumeEvent(int vol) {
        HarmanLog.d("RendererVolume", "rendererGetDBVolumeEvent    " + vol + "  ");
    }

    @Override
    public void rendererGetDBVolumeRangeError(int errorCode, String errorString) {
        HarmanLog.d("RendererVolume", "rendererGetDBVolumeRangeError    " + errorCode + "  " + errorString);
    }

    @Override
    public void rendererGetDBVolumeRangeEvent(int min, int max) {
        HarmanLog.d("RendererVolume", "rendererGetDBVolumeRangeEvent    " + min + "  " + max);
    }

    @Override
    public void rendererGetMuteStateError(int errorCode, String errorString) {
        HarmanLog.d("RendererVolume", "rendererGetMuteStateError    " + errorCode + "  " + errorString);
    }

    @Override
    public void rendererGetMuteStateEvent(boolean muteState) {
        HarmanLog.d("RendererVolume", "rendererGetMuteStateEvent    " + muteState + "  ");
    }

    @Override
    public void rendererGetVolumeError(int errorCode, String errorString) {
        HarmanLog.d("RendererVolume", "rendererGetVolumeError    " + errorCode + "  " + errorString);
    }

    @Override
    public void rendererGetVolumeEvent(int vol) {
        HarmanLog.d("RendererVolume", "rendererGetVolumeEvent    " + vol + "  ");
    }

    @Override
    public void rendererSetDBVolumeError(int errorCode, String errorString) {
        HarmanLog.d("RendererVolume", "rendererSetDBVolumeError    " + errorCode + "  " + errorString);
    }

    @Override
    public void rendererSetDBVolumeEvent() {
        HarmanLog.d("RendererVolume", "rendererSetDBVolumeEvent    ");
    }

    @Override
    public void rendererSetMuteStateError(int errorCode, String errorString) {
        HarmanLog.d("RendererVolume", "rendererSetMuteStateError    " + errorCode + "  " + errorString);
    }

    @Override
    public void rendererSetMuteStateEvent() {
        HarmanLog.d("RendererVolume", "rendererSetMuteStateEvent    ");
    }

    @Override
    public void rendererSetVolumeError(int errorCode, String errorString) {
        HarmanLog.d("RendererVolume", "rendererSetVolumeError    " + errorCode + "  " + errorString);
    }

    @Override
    public void rendererSetVolumeEvent() {
        HarmanLog.d("RendererVolume", "rendererSetVolumeEvent    ");
    }

    /**
     * The intent extra is only logged; the level is re-read from AudioManager and divided by rate,
     * so the seekbar follows the stream even when the extra is absent.
     */
    private BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HarmanLog.i("VolumeSync", "android.media.EXTRA_VOLUME_STREAM_VALUE=" + intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", mVolumeValue));
            mVolumeValue = (int) (Math.round(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / rate));
            mVolumeSeekbar.setVolumeVal(mVolumeValue);
            // Re-fetches the selected renderer on each change and replaces mDevice, so later
            // clicks and the detach step work with whichever device is current.
            mDevice = NflcUtil.getSelectedDmrDevice();
            if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
                // A setVolume that throws is logged, and the mute-state update below still runs.
                try {
                    if (Build.VERSION.SDK_INT < 21) {
                        mDevice.setVolume(mVolumeValue);
                    }
                } catch (Exception e) {
                    Log.i("device", String.valueOf(e.getMessage()));
                }
                if (!mDevice.deviceName().toLowerCase().contains("hk onyx")) {
                    if (Build.VERSION.SDK_INT < 21) {
                        mDevice.setMuteState(mVolumeValue > 0 ? false : true);
                    }
                } else if (!mDevice.deviceName().toLowerCase().contains("hk aura")) {
                    if (Build.VERSION.SDK_INT < 21) {
                        mDevice.setMuteState(mVolumeValue > 0 ? false : true);
                    }
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter mIntentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        // Paired with the unregister in onDetachedFromWindow; registering once per attach matters
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        mContext.registerReceiver(mVolumeReceiver, mIntentFilter);
        if (null != mDevice && AppConfig.IS_DMR && null != mMusicData && mMusicData.isDms == 1) {
            // Takes back the renderer's event callback, which another view may have claimed or a
            // detach may have cleared.
            mDevice.volumeEventReceiver = this;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.unregisterReceiver(mVolumeReceiver);
        // Clears the callback only if this view still owns it, so a view that registered itself
        // later keeps its events.
        if (null != mDevice && mDevice.volumeEventReceiver == this) {
            mDevice.volumeEventReceiver = null;
        }
    }
}
