/*
 * Feeds a fixed list of category fragments to a ViewPager, with each page's tab title taken from
 * its fragment's getSingleName.
 */
package com.brivazo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivazo.fragments.SingleConditionFragment;

import java.util.List;

/**
 * 单品分类页的ViewPager适配器：每一页是一个分类fragment，页标题是分类名称。
 */
public class FragPagerAdapter extends FragmentPagerAdapter {

    private List<SingleConditionFragment> fragments;

    public FragPagerAdapter(FragmentManager fm, List<SingleConditionFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages, so getItem and getPageTitle are never called with it.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getSingleName();
    }
}
