/*
 * A full-screen viewer that loads the URL from the "image_url" extra into its ImageView through
 * xUtils BitmapUtils, and closes when the image is tapped.
 */
package com.yh.zhonglvzhongchou.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;

public class ShowImage extends Activity{
	
	@ViewInject(R.id.show_image_imgv)
	private ImageView imgv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		// Must follow setContentView, because injection looks up R.id.show_image_imgv in the
		// inflated layout; before this call imgv is still null.
		ViewUtils.inject(this);
		
		String image_url = getIntent().getStringExtra("image_url");
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(imgv, image_url);
		imgv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowImage.this.finish();
			}
		});
	}

}
