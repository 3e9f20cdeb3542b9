/*
 * Places the given tab views side by side with equal weights and marks one as selected. A tab
 * click selects that tab locally and then tells the listener its position.
 */
package com.yh.zhonglvzhongchou.util.indictor.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 等分宽度的页签栏, 当前页的标签为选中状态 (setSelected)
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void setTabs(View[] tabs, final OnItemSelectedListener listener) {
		removeAllViews();
		for (int i = 0; i < tabs.length; i++) {
			final int position = i;
			// Zero width with weight 1 gives every tab the same share of the row.
			addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
					listener.onItemSelected(position);
				}
			});
		}
	}

	@Override
	public void setCurrentItem(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// A position outside 0 to count-1 leaves no tab selected.
			getChildAt(i).setSelected(i == position);
		}
	}
}
