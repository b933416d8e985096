/*
 * A ListView with a pull-to-refresh header and a tap-to-load-more footer. The header is hidden by
 * a negative top padding equal to its measured height. onTouchEvent measures how far the finger
 * has moved since the list reached its top and steps a state machine: DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH, then REFRESHING. changeHeaderViewByState redraws the header for each state.
 * The caller ends a refresh with onRefreshComplete and switches the footer between more, loading
 * and hidden after each page. An optional go-to-top image appears once the first data row scrolls
 * away.
 */
package com.renrelin.frame.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrelin.frame.R;
import com.renrelin.frame.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、分页加载的 ListView。
 * <p>头部（header_view）：在列表顶部下拉超过头部高度后松开即刷新，交给 OnRefreshListener；
 * showHeaderLoading() 显示刷新中，showHeaderDone()/onRefreshComplete() 收起头部并记下更新时间。
 * <p>尾部（footer_view）：addFooter() 或 setFooterClickListener() 把它加到列表底部；
 * 点“加载更多”时尾部变为加载中并交给尾部点击监听加载下一页，
 * 加载完后由调用方 showFooterMore()（还有下一页）或 hiddenFooter()（没有了）。
 */
public class RefreshListView extends ListView {

	private static final String TAG = "RefreshListView";

	/** 手指移动距离除以它才是头部露出的距离 */
	private static final int RATIO = 3;

	// 头部状态
	private static final int RELEASE_To_REFRESH = 0;
	/**
	 * The state changes only in onTouchEvent, showHeaderLoading and onRefreshComplete. While it is
	 * REFRESHING, pulls are ignored until onRefreshComplete sets DONE.
	 */
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	private LayoutInflater inflater;

	// 头部
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private AnimationDrawable mAnimationDrawable;
	/**
	 * Measured once in init. It is both the hidden offset (as negative padding) and the pull,
	 * after dividing by RATIO, needed to reach RELEASE_To_REFRESH.
	 */
	private int headContentHeight;
	private int state = DONE;
	/**
	 * Set when startY holds the point where the list was at its top. It is cleared on every up or
	 * cancel, so each gesture starts afresh.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * Stays false until setHeaderRefreshListener is called; until then onTouchEvent skips all pull
	 * handling and the view acts as a plain ListView.
	 */
	private boolean isRefreshable;
	private OnRefreshListener refreshListener;

	// 尾部：footView 放在一个无边距的 FrameLayout 里，footView 隐藏时尾部高度为 0
	private FrameLayout footContainer;
	private LinearLayout footView;
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	private boolean isFooterAdded;
	private OnClickListener footerClickListener;

	// 回到顶部按钮
	private ImageView iv_goto_top;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);

		// 头部，用负的上边距藏在列表顶部之上
		headView = (LinearLayout) inflater.inflate(R.layout.header_view, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		// The arrow slot shows R.anim.loading. Only if it resolves to an AnimationDrawable does
		// REFRESHING start it and DONE stop it; otherwise mAnimationDrawable stays null and the
		// header is static.
		arrowImageView.setImageResource(R.anim.loading);
		Drawable drawable = arrowImageView.getDrawable();
		if (drawable instanceof AnimationDrawable)
			mAnimationDrawable = (AnimationDrawable) drawable;
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// The header has no parent yet, so it is measured by hand to learn its height before the
		// first layout.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// Added as a non-selectable header. It takes list position 0 and counts in
		// getHeaderViewsCount.
		addHeaderView(headView, null, false);
		// The state starts as DONE, so this applies the negative padding that hides the header.
		changeHeaderViewByState();

		// 尾部，先不加入列表
		footView = (LinearLayout) inflater.inflate(R.layout.footer_view, null);
		moreTextView = (TextView) footView.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) footView.findViewById(R.id.load_id);
		footContainer = new FrameLayout(context);
		footContainer.addView(footView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Taps do nothing until a footer listener is set. The footer switches to loading before
		// the listener runs, so the listener can call showFooterMore or hiddenFooter when its page
		// arrives.
		moreTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footerClickListener != null) {
					showFooterLoading();
					footerClickListener.onClick(v);
				}
			}
		});
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 设置下拉刷新监听，设置后才能下拉刷新
	 */
	public void setHeaderRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	/**
	 * 头部显示为刷新中（不会调用刷新监听）
	 */
	public void showHeaderLoading() {
		// Use this for a refresh started from code, such as the first load. The header stays fully
		// open until onRefreshComplete.
		state = REFRESHING;
		changeHeaderViewByState();
	}

	/**
	 * 收起头部，记下更新时间
	 */
	public void showHeaderDone() {
		onRefreshComplete();
	}

	/**
	 * 刷新完成：收起头部，记下更新时间
	 */
	public void onRefreshComplete() {
		state = DONE;
		// A new formatter is built per call, so it uses the device's current default locale and
		// time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		lastUpdatedTextView.setText("最近更新:" + format.format(new Date()));
		changeHeaderViewByState();
	}

	/**
	 * 把“加载更多”尾部加到列表底部（只加一次）
	 */
	public void addFooter() {
		if (!isFooterAdded) {
			addFooterView(footContainer, null, false);
			isFooterAdded = true;
		}
	}

	/**
	 * 设置点“加载更多”时的监听，并加入尾部
	 */
	public void setFooterClickListener(OnClickListener listener) {
		this.footerClickListener = listener;
		addFooter();
	}

	/**
	 * 尾部显示“加载更多”
	 */
	public void showFooterMore() {
		footView.setVisibility(View.VISIBLE);
		moreTextView.setVisibility(View.VISIBLE);
		loadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 尾部显示加载中
	 */
	public void showFooterLoading() {
		footView.setVisibility(View.VISIBLE);
		moreTextView.setVisibility(View.GONE);
		loadProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏整个尾部（没有更多数据）
	 */
	public void hiddenFooter() {
		// Only footView collapses; footContainer stays attached, so showFooterMore brings the
		// footer back without adding it again.
		footView.setVisibility(View.GONE);
		moreTextView.setVisibility(View.GONE);
		loadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 隐藏“加载更多”和加载中，尾部留下空白边距
	 */
	public void hideMoreView() {
		// footView itself stays VISIBLE, so any space it takes beyond these two children remains
		// in the list.
		moreTextView.setVisibility(View.GONE);
		loadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 回到顶部按钮：点击回到列表顶部；列表滚过第一行后才显示
	 */
	public void initGoTop(ImageView iv) {
		this.iv_goto_top = iv;
		iv_goto_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps without animation to position 0, which is the header.
				setSelection(0);
			}
		});
		updateGoTop();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateGoTop();
	}

	private void updateGoTop() {
		if (iv_goto_top != null) {
			// Header rows count in getFirstVisiblePosition. With the one header at 0 and the first
			// data row at 1, the button shows once position 2 or later is first, meaning the first
			// data row has scrolled off.
			iv_goto_top.setVisibility(getFirstVisiblePosition() > getHeaderViewsCount() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 列表在最顶部时才记录起点
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing short of the threshold hides the header again. Releasing past it keeps
				// the header open and calls onRefresh once. From DONE or REFRESHING, a release
				// changes nothing.
				if (state == PULL_To_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onHeaderRefresh();
				}
				isRecored = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// 移动中滚到了顶部，从这里开始记录
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					// startY is where the top was reached, so distance counts only the pull beyond
					// the top, not the scroll that led there.
					startY = tempY;
				}
				// While REFRESHING, moves skip this block and only the normal list scroll happens.
				if (state != REFRESHING && isRecored) {
					// Example with headContentHeight 150. A distance of 300 gives 300/3 = 100,
					// under 150, so PULL_To_REFRESH with padding 100 - 150 = -50. A distance of
					// 450 gives 150, enough for RELEASE_To_REFRESH with padding 0. Moving back to
					// 0 or above the start returns to DONE.
					int distance = tempY - startY;
					if (state == RELEASE_To_REFRESH) {
						if (distance / RATIO < headContentHeight && distance > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_To_REFRESH) {
						if (distance / RATIO >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE && distance > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
					// 头部随手指下拉露出
					if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
						// The padding follows the pull and can exceed zero, stretching the header.
						// setSelection(0) keeps the list pinned at the top so the pull moves the
						// header rather than the rows.
						headView.setPadding(0, distance / RATIO - headContentHeight, 0, 0);
						setSelection(0);
					}
				}
				break;
			}
		}
		// The event always reaches ListView too, so normal scrolling and clicks keep working
		// during a pull.
		return super.onTouchEvent(event);
	}

	private void onHeaderRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	// 按状态更新头部
	private void changeHeaderViewByState() {
		// Every state starts with the progress bar hidden and the arrow shown. Only REFRESHING and
		// DONE set the padding; for PULL_To_REFRESH and RELEASE_To_REFRESH, onTouchEvent sets it.
		progressBar.setVisibility(View.GONE);
		arrowImageView.setVisibility(View.VISIBLE);
		switch (state) {
		case RELEASE_To_REFRESH:
			tipsTextview.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// 头部完整露出，播放加载动画
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText("正在刷新...");
			if (mAnimationDrawable != null)
				mAnimationDrawable.start();
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			tipsTextview.setText("下拉刷新");
			if (mAnimationDrawable != null)
				mAnimationDrawable.stop();
			break;
		}
		LogUtil.v(TAG, "state:" + state);
	}

	/**
	 * 测量还没有父视图的 view：宽不限，高按内容
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED. A fixed width is therefore measured EXACTLY, while
		// match or wrap widths are unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			// Only the height is used. UNSPECIFIED lets the header report its full content height.
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
