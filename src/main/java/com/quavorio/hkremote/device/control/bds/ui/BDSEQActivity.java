/*
 * Builds the equalizer panel for a BDS device as a View inflated for a host Activity. The panel
 * shows system volume with mute, bass, treble and surround mode. On construction it takes over the
 * DeviceWifiManager's UI handler so that device replies reach its own Handler, and it hands them
 * back to the previous handler when the view leaves its window. Replies pass through
 * handleCommandState into the shared StatusHandlerBds.newStatus and then into upDateUI. Seekbar
 * and button actions update that same shared status and send commands through the manager, with
 * bass and treble kept locally ten below the level exchanged with the device.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.model.BdsQueryStatusBean;
import com.quavorio.hkremote.device.control.view.BassVolumeSeekbar;
import com.quavorio.hkremote.device.control.view.VolumeSeekbar;
import com.quavorio.hkremote.device.control.view.listener.VolumeSeekbarChangListener;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class BDSEQActivity implements View.OnClickListener,VolumeSeekbarChangListener {
	
	private static final String TAG = "BDSEQActivity";
	

	/**
	 * Volume held while muted, so that unmuting can restore it; upDateUI resets it to the latest
	 * reported volume.
	 */
	private int mLastValume; 
	/*声音大小*/
	private int muteVal;
	/*低音*/
	private int bassVal;
	/*高音*/
	private int trebleVal;
	/*是否静音，高音，低音*/
	private boolean isMute = false, isBass = false, isTreble = false;
	/*水平控制栏*/
	private BassVolumeSeekbar mTrebleVolumeSeekbar, mBassVolumeSeekbar;
	/*音量控制栏*/
	private VolumeSeekbar mMuteVolumeSeekbar;
	/*电源按钮*/
	private ImageView mPowerImageView;
	/**铃声图标，声音模式选择按钮*/
	private ImageView mRingImageView, mSurroundSelectView;
	/**铃声名称，声音模式选择名称*/
	private TextView mRingTextView, mSurroundTextView;
	/**
	 * Surround mode name from the last report; it is only displayed and never sent back.
	 */
	private String mSurround = "";
	
	/*申明页面*/
	private View mView ;
	/*页面上下文*/
	private Activity mContext;
	/*wifi连接管理器*/
	private DeviceWifiManager mDeviceManager;
	/*弹出前接收回复的页面处理器，关闭时交还*/
	private Handler mOwnerHandler;

	/**
	 * init must run first so the previous UI handler is captured before mHandler replaces it, and
	 * the views must be found before initParam, initListener and upDateUI touch them. A null
	 * newStatus leaves the bars at their defaults until a reply arrives.
	 */
	public BDSEQActivity(Activity context,BdsQueryStatusBean newStatus) {
		mContext = context;
		if (WelcomeActivity.sIsScreenLarge) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.pad_bds_eq_main, null);
		} else {
			mView = LayoutInflater.from(mContext).inflate(R.layout.bds_eq_main, null);
		}
		init();
		initView();
		initParam();
		initListener();
		// When the popup closes, the replies go back to the screen below it, unless another screen
		// has taken them since.
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (mDeviceManager.getUIHandler() == mHandler) {
					mDeviceManager.setUIHandler(mOwnerHandler);
				}
			}
		});
		if (newStatus != null) {
			upDateUI(newStatus);
		} 
		
	}
	
	/**数据解析，页面显示*/
	private void upDateUI(BdsQueryStatusBean newStatus) {
		// A mute state other than mute or unmute leaves isMute, muteVal and the volume bar as they
		// were. While muted, the bar shows 0 but muteVal still holds the device volume so that it
		// can be restored. Integer.parseInt throws NumberFormatException on any reported value
		// that is not an integer.
		if ("mute".equalsIgnoreCase(newStatus.getMute())) {
			isMute = true;
			muteVal = Integer.parseInt(newStatus.getValume());
			mMuteVolumeSeekbar.setVolumeVal(0);
		} else if ("unmute".equalsIgnoreCase(newStatus.getMute())) {
			isMute = false;
			muteVal = Integer.parseInt(newStatus.getValume());
			mMuteVolumeSeekbar.setVolumeVal(muteVal);
		}
		// Resyncs the restore value on each report, so a report of unmute with 35 makes a later
		// unmute click restore 35.
		mLastValume = muteVal;
		bassVal = Integer.parseInt(newStatus.getBass());

		trebleVal = Integer.parseInt(newStatus.getTreble());
		
		mSurround = newStatus.getSurround();
		mSurroundTextView.setText(mSurround);
		
		mTrebleVolumeSeekbar.setVolumeVal(trebleVal);
		mBassVolumeSeekbar.setVolumeVal(bassVal);
		mMuteVolumeSeekbar.setISMute(isMute);
	}
	
	/**获取页面*/
	public View getView() {
		return mView;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes are matched as raw numbers: 80 carries a CommandStatus reply, 51, 52
			// and 53 open an error dialog, and 83 finishes the host Activity.
			switch (msg.what) {
			case 80:
				CommandStatus status = (CommandStatus) msg.obj;
				handleCommandState(status);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(mContext, R.string.bds3_heart_stop_tip, 
						R.string.bds3_heart_stop_tip_content);
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(mContext, R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			case 83:
				mContext.finish();
				Log.i("-------------", "eqactivity");
				break;
			}
		};
	};
	
	/**检查是否设备状态发生改变，如果改变页面刷新，数据解析*/
	public void handleCommandState(CommandStatus status) {
        HarmanLog.e("smile", "EQActivity....handleCommandState...");
		if (status == null) {
			return;
		}
		String name = status.name;
		String zone = status.zone;
		String para = status.para;
		// Replies without a name or zone are dropped before StatusHandlerBds sees them, and the
		// panel is not redrawn.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone)) {
			return;
		}
		name = name.toLowerCase();

		if ("set_system_volume".equals(name)) {
			// para: surround||mute||system_volume
			if (TextUtils.isEmpty(para)) {
				return;
			}
			// Splits on the literal two-character separator, so "movie||unmute||35" gives surround
			// movie, mute unmute and volume 35. An empty para, or fewer than three parts, returns
			// without passing the reply on or redrawing.
			String[] valumeLevel = para.split("\\|\\|");
			if (valumeLevel == null || valumeLevel.length < 3) {
				return;
			}
			
			// Only fills the shared status when StatusHandlerBds already holds one; this panel
			// never creates it.
			if(StatusHandlerBds.newStatus != null) {
				StatusHandlerBds.newStatus.setSurround(valumeLevel[0]);
				StatusHandlerBds.newStatus.setMute(valumeLevel[1]);
				StatusHandlerBds.newStatus.setValume(valumeLevel[2]);
			}
			
		}
		if (name.equals("set_treble_level")) {
			if (TextUtils.isEmpty(para)) {
				return;
			}
			para = para.toLowerCase();
			if (StatusHandlerBds.newStatus != null) {
				// The device level is stored ten lower, so a reply of 14 is kept as 4, and
				// sendCommandTrebleBar adds the ten back. A para that is not numeric makes
				// parseInt throw.
				StatusHandlerBds.newStatus.setTreble(Integer
						.parseInt(para) - 10 + "");
			}
		}
		if (name.equals("set_bass_level")) {
			if (TextUtils.isEmpty(para)) {
				return;
			}
			String bass = para.toLowerCase();
			if (StatusHandlerBds.newStatus != null) {
				StatusHandlerBds.newStatus.setBass(Integer
						.parseInt(bass) - 10 + "");
			}
		}
		// Every reply that gets this far goes on to the shared handler along with the host
		// Activity. The panel is then redrawn from the shared status, including replies whose
		// names were not parsed above.
		StatusHandlerBds.handleCommandState(status, mContext);
		if (StatusHandlerBds.newStatus != null) {
			upDateUI(StatusHandlerBds.newStatus);
		}	

	}
	
	/**初始化*/
	private void init() {
		// Saves whichever handler was receiving replies so that the detach listener can give it
		// back.
		mDeviceManager = DeviceWifiManager.getInstance(mContext);
		mOwnerHandler = mDeviceManager.getUIHandler();
		mDeviceManager.setUIHandler(mHandler);
	}
	
	/**向设备发送指令*/
	private void sendCommand(String key) {
		mDeviceManager.sendCommand(key);
	}
	
	/**向设备发送指令*/
	private void sendCommand(String key, String para) {
		mDeviceManager.sendCommand(key, para);
	}
	
	/**初始化页面*/
	private void initView() {
		mPowerImageView = (ImageView) mView.findViewById(R.id.iv_bds_eq_power);
		mRingImageView = (ImageView) mView.findViewById(R.id.iv_bds_eq_ring);
		mRingTextView = (TextView) mView.findViewById(R.id.text_bds_eq_ring);
		
		mSurroundSelectView = (ImageView) mView.findViewById(R.id.iv_bds_surround_select_view);
		mSurroundTextView = (TextView) mView.findViewById(R.id.iv_bds_surround_select_name);
		
		mMuteVolumeSeekbar = (VolumeSeekbar) mView.findViewById(R.id.volume_seekbar_bds_eq_mute);
		mTrebleVolumeSeekbar = (BassVolumeSeekbar) mView.findViewById(R.id.volume_seekbar_bds_eq_treble);
		mBassVolumeSeekbar = (BassVolumeSeekbar) mView.findViewById(R.id.volume_seekbar_bds_eq_bass);
	}
	
	/**初始化控制栏（最大值）等*/
	private void initParam() {
		mMuteVolumeSeekbar.setVolumeMax(100);
		mTrebleVolumeSeekbar.setVolumeMax(20);
		mBassVolumeSeekbar.setVolumeMax(20);
		
		mTrebleVolumeSeekbar.setMin(10);
		mBassVolumeSeekbar.setMin(10);
		
		// isTreble and isBass are never changed in this class, so both bars always start with
		// false here.
		mTrebleVolumeSeekbar.setISMute(isTreble);
		mBassVolumeSeekbar.setISMute(isBass);
		
		mMuteVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off, R.drawable.button44_mute_on);
		mTrebleVolumeSeekbar.setVolumeImg(R.drawable.button44_treble);
		mBassVolumeSeekbar.setVolumeImg(R.drawable.button44_bass);

	}
	
	/**点击事件等监听*/
	private void initListener(){
		mPowerImageView.setOnClickListener(this);
		// A short tap sends power_sleep through onClick, while a long press sends power_standby.
		// Returning true consumes the long press so the tap action does not also fire.
		mPowerImageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				sendCommand("power_standby");
				return true;
			}
		});
		mRingImageView.setOnClickListener(this);
		mRingTextView.setOnClickListener(this);
		
		mSurroundSelectView.setOnClickListener(this);
		
		mMuteVolumeSeekbar.setListener(this);
		mTrebleVolumeSeekbar.setListener(this);
		mBassVolumeSeekbar.setListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bds_eq_power:
			sendCommandPowr();
			break;
		case R.id.iv_bds_eq_ring:
            updateName();
			break;
		case R.id.text_bds_eq_ring:
            updateName();
			break;
		case R.id.iv_bds_surround_select_view:
			sendCommandSurroundMode();
			break;
		default:
			break;
		}
	}
	
	/*改变环绕模式*/
	
	private void sendCommandSurroundMode() {
		sendCommand("SURROUND_MODE");
	}
	
    private void updateName() {
    }
	
	private void sendCommandPowr() {
		sendCommand("power_sleep");
	}
	
	private void sendCommandMuteON() {
		sendCommand("mute_on");
	}
	
	private void sendCommandBass() {
		HarmanLog.e(TAG, "无命令sendCommandBass");
	}
	
	private void sendCommandTreble() {
		HarmanLog.e(TAG, "无命令sendCommandBass");
	}
	
	private void sendCommandMuteBar() {
		// Sends the held volume as decimal text, for example 35 is sent as "35".
		sendCommand("SET_SYSTEM_VOLUME", muteVal + "");
	}
	
	private void sendCommandBassBar() {
		// Adds back the offset removed when replies are parsed, so a bass of 4 is sent as "14".
		sendCommand("SET_BASS_LEVEL", (bassVal + 10) + "");
	}
    
    private void sendCommandTrebleBar() {
    	sendCommand("SET_TREBLE_LEVEL", (trebleVal + 10) + "");
    }

	@Override
	public void onProgressChang(int vId, int val) {
		// Seekbar changes are ignored until a device status exists, so nothing is sent before the
		// first report. Volume takes the value passed in, while bass and treble read it back from
		// their bars. Each change also writes the shared status so that the next upDateUI shows
		// the same value.
		if (StatusHandlerBds.newStatus != null) {
			switch (vId) {
			case R.id.volume_seekbar_bds_eq_mute:
		        Log.i("-------", "fasheng bianhua 1");
				muteVal = val;
				StatusHandlerBds.newStatus.setValume(muteVal + "");
				sendCommandMuteBar();
				break;
			case R.id.volume_seekbar_bds_eq_bass:
				bassVal = mBassVolumeSeekbar.getVal();
				StatusHandlerBds.newStatus.setBass(bassVal + "");
				sendCommandBassBar();
				break;
			case R.id.volume_seekbar_bds_eq_treble:
				trebleVal = mTrebleVolumeSeekbar.getVal();
				StatusHandlerBds.newStatus.setTreble(trebleVal + "");
				sendCommandTrebleBar();
				break;
			
			default:
				break;
			}
		} 
		
	}
	
	@Override
	public void onVolumeClick(int vId) {
		switch (vId) {
		case R.id.volume_seekbar_bds_eq_mute:
	        Log.i("-------", "fasheng bianhua 2");
			// When the bar reports muted, the current volume is saved and the bar drops to 0
			// before mute_on is sent. Otherwise the saved volume is restored and sent as a plain
			// volume command rather than as a separate unmute.
			if (mMuteVolumeSeekbar.getIsMute()) {
				mLastValume = muteVal;
				mMuteVolumeSeekbar.setVolumeVal(0);
				sendCommandMuteON();
			} else {
				muteVal = mLastValume;
				mMuteVolumeSeekbar.setVolumeVal(muteVal);
				sendCommandMuteBar();
			}
			break;
		case R.id.volume_seekbar_bds_eq_bass:
			if(mBassVolumeSeekbar.getIsMute()) {
				
			} else {
				sendCommandBass();
			}
			break;
		case R.id.volume_seekbar_bds_eq_treble:
			if(mTrebleVolumeSeekbar.getIsMute()) {
				
			} else {
				sendCommandTreble();
			}
			break;
		default:
			break;
		}
		
	}

}
