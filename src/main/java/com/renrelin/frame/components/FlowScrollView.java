/*
 * Implements a vertical scroll container with a pull-to-refresh header, an optional "more" footer,
 * and a body of equal-width columns filled from a ListAdapter. A single vertical contentLayout
 * holds, in order, the inflated refresh header, a slot for caller-added header views, the row of
 * columns, and the footer once addPageMore is called. Touch moves made while scrolled to the top
 * drive a small state machine (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING), and
 * changeHeaderViewByState applies the matching header padding and animation. Releasing past the
 * threshold calls the registered OnRefreshListener, and the caller ends that cycle with
 * onRefreshComplete, which also rebinds the stored adapter. Scrolling to the exact bottom clicks
 * the footer text, so a listener set through setFooterClickListener loads more.
 */
package com.renrelin.frame.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.renrelin.frame.R;
import com.renrelin.frame.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FlowScrollView extends ScrollView implements
		AbsListView.RecyclerListener {

	private static final String TAG = "FlowScrollView";
	private LayoutInflater inflater;
	private LinearLayout contentLayout;
	private LinearLayout headView;
	private LinearLayout headerView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView lastUpdatedTextView;
	private TextView tipsTextview;
	private int headContentHeight;
	private int headContentWidth;
	/**
	 * Y of the touch where the pull began; the pull distance is the current Y minus this value.
	 */
	private int startY;
	// down <press,reales>,change pading
	private boolean isRecored;
	/**
	 * Damps the drag: every 3 px of finger travel moves the header 1 px.
	 */
	private static final int RATIO = 3;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	// 当前发生滚动的位子
	private int firstItemIndex;
	private Context context;
	private OnRefreshListener refreshListener;
	private boolean isRefreshable;
	private static final int PULL_To_REFRESH = 1;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	/**
	 * Current refresh state; it starts as DONE and changes only in touch handling,
	 * showHeaderLoading, showHeaderDone and onRefreshComplete.
	 */
	private int state;
	/**
	 * Set on entering RELEASE_To_REFRESH and cleared on release or when the header next shows
	 * PULL_To_REFRESH.
	 */
	private boolean isBack;
	// addmore
	private LinearLayout footView;
	private TextView moreTextView;
	private LinearLayout loadProgressBar;

	// FlowView
	private LinearLayout mainLayout;
	/**
	 * Number of columns; setAdapter deals items round-robin across them.
	 */
	private int mColumn;
	private ListAdapter adapter;
	private AnimationDrawable mAnimationDrawable;

	private ImageView iv_goto_top;

	private AbsListView.OnScrollListener listener = null;

	public FlowScrollView(Context context) {
		super(context);
		this.context = context;
		init(this.context);
	}

	public FlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires an Activity context, so inflating this view with any other context
		// throws ClassCastException.
		this.context = (Activity) context;
		init(this.context);
	}

	public void initGoTop(ImageView iv) {
		this.iv_goto_top = iv;
		iv_goto_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	private void init(Context context) {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// ScrollView accepts one direct child, so every part goes into contentLayout, and
		// onScrollChanged measures against that child.
		this.addView(contentLayout);
		// 设置头部
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.header_view, null);
		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		// Swaps the arrow for a frame animation; the cast below assumes that resource is an
		// animation list.
		arrowImageView.setImageResource(R.anim.loading);
		mAnimationDrawable = (AnimationDrawable) arrowImageView.getDrawable();

		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// Measures the header before any layout pass so its height is known, then a top padding of
		// minus that height hides it; a 60 px header gets padding -60.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		LogUtil.v("size", "width:" + headContentWidth + " height:"
				+ headContentHeight);
		contentLayout.addView(headView);

		// 初始化中间部位的view
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(headerView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Half-turn rotations about the arrow's centre, 250 ms forward and 200 ms back, held at
		// their end angle.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;

		// init mainlayout
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(mainLayout, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Builds three default columns; no adapter is stored yet, so no items are added.
		setColumn(3);
	}

	public void addHeaderView() {
		// Turns pull-to-refresh off, so onTouchEvent passes events straight to ScrollView until a
		// refresh listener is set again.
		isRefreshable = false;
	}

	/**
	 * Shows the expanded, animating header without a pull, but does not call the refresh listener.
	 */
	public void showHeaderLoading() {
		state = REFRESHING;
		changeHeaderViewByState();
	}

	public void showHeaderDone() {
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * Caller views stack between the refresh header and the columns, in the order they are added.
	 */
	public void addHeaderView(View view) {
		headerView.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Must run before the footer methods and setFooterClickListener, which do nothing while the
	 * footer is absent.
	 */
	public void addPageMore() {
		footView = (LinearLayout) inflater.inflate(R.layout.footer_view, null);
		moreTextView = (TextView) footView.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) footView.findViewById(R.id.load_id);
		contentLayout.addView(footView);
	}

	public void showFooterLoading() {
		if (footView != null) {
			footView.setVisibility(View.VISIBLE);
			moreTextView.setVisibility(View.GONE);
			loadProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void showFooterMore() {
		if (footView != null) {
			footView.setVisibility(View.VISIBLE);
			moreTextView.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
		}
	}

	public void hiddenFooterMore() {
		if (footView != null) {
			footView.setVisibility(View.GONE);
			moreTextView.setVisibility(View.GONE);
			loadProgressBar.setVisibility(View.GONE);
		}
	}

	public boolean isHidden() {
		// Requires addPageMore first; before that moreTextView is null and this throws.
		if (moreTextView.getVisibility() != View.VISIBLE) {
			return true;
		}
		return false;
	}

	// 滑动顶部
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// Only stores the first visible index reported by a list that uses this as its scroll
		// listener.
		this.firstItemIndex = firstVisiableItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// d is the gap between the viewport bottom and the content bottom; content ending at 2000
		// with height 800 and scrollY 1200 gives 0.
		View view = getChildAt(getChildCount() - 1);
		int d = view.getBottom();
		d -= (getHeight() + getScrollY());

		// Only an exact zero counts as the bottom, and in that case the ScrollView handler is
		// skipped.
		if (d == 0) {
			// 滚动到底部时触发加载更多
			if (moreTextView != null) {
				moreTextView.performClick();
			}
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 非刷新状态位于最顶部才会记录哦。
				if (computeVerticalScrollOffset() == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
					LogUtil.v(TAG, "在down时候记录当前位置‘");
				}
				break;
			// On release a partial pull snaps back, a pull past the threshold starts a refresh and
			// calls the listener, and both flags reset for the next gesture.
			case MotionEvent.ACTION_UP:
				// 加载状态
				if (state == REFRESHING || state == LOADING) {
				}
				else if (state == DONE) {
				}
				// 其他状态
				if (state == PULL_To_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
					LogUtil.v(TAG, "由下拉刷新状态，到done状态");
				}
				// 松开刷新
				if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onHeaderRefresh();
					LogUtil.v(TAG, "由松开刷新状态，到done状态");
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				int scrollY = getScrollY();

				// The go-to-top button shows only after scrolling more than 200 px.
				if (iv_goto_top != null) {
					if (scrollY <= 200) {
						iv_goto_top.setVisibility(View.GONE);
					} else {
						iv_goto_top.setVisibility(View.VISIBLE);
					}
				}

				// Also starts tracking here, for drags that begin lower down and reach the top
				// mid-gesture.
				if (!isRecored && computeVerticalScrollOffset() == 0) {
					LogUtil.v(TAG, "在move时候记录下位置");
					isRecored = true;
					startY = tempY;
				}
				// 判断状态
				if (state != REFRESHING && isRecored && state != LOADING) {
					// 释放刷新
					if (state == RELEASE_To_REFRESH) {
						// 验证移动距离
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
							LogUtil.v(TAG, "由松开刷新状态转变到下拉刷新状态");
						}
						// 剩余上推
						else if ((tempY - startY) <= 0) {
							state = DONE;
							changeHeaderViewByState();
							LogUtil.v(TAG, "由松开刷新状态转变到done状态");
						}
					}
					// 下来刷新
					if (state == PULL_To_REFRESH) {
						// 下来刷新到松开。
						if ((tempY - startY) / RATIO >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
							LogUtil.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
						} else if ((tempY - startY) <= 0)
						// 下拉刷新到done
						{
							state = DONE;
							changeHeaderViewByState();
							LogUtil.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
						}
					}

					// These checks run in sequence, so a single move event can pass through more
					// than one transition; from DONE, any downward drag starts a pull.
					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					// 效果：随着你下拉一点，他稍稍上去一点。
					if (state == PULL_To_REFRESH) {
						// A 60 px header dragged 90 px gets padding -60 + 30 = -30, so half of it
						// shows.
						headView.setPadding(0, -1 * headContentHeight
								+ (tempY - startY) / RATIO, 0, 0);
					}
					// 松开刷新时候效果，超过headheight的情况下，work
					if (state == RELEASE_To_REFRESH) {
						// Past the threshold the padding turns positive and leaves a gap above the
						// header; a 240 px drag gives 80 - 60 = 20.
						headView.setPadding(0,
								(tempY - startY) / RATIO - headContentHeight,
								0, 0);
					}
				}
				break;
			}
		}
		// Every event still reaches ScrollView, so normal scrolling goes on alongside the pull.
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			LogUtil.v(TAG, "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);

			// 由松开刷新状态，转变到下拉刷新状态
			if (isBack) {
				isBack = false;
			}
			LogUtil.v(TAG, "当前状态，下拉刷新");
			break;
		case REFRESHING:
			// Zero padding keeps the whole header in view for as long as the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			mAnimationDrawable.start();
			LogUtil.v(TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			// Hides the header again and stops its frame animation.
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			mAnimationDrawable.stop();
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			LogUtil.v(TAG, "当前状态，done");
			break;
		}
	}

	/**
	 * Registering a listener is what enables pull handling in onTouchEvent.
	 */
	public void setHeaderRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	// 在列表当中，被回收
	@Override
	public void onMovedToScrapHeap(View view) {
		LogUtil.e(TAG, "回收了。。");
	}

	/**
	 * Ends a refresh by hiding the header, stamping the update time and rebinding the stored
	 * adapter so new data appears.
	 */
	public void onRefreshComplete() {
		state = DONE;
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		this.lastUpdatedTextView.setText("最近更新:" + date);
		changeHeaderViewByState();
		setAdapter(adapter);
	}

	private void onHeaderRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setFooterClickListener(OnClickListener listener) {
		if (moreTextView != null) {
			moreTextView.setOnClickListener(listener);
		}
	}

	/**
	 * Measures a view with unconstrained height, or its fixed height if it has one, so its natural
	 * size is known before layout.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setColumn(int iColumn) {
		this.mColumn = iColumn;
		// Rebuilding the columns drops every item view, so they are refilled from the stored
		// adapter if one exists.
		mainLayout.removeAllViews();
		LinearLayout.LayoutParams childParams1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < this.mColumn; i++) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			// 垂直
			childParams1.weight = 1;
			mainLayout.addView(ll, childParams1);
		}
		setAdapter(adapter);
	}

	/**
	 * Groups views into TableRows of mColumn each, added after the columns; 7 views in 3 columns
	 * give rows of 3, 3 and 1. Index 0 always creates the first row before it is used.
	 */
	public void addListView(List<View> viewlist) {
		TableRow row = null;
		for (int i = 0; i < viewlist.size(); i++) {
			if (i % mColumn == 0) {
				row = new TableRow(context);
				mainLayout.addView(row);
			}
			row.addView(viewlist.get(i));
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// A null adapter is ignored and the previous adapter and views stay as they are.
		if (adapter != null) {
			this.adapter = adapter;
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy年MM月dd日  HH:mm");
			String date = format.format(new Date());
			this.lastUpdatedTextView.setText("最近更新:" + date);

			LinearLayout.LayoutParams childParams2 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 不同的情况进行不同的操作
			int count = adapter.getCount() / mColumn;
			LinearLayout ll;
			int mCount = 0;
			int mNeedCount = 0;
			for (int m = 0; m < mainLayout.getChildCount(); m++) {
				ll = (LinearLayout) mainLayout.getChildAt(m % mColumn);
				mCount = ll.getChildCount();
				if (mCount > count) {
					// For 8 items in 3 columns the share is 2 with a remainder of 2, which equals
					// mColumn - 1, so columns 0 and 1 keep 3 and column 2 keeps 2.
					mNeedCount = (adapter.getCount() / mColumn);
					if (m == 0 && (adapter.getCount() % mColumn) > 0)
						mNeedCount += 1;
					else if (m == 1 && (adapter.getCount() % mColumn) == mColumn - 1)
						mNeedCount += 1;
					for (int n = 0; n < (mCount - mNeedCount); n++) {
						ll.removeViewAt(ll.getChildCount() - 1);
						onMovedToScrapHeap(ll.getChildAt(n));
					}
				}
			}

			// Item i goes to column i % mColumn at position i / mColumn; item 7 in 3 columns lands
			// in column 1 at position 2. An existing view at that slot is passed to the adapter
			// for reuse, and only an empty slot gets a view added.
			for (int i = 0; i < adapter.getCount(); i++) {
				ll = (LinearLayout) mainLayout.getChildAt(i % mColumn);
				View convertView = ll.getChildAt(i / mColumn);
				boolean isAdd = false;
				if (convertView == null) {
					isAdd = true;
				}
				convertView = adapter.getView(i, convertView, null);
				if (isAdd)
					ll.addView(convertView, childParams2);
			}
		}
	}
}
