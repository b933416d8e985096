/*
 * Builds the school tab: a ViewPager of six SchoolChildFragment pages under a SlidingTabLayout
 * header. initViews styles the tab strip, and setChildFragmentsData attaches the adapter, binds
 * the tabs and starts at page 0. Selecting one of the first three pages sends an analytics event.
 * onResume and onPause bracket page timing under the name SchoolFragment.
 */
package com.brivazo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ralbevio.LazyFragmentPagerAdapter;
import com.brivazo.R;
import com.brivazo.adapters.FragPagerAdapter;
import com.brivazo.fragments.adapter.SchoolChildFragment;
import com.brivazo.myview.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能 学堂
 */
public class SchoolFragment extends BaseFragment {
    private ViewPager mSchoolPager;
    private SlidingTabLayout mSchoolTab;

    private FragPagerAdapter mAdapter;
    List<SchoolChildFragment> fragments = null;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school, container, false);
        initViews(view);
        loadDatas();
        return view;


    }

    private void initViews(View view) {
        mSchoolPager = (ViewPager) view.findViewById(R.id.frag_school_pager);
        mSchoolTab = (SlidingTabLayout) view.findViewById(R.id.frag_school_con_tab);

        // 设置 指标 等分
        mSchoolTab.setDistributeEvenly(true);
        // 设置颜色
        mSchoolTab.setTitleTextColor(getResources().getColor(R.color.groupWordColor),
                getResources().getColor(R.color.text_gray));
        // 设置字体大小
        mSchoolTab.setTabTitleTextSize(14);
        mSchoolTab.setBackgroundColor(getResources().getColor(R.color.white));
        // 设置 游标 颜色
        mSchoolTab.setSelectedIndicatorColors(getResources().getColor(R.color.groupWordColor));
        mSchoolTab.setTabStripWidth(100);

    }

    private void loadDatas() {
        setChildFragmentsData();
    }

    private void setChildFragmentsData() {
        // A repeat call reuses the existing list instead of allocating a new one.
        if (fragments == null) {
            fragments = new ArrayList<SchoolChildFragment>();
        } else {
            fragments.clear();
        }

        // Uses the child fragment manager, so the pages belong to this fragment and go away with
        // it.
        SchoolLazyPagerAdapter mAdapter =
                new SchoolLazyPagerAdapter(getChildFragmentManager());
        mSchoolPager.setAdapter(mAdapter);
        // Bound after setAdapter, so the pager handed to the tab layout already has its pages.
        mSchoolTab.setViewPager(mSchoolPager);
        mSchoolPager.setCurrentItem(0);

        // Registered after setCurrentItem(0), so showing the first page does not itself send an
        // event.
        mSchoolPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 send an event. The hair, skin-care and fitness tabs at
                // positions 3 to 5 send none.
                if (position == 0) {
                    pvSchoolFragment("PaoNiuMiJi");
                } else if (position == 1) {
                    pvSchoolFragment("ChuanYiXingXiang");
                } else if (position == 2) {
                    pvSchoolFragment("YueHuiGongLue");
                }
                
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void pvSchoolFragment(String event) {
        pvFragmentCount(event);
        MobclickAgent.onEvent(getActivity(), "XueTang_All");
    }

    @Override
    protected void loadVisableData() {
    }

    @Override
    protected void cancleRequest() {
    }

    /**
     * Static, so it holds no reference to the enclosing fragment. Each page is built from its
     * position alone.
     */
    public static class SchoolLazyPagerAdapter extends LazyFragmentPagerAdapter {
        public SchoolLazyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(ViewGroup container, int position) {
            // Each page is created from its index, which lines up with the title getPageTitle
            // returns for the same position.
            return SchoolChildFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed at six to match the six titles below, so adding a tab means changing both.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Maps positions 0 to 5 to their titles. Any other position yields an empty title.
            return position == 0 ? "全部"
                    : position == 1 ? "泡妞"
                            : position == 2 ? "穿衣"
                                    : position == 3 ? "发型"
                                            : position == 4 ? "护肤"
                                                    : position == 5 ? "健身" : "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolFragment");
    }
}
