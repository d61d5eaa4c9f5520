/*
 * Adapter changes and setAdapter only raise mDataChanged, and whichever of onMeasure or onLayout
 * runs next rebuilds the children through fillChildren, keeping mPositions in step with child
 * order. Children sit side by side in content coordinates and the strip moves by scrolling itself,
 * bounded by the content width that onLayout records. Each touch passes dispatchTouchEvent, which
 * feeds the velocity tracker and tap detector; onInterceptTouchEvent takes the gesture from the
 * children once it passes the slop, onTouchEvent drags and starts flings, and computeScroll plays
 * the fling.
 */
package com.quavorio.hkremote.main.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Horizontal strip of the dashboard's device cells. Every adapter item gets a child, laid out from
 * left to right and centred vertically; the strip scrolls sideways by drag and fling when the items
 * are wider than the view. A tap reports the item under the finger to the OnItemClickListener and
 * still reaches the child, so the child's own click listeners fire as well.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private boolean mDataChanged = false;
	// adapter position of each child; an item the adapter gives no view for has no child
	private ArrayList<Integer> mPositions = new ArrayList<Integer>();
	/**
	 * Zero until the first layout, so clampScroll pins any scroll to 0 before then.
	 */
	private int mContentWidth = 0;

	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private float mDownX;
	private float mLastX;
	private boolean mDragging = false;
	// a touch that stops a fling is not a tap on an item
	private boolean mStoppedFling = false;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Tap coordinates are relative to the view while children are laid out in content
				// coordinates, so the scroll is added: a tap at x 30 with scrollX 120 hits content
				// x 150.
				if (!mStoppedFling) {
					clickItemAt((int) e.getX() + getScrollX(), (int) e.getY() + getScrollY());
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Setting an adapter, even the same one again, rebuilds the children and scrolls back to the
	 * first item.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		removeAllViewsInLayout();
		mPositions.clear();
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls the item at this position to the left edge, as far as the strip can scroll.
	 */
	@Override
	public void setSelection(int position) {
		// The int is boxed, so this finds the child showing that adapter position; an item without
		// a view is not found and nothing happens.
		int index = mPositions.indexOf(position);
		if (index >= 0) {
			mScroller.forceFinished(true);
			// With paddingLeft 10 and the child's left at 310 the strip scrolls to 300, or to the
			// furthest possible scroll if that is less.
			scrollTo(clampScroll(getChildAt(index).getLeft() - getPaddingLeft()), 0);
		}
	}

	/**
	 * Asks the adapter for every item again, handing each child back as the view to reuse for its
	 * own position.
	 */
	private void fillChildren() {
		mDataChanged = false;
		// Children and their positions are copied before removal so each position can get back the
		// view it had, as the adapter's convertView.
		View[] oldChildren = new View[getChildCount()];
		for (int i = 0; i < oldChildren.length; i++) {
			oldChildren[i] = getChildAt(i);
		}
		ArrayList<Integer> oldPositions = new ArrayList<Integer>(mPositions);
		removeAllViewsInLayout();
		mPositions.clear();
		if (mAdapter == null) {
			return;
		}
		for (int position = 0; position < mAdapter.getCount(); position++) {
			int oldIndex = oldPositions.indexOf(position);
			View child = mAdapter.getView(position, oldIndex >= 0 ? oldChildren[oldIndex] : null, this);
			if (child == null) {
				continue;
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, params, true);
			mPositions.add(position);
		}
	}

	private void measureItems(int heightMeasureSpec) {
		int paddingV = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is kept exactly; match_parent and wrap_content (both negative) let the
			// child take its natural width, as the strip has no width to share out.
			int widthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, paddingV, params.height));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		measureItems(heightMeasureSpec);
		// Width sums the children plus horizontal padding, height is the tallest child plus
		// vertical padding; children 100, 150 and 80 wide with padding 8 on each side give 346.
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A data change after measuring is applied here, measuring the new children against the
		// final height.
		if (mDataChanged) {
			fillChildren();
			measureItems(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Each child is centred in the height inside the padding: inner height 100, child 60
			// and paddingTop 5 give a top of 25.
			int childTop = getPaddingTop() + (innerHeight - childHeight) / 2;
			child.layout(x, childTop, x + childWidth, childTop + childHeight);
			x += childWidth;
		}
		mContentWidth = x + getPaddingRight();
		// When items shrink or the view widens, the current scroll may lie past the end and is
		// pulled back.
		if (getScrollX() != clampScroll(getScrollX())) {
			scrollTo(clampScroll(getScrollX()), 0);
		}
	}

	private int clampScroll(int x) {
		// Content 500 wide in a view 320 wide allows scrolls from 0 to 180; narrower content
		// allows only 0.
		int max = Math.max(0, mContentWidth - getWidth());
		return Math.max(0, Math.min(x, max));
	}

	private boolean canScroll() {
		return mContentWidth > getWidth();
	}

	private void clickItemAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				// Child i shows mPositions.get(i), as fillChildren adds both in the same order.
				int position = mPositions.get(i);
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A down while the scroller still runs stops the fling, and the tap that follows is
			// ignored.
			mStoppedFling = !mScroller.isFinished();
			mScroller.forceFinished(true);
			mDownX = ev.getX();
			mLastX = mDownX;
			mDragging = false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		// Taps are seen here, before the children get the event as usual.
		mGestureDetector.onTouchEvent(ev);
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startDragIfMoved(ev.getX());
		}
		// Once dragging starts this returns true, so the children get a cancel and later moves
		// come to onTouchEvent.
		return mDragging;
	}

	private void startDragIfMoved(float x) {
		if (!mDragging && canScroll() && Math.abs(x - mDownX) > mTouchSlop) {
			mDragging = true;
			// Drag steps count from here, so the strip does not jump by the slop already moved.
			mLastX = x;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Also checked here because when no child took the down, moves come straight to
			// onTouchEvent without passing onInterceptTouchEvent.
			startDragIfMoved(ev.getX());
			if (mDragging) {
				// Moving the finger left scrolls right: from mLastX 200 to x 170 adds 30 to the
				// scroll.
				scrollTo(clampScroll(getScrollX() + (int) (mLastX - ev.getX())), 0);
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && mVelocityTracker != null) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// The velocity is negated because a leftward fling must raise scrollX; the
					// fling stays between 0 and the furthest scroll.
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0,
							clampScroll(Integer.MAX_VALUE), 0, 0);
					postInvalidateOnAnimation();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampScroll(mScroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}
}
