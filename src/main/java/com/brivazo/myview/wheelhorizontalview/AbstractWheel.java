/*
 * Draws a horizontal strip of adapter-supplied item views straight onto its own canvas, without
 * adding them as children, shifted from the current item by a pixel offset. Touches go through a
 * GestureDetector: a drag calls doScroll directly, while a fling or snap-back runs a Scroller that
 * computeScroll turns into doScroll deltas on each frame. doScroll is the single place that
 * changes the current item and stops at the ends, so drags, flings and snap-backs all follow its
 * rules. isScrollingPerformed, isJustifying and isTouching together decide when a scroll ends:
 * after a release or a fling, the offset is animated back to 0, and only then is the finished
 * notification sent. Item views are cached by index and recycled once they leave the drawn range;
 * any adapter change empties the cache.
 */
package com.brivazo.myview.wheelhorizontalview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.brivazo.R;
import com.brivazo.myview.wheelhorizontalview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚轮：一排项目（由WheelViewAdapter提供），当前项在正中，左右各露出两项，中间有选中框。
 * 手指拖动或甩动滚轮，停下后对齐到离中间最近的一项；点某一项通知OnWheelClickedListener。
 * 当前项变化通知OnWheelChangedListener，滚动开始和结束通知OnWheelScrollListener。
 * 不循环：滚到第一项或最后一项就停住。
 */
public class AbstractWheel extends View {

	/** 可见项目数（奇数，当前项在正中） */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画时长，毫秒 */
	private static final int JUSTIFY_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	/**
	 * Index of the item whose rest place is the centre. Every path that sets it keeps it within 0
	 * to count - 1 while the adapter has items.
	 */
	private int currentItem = 0;
	/** How far, in pixels, the items are moved from their rest place; positive is to the right. */
	private int scrollingOffset = 0;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * Scroller position already passed on to doScroll. computeScroll sends only the difference, so
	 * this is reset to 0 before every fling or snap-back, each of which starts its scroller at 0.
	 */
	private int lastScrollX;
	/** Between the started and finished notifications of one scroll. */
	private boolean isScrollingPerformed;
	/**
	 * True while the snap-back started by justify is running, so that computeScroll ends the
	 * scroll when it stops instead of justifying again.
	 */
	private boolean isJustifying;
	/**
	 * Set from ACTION_DOWN until UP or CANCEL. While it is true, a scroller animation that ends
	 * neither justifies nor finishes, and the release handles it instead.
	 */
	private boolean isTouching;

	/** Item views by index, for the items drawn now; views that scrolled away wait in recycledViews. */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * Views kept for reuse as convertView; the most recently added one is handed out first.
	 */
	private final List<View> recycledViews = new ArrayList<View>();
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Any adapter change discards every cached view, recycled ones included, because old views may
	 * not match the new data. It also pulls the current item back inside the new count.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearItemViews(true);
			// If the data shrinks from 20 items to 8 while item 12 is current, this moves it to 7
			// and notifies change listeners. If the count drops to 0, setCurrentItem returns
			// without changing anything.
			if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
				setCurrentItem(viewAdapter.getItemsCount() - 1);
			}
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old position minus the new one, so it is negated. A finger
				// moving 30 px to the right gives distanceX -30 and moves the items by +30.
				startScrolling();
				doScroll(Math.round(-distanceX));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The fling runs in scroller coordinates from 0, and computeScroll turns each
				// frame into a delta. The bounds of plus or minus the whole strip (for example 20
				// items of 60 px, ±1200) exceed the furthest the wheel can travel, so doScroll's
				// end stop, not the scroller, halts it at the first or last item.
				lastScrollX = 0;
				int range = getItemsCount() * getItemWidth();
				scroller.fling(0, 0, Math.round(velocityX), 0, -range, range, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int itemWidth = getItemWidth();
				// A tap that lands while a fling or snap-back is still under way only stops it; it
				// is not reported as a click.
				if (!isScrollingPerformed && itemWidth > 0) {
					// With no scroll under way the offset is 0, so the tap maps to items by its
					// distance from the centre in item widths. With 60 px items and the centre at
					// 150, a tap at x = 275 gives round(125 / 60) = 2, the item two to the right
					// of the current one.
					int index = currentItem + Math.round((e.getX() - getCenterX()) / itemWidth);
					if (index >= 0 && index < getItemsCount()) {
						notifyClickListenersAboutClick(index);
					}
				}
				return true;
			}
		});
		float density = context.getResources().getDisplayMetrics().density;
		centerPaint.setColor(context.getResources().getColor(R.color.wheel_center_line));
		// The centre lines are one density-independent pixel wide, and never thinner than 1 px.
		centerPaint.setStrokeWidth(Math.max(1f, density));
	}

	/**
	 * 设置适配器
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			// Detached first, so changes in the old adapter no longer reach this wheel.
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Views from the old adapter are not passed to the new one as convertView, so the recycled
		// ones are dropped too.
		clearItemViews(true);
		if (currentItem >= getItemsCount()) {
			// Unlike setCurrentItem, this clamps silently, without notifying change listeners. An
			// empty adapter leaves the index at 0.
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 当前项的索引
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项（超出范围时取最近的一项），正在进行的滚动就此停下
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items there is nothing to select, and the index stays as it was.
		if (count == 0) {
			return;
		}
		// Out-of-range requests take the nearest end: with 10 items, -3 selects 0 and 99 selects
		// 9.
		index = Math.max(0, Math.min(index, count - 1));
		// Any running fling or snap-back is cut off and the offset zeroed before listeners hear of
		// the change, so they see the wheel at rest. A scroll that was under way then gets its
		// finished notification.
		scroller.forceFinished(true);
		isJustifying = false;
		scrollingOffset = 0;
		changeCurrentItem(index);
		if (isScrollingPerformed) {
			finishScrolling();
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemWidth() {
		// Integer division: a content width of 302 px gives 60 px items. Items are placed from the
		// centre, so the 2 px left over splits 1 px to each side.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / VISIBLE_ITEMS;
	}

	private float getCenterX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	private void changeCurrentItem(int index) {
		// Setting the index it already has notifies no one.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void notifyClickListenersAboutClick(int index) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, index);
		}
	}

	private void startScrolling() {
		// onScroll calls this on every move event; the flag makes the started notification go out
		// once per scroll.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		// The offset is always cleared and the view redrawn, but listeners hear of the finish only
		// if they were told of the start.
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the items by delta pixels. Whenever another item comes nearer the centre than the
	 * current one, it becomes current; the first and last items stop the movement.
	 */
	private void doScroll(int delta) {
		// With 60 px items, current item 5 and an offset of 20, a delta of +45 gives 65. That is
		// past 30, so item 4 becomes current and the offset becomes 5. The loops step over several
		// items for a large delta.
		int itemWidth = getItemWidth();
		int count = getItemsCount();
		if (itemWidth <= 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		int index = currentItem;
		while (scrollingOffset > itemWidth / 2 && index > 0) {
			index--;
			scrollingOffset -= itemWidth;
		}
		while (scrollingOffset < -itemWidth / 2 && index < count - 1) {
			index++;
			scrollingOffset += itemWidth;
		}
		// At the first item the strip may not move further right, and at the last item not further
		// left. The offset is pinned to 0 and a running fling is stopped, so computeScroll ends
		// that scroll in the same call.
		if ((index == 0 && scrollingOffset > 0) || (index == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(index);
		invalidate();
	}

	/** Brings the nearest item back to the centre, then the scroll is finished. */
	private void justify() {
		// Already at rest, so there is nothing to animate.
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollX = 0;
		// The scroller runs from 0 by -scrollingOffset: an offset of -25 is handed back to
		// doScroll as +25 px in total over 200 ms. doScroll leaves the offset within half an item,
		// so the snap-back never changes the current item.
		scroller.startScroll(0, 0, -scrollingOffset, 0, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// Runs on every redraw but acts only while a scroll is under way and the scroller produced
		// a step this frame. Its last step still returns true, which is what reaches the
		// end-of-animation branch below.
		if (!isScrollingPerformed || !scroller.computeScrollOffset()) {
			return;
		}
		int x = scroller.getCurrX();
		int delta = x - lastScrollX;
		lastScrollX = x;
		if (delta != 0) {
			doScroll(delta);
		}
		// If a finger is down when the animation ends, the release in onTouchEvent justifies
		// instead. An offset of 0 means the fling ended exactly on an item or was stopped at an
		// end.
		if (!scroller.isFinished()) {
			postInvalidateOnAnimation();
		} else if (!isTouching) {
			// A fling ends with a justification; a justification ends the scroll.
			if (isJustifying || scrollingOffset == 0) {
				finishScrolling();
			} else {
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel does not consume touches, so they go to the parent.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch catches a running fling or snap-back. The scroller stops where it is
				// and the offset is kept, to be dragged on or justified on release.
				isTouching = true;
				scroller.forceFinished(true);
				isJustifying = false;
				break;
			default:
				break;
		}
		// Fed between the two switches: on UP the detector may start a fling first, and the check
		// below then finds the scroller running and leaves the snap-back to computeScroll.
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isTouching = false;
				// After a plain drag; a fling goes on and justifies when it ends.
				if (isScrollingPerformed && scroller.isFinished()) {
					justify();
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The current item serves as the size reference. It is created fresh from the adapter
		// without a convertView and is never cached.
		View item = getItemsCount() == 0 ? null : viewAdapter.getItem(currentItem, null, null);
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			int itemWidth = 0;
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemWidth = item.getMeasuredWidth();
			}
			// With no width limit, the wheel asks for five item widths plus padding; an 80 px item
			// gives 400 plus padding.
			width = itemWidth * VISIBLE_ITEMS + getPaddingLeft() + getPaddingRight();
		}
		// Height follows the item measured at the width each item will actually get. AT_MOST caps
		// it at the offered size, UNSPECIFIED takes it as it is, and EXACTLY keeps the parent's
		// value.
		if (heightMode != MeasureSpec.EXACTLY) {
			int itemHeight = 0;
			if (item != null) {
				int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / VISIBLE_ITEMS;
				item.measure(MeasureSpec.makeMeasureSpec(Math.max(itemWidth, 0), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
			int wanted = itemHeight + getPaddingTop() + getPaddingBottom();
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached views were laid out for the old size. They move to the recycle list, and
		// obtainItemView measures them again when they are reused, because their size no longer
		// matches.
		clearItemViews(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemWidth = getItemWidth();
		int itemHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int count = getItemsCount();
		if (itemWidth <= 0 || itemHeight <= 0 || count == 0) {
			return;
		}
		// Draws one item more than is visible on each side (current ± 3), so items sliding in
		// under a non-zero offset are already in place. With current item 0 the range starts at
		// -3, and the loop clips it to 0.
		int half = VISIBLE_ITEMS / 2 + 1;
		int first = currentItem - half;
		int last = currentItem + half;
		// Views outside the range are recycled before new ones are fetched, so they can be reused
		// in this same pass.
		recycleItemViewsOutside(first, last);
		float centerX = getCenterX();
		for (int i = Math.max(first, 0); i <= Math.min(last, count - 1); i++) {
			View item = obtainItemView(i, itemWidth, itemHeight);
			if (item == null) {
				continue;
			}
			// With the centre at 150, 60 px items, current item 5 and offset +20, item 6 is drawn
			// at 150 - 30 + 60 + 20 = 200.
			float left = centerX - itemWidth / 2f + (i - currentItem) * itemWidth + scrollingOffset;
			canvas.save();
			// Items are not children of this view; each is drawn straight onto the canvas at its
			// place, so none of them receives touch events of its own.
			canvas.translate(left, getPaddingTop());
			item.draw(canvas);
			canvas.restore();
		}
		// 选中框
		float frameLeft = centerX - itemWidth / 2f;
		float frameRight = centerX + itemWidth / 2f;
		canvas.drawLine(frameLeft, getPaddingTop(), frameLeft, getHeight() - getPaddingBottom(), centerPaint);
		canvas.drawLine(frameRight, getPaddingTop(), frameRight, getHeight() - getPaddingBottom(), centerPaint);
	}

	/** The view of item index, measured and laid out at the given size. */
	private View obtainItemView(int index, int width, int height) {
		View item = itemViews.get(index);
		if (item == null) {
			// The most recently recycled view is offered to the adapter, which may fill it in or
			// return a different view.
			View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
			item = viewAdapter.getItem(index, convertView, null);
			if (item == null) {
				// A null view is skipped when drawing and is not cached.
				return null;
			}
			itemViews.put(index, item);
			// forceLayout makes the check below measure and lay out a view newly taken from the
			// adapter, even a reused one that already has the right size, because its content may
			// have changed.
			item.forceLayout();
		}
		if (item.isLayoutRequested() || item.getWidth() != width || item.getHeight() != height) {
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, height);
		}
		return item;
	}

	private void recycleItemViewsOutside(int first, int last) {
		// Walks backwards because removeAt shifts the later entries down.
		for (int i = itemViews.size() - 1; i >= 0; i--) {
			int index = itemViews.keyAt(i);
			if (index < first || index > last) {
				recycledViews.add(itemViews.valueAt(i));
				itemViews.removeAt(i);
			}
		}
	}

	/** Drops the cached item views; dropRecycled also forgets the views kept for reuse. */
	private void clearItemViews(boolean dropRecycled) {
		for (int i = 0; i < itemViews.size(); i++) {
			recycledViews.add(itemViews.valueAt(i));
		}
		itemViews.clear();
		// Without dropRecycled the views stay reusable; after a size change they only need
		// measuring again, which obtainItemView does.
		if (dropRecycled) {
			recycledViews.clear();
		}
	}
}
