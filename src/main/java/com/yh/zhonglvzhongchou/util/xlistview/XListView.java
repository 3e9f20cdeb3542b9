/*
 * Adds a header row and a footer row, both plain TextViews, to a ListView. A refresh starts from a
 * header tap or from a pull-down that begins at the top, and a load-more starts from a footer tap;
 * each sets a loading text and calls the listener. onLoad puts both texts back, and the rows
 * appear only after setPullRefreshEnable or setPullLoadEnable is called with true.
 */
package com.yh.zhonglvzhongchou.util.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;

/**
 * 可刷新、可加载更多的列表: 顶部一行下拉 (或点击) 刷新, 底部一行点击加载更多; onLoad() 结束这次刷新或加载
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, R.string.xlistview_header_hint_normal);
		footer = row(context, R.string.xlistview_footer_hint_normal);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The footer shows the header's loading string while more items load.
					footer.setText(R.string.xlistview_header_hint_loading);
					listener.onLoadMore();
				}
			}
		});
	}

	private static TextView row(Context context, int text) {
		TextView row = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		// Removing first keeps repeated calls from adding the row twice; false leaves it removed.
		removeHeaderView(header);
		if (enable) {
			// Added as a non-selectable list row; its own click listener still handles taps.
			addHeaderView(header, null, false);
			header.setEnabled(true);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		removeFooterView(footer);
		if (enable) {
			addFooterView(footer, null, false);
			footer.setEnabled(true);
		}
	}

	/** 结束刷新或加载 */
	public void onLoad() {
		header.setText(R.string.xlistview_header_hint_normal);
		footer.setText(R.string.xlistview_footer_hint_normal);
	}

	private void refresh() {
		if (listener != null) {
			header.setText(R.string.xlistview_header_hint_loading);
			listener.onRefresh();
		}
	}

	/** 在列表顶部下拉超过一行的高度即刷新 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a gesture that did not start with the first row visible, so it can never
			// trigger a refresh.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A pull longer than the header row triggers a refresh, e.g. with a 48 px header, 60
			// px down does and 40 px does not.
			if (downY >= 0 && ev.getY() - downY > header.getHeight() && getHeaderViewsCount() > 0) {
				refresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		// The event always continues to ListView, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}
}
