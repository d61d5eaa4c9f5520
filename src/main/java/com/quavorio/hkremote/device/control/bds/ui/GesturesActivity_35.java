/*
 * Turns a touch area into a gesture remote for a networked player: taps, swipes and multi-finger
 * taps on the gesture view become command strings sent through the shared device manager, and
 * buttons in a sliding panel send fixed commands. onTouch stores finger positions in fields on
 * each down event, fires swipe commands while moving, and on the final up decides which tap
 * happened, showing a feedback icon that a delayed message hides again. The handler registered
 * with the device manager receives device status, tracks play state and track metadata, and shows
 * error dialogs. The panel's slide margins are swapped after every animation, and those same
 * values decide whether touches over the panel are accepted.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.tutorial.GesActivity;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.ui.BDSDialog;
import com.quavorio.hkremote.util.SortUtil;

import java.util.ArrayList;
import java.util.List;

public class GesturesActivity_35 extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Same value as the handler's case 1, so a delayed message with this code hides the three
	 * popup icons.
	 */
	private static final int POP_DISAPEAR = 1;// 弹出窗口消失
	private boolean isOne;// 是否允许一个手指触发事件
	private boolean isDouble = false;// 是否允许两个手指触发事件
	private boolean isMore;// 是否允许多个手指触发事件
	private float downX, downY;// 手指按下时位置
	private float lastX0, lastY0, x0, y0, x1, y1, x2, y2;// 各个手指位置
	/**
	 * Filled only on the three-finger down event and read by showPop on the following up event.
	 */
	private float[] xAll, yAll;// 接收手指位置数组
	/**
	 * Sort order from SortUtil over the three finger points; showPop uses index[i] to choose which
	 * finger the i-th icon is placed at.
	 */
	private int[] index;// 比较手指位置数组
	private boolean isPlay = true;// 是否正在播放
	private boolean isMove = false;
	boolean isDone = false;
	/**
	 * Set to 1, 2 or 3 by the down events and reset to 0 once a tap gesture fires, so at most one
	 * tap branch in ACTION_UP can run per gesture.
	 */
	private int pointNum = 0;// 当前按下的手指数
	private int w_screen, h_screen;
	private View content, pop, gesture_content;
	private ImageButton bt_tag, power_item_btn, item_pop_thumbnail;
	private LinearLayout popArea, back_bg;
	/**
	 * Start and end bottom margins of the panel animation; both stay 0 until the delayed runnable
	 * in init sets the start to the negative panel height.
	 */
	int fromBottomMargin = 0;
	int toBottomMargin = 0;
	Handler handler = new Handler();
	PopupWindow pw0, pw1, pw2;
	private BDSDialog mBDSDialog;
	private DeviceWifiManager mDeviceManager;
	protected MusicData musicData;

	/**
	 * Gets device messages from DeviceWifiManager once onCreate registers it, plus the delayed
	 * messages 0 and POP_DISAPEAR that this activity posts itself.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted 500 ms after every ACTION_UP to hide the gesture feedback icon.
			case 0:
				bt_tag.setVisibility(View.GONE);
				break;
			case 1:
				dismissPops();
				break;
			case 80:// 设备命令状态
				CommandStatus cs = (CommandStatus) msg.obj;

				String status = cs.name;
				String zone = cs.zone;
				String para = cs.para;

				HarmanLog.e("smile",".........name=" + status + "...para=" + para);

				// Status messages without a name or zone are dropped before StatusHandlerBds sees
				// them.
				if (TextUtils.isEmpty(status) || TextUtils.isEmpty(zone)) {
					return;
				}
				status = status.toLowerCase();
				// A playback status with an empty parameter also returns early and skips
				// handleCommandState; any value other than play or pause leaves isPlay unchanged.
				if ("playback".equals(status)) {
					if (TextUtils.isEmpty(para)) {
						return;
					}
					if ("play".equals(para)) {
						isPlay = true;
					} else if ("pause".equals(para)) {
						isPlay = false;
					}
				}
				if ("meta-data".equals(status)) {
					if (TextUtils.isEmpty(para)) {
						return;
					}
					// The parameter is split on the literal "||"; each piece is then split on ":"
					// and its second field is used as the value.
					String[] metadata = para.split("\\|\\|");
					if (metadata == null || metadata.length == 0) {
						return;
					}
					List<String[]> metadataList = new ArrayList<String[]>();
					// musicData is replaced before the size check below, so a message with fewer
					// than three pieces leaves an empty MusicData in place and returns without
					// reaching handleCommandState.
					musicData = new MusicData();
					for (String m : metadata) {
						metadataList.add(m.split(":"));
					}
					if (metadataList == null || metadataList.isEmpty()
							|| metadataList.size() < 3) {
						return;
					}
					// Pieces are read by position, not by key: piece 0 is the title, 1 the artist,
					// 2 the album. For example "a:Song||b:Band||c:Disc" gives Song, Band and Disc,
					// and a value that itself contains ':' keeps only the text before that colon.
					musicData.title = metadataList.get(0).length >= 2 ? TextUtils
							.isEmpty(metadataList.get(0)[1]) ? "" : metadataList
							.get(0)[1] : "";
					musicData.artist = metadataList.get(1).length >= 2 ? TextUtils
							.isEmpty(metadataList.get(1)[1]) ? "" : metadataList
							.get(1)[1] : "";
					musicData.album = metadataList.get(2).length >= 2 ? TextUtils
							.isEmpty(metadataList.get(2)[1]) ? "" : metadataList
							.get(2)[1] : "";
				}
				// Every status that passes the checks above, including playback and metadata, is
				// also passed on for shared handling.
				StatusHandlerBds.handleCommandState(cs, GesturesActivity_35.this);
				break;
			case 83:// 连接退出
				finish();
				break;
			case 51:// 连接失败
				ErrorUtil
						.showHeartStopDialog(
								GesturesActivity_35.this,
								R.string.cannot_connect_device_title,
								R.string.cannot_connect_device_message);
				break;
			case 52:// 心跳停止
			case 53:
				ErrorUtil.showHeartStopDialog(GesturesActivity_35.this,
						R.string.bds3_heart_stop_tip,
						R.string.bds3_heart_stop_tip_content);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_gestures_phone_main_35);
		init();
		mDeviceManager= DeviceWifiManager.getInstance(this);

		// Makes this activity's handler the target for device status and connection messages.
		mDeviceManager.setUIHandler(mHandler);

	}

	/**
	 * Popups and the dialog are closed here so no window stays attached to the destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissPops();
		if (mBDSDialog != null && mBDSDialog.isShowing()) {
			mBDSDialog.dismiss();
		}
	}

	// 初始化界面
	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		w_screen = dm.widthPixels;
		h_screen = dm.heightPixels;
		content = findViewById(R.id.content);
		gesture_content = findViewById(R.id.ib_bds_gestures_content);
		popArea = (LinearLayout) findViewById(R.id.ib_bds_gestures_popArea);
		pop = findViewById(R.id.ib_bds_gestures_pop);
		back_bg = (LinearLayout) findViewById(R.id.ib_bds_gestures_back);
		power_item_btn = (ImageButton) findViewById(R.id.item_pop_power);
		item_pop_thumbnail = (ImageButton) findViewById(R.id.item_pop_thumbnail);
		findViewById(R.id.item_pop_bookmark).setOnClickListener(this);
		findViewById(R.id.item_pop_eject).setOnClickListener(this);
		findViewById(R.id.item_pop_keyboard).setOnClickListener(this);
		findViewById(R.id.item_pop_popup).setOnClickListener(this);
		power_item_btn.setOnClickListener(this);
		// Returning true consumes the long press, so a long press sends standby and the plain
		// click's power_sleep is not also sent.
		power_item_btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				sendCommand("power_standby");
				showBDSDialog("Standby");
				return true;
			}
		});
		findViewById(R.id.item_pop_program).setOnClickListener(this);
		findViewById(R.id.item_pop_surround).setOnClickListener(this);
		item_pop_thumbnail.setOnClickListener(this);
		item_pop_thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				sendCommand("quick_recall");
				return true;
			}
		});
		findViewById(R.id.item_pop_top).setOnClickListener(this);
		findViewById(R.id.item_pop_zoom).setOnClickListener(this);
		findViewById(R.id.item_pop_help).setOnClickListener(this);
		findViewById(R.id.item_pop_display).setOnClickListener(this);
		findViewById(R.id.ib_bds_gestures_more).setOnClickListener(this);
		findViewById(R.id.imageButton_more).setOnClickListener(this);
		findViewById(R.id.ib_bds_gestures_back).setOnClickListener(this);
		findViewById(R.id.imageButton_back).setOnClickListener(this);
		bt_tag = (ImageButton) findViewById(R.id.ib_bds_gestures_tag);
		bt_tag.setVisibility(View.GONE);
		gesture_content.setOnTouchListener(this);
		// The delay gives the pop view time to be laid out so getHeight is non-zero; the guard
		// keeps the margins from being reset once they have been set or swapped.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (fromBottomMargin == 0) {
					fromBottomMargin = -pop.getHeight();
					toBottomMargin = 0;
				}
			}
		}, 500);
	}

	/**
	 * Each call replaces mBDSDialog; the delayed runnable reads the field when it runs, so it
	 * closes whichever dialog is current after 2 seconds.
	 */
	private void showBDSDialog(String content) {
		mBDSDialog = new BDSDialog(this, R.style.MyDialog, content);
		mBDSDialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mBDSDialog.isShowing()) {
					mBDSDialog.dismiss();
				}
			}
		}, 2000);
	}

	/**
	 * Slides popArea by animating the "bottomMargin" property from fromBottomMargin to
	 * toBottomMargin over 200 ms, through MyViewWrapper.
	 */
	private void startAnimation() {
		MyViewWrapper anim = new MyViewWrapper(popArea);
		MyAnimatorListener listener = new MyAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Swapping the pair at the end makes the next call run in reverse: with a panel
				// height of 120 the first run goes -120 to 0 and the next goes 0 to -120.
				int temp = fromBottomMargin;
				fromBottomMargin = toBottomMargin;
				toBottomMargin = temp;
			}
		};
		ObjectAnimator objAnimator = ObjectAnimator.ofInt(anim, "bottomMargin",
				new int[] { fromBottomMargin, toBottomMargin });
		objAnimator.setDuration(200);
		objAnimator.addListener(listener);
		objAnimator.start();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_bds_gestures_more:
		case R.id.imageButton_more:
			dismissPops();
			startAnimation();
			break;
		case R.id.ib_bds_gestures_back:
		case R.id.imageButton_back:
			finish();
			break;
		// IDs 0, 1 and 2 are the ones showPop gives to the three popup icons, so their clicks send
		// home, back or options.
		case 0:
			dismissPops();
			sendCommand("home");
			break;
		case 1:
			sendCommand("back");
			dismissPops();
			break;
		case 2:
			sendCommand("options");
			dismissPops();
			break;
		case R.id.item_pop_bookmark:
			sendCommand("bookmark_mode");
			break;
		case R.id.item_pop_eject:
			sendCommand("eject");
			break;
		case R.id.item_pop_keyboard:
			sendCommand("keyboard");
			break;
		case R.id.item_pop_popup:
			sendCommand("popup");
			break;
		case R.id.item_pop_power:
			sendCommand("power_sleep");
			break;
		case R.id.item_pop_program:
			sendCommand("program");
			break;
		case R.id.item_pop_surround:
			sendCommand("surround");
			break;
		case R.id.item_pop_thumbnail:
			sendCommand("thumbnail");
			break;
		case R.id.item_pop_top:
			sendCommand("top_mune");
			break;
		case R.id.item_pop_zoom:
			sendCommand("zoom");
			break;
		// Opens the tutorial screen tagged with this layout and closes this activity.
		case R.id.item_pop_help:
			Intent intent = new Intent();
			intent.putExtra("TAG_ACT", "Gesture-35");
			intent.setClass(this, GesActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.item_pop_display:
			sendCommand("display");
			break;

		}
	}

	/**
	 * Time of the last command that sendCommandDelay actually sent.
	 */
	private long lastTime = 0;

	/**
	 * Sends a command only if more than 200 ms have passed since the last one it sent; calls
	 * inside that window are dropped, not queued.
	 */
	private void sendCommandDelay(String command) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastTime > 200) {
			mDeviceManager.sendCommand(command);
			lastTime = currentTime;
		}
	}

	private void sendCommand(String command) {
		mDeviceManager.sendCommand(command);
	}

	/**
	 * Dispatches on getAction without masking, so the pointer events appear as their combined
	 * values: 261 is the second pointer down, 517 the third pointer down and 262 the second
	 * pointer up.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指按下触发
			Log.i("gxm", "ACTION_DOWN");
			pointNum = 1;
			dismissPops();
			lastX0 = x0 = event.getX();
			lastY0 = y0 = event.getY();
			downX = event.getX();
			downY = event.getY();
			// A single finger only counts when getTouchState accepts its y, meaning it is outside
			// the raised panel area.
			isOne = getTouchState(pop, event.getY()) ? true : false;
			isDouble = false;
			isMore = false;
			break;
		case 261:// 两个手指按下触发
			Log.i("gxm", "ACTION_2_DOWN");
			pointNum = 2;
			dismissPops();
			x0 = event.getX(0);
			y0 = event.getY(0);
			x1 = event.getX(1);
			y1 = event.getY(1);
			// Two-finger gestures need both fingers outside the panel area; one-finger mode is
			// switched off here.
			isDouble = (getTouchState(pop, event.getY(0)))
					&& (getTouchState(pop, event.getY(1))) ? true : false;
			isOne = false;
			isMore = false;
			break;
		case 517:// 三个手指按下触发
			Log.i("gxm", "ACTION_3_DOWN");
			pointNum = 3;
			x0 = event.getX(0);
			y0 = event.getY(0);
			x1 = event.getX(1);
			y1 = event.getY(1);
			x2 = event.getX(2);
			y2 = event.getY(2);
			xAll = new float[] { x0, x1, x2 };
			yAll = new float[] { y0, y1, y2 };
			// A pending hide message is cancelled so icons from an earlier three-finger tap are
			// not closed by its stale timer.
			mHandler.removeMessages(POP_DISAPEAR);
			isOne = false;
			isDouble = false;
			isMore = ((getTouchState(pop, event.getY(0)))
					&& (getTouchState(pop, event.getY(1)))
					&& (getTouchState(pop, event.getY(2)))) ? true : false;
			// index is only recomputed when all three fingers are accepted, and showPop uses it
			// only in that same case.
			if (isMore) {
				index = SortUtil.sort(new float[][] {
						{ event.getX(0), event.getY(0) },
						{ event.getX(1), event.getY(1) },
						{ event.getX(2), event.getY(2) } });
			}
			break;
		case MotionEvent.ACTION_POINTER_3_UP:// 三个手指松开触发
			Log.i("gxm", "ACTION_POINTER_3_UP");
			break;
		case 262:// 两个手指松开触发
			Log.i("gxm", "ACTION_POINTER_2_UP");
			break;
		// Only the last finger lifting ends the gesture; the three checks below run in order, and
		// each one resets pointNum to 0 when it fires so the later checks fail.
		case MotionEvent.ACTION_UP:// 手指松开触发
			Log.i("gxm", "ACTION_UP-------" + pointNum + "--1:" + isOne + "2:"
					+ isDouble + "3:" + isMore);
			mHandler.sendEmptyMessageDelayed(0, 500);
			// A three-finger tap must finish within 100 ms of the first touch, measured by the
			// event's down time; it opens the home, back and options icons and schedules their
			// removal after 3 seconds.
			if ((pointNum == 3) && isMore
					&& (event.getEventTime() - event.getDownTime() < 100)) {
				pw0 = showPop(0, xAll, yAll, 0, R.drawable.bds_home); // 功能弹出图标
				pw1 = showPop(0, xAll, yAll, 1, R.drawable.bds_back); // 功能弹出图标
				pw2 = showPop(0, xAll, yAll, 2, R.drawable.bds_option); // 功能弹出图标
				mHandler.sendEmptyMessageDelayed(POP_DISAPEAR, 3000);
				isMove = (isDouble = isOne = isMore = false);
				pointNum = 0;
			}
			// The remaining finger's up position is compared with the second finger's down
			// position, and the gesture must last under 200 ms; it then toggles play and pause.
			if ((pointNum == 2)
					&& (Math.abs(event.getX() - x1) <= 20
							&& Math.abs(event.getY() - y1) <= 20 && event
							.getEventTime() - event.getDownTime() < 200)
					&& (isDouble)) {
				bt_tag.setVisibility(View.VISIBLE);
				if (isPlay) {
					bt_tag.setImageResource(R.drawable.bds_dialog_play);
					sendCommand("pause");
				} else {
					bt_tag.setImageResource(R.drawable.bds_dialog_pause);
					sendCommand("play");
				}
				// isPlay is flipped locally right away, and a later playback status message can
				// set it again.
				isPlay = isPlay ? false : true;
				isMove = (isDouble = isMore = isOne = false);
				pointNum = 0;
			}
			// A single-finger tap must stay within 5 px of where it went down and last under 200
			// ms; it sends ok.
			if ((pointNum == 1)
					&& ((Math.abs(event.getX() - downX) <= 5 && Math.abs(event
							.getY() - downY) <= 5) && event.getEventTime()
							- event.getDownTime() < 200) && (isOne)) {
				Log.i("gxm", "show------1");
				bt_tag.setVisibility(View.VISIBLE);
				bt_tag.setImageResource(R.drawable.bds_dialog_ok);
				sendCommand("ok");
				isMove = (isDouble = isMore = isOne = false);
				pointNum = 0;
			}
			// Clears all positions so the next gesture cannot reuse coordinates from this one.
			lastX0 = lastY0 = downX = downY = x0 = y0 = x1 = y1 = x2 = y2 = 0;
			break;
		case 2: // ACTION_MOVE 手指移动触发
			// While a three-finger gesture is armed, movement is ignored so it is not read as a
			// swipe.
			if (isMore) {
				return true;
			}
			x0 = event.getX();
			y0 = event.getY();
			// Offsets are measured from the position where the last swipe command fired, not from
			// the down point: with lastX0 = 100, moving to x = 125 with a vertical drift under 20
			// px sends a right swipe and sets lastX0 to 125, so a further 20 px is needed for the
			// next one.
			float offsetX = Math.abs(x0 - lastX0);
			float offsetY = Math.abs(y0 - lastY0);
			if (isOne || isDouble) {
				// A swipe must be mostly horizontal or mostly vertical, with less than 20 px on
				// the other axis; diagonal movement sends nothing.
				if ((offsetX > offsetY) && (offsetY < 20)) {
					bt_tag.setVisibility(View.VISIBLE);
					if (x0 - lastX0 > 20) {
						sendMoveCommand(R.drawable.bds_gesture_ch_up,
								R.drawable.bds_gesture_right,
								"next",
								"right");
					} else if (lastX0 - x0 > 20) {
						sendMoveCommand(R.drawable.bds_gesture_ch_down,
								R.drawable.bds_gesture_left,
								"previous",
								"left");
					}
				} else if ((offsetX < offsetY) && (offsetX < 20)) {
					bt_tag.setVisibility(View.VISIBLE);
					if (y0 - lastY0 > 20) {
						sendMoveCommand(R.drawable.bds_gesture_vol_down,
								R.drawable.bds_gesture_down,
								"volume_down",
								"down");
					} else if (lastY0 - y0 > 20) {
						sendMoveCommand(R.drawable.bds_gesture_vol_up,
								R.drawable.bds_gesture_up,
								"volume_up",
								"up");
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Two fingers send the channel or volume command, one finger sends the direction command, each
	 * with its matching icon.
	 */
	private void sendMoveCommand(int doubleResId, int oneResId,
			String doubleCommand, String oneCommand) {
		if (isDouble) {
			bt_tag.setImageResource(doubleResId);
			sendCommandDelay(doubleCommand);
		} else {
			bt_tag.setImageResource(oneResId);
			sendCommandDelay(oneCommand);
		}
		// The reference point moves even when the 200 ms throttle drops the command, so a dropped
		// swipe still has to travel another 20 px before the next try.
		lastX0 = x0;
		lastY0 = y0;
	}

	/**
	 * 弹出图标
	 * 
	 * @param mark
	 *            弹出方式标记
	 * @param x0
	 *            各手指X坐标
	 * @param y0
	 *            各手指Y坐标
	 * @param i
	 *            图标序号
	 * @param resId
	 *            图标背景资源
	 * @return
	 */
	private PopupWindow showPop(int mark, float[] x0, float[] y0, int i,
			int resId) {
		// The size is set in the constructor, so getWidth returns 52 dp in pixels, and a third of
		// it is used below to shift the icon both left and up.
		PopupWindow popupWindow = new PopupWindow(AppConfig.dip2px(this, 52),
				AppConfig.dip2px(this, 52));
		TextView view = new TextView(getApplicationContext());
		view.setBackgroundResource(resId);
		// The ID lets onClick tell the three icons apart, as IDs 0, 1 and 2.
		view.setId(i);
		view.setOnClickListener(this);
		popupWindow.setContentView(view);
		int[] location = new int[2];
		gesture_content.getLocationOnScreen(location);
		// Coordinates are relative to the gesture view, so location[1] is added to turn y into a
		// screen position.
		float x = x0[index[i]];
		float y = y0[index[i]];
		switch (i) {
		case 0:
		case 1:
		case 2:
			// If the finger lies inside the back button area, the icon is shifted 100 px right and
			// 80 px down, away from it.
			if (!backBtnState(back_bg, x0[index[i]], y0[index[i]])) {
				popupWindow.showAtLocation(content, 0,
						(int) (x + 100 - popupWindow.getWidth()/3),
						(int) (y + 80 + location[1] - popupWindow.getWidth()/3));
			} else {
				// Near the raised panel the icon is moved 130 px up so it is not placed over the
				// panel.
				if (isMoveUp(pop, y)) {
					popupWindow.showAtLocation(
							content,
							0,
							(int) (x - popupWindow.getWidth()/3),
							(int) (y - 130 + location[1] - popupWindow.getWidth()/3));
				} else {
					popupWindow.showAtLocation(content, 0,
							(int) (x - popupWindow.getWidth()/3),
							(int) (y + location[1] - popupWindow.getWidth()/3));
				}
			}
			break;
		default:
			break;
		}
		return popupWindow;
	}

	/**
	 * Intermediate results of backBtnState, kept as fields and overwritten on every call.
	 */
	boolean back_y, back_x;

	/**
	 * 判断位置是否在后退按钮区域之外
	 * 
	 * @param back_bg
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean backBtnState(View back_bg, float x, float y) {
		// Returns false only when y is between 20 dp and 80 dp and x is within the back view's
		// left and right edges; otherwise it returns true.
		boolean is = true;
		int top = AppConfig.dip2px(this, 20);
		int bottom = AppConfig.dip2px(this, 80);
		if ((y >= top) && (y <= bottom)) {
			back_y = false;
		} else {
			back_y = true;
		}
		if ((x >= back_bg.getLeft()) && (x <= back_bg.getRight())) {
			back_x = false;
		} else {
			back_x = true;
		}
		is = ((back_y) || (back_x)) ? is : false;
		return is;
	}

	/**
	 * 判断手指是否不在屏幕下方的弹出菜单区域内
	 * 
	 * @param view
	 * @param y
	 * @return boolean
	 */
	private boolean getTouchState(View view, float y) {
		boolean is = true;
		// toBottomMargin is non-zero only after an odd number of finished animations, when the
		// panel sits at margin 0; only then is the bottom strip of pop's height excluded.
		if ((toBottomMargin != 0)) {
			return !(y >= h_screen - view.getHeight()) ? is : false;
		}
		return is;
	}

	/**
	 * 判断弹出窗口是否向上移动
	 * 
	 * @param view
	 * @param y
	 * @return boolean
	 */
	private boolean isMoveUp(View view, float y) {
		boolean is = false;
		// Like getTouchState, but the band reaches 110 dp further up, and it applies only while
		// the panel is raised.
		if ((toBottomMargin != 0)) {
			return (y >= h_screen - view.getHeight() - AppConfig.dip2px(this, 110)) ? true
					: is;
		}
		return is;
	}

	/**
	 * 消失气泡图标
	 */
	private void dismissPops() {
		// Any of the three may be null before the first three-finger tap; dismissPop skips null
		// and hidden windows.
		dismissPop(pw0);
		dismissPop(pw1);
		dismissPop(pw2);
	}

	/**
	 * 消失图标
	 * 
	 * @param stylePw
	 */
	private void dismissPop(PopupWindow stylePw) {
		if ((stylePw != null) && (stylePw.isShowing())) {
			stylePw.dismiss();
		}
	}
}
