/*
 * Signs a user or lawyer in by phone number and password, signs a user in through QQ, and starts a
 * WeChat sign-in request. Each server call runs on a new thread and posts its raw reply to a
 * Handler; the code treats a reply of "-1" as a network error and otherwise parses JSON where
 * status 0 means success. On success, profile fields are copied into the LoginShare or
 * LawLoginShare store and the Easemob chat client logs in with the stored id and hx_pass. Only a
 * successful chat login reports the JPush registration ID to the server. The loading dialog, the
 * identity flag and LoginShare's Who_San value are shared across these flows, and onResume reads
 * Who_San to close the screen when a third-party flow has finished.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawLoginEntity;
import com.yh.zhonglvzhongchou.entity.LoginEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.login_bt_log)
	private Button bt_log;
	@ViewInject(R.id.login_bt_reg)
	private Button bt_reg;
	@ViewInject(R.id.login_bt_forget)
	private Button bt_forget;
	@ViewInject(R.id.login_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.login_imgv_san_qq)
	private ImageView imgv_san_qq;
	@ViewInject(R.id.login_imgv_san_wechat)
	private ImageView imgv_san_wechat;
	@ViewInject(R.id.login_cb_user)
	private CheckBox cb_user;
	@ViewInject(R.id.login_cb_lawyer)
	private CheckBox cb_lawyer;
	@ViewInject(R.id.login_edt_phonenum)
	private EditText edt_phonenum;
	@ViewInject(R.id.login_edt_password)
	private EditText edt_password;
	@ViewInject(R.id.login_ll_san)
	private LinearLayout ll_san;
	@ViewInject(R.id.login_ll_san1)
	private LinearLayout ll_san1;
	private String phoneNum;
	private String password;
	private int identity = 0;// 0-用户1-律师
	/**
	 * One dialog reference serves every flow; each click that shows a new dialog replaces it, and
	 * every callback dismisses whichever dialog is current.
	 */
	private Dialog dialog;
	/**
	 * Built on the main thread and then read by the worker thread started in the same click, so it
	 * must be filled before start().
	 */
	private List<BasicNameValuePair> params;
	private List<BasicNameValuePair> params_jpush;
	private List<BasicNameValuePair> params_san;
	private LoginShare share_user;
	private LawLoginShare share_lawyer;
	private String openid = null;
	/**
	 * Static so that other classes can reach the WeChat client registered in onCreate.
	 */
	public static IWXAPI api;
	/**
	 * Static because the static initOpenidAndToken writes the token and openid into it.
	 */
	private static Tencent mTencent;
	private static boolean isServerSideLogin = false;
	private UserInfo mInfo;
	/**
	 * Filled by the QQ callbacks (sanId in BaseUiListener, name and head_pic in mHandler) and then
	 * sent by regqq.
	 */
	private String name = "",sanId="",head_pic = "";//第三方ID 昵称     
	private JSONObject json_new;
	@Override
	protected void onResume() {
		super.onResume();
		// Who_San is reset to "0" in every handled case, so the check acts only once. "1" is set
		// by regqq before the QQ request; "1" and "2" close this screen, while "3" only dismisses
		// the dialog. share_user is always set here because onCreate runs before onResume.
		if(share_user.getWho_San().equals("1")){
			if (dialog != null) dialog.dismiss();
			share_user.setWho_San("0");
			finish();
		}else if(share_user.getWho_San().equals("2")){
			if (dialog != null) dialog.dismiss();
			share_user.setWho_San("0");
			finish();
		}else if(share_user.getWho_San().equals("3")){
			if (dialog != null) dialog.dismiss();
			share_user.setWho_San("0");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ViewUtils.inject(this);
		share_user = new LoginShare(LoginActivity.this);
		share_lawyer = new LawLoginShare(LoginActivity.this);
		edt_phonenum.setInputType(InputType.TYPE_CLASS_PHONE);
		// The QQ and WeChat clients are created once per activity instance, and they must exist
		// before any click handler calls loginQQ or getCode.
		mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// 6 is EditorInfo.IME_ACTION_DONE, so the keyboard on the password field shows a Done
		// action.
		edt_password.setImeOptions(6);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@OnClick({ R.id.login_imgv_return , R.id.login_cb_user , R.id.login_cb_lawyer ,R.id.login_bt_log ,
		R.id.login_bt_forget,R.id.login_bt_reg,R.id.login_imgv_san_wechat,R.id.login_imgv_san_qq})
	public void onClick(View v) {
		switch (v.getId()) {
		/* 返回按钮 */
		case R.id.login_imgv_return:
			finish();
			// The window token comes from the clicked view, which is still attached at this point
			// even though finish() has already been called.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			break;
		/* 用户身份 */
		case R.id.login_cb_user:
			// The two checkboxes are kept mutually exclusive by hand, and identity is the value
			// sent as is_law.
			identity = 0;
			cb_user.setChecked(true);
			cb_lawyer.setChecked(false);
			ll_san.setVisibility(LinearLayout.VISIBLE);
			ll_san1.setVisibility(LinearLayout.VISIBLE);
			break;
		/* 律师身份 */
		case R.id.login_cb_lawyer:
			identity = 1;
			cb_user.setChecked(false);
			cb_lawyer.setChecked(true);
			// QQ and WeChat rows are hidden for lawyers, so third-party sign-in is only reachable
			// with identity 0.
			ll_san.setVisibility(LinearLayout.GONE);
			ll_san1.setVisibility(LinearLayout.GONE);
			break;
		/* 登  录 */
		case R.id.login_bt_log:
			dialog = createLoadingDialog(this);
			dialog.show(); 
			// The button stays disabled until the handler re-enables it on any reply, which blocks
			// a second request while one is in flight.
			bt_log.setEnabled(false);
			phoneNum = edt_phonenum.getText().toString();
			password = edt_password.getText().toString();
			// Inputs are sent as typed; an empty phone number or password is not rejected here but
			// goes to the server.
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("is_law", identity+""));
			params.add(new BasicNameValuePair("mobile", phoneNum));
			params.add(new BasicNameValuePair("passwd", password));
			new Thread() {
				public void run() {
					MyHttpRequest httpRequest = new MyHttpRequest();
					String login_user = "https://api.example/api/user/login";
					// The request runs off the main thread, and the result goes back through
					// handler so that the UI is only touched on the main thread.
					String result = httpRequest.getHttpPost(login_user, params);
					Message m = new Message();
					m.obj = result;
					handler.sendMessage(m);
				};
			}.start();
			break;
		/* 忘记密码 */
		case R.id.login_bt_forget:
			Intent i3 = new Intent(this, ForgetPasswdActivity.class);
			startActivity(i3);
			break;
		/* 注册 */
		case R.id.login_bt_reg:
			Intent i4 = new Intent(this, RegActivity.class);
			startActivity(i4);
			break;
		case R.id.login_imgv_san_wechat://微信
			// Without the WeChat app, the method returns before any dialog is shown, so nothing is
			// left to dismiss.
			if(!api.isWXAppInstalled()){
				Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The dialog shown after this request is dismissed here only through onResume's
			// Who_San check.
			getCode();
			dialog = createLoadingDialog(this);
			dialog.show(); 
			break;
		case R.id.login_imgv_san_qq:
			loginQQ();
			dialog = createLoadingDialog(this);
			dialog.show(); 
			break;
		default:
			break;
		}
	}
	/**
	 * @ 显示Dialog
	 * */
	public static Dialog createLoadingDialog(Context context) {
		// Static and context-driven, so it builds a fresh dialog on every call. The spinner
		// animation starts on the image before the dialog is shown, and the dialog_view layout
		// fills the dialog window.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation); 
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}
	
	
	/**
	 * Receives the password-login reply. The user or lawyer branch follows identity as it stands
	 * when the reply arrives.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String string = msg.obj.toString().trim();
			// Re-enabled before parsing, so the button also comes back on errors and on JSON
			// failures.
			bt_log.setEnabled(true);
			if (string.equals("-1")) {
				Toast.makeText(LoginActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else {
				JSONObject json;
				try {
					json = new JSONObject(string);
					String info = json.getString("info");
					int status = json.getInt("status");
					// Any non-zero status shows the server's info text and keeps the screen open.
					switch (status) {
					case 0:
						Gson gson = new Gson();
						JSONObject json_data = json.getJSONObject("data");
						if (identity == 0) {// 用户
							share_user.setIs_law("0");
							share_user.setChange("0");
							// Gson maps the whole data object onto LoginEntity, and the fields are
							// then copied one by one into the persistent store.
							LoginEntity entity = gson.fromJson(json_data.toString(), LoginEntity.class);
							// 暂时存储用户信息
							share_user.setId(entity.getId());
							share_user.setPassWd(entity.getPasswd());
							share_user.setMobile(entity.getMobile());
							share_user.setSex(entity.getSex());
							share_user.setUser_status(entity.getUser_status());
							share_user.setAvatar(entity.getAvatar());
							share_user.setUser_name(entity.getUser_name());
							share_user.setUser_type(entity.getUser_type());
							share_user.setHx_pass(entity.getHx_pass());
							share_user.setToken(entity.getToken());
							
							
							// The user's chat account id is the app user id. onSuccess, onProgress
							// and onError all dismiss the dialog and close the screen, but only
							// onSuccess reports the push ID.
							EMChatManager.getInstance().login(
									share_user.getId(), share_user.getHx_pass(),new EMCallBack() {
								@Override
								public void onSuccess() {
									dialog.dismiss();
									finish();
									JPushinit();
								}
								@Override
								public void onProgress(int arg0, String arg1) {
									dialog.dismiss();
									finish();
								}
								@Override
								public void onError(int arg0, String arg1) {
									dialog.dismiss();
									finish();
								}
							});
							
						} else if (identity == 1) {// 律师
							// Change, Is_law and QieHuan in share_user mark the lawyer identity,
							// while the profile itself goes to share_lawyer. JPushinit later reads
							// Is_law to choose which store supplies the uid.
							share_user.setChange("1");
							share_user.setIs_law("1");
							share_user.setQieHuan("1");
							LawLoginEntity entity = gson.fromJson(json_data.toString(), LawLoginEntity.class);
							share_lawyer.setId(entity.getId());
							share_lawyer.setPasswd(entity.getPasswd());
							share_lawyer.setMobile(entity.getMobile());
							share_lawyer.setSex(entity.getSex());
							share_lawyer.setUser_status(entity.getUser_status());
							share_lawyer.setAvatar(entity.getAvatar());
							share_lawyer.setUser_name(entity.getUser_name());
							share_lawyer.setUser_type(entity.getUser_type());
							share_lawyer.setHx_pass(entity.getHx_pass());
							// Unlike the user branch, this branch trims the id and hx_pass before
							// the chat login.
							share_lawyer.setToken(entity.getToken());
							//登录环信
							EMChatManager.getInstance().login(share_lawyer.getId().trim(),
									share_lawyer.getHx_pass().trim(),
									new EMCallBack() {
										@Override
										public void onSuccess() {
											finish();
											dialog.dismiss();
											JPushinit();
										}

										@Override
										public void onProgress(int arg0, String arg1) {
											finish();
											dialog.dismiss();
										}
										@Override
										public void onError(int arg0, String arg1) {
											finish();
											dialog.dismiss();
										}
									});
						}
						break;
					default:
						dialog.dismiss();
						Toast.makeText(LoginActivity.this, info,Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (JSONException e) {
					// A missing info, status or data key, or a reply that is not JSON, ends up
					// here and is shown as a network error.
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(LoginActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	
	
	
	/**
	 * A valid session is logged out first, so every click runs a fresh QQ authorisation.
	 */
	public void loginQQ() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		} else {
				mTencent.logout(this);
				mTencent.login(this, "all", loginListener);
		}
	}

	/**
	 * doComplete stores the token and openid and then requests the QQ profile; the two steps must
	 * run in this order because updateUserInfo needs a valid session.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * Shared base for QQ callbacks. onComplete filters null or empty replies before subclasses see
	 * them.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// A null or empty reply returns without dismissing the dialog.
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			JSONObject response1=(JSONObject) response;//第三方返回的用户详细
			try {
				// A missing openid only logs the error, so sanId keeps its previous value and the
				// flow goes on.
				sanId = response1.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			doComplete((JSONObject)response);
		}
		protected void doComplete(JSONObject values) {}
		@Override
		public void onError(UiError e) {
			// Both the dialog tracked by Util and this activity's dialog are dismissed.
			Util.dismissDialog();
			dialog.dismiss();
		}
		@Override
		public void onCancel() {
		Util.dismissDialog();;
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
			dialog.dismiss();
		}
	}

	/**
	 * Every key must be present and non-empty. Any missing key throws, the exception is swallowed,
	 * and the session stays unset, so updateUserInfo then does nothing.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * The QQ profile result is handed to mHandler with what set to 0 on success, 1 on error and 2
	 * on cancel. Only what 0 carries the JSON response; the others carry text shown as a toast.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					Message msg = new Message();
					msg.obj = "把手机时间改成获取网络时间"; 
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				@Override
				public void onCancel() {
					Message msg = new Message();
					msg.obj = "获取用户信息失败";
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			};
			// Built from the token that initOpenidAndToken set on mTencent.
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the QQ SDK first. Only when requestCode is 10100 and
		// resultCode is 11101 is the data also passed to handleResultData.
		Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
		if (requestCode == 10100) {
			if (resultCode == 11101) {
				Tencent.handleResultData(data, loginListener);
			}
		}
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 // Casting to JSONObject is only valid for what 0, which is why the other codes take
			 // the toast branch.
			 if (msg.what == 0) {
	             JSONObject response = (JSONObject) msg.obj;
	             // A profile without a nickname leads to no request and no dismissal.
	             if (response.has("nickname")) {
	                 try {
	                     name = response.getString("nickname");
	                     // Concatenating with "" turns the avatar value into a string, whatever
	                     // type get returns.
	                     head_pic = response.get("figureurl_qq_1")+"";
	                 } catch (JSONException e) {
	                     e.printStackTrace();
	                 }
	                 // regqq still runs if reading the fields threw, using whatever name and
	                 // head_pic already held.
	                 regqq();
	                }
	         } else {
	             dialog.dismiss();
	             Toast.makeText(LoginActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
	         }
		}
	};
	
	protected void regqq() {
		params_san = new ArrayList<BasicNameValuePair>();
		params_san.add(new BasicNameValuePair("user_name", name));
		params_san.add(new BasicNameValuePair("quid", sanId));
		// Who_San is set to "1" before the request is sent. Every failure path in handlersan
		// resets it to "0", so onResume only closes the screen after a reply with status 0.
		share_user.setQUid(sanId);
		share_user.setWho_San("1");
		params_san.add(new BasicNameValuePair("avatar", head_pic));
		new Thread() {
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String login_user = "https://api.example/api/user/qq_login";
				String result = httpRequest.getHttpPost(login_user, params_san);
				Message m = new Message();
				m.obj = result;
				handlersan.sendMessage(m);
			}
		}.start();
	}
	/**
	 * 第三方登录
	 */
	private Handler handlersan = new Handler() {
		// Receives the QQ login reply. Is_San is set to "1" for every reply, including network
		// errors.
		public void handleMessage(android.os.Message msg) {
			JSONObject json;
			String string = msg.obj.toString().trim();
			share_user.setIs_San("1");
			if (string.equals("-1")) {
				share_user.setWho_San("0");
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			} else {
				try {
					json = new JSONObject(string);
					String info = json.getString("info");
					int status = json.getInt("status");
					switch (status) {
					case 0: // 第三方登录成功
						JSONObject json_data = json.getJSONObject("data");
						String mobile =json_data.getString("mobile");
						// An empty mobile sends the user to BinDingPhone. The dialog stays up and
						// Who_San stays "1", so onResume closes this screen when the user comes
						// back.
						if(mobile.equals("")){//判断手机号是否绑定
							Intent in = new Intent(LoginActivity.this,BinDingPhone.class);
							startActivity(in);
						}else{
							// Fields are read by name from the data object. A missing key throws
							// and lands in the catch, which resets Who_San.
							share_user.setIs_law("0");
							share_user.setId(json_data.getString("id"));
							share_user.setUser_name(json_data.getString("user_name"));
							share_user.setHx_pass(json_data.getString("hx_pass"));
							share_user.setMobile(json_data.getString("mobile"));
							share_user.setAvatar(json_data.getString("avatar"));
							share_user.setToken(json_data.getString("token"));
							share_user.setPassWd(json_data.getString("passwd"));
							share_user.setSex(json_data.getString("sex"));
							share_user.setUser_status(json_data.getString("user_status"));
							share_user.setUser_type(json_data.getString("user_type"));
							// The chat callbacks close the screen the same way as in password
							// login.
							EMChatManager.getInstance().login(
									share_user.getId(), share_user.getHx_pass(),new EMCallBack() {
								@Override
								public void onSuccess() {
									finish();
									dialog.dismiss();
									JPushinit();
								}
								@Override
								public void onProgress(int arg0, String arg1) {
									finish();
									dialog.dismiss();
								}
								@Override
								public void onError(int arg0, String arg1) {
									finish();
									dialog.dismiss();
								}
							});
						}
						break;
					default:
						share_user.setWho_San("0");
						dialog.dismiss();
						Toast.makeText(LoginActivity.this, info,Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the password handler, no toast is shown here; the dialog just closes.
					share_user.setWho_San("0");
					dialog.dismiss();
				}
			}
		};
	};
	//微信
	private void getCode(){
		// The request only leaves the app through api.sendReq; this class does not read the WeChat
		// reply.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}
		
	//向服务器上报极光推送注册ID
	private void JPushinit(){
		// Called only after a chat login succeeds, so the profile store named by Is_law already
		// holds the id.
		params_jpush = new ArrayList<BasicNameValuePair>();
		//cid获取
		String cid = JPushInterface.getRegistrationID(getApplicationContext());
		// When Is_law is neither "0" nor "1", no uid is added and only cid and device_type are
		// sent.
		if(share_user.getIs_law().equals("0")){
			params_jpush.add(new BasicNameValuePair("uid", share_user.getId()));
		}else if(share_user.getIs_law().equals("1")){
			params_jpush.add(new BasicNameValuePair("uid", share_lawyer.getId()));
		}
		params_jpush.add(new BasicNameValuePair("cid", cid));
		// device_type is always sent as "1".
		params_jpush.add(new BasicNameValuePair("device_type", "1"));
		new Thread() {
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String login_user = "https://api.example/api/user/init_push";
				String result = httpRequest.getHttpPost(login_user, params_jpush);
				Message m = new Message();
				m.obj = result;
				handler_jpush.sendMessage(m);
			}
		}.start();
	}
	/**
	 * The reply is parsed, but no status changes anything, and a "-1" reply is skipped without any
	 * message.
	 */
	private Handler handler_jpush = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject json;
			String string = msg.obj.toString().trim();
			if (!string.equals("-1")) {//-1 表示网络异常
				try {
					json = new JSONObject(string);
					String info = json.getString("info");//服务器返回信息
					int status = json.getInt("status");
					switch (status) {
					case 0://绑定成功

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
}
