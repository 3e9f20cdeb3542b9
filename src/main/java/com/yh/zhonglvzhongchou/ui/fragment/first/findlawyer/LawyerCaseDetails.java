/*
 * Shows the title and content of a single lawyer case item, passed in as a Serializable "entity"
 * extra. The return icon closes the screen.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.findlawyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawyerCaseListEntity;

public class LawyerCaseDetails extends Activity
{
    @ViewInject(R.id.lawyer_details_case_lv_tiem_tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lawyer_details_case_lv_tiem_tv_content)
    private TextView tv_content;
    @ViewInject(R.id.lawyer_details_case_imgv_return)
    private ImageView imgv_return;

    private LawyerCaseListEntity entity;

    /**
     * 律师案种详情
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_case_details);

        ViewUtils.inject(this);
        Intent intent = getIntent();
        // The entity must be present in the intent before it is read, because the title and
        // content are set from it right away.
        entity = (LawyerCaseListEntity) intent.getSerializableExtra("entity");// 获得传值
        tv_title.setText(entity.getName());// 标题
        // The content is prefixed with eight spaces to indent its first line.
        tv_content.setText("        " + entity.getContent());// 内容
        imgv_return.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
