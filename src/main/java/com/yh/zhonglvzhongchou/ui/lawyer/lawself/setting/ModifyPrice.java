/*
 * Displays the modify_price layout and runs xUtils view injection on it; it declares no fields,
 * listeners or other logic.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself.setting;

import android.app.Activity;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.yh.zhonglvzhongchou.R;

public class ModifyPrice extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_price);
		ViewUtils.inject(this);
	}
}
