/*
 * Adds no behaviour to ScrollView and offers only the (Context, AttributeSet) constructor that
 * layout inflation uses.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 旧版首页的滚动区 */
public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
