/*
 * Shows the shared package details layout; only the return image is bound, so any click that
 * reaches onClick closes the screen.
 */
package com.yh.zhonglvzhongchou.ui.user.justice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;

/**
 * 套餐详情: 各法务套餐 (Meala..Meale) 共用的服务说明
 */
public class MealDetails extends Activity implements View.OnClickListener {
	@ViewInject(R.id.meal_details_imgv_return)
	private ImageView imgv_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meal_details);
		ViewUtils.inject(this);
	}

	@Override
	@OnClick({R.id.meal_details_imgv_return})
	public void onClick(View v) {
		finish();
	}
}
