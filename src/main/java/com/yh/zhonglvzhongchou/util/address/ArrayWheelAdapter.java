/*
 * Serves a string list to WheelView by index; the list is held by reference, so later changes to
 * it show through.
 */
package com.yh.zhonglvzhongchou.util.address;

import java.util.List;

/**
 * 文字列表的滚轮适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {
	private final List<String> items;

	public ArrayWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		return items.get(index);
	}

	@Override
	public int getMaximumLength() {
		// Longest item length in characters; 0 for an empty list.
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
