/*
 * Turns touches on a full-screen gesture area into remote-control commands sent through the shared
 * DeviceWifiManager, and adds a bottom panel of fixed command buttons that slides in and out.
 * One-finger swipes send direction commands and two-finger swipes send next/previous and volume
 * commands, both throttled. A quick one-finger tap sends "ok", a quick two-finger tap toggles
 * play/pause, and a quick three-finger tap shows three popup buttons under the fingers. onTouch
 * keeps pointer positions and gesture flags in fields that ACTION_UP reads and resets. mHandler
 * takes status messages from the manager, tracks play state and metadata, and hides the indicator
 * and popups on a delay.
 */
package com.quavorio.hkremote.pad.device.bds.ui;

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
import android.view.Gravity;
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
import com.quavorio.hkremote.device.control.bds.ui.MyAnimatorListener;
import com.quavorio.hkremote.device.control.bds.ui.MyViewWrapper;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.dialogstyle.ui.BDSDialog;
import com.quavorio.hkremote.util.SortUtil;

import java.util.ArrayList;
import java.util.List;

public class PadGesturesActivity_35 extends Activity  implements View.OnClickListener,View.OnTouchListener{

    boolean isDone=false;
    /** Pop示意的判断*/
    boolean back_y,back_x;
    //底部弹出动画的开始结束
    int fromBottomMargin = 0,toBottomMargin = 0;
    /**
     * Container of the back button; backBtnState reads its left and right edges to decide where
     * popups go.
     */
    LinearLayout back_bg;
    /**
     * Message code that dismisses the three-finger popups; sent 3000 ms after they appear and
     * cancelled when a new third finger lands.
     */
    private static final int POP_DISAPEAR = 1;
    /**
     * content anchors the popup windows; pop is the bottom panel, whose height sets both the slide
     * distance and the screen band where touches are ignored.
     */
    private View content,pop;
    private BDSDialog mBDSDialog;
    Handler handler = new Handler();
    LinearLayout popArea;
    View gesture_content;
    /**
     * Popups for home, back and option; they stay null until the first three-finger tap.
     */
    PopupWindow pw0,pw1,pw2;
    /**
     * Pointer positions: x0/y0 for the first pointer, x1/y1 for the second, x2/y2 for the third.
     * All are zeroed on ACTION_UP.
     */
    float x0,y0,x1,y1,x2,y2;
    /**
     * Reference point for swipe detection; sendMoveCommand moves it to the current point, so a
     * long drag fires again after each further 20 px.
     */
    float lastX0,lastY0;
    /**
     * Where the first finger landed, used by the 5 px tap test.
     */
    float downX,downY;
    int w_screen,h_screen;
    /**
     * Snapshot of the three pointers taken at the third finger down; showPop places popup num at
     * xAll[index[num]], yAll[index[num]].
     */
    private float[] xAll,yAll;
    /**
     * Order returned by SortUtil.sort for the three pointers; set only when isMore is true.
     */
    private int[] index;
    /**操作的指示*/
    private ImageButton bt_tag;
    /**是否播放*/
    private boolean isPlay=true,isOne,isDouble,isMore; 
    /**Manager，状态行为判断*/
    private DeviceWifiManager mDeviceManager;
    protected MusicData musicData;
    /**第几个手指*/
    private int pointNum=0;
    MotionEvent eventNum;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_gestures_pad_main_35);
		init();
		mDeviceManager=DeviceWifiManager.getInstance(this);
		// Registering mHandler routes the manager's status messages to this activity; init has
		// already bound bt_tag, which those messages use.
		mDeviceManager.setUIHandler(mHandler);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Popups and dialogs still showing when the activity is destroyed would leak their
		// windows, so they are closed here.
		dismissPops();
		if (mBDSDialog != null && mBDSDialog.isShowing()) {
			mBDSDialog.dismiss();
		}
	}
	
	private void init(){
		// h_screen is later used as the bottom edge when getTouchState and isMoveUp work out where
		// the panel's top lies.
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    w_screen = dm.widthPixels;
	    h_screen = dm.heightPixels;
		content=findViewById(R.id.content);
		gesture_content=findViewById(R.id.ib_bds_gestures_content);
		popArea = (LinearLayout)findViewById(R.id.ib_bds_gestures_popArea);
		pop = findViewById(R.id.ib_bds_gestures_pop);
		back_bg=(LinearLayout) findViewById(R.id.ib_bds_gestures_back);
		//keyboard
		findViewById(R.id.item_pop_keyboard).setOnClickListener(this);
		findViewById(R.id.item_pop_keyboard_B).setOnClickListener(this);
		//eject
		findViewById(R.id.item_pop_eject).setOnClickListener(this);
		findViewById(R.id.item_pop_eject_B).setOnClickListener(this);
		/**help*/
		findViewById(R.id.item_pop_help).setOnClickListener(this);
		findViewById(R.id.item_pop_help_B).setOnClickListener(this);
		//power
		findViewById(R.id.item_pop_power).setOnClickListener(this);
		findViewById(R.id.item_pop_power_B).setOnClickListener(this);
		// A long press on either power button sends standby and shows a 2 s dialog, while a short
		// click sends power_sleep.
		findViewById(R.id.item_pop_power).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				 sendCommand("power_standby");
				 showBDSDialog("Standby");
				return true;
			}
		});
		findViewById(R.id.item_pop_power_B).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				 sendCommand("power_standby");
				 showBDSDialog("Standby");
				return true;
			}
		});
		//top-menu
		findViewById(R.id.item_pop_top).setOnClickListener(this);
		//popup
		findViewById(R.id.item_pop_popup).setOnClickListener(this);
		//surround
		findViewById(R.id.item_pop_surround).setOnClickListener(this);
		//program
		findViewById(R.id.item_pop_program).setOnClickListener(this);
		//bookmark
		findViewById(R.id.item_pop_bookmark).setOnClickListener(this);
		/**thumbnail & quick-recall*/
		findViewById(R.id.item_pop_thumbnail).setOnClickListener(this);
		// A long press on thumbnail sends quick_recall instead of thumbnail.
		findViewById(R.id.item_pop_thumbnail).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				sendCommand("quick_recall");
				return true;
			}
		});
		//display
		findViewById(R.id.item_pop_display).setOnClickListener(this);
		//zoom
		findViewById(R.id.item_pop_zoom).setOnClickListener(this);
		//more
		findViewById(R.id.ib_bds_gestures_more).setOnClickListener(this);
		findViewById(R.id.imageButton_more).setOnClickListener(this);
		//back
		findViewById(R.id.ib_bds_gestures_back).setOnClickListener(this);
		findViewById(R.id.imageButton_back).setOnClickListener(this);
		
		
		bt_tag=(ImageButton) findViewById(R.id.ib_bds_gestures_tag);
		// Stays hidden until a gesture shows it; message 0, posted 500 ms after each ACTION_UP,
		// hides it again.
		bt_tag.setVisibility(View.GONE);
	
		gesture_content.setOnTouchListener(this);
		// The panel's height is known only after layout, so after 500 ms the start margin is set
		// to minus that height (hidden below the screen) and the target to 0.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(fromBottomMargin==0){
					fromBottomMargin=-pop.getHeight();
					toBottomMargin=0;
				}
			}
		}, 500);
		 
	}
	
	/**
	 * Each call replaces mBDSDialog, and a local Handler closes it after 2000 ms if it is still
	 * open.
	 */
	private void showBDSDialog(String powerstate){
		mBDSDialog = new BDSDialog(PadGesturesActivity_35.this, R.style.MyDialog, powerstate);
		mBDSDialog.show();
		Handler mHandler=new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mBDSDialog.isShowing()) {
					mBDSDialog.dismiss();
				}
			}
		},2000);
	}
	
	/**
	 * Animates popArea's bottom margin over 320 ms and then swaps from and to, so the next call
	 * reverses. With a 200 px panel: the first call goes -200→0 (open), then from=0 and to=-200,
	 * so the next call closes it. After measurement, toBottomMargin != 0 therefore means the panel
	 * is open.
	 */
	private void startAnimation(){
		MyViewWrapper myAnim = new MyViewWrapper(popArea);
		MyAnimatorListener myLis=new MyAnimatorListener(){
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				int temp = fromBottomMargin;
				fromBottomMargin = toBottomMargin;
				toBottomMargin = temp;
			}
		};	
		// ObjectAnimator drives the "bottomMargin" property through the wrapper's matching setter.
		ObjectAnimator translate = ObjectAnimator.ofInt(myAnim,"bottomMargin",new int[] { fromBottomMargin,toBottomMargin });
		translate.setDuration(320);
		translate.addListener(myLis);
		translate.start();
	}
	@Override
	public void onClick(View v) {
		// Ids 0, 1 and 2 are the ids showPop gives the popup TextViews, so tapping a popup sends
		// home, back or options.
		switch (v.getId()) {
		case 0://Home
			dismissPops();
			sendCommand("home");
			break;
		case 1://Back
			sendCommand("back");
			dismissPops();
			break;
		case 2://Option
			sendCommand("options");
			dismissPops();
			break;
		case R.id.imageButton_more:
		case R.id.ib_bds_gestures_more:
			dismissPops();
			startAnimation();
			break;
		case R.id.item_pop_keyboard:
		case R.id.item_pop_keyboard_B:
			sendCommand("keyboard");
			break;
		case R.id.item_pop_eject:
		case R.id.item_pop_eject_B:
			sendCommand("eject");
			break;
		case R.id.item_pop_top://top-menu
			sendCommand("top_mune");
			break;
		case R.id.item_pop_popup://popup
			sendCommand("popup");
			break;
		case R.id.item_pop_surround://surround
			sendCommand("surround");
			break;
		case R.id.item_pop_program://program
			sendCommand("program");
			break;
		case R.id.item_pop_bookmark://bookmark
			sendCommand("bookmark_mode");
			break;
		case R.id.item_pop_thumbnail://thumbnail
			sendCommand("thumbnail");
			break;
		case R.id.item_pop_display://display
			sendCommand("display");
			break;
		case R.id.item_pop_zoom://zoom
			Log.i("lal============", "item_pop_zoom");
			sendCommand("zoom");
			break;
		case R.id.ib_bds_gestures_back:
		case R.id.imageButton_back:
			finish();
			break;
		// Opens the tutorial tagged with this screen and closes this activity.
		case R.id.item_pop_help:
		case R.id.item_pop_help_B:
			Intent intent=new Intent();
			intent.putExtra("TAG_ACT", "Gesture-35");
			intent.setClass(PadGesturesActivity_35.this, GesActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.item_pop_power:
		case R.id.item_pop_power_B:
			sendCommand("power_sleep");
			break;
		}
	}
	
	private long lastTime = 0;
	private boolean isMove;

	/**
	 * Drops any command within 200 ms of the last one sent; lastTime changes only on a send.
	 * Example: sends at 0 ms and 250 ms go out, one at 150 ms is dropped.
	 */
	private void sendCommandDelay(String command) {
		long currTimeMilis = System.currentTimeMillis();
		if ((currTimeMilis - lastTime) > 200) {
        	mDeviceManager.sendCommand(command);
        	lastTime = currTimeMilis;
		}
	}
	/**
	 * Unthrottled, used for taps and buttons.
	 */
	private void sendCommand(String command) {
    	mDeviceManager.sendCommand(command);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every action keeps the whole pointer stream, including later
		// pointers, coming to this view.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			Log.i("gxm", "ACTION_DOWN");
			pointNum=1;
			dismissPops();
			x0 = lastX0 = event.getX();
			y0 = lastY0 = event.getY();
			downX=event.getX();
			downY=event.getY();
			// isOne is false when the finger lands in the band covered by the open panel, so that
			// touch makes no swipe or tap.
			isOne=getTouchState(pop, event.getY());
			isDouble=false;
			isMore=false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a valid three-finger touch starts, moves are ignored until ACTION_UP.
			if(isMore){
				return true;
			}
			x0 = event.getX();
			y0 = event.getY();
			float ox=Math.abs(x0-lastX0);
			float oy=Math.abs(y0-lastY0);
			if(isOne||isDouble){
				// A horizontal swipe needs more horizontal than vertical travel, under 20 px
				// vertical drift and over 20 px horizontal. Example: from (100,300) to (125,305)
				// gives ox=25, oy=5, which sends "right" (or "next" with two fingers).
				if(ox>oy&&oy<20){
					bt_tag.setVisibility(View.VISIBLE);
					if(x0-lastX0>20){
						sendMoveCommand(R.drawable.bds_gesture_ch_up,R.drawable.bds_gesture_right,"next","right");
					}else if(lastX0-x0>20){
						sendMoveCommand(R.drawable.bds_gesture_ch_down,R.drawable.bds_gesture_left,"previous","left");
					}
				}else if(ox<oy&&ox<20){
					bt_tag.setVisibility(View.VISIBLE);
					if(y0-lastY0>20){
						sendMoveCommand(R.drawable.bds_gesture_vol_down,R.drawable.bds_gesture_down,"volume_down","down");
					}else if(lastY0-y0>20){
						sendMoveCommand(R.drawable.bds_gesture_vol_up,R.drawable.bds_gesture_up,"volume_up","up");
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.i("gxm", "ACTION_UP-------"+pointNum+"--1:"+isOne+"2:"+isDouble+"3:"+isMore);
			mHandler.sendEmptyMessageDelayed(0, 500);
			// A three-finger tap needs all three fingers outside the panel band and under 100 ms
			// from the first down to the final up.
			if (pointNum == 3&&isMore&& (event.getEventTime() - event.getDownTime()<100)) {
				pw0 = showPop(0, xAll, yAll, 0,R.drawable.bds_home);
				pw1 = showPop(0, xAll, yAll, 1,R.drawable.bds_back);
				pw2 = showPop(0, xAll, yAll, 2,R.drawable.bds_option);
				mHandler.sendEmptyMessageDelayed(POP_DISAPEAR, 3000);
				isMove=false;
				isMore=false;
				isDouble=false;
				isOne=false;
				pointNum=0;
			}
			// A two-finger tap: the last lifted finger must be within 20 px of where the second
			// finger landed, under 200 ms after the first down.
			if(pointNum==2&&(Math.abs(event.getX()-x1)<=20&&Math.abs(event.getY()-y1)<=20&&(event.getEventTime() - event.getDownTime()<200))&&isDouble){
				bt_tag.setVisibility(View.VISIBLE);
				Log.i("gxm", "show------2");
				// isPlay is also set by playback status from the device. When it is true, pause is
				// sent and the play icon is shown.
				if(isPlay) {
					bt_tag.setImageResource(R.drawable.bds_dialog_play);
					sendCommand("pause");
				}else {
					bt_tag.setImageResource(R.drawable.bds_dialog_pause);
					sendCommand("play");
				}
				isPlay=!isPlay;
				isMove=false;
				isDouble=false;
				isMore=false;
				isOne=false;
				pointNum=0;
			}
			// A one-finger tap moves at most 5 px in each axis and lasts under 200 ms.
			if(pointNum==1&&(Math.abs(event.getX()-downX)<=5&&Math.abs(event.getY()-downY)<=5&&(event.getEventTime() - event.getDownTime()<200))&&isOne){
				Log.i("gxm", "show------1");
				bt_tag.setVisibility(View.VISIBLE);
				bt_tag.setImageResource(R.drawable.bds_dialog_ok);
				sendCommand("ok");
				isMove=false;
				isDouble=false;
				isMore=false;
				isOne=false;
				pointNum=0;
			}
			// Positions are always cleared, but flags are cleared only on a recognized tap; the
			// next ACTION_DOWN resets them anyway.
			lastX0=0;
			lastY0=0;
			downX=0;
			downY=0;
			x0 = 0;
			y0 = 0;
			x1 = 0;
			y1 = 0;
			x2 = 0;
			y2 = 0;
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			Log.i("gxm", "ACTION_2_DOWN");
			pointNum=2;
			dismissPops();
			x0=event.getX(0);
			y0=event.getY(0);
			x1 = event.getX(1);
			y1= event.getY(1);
			// Both fingers must be outside the panel band. lastX0/lastY0 stay at the first
			// finger's down point, so swipe distance is still measured from there.
			isDouble=getTouchState(pop, event.getY(0))&&getTouchState(pop, event.getY(1));
			isOne=false;
			isMore=false;
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			Log.i("gxm", "ACTION_POINTER_2_UP");
			break;
		case MotionEvent.ACTION_POINTER_3_DOWN:
			Log.i("gxm", "ACTION_3_DOWN");
			pointNum=3;
			eventNum=event;
			x0=event.getX(0);
			y0=event.getY(0);
			x1 = event.getX(1);
			y1= event.getY(1);
			x2 = event.getX(2);
			y2=event.getY(2);
			xAll = new float[] { x0, x1, x2 };
			yAll = new float[] { y0, y1, y2 };
			mHandler.removeMessages(POP_DISAPEAR);
			isOne=false;
			isDouble=false;
			isMore=getTouchState(pop, event.getY(0))&&getTouchState(pop, event.getY(1))&&getTouchState(pop, event.getY(2));
			// showPop reads index and runs only when isMore is true, so index is computed only
			// then.
			if(isMore)index = SortUtil.sort(new float[][] {{ event.getX(0), event.getY(0) }, { event.getX(1), event.getY(1) }, { event.getX(2), event.getY(2) } });
			break;
		case MotionEvent.ACTION_POINTER_3_UP:
			Log.i("gxm", "ACTION_POINTER_3_UP");
			break;
		}
		
		return true;
	}
	/**
	 * Chooses icon and command by whether two fingers are down. lastX0/lastY0 advance even when
	 * the throttle drops the command.
	 */
	private void sendMoveCommand(int move2,int move,String command,String commandM){
		if (isDouble) {
			bt_tag.setImageResource(move2);
			sendCommandDelay(command);
		}else {
			bt_tag.setImageResource(move);
			sendCommandDelay(commandM);
		}
		lastX0=x0;
		lastY0=y0;
	}
	/**
	 * Runs on the main thread and handles the codes the manager posts, plus this screen's own
	 * POP_DISAPEAR and 0.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 80:
				// Code 80 carries a CommandStatus; statuses with an empty name or zone are skipped
				// entirely.
				final CommandStatus status = (CommandStatus) msg.obj;
	        	final String command = status.name;
	        	final String zone = status.zone;
	        	final String param_value = status.para;
	        	HarmanLog.e("smile", ".........name=" + command + "...para="+ param_value);
	        	if (TextUtils.isEmpty(command) || TextUtils.isEmpty(zone)) {
	        		break;
	        	}
	        	String audioMac=command.toLowerCase();
		    	if("playback".equals(audioMac)){
		    		if(TextUtils.isEmpty(param_value)){
		    			break;
		    		}
		    		// Keeps isPlay in step with the device, so the next two-finger tap sends the
		    		// opposite command.
		    		if("play".equals(param_value)){
		    			isPlay=true;
		    		}else if("pause".equals(param_value)){
		    			isPlay=false;
		    		}
		    	}
		    	if ("meta-data".equals(audioMac)) {
		    		if(TextUtils.isEmpty(param_value)){
		    			break;
		    		}
		    		// The parameter is split on "||" and each entry on its first ":". The first
		    		// three entries fill title, artist and album in order, with missing or empty
		    		// values becoming "". Example: "t:A||a:B||l:C" gives title "A". With fewer
		    		// than three entries the status never reaches StatusHandlerBds.
		    		String[] arrame=param_value.split("\\|\\|");
		    		if(arrame==null||arrame.length==0)break;
		    		List<String[]> ll=new ArrayList<String[]>();
		    		musicData=new MusicData();
		    		for (String s : arrame) {
		    			String[] sa=s.split(":", 2);
		    			ll.add(sa);
		    		}
		    		if(ll==null||ll.isEmpty()||ll.size()<3)break;
		    		if(ll.get(0).length<2||TextUtils.isEmpty(ll.get(0)[1])){
		    			musicData.title="";
		    		}else {
		    			musicData.title =ll.get(0)[1];
					}
		    		if(ll.get(1).length<2||TextUtils.isEmpty(ll.get(1)[1])){
		    			musicData.artist="";
		    		}else {
		    			musicData.artist =ll.get(1)[1];
					}
		    		if(ll.get(2).length<2||TextUtils.isEmpty(ll.get(2)[1])){
		    			musicData.album="";
		    		}else {
		    			musicData.album =ll.get(2)[1];
					}
				}
		    	// Every status that gets this far, metadata included, is passed on for shared
		    	// handling.
		    	StatusHandlerBds.handleCommandState(status, PadGesturesActivity_35.this);
				break;
			case POP_DISAPEAR:
				dismissPops();
				break;
			case 83:
				finish();
				break;
			case 51:
				ErrorUtil.showHeartStopDialog(PadGesturesActivity_35.this, R.string.cannot_connect_device_title, R.string.cannot_connect_device_message);
				break;
			case 52:
			case 53:
				ErrorUtil.showHeartStopDialog(PadGesturesActivity_35.this, R.string.bds3_heart_stop_tip, R.string.bds3_heart_stop_tip_content);
				break;
			// Posted 500 ms after each ACTION_UP to hide the gesture indicator.
			case 0:
				bt_tag.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**0:home，1:back，2:option*/
	@SuppressWarnings("deprecation")
	private PopupWindow showPop(int flag, float[] xAll, float[] yAll, int num,int rid) {
		// Builds a 56 dp square popup. Its TextView takes id num, so onClick routes its tap, and
		// it is placed at pointer index[num], shifted by a third of its width. The y value gets
		// the gesture view's top added, because showAtLocation works in screen coordinates.
		int pixels = AppConfig.dip2px(this, 56);
		PopupWindow pw= new PopupWindow(pixels, pixels);
		TextView popo=new TextView(getApplicationContext());
		popo.setBackgroundResource(rid);
		popo.setId(num);
		popo.setOnClickListener(this);
		pw.setContentView(popo);
		int[] location = new int[2];
		gesture_content.getLocationOnScreen(location);
		int playPopX = (int) (xAll[index[num]] - pw.getWidth() / 3);
		int playPopY = (int) (yAll[index[num]] + location[1] - pw.getWidth() / 3);
		
		if(num== 0||num== 1||num== 2){
			// Outside the back-button area, a popup at or near the open panel is raised 40 px.
			// Inside that area it is moved 100 px right and 80 px down.
			if(backBtnState(back_bg, xAll[index[num]], yAll[index[num]])){
				boolean move=isMoveUp(pop, yAll[index[num]]);
	        	if(move){
	        		playPopX = (int) (xAll[index[num]] - pw.getWidth() / 3);
	        		playPopY = (int) (yAll[index[num]] -40+ location[1] - pw.getWidth() / 3);
	        		pw.showAtLocation(content, Gravity.NO_GRAVITY, playPopX, playPopY);
	        	}else{
	        		 playPopX = (int) (xAll[index[num]] - pw.getWidth() / 3);
		        	 playPopY = (int) (yAll[index[num]] + location[1] - pw.getWidth() / 3);
		        	 pw.showAtLocation(content, Gravity.NO_GRAVITY, playPopX, playPopY);
	        	}
	        }else{
	        	playPopX = (int) (xAll[index[num]] + 100 - pw.getWidth() / 3);
	        	playPopY = (int) (yAll[index[num]] + 80+ location[1] - pw.getWidth() / 3);
	        	pw.showAtLocation(content, Gravity.NO_GRAVITY, playPopX, playPopY);
	        }
		}
		 
		return pw;
	}
	/** 返回区域  */
	private boolean backBtnState(View view,float x,float y) {
		int y1 = AppConfig.dip2px(PadGesturesActivity_35.this, 20);
		int y2 = AppConfig.dip2px(PadGesturesActivity_35.this, 80);
		if(y<y1||y>y2){
			back_y=true;
		}else {
			back_y=false;
		}
		int xx1=view.getLeft();
		int xx2=view.getRight();
		if(x<xx1||x>xx2){
			back_x=true;
		}else {
			back_x=false;
		}
		if(back_y||back_x)return true;
		return false;
	}
	/** pop显示的时候判断手指区域  */
	private boolean getTouchState(View view,float y) {
		if(toBottomMargin!=0){
			if(y>=h_screen-view.getHeight()){
				return false;
			}else {
				return true;
			}
		}
		return true;
	}
	/** Pop位置向上移动  */
	private boolean isMoveUp(View view,float y) {
		if(toBottomMargin!=0){
			int y1 = h_screen-view.getHeight();
			int y2 = AppConfig.dip2px(PadGesturesActivity_35.this, 250);
			if(y>=y1-y2){
				return true;
			}else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Each popup may be null or already hidden; dismissPop skips both cases.
	 */
	private void dismissPops() {
	    dismissPop(pw0);
	    dismissPop(pw1);
	    dismissPop(pw2);
	}

	private void dismissPop(PopupWindow pw) {
	    if (pw != null && pw.isShowing())
	        pw.dismiss();
	}
			
}
