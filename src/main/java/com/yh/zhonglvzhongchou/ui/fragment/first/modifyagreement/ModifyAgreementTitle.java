/*
 * Lets the user edit a title and returns it, trimmed, to the calling activity as a RESULT_OK extra
 * under KEY_AGREEMENT_TITLE. onCreate pre-fills the field from the "title" extra, then adds a
 * watcher that turns the submit button orange while the field holds any text and gray when it is
 * empty. Submit rejects blank input with a toast; the back image finishes without a result.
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
 * 修改意向标题页面
 * 
 */
public class ModifyAgreementTitle extends Activity implements View.OnClickListener {
	/**
	 * 定义一个返回值的键
	 * 
	 */
	public static final String KEY_AGREEMENT_TITLE = "KEY_AGREEMENT_TITLE";

	/**
	 * 标题栏返回
	 */
	@ViewInject(R.id.modify_agreement_title_imgv_return)
	private ImageView imgv_return;

	// 意向标题
	@ViewInject(R.id.modify_agreement_title_edt)
	private EditText edt_title;

	// 提交
	@ViewInject(R.id.modify_agreement_title_bt_submit)
	private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_agreement_title);
		ViewUtils.inject(this);

		// The caller must pass a "title" extra, since equals is called on it directly.
		String title = getIntent().getStringExtra("title");
		// The placeholder 未填写 is not copied into the field, so an unset title starts as an empty
		// box.
		if(!title.equals("未填写")){
			edt_title.setText(title);
		}
		// 调用该方法，改变提交按钮颜色
		EdtStateChanged();
	}

	/**
	 * 动态改变提交按钮颜色的方法
	 */
	private void EdtStateChanged() {
		// Added after the pre-fill, so the button color first reflects the text after the user's
		// first edit.
		edt_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// title不等于“”
				if (!(edt_title.getText().toString().equals(""))) {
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

	// 点击事件
	@OnClick(value = { R.id.modify_agreement_title_imgv_return, R.id.modify_agreement_title_bt_submit })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_agreement_title_imgv_return:
			finish();
			break;
		case R.id.modify_agreement_title_bt_submit:
			// 判断是否为空
			if (edt_title.getText().toString().trim().equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				Intent ineten = new Intent();
				ineten.putExtra(KEY_AGREEMENT_TITLE, edt_title.getText().toString().trim());
				setResult(RESULT_OK, ineten);
				finish();
			}
			break;
		}
	}
}
