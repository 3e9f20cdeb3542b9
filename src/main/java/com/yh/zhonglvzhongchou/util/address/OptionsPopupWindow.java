/*
 * Inflates pw_options into a full-width popup that holds two WheelViews and submit and cancel
 * buttons. setPicker fills the wheels. When they are linked, a change on the first wheel swaps the
 * second wheel's list for the matching sub-list, and submit reports both wheels' current indexes
 * to the listener.
 */
package com.yh.zhonglvzhongchou.util.address;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yh.zhonglvzhongchou.R;

import java.util.ArrayList;

/**
 * 条件选择器: 一个或两个滚轮 (两个时可联动, 如省/市), 确定时把选中的位置交给监听者
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final WheelView wheel1;
	private final WheelView wheel2;
	/**
	 * Sub-lists indexed by first-wheel position; null unless setPicker was called with linkage on.
	 */
	private ArrayList<ArrayList<String>> options2Items;
	/** 第一个滚轮的项数: 列表没到时为 0, 确定时没有可选的 */
	private int options1Count;
	private OnOptionsSelectListener listener;

	public OptionsPopupWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.pw_options, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setAnimationStyle(R.style.popwin_anim_style);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		View view = getContentView();
		wheel1 = (WheelView) view.findViewById(R.id.options1);
		wheel2 = (WheelView) view.findViewById(R.id.options2);
		view.findViewById(R.id.btnSubmit).setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		//联动: 第一个滚轮换项时, 第二个换成对应的列表
		wheel1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (options2Items != null) {
					// newValue must be a valid index into options2Items, so the outer list needs
					// one entry per first-wheel item; the new adapter also resets the second wheel
					// to 0.
					wheel2.setAdapter(new ArrayWheelAdapter(options2Items.get(newValue)));
				}
			}
		});
	}

	public void setPicker(ArrayList<String> options1Items) {
		setPicker(options1Items, null, false);
	}

	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
		// Without linkage the second wheel is still shown with the first sub-list when one is
		// given, but it is never swapped when the first wheel moves.
		this.options2Items = linkage ? options2Items : null;
		options1Count = options1Items.size();
		wheel1.setAdapter(new ArrayWheelAdapter(options1Items));
		wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
		if (options2Items != null) {
			// setAdapter on the first wheel resets it to 0 without firing change listeners, so the
			// second wheel is loaded with sub-list 0 here directly.
			wheel2.setAdapter(new ArrayWheelAdapter(options2Items.get(0)));
		}
	}

	public void setLabels(String label1, String label2) {
		wheel1.setLabel(label1);
		wheel2.setLabel(label2);
	}

	public void setSelectOptions(int option1) {
		wheel1.setCurrentItem(option1);
	}

	public void setSelectOptions(int option1, int option2) {
		// The first wheel goes first: if its index changes, the linkage swaps and resets the
		// second wheel, which would undo a value set on it earlier.
		wheel1.setCurrentItem(option1);
		wheel2.setCurrentItem(option2);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss; only submit with a non-empty first list reports, and the third
		// index is always 0.
		if (v.getId() == R.id.btnSubmit && listener != null && options1Count > 0) {
			listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), 0);
		}
		dismiss();
	}
}
