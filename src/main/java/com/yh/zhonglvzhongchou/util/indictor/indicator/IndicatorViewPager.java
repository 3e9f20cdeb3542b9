/*
 * Keeps an Indicator and a ViewPager in step both ways: page changes mark the matching tab, and
 * tab clicks jump the pager. setAdapter must be called after construction, to build both the tabs
 * and the fragments from one IndicatorFragmentPagerAdapter.
 */
package com.yh.zhonglvzhongchou.util.indictor.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把页签栏和 ViewPager 连起来: 翻页时标出当前标签, 点标签时翻到那一页
 */
public class IndicatorViewPager {

	private final Indicator indicator;
	private final ViewPager viewPager;

	public IndicatorViewPager(final Indicator indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		// This replaces any page-change listener set earlier on the pager.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setCurrentItem(position);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		viewPager.setAdapter(adapter.pagerAdapter);
		View[] tabs = new View[adapter.getCount()];
		for (int i = 0; i < tabs.length; i++) {
			// Each tab is built once, with no convertView and no container.
			tabs[i] = adapter.getViewForTab(i, null, null);
		}
		indicator.setTabs(tabs, new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// false jumps to the page without the sliding animation.
				viewPager.setCurrentItem(position, false);
			}
		});
		// Marks the starting page, since no page-selected callback reports the page already shown.
		indicator.setCurrentItem(viewPager.getCurrentItem());
	}

	/**
	 * 每页一个 Fragment, 每页的标签由 getViewForTab 给出
	 */
	public static abstract class IndicatorFragmentPagerAdapter {
		private final FragmentPagerAdapter pagerAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			// The pager adapter calls back into getCount and getFragmentForPage;
			// FragmentPagerAdapter asks for a fragment only when its manager does not already hold
			// one for that page.
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);
	}
}
