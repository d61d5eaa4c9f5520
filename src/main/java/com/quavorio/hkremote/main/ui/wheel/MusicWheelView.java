/*
 * Shows a song wheel with two side panels: one lists the titles just before the wheel's current
 * item and the other the titles just after it. The pad layout is inflated on large screens and the
 * phone layout otherwise. The caller must call setMusicData and setViewAdapter before
 * setCurrentItem, because loadMusic reads both to choose which panels to show. Once
 * setTouchListener is called, touching the wheel hides both panels and clears isVisible, which
 * makes loadMusic do nothing. Releasing the wheel sets isVisible again and refills the panels.
 * Each measure pass after the first moves the panels relative to the view's measured height.
 */
package com.quavorio.hkremote.main.ui.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.main.WelcomeActivity;
import com.quavorio.hkremote.main.ui.PlayPanel;
import com.quavorio.hkremote.main.ui.wheel.adapter.WheelViewAdapter;

import java.util.List;

public class MusicWheelView extends LinearLayout {
	
	private static final String TAG = "MusicWheelView";
	/**
	 * Kept so init, which runs inside the constructors, can inflate the layout.
	 */
	private Context mContext;

	private TextView mPrevOneSong;
	private TextView mPrevTwoSong;
	private TextView mPrevThereSong;
	private LinearLayout mPrevLayout;
	private int mPreHeight;
	
	private TextView mNextOneSong;
	private TextView mNextTwoSong;
	private TextView mNextThereSong;
	private LinearLayout mNextLayout;

	private int mWidth;
	private int mHeight;

	private List<MusicData> mMusicDatas;
	private WheelViewAdapter mViewAdapter;

	private WheelView mWheelView;
	private boolean isVisible = true;
	
	public MusicWheelView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MusicWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMeasuredHeight holds the previous pass's result, so it is 0 on the first pass and the
		// panels are only placed from the second pass on, using child sizes from the last layout.
		if(getMeasuredHeight() != 0){
			mWidth = mWheelView.getWidth();
			mHeight = mWheelView.getHeight();
			mPreHeight = mPrevLayout.getHeight();
			setSongLayout(getMeasuredHeight());
		} 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@SuppressLint("NewApi")
	private void setSongLayout(int height) {
		int centerV = height / 2;
		int centerH = mWidth / 2;
		int pHeight = mPreHeight;
		RelativeLayout.LayoutParams RlParam;
		RlParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The panel offsets are taken from the vertical centre. For example, with height 600 and
		// mWidth 300, centerV is 300, so the previous panel's top is 300 - 300 + 20 = 20 and the
		// next panel's top is 300 + 150 + 10 = 460.
		RlParam.topMargin = centerV - mWidth +  20;
		RlParam.rightMargin = 10;
		RlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mPrevLayout.setLayoutParams(RlParam);
		// A BitmapDrawable with no bitmap draws nothing, so the panel background is transparent.
		mPrevLayout.setBackgroundDrawable(new BitmapDrawable());

		RlParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		RlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		RlParam.topMargin = centerV + mWidth / 2 + 10;
		RlParam.rightMargin = 10;
		mNextLayout.setLayoutParams(RlParam);
		mNextLayout.setBackgroundDrawable(new BitmapDrawable());
	}

	private void init() {
		View view;
		if(WelcomeActivity.sIsScreenLarge) {
		// Inflating with a null root means the inflated view's own XML layout params are not
		// applied; addView gives it default params.
		view = LayoutInflater.from(mContext).inflate(R.layout.pad_music_wheel_view, null);
		} else {
		view = LayoutInflater.from(mContext).inflate(R.layout.music_wheel_view, null);
		}
		view.setBackgroundDrawable(new BitmapDrawable());

		mPrevLayout = (LinearLayout)view.findViewById(R.id.music_wheel_prev);
		mNextLayout = (LinearLayout)view.findViewById(R.id.music_wheel_next);
		mWheelView = (WheelView)view.findViewById(R.id.music_wheel_view);
		mWheelView.setBackgroundColor(0x00000000);
		
		// Before the first layout, getHeight returns 0, so this holds 0 until onMeasure reads the
		// real wheel size.
		mWidth = mWheelView.getHeight();

		mPrevOneSong = (TextView) view.findViewById(R.id.music_wheel_prev_one);
		mPrevTwoSong = (TextView) view.findViewById(R.id.music_wheel_prev_two);
		mPrevThereSong = (TextView) view
				.findViewById(R.id.music_wheel_prev_there);

		mNextOneSong = (TextView) view.findViewById(R.id.music_wheel_next_one);
		mNextTwoSong = (TextView) view.findViewById(R.id.music_wheel_next_two);
		mNextThereSong = (TextView) view
				.findViewById(R.id.music_wheel_next_there);
		
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setBackgroundDrawable(new BitmapDrawable());
		addView(view);
	}

	/**
	 * Fills the previous panel with the titles at currentItem, currentItem-1 and currentItem-2,
	 * blanking any line whose index is below 0. For example, currentItem 1 gives title 1, title 0
	 * and "". The list must be set and currentItem must be in range, or get throws.
	 */
	public void setPrev(int currentItem){		
		MusicData data=mMusicDatas.get(currentItem);
		HarmanLog.i("ryan", "setPrev="+data.title+",size="+data.size);
		mPrevOneSong.setText(data.title);
		
		if(currentItem-1>=0){
		data=mMusicDatas.get(currentItem-1);
		mPrevTwoSong.setText(data.title);
		}else{
		mPrevTwoSong.setText("");
		}
		
		if(currentItem-2>=0){
		data=mMusicDatas.get(currentItem-2);
		mPrevThereSong.setText(data.title);
		}else{
		mPrevThereSong.setText("");	
		}
		
	}
	/**
	 * Mirrors setPrev going forward. For example, with size 5 and currentItem 3, the lines are
	 * title 3, title 4 and "", because 5 > 5 is false.
	 */
	public void setNext(int currentItem){
		MusicData data=mMusicDatas.get(currentItem);
		HarmanLog.i("ryan", "setNext="+data.title+",size="+data.size);
		mNextOneSong.setText(data.title);
		int size=mMusicDatas.size();
		if(size>currentItem+1){
		  data=mMusicDatas.get(currentItem+1);
		  mNextTwoSong.setText(data.title);
		}else{
		  mNextTwoSong.setText("");
		}
		
		if(size>currentItem+2){
		  data=mMusicDatas.get(currentItem+2);
		  mNextThereSong.setText(data.title);
		}else{
		  mNextThereSong.setText("");	
		}
		

	}
	public void setVisibleItems(int count) {
		mWheelView.setVisibleItems(count);

	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.mViewAdapter=viewAdapter;
		mWheelView.setViewAdapter(viewAdapter);

	}

	public void addChangingListener(OnWheelChangedListener changedListener) {
		mWheelView.addChangingListener(changedListener);

	}
	
	public void addScrollingListener(OnWheelScrollListener scrollListener) {
		mWheelView.addScrollingListener(scrollListener);

	}

	/**
	 * Moves the wheel first, so loadMusic reads the new position when it refreshes the panels.
	 */
	public void setCurrentItem(int drawerPosition) {
		mWheelView.setCurrentItem(drawerPosition);
		loadMusic();

	}

	/**
	 * Only stores the list reference; the panels stay as they are until the next loadMusic.
	 */
	public void setMusicData(List<MusicData> musicDatas) {
		mMusicDatas=musicDatas;

	}
	
	public void setTouchListener(){
		mWheelView.setTouchListener(new OnWheelTouchListener() {
			
			@Override
			public void onActionUP() {
				// Publishes the touch state through PlayPanel's shared static flag.
				PlayPanel.DOWN = false; 
				// isVisible has to be true before loadMusic runs, or it returns at once and the
				// panels stay hidden.
				isVisible = true;
				loadMusic();
				mWheelView.requestLayout();
				mWheelView.invalidateWheel(true);
			}
			
			@Override
			public void onActionDown() {
				PlayPanel.DOWN = true; 
				// While the finger is down, this stops setCurrentItem from showing the panels
				// again through loadMusic.
				isVisible = false;
				mPrevLayout.setVisibility(GONE);
				mNextLayout.setVisibility(GONE);
			}
		});
	}

	public int getCurrentItem() {
		return mWheelView.getCurrentItem();
	}

	/**
	 * Picks the panels from the wheel position. With 5 items at position 2, the previous panel
	 * shows titles 1, 0 and "" and the next panel shows 3, 4 and "". At position 0 only the next
	 * panel is shown. At the adapter's last index only the previous panel is shown.
	 */
	private void loadMusic(){
		if(!isVisible) {
			return ;
		}
		
		int pos=mWheelView.getCurrentItem();

		if (pos == 0) {
			// A single item has no neighbours, so both panels are hidden.
			if (mMusicDatas.size() == 1) {
				mPrevLayout.setVisibility(GONE);
				mNextLayout.setVisibility(GONE);
			}else{
				mPrevLayout.setVisibility(GONE);
				mNextLayout.setVisibility(VISIBLE);
				// An empty list also reaches this branch; the check keeps setNext from reading
				// index 1.
				if (mMusicDatas.size() >= 2) {
					setNext(pos + 1);
				}
			}
		} else if (pos == mViewAdapter.getItemsCount() - 1) {
			// The last index is taken from the adapter's count, not the list size; a one-item
			// wheel is caught earlier by the position-0 branch.
			mPrevLayout.setVisibility(VISIBLE);
			mNextLayout.setVisibility(GONE);
			setPrev(pos - 1);
		} else {
			
			setPrev(pos - 1);
			setNext(pos + 1);
			mPrevLayout.setVisibility(VISIBLE);
			mNextLayout.setVisibility(VISIBLE);
		}
	}
	
}
