/*
 * Fragment that edits an agreement draft (title, finish date, description, industry) and submits
 * it with an HTTP POST. onCreateView restores the draft from ModifyAgreementShare. onStart then
 * overwrites the title, description and industry with any non-null values held in
 * ModifyAgreementValueShare, each time the fragment becomes visible. Row clicks open editor
 * activities or a date picker. Submit validates the fields and either posts them on a background
 * thread, with the reply handled by handler on the UI side, or saves the draft and opens the login
 * screen. A successful reply resets both stores and the views to their placeholders.
 */
package com.yh.zhonglvzhongchou.ui.fragment.agreement;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.fragment.first.modifyagreement.ModifyAgreementDescription;
import com.yh.zhonglvzhongchou.ui.fragment.first.modifyagreement.ModifyAgreementTitle;
import com.yh.zhonglvzhongchou.ui.fragment.first.modifyagreement.ModifyIndustry;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.ModifyAgreementShare;
import com.yh.zhonglvzhongchou.util.ModifyAgreementValueShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAgreement extends Fragment implements View.OnClickListener{
	@ViewInject(R.id.agreement_modify_ll_title_text)
	private LinearLayout ll_agreement_title;
	@ViewInject(R.id.agreement_modify_tv_title_text)
	private TextView modify_tv_agreement_title;
	@ViewInject(R.id.agreement_modify_ll_finish_time)
	private LinearLayout ll_finish_time;
	@ViewInject(R.id.agreement_modify_bt_finish_time)
	private Button  bt_finish_time;
	@ViewInject(R.id.agreement_modify_ll_description)
	private LinearLayout ll_description;
	@ViewInject(R.id.agreement_modify_tv_description_text)
	private TextView modify_tv_agreement_description;
	@ViewInject(R.id.agreement_modify_ll_industry)
	private LinearLayout ll_industry;
	@ViewInject(R.id.agreement_modify_bt_submit)
	private Button bt_submit;
	@ViewInject(R.id.agreement_modify_tv_industry)
	private TextView modify_tv_agreement_industry;
	
	/**
	 * Rebuilt on every valid logged-in submit; the worker thread reads this field rather than a
	 * local copy.
	 */
	private List<BasicNameValuePair> params;
	private List<BasicNameValuePair> remainder_params;
	
	private LoginShare share;
	private String modify_title;
	private String modify_description;
	private ModifyAgreementShare share_modifyAgreement;
	private ModifyAgreementValueShare valus_share;
	private String modify_industry;
	/**
	 * Only assigned in onStart when an industry value exists, so it stays null until then and is
	 * sent as the "industry" parameter either way.
	 */
	private String modify_id_industry;
	
	/**
	 * Captured once in onCreateView, so both date pickers open on the day the view was created,
	 * not on the current day.
	 */
	private Time now_t;
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs after onCreateView, so these values replace the draft text set there; a
		// null value leaves that text as it was.
		if(valus_share.getModifyTitle()!=null)
			modify_tv_agreement_title.setText(valus_share.getModifyTitle());
		if(valus_share.getModifyDescription()!=null)
			modify_tv_agreement_description.setText(valus_share.getModifyDescription());
		if(valus_share.getModifyIndustry()!=null){
			modify_tv_agreement_industry.setText(valus_share.getModifyIndustry());
			modify_id_industry=valus_share.getModifyIndustryId();
		}
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v=inflater.inflate(R.layout.agreement_modify_agreement, null);
		// Fills every @ViewInject field and binds the @OnClick handler; it must run before any
		// view field below is touched.
		ViewUtils.inject(this, v);
		share=new LoginShare(getActivity());
		valus_share=new ModifyAgreementValueShare(getActivity());
		now_t=new Time();
		now_t.setToNow();
		
		share_modifyAgreement=new ModifyAgreementShare(getActivity());
		// A null or empty title shows the placeholder "未填写", which submit treats as a missing
		// title.
		if((share_modifyAgreement.getTitle()!=null)&&(share_modifyAgreement.getTitle().length()!=0))
			modify_tv_agreement_title.setText(share_modifyAgreement.getTitle());
		else
			modify_tv_agreement_title.setText("未填写");
		// The placeholder "请选择" marks an unset finish time; submit rejects it.
		if((share_modifyAgreement.getTime()!=null)&&(share_modifyAgreement.getTime().length()!=0))
			bt_finish_time.setText(share_modifyAgreement.getTime());
		else
			bt_finish_time.setText("请选择");
		modify_tv_agreement_description.setText(share_modifyAgreement.getDescription());
		return v;
	}
	/**
	 * The xUtils annotation binds the clicks, since no setOnClickListener call is made here.
	 */
	@OnClick({R.id.agreement_modify_ll_title_text,R.id.agreement_modify_ll_finish_time,R.id.agreement_modify_bt_finish_time,
		R.id.agreement_modify_ll_description,R.id.agreement_modify_ll_industry,R.id.agreement_modify_bt_submit})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_modify_ll_title_text://标题
			Intent titleIntent=new Intent(getActivity(),ModifyAgreementTitle.class);
			// Passes the current text so the editor starts from what is shown, placeholder
			// included.
			titleIntent.putExtra("title", modify_tv_agreement_title.getText().toString());
			startActivity(titleIntent);
			break;
		case R.id.agreement_modify_ll_description://描述
			Intent descriptionIntent=new Intent(getActivity(),ModifyAgreementDescription.class);
			descriptionIntent.putExtra("description", modify_tv_agreement_description.getText().toString());
			startActivity(descriptionIntent);
			break;
		case R.id.agreement_modify_ll_finish_time://完成时间
			DatePickerDialog dpd =new DatePickerDialog(
					getActivity(), new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1; picking month index 2, day 5
						// yields "yyyy/03/05", with both parts zero-padded by getNum.
						String date = year + "/" + getNum(monthOfYear + 1 + "")
								+ "/" + getNum(dayOfMonth + "")+ "";
						if (date.length() > 0) {
							Time t = new Time();
							t.setToNow(); // 取得系统时间。
							int year_now = t.year;
							int month_now = t.month;
							int day_now = t.monthDay;
							// Builds today as yyyyMMdd with no separators, matching txtDate, so
							// the fixed-width digit strings compare correctly as integers.
							String nowDate = year_now
									+ getNum((month_now + 1 + "")) + getNum(day_now + "")
									+ "";
							String txtDate = date.replace("/", "");
							if (!"请选择".equals(txtDate)) {
								// A strict less-than, so today is accepted and only earlier days
								// are refused.
								if (Integer.parseInt(txtDate) < Integer
										.parseInt(nowDate)) {
									Toast.makeText(getActivity(), "完成日期不能小于今天", Toast.LENGTH_LONG).show();
								} else {
									bt_finish_time.setText(date);
								}
							} else {
								bt_finish_time.setText("请选择");
							}

						}
				
					}
				}, now_t.year, now_t.month,
					now_t.monthDay);
			dpd.show();
			break;
		case R.id.agreement_modify_bt_finish_time://完成时间
			// Same logic as the row handler above, opened from the button itself.
			final DatePickerDialog finishTimeDialog=new DatePickerDialog(
					getActivity(), new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String date = year + "/" + getNum(monthOfYear + 1 + "")
								+ "/" + getNum(dayOfMonth + "")+ "";
						if (date.length() > 0) {
							Time t = new Time();
							t.setToNow(); // 取得系统时间。
							int year_now = t.year;
							int month_now = t.month;
							int day_now = t.monthDay;
							String nowDate = year_now
									+ getNum((month_now + 1 + "")) + getNum(day_now + "")
									+ "";
							String txtDate = date.replace("/", "");
							if (!"请选择".equals(txtDate)) {
								if (Integer.parseInt(txtDate) < Integer
										.parseInt(nowDate)) {
									Toast.makeText(getActivity(), "完成日期不能小于今天", Toast.LENGTH_LONG).show();
								} else {
									bt_finish_time.setText(date);
								}
							} else {
								bt_finish_time.setText("请选择");
							}

						}
				
					}
				}, now_t.year, now_t.month,
					now_t.monthDay);
			finishTimeDialog.show();
			break;
		case R.id.agreement_modify_ll_industry://行业
			Intent industryIntent=new Intent(getActivity(),ModifyIndustry.class);
			industryIntent.putExtra("industry", modify_tv_agreement_industry.getText().toString());
			industryIntent.putExtra("id_industry", modify_id_industry);
			startActivity(industryIntent);
			break;
		case R.id.agreement_modify_bt_submit://提交
			// The checks run in order and only the first failure is reported; the title is
			// compared with its placeholder after trimming, while description and industry must be
			// non-empty.
			if(modify_tv_agreement_title.getText().toString().trim().equals("未填写")){
				Toast.makeText(getActivity(), "标题不能为空", Toast.LENGTH_SHORT).show();
			}else if(bt_finish_time.getText().toString().trim().equals("请选择")){
				Toast.makeText(getActivity(), "时间不能为空", Toast.LENGTH_SHORT).show();
			}else if(modify_tv_agreement_description.getText().toString().equals("")){
				Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
			}else if(modify_tv_agreement_industry.getText().toString().equals("")){
				Toast.makeText(getActivity(), "合同范围不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(isLogin()){
					params=new ArrayList<>();
					// The token and nickname come from the stored login data.
					params.add(new BasicNameValuePair("token", share.getToken()));
					params.add(new BasicNameValuePair("add_nick_name", share.getNickname()));
					params.add(new BasicNameValuePair("name", modify_tv_agreement_title.getText().toString()));
					params.add(new BasicNameValuePair("finsh_time", bt_finish_time.getText().toString()));
					params.add(new BasicNameValuePair("text", modify_tv_agreement_description.getText().toString()));
					params.add(new BasicNameValuePair("industry", modify_id_industry));
					Log.e("aa", "/"+modify_id_industry);
					// The POST runs off the UI thread; its result string travels in a Message to
					// handler, which applies it to the views.
					new Thread(){
						public void run(){
							MyHttpRequest myHttp=new MyHttpRequest();
							String result_http=myHttp.getHttpPost("https://api.example/api/agreement/add_task_modify", params);
							Message m=new Message();
							m.obj=result_http;
							handler.sendMessage(m);
						}
					}.start();
					
				}else{
					//保存数据
					share_modifyAgreement.setTitle(modify_tv_agreement_title.getText().toString());
					share_modifyAgreement.setTime(bt_finish_time.getText().toString());
					share_modifyAgreement.setDescription(modify_tv_agreement_description.getText().toString());
					
					// The draft was saved just above so onCreateView can restore it after login;
					// the industry is not part of that draft.
					Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
					startActivity(loginIntent);
				}
				
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Logged in means the stored phone number is exactly 11 characters; a null number or any other
	 * length counts as logged out.
	 */
	private boolean isLogin(){
		if(((share.getPhone()==null)||(share.getPhone().length()!=11))){
			return false;
		}else{
			return true;
		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg){
			// A reply of "-1" is shown as a network error; anything else is parsed as JSON.
			String result=msg.obj.toString().trim();
			if(result.equals("-1")){
				// getActivity() is null when the fragment is detached, for example if the reply
				// arrives after the user has left.
				if(getActivity()!=null)
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					// Expects "info" and "status"; a missing key throws JSONException, which is
					// only printed, so the user sees no message.
					JSONObject re_json=new JSONObject(result);
					String result_info=re_json.getString("info");
					int result_status=re_json.getInt("status");
					switch (result_status) {
					case 0://成功
						// On status 0, "data" must itself be a JSON string; getString("id") throws
						// if the key is absent, and that skips every reset below.
						String zero_json=re_json.getString("data");
						JSONObject zero=new JSONObject(zero_json);
						zero.getString("id");
						
						//保存数据
						share_modifyAgreement.setTitle("未填写");
						share_modifyAgreement.setTime("请选择");
						share_modifyAgreement.setDescription("");
						
						// Clears the views back to their placeholders so the next submit starts
						// with an empty form.
						modify_tv_agreement_title.setText("未填写");
						bt_finish_time.setText("请选择");
						modify_tv_agreement_description.setText("");
						modify_tv_agreement_industry.setText("");
						
						if(getActivity()!=null)
							Toast.makeText(getActivity(), result_info, Toast.LENGTH_SHORT).show();
						// Also resets the value store; otherwise onStart would put the submitted
						// title and description back on screen.
						valus_share.setModifyTitle("未填写");
						valus_share.setModifyDescription("");
						valus_share.setModifyIndustry("");
						valus_share.setModifyIndustryId("");
						break;
					default:
						// For any non-zero status, the server's info text is the only feedback.
						if(getActivity()!=null)
							Toast.makeText(getActivity(), result_info, Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Left-pads a one-character string to two characters ("3" becomes "03", "12" is unchanged),
	 * giving the fixed-width date parts that the integer comparison needs.
	 */
	public String getNum(String num){
		if(num.length()==1){
			num="0"+num;
		}
		return num;
	
	}
	
}
