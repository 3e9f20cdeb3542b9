/*
 * Passes touches to ViewPager only while canScroll is true. When it is false, both handlers return
 * false, so swipes stop turning pages while setCurrentItem still does.
 */
package com.yh.zhonglvzhongchou.util.indictor.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手指滑动翻页的 ViewPager
 */
public class SViewPager extends ViewPager {

	private boolean canScroll = true;

	public SViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
