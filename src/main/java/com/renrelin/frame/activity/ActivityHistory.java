/*
 * Keeps a static, process-wide list of activities in the order they were added, creating it on the
 * first add. Callers look entries up by index or by identity, and can finish all of them or all
 * but one.
 */
package com.renrelin.frame.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityHistory
{

	public static List<Activity> historys = null;

	public static void add(Activity activity)
	{
		if (historys == null)
			historys = new ArrayList<Activity>();

		historys.add(activity);
	}

	public static Activity getActivity(int index)
	{
		if (historys == null || historys.size() <= index)
			return null;

		return historys.get(index);
	}

	public static int getIndex(Activity activity)
	{
		int ret = -1;

		if (historys != null)
			for (int i = 0; i < historys.size(); i++)
				if (historys.get(i) == activity)
				{
					ret = i;
					break;
				}

		return ret;
	}

	public static boolean remove(int index)
	{
		if (historys == null || historys.size() <= index)
			return false;

		historys.remove(index);

		return true;
	}

	public static boolean remove(Activity activity)
	{
		if (historys == null)
			return false;

		return historys.remove(activity);
	}

	/**
	 * @param expect
	 *            除此之外,删除其他所有Activity
	 */
	public static void removeOther(Activity expect)
	{
		if (historys != null)
		{
			int size = historys.size();
			int skipIndex = 0;
			for (int i = 0; i < size; i++)
			{
				// Each pass reads the entry at skipIndex and only moves skipIndex past the kept
				// activity. Reaching every entry therefore depends on finished activities leaving
				// the list before the next pass.
				Activity act = historys.get(skipIndex);
				if (act == expect)
				{
					skipIndex++;
					continue;
				}
				act.finish();
			}
		}
	}

	/**
	 * @param expectActivityType
	 *            除此之外,删除其他所有Activity
	 */
	public static void removeOther(Class<?> expectActivityType)
	{
		if (historys != null)
		{
			int size = historys.size();
			int skipIndex = 0;
			for (int i = 0; i < size; i++)
			{
				Activity act = historys.get(skipIndex);
				if (act.getClass() == expectActivityType)
				{
					skipIndex++;
					continue;
				}
				act.finish();
			}
		}
	}

	/**
	 * 删除全部Activity
	 */
	public static void removeAll()
	{
		if (historys != null)
		{
			int size = historys.size();
			for (int i = 0; i < size; i++)
			{
				// Likewise, this reads index 0 on each of the size passes.
				Activity act = historys.get(0);
				act.finish();
			}
		}
	}

}
