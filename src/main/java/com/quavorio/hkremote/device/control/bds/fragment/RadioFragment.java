/*
 * Shows a radio tuner screen that lists a device's presets and controls the tuner over the
 * device's Wi-Fi link. Commands go out through DeviceWifiManager, and replies come back as
 * CommandStatus objects on mHandler, which handleCommandStatus routes by name to parsers that
 * update the cached fields and refresh the views. The preset list object is shared with
 * RadioListAdapter, so it is only ever cleared and refilled, never reassigned. Edit (delete) mode
 * is a flag kept in step between this fragment and the adapter; leaving it sends the whole 30-slot
 * preset table and the current station back to the device.
 */
package com.quavorio.hkremote.device.control.bds.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.util.ProgressDialog;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.adapter.RadioListAdapter;
import com.quavorio.hkremote.device.control.bds.listener.RadioAdapterListener;
import com.quavorio.hkremote.device.control.bds.model.RadioListModel;
import com.quavorio.hkremote.device.control.bds.ui.RadioActivity;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleB;
import com.quavorio.hkremote.main.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as list item listener, button listener and adapter callback target for preset deletion.
 */
public class RadioFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, RadioAdapterListener{

	private ListView mContentListView;
	private ImageView mEditImageView;
	private ImageView mPreviousImageView;
	private ImageView mNextImageView;
	private ImageView mAddImageView;
	private TextView mStationNameTextView;
	private TextView mPushRadioTextView;
	private ImageView mScanImageView;
	private ImageView mBackwardImageView;
	private ImageView mForwardImageView;
	private Context mContext;
	private DeviceWifiManager mDeviceWifiManager;
	private TextView mTitleTextView;

	private RadioListAdapter mListAdapter;
	/**
	 * The same list instance is handed to RadioListAdapter in initParam, so any change here must
	 * be followed by notifyDataSetChanged to show up.
	 */
	private ArrayList<RadioListModel> list = new ArrayList<RadioListModel>();
	private View mView;
	private TextView mWaveBandTextView;

	private LinearLayout mBottomLinearLayout;
	private LinearLayout mLLStationLinearLayout;

	/**
	 * Last known wave band as a digit string from the device, such as "8750", which getWaveBand
	 * formats for display.
	 */
	private String waveBandStr;
	private String stationNameStr;
	private String pushRadioStr;
	/**
	 * Mirrors mListAdapter.isDeleteDisplay; the two are set together so the adapter's delete
	 * controls match the hidden bottom bar.
	 */
	private boolean isDeleteDisplay = false;
	private boolean hadDeleted = false;

	/**
	 * Only messages whose what equals 80 are handled, and their obj must be a CommandStatus or the
	 * cast fails.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 80) {
				CommandStatus commandStatus = (CommandStatus) msg.obj;

				handleCommandStatus(commandStatus);
				HarmanLog.i("smile",
						"..........RECEIVE_COMMAND_STATUS..commandStatus="
								+ commandStatus);
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		HarmanLog.e("smile", "onAttach");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HarmanLog.e("smile", "onCreateView");
		// initView, initParam and initListener must run in this order: initParam needs the views
		// for updateUI and the ListView for the adapter, and initListener needs both.
		mView = inflater.inflate(R.layout.bds_radio_fragment, null);
		mDeviceWifiManager = DeviceWifiManager.getInstance(mContext);
		// The UI handler is registered on small screens, and on large screens only when the device
		// is a Nexus pad; otherwise this fragment receives no replies.
		if (WelcomeActivity.sIsScreenLarge) {
			if (WelcomeActivity.sIsNexusPad) {
				mDeviceWifiManager.setUIHandler(mHandler);
			}
		} else {
			mDeviceWifiManager.setUIHandler(mHandler);
		}
		initView();
		initParam();
		initListener();
		// Asks for the stored preset list and then the current station; the pause spaces the two
		// requests apart.
		sendCommand("tuner-list");

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		sendCommand("cur-tuner");
		Bundle bundle = savedInstanceState;
		// On recreation, the wave band and edit mode saved in onSaveInstanceState are restored;
		// without a bundle the adapter keeps its own delete flag.
		if (bundle != null) {
			if (bundle.getString("waveStr") != null) {
				waveBandStr = bundle.getString("waveStr");
				mWaveBandTextView.setText(getWaveBand(waveBandStr));
			}

		mListAdapter.isDeleteDisplay = bundle.getBoolean("isShowLayout");
		}

		// The fragment flag, layout visibility, list rows and edit icon are all derived from the
		// adapter's flag so they agree after a restore.
		isDeleteDisplay = mListAdapter.isDeleteDisplay;
		initShowLayout(mListAdapter.isDeleteDisplay);
		mListAdapter.notifyDataSetChanged();
		if (mListAdapter.isDeleteDisplay == true) {
			mEditImageView.setBackgroundResource(R.drawable.bds_radio_edit_done);
		} else {
			mEditImageView.setBackgroundResource(R.drawable.bds_radio_edit);
		}

		return mView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The wave band is saved only once the views exist, which means onCreateView has run.
		if (mWaveBandTextView != null) {
			outState.putString("waveStr", waveBandStr);
		}
		outState.putBoolean("isShowLayout", isDeleteDisplay);
		Log.i("smile", "fm radio onSaveInstanceState  isDeleteDisplay=="
				+ isDeleteDisplay);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Replaces the preset rows with the parsed list while keeping the same list object the adapter
	 * holds.
	 */
	public void handleTUNER_STATIONS(String para) {
		if (TextUtils.isEmpty(para)) {
			return;
		}
		List<RadioListModel> list = parseRadioList(para);
		if (this.list != null) {
			this.list.clear();
			this.list.addAll(list);
			if (mListAdapter != null) {

				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	// ******************************* parse start
	// *****************************************

	public void handle_tuner_station_information(String para) {
		if (TextUtils.isEmpty(para)) {
			return;
		}
		// Fields are '@'-separated: index 0 is ignored, 1 is the wave band, 2 the station name, 3
		// the push-radio text. For "x@8750@Name", the wave band becomes 8750 and the name becomes
		// Name, while pushRadioStr keeps its previous value.
		String[] stationArr = para.split("@");
		if (stationArr.length >= 4) {
			waveBandStr = stationArr[1];
			stationNameStr = stationArr[2];
			pushRadioStr = stationArr[3];

		} else if (stationArr.length >= 3) {
			waveBandStr = stationArr[1];
			stationNameStr = stationArr[2];
		} else if (stationArr.length >= 2) {
			waveBandStr = stationArr[1];
		}

		updateUI();
	}

	/**
	 * Any of the three scanning states opens the progress dialog and "idel" closes it; other
	 * statuses are ignored.
	 */
	public void handle_tuner_status(String para) {
		if (TextUtils.isEmpty(para)) {
			return;
		}
		if ("Scan down".equalsIgnoreCase(para)) {
			showDialog();
		} else if ("Scan up".equalsIgnoreCase(para)) {
			showDialog();
		} else if ("idel".equalsIgnoreCase(para)) {
			dismissDialog();
		} else if ("Auto scan".equalsIgnoreCase(para)) {
			showDialog();
		}
	}

	/**
	 * Dispatches on the reply name without regard to case; a null status or empty name is dropped.
	 */
	private void handleCommandStatus(CommandStatus commandStatus) {
		if (commandStatus == null) {
			return;
		}
		String name = commandStatus.name;
		if (TextUtils.isEmpty(name)) {
			return;
		}
		String para = commandStatus.para;
		System.out.println(name);
		if ("TUNER_STATIONS".equalsIgnoreCase(name)) {
			handleTUNER_STATIONS(para);
			// A station list or station info reply means the device has settled, so any scan
			// progress dialog is closed.
			dismissDialog();
		} else if ("tuner_station_information".equalsIgnoreCase(name)) {
			handle_tuner_station_information(para);
			dismissDialog();
		} else if ("tuner_status".equalsIgnoreCase(name)) {
			handle_tuner_status(para);
		} else if ("source".equalsIgnoreCase(name)
				&& "home".equalsIgnoreCase(para)) {
			if (getActivity() != null && getActivity() instanceof RadioActivity) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Entries are separated by "||" and fields by "@", with the name at index 0 and the wave band
	 * at index 1. Entries whose wave band is "0" are skipped, which drops the empty slots that
	 * convertRadioListToString pads with.
	 */
	private List<RadioListModel> parseRadioList(String para) {
		HarmanLog.i("smile", "..........para=null" + para);
		if (TextUtils.isEmpty(para)) {
			return null;
		}
		String[] stationArr = para.split("\\|\\|");
		if (stationArr == null || stationArr.length == 0) {
			return null;
		}
		List<RadioListModel> list = new ArrayList<RadioListModel>();
		for (String str : stationArr) {
			String[] splitArr = str.split("@");
			if (!"0".equals(splitArr[1])) {
				RadioListModel model = new RadioListModel();
				model.name = splitArr[0];
				model.waveBand = splitArr[1];
				list.add(model);
			}
		}
		return list;
	}

	// ******************************* parse end
	// *****************************************

	// ******************************* send command start
	// *********************************
	private void sendCommand(String name) {
		mDeviceWifiManager.sendCommand(name);
	}

	private void sendCommand(String name, String para) {
		HarmanLog.i("smile", ".............sendCommand..........commandName="
				+ name + ",value=" + para);

		mDeviceWifiManager.sendCommand(name, para);
	}

	// ******************************* send command end
	// *********************************

	private void initView() {
		mTitleTextView = (TextView) mView
				.findViewById(R.id.text_bds_radio_top_title);
		mEditImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_top_edit);

		mContentListView = (ListView) mView
				.findViewById(R.id.list_bds_radio_content);
		mScanImageView = (ImageView) mView.findViewById(R.id.iv_bds_radio_scan);
		mWaveBandTextView = (TextView) mView
				.findViewById(R.id.text_bds_radio_wave_band);

		mAddImageView = (ImageView) mView.findViewById(R.id.iv_bds_radio_add);
		mStationNameTextView = (TextView) mView
				.findViewById(R.id.text_bds_radio_station_name);
		mPushRadioTextView = (TextView) mView
				.findViewById(R.id.text_bds_radio_push_radio);
		mPreviousImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_play_previous);
		mBackwardImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_play_backward);
		mForwardImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_play_forward);
		mNextImageView = (ImageView) mView
				.findViewById(R.id.iv_bds_radio_play_next);

		mBottomLinearLayout = (LinearLayout) mView.findViewById(R.id.bottom);
		mLLStationLinearLayout = (LinearLayout) mView
				.findViewById(R.id.ll_station);

	}

	private void initParam() {
		waveBandStr = "";
		stationNameStr = "";
		pushRadioStr = "";
		updateUI();

		initData();
		mListAdapter = new RadioListAdapter(mContext, list, this);
		mContentListView.setAdapter(mListAdapter);
	}

	private void initListener() {
		mEditImageView.setOnClickListener(this);
		mScanImageView.setOnClickListener(this);
		mAddImageView.setOnClickListener(this);
		mPreviousImageView.setOnClickListener(this);
		mBackwardImageView.setOnClickListener(this);
		mForwardImageView.setOnClickListener(this);
		mNextImageView.setOnClickListener(this);
		mContentListView.setOnItemClickListener(this);
	}

	/**
	 * Inserts a decimal point with convert and applies a 36 dip size to both the part up to and
	 * including the dot and the rest. If there is no dot, indexOf is -1 and the first span is
	 * empty.
	 */
	private SpannableString getWaveBand(String str) {
		if (str.length() <= 0) {
			return null;
		}
		String waveBand = convert(str);
		int indexOf = waveBand.indexOf(".");
		SpannableString msp = new SpannableString(waveBand);
		msp.setSpan(new AbsoluteSizeSpan(36, true), 0, indexOf + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(36, true), indexOf + 1,
				waveBand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return msp;
	}

	/**
	 * Treats the last two digits as the fraction when no dot is present. "8750" becomes "87.50",
	 * "9" stays "9" because it is shorter than two characters, and "87.5" is returned unchanged.
	 */
	private String convert(String iStr) {
		if (TextUtils.isEmpty(iStr)) {
			return null;
		}
		String oStr = null;
		int indexOf = iStr.indexOf(".");
		if (indexOf != -1) {
			oStr = iStr;
		} else {
			if (iStr.length() < 2) {
				oStr = iStr;
			} else {

				String substring = iStr.substring(iStr.length() - 2);
				oStr = iStr.substring(0, iStr.length() - 2) + "." + substring;
			}
		}
		return oStr;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The model's name is overwritten with its 1-based row number before sending, so the
		// device receives the slot index. Tapping the third row sets the name to "3".
		RadioListModel model = list.get(position);
		model.name = "" + (position + 1);

		waveBandStr = model.waveBand;
		updateUI();
		sendCommand("CURRENT_TUNER_STATION", model.toString());
	}

	/**
	 * Called before every non-edit button: if edit mode is on, it turns it off and commits the
	 * edited list first, so deletions are saved before the next command. It does not toggle into
	 * edit mode.
	 */
	private void clickEdit() {
		if (isDeleteDisplay) {
			isDeleteDisplay = false;
			mEditImageView.setBackgroundResource(R.drawable.bds_radio_edit);
			commitAllRadioDel();
		}
		mListAdapter.isDeleteDisplay = isDeleteDisplay;
		mListAdapter.notifyDataSetChanged();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the space of the hidden controls, so the layout does not
	 * shift when edit mode is toggled.
	 */
	private void initShowLayout(boolean flag) {
		if (flag) {
			mBottomLinearLayout.setVisibility(View.INVISIBLE);
			mLLStationLinearLayout.setVisibility(View.INVISIBLE);
			mStationNameTextView.setVisibility(View.INVISIBLE);
			mPushRadioTextView.setVisibility(View.INVISIBLE);
		} else {
			mBottomLinearLayout.setVisibility(View.VISIBLE);
			mLLStationLinearLayout.setVisibility(View.VISIBLE);
			mStationNameTextView.setVisibility(View.VISIBLE);
			mPushRadioTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles edit mode. Entering it resets hadDeleted; leaving it sends the edited preset list to
	 * the device through commitAllRadioDel.
	 */
	private void clickEdit2() {
		if (isDeleteDisplay) {
			isDeleteDisplay = false;
			mEditImageView.setBackgroundResource(R.drawable.bds_radio_edit);
			commitAllRadioDel();
		} else {
			isDeleteDisplay = true;
			mEditImageView.setBackgroundResource(R.drawable.bds_radio_edit_done);
			hadDeleted = false;

		}
		initShowLayout(isDeleteDisplay);
		mListAdapter.isDeleteDisplay = isDeleteDisplay;
		mListAdapter.notifyDataSetChanged();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bds_radio_top_edit:
			clickEdit2();
			break;
		case R.id.iv_bds_radio_scan:
			clickEdit();
			onScanClick();
			break;
		case R.id.iv_bds_radio_add:
			clickEdit();
			onAddClick();
			break;
		case R.id.iv_bds_radio_play_previous:
			clickEdit();
			onPreviousClick();
			break;
		case R.id.iv_bds_radio_play_backward:
			clickEdit();
			onBackwardClick();
			break;
		case R.id.iv_bds_radio_play_forward:
			clickEdit();
			onForwardClick();
			break;
		case R.id.iv_bds_radio_play_next:
			clickEdit();
			onNextClick();
			break;

		}
	}

	/**
	 * Returns early while the views are unbound, so replies that arrive before onCreateView still
	 * update the cached strings. The push-radio view ends up GONE in both branches, so its text is
	 * stored but not displayed.
	 */
	private void updateUI() {
		Log.i("smile", "fm radio updateUI waveBandStr==" + waveBandStr);
		if (mWaveBandTextView == null || mStationNameTextView == null
				|| mPushRadioTextView == null) {
			return;
		}
		if (!TextUtils.isEmpty(waveBandStr)) {
			mWaveBandTextView.setText(getWaveBand(waveBandStr));
		} else {
			mWaveBandTextView.setText("");
		}
		if (!TextUtils.isEmpty(stationNameStr)) {
			mStationNameTextView.setText(stationNameStr);
		} else {
			mStationNameTextView.setText("");
		}
		if (!TextUtils.isEmpty(pushRadioStr)) {
			mPushRadioTextView.setText(pushRadioStr);
			mPushRadioTextView.setVisibility(View.GONE);
		} else {
			mPushRadioTextView.setText("");
			mPushRadioTextView.setVisibility(View.GONE);
		}
	}

	private void onAddClick() {
		// The add button stays disabled during the work and is re-enabled at the end, or before
		// the early return when a dialog is already open.
		mAddImageView.setEnabled(false);
		// The limit of 30 matches the fixed slot count in convertRadioListToString. A new preset
		// is named with the next slot number and the current wave band; with 4 presets it gets the
		// name "5".
		if (list == null || list.size() < 30) {
			HarmanLog.i("smile", ".............sendCommand..........list="
					+ list);
			RadioListModel model = new RadioListModel();
			model.name = "" + (list.size() + 1);
			model.waveBand = waveBandStr;
			list.add(model);
			mListAdapter.notifyDataSetChanged();
			HarmanLog.e(TAG, "不确定操作: onAddClick");
			commitAllRadio();
		} else {
			HarmanLog.i("smile", ".............sendCommand..........list="
					+ list);
			// When the list is full, a fresh "list is full" dialog is shown unless one is already
			// on screen.
			if (dialogStyleA == null) {
				dialogStyleA = new DialogStyleA(mContext);
				dialogStyleA.setListener(new DialogStyleAClickListener() {

					@Override
					public void onOKClick(String para) {

						dialogStyleA.dismiss();

					}
				});
				dialogStyleA.show();
				dialogStyleA.setValue("Your radio preset list is full.");
			} else if (dialogStyleA.isShowing()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mAddImageView.setEnabled(true);
				return;
			} else {
				dialogStyleA = new DialogStyleA(mContext);
				dialogStyleA.setListener(new DialogStyleAClickListener() {

					@Override
					public void onOKClick(String para) {

						dialogStyleA.dismiss();

					}
				});
				dialogStyleA.show();
				dialogStyleA.setValue("Your radio preset list is full.");
			}
		}

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mAddImageView.setEnabled(true);
	}

	/**
	 * The new preset is appended last, so the current station index sent with it is the list size.
	 * With 5 presets at 8750, this sends "5@8750".
	 */
	private void commitAllRadio() {
		sendCommand("TUNER_STATIONS", convertRadioListToString());
		int size = 0;
		if (list == null || list.isEmpty()) {
			size = 0;
		} else {
			size = list.size();
		}
		String curCommand = "" + size + "@" + waveBandStr;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		sendCommand("CURRENT_TUNER_STATION", curCommand);
	}

	/**
	 * Searches from the end and returns the 1-based index of the last preset matching the current
	 * wave band, or "0" if none matches or the list is empty. For presets [8750, 9010, 8750] at
	 * 8750, it returns "3".
	 */
	private String getCur() {
		String cur = "0";
		if (list == null || list.isEmpty()) {
			cur = "0";
		} else {
			int size = list.size();
			for (int i = size - 1; i >= 0; i--) {
				RadioListModel model = list.get(i);
				if (waveBandStr.equalsIgnoreCase(model.waveBand)) {
					cur = "" + (i + 1);
					return cur;
				}
			}
		}
		return cur;
	}

	/**
	 * Used after edits. Because deletions shift positions, the current index is recomputed by
	 * searching for the wave band instead of using the list size.
	 */
	private void commitAllRadioDel() {
		sendCommand("TUNER_STATIONS", convertRadioListToString());
		String cur = getCur() + "@" + waveBandStr;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		sendCommand("CURRENT_TUNER_STATION", cur);
	}

	private String hasCurrentWave() {
		String name = "0";
		if (list == null || list.isEmpty()) {
			name = "0";
		} else {
			for (RadioListModel radioListModel : list) {
				if (waveBandStr.equalsIgnoreCase(radioListModel.waveBand)) {
					name = radioListModel.name;
					return name;
				}
			}
		}
		return name;
	}

	/**
	 * Always produces 30 entries joined by "||", giving 29 separators. Slots past the list size
	 * are filled with a model named by its 1-based slot and wave band "0". With 2 presets, the
	 * output is those 2 followed by slots "3" through "30". An empty list yields "" instead.
	 */
	private String convertRadioListToString() {
		if (list == null || list.isEmpty()) {
			return "";
		}
		StringBuffer radio = new StringBuffer();
		int size = list.size();
		int count = 30;
		for (int i = 0; i < count; i++) {
			if (i < size) {
				RadioListModel model = list.get(i);
				radio.append(model);
			} else {
				RadioListModel model = new RadioListModel();
				model.name = "" + (i + 1);
				model.waveBand = "0";
				radio.append(model);
			}
			if (i != count - 1) {
				radio.append("||");
			}
		}
		return radio.toString();
	}

	private void onBackwardClick() {// 读往快退
		sendCommand("reverse");
		HarmanLog.e(TAG, "不确定命令: onBackwardClick");
	}

	private void onForwardClick() {// 读往快进
		sendCommand("forword");
	}

	private void onNextClick() {// 读往下个
		sendCommand("next");
	}

	private void onPreviousClick() {// 读往上个
		sendCommand("previous");
	}

	private void onScanClick() {// 重新扫描
		// The confirmation dialog guards the scan because it clears the presets. On OK, the local
		// list is emptied before P_SCAN, and the device's tuner_status replies then drive the
		// progress dialog.
		final DialogStyleB dialogStyleB = new DialogStyleB(mContext);
		dialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {

			@Override
			public void onOKClick(String para) {

				dialogStyleB.dismiss();
				HarmanLog.e(TAG, "不确定操作: onScanClick");
				if (list != null) {
					list.clear();
					mListAdapter.notifyDataSetChanged();
				}
				sendCommand("P_SCAN");
			}

			@Override
			public void onCancelClick(String para) {
				dialogStyleB.dismiss();
			}
		});
		dialogStyleB.show();
		dialogStyleB
				.setValue("Performing an auto scan will clear your current preset list.Are you sure you want to continue?");
	}

	/**
	 * Removes by object rather than by position. The device is not told until edit mode is left
	 * and commitAllRadioDel runs.
	 */
	@Override
	public void onDeleteClick(RadioListModel model, int position) {
		HarmanLog.e(TAG, "postion:" + position);
		if (list != null && list.size() > 0) {
			list.remove(model);
			mListAdapter.notifyDataSetChanged();
			hadDeleted = true;

		}
		if (list != null && list.size() > 0) {
			HarmanLog.e(TAG, "不知道具体操作: onDeleteClick");
		}

	}

	private DialogStyleA dialogStyleA = null;

	/**
	 * A single progress dialog created lazily in showDialog and reused for every scan.
	 */
	ProgressDialog pd = null;

	private static final String TAG = "RadioFragment";


	/**
	 * Back can cancel the dialog, which sends stop_scan, but touching outside cannot. isShowing
	 * prevents a second show when repeated scan statuses arrive.
	 */
	private void showDialog() {
		if (pd == null) {

			pd = new ProgressDialog(mContext);
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					sendCommand("stop_scan");
				}
			});
		}

		if (!pd.isShowing()) {
			pd.show();
		}
	}

	private void dismissDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	private void initData() {
	}


}
