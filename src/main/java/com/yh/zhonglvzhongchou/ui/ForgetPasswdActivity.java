/*
 * Runs the forgot-password screen, where the user resets a password by phone number and a
 * verification code sent by the server. Tapping the code button posts the phone number on a
 * background thread, and `handler` stores the returned code and starts a 60-second countdown that
 * locks the button. Tapping submit checks the phone format, the entered code and the matching
 * passwords locally, then posts the reset on another thread, and `handler2` closes the screen on
 * success. Both requests hand their raw response to a main-thread handler through a Message.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.Check;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************************************
 * 忘记密码
 ************************************************************************/
public class ForgetPasswdActivity extends Activity implements OnClickListener{

	/**
	 * These view fields are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.forget_bt_submit)private Button bt_submin;
	@ViewInject(R.id.forget_bt_yzm)private Button bt_getyzm;	
	@ViewInject(R.id.forget_imgv_return)private ImageView imgv_return;
	@ViewInject(R.id.forget_phonenum)private EditText edt_phonenum;
	@ViewInject(R.id.forget_yzm)private EditText edt_yzm;
	@ViewInject(R.id.forget_new_password)private EditText edt_new_password;
	@ViewInject(R.id.forget_new_again_password)private EditText edt_new_again_password;
	/**
	 * A new countdown is created for each successful code request.
	 */
	private TimeCount time;
	private String phonenum,password,again_password;
	/**
	 * Holds the server-issued code; it stays 0, and code_phonenum stays null, until a code request
	 * succeeds.
	 */
	private int code;
	private String code_phonenum;
	/**
	 * Kept as a field so `handler` can read back the number the code was sent to.
	 */
	private List<BasicNameValuePair> yzm_params;
	private List<BasicNameValuePair> fgp_params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_passwd);
		// Must follow setContentView, so the injected views exist before listeners are attached
		// below.
		ViewUtils.inject(this);
		
		imgv_return.setOnClickListener(this);
		bt_getyzm.setOnClickListener(this);
		bt_submin.setOnClickListener(this);
		EdtstateChange();
		//设置输入类型
		edt_phonenum.setInputType(InputType.TYPE_CLASS_PHONE);
		// The phone input class also brings up a numeric keypad for the code field.
		edt_yzm.setInputType(InputType.TYPE_CLASS_PHONE);
		edt_new_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_new_again_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	/**
	 *控制字体颜色变化
	 * 
	 */
	private void EdtstateChange(){
		// All four fields follow the same rule: gray_20 while focused, and on losing focus gray_80
		// if empty, otherwise gray_40.
		edt_phonenum.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					edt_phonenum.setTextColor(getResources().getColor(R.color.gray_20));
				else{
					if(edt_phonenum.getText().toString().equals(""))
						edt_phonenum.setTextColor(getResources().getColor(R.color.gray_80));
					else
						edt_phonenum.setTextColor(getResources().getColor(R.color.gray_40));
				}
					
			}
		});
		
		edt_yzm.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					edt_yzm.setTextColor(getResources().getColor(R.color.gray_20));
				else{
					if(edt_yzm.getText().toString().equals(""))
						edt_yzm.setTextColor(getResources().getColor(R.color.gray_80));
					else
						edt_yzm.setTextColor(getResources().getColor(R.color.gray_40));
				}
					
			}
		});
		
		edt_new_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					edt_new_password.setTextColor(getResources().getColor(R.color.gray_20));
				else{
					if(edt_new_password.getText().toString().equals(""))
						edt_new_password.setTextColor(getResources().getColor(R.color.gray_80));
					else
						edt_new_password.setTextColor(getResources().getColor(R.color.gray_40));
				}
					
			}
		});
		
		edt_new_again_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					edt_new_again_password.setTextColor(getResources().getColor(R.color.gray_20));
				else{
					if(edt_new_again_password.getText().toString().equals(""))
						edt_new_again_password.setTextColor(getResources().getColor(R.color.gray_80));
					else
						edt_new_again_password.setTextColor(getResources().getColor(R.color.gray_40));
				}					
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; all three clickable views share this listener.
		switch(v.getId()){
		case R.id.forget_imgv_return:
			finish();
			break;
		case R.id.forget_bt_yzm:
			phonenum = edt_phonenum.getText().toString().trim();
			if(!Check.PhoneNumCheck(phonenum)){
				Toast.makeText(ForgetPasswdActivity.this, R.string.phonenum_form_error, Toast.LENGTH_SHORT).show();
				// An invalid number is cleared, so the user has to retype it.
				edt_phonenum.setText("");				
			}
			else{
				// A fresh list is built per request; `handler` later reads its element 0 as the
				// phone number.
				yzm_params = new ArrayList<BasicNameValuePair>();
				yzm_params.add(new BasicNameValuePair("mobile", phonenum));
				// The network call runs off the main thread, and its result returns through
				// `handler`.
				new Thread(){
					public void run() {
						super.run();
						MyHttpRequest httpUtil = new MyHttpRequest();
						String Json = httpUtil.getHttpPost("https://lawyer.example/api/user/get_verifycode", yzm_params);
						Message m = new Message();
						m.obj = Json;
						handler.sendMessage(m);
					}
				}.start();
			}
			
			break;
		case R.id.forget_bt_submit:
			// The number is read untrimmed here; the code check below trims it before comparing.
			phonenum = edt_phonenum.getText().toString();
			password = edt_new_password.getText().toString().trim();
			again_password = edt_new_again_password.getText().toString().trim();
			// Checks run in order (phone format, code, passwords), and only the first failure
			// shows a toast. The code check needs the same number that requested the code and text
			// equal to `code` in decimal, for example 4821 must be entered as "4821".
			if(!Check.PhoneNumCheck(phonenum))
				Toast.makeText(ForgetPasswdActivity.this, R.string.phonenum_form_error, Toast.LENGTH_SHORT).show();
			else if(code_phonenum == null || !code_phonenum.equals(phonenum.trim()) || !edt_yzm.getText().toString().equals(code+""))
				Toast.makeText(ForgetPasswdActivity.this, R.string.yzm_error, Toast.LENGTH_SHORT).show();
			else if(password.length() == 0 || !password.equals(again_password))
				Toast.makeText(ForgetPasswdActivity.this, R.string.password_no_equal, Toast.LENGTH_SHORT).show();
			else{			
					// Sends the number, the new password and the entered code text.
					fgp_params = new ArrayList<BasicNameValuePair>();
					fgp_params.add(new BasicNameValuePair("mobile", phonenum));
					fgp_params.add(new BasicNameValuePair("new_pwd", password));
					fgp_params.add(new BasicNameValuePair("code", edt_yzm.getText().toString()));
					// The result of the reset request returns through handler2.
					new Thread() {
						public void run() {
							MyHttpRequest httpUtil = new MyHttpRequest();
							String Json = httpUtil.getHttpPost("https://lawyer.example/api/user/findpwd", fgp_params);
							    
							Message m = new Message();
							m.obj = Json;
							handler2.sendMessage(m);
						}
					}.start();
				}
			break;
			default:
				break;
		}
		
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String data = msg.obj.toString();
			data = data.trim();
			// A response of "-1" is treated as a network failure.
			if (data.equals("-1")) {
				Toast.makeText(ForgetPasswdActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			}else{
				try {			        
			        JSONObject json_content = new JSONObject(data);
					String info = json_content.getString("info");
					int status = json_content.getInt("status");
					// Only status 0 records the code and the number it was sent to, which arms the
					// submit check.
					if(status==0){
						JSONObject json_data = json_content.getJSONObject("data");//匹配data数据
						code  =  json_data.getInt("code");
						code_phonenum = yzm_params.get(0).getValue();
					}
					switch(status){
					case 0:
						Toast.makeText(ForgetPasswdActivity.this,info,Toast.LENGTH_SHORT).show();
						// 60000 ms total with ticks every 1000 ms keeps the button locked for
						// about a minute.
						time = new TimeCount(60000, 1000);
						time.start();
						break;
					default:
						Toast.makeText(ForgetPasswdActivity.this,info,Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ForgetPasswdActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
				}
			}			
		}		 
	 };

	/**
	 * Handles the reset response in the same way as `handler`, but success closes the screen
	 * instead of storing data.
	 */
	private Handler handler2 = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String data = msg.obj.toString();
			data = data.trim();
			if (data.equals("-1")) {
				Toast.makeText(ForgetPasswdActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			}else{
				try {			        
			        JSONObject json_content = new JSONObject(data);
					String info = json_content.getString("info");
					int status = json_content.getInt("status"); 
					switch (status) {
					case 0:						
						Toast.makeText(ForgetPasswdActivity.this, info,Toast.LENGTH_SHORT).show();
						// Closing the activity returns the user to the previous screen after a
						// successful reset.
						finish();
							break;
						default:
							Toast.makeText(ForgetPasswdActivity.this, info,Toast.LENGTH_SHORT).show();
							break;
						}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ForgetPasswdActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
				}					
			}
		}		 
	 };

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Takes the total duration and the tick interval in milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is enabled again with the "get again" label.
			bt_getyzm.setText(getResources().getText(R.string.yzm_get_again));
			bt_getyzm.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled on every tick. The label shows whole seconds left, for
			// example 59999 / 1000 gives "59秒".
			bt_getyzm.setClickable(false);
			bt_getyzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
