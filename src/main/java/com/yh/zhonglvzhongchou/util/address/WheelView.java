/*
 * Draws five rows of adapter text centred on currentItem over a grey band, and turns vertical
 * drags into whole-row index changes through setCurrentItem. That method clamps the index and
 * notifies every changing listener. setAdapter resets the index to 0 silently, without notifying.
 */
package com.yh.zhonglvzhongchou.util.address;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 显示 WheelAdapter 的各项, 当前项居中; 上下拖动换项, 换项时通知 OnWheelChangedListener
 */
public class WheelView extends View {
	/** 可见的项数 (当前项上下各两项) */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private String label;
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Row height and text size scale with screen density: 36 dp rows and 16 dp text, e.g. 72
		// px rows at density 2.
		itemHeight = (int) (36 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range requests clamp to the ends, e.g. -3 becomes 0 and 12 on a 10-item list
		// becomes 9; listeners fire only when the clamped index differs from the current one.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 当前项后面显示的标签 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height ignores the parent's spec and is always five rows, e.g. 5 x 72 = 360 px at
		// density 2.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = VISIBLE_ITEMS / 2;
		paint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
		// The band marks the middle row, between 2 and 3 row heights from the top, and is drawn
		// even with no adapter.
		canvas.drawRect(0, center * itemHeight, getWidth(), (center + 1) * itemHeight, paint);
		if (adapter == null) {
			return;
		}
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			// Rows map to currentItem-2 through currentItem+2; rows past either end of the list
			// stay blank.
			int index = currentItem + row - center;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			if (row == center && label != null) {
				text += " " + label;
			}
			paint.setColor(row == center ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
			// ascent is negative, so this puts the middle of the text box halfway down its row.
			float baseline = row * itemHeight + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(text, getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Drag distance is cut toward zero to whole rows, e.g. with 72 px rows a 150 px
			// downward drag gives 2 and moves the index 2 toward 0. The 6 px remainder carries
			// into the next move, because lastY advances only by full rows.
			int steps = (int) ((event.getY() - lastY) / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				lastY += steps * itemHeight;
			}
			break;
		default:
			break;
		}
		// Every event is consumed, so the view keeps receiving the whole gesture.
		return true;
	}
}
