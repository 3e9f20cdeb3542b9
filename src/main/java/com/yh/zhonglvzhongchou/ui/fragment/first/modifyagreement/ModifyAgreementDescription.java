/*
 * Lets the user edit a description and returns it to the calling activity. onCreate pre-fills the
 * field from the "description" extra, then installs a watcher that colors the submit button orange
 * while the field has text and gray when it is empty. Submitting non-blank text returns it,
 * trimmed, as a RESULT_OK extra under MODIFY_AGREEMENT_DESCRIPTION and finishes; the back image
 * finishes with no result.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.modifyagreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;

/**
 * 修改意向描述页面
 */
public class ModifyAgreementDescription extends Activity implements View.OnClickListener {
	/**
	 * 定义一个返回值的键
	 * 
	 */
	public static final String MODIFY_AGREEMENT_DESCRIPTION="MODIFY_AGREEMENT_DESCRIPTION";
	
	/**
	 * 头部返回按钮
	 */
	@ViewInject(R.id.modify_agreement_description_imgv_return)
	private ImageView imgv_return;

	// 意向描述
	@ViewInject(R.id.modify_agreement_description_edt)
	private EditText edt_description;

	// 提交按钮
	@ViewInject(R.id.modify_agreement_description_bt_submit)
	private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_agreement_description);
		ViewUtils.inject(this);
		// 显示之前填写的意向描述
		String description = getIntent().getStringExtra("description");
		// The text is set before the watcher is added, so pre-filled text does not change the
		// button color; the color first updates on the user's first edit.
		edt_description.setText(description);

		// 改变按钮颜色
		EdtStateChanged();
	}

	/**
	 * 动态改变提交按钮颜色的方法
	 */
	private void EdtStateChanged() {
		edt_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Color follows the untrimmed text, so spaces alone turn the button orange even
				// though submit rejects them.
				if (!(edt_description.getText().toString().equals(""))) {
					bt_submit.setTextColor(getResources().getColor(R.color.orange_2));
				} else {
					bt_submit.setTextColor(getResources().getColor(R.color.gray_80));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@OnClick(value = { R.id.modify_agreement_description_imgv_return, R.id.modify_agreement_description_bt_submit })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.modify_agreement_description_imgv_return:
			finish();
			break;
		// 提交
		case R.id.modify_agreement_description_bt_submit:
			// This check uses the trimmed text, so whitespace-only input is rejected.
			if (edt_description.getText().toString().trim().equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 把意向描述传回意向简介的修改页面
				Intent intent = new Intent();
				// The returned value is trimmed, e.g. "  abc " comes back as "abc".
				intent.putExtra(MODIFY_AGREEMENT_DESCRIPTION, edt_description.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
