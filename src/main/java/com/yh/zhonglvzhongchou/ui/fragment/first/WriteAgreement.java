/*
 * Collects an agreement's title, description, industry and finish date, then submits it to the
 * server. Title, description and industry come back from child screens through onActivityResult;
 * the date comes from a picker dialog. Submit checks each field, then either posts the form on a
 * worker thread or saves a draft and opens login. The Handler carries the server reply back to the
 * UI thread; a success clears the draft that onCreate restores and closes the screen.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.fragment.first.writeagreement.WriteAgreementDescription;
import com.yh.zhonglvzhongchou.ui.fragment.first.writeagreement.WriteAgreementTitle;
import com.yh.zhonglvzhongchou.ui.fragment.first.writeagreement.WriteIndustry;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.WriteAgreementShare;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteAgreement extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.write_agreement_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.write_agreement_tv_title_text)
	private TextView tv_agreement_title;
	@ViewInject(R.id.write_agreement_bt_finish_time)
	private Button bt_finish_time;
	@ViewInject(R.id.write_agreement_tv_description_text)
	private TextView tv_agreement_description;
	@ViewInject(R.id.write_agreement_tv_industry)
	private TextView tv_agreement_industry;
	@ViewInject(R.id.write_agreement_bt_submit)
	private Button bt_submit;
	@ViewInject(R.id.write_agreement_ll_title_text)
	private LinearLayout ll_agreement_title;
	@ViewInject(R.id.write_agreement_ll_description)
	private LinearLayout ll_description;
	@ViewInject(R.id.write_agreement_ll_industry)
	private LinearLayout ll_industry;
	@ViewInject(R.id.write_agreement_ll_finish_time)
	private LinearLayout ll_finish_time;
	
	/**
	 * Request codes that onActivityResult uses to tell which child screen replied; they must stay
	 * distinct.
	 */
	private static final int WRITE_REQUEST_TITLE = 1;// 标题
	private static final int WRITE_REQUEST_DESCRIPTION = 2;// 内容
	private static final int WRITE_REQUEST_INDUSTRY = 3;// 合同范围
	
	
	
	/**
	 * Rebuilt on each valid submit on the UI thread, then read by the worker thread that posts it.
	 */
	private List<BasicNameValuePair> params;
	private String title;
	private String description;
	/**
	 * Server id of the chosen industry, sent as the "industry" parameter; it stays null until the
	 * industry screen returns, while industry holds only the display text.
	 */
	private String id_industry;
	private String industry;
	private LoginShare share;
	/**
	 * Created on the UI thread, so handleMessage runs there and may show toasts and finish the
	 * activity. msg.obj is the raw POST result, and "-1" is treated as a network failure.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			Log.e("aa", s);
			if(s.equals("-1")){
				Toast.makeText(WriteAgreement.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jb;
				try {
					// The reply must be JSON with "info" and "status"; if parsing fails, the trace
					// is printed and no toast appears.
					jb = new JSONObject(s);
					String info = jb.getString("info");
					int status = jb.getInt("status");
					switch (status) {
					// Status 0 is success: the stored draft is reset to the same placeholders that
					// onCreate falls back to.
					case 0:
						// 置空，为下一次撰写数据做准备
						share_writeAgreement.setTitle("未填写");
						share_writeAgreement.setTime("请选择");
						share_writeAgreement.setDescription("");
						Toast.makeText(WriteAgreement.this, info, Toast.LENGTH_SHORT).show();
						WriteAgreement.this.finish();
						break;
					 // Any other status shows the server's message and keeps the form open for
					 // another try.
					 default:
						Toast.makeText(WriteAgreement.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private WriteAgreementShare share_writeAgreement;
	/**
	 * Set once in onCreate, so both pickers open on the date the screen was created.
	 */
	private Time now_time;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch requires RESULT_OK, so a cancelled child screen leaves the field unchanged.
		if (requestCode == WRITE_REQUEST_TITLE && resultCode == RESULT_OK) {
			title = data.getStringExtra("WRITE_AGREEMENT_TITLE");
			tv_agreement_title.setText(title);
		}else if(requestCode == WRITE_REQUEST_DESCRIPTION && resultCode == RESULT_OK){
			description = data.getStringExtra("WRITE_AGREEMENT_DESCRIPTION");
			tv_agreement_description.setText(description);
		}else if(requestCode == WRITE_REQUEST_INDUSTRY && resultCode == RESULT_OK){
			// Both the name and the id are kept: the name is shown and only the id is submitted.
			industry = data.getStringExtra("INDUSTRY_RETURN");
			id_industry = data.getStringExtra("ID_RETURN");
			tv_agreement_industry.setText(industry);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_agreement);

		// Must follow setContentView so the @ViewInject fields find their views before anything
		// below uses them.
		ViewUtils.inject(this);
		share = new LoginShare(WriteAgreement.this);
		now_time = new Time();
		now_time.setToNow();
		share_writeAgreement = new WriteAgreementShare(WriteAgreement.this);
		// Restores the saved draft. A null or empty value falls back to the placeholder, which the
		// submit check compares against.
		if(share_writeAgreement.getTitle() != null && share_writeAgreement.getTitle().length()!=0)
			tv_agreement_title.setText(share_writeAgreement.getTitle());
		else{
			tv_agreement_title.setText("未填写");
		}
		if(share_writeAgreement.getTime() != null && share_writeAgreement.getTime().length()!=0)
			bt_finish_time.setText(share_writeAgreement.getTime());
		else{
			bt_finish_time.setText("请选择");
		}
		// The description has no placeholder, so an empty draft leaves it blank and submit rejects
		// it.
		tv_agreement_description.setText(share_writeAgreement.getDescription());
	}

	/**
	 * xUtils routes clicks to this method only for the ids listed here.
	 */
	@OnClick({ R.id.write_agreement_imgv_return ,R.id.write_agreement_bt_submit, R.id.write_agreement_ll_title_text,
			R.id.write_agreement_ll_finish_time, R.id.write_agreement_bt_finish_time,
			R.id.write_agreement_ll_description, R.id.write_agreement_ll_industry})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_agreement_imgv_return :
			this.finish();
			break;
		
		case R.id.write_agreement_bt_submit:
			// 提交数据
			if(tv_agreement_title.getText().toString().trim().equals("未填写")){
				Toast.makeText(WriteAgreement.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(bt_finish_time.getText().toString().trim().equals("请选择")){
				Toast.makeText(WriteAgreement.this, "时间不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(tv_agreement_description.getText().toString().equals("")){
				Toast.makeText(WriteAgreement.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(tv_agreement_industry.getText().toString().equals("")){
				Toast.makeText(WriteAgreement.this, "合同范围不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// A logged-in user posts the form; otherwise the entries are saved as a draft for
				// after login.
				if(isLogin()){
					params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("token",share.getToken()));//登录用户token id
					params.add(new BasicNameValuePair("add_nick_name",share.getNickname()));//用户昵称
					params.add(new BasicNameValuePair("name",tv_agreement_title.getText().toString()));// 标题
					params.add(new BasicNameValuePair("finsh_time",bt_finish_time.getText().toString()));//完成时间
					params.add(new BasicNameValuePair("text",tv_agreement_description.getText().toString()));//内容
					params.add(new BasicNameValuePair("industry",id_industry));//行业id

					// The network call runs off the UI thread, and its result reaches the UI only
					// through the handler.
					new Thread(){
						@Override
						public void run() {
							MyHttpRequest hr = new MyHttpRequest();
							String result = hr.getHttpPost("https://service.example/api/agreement/add_task_write", params);
							Message m = new Message();
							m.obj = result;
							handler.sendMessage(m);
						}
					}.start();

				}else{
					// 将数据存入preferences
					share_writeAgreement.setTitle(tv_agreement_title.getText().toString());
					// The draft keeps the displayed texts, placeholders included, so onCreate can
					// show them again.
					share_writeAgreement.setTime(bt_finish_time.getText().toString());
					share_writeAgreement.setDescription(tv_agreement_description.getText().toString());
					// 前往登录界面
					Intent loginIntent = new Intent(WriteAgreement.this,LoginActivity.class);
					// This activity is not finished here, so it stays under the login screen; the
					// draft is read back only when the activity is created again.
					startActivity(loginIntent);
				}
			}
			break;
			
		case R.id.write_agreement_ll_title_text:
			Intent titleIntent = new Intent(this, WriteAgreementTitle.class);
			// The current text is passed so the title screen can prefill it.
			titleIntent.putExtra("title", tv_agreement_title.getText().toString());
			startActivityForResult(titleIntent,WRITE_REQUEST_TITLE);
			break;
		case R.id.write_agreement_bt_finish_time: 
			DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker's month is zero-based, hence the +1. With monthOfYear 2 and
					// dayOfMonth 5, the result is "<year>/03/05".
					String date = year + "/" + getNum(String.valueOf(monthOfYear + 1)) + "/" + getNum(String.valueOf(dayOfMonth));
					if (date.length() > 0) {
						// 取得当前时间
						Time t = new Time();
						t.setToNow();
						int year_now = t.year;
						int month_now = t.month + 1;
						int day_now = t.monthDay;
						// 当前时间转换为int
						String nowDate = year_now + getNum(String.valueOf(month_now)) + getNum(String.valueOf(day_now));
						
						// 选择的时间转换为int
						String txtDate = date.replace("/", "");
						if(!"请选择".equals(txtDate)){
							if( Integer.parseInt(txtDate) < Integer.parseInt(nowDate)){
								Toast.makeText(WriteAgreement.this, "完成日期不能小于今天", Toast.LENGTH_LONG).show();
							}else{
								// The comparison is strict, so today's date is accepted.
								bt_finish_time.setText(date);
							}
						}else{
							bt_finish_time.setText("请选择");
						}
						
					}
				}
			}, now_time.year, now_time.month, now_time.monthDay);
			dpd.show();
			break;
		// Tapping the row opens the same picker with the same rules as the button.
		case R.id.write_agreement_ll_finish_time: // 合同完成时间
			DatePickerDialog layoutDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String date = year + "/" + getNum(String.valueOf(monthOfYear + 1)) + "/" + getNum(String.valueOf(dayOfMonth));
					if (date.length() > 0) {
						// 取得当前时间
						Time t = new Time();
						t.setToNow();
						int year_now = t.year;
						int month_now = t.month + 1;
						int day_now = t.monthDay;
						// 当前时间转换为int
						String nowDate = year_now + getNum(String.valueOf(month_now)) + getNum(String.valueOf(day_now));
						
						// 选择的时间转换为int
						String txtDate = date.replace("/", "");
						if(!"请选择".equals(txtDate)){
							if( Integer.parseInt(txtDate) < Integer.parseInt(nowDate)){
								Toast.makeText(WriteAgreement.this, "完成日期不能小于今天", Toast.LENGTH_LONG).show();
							}else{
								bt_finish_time.setText(date);
							}
						}else{
							bt_finish_time.setText("请选择");
						}
						
					}
				}
			}, now_time.year, now_time.month, now_time.monthDay);
			layoutDatePicker.show();
			break;
		case R.id.write_agreement_ll_description:
			Intent descriptionIntent = new Intent(this, WriteAgreementDescription.class);
			// The current description is passed so the editing screen starts from it.
			descriptionIntent.putExtra("description", tv_agreement_description.getText().toString());
			startActivityForResult(descriptionIntent,WRITE_REQUEST_DESCRIPTION);
			break;
		case R.id.write_agreement_ll_industry:
			Intent industryIntent = new Intent(this, WriteIndustry.class);
			// No current value is passed, and the reply sets both industry fields.
			startActivityForResult(industryIntent,WRITE_REQUEST_INDUSTRY);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Pads a one-character string to two characters, so "3" becomes "03", while "12" and longer
	 * strings come back unchanged. The date strings above depend on this padding to compare
	 * correctly.
	 */
	public String getNum(String str) {
		if (str.length() == 1) {
			return "0" + str;
		}
		return str;
	}
	/**
	 * A user counts as logged in when the stored phone exists and has exactly 11 characters. No
	 * other login state is checked.
	 */
	private boolean isLogin(){
		if(share.getPhone() != null  && share.getPhone().length() == 11 )
			return true;
		else 
			return false;
	}

}
