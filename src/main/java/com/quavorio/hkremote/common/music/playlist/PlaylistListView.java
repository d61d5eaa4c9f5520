package com.quavorio.hkremote.common.music.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavorio.hkremote.common.music.service.IMusicService;
import com.quavorio.hkremote.common.music.util.Constant;

import java.util.Observable;

/**
 * The queue list. A row held down can be dragged to another place, outside edit mode; on release
 * the DropListener gets the old and the new position. The bar of edit buttons above the list
 * (setView) goes away while the list is scrolled down and comes back at its top or through
 * showEditView. The strip below it (setPlayingViewForBottom) shows while the playing row is
 * further down; a tap on it scrolls there.
 */
public class PlaylistListView extends ListView {

	/**
	 * After a drop the queue screens are told to refresh (3) and, when shuffle was on, that the
	 * order is no longer a shuffled one (2). notifyObservers marks it changed first.
	 */
	public static Observable observable = new Observable() {
		@Override
		public void notifyObservers(Object data) {
			setChanged();
			super.notifyObservers(data);
		}
	};

	/** Row heights, set by the adapter; a dragged row scrolls the list by this much at its edges. */
	public static int mItemHeightNormal;
	public static int mItemHeightExpanded;

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private LinearLayout mTopView;
	private RelativeLayout mPlayingView;
	private IMusicService mService;
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private int mTouchY;
	/** Position of the dragged row, -1 while nothing is dragged. */
	private int mDragFrom = -1;
	private int mDragTo = -1;
	private Bitmap mDragBitmap;
	private int mDragOffset;
	private boolean mCancelList;
	private final Paint mDragPaint = new Paint();
	private final Paint mMarkPaint = new Paint();

	public PlaylistListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(180);
		mMarkPaint.setColor(Color.WHITE);
		super.setOnScrollListener(mScrollListener);
		super.setOnItemLongClickListener(mLongClickListener);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	/**
	 * The bar of edit buttons above the list.
	 */
	public void setView(LinearLayout topView) {
		mTopView = topView;
	}

	/**
	 * The now-playing strip below the list.
	 */
	public void setPlayingViewForBottom(RelativeLayout playingView) {
		mPlayingView = playingView;
		mPlayingView.setVisibility(View.GONE);
		mPlayingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int playPos = playingPosition();
				if (playPos >= 0) {
					setSelection(playPos);
				}
				mPlayingView.setVisibility(View.GONE);
			}
		});
	}

	public void setService(IMusicService service) {
		mService = service;
	}

	/**
	 * Whether the list is longer than its room, so that scrolling it hides the edit bar; when it
	 * is not, the bar is shown. The now-playing strip is brought up to date as well.
	 */
	public boolean isNeedHideEdit() {
		boolean need = getChildCount() > 0 && (getFirstVisiblePosition() > 0 || getLastVisiblePosition() < getCount() - 1);
		if (!need) {
			showEditView();
		}
		updatePlayingView(getLastVisiblePosition());
		return need;
	}

	/**
	 * Shows the edit bar again.
	 */
	public void showEditView() {
		if (mTopView != null) {
			mTopView.setVisibility(View.VISIBLE);
		}
	}

	private int playingPosition() {
		try {
			return mService == null ? -1 : mService.getCurrentPlayPos();
		} catch (RemoteException e) {
			return -1;
		}
	}

	private void updatePlayingView(int lastVisible) {
		if (mPlayingView == null) {
			return;
		}
		int playPos = playingPosition();
		mPlayingView.setVisibility(playPos >= 0 && playPos > lastVisible ? View.VISIBLE : View.GONE);
	}

	private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mTopView != null && !Constant.mEditMode) {
				if (firstVisibleItem == 0) {
					showEditView();
				} else if (mScrollState != SCROLL_STATE_IDLE) {
					mTopView.setVisibility(View.GONE);
				}
			}
			updatePlayingView(firstVisibleItem + visibleItemCount - 1);
		}
	};

	private boolean isRow(int position) {
		return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
	}

	private final AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
			if (mDropListener == null || Constant.mEditMode || !isRow(position) || row.getWidth() == 0
					|| row.getHeight() == 0) {
				return false;
			}
			mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mDragBitmap));
			mDragFrom = position;
			mDragTo = position;
			mDragOffset = mTouchY - row.getTop();
			mCancelList = true;
			Constant.mDragMode = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTouchY = (int) ev.getY();
		if (mDragFrom < 0) {
			return super.dispatchTouchEvent(ev);
		}
		if (mCancelList) {
			// the list itself lets go of the press the drag started from
			mCancelList = false;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragTo(mTouchY);
			break;
		case MotionEvent.ACTION_UP:
			dragTo(mTouchY);
			endDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void dragTo(int y) {
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos != INVALID_POSITION) {
			int lastRow = getCount() - getFooterViewsCount() - 1;
			mDragTo = Math.max(getHeaderViewsCount(), Math.min(pos, lastRow));
		}
		int step = mItemHeightNormal > 0 ? mItemHeightNormal : mDragBitmap.getHeight();
		if (y < getHeight() / 8) {
			smoothScrollBy(-step, 100);
		} else if (y > getHeight() * 7 / 8) {
			smoothScrollBy(step, 100);
		}
		invalidate();
	}

	private void endDrag(boolean drop) {
		int from = mDragFrom - getHeaderViewsCount();
		int to = mDragTo - getHeaderViewsCount();
		mDragFrom = -1;
		mDragTo = -1;
		mDragBitmap = null;
		Constant.mDragMode = false;
		invalidate();
		if (!drop || from == to || mDropListener == null) {
			return;
		}
		boolean shuffled = false;
		try {
			shuffled = mService != null && mService.getShuffleMode() == Constant.SHUFFLE_ON;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mDropListener.drop(from, to);
		if (shuffled) {
			observable.notifyObservers(2);
		}
		observable.notifyObservers(3);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragFrom < 0 || mDragBitmap == null) {
			return;
		}
		// a line where the row will land, and the row under the finger
		View target = getChildAt(mDragTo - getFirstVisiblePosition());
		if (target != null) {
			int y = mDragTo > mDragFrom ? target.getBottom() : target.getTop();
			canvas.drawRect(0, y - 2, getWidth(), y + 2, mMarkPaint);
		}
		canvas.drawBitmap(mDragBitmap, 0, mTouchY - mDragOffset, mDragPaint);
	}
}
