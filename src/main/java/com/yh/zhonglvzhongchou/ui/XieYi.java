/*
 * Shows the xie_yi layout with one return image that closes the activity; RegActivity opens it
 * when identity is 0.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;

public class XieYi extends Activity{
	@ViewInject(R.id.xieyi_imgv_return) private ImageView imgv_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xie_yi);
		// Injection must follow setContentView, or imgv_return is not found.
		ViewUtils.inject(this);
		imgv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XieYi.this.finish();
			}
		});
	}
}
