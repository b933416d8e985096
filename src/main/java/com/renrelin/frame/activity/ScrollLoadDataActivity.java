/*
 * Loads the next page when scrolling stops near the end of a list, by calling the subclass's
 * excuteTask.
 */
package com.renrelin.frame.activity;

import android.widget.AbsListView;

import com.renrelin.frame.utils.LogUtil;

public abstract class ScrollLoadDataActivity extends BaseActivity implements AbsListView.OnScrollListener
{
	public static int pageSize = 30;

	protected int index = 0;

	protected boolean loadover = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		LogUtil.i("view1", view.getLastVisiblePosition() + " | " + view.getCount() + "; " + index + " | " + pageSize);
		// This fires when the last visible position is greater than count minus 5, for example 26
		// of 30, unless loadover is set.
		if (!loadover && (view.getLastVisiblePosition() > view.getCount() - 5))
		{
			// A count below index plus pageSize means the last page came back short: with index 0
			// and pageSize 30, a count of 25 stops loading.
			if (view.getCount() < (index + pageSize))
			{
				// 刷新至尽头
				LogUtil.i("view1", view.getCount() + " | " + (index + pageSize) + " | " + index);
			}
			else
			{
				index += pageSize;
				excuteTask();
			}
		}
	}

	/**
	 * 执行获取数据任务
	 */
	public abstract void excuteTask();

	void initScrollLoad()
	{

	}
}
