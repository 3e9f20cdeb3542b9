/*
 * Collects an account holder name, an Alipay account and a whole-number amount, checks them in
 * order, and posts a withdrawal request carrying the stored token and user id on a background
 * thread. That thread hands the raw response string to the handler, which re-enables the apply
 * button and then either closes the screen on status 0 or shows the server's message. When the
 * token has expired, it opens the login screen instead. The balance text comes only from the
 * "account" intent extra, and a second button opens the withdrawal history screen.
 */
package com.yh.zhonglvzhongchou.ui.user.self.tixian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.util.Check;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TiXian extends Activity implements View.OnClickListener {

	//返回●：tixian_imgv_return
	//提现：tixian_bt_apply
	//提现状态及历史记录：tixian_bt_history
	
	private LawLoginShare share;
	//返回
	@ViewInject(R.id.tixian_imgv_return)
	private ImageView imgv_return;
	//提现状态及历史记录
	@ViewInject(R.id.tixian_bt_history)
	private Button bt_hitory;
	//提现
	@ViewInject(R.id.tixian_bt_apply)
	private Button bt_apply;
	//账号姓名
	@ViewInject(R.id.tixian_edt_username)
	private EditText edt_username;
	//支付宝账号
	@ViewInject(R.id.tixian_edt_epay)
	private EditText edt_epay;
	//提现金额
	@ViewInject(R.id.tixian_edt_money)
	private EditText edt_money;
	//余额
	@ViewInject(R.id.tixian_tv_account)
	private TextView tv_account;

	/**
	 * Rebuilt on each valid apply tap and read by the worker thread; the apply button stays
	 * disabled until the handler runs, so no second tap can rebuild it mid-request.
	 */
	private List<BasicNameValuePair> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ti_xian);
		ViewUtils.inject(this);
		share = new LawLoginShare(this);
		Intent i = getIntent();
		// The balance is only displayed; the entered amount is never compared against it here.
		tv_account.setText(i.getStringExtra("account"));
	}
	
	
	//获取数据消息处理，显示数据
	private Handler handler = new Handler(){
		// Runs on the thread that created the activity, so the toasts and activity changes below
		// happen on the UI thread even though the response arrives from a worker thread.
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// Re-enabled before any parsing so every outcome, including a parse failure, lets the
			// user try again.
			bt_apply.setEnabled(true);
			// The handler treats the string "-1" as a failed request rather than a server reply.
			if (s.equals("-1")) {
				Toast.makeText(TiXian.this, R.string.network_error, 
						Toast.LENGTH_SHORT).show();
			}else {
				JSONObject o;
				try {
					o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					// Status 0 means the request was accepted: the server's info is shown and this
					// screen closes.
					case 0:
						Toast.makeText(TiXian.this, info, Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						// Only this exact info text is treated as an expired token; the login
						// screen opens on top while this activity stays in the back stack.
						if (info.equals("令牌过期")) {
							Toast.makeText(TiXian.this, "您的账户已在另一端登录", Toast.LENGTH_SHORT).show();
							Intent iLogin = new Intent(TiXian.this,LoginActivity.class);
							startActivity(iLogin);
						} else {
							Toast.makeText(TiXian.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON, or lacks "info" or "status", is
					// reported like a network error.
					e.printStackTrace();
					Toast.makeText(TiXian.this, R.string.network_error, 
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};


	@OnClick({R.id.tixian_imgv_return,R.id.tixian_bt_history,R.id.tixian_bt_apply})
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tixian_imgv_return:
				this.finish();
				break;
			case R.id.tixian_bt_history:
				Intent i = new Intent(this,TiXianHistory.class);
				startActivity(i);
				break;
			case R.id.tixian_bt_apply:
				// Checks run in order (name, account, amount format, minimum amount), and only the
				// first failing one shows its hint.
				if (!edt_username.getText().toString().trim().equals("")) {
					if (!edt_epay.getText().toString().trim().equals("")) {
						// The format check must pass before parseInt, which throws on text that is
						// not an integer.
						if (Check.PayMoneyCheck(edt_money.getText().toString().trim())) {
							int j = Integer.parseInt(edt_money.getText().toString().trim());
							// The minimum is 100, so "99" shows the minimum-amount hint while
							// "100" sends the request.
							if (j >= 100) {
								params = new ArrayList<BasicNameValuePair>();
								params.add(new BasicNameValuePair("token", share.getToken()));
								params.add(new BasicNameValuePair("uid", share.getId()));
								params.add(new BasicNameValuePair("user_name", edt_username.getText().toString().trim()));
								params.add(new BasicNameValuePair("alipay_phone", edt_epay.getText().toString().trim()));
								params.add(new BasicNameValuePair("price", edt_money.getText().toString().trim()));
								bt_apply.setEnabled(false);
								new Thread(){
									@Override
									public void run() {
										MyHttpRequest http = new MyHttpRequest();
										String url = "https://lawyer.example/api/user/withdrawals";
										// The raw result, whatever it is, goes to the handler as
										// msg.obj.
										String s = http.getHttpPost(url, params);
										Message m = new Message();
										m.obj = s;
										handler.sendMessage(m);
									}
								}.start();
							} else {
								Toast.makeText(this, R.string.tixian_tv, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, R.string.tixian_money_hint, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, R.string.tixian_epay_hint, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.tixian_username_hint, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	

}
