/*
 * Shows a one-row list of AUX inputs for a BDS device and switches the device input when a row is
 * picked. onCreate registers mHandler with the shared DeviceWifiManager, finds the views, builds
 * the list from the static option and checked arrays, and wires the bottom bar. Picking an option
 * marks it checked, sends its command, and disables the list until a status message arrives or
 * 3000 ms pass. The EQ button opens a popup whose content BDSEQActivity builds from
 * StatusHandlerBds.newStatus.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.adapter.SourceListAdapter;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.view.SourceListDividerItemView;
import com.quavorio.hkremote.device.control.bds.view.SourceListOptionItemView;
import com.quavorio.hkremote.device.control.bds.view.SourceListenerItemListener;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.ui.BottomBar;

import java.util.ArrayList;

public class BDSAUXActivity extends Activity implements SourceListenerItemListener{

	private ListView mListView;
	private TextView mTitleTextView;
	private BottomBar mBottomBar;

	private SourceListAdapter mSourceListAdapter;
	private ArrayList<Object> itemViews;

	private static final String TAG = BDSAUXActivity.class.getSimpleName();

	/**
	 * onOptionItemClickListener matches the clicked row's title against these to choose the row of
	 * mSourceOptions; initParam passes only the first title.
	 */
	private static final String[] mSourceTitles = {"source", "HDMI"};
	
	private static final String[][] mSourceOptions = { 
				{"Optical 1", "Optical 2","Stereo LR 1","Stereo LR 2","Coaxial","TV"}
			};

	/**
	 * Checked flags that run parallel to mSourceOptions.
	 */
	private static final boolean[][] mSourceOptionsChecked = { 
				{false, false, false, false, false,false}
			};
	
	/**
	 * After initParam this is the same array object as mSourceOptionsChecked[0], so ticks written
	 * through it stay in that static array for later instances of the screen.
	 */
	private static boolean[] auxIsChecked;
	
	
	private static final String[][] mSourceCommands = { 
				{"SOURCE_OPTICAL1", "SOURCE_OPTICAL2"}

			};
	
	private DeviceWifiManager mDeviceManager;
	private static final byte[][] mSourceBTCommands = { 
				{}
			};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds_source_main);

		// init runs before initView. mHandler messages are handled on the main thread only after
		// onCreate returns, so mListView is already set when a status message arrives.
		init();
		initView();
		initParam();
		initListener();
	}
	
	private void init(){
		mDeviceManager = DeviceWifiManager.getInstance(this);
		mDeviceManager.setUIHandler(mHandler);
	}

	/**
	 * Messages with what 80 carry a CommandStatus in obj. Messages 51, 52 and 53 open a connection
	 * dialog, with different texts for 51 and for 52 or 53.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 80:
				CommandStatus info = (CommandStatus) msg.obj;
				if(info==null) return ;
				String name = info.name;
				String zone = info.zone;
				String para = info.para;
				HarmanLog.e("smile", name+"?query-status?..."+para);
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zone))
					return;
				// A source status that names aux returns before the list is re-enabled. After a
				// pick, the list then stays disabled until another status arrives or the 3000 ms
				// timer fires.
				if("source".equals(name.toLowerCase()) && para.toLowerCase().contains("aux")){
					return ;
				}
				// Re-enables the list that onOptionItemClickListener disabled, possibly before its
				// timer fires.
				mListView.setEnabled(true);
				StatusHandlerBds.handleCommandState(info, BDSAUXActivity.this);
				break;
				
			case 51:
				ErrorUtil.showHeartStopDialog(BDSAUXActivity.this,R.string.cannot_connect_device_title,R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(BDSAUXActivity.this,R.string.bds3_heart_stop_tip,R.string.bds3_heart_stop_tip_content);
				break;
			}
		}
	};
	
	private void sendCommand(String command){
		mDeviceManager.sendCommand(command);
	}
	
	
	private void initView(){
		mListView = (ListView)findViewById(R.id.lv_bds_source_content);
		mTitleTextView = (TextView)findViewById(R.id.text_bds_source_title);
		mBottomBar = (BottomBar)findViewById(R.id.bar_bds_source_bottom);
	}
	
	@SuppressWarnings("deprecation")
	private void initParam(){		
		mTitleTextView.setText("AUX");
		itemViews = new ArrayList<Object>();
		itemViews.add(new SourceListDividerItemView(this));
		// Only the first option row is shown, placed below a divider item.
		String[] mSourceOption = mSourceOptions[0];
		auxIsChecked = mSourceOptionsChecked[0];
		itemViews.add(new SourceListOptionItemView(this, mSourceOption,auxIsChecked, this, mSourceTitles[0]));
		mSourceListAdapter = new SourceListAdapter(this, itemViews);
		mListView.setAdapter(mSourceListAdapter);

		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText("BDS AUX");
		mBottomBar.setBackDisplay();
	}
	
	
	private void ShowEQ(View v){
		final PopupWindow popupWindow = new PopupWindow(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
	
		Rect frame = new Rect();  
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		
		
		final int statusBarHeight = frame.top;
		
		final int mCommonHeight = AppConfig.dip2px(this, 7);
		// The popup fills the screen minus the bottom bar and status bar, plus 7 dp that the
		// negative y offset below uses to overlap the anchor. For example, if 7 dp is 21 px: 1920
		// - 150 - 75 + 21 = 1716 px.
		int eqHeight = height - mBottomBar.getHeight() - statusBarHeight+mCommonHeight;
		popupWindow.setWidth(width);
		popupWindow.setHeight(eqHeight);
	
		BDSEQActivity mBDSEQActivity =new BDSEQActivity(this,StatusHandlerBds.newStatus);
		popupWindow.setContentView(mBDSEQActivity.getView());
		
		// The background, together with outside-touchable and focusable, lets a touch outside the
		// popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v,0,-mCommonHeight);
	}
	
	private void initListener(){
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back only sends home to the device; it does not finish the activity here.
				sendCommand("home");
			}
		});
		// 设置EQ
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HarmanLog.e(TAG, "----------> show EQ");
						ShowEQ(v);
					}
				}, true);
	}
	
	@Override
	public void onOptionItemClickListener(String option, String sourceTitle) {
		// A title that is not found leaves indexSource at 0.
		int indexSource = 0;
		for (int i = 0; i < mSourceTitles.length; i++) {
			if (mSourceTitles[i].equals(sourceTitle)) {
				indexSource = i;
				break;
			}
		}
		int index = 0;
		// Every flag is rewritten: the matching option is set, all others are cleared, and index
		// records the match.
		for (int i = 0; i < mSourceOptions[indexSource].length; i++) {
			if (mSourceOptions[indexSource][i].equals(option)) {
				index = i;
				auxIsChecked[i] = true;
			} else {
				auxIsChecked[i] = false;
			}
		}
		
		// Commands are chosen by position. For example, Stereo LR 1 is at index 2 and sends
		// SOURCE_STEREO_LR1.
		switch (index) {
		case 0:	sendCommand("SOURCE_OPTICAL1");break;
		case 1:sendCommand("SOURCE_OPTICAL2");break;
		case 2:sendCommand("SOURCE_STEREO_LR1");break;
		case 3:sendCommand("SOURCE_STEREO_LR2");break;
		case 4:sendCommand("SOURCE_COXAIL1");break;
		case 5:sendCommand("source_hdim_arc");break;
		default:break;
		}
		// Blocks further picks while the device switches. The runnable re-enables the list after
		// 3000 ms even if no status message arrives.
		mListView.setEnabled(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setEnabled(true);
			}
		}, 3000);
	}
}
