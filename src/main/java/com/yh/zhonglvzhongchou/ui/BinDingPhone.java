/*
 * Activity that binds a phone number and password to an account signed in through QQ or WeChat.
 * The code button checks the number and posts it on a background thread, and handler keeps the
 * returned code and starts a 60 second countdown. Submit checks the number, the code and both
 * passwords, then posts to the QQ or WeChat login URL chosen by the Who_San value in LoginShare.
 * handler2 saves the returned user, logs into EaseMob chat and closes the page.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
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

/*
 * 绑定手机页
 */
public class BinDingPhone extends Activity{
	@ViewInject(R.id.binding_imgv_return) //返回按钮
	private ImageView imgv_return;
	@ViewInject(R.id.binding_phonenum) //手机号
	private EditText edt_phone;
	@ViewInject(R.id.binding_yzm)       //验证码
	private EditText edt_yzm;
	@ViewInject(R.id.binding_password)  //密码
	private EditText edt_passwd;
	@ViewInject(R.id.binding_again_password)  //再次输入密码
	private EditText edt_again_passwd;
	@ViewInject(R.id.binding_bt_submit)       //提交
	private Button bt_submit;
	@ViewInject(R.id.binding_bt_yzm)       //验证码
	private Button bt_yzm;
	
	/**
	 * Rebuilt on every code request just before the request thread starts, and that thread reads
	 * this field rather than a local copy.
	 */
	private List<BasicNameValuePair> yzm_params;
	private List<BasicNameValuePair> params_submit;
	private List<BasicNameValuePair> params_submit_new;
	private List<BasicNameValuePair> binding_params;
	
	private int identity=0;
	/**
	 * True only after a code request answered with status 0, and cleared each time a new code is
	 * requested.
	 */
	private boolean code_yz=false;
	private LoginShare share_user;
	private TimeCount time;
	private int code;
	/**
	 * The trimmed number the last code was requested for; submit requires the same number, so a
	 * code cannot be used for a different phone.
	 */
	private String yzm_phone;
	
	//获取验证码
		private Handler handler =new Handler(){
			// Runs on the main thread because the Handler is created with the activity; a reply of
			// "-1" is treated as a failed request and only shows a toast.
			public void handleMessage(Message msg) {
				String data=msg.obj.toString().trim();
				if(data.equals("-1")){
					Toast.makeText(BinDingPhone.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}else{
					try {
						
						JSONObject json_data = new JSONObject(data);
						String info = json_data.getString("info");
						int status = json_data.getInt("status");
						JSONObject json = new JSONObject();
						// Only status 0 carries a data object; a missing code key throws, lands in
						// the catch and leaves code_yz false.
						if(status==0){
						   json =	json_data.getJSONObject("data");
						   
						  
						   code = json.getInt("code");
						   code_yz=true;
						   
						}
						
						switch (status) {
						case 0:						
							Toast.makeText(BinDingPhone.this, info, Toast.LENGTH_SHORT).show();	
							//开始倒计时
							if(time!=null){
								time.cancel();
							}
							// 60000 ms in 1000 ms steps gives about sixty ticks, each showing
							// whole seconds left.
							time = new TimeCount(60000, 1000);
							time.start();
							break;
						// Any nonzero status just shows the server's info text and leaves the
						// button usable.
						default:
							Toast.makeText(BinDingPhone.this, info, Toast.LENGTH_SHORT).show();	
							break;
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(BinDingPhone.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					} 
				}
			}
		};
		private JSONObject json=new JSONObject();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bin_ding_phone);
		ViewUtils.inject(this);
		share_user=new LoginShare(this);
		edt_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		edt_yzm.setInputType(InputType.TYPE_CLASS_PHONE);
		EdtStateChange();
	}
	@Override
	protected void onDestroy() {
		// Stopping the timer keeps ticks from updating the button after the activity is gone.
		if(time!=null){
			time.cancel();
		}
		super.onDestroy();
	}
	/**
	 * All four fields get the same colouring: gray_20 while focused, and on losing focus gray_80
	 * when empty or gray_40 when they hold text.
	 */
	private void EdtStateChange() {
		edt_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					edt_phone.setTextColor(getResources().getColor(R.color.gray_20));
				}else{
					if(edt_phone.getText().toString().equals("")){
						edt_phone.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_phone.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
		
		edt_yzm.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					edt_yzm.setTextColor(getResources().getColor(R.color.gray_20));
				}else{
					if(edt_yzm.getText().toString().equals("")){
						edt_yzm.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_yzm.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
		
		edt_passwd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					edt_passwd.setTextColor(getResources().getColor(R.color.gray_20));
				}else{
					if(edt_passwd.getText().toString().equals("")){
						edt_passwd.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_passwd.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
		
		edt_again_passwd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					edt_again_passwd.setTextColor(getResources().getColor(R.color.gray_20));
				}else{
					if(edt_again_passwd.getText().toString().equals("")){
						edt_again_passwd.setTextColor(getResources().getColor(R.color.gray_80));
					}else{
						edt_again_passwd.setTextColor(getResources().getColor(R.color.gray_40));
					}
				}
			}
		});
	}
	
	//点击事件
	@OnClick({R.id.binding_imgv_return,R.id.binding_bt_submit,R.id.binding_bt_yzm})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_imgv_return: //返回
			// Clears the sign-in source kept in LoginShare before closing.
			share_user.setWho_San("0");
			finish();
			break;
		case R.id.binding_bt_submit:  //提交
			
			
			String phoneNum = edt_phone.getText().toString();        //输入的手机号码
			String password = edt_passwd.getText().toString();    //输入的密码
			String again_password = edt_again_passwd.getText().toString();    //输入的密码
			// Checks run in order, each failing branch showing its own toast: number format, then
			// the code, then each password's format, then that the two passwords match.
			if(Check.PhoneNumCheck(phoneNum)){
				String yzm = edt_yzm.getText().toString().trim();         //输入的验证码
				
				// The code counts only if a request succeeded, the trimmed number equals the one
				// the code was sent to, and the typed code equals the stored int as text, e.g.
				// code 4821 needs "4821".
				if(code_yz && phoneNum.trim().equals(yzm_phone) && yzm.equals(code+"")){
					if(Check.PasswordCheck(password)){
						if(Check.PasswordCheck(again_password)){
							if(password.equals(again_password)){
								params_submit = new ArrayList<BasicNameValuePair>();
								params_submit.add(new BasicNameValuePair("mobile", phoneNum));
								params_submit.add(new BasicNameValuePair("passwd", password));
								params_submit.add(new BasicNameValuePair("code", yzm));
								// "1" adds the QQ uid and "2" the WeChat uid; any other value adds
								// neither.
								if(share_user.getWho_San().equals("1")){//qq登录
									params_submit.add(new BasicNameValuePair("quid", share_user.getQUid()));
								}else if(share_user.getWho_San().equals("2")){ //微信登录
									params_submit.add(new BasicNameValuePair("wxuid", share_user.getWxUid()));
								}
								
								//提交
								new Thread(){
									public void run() {
										MyHttpRequest mut = new MyHttpRequest();
										// If Who_San is neither "1" nor "2", no request is made
										// and the empty string reaches handler2, where parsing it
										// throws and shows the network error toast.
										String data = "";
										if(share_user.getWho_San().equals("1")){//qq登录
											data =	mut.getHttpPost("https://lawyer.example/api/user/qq_login",params_submit);
										}else if(share_user.getWho_San().equals("2")){ //微信登录
										    data =	mut.getHttpPost("https://lawyer.example/api/user/wx_login",params_submit);
										}
										Message msg = new Message();
										msg.obj = data;
										// The result goes to handler2, so parsing and UI work run
										// on the main thread.
										handler2.sendMessage(msg);
									};
								}.start();
							}else{
								//两次输入的密码不一致
								Toast.makeText(this, R.string.password_no_equal, Toast.LENGTH_SHORT).show();
							}
						}else{
							//密码格式错误
							Toast.makeText(this, R.string.password_form_error, Toast.LENGTH_SHORT).show();
						}
					}else{
						//密码格式错误
						Toast.makeText(this, R.string.password_form_error, Toast.LENGTH_SHORT).show();
					}		
				}else{
					//验证码错误
					Toast.makeText(this, R.string.yzm_error, Toast.LENGTH_SHORT).show();
				}
			}else{
				//手机号码格式错误
				Toast.makeText(this, R.string.phonenum_form_error, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.binding_bt_yzm:     //验证码
			//输入的手机号码
			String phonenum =edt_phone.getText().toString().trim();
			//验证手机号码格式
			if(Check.PhoneNumCheck(phonenum)){
				yzm_params = new ArrayList<BasicNameValuePair>();
				yzm_params.add(new BasicNameValuePair("mobile", phonenum));
				// Clearing the flag and recording the number now makes any earlier code unusable
				// until this request succeeds.
				code_yz=false;
				yzm_phone=phonenum;
				new Thread(){
					public void run() {
						super.run();
						MyHttpRequest mut = new MyHttpRequest();
						String data = mut.getHttpPost("https://lawyer.example/api/user/get_verifycode",yzm_params);
						Message msg = new Message();
						msg.obj = data;
						handler.sendMessage(msg);
					};
				}.start();
			}else{
				//手机号码格式错误
				Toast.makeText(this, R.string.phonenum_form_error, Toast.LENGTH_SHORT).show();
				// A badly formed number is cleared so the user types it again.
				edt_phone.setText("");
			}			
			break;
		default:
			break;
		}
	}
	//点击提交按钮后,全新添加手机号、密码、昭号然后登录返回的结果
				private Handler handler2 = new Handler() {

					public void handleMessage(Message msg) {
						
						String data = msg.obj.toString().trim();
						if (data.equals("-1")) {
							Toast.makeText(BinDingPhone.this, R.string.network_error, Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jdata = new JSONObject(data);
								
								String info = jdata.getString("info");
								int status = jdata.getInt("status");
								
									
									switch (status) {
									// On status 0 each user field is read from data and saved into
									// LoginShare in turn; a missing key throws midway, so the
									// fields before it stay saved and the catch shows the network
									// error.
									case 0:
										JSONObject json = jdata.getJSONObject("data");
										
										share_user.setIs_law("0");
										share_user.setId(json.getString("id"));
										share_user.setPassWd(json.getString("passwd"));
										share_user.setMobile(json.getString("mobile"));
										share_user.setSex(json.getString("sex"));
										share_user.setUser_status(json.getString("user_status"));
										share_user.setAvatar(json.getString("avatar"));
										share_user.setUser_name(json.getString("user_name"));
										share_user.setUser_type(json.getString("user_type"));
										share_user.setHx_pass(json.getString("hx_pass"));
										share_user.setToken(json.getString("token"));
										//登录环信
										EMChatManager.getInstance().login(share_user.getId(),share_user.getHx_pass(),new EMCallBack() {
																
																@Override
																public void onSuccess() {	
																	
																	finish();
																}

																@Override
																public void onProgress(int arg0, String arg1) {
																	finish();
																}

																@Override
																public void onError(int arg0, String arg1) {		
																	finish();
																}
											});	
										
										break;

									// A nonzero status shows the server's info and keeps the page
									// open for another try.
									default:
										Toast.makeText(BinDingPhone.this, info, Toast.LENGTH_SHORT).show();
										break;
									}
									
								
								
									
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(BinDingPhone.this, R.string.network_error, Toast.LENGTH_SHORT).show();
							}
						}
					};
				};		
				private Handler handler3 = new Handler() {

					public void handleMessage(Message msg) {
						
						String data = msg.obj.toString().trim();
						if (data.equals("-1")) {
							Toast.makeText(BinDingPhone.this, R.string.network_error, Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jdata = new JSONObject(data);
								
								String info = jdata.getString("info");
								int status = jdata.getInt("status");
								JSONObject json = new JSONObject();
								if (status == 0) {
									json = jdata.getJSONObject("data");							
								}
								switch (status) {
								case 0:
									break;

								default:
									break;
								}	
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
				};
				
	
	/*
	 * 计时器
	 */
		class TimeCount extends CountDownTimer{

			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);

			}

			@Override
			public void onFinish() {
				// When the count ends, the button shows the retry label and can be tapped again.
				bt_yzm.setText(getResources().getText(R.string.yzm_get_again));
				bt_yzm.setClickable(true);	
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Disabled on every tick so it cannot be tapped while counting; milliseconds are
				// shown as whole seconds, e.g. 59400 ms shows "59秒".
				bt_yzm.setClickable(false);		
				bt_yzm.setText(millisUntilFinished/1000+"秒");
				
			}
		}
		
	}
