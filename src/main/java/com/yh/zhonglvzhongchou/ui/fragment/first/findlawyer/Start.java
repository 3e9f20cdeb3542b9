/*
 * Shows five star-rating rows and returns the tapped rating's label to the calling activity, then
 * closes. The row clicks are wired to onClick by the xUtils OnClick annotation during
 * ViewUtils.inject, and onClick maps each row id to an entry in starts; the back image has its own
 * listener that only finishes.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.findlawyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;

/**
 * 寻找律师，选择星级
 * 
 */
public class Start extends Activity implements View.OnClickListener {
	/**
	 * 定义一个寻找律师页面的星级的返回键，用于传给寻找律师的页面，键是“START_RETURN”
	 * 
	 */
	public static final String START_RETURN = "START_RETURN";
	
	/**
	 * Ordered from five stars down, so index 0 is the five-star label; onClick depends on this
	 * order.
	 */
	private String[] starts = new String[] { "5颗星", "4颗星", "3颗星", "2颗星", "1颗星" };
	// 标题返回
	@ViewInject(R.id.findlawyer_start_imgv_return)
	private ImageView imgv_return;
	// 律师的1颗星
	@ViewInject(R.id.findlawyer_start_ll1)
	private LinearLayout ll_1;
	// 律师的2颗星
	@ViewInject(R.id.findlawyer_start_ll2)
	private LinearLayout ll_2;
	// 律师的3颗星
	@ViewInject(R.id.findlawyer_start_ll3)
	private LinearLayout ll_3;
	// 律师的4颗星
	@ViewInject(R.id.findlawyer_start_ll4)
	private LinearLayout ll_4;
	// 律师的5颗星
	@ViewInject(R.id.findlawyer_start_ll5)
	private LinearLayout ll_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_lawyer_start);
		ViewUtils.inject(this);
		//返回按钮的点击方法
		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * ll的点击方法，点击哪个ll，就把哪个星级返回到寻找律师的星级那一栏，然后销毁星级页面
	 * 
	 */
	@OnClick(value = { R.id.findlawyer_start_ll5, R.id.findlawyer_start_ll4, R.id.findlawyer_start_ll3,
			R.id.findlawyer_start_ll2, R.id.findlawyer_start_ll1 })
	@Override
	public void onClick(View v) {
		// Each row id picks the label for its own star count, e.g. findlawyer_start_ll3 maps to
		// starts[2], "3颗星"; any other id does nothing.
		switch (v.getId()) {
		case R.id.findlawyer_start_ll5:
			intent(starts[0]);
			break;
		case R.id.findlawyer_start_ll4:
			intent(starts[1]);
			break;
		case R.id.findlawyer_start_ll3:
			intent(starts[2]);
			break;
		case R.id.findlawyer_start_ll2:
			intent(starts[3]);
			break;
		case R.id.findlawyer_start_ll1:
			intent(starts[4]);
			break;
		}
	}
	
	private void intent(String text) {
		// The label is shown as a toast, put in the result intent under START_RETURN, and set with
		// RESULT_OK before finish so the caller receives it.
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		Intent i = new Intent();
		i.putExtra(START_RETURN, text);
		setResult(RESULT_OK, i);
		// 销毁，终止页面
		Start.this.finish();
	}
}
