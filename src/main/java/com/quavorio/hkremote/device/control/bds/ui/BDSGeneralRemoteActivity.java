/*
 * Drives the remote-control screen for a BDS device over Wi-Fi. Each button callback inherited
 * from BDSControlBaseActivity maps to a command string sent through the shared DeviceWifiManager.
 * Replies come back as messages to mHandler, which updates the title or update icon, shows
 * connection dialogs, or closes the screen. Launching with a non-empty deviceName extra marks the
 * device as connected: the heartbeat starts once and a status query goes out. Rename and upgrade
 * share RenameFragment, whose views the activity holds in tv_name and et_name; on OK the rename
 * sends the default prefix plus the edited suffix, filtered for ASCII only, no emoji and a length
 * cap.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.common.util.CalUtil;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.TutorialUtil;
import com.quavorio.hkremote.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.tutorial.GesActivity;
import com.quavorio.hkremote.device.control.bds.view.RemoteControlItenView;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.pad.device.bds.ui.PadGesturesActivity_35;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BDSGeneralRemoteActivity extends BDSControlBaseActivity {
	/**
	 * Last CommandStatus delivered to mHandler, overwritten by both status (80) and name (81)
	 * messages.
	 */
	protected CommandStatus commandStatus;
	private DeviceWifiManager mDeviceManager;
	private String name;
	private boolean isNewDevice;
	private TextView tv_name;
	private EditText et_name;
	/**
	 * Shared cap of 10 for the rename suffix, used both by lenFilter and by the trimming loop in
	 * MyWatcher.
	 */
	private int maxLen = 10;
	/**
	 * Fixed, non-editable prefix of the device name; spaces are removed so the prefix length
	 * matches what the rename dialog shows.
	 */
	private String default_name = AppConfig.bdsName.replace(" ", "");
	/**
	 * Holds whichever dialog was opened last; the click listeners dismiss through this field, so
	 * opening a new dialog replaces the one they close.
	 */
	private RenameFragment rf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSourceBottomBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void init() {
		name = getIntent().getStringExtra("deviceName");
		// Any non-empty deviceName extra switches the screen into connected mode; a null or empty
		// extra shows the generic remote with the home bar hidden.
		isNewDevice = !TextUtils.isEmpty(name);
		if (isNewDevice) {
			findViewById(R.id.bds_home_bar).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.bds_home_bar).setVisibility(View.GONE);
		}

		mDeviceManager = DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);
		if (isNewDevice) {
			// The flag is static on HomeActivity, so the heartbeat is started only by the first
			// connected screen and later instances skip it.
			if (HomeActivity.FIRST_HEART_BEAT) {
				mDeviceManager.keepHeartBeat();
				HomeActivity.FIRST_HEART_BEAT = false;
			}
			// The reply arrives later as a message to mHandler, which is why the handler is
			// registered just above.
			mDeviceManager.sendCommand("QUERY_STATUS");

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers again on every resume so device replies are delivered to this screen after
		// another screen has set its own handler.
		mDeviceManager.setUIHandler(mHandler);
	}

	@Override
	protected void initParam() {
		// Names over 13 characters are cut to their first 10 plus "...", so a 14-character name
		// shows as 13; names of 13 or fewer show whole.
		if (name != null && name.length() > 13) {
			String str = name.substring(0, 10) + "...";
			mTitleTextView.setText(str);
		} else {
			mTitleTextView.setText(name);
		}
		AppConfig.TAG_DEVICE_NAME = name;
		RemoteControlItenView mRemoteControlItenView = new RemoteControlItenView(
				this, false);
		mPageContentViews.add(mRemoteControlItenView.getView());

		isPageShowLayoutVisible(false);
		mPageShowLayout.setVisibility(View.GONE);
		isControlLayoutVisible(1);

		// Only one page view is added above, so this branch always hides both page indicators.
		if (mPageContentViews.size() <= 1) {
			mPageOneImageView.setVisibility(View.INVISIBLE);
			mPageTwoImageView.setVisibility(View.INVISIBLE);
		} else {
			mPageOneImageView.setVisibility(View.VISIBLE);
		}

		mBottomLayoutBar.setBackgroundColor(0);
		mSourceBottomBar.setTitleDisplay();

		if (isNewDevice) {
			mSourceBottomBar.setTitleText(name);
		} else {
			mSourceBottomBar.setTitleText("BDS Remote");
		}
		mSourceBottomBar.setBackDisplay();
		mViewPager.setAdapter(new DevicePlayPageAdapter(mPageContentViews));

	}

	private void sendCommand(String cmd) {
		mDeviceManager.sendCommand(cmd);
	}

	@Override
	protected void sendCommandRepeat() {
		sendCommand("repeat");

	}

	@Override
	protected void sendCommandForward() {
		sendCommand("forword");
	}

	@Override
	protected void sendCommandPrevious() {
		sendCommand("previous");
	}

	@Override
	protected void sendCommandPlay() {
		sendCommand("stop");
	}

	@Override
	protected void sendCommandNext() {
		sendCommand("next");
	}

	@Override
	protected void sendCommandBackward() {
		sendCommand("reverse");
	}

	@Override
	protected void sendCommandShuffle() {
		sendCommand("shuffle");
	}

	@Override
	protected void updateValume() {
	}

	@Override
	protected void updateMetaData(MusicData metaData) {
		HarmanLog.e("smile", "无命令updateMetaData");
	}

	@Override
	protected void sendCommandHome() {
		sendCommand("home");
	}

	@Override
	protected void sendCommandEject() {
		sendCommand("eject");
	}

	@Override
	protected void sendCommandPower() {
		sendCommand("power_sleep");
	}

	@Override
	protected void sendCommandStandBy() {
		sendCommand("power_standby");
	}

	@Override
	protected void gesture() {
		// When the tutorial loader returns true the tutorial screen opens instead of the gesture
		// pad; the "Gesture-35" tag tells it the model name contains 35.
		if (TutorialUtil.getInstance(this).loadGestureTutorial()) {
			Intent intent = new Intent();
			if (AppConfig.bdsName.contains("35")) {
				intent.putExtra("TAG_ACT", "Gesture-35");
			}
			intent.setClass(this, GesActivity.class);
			startActivity(intent);

		} else {
			// Models containing 35 get their own gesture screen, with a separate layout on large
			// screens; all others share GesturesActivity.
			if (AppConfig.bdsName.contains("35")) {
				if (WelcomeActivity.sIsScreenLarge)
					startActivity(new Intent(this,
							PadGesturesActivity_35.class));
				else
					startActivity(new Intent(this, GesturesActivity_35.class));
			} else
				startActivity(new Intent(this, GesturesActivity.class));
		}

	}

	@Override
	protected void update() {
		// Passing 8, the value of View.GONE, as the edit field's visibility hides the name field,
		// so this dialog only asks for confirmation.
		rf = new RenameFragment(R.string.upgrade,
				R.string.upgrade_speaker_alert_tips, 8);
		rf.show(getFragmentManager(), "upgrade");
		// The listener is read in onCreateView; show only commits a fragment transaction that runs
		// later, so setting it right after show still reaches the buttons.
		rf.setLisnter(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_ok:
					sendCommand("start_upgrade");
					break;

				default:
					break;
				}
				rf.getDialog().dismiss();
			}
		});
	}

	@Override
	protected void rename() {
		Log.e("gxm", "click rename");
		rf = new RenameFragment(R.string.rename_speaker_alert_title,
				R.string.rename_speaker_alert_tips, View.VISIBLE);
		rf.show(getFragmentManager(), "rename");
		rf.setLisnter(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_ok:
					// The full name is the fixed prefix in tv_name plus the user's suffix, for
					// example prefix "BDS" and suffix "Den" gives "BDSDen".
					String renameContent = tv_name.getText().toString().trim()
							+ et_name.getText().toString().trim();
					mDeviceManager.sendCommand("SET_DEVICE_NAME",
							renameContent);
					break;

				default:
					break;
				}
				// Runs for both OK and Cancel, since both buttons share this listener.
				rf.getDialog().dismiss();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 80:
				commandStatus = (CommandStatus) msg.obj;
				// Status replies are ignored unless the screen was opened for a connected device;
				// when the status reports an update, the home icon becomes the download icon.
				if (isNewDevice) {
					StatusHandlerBds.handleCommandState(commandStatus,
							BDSGeneralRemoteActivity.this);
					isUpdate = StatusHandlerBds.newStatus
							.isUpdateState();
					if (isUpdate) {
						findViewById(R.id.bds_home_icon).setBackgroundResource(
								R.drawable.bds_download);
					}
				}
				break;

			case 81:
				commandStatus = (CommandStatus) msg.obj;
				// The reply's para field becomes the new current name, so a later rename dialog
				// starts from it; it is truncated for the title like in initParam.
				name = commandStatus.para;
				if (name != null && name.length() > 13) {
					String str = name.substring(0, 10) + "...";
					mTitleTextView.setText(str);
				} else {
					mTitleTextView.setText(name);
				}
				mSourceBottomBar.setTitleText(name);
				Log.i("gxm", "saveName" + name);
				AppConfig.TAG_DEVICE_NAME = name;
				break;
			// Deliberately shares the disconnect dialog with code 52.
			case 53:
				Log.i("---------------", "fail");
				// falls through to the disconnect dialog
			case 52:
				Log.i("------------", "dis;");
				ErrorUtil.showHeartStopDialog(BDSGeneralRemoteActivity.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(BDSGeneralRemoteActivity.this, R.string.cannot_connect_device_title, R.string.cannot_connect_device_message);
				break;
			// Marks an update as available without a full status message, matching what case 80
			// does for an update state.
			case 82:
				isUpdate = true;
				findViewById(R.id.bds_home_icon).setBackgroundResource(
						R.drawable.bds_download);
				break;
			// Dismisses the popup first, if present and showing, so it is not left attached when
			// the activity finishes.
			case 83:
				if (pw != null) {
					if (pw.isShowing()) {
						pw.dismiss();
					}
				}
				BDSGeneralRemoteActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Returns true when any character takes more than one UTF-8 byte, that is, any non-ASCII text:
	 * "ab" gives 2 bytes for 2 chars (false), "é" gives 2 bytes for 1 char (true).
	 */
	public boolean isCN(String string) {
		int bytelen = 0;
		try {
			bytelen = string.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		int len = string.length();
		if (bytelen != len) {
			return true;
		}
		return false;
	}

	/**
	 * Dialog used for both rename and upgrade; the title and content are string resource ids and
	 * etVisible is a View visibility constant for the edit field.
	 */
	@SuppressLint("ValidFragment")
	class RenameFragment extends DialogFragment {

		private int title;
		private int content;
		private int etVisible;
		private View.OnClickListener listener;
		private MyWatcher watcher;
		View view;

		public RenameFragment(int title, int content, int etVisible) {
			this.title = title;
			this.content = content;
			this.etVisible = etVisible;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (WelcomeActivity.sIsScreenLarge)
				view = inflater.inflate(
						R.layout.pad_dialog_fragment_rename_speaker, null);
			else
				view = inflater.inflate(R.layout.dialog_fragment_rename_speaker,
						null);
			((TextView) view.findViewById(R.id.dialog_rename_title))
					.setText(title);
			((TextView) view.findViewById(R.id.dialog_rename_content))
					.setText(content);
			et_name = (EditText) view.findViewById(R.id.etRename);
			et_name.setVisibility(etVisible);
			tv_name = (TextView) view.findViewById(R.id.tvRename);
			// The prefix is shown in a separate, non-editable view; only the suffix is editable.
			tv_name.setText(default_name);
			InputFilter[] filters = et_name.getFilters();
			// Keeps any filters already set on the field and appends three more, so the ASCII
			// check, then the emoji check, then the length cap run after them.
			InputFilter[] newFilters = new InputFilter[filters.length + 3];
			for (int i = 0; i < filters.length; i++) {
				newFilters[i] = filters[i];
			}
			newFilters[newFilters.length - 3] = cNinFilter;
			newFilters[newFilters.length - 2] = emojiFilter;
			newFilters[newFilters.length - 1] = lenFilter;
			et_name.setFilters(newFilters);
			// Drops as many leading characters as default_name has, so the current name must be at
			// least that long; the rest is the editable suffix.
			String customName = name.substring(default_name.length());
			et_name.setText(customName);
			et_name.setSelection(customName.length());// 将光标移至文字末尾
			watcher = new MyWatcher();
			et_name.addTextChangedListener(watcher);
			view.findViewById(R.id.tv_ok).setOnClickListener(listener);
			view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
			return view;
		}

		/**
		 * Trims the suffix from the cursor backwards whenever CalUtil.calculateLength reports more
		 * than maxLen, which catches text that gets past the filters.
		 */
		public class MyWatcher implements TextWatcher {

			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_name.getSelectionStart();
				editEnd = et_name.getSelectionEnd();
				// Detached while editing so the delete and setText calls below do not re-enter
				// this method.
				et_name.removeTextChangedListener(watcher);
				if (!TextUtils.isEmpty(et_name.getText())) {
					// trim characters before the cursor until the name fits
					while (CalUtil.calculateLength(s.toString()) > maxLen) {
						// Removes the character just before the cursor and moves the cursor back
						// one, repeating until the measured length fits; for example, with the
						// cursor at 12 it deletes index 11 first.
						s.delete(editStart - 1, editEnd);
						editStart--;
						editEnd--;
						Log.i("gxm", "editStart = " + editStart + " editEnd = "
								+ editEnd);
					}
				}

				et_name.setText(s);
				// Restores the cursor to where trimming left it, since setText would otherwise
				// move it.
				et_name.setSelection(editStart);
				et_name.addTextChangedListener(watcher);
			}

		}

		/**
		 * Must be called before the dialog's view is created; both buttons get this listener in
		 * onCreateView.
		 */
		public void setLisnter(View.OnClickListener listener) {
			this.listener = listener;
		}
	}

	/**
	 * Rejects an entire inserted chunk if it contains any character in the two surrogate-pair
	 * emoji ranges or in U+2600–U+27FF; returning null accepts the input unchanged.
	 */
	InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern
				.compile(
						"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE
								| Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Caps the suffix at maxLen characters; built at field init, so maxLen must already hold its
	 * value of 10 by then.
	 */
	InputFilter lenFilter = new InputFilter.LengthFilter(maxLen);

	InputFilter cNinFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			if (isCN(source.toString())) {
				return "";

			}
			return null;
		}

	};
}
