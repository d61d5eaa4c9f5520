/*
 * An equalizer panel that inflates its own layout with a volume/mute seekbar and treble and bass
 * seekbars, and sends user changes to the device through the shared DeviceWifiManager. Status
 * flows through the static StatusHandlerBds.newStatus: incoming commands are written into it,
 * passed to StatusHandlerBds, then copied back into the widgets by upDateUI. Slider moves update
 * that same status before their commands are sent. Treble and bass are kept here 10 lower than the
 * levels on the wire. A Handler routes command-status messages and connection-error dialogs onto
 * the thread that built the view.
 */
package com.quavorio.hkremote.pad.device.bds;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class BDSEQPadView extends LinearLayout implements
		VolumeSeekbarChangListener, View.OnClickListener {

	private static final String TAG = BDSEQPadView.class.getSimpleName();

	private Context mContext;

	private ImageView mPowerImageView;

	private ImageView mRingImageView;

	private TextView mRingTextView;

	private VolumeSeekbar mMuteVolumeSeekbar;

	private BassVolumeSeekbar mTrebleVolumeSeekbar;

	private BassVolumeSeekbar mBassVolumeSeekbar;

	private ImageView mSurroundSelectView;

	private int mLastValume;

	private int trebleVal;

	private int bassVal;

	private int muteVal;

	private boolean isMute = false;

	private boolean isBass = false;
	private boolean isTreble = false;
	private DeviceWifiManager mDeviceManager;
	private String mSurround = "";
	private TextView mSurroundTextView;

	/**
	 * Built without a Looper argument, so it runs on the thread that constructs the view. Code 80
	 * carries a CommandStatus, 51 shows the cannot-connect dialog, 52 and 53 show the heart-stop
	 * tip dialog, and 83 only logs.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 80:
				handleCommandState((CommandStatus) msg.obj);
				break;
			case 83:
				Log.i("-------------", "eqactivity");
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(mContext,
						R.string.cannot_connect_device_title,
						R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(mContext,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			default:
				break;
			}
		}
	};

	public BDSEQPadView(Context context, BdsQueryStatusBean b) {
		super(context);
		this.mContext = context;
		// init must run first because upDateUI writes into the widgets that init creates.
		init();

		if (b != null) {
			Log.e("gxm", "b------BdsQueryStatusBean:Valume-" + b.getValume() + ",bass-" + b.getBass() + ",treble-" + b.getTreble() + ",mute-" + b.getMute() + ",surround-" + b.getSurround());
			upDateUI(b);
		}

	}

	public BDSEQPadView(Context context) {
		super(context);
		this.mContext = context;
		init();

	}

	public BDSEQPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();

	}

	private void init() {
		// initView has to come before initParam and initListener, because both use the widgets it
		// looks up. The treble and bass fields are still 0 at this point.
		mDeviceManager = DeviceWifiManager.getInstance(mContext);
		initView();
		initParam();
		initListener();
		mTrebleVolumeSeekbar.setVolumeVal(trebleVal);
		mBassVolumeSeekbar.setVolumeVal(bassVal);
	}

	private void sendCommand(String cmd) {
		mDeviceManager.sendCommand(cmd);
	}

	private void sendCommand(String cmd, String para) {
		mDeviceManager.sendCommand(cmd, para);
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pad_bds_eq_main, null);
		mPowerImageView = (ImageView) view.findViewById(R.id.iv_bds_eq_power);
		mRingImageView = (ImageView) view.findViewById(R.id.iv_bds_eq_ring);
		mRingTextView = (TextView) view.findViewById(R.id.text_bds_eq_ring);
		mSurroundTextView = (TextView)view.findViewById(R.id.iv_bds_surround_select_name);
		mMuteVolumeSeekbar = (VolumeSeekbar) view
				.findViewById(R.id.volume_seekbar_bds_eq_mute);
		mTrebleVolumeSeekbar = (BassVolumeSeekbar) view
				.findViewById(R.id.volume_seekbar_bds_eq_treble);
		mBassVolumeSeekbar = (BassVolumeSeekbar) view
				.findViewById(R.id.volume_seekbar_bds_eq_bass);

		mSurroundSelectView = (ImageView) view.findViewById(R.id.iv_bds_surround_select_view);
		addView(view);
	}

	private void initParam() {
		mMuteVolumeSeekbar.setVolumeMax(100);
		mTrebleVolumeSeekbar.setVolumeMax(20);
		mBassVolumeSeekbar.setVolumeMax(20);

		mTrebleVolumeSeekbar.setMin(10);
		mBassVolumeSeekbar.setMin(10);

		mTrebleVolumeSeekbar.setISMute(isTreble);
		mBassVolumeSeekbar.setISMute(isBass);

		mMuteVolumeSeekbar.setVolumeImg(R.drawable.button44_mute_off,
				R.drawable.button44_mute_on);
		mTrebleVolumeSeekbar.setVolumeImg(R.drawable.button44_treble);
		mBassVolumeSeekbar.setVolumeImg(R.drawable.button44_bass);

	}

	public void upDateUI(BdsQueryStatusBean b) {
		Log.e("smile", "pad bds popupwindow eq b.getMute()==" + b.getMute()
				+ ",,,,b.getValume()==" + b.getValume());
		// When muted, the slider shows 0 but muteVal keeps the reported volume so that unmuting
		// can restore it. Any other mute string leaves isMute and muteVal unchanged. parseInt
		// throws NumberFormatException on a null or non-numeric volume, bass or treble string.
		if ("mute".equalsIgnoreCase(b.getMute())) {
			isMute = true;
			muteVal = Integer.parseInt(b.getValume());
			mMuteVolumeSeekbar.setVolumeVal(0);
		} else if ("unmute".equalsIgnoreCase(b.getMute())) {
			isMute = false;
			muteVal = Integer.parseInt(b.getValume());
			mMuteVolumeSeekbar.setVolumeVal(muteVal);
		}
		Log.e("smile", "isMute==" + isMute);
		mLastValume = muteVal;
		bassVal = Integer.parseInt(b.getBass());
		trebleVal = Integer.parseInt(b.getTreble());
		mSurround = b.getSurround();
		mSurroundTextView.setText(mSurround);
		
		mTrebleVolumeSeekbar.setVolumeVal(trebleVal);
		mBassVolumeSeekbar.setVolumeVal(bassVal);

		mMuteVolumeSeekbar.setISMute(isMute);

	}

	public void handleCommandState(CommandStatus cmdStatus) {
		HarmanLog.e("smile", "EQActivity....handleCommandState...");
		if (cmdStatus == null) {
			return;
		}

		String name = cmdStatus.name;
		String zone = cmdStatus.zone;
		String para = cmdStatus.para;

		// Statuses without a name or zone are ignored. The name is lowercased, so matching is
		// case-insensitive.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone)) {
			return;
		}

		name = name.toLowerCase();

		if ("set_system_volume".equals(name)) {
			// An empty parameter returns early, which also skips StatusHandlerBds and the UI
			// refresh below.
			if (TextUtils.isEmpty(para)) {
				return;
			}
			// The parameter has the form surround||mute||volume. For example, "a||unmute||35"
			// stores surround a, unmuted, volume 35. A parameter with fewer than three parts drops
			// the message.
			String[] paras = para.split("\\|\\|");
			if (paras == null || paras.length < 3) {
				return;
			}
			if (StatusHandlerBds.newStatus != null) {
				StatusHandlerBds.newStatus.setSurround(paras[0]);
				StatusHandlerBds.newStatus.setMute(paras[1]);
				StatusHandlerBds.newStatus.setValume(paras[2]);
			}
		}

		if ("set_treble_level".equals(name)) {
			if (TextUtils.isEmpty(para)) {
				return;
			}
			para = para.toLowerCase();
			if (StatusHandlerBds.newStatus != null) {
				// Wire levels are 10 above the stored values, so a reported 13 is stored as 3. A
				// non-numeric parameter throws NumberFormatException.
				StatusHandlerBds.newStatus.setTreble(""
						+ (Integer.parseInt(para) - 10));
			}
		}
		if ("set_bass_level".equals(name)) {
			if (TextUtils.isEmpty(para)) {
				return;
			}
			para = para.toLowerCase();
			if (StatusHandlerBds.newStatus != null) {
				StatusHandlerBds.newStatus.setBass(""
						+ (Integer.parseInt(para) - 10));
			}
		}

		// Every command that gets this far is passed on, whether recognized above or not, and then
		// the widgets are redrawn from the shared status.
		StatusHandlerBds.handleCommandState(cmdStatus, mContext);
		
		if (StatusHandlerBds.newStatus != null) {
			upDateUI(StatusHandlerBds.newStatus);
		}
	}

	private void initListener() {
		mPowerImageView.setOnClickListener(this);
		mRingImageView.setOnClickListener(this);
		mRingTextView.setOnClickListener(this);

		mMuteVolumeSeekbar.setListener(this);
		mTrebleVolumeSeekbar.setListener(this);
		mBassVolumeSeekbar.setListener(this);
		mSurroundSelectView.setOnClickListener(this);

		mPowerImageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				sendCommand("power_standby");
				// Returning false leaves the long press unconsumed, so on release onClick also
				// runs and sends power_sleep after power_standby.
				return false;
			}
		});
	}

	private void sendCommandSurroundMode() {
		sendCommand("SURROUND_MODE");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bds_eq_power:
			sendCommandPowr();
			break;

		case R.id.text_bds_eq_ring:
			updateName();
			break;

		case R.id.iv_bds_eq_ring:
			updateName();
			break;
		case R.id.iv_bds_surround_select_view:
			sendCommandSurroundMode();
			break;
		default:
			break;
		}
	}

	private void updateName() {
	}

	private void sendCommandPowr() {
		sendCommand("power_sleep");
		HarmanLog.e(TAG, "不确定的命令sendCommandPowr");
	}

	private void sendCommandBass() {
		HarmanLog.e(TAG, "无命令sendCommandBass");

	}

	private void sendCommandTreble() {
		HarmanLog.e(TAG, "无命令sendCommandBass");

	}

	@Override
	public void onVolumeClick(int id) {
		switch (id) {
		case R.id.volume_seekbar_bds_eq_bass:

			sendCommandBass();

			break;

		case R.id.volume_seekbar_bds_eq_mute:

			// When the seekbar reports muted, the current volume is saved and 0 is shown.
			// Otherwise the saved volume is restored and sent as a volume command rather than a
			// separate unmute command.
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

		case R.id.volume_seekbar_bds_eq_treble:
			sendCommandTreble();
			break;

		default:
			break;
		}

	}

	private void sendCommandMuteON() {
		sendCommand("mute_on");
	}

	private void sendCommandMuteBar() {
		// Sends the volume as a decimal string, so 35 goes out as "35".
		sendCommand("SET_SYSTEM_VOLUME", "" + muteVal);
	}

	private void sendCommandBassBar() {
		// Adds back the 10 removed on receipt, so a stored bass of 3 goes out as 13.
		sendCommand("SET_BASS_LEVEL", ""
				+ (10 + bassVal));
	}

	private void sendCommandTrebleBar() {
		sendCommand("SET_TREBLE_LEVEL", ""
				+ (10 + trebleVal));
	}

	@Override
	public void onProgressChang(int id, int val) {
		// Slider changes are dropped until a status has been received, because each one is first
		// recorded in the shared status.
		if (StatusHandlerBds.newStatus == null) {
			return;
		}
		switch (id) {
		case R.id.volume_seekbar_bds_eq_bass:
			// Bass and treble read the seekbar's own value rather than val, while volume uses val.
			bassVal = mBassVolumeSeekbar.getVal();
			StatusHandlerBds.newStatus.setBass("" + bassVal);
			sendCommandBassBar();

			break;

		case R.id.volume_seekbar_bds_eq_mute:
			muteVal = val;
			StatusHandlerBds.newStatus.setValume("" + muteVal);
			sendCommandMuteBar();

			break;

		case R.id.volume_seekbar_bds_eq_treble:
			trebleVal = mTrebleVolumeSeekbar.getVal();
			StatusHandlerBds.newStatus.setTreble("" + trebleVal);
			sendCommandTrebleBar();
			break;

		default:
			break;
		}
	}

}
