/*
 * Pages come from a support-library PagerAdapter through startUpdate, instantiateItem,
 * destroyItem, setPrimaryItem and finishUpdate, and populate runs them again whenever the current
 * item changes, so mItems lists the pages the adapter holds. Each child is measured to the pager's
 * full size and placed by its page position, found through isViewFromObject, not by child order. A
 * mostly vertical move past the slop starts a drag bounded to the neighbouring pages, and the
 * release settles through setCurrentItemInternal and the Scroller, which computeScroll plays out.
 * Scroll states and page offsets reach the single OnPageChangeListener as they change.
 */
package com.quavorio.hkremote.pad.device.avr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A pager that turns its pages by swiping up and down. Page p is laid out p page heights down and
 * shown by scrolling there; only the current page and its two neighbours are instantiated from
 * the adapter. Swiping up moves to the next page, swiping down to the previous one, one page per
 * swipe, and each new current page is reported through onPageSelected.
 */
public class VerticalViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		/**
		 * Called on every scroll change with the page at the top edge and how far the next one has
		 * come in.
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		public void onPageScrollStateChanged(int state);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static final int MAX_SETTLE_DURATION = 600;
	/**
	 * A release faster than this (dp per second) turns the page even if it moved less than half.
	 */
	private static final int MIN_FLING_VELOCITY = 400;

	private static class ItemInfo {
		Object object;
		int position;
	}

	/**
	 * After populate this holds at most the current page and one page on each side.
	 */
	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	/**
	 * Down coordinates decide whether a move is a vertical drag; mLastMotionY is where the next
	 * drag step is measured from.
	 */
	private float mInitialMotionX, mInitialMotionY, mLastMotionY;
	private boolean mIsBeingDragged;
	private int mScrollState = SCROLL_STATE_IDLE;
	private OnPageChangeListener mOnPageChangeListener;

	public VerticalViewPager(Context context) {
		super(context);
		init(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// Converted from dp to pixels: at density 2 the threshold is 800 pixels per second.
		mMinimumVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
		}
		mAdapter = adapter;
		mCurItem = 0;
		mScroller.abortAnimation();
		scrollTo(0, 0);
		populate();
		requestLayout();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/**
	 * Moves to the item, animated once the pager has a size, at once before that.
	 */
	public void setCurrentItem(int item) {
		// Before the first size, item times height is 0, so the jump goes nowhere yet and
		// onSizeChanged moves to the page once the height arrives.
		setCurrentItemInternal(item, getHeight() > 0);
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Out-of-range items are clamped: with 4 pages, 7 becomes 3 and -1 becomes 0.
		item = Math.max(0, Math.min(mAdapter.getCount() - 1, item));
		boolean changed = item != mCurItem;
		mCurItem = item;
		populate();
		// Page 2 in a pager 600 high lies at scroll 1200.
		int destY = item * getHeight();
		if (smoothScroll) {
			smoothScrollTo(destY);
		} else {
			mScroller.abortAnimation();
			scrollTo(0, destY);
		}
		if (changed && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	/**
	 * Keeps the current page and its neighbours instantiated and destroys the rest.
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		// At item 0 the range is pages 0 to 1; with an empty adapter end is -1, so nothing is
		// instantiated.
		int start = Math.max(0, mCurItem - 1);
		int end = Math.min(count - 1, mCurItem + 1);
		mAdapter.startUpdate(this);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < start || ii.position > end) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int position = start; position <= end; position++) {
			if (infoForPosition(position) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = position;
				ii.object = mAdapter.instantiateItem(this, position);
				mItems.add(ii);
			}
		}
		ItemInfo current = infoForPosition(mCurItem);
		// current is null only when no page exists at mCurItem, as with an empty adapter.
		mAdapter.setPrimaryItem(this, mCurItem, current != null ? current.object : null);
		mAdapter.finishUpdate(this);
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			// Children are matched to pages through the adapter's key objects, not by index.
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if (ii != null) {
				int top = ii.position * height;
				child.layout(0, top, width, top + height);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h != oldh) {
			mScroller.abortAnimation();
			// Keeps the current page in view when the height changes: page 2 going from 600 to 500
			// high moves the scroll from 1200 to 1000.
			scrollTo(0, mCurItem * h);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int height = getHeight();
		if (height > 0 && mOnPageChangeListener != null) {
			// At scroll 1350 with height 600 this gives page 2, 150 pixels and an offset of 0.25.
			int position = t / height;
			int offsetPixels = t - position * height;
			mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / height,
					offsetPixels);
		}
	}

	private void smoothScrollTo(int y) {
		int dy = y - getScrollY();
		if (dy == 0) {
			mScroller.abortAnimation();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		// At least 1 so the duration formula never divides by zero.
		int height = Math.max(1, getHeight());
		// 100 ms plus 400 ms per page of distance, capped: half a page 600 high (300 pixels) takes
		// 300 ms, a full page 500 ms, and 1.25 pages or more 600 ms.
		int duration = Math.min(MAX_SETTLE_DURATION, 100 + Math.abs(dy) * 400 / height);
		mScroller.startScroll(0, getScrollY(), 0, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			if (getScrollY() != y) {
				scrollTo(0, y);
			}
			invalidate();
			return;
		}
		// Only a settle returns to idle here; other states are left as they are.
		if (mScrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void setScrollState(int state) {
		if (mScrollState == state) {
			return;
		}
		mScrollState = state;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Starts a drag once the finger has gone more than the touch slop, and more up or down than
	 * sideways.
	 */
	private void checkStartDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mInitialMotionX);
		float dy = Math.abs(ev.getY() - mInitialMotionY);
		// Mostly sideways moves are left to other views.
		if (dy > mTouchSlop && dy > dx) {
			mIsBeingDragged = true;
			mLastMotionY = ev.getY();
			setScrollState(SCROLL_STATE_DRAGGING);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = ev.getX();
			mInitialMotionY = mLastMotionY = ev.getY();
			if (mScrollState == SCROLL_STATE_SETTLING) {
				// Catching a settling page takes it at once.
				mScroller.abortAnimation();
				mIsBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			break;
		}
		// Movements seen before the drag is taken still count toward the release velocity.
		trackVelocity(ev);
		// Returning true takes the gesture from the children and sends the rest to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		int height = getHeight();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mInitialMotionX = ev.getX();
			mInitialMotionY = mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			if (mIsBeingDragged) {
				// A finger moving up gives a positive delta and scrolls toward the next page; the
				// delta is truncated, so from 300.0 to 287.6 it is 12 and mLastMotionY becomes
				// 288.0.
				int delta = (int) (mLastMotionY - ev.getY());
				// The fraction left over is kept for the next move.
				mLastMotionY -= delta;
				int newScrollY = getScrollY() + delta;
				// The drag reaches no further than the neighbouring pages.
				int top = Math.max(0, mCurItem - 1) * height;
				// At item 2 with height 600 the drag stays between 600 and 1800, when at least
				// four pages exist.
				int bottom = Math.min(mAdapter.getCount() - 1, mCurItem + 1) * height;
				scrollTo(0, Math.max(top, Math.min(bottom, newScrollY)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged && height > 0) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float velocity = mVelocityTracker.getYVelocity();
				int target;
				if (Math.abs(velocity) > mMinimumVelocity) {
					// An upward fling (negative velocity) goes to the next page.
					target = velocity < 0 ? mCurItem + 1 : mCurItem - 1;
				} else {
					// A slow release settles on the nearest page: scroll 1350 at height 600 rounds
					// 2.25 to 2.
					target = (int) Math.round((double) getScrollY() / height);
				}
				// The target is at most one page from the current one; setCurrentItemInternal
				// clamps again to the adapter's range, so a fling up on the last page stays there.
				target = Math.max(mCurItem - 1, Math.min(mCurItem + 1, target));
				endDrag();
				setCurrentItemInternal(target, true);
			} else {
				endDrag();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				endDrag();
				setCurrentItemInternal(mCurItem, true);
			}
			break;
		}
		return true;
	}
}
