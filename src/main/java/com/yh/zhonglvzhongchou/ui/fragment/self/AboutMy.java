/*
 * Shows the about screen, whose return image closes the activity through finish().
 * ViewUtils.inject fills the image field from its annotation before the click listener is
 * attached, so the field is not null at that point.
 */
package com.yh.zhonglvzhongchou.ui.fragment.self;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;

/**
 * 关于我们
 *
 */
public class AboutMy extends Activity {

	@ViewInject(R.id.about_my_return)
	private ImageView imgv_return;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_my);
		ViewUtils.inject(this);
		
		imgv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
