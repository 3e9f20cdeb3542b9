/*
 * Shows one package's layout. A return image closes it, and a details row opens MealDetails on
 * top. xUtils injects both views and binds both ids to onClick, which dispatches on the view id.
 */
package com.yh.zhonglvzhongchou.ui.user.justice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;

public class Meala extends Activity implements View.OnClickListener{
	@ViewInject(R.id.meala_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.meala_ll_details)
	private LinearLayout ll_details;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_meala);
		// Injection must follow setContentView, since the annotated ids are looked up in the
		// inflated layout.
		ViewUtils.inject(this);
	}
	
	@Override
	@OnClick({R.id.meala_imgv_return,R.id.meala_ll_details})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.meala_imgv_return:
			finish();
			break;
		case R.id.meala_ll_details:
			// No extra is added: MealDetails shows the same text for every package, so it does not
			// need to know which one was tapped.
			Intent i = new Intent(this, MealDetails.class);
			startActivity(i);
			break;
		}
	}
}
