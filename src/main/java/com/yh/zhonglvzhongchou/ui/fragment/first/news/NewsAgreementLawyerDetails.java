/*
 * Shows a detail screen for one entry. onCreate sets the layout, lets xUtils fill each @ViewInject
 * field with the view of that id, then stores the NewsModifyAgreementEntity passed under the
 * "entity" extra.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.NewsModifyAgreementEntity;

/**
 * Is opened with an Intent whose "entity" extra carries the record to show.
 */
public class NewsAgreementLawyerDetails extends Activity{
	@ViewInject(R.id.news_agreement_lawyer_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.news_agreement_lawyer_imgv_lawyer_head)
	private ImageView imgv_head;
	@ViewInject(R.id.news_agreement_lawyer_tv_lawyername)
	private TextView tv_lawyer_name;
	@ViewInject(R.id.news_agreement_lawyer_tv_goodat1)
	private TextView tv_goodat1;
	@ViewInject(R.id.news_agreement_lawyer_tv_goodat2)
	private TextView tv_goodat2;
	@ViewInject(R.id.news_agreement_lawyer_tv_goodat3)
	private TextView tv_goodat3;
	@ViewInject(R.id.news_agreement_lawyer_bt_attention)
	private Button bt_attention;
	@ViewInject(R.id.news_agreement_lawyer_tv_title_name)
	private TextView tv_title_name;
	@ViewInject(R.id.news_agreement_lawyer_imgv_start1)
	private ImageView imgv_start1;
	@ViewInject(R.id.news_agreement_lawyer_imgv_start2)
	private ImageView imgv_start2;
	@ViewInject(R.id.news_agreement_lawyer_imgv_start3)
	private ImageView imgv_start3;
	@ViewInject(R.id.news_agreement_lawyer_imgv_start4)
	private ImageView imgv_start4;
	@ViewInject(R.id.news_agreement_lawyer_imgv_start5)
	private ImageView imgv_start5;
	@ViewInject(R.id.news_agreement_lawyer_imgv_certificates1)
	private ImageView imgv_certificates1;
	@ViewInject(R.id.news_agreement_lawyer_imgv_certificates2)
	private ImageView imgv_certificates2;
	
	@ViewInject(R.id.news_agreement_lawyer_case_listview)
	private ListView case_lv;//案例列表
	
	/**
	 * Set only in onCreate from the starting Intent; it stays null if that Intent has no "entity"
	 * extra.
	 */
	private NewsModifyAgreementEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before ViewUtils.inject, because inject looks each id up in the
		// current content view; in the other order every annotated field would stay null.
		setContentView(R.layout.news_agreement_details_lawyer);
		ViewUtils.inject(this);
		
		Intent i = getIntent();
		// The key "entity" must match the one the starting screen used, or getSerializableExtra
		// returns null.
		entity = (NewsModifyAgreementEntity) i.getSerializableExtra("entity");
	}

}
