/*
 * A ViewPager whose swiping can be switched off through setResponseEvent, and which keeps a
 * position-to-object map filled by setObjectForPosition.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MyViewPager extends ViewPager{

	private boolean isResponseEvent = true;
	
	private HashMap<Integer, Object> mObjs = new LinkedHashMap<Integer, Object>();
	public MyViewPager(Context context) {
		super(context);
		
	}
	
	public MyViewPager(Context context, AttributeSet set) {
		super(context, set);
		
	}

	public boolean isResponseEvent() {
		return isResponseEvent;
	}

	public void setResponseEvent(boolean isResponseEvent) {
		this.isResponseEvent = isResponseEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, the touch is reported as handled without reaching ViewPager, so the pager
		// does not scroll under the finger.
		return isResponseEvent ? super.onTouchEvent(ev) : true;
	}
	
	public void setObjectForPosition(Object obj, int position) {
		// A second call for the same position replaces the earlier object.
		mObjs.put(position, obj);
	}
	
}
