/*
 * Lets the user enter an agreement title and return it to the calling activity. onCreate inflates
 * the layout, injects views and the click handler, and copies the "title" extra into the box
 * unless it is the placeholder literal. A watcher then recolours the submit button as the text
 * changes. Submit returns the trimmed title as a RESULT_OK extra under WRITE_AGREEMENT_TITLE and
 * closes, while the back image closes with no result.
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
 *  发起协议标题界面   
 *  
 */
public class WriteAgreementTitle extends Activity implements View.OnClickListener{

	/**
	 * Extra key the caller uses to read the returned title from the result intent.
	 */
	public static final String WRITE_AGREEMENT_TITLE="WRITE_AGREEMENT_TITLE";
	
	@ViewInject(R.id.write_agreement_title_edt)private EditText edt_title;
	@ViewInject(R.id.write_agreement_title_bt_submit)private Button bt_submit;
	@ViewInject(R.id.write_agreement_title_imgv_return)private ImageView imgv_return;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_agreement_title);
		ViewUtils.inject(this);
		
		String title=getIntent().getStringExtra("title");
		
		// When the passed title equals the placeholder string, the box is left blank so the
		// placeholder is not offered as editable text.
		if(!title.equals("未填写"))
		{
			edt_title.setText(title);
		}
		
		// Registered after the pre-fill, so setting the initial title does not trigger a colour
		// change.
		EdtStateChanged();
	} 
	
	private void EdtStateChanged()
	{
		edt_title.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the untrimmed text, so whitespace alone colours the button orange although
				// submit still refuses it.
				if(edt_title.getText().toString().equals(""))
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
	
	@OnClick({R.id.write_agreement_title_imgv_return,R.id.write_agreement_title_bt_submit})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_agreement_title_imgv_return:
			finish();
			break;

		case R.id.write_agreement_title_bt_submit:
			// Checked after trimming, so whitespace-only input is treated as empty.
			if(edt_title.getText().toString().trim().equals(""))
			{
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent=new Intent();
				intent.putExtra(WRITE_AGREEMENT_TITLE, edt_title.getText().toString().trim());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
