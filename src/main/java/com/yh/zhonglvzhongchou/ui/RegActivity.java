/*
 * Runs the sign-up screen: the user enters a phone number, requests a code, fills in a password
 * twice and a name, picks one of two identities, then submits. Both requests run on plain
 * background threads that post the raw response string to a Handler, and the Handler parses the
 * JSON on the main thread. The code handler stores the returned code and the number it was sent to
 * in code and code_phone, and the submit branch checks input against those fields locally before
 * it sends anything. A successful code request is therefore needed before submit can pass. The
 * identity field links the checkboxes, the is_law parameter and which screen the reg_ll_xieyi row
 * opens.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.Check;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.reg_imgv_return) private ImageView imgv_return; //返回按钮
	@ViewInject(R.id.reg_phonenum) private EditText edt_phone;
	@ViewInject(R.id.reg_yzm) private EditText edt_yzm;
	@ViewInject(R.id.reg_password) private EditText edt_passwd;
	@ViewInject(R.id.reg_again_password) private EditText edt_again_passwd;
	@ViewInject(R.id.reg_name) private EditText edt_name;
	@ViewInject(R.id.reg_cb_user) private CheckBox cb_user;
	@ViewInject(R.id.reg_cb_lawyer) private CheckBox cb_lawyer;
	@ViewInject(R.id.reg_bt_submit) private Button bt_submit;
	@ViewInject(R.id.reg_bt_yzm) private Button bt_yzm;
	@ViewInject(R.id.reg_ll_xieyi) private LinearLayout ll_xieyi;
	private LoginShare share;
	/**
	 * Always 0 or 1, set only by the two checkboxes; it is sent as is_law and picks XieYi (0) or
	 * XieYiLaw (1).
	 */
	private int identity = 0;
	private boolean code_yz = false;
	private TimeCount time;
	private List<BasicNameValuePair> params_submit,yzm_params,reg_params,params_submit_new;
	private JSONObject json = new JSONObject();
	/**
	 * Filled only by a status-0 code response; code_phone stays null until then, so every submit
	 * fails the code check before any code has arrived.
	 */
	private int code;
	private String code_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		// Must come after setContentView so the annotated views can be found in the inflated
		// layout; every field access below depends on it.
		ViewUtils.inject(this);
		share = new LoginShare(this);
		edt_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		edt_yzm.setInputType(InputType.TYPE_CLASS_PHONE);
		EdtStateChange();
		
	}
	//edittext状态改变,颜色改变
	private void EdtStateChange() {
		// The same rule applies to all five fields: a focused field gets gray_20 text, and on
		// losing focus an empty field gets gray_80 and a filled one gray_40.
		edt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					edt_phone.setTextColor(getResources().getColor(R.color.gray_20));
				}else {
					if(edt_phone.getText().toString().equals("")){
						edt_phone.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_phone.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
		edt_yzm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == true){
					edt_yzm.setTextColor(getResources().getColor(R.color.gray_20));
				}else {
					if(edt_yzm.getText().toString().equals("")){
						edt_yzm.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_yzm.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
		edt_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == true){
					edt_passwd.setTextColor(getResources().getColor(R.color.gray_20));
					
				}else {
					if(edt_passwd.getText().toString().equals("")){
						edt_passwd.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_passwd.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
		edt_again_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == true){
					edt_again_passwd.setTextColor(getResources().getColor(R.color.gray_20));
				}else {
					if(edt_again_passwd.getText().toString().equals("")){
						edt_again_passwd.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_again_passwd.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
		edt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == true){
					edt_name.setTextColor(getResources().getColor(R.color.gray_20));
				}else {
					if(edt_name.getText().toString().equals("")){
						edt_name.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_name.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
	}

	/**
	 * xUtils binds clicks on these six ids to this method, and the switch dispatches on the
	 * clicked view's id.
	 */
	@OnClick({R.id.reg_imgv_return,R.id.reg_bt_submit,R.id.reg_bt_yzm,R.id.reg_cb_user,R.id.reg_cb_lawyer,R.id.reg_ll_xieyi})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_imgv_return:
			this.finish();
			break;
		case R.id.reg_bt_submit://点击注册按钮
			String phoneNum = edt_phone.getText().toString();
			String password = edt_passwd.getText().toString();
			String again_password = edt_again_passwd.getText().toString();
			String name = edt_name.getText().toString();
			// Checks run in order (phone format, code, passwords, name); the first failure shows
			// its toast and nothing is sent.
			if(Check.PhoneNumCheck(phoneNum)){			
				String yzm = edt_yzm.getText().toString().trim();
				// The code only counts for the number it was requested for, so changing the phone
				// after requesting makes this fail; the entered text is compared with the int
				// turned to text, e.g. code 4821 matches "4821".
				if(code_phone != null && code_phone.equals(phoneNum.trim()) && yzm.equals(code+"")){
					// The password must be non-empty and equal to the confirmation; neither is
					// trimmed, so spaces count.
					if(password.length() != 0 && password.equals(again_password)){
						if(!name.equals("")){
							//提交注册信息
							params_submit = new ArrayList<BasicNameValuePair>();
							params_submit.add(new BasicNameValuePair("is_law", identity+""));
							params_submit.add(new BasicNameValuePair("mobile", phoneNum));
							params_submit.add(new BasicNameValuePair("passwd", password));
							params_submit.add(new BasicNameValuePair("user_name", name));
							params_submit.add(new BasicNameValuePair("code", yzm));
							// The request runs off the main thread, and handler2 receives the
							// result on the thread that created it, which is the main thread
							// because it was created with the activity.
							new Thread(){
								public void run() {
									
									MyHttpRequest request = new MyHttpRequest();
									String result = MyHttpRequest.getHttpPost("https://api.example/api/user/register",params_submit);
									Message m = new Message();
									m.obj = result;
									handler2.sendMessage(m);
								};
							}.start();	
						}else{
							Toast.makeText(this, R.string.name_no_null, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, R.string.password_no_equal, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, R.string.yzm_error, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, R.string.phonenum_form_error, Toast.LENGTH_SHORT).show();;
			}
			
			break;
		case R.id.reg_bt_yzm:
			//获取短信验证
			String phonenum = edt_phone.getText().toString().trim();
			// An invalid number clears the phone field and sends no request.
			boolean	ok = Check.PhoneNumCheck(phonenum);
			if(!ok){
				Toast.makeText(this, R.string.phonenum_form_error, Toast.LENGTH_SHORT).show();
				edt_phone.setText("");
				break;
			}
			yzm_params = new ArrayList<BasicNameValuePair>();
			yzm_params.add(new BasicNameValuePair("mobile", phonenum));
			// The response goes to handler, which records the code and starts the countdown.
			new Thread(){
				public void run() {
					super.run();
					MyHttpRequest request = new MyHttpRequest();
					String result = request.getHttpPost("https://api.example/api/user/get_verifycode", yzm_params);
					Message m = new Message();
					m.obj = result;
					handler.sendMessage(m);
				};
			}.start();
			break;
		// The two checkboxes act as one choice: a click always leaves the clicked box checked,
		// even if the click itself unchecked it, and clears the other.
		case R.id.reg_cb_user:
			identity = 0;
			cb_lawyer.setChecked(false);
			cb_user.setChecked(true);
			break;
		case R.id.reg_cb_lawyer:
			identity = 1;
			cb_user.setChecked(false);
			cb_lawyer.setChecked(true);
			break;
		case R.id.reg_ll_xieyi:
			// Opens the screen matching the current identity.
			if(identity == 0){
				Intent i = new Intent(RegActivity.this,XieYi.class);
				startActivity(i);
			}else if(identity == 1){
				Intent i = new Intent(RegActivity.this,XieYiLaw.class);
				startActivity(i);
			}
			
			break;
		default:
			break;
		}
	}
	//短信验证码计时器
	class TimeCount extends CountDownTimer{

		/**
		 * Drives the code button while a code is pending: onTick disables it and shows whole
		 * seconds left, and onFinish re-enables it with the retry text.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {//计时完毕时触发
			bt_yzm.setText(getResources().getText(R.string.yzm_get_again));
			bt_yzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示  
			bt_yzm.setClickable(false);
			// Integer division truncates, e.g. 45500 ms shows "45秒".
			bt_yzm.setText(millisUntilFinished /1000+ "秒");
		}
	}	
	
	//获取验证码的handler
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The string "-1" from the request is treated as a network failure; anything else is
			// parsed as JSON with info and status.
			String str = msg.obj.toString().trim();
			
			if(str.equals("-1")){
				Toast.makeText(RegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject json = new JSONObject(str);
					String info = json.getString("info");
					int status = json.getInt("status");
					// code_phone is taken from the mobile value that was sent, not from the field,
					// so edits made while waiting do not change which number the code belongs to.
					if(status == 0){
						JSONObject object = json.getJSONObject("data");
						code = object.getInt("code");
						code_phone = yzm_params.get(0).getValue();
					}
					switch (status) {
					case 0:
						Toast.makeText(RegActivity.this, info, Toast.LENGTH_SHORT).show();
						// Each status-0 response starts a new 60000 ms timer with 1000 ms ticks.
						time = new TimeCount(60000, 1000);
						time.start();
						break;

					default:
						Toast.makeText(RegActivity.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	//注册的handler
	private Handler handler2 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString().trim();
			if(str.equals("-1")){
				Toast.makeText(RegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
			
			try {
				JSONObject json = new JSONObject(str);
				String info = json.getString("info");
				int status = json.getInt("status");
				// Status 0 shows the server message and closes the screen; any other status shows
				// the message and keeps the entered data.
				switch (status) {
				case 0:
					Toast.makeText(RegActivity.this, info, Toast.LENGTH_SHORT).show();
					finish();
					break;

				default:
					Toast.makeText(RegActivity.this, info, Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(RegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			}
		};
	};
	private Handler handler3 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString().trim();
			if(str.equals("-1")){
				Toast.makeText(RegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject json = new JSONObject(str);
					String info = json.getString("info");
					int status = json.getInt("status");
					if(status == 0){
						JSONObject data = json.getJSONObject("data");
					}
					switch (status) {
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
}
