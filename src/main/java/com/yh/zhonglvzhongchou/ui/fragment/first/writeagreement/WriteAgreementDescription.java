/*
 * Lets the user edit a free-text description and hand it back to the calling activity. onCreate
 * inflates the layout, binds the annotated views and click handler through xUtils, and pre-fills
 * the box from the "description" extra. It then attaches a watcher that recolours the submit
 * button. Submit returns the trimmed text as a RESULT_OK extra under WRITE_AGREEMENT_DESCRIPTION
 * and closes, while the back image closes without setting a result.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.writeagreement;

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
 * 详情描述页面
 *
 */
public class WriteAgreementDescription extends Activity implements View.OnClickListener{
	
	/**
	 * Extra key under which the trimmed description is returned; the caller must read its result
	 * data with this same key.
	 */
	public static final String WRITE_AGREEMENT_DESCRIPTION="WRITE_AGREEMENT_DESCRIPTION";
	
	@ViewInject(R.id.write_agreement_description_edt)private EditText edt_description;
	@ViewInject(R.id.write_agreement_description_imgv_return)private ImageView imgv_return;
	@ViewInject(R.id.write_agreement_description_bt_submit)private Button bt_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_agreement_description);
		// Must follow setContentView, because injection looks up the @ViewInject ids in the
		// inflated layout and wires the @OnClick handler; called earlier, the fields would still
		// be null.
		ViewUtils.inject(this);
		
		String description=getIntent().getStringExtra("description");
		
		edt_description.setText(description);
		
		// Attached after the pre-fill, so the setText above does not fire it and the button keeps
		// its layout colour until the first edit.
		EdtStateChanged();
	} 
	
	/**
	 *  输入框改变监听
	 */
	private void EdtStateChanged()
	{
		edt_description.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Tests the untrimmed text, so a box holding only spaces turns the button orange
				// even though submit will reject it.
				if(edt_description.getText().toString().equals(""))
				{
					bt_submit.setTextColor(getResources().getColor(R.color.gray_80));
				}else {
					bt_submit.setTextColor(getResources().getColor(R.color.orange_2));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@OnClick({R.id.write_agreement_description_imgv_return,R.id.write_agreement_description_bt_submit})
	@Override
	public void onClick(View v) {
		// Both ids here are the ones listed in the @OnClick annotation; any other view id falls
		// through without action.
		switch (v.getId()) {
		case R.id.write_agreement_description_imgv_return:
			finish();
			break;
			
		case R.id.write_agreement_description_bt_submit:
			// The empty check uses the trimmed text, so whitespace-only input is rejected.
			if(edt_description.getText().toString().trim().equals(""))
			{
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent=new Intent();
				intent.putExtra(WRITE_AGREEMENT_DESCRIPTION, edt_description.getText().toString().trim());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
