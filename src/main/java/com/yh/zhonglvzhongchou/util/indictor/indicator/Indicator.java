/*
 * Tabs are given once, with a click listener; the pager then reports the current position through
 * setCurrentItem.
 */
package com.yh.zhonglvzhongchou.util.indictor.indicator;

import android.view.View;

/**
 * 页签栏: 每页一个标签, 标出当前页, 点标签时换页
 */
public interface Indicator {

	interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	void setTabs(View[] tabs, OnItemSelectedListener listener);

	void setCurrentItem(int position);
}
