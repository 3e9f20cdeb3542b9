/*
 * A static screen whose only behaviour is the back icon, which finishes the activity.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;

public class AboutMy extends Activity {

    @ViewInject(R.id.about_my_return)
    private ImageView imgv_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_my);
        ViewUtils.inject(this);

        // Must come after ViewUtils.inject, which is what fills imgv_return.
        imgv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
