package com.quavorio.hkremote.main.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.quavorio.hkremote.main.ui.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of adapter views. The current item sits in the middle with its neighbours above
 * and below; a drag or fling moves through the items and the wheel always settles with an item in
 * the middle. Changing listeners hear every change of the current item, scrolling listeners the
 * start of a drag and the moment the wheel has settled, and the touch listener every finger down
 * and up. A tap that does not move the wheel clicks the nearest clickable parent.
 */
public class WheelView extends ViewGroup {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 400;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	private int mItemHeight = 0;
	// how far the items are moved down from where the current item rests in the middle
	private int mScrollingOffset = 0;
	// the views shown, by adapter index
	private SparseArray<View> mItemViews = new SparseArray<View>();
	private boolean mRebind = true;
	private boolean mClearCaches = false;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private float mDownY;
	private float mLastY;
	private boolean mTouching = false;
	private boolean mMoved = false;
	// true from onScrollingStarted until onScrollingFinished
	private boolean mScrolling = false;
	private boolean mJustifying = false;
	private int mLastScrollerY;

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private OnWheelTouchListener mTouchListener;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(false);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	private Runnable mScrollStep = new Runnable() {
		public void run() {
			stepScroll();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		invalidateWheel(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		clampCurrentItem();
		invalidateWheel(true);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void setTouchListener(OnWheelTouchListener listener) {
		mTouchListener = listener;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * An index outside the adapter's items is ignored. The wheel jumps without scrolling.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		stopScroller();
		mScrollingOffset = 0;
		if (index != mCurrentItem) {
			changeCurrentItem(index);
		} else {
			layoutItems();
			invalidate();
		}
		if (mScrolling && !mTouching) {
			finishScrolling();
		}
	}

	/**
	 * Asks the adapter for the shown items again at the next layout; with clearCaches the old item
	 * views are dropped instead of being handed back for reuse.
	 */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			mClearCaches = true;
		}
		mRebind = true;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private void clampCurrentItem() {
		if (mCurrentItem >= getItemsCount()) {
			int old = mCurrentItem;
			mCurrentItem = Math.max(0, getItemsCount() - 1);
			mScrollingOffset = 0;
			if (mCurrentItem != old) {
				for (OnWheelChangedListener listener : mChangingListeners) {
					listener.onChanged(this, old, mCurrentItem);
				}
			}
		}
	}

	private void changeCurrentItem(int index) {
		int old = mCurrentItem;
		mCurrentItem = index;
		updateItems();
		layoutItems();
		invalidate();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Keeps a view for every item from half the visible count above the current item to as many
	 * below, plus one each side for scrolling. The adapter is asked only for items that have no view
	 * yet, unless a rebind is due.
	 */
	private void updateItems() {
		if (mClearCaches) {
			removeAllViewsInLayout();
			mItemViews.clear();
		}
		boolean rebind = mRebind || mClearCaches;
		mRebind = false;
		mClearCaches = false;
		clampCurrentItem();
		int count = getItemsCount();
		int first = Math.max(0, mCurrentItem - mVisibleItems / 2 - 1);
		int last = Math.min(count - 1, mCurrentItem + mVisibleItems / 2 + 1);

		SparseArray<View> oldViews = mItemViews;
		mItemViews = new SparseArray<View>();
		ArrayList<View> spareViews = new ArrayList<View>();
		for (int i = 0; i < oldViews.size(); i++) {
			int index = oldViews.keyAt(i);
			if (index < first || index > last) {
				spareViews.add(oldViews.valueAt(i));
			}
		}
		for (int index = first; index <= last; index++) {
			View cached = oldViews.get(index);
			if (cached != null && !rebind) {
				mItemViews.put(index, cached);
				continue;
			}
			if (cached == null && !spareViews.isEmpty()) {
				cached = spareViews.remove(spareViews.size() - 1);
			}
			View view = mViewAdapter.getItem(index, cached, this);
			if (cached != null && view != cached) {
				removeViewInLayout(cached);
			}
			if (view == null) {
				continue;
			}
			if (view.getParent() == null) {
				LayoutParams params = view.getLayoutParams();
				addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams(), true);
			}
			mItemViews.put(index, view);
			if (mItemHeight > 0) {
				view.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			}
		}
		for (View view : spareViews) {
			removeViewInLayout(view);
		}
	}

	/**
	 * With an exact height each item gets an equal share of it; otherwise the wheel is as tall as
	 * the visible items at the height of the tallest.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updateItems();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(heightSize / mVisibleItems, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			mItemHeight = heightSize / mVisibleItems;
			height = heightSize;
		} else {
			mItemHeight = maxHeight;
			height = Math.max(maxHeight * mVisibleItems, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
		setMeasuredDimension(width, height);

		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	private void layoutItems() {
		int width = getMeasuredWidth();
		int centerTop = (getMeasuredHeight() - mItemHeight) / 2;
		for (int i = 0; i < mItemViews.size(); i++) {
			int top = centerTop + (mItemViews.keyAt(i) - mCurrentItem) * mItemHeight + mScrollingOffset;
			mItemViews.valueAt(i).layout(0, top, width, top + mItemHeight);
		}
	}

	/**
	 * Moves the items by delta pixels (down when positive), changing the current item each time a
	 * whole item has passed the middle. Returns true when the first or last item stopped the move.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || mItemHeight == 0) {
			return true;
		}
		int offset = mScrollingOffset + delta;
		int steps = offset / mItemHeight;
		int item = mCurrentItem - steps;
		offset -= steps * mItemHeight;
		boolean stopped = false;
		if (item < 0) {
			item = 0;
			offset = 0;
			stopped = true;
		} else if (item > count - 1) {
			item = count - 1;
			offset = 0;
			stopped = true;
		}
		if ((item == 0 && offset > 0) || (item == count - 1 && offset < 0)) {
			offset = 0;
			stopped = true;
		}
		mScrollingOffset = offset;
		if (item != mCurrentItem) {
			changeCurrentItem(item);
		} else {
			layoutItems();
			invalidate();
		}
		return stopped;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// the items themselves take no touches
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getItemsCount() == 0 || mItemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mMoved = false;
			mDownY = ev.getY();
			mLastY = mDownY;
			stopScroller();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mTouchListener != null) {
				mTouchListener.onActionDown();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mMoved && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
				mLastY = ev.getY();
				startScrolling();
			}
			if (mMoved) {
				int delta = (int) (ev.getY() - mLastY);
				mLastY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			if (mTouchListener != null) {
				mTouchListener.onActionUP();
			}
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mMoved && Math.abs(velocity) > mMinFlingVelocity) {
				fling(velocity);
			} else if (mMoved || mScrolling || mScrollingOffset != 0) {
				justify();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				clickParent();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void clickParent() {
		for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
			if (((View) parent).isClickable()) {
				((View) parent).performClick();
				return;
			}
		}
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mJustifying = false;
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		// item views depend on which item is current, so they are bound again once it is final
		invalidateWheel(false);
	}

	private void stopScroller() {
		removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
		mJustifying = false;
	}

	private void fling(int velocity) {
		stopScroller();
		startScrolling();
		int range = mItemHeight * getItemsCount();
		mLastScrollerY = 0;
		mScroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
		postOnAnimation(mScrollStep);
	}

	/**
	 * Scrolls the rest of the way to whichever item is nearest the middle.
	 */
	private void justify() {
		stopScroller();
		int distance = -mScrollingOffset;
		if (Math.abs(mScrollingOffset) > mItemHeight / 2) {
			distance = mScrollingOffset > 0 ? mItemHeight - mScrollingOffset
					: -mItemHeight - mScrollingOffset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		startScrolling();
		mJustifying = true;
		mLastScrollerY = 0;
		mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		postOnAnimation(mScrollStep);
	}

	private void stepScroll() {
		boolean more = mScroller.computeScrollOffset();
		int y = mScroller.getCurrY();
		int delta = y - mLastScrollerY;
		mLastScrollerY = y;
		if (delta != 0 && doScroll(delta)) {
			mScroller.forceFinished(true);
			more = false;
		}
		if (more) {
			postOnAnimation(mScrollStep);
		} else if (mJustifying) {
			finishScrolling();
		} else {
			justify();
		}
	}
}
