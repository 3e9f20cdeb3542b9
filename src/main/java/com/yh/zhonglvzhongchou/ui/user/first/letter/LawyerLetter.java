/*
 * Collects a lawyer's-letter request and submits it. On submit, the nine form fields are trimmed,
 * joined with the uid and token from LoginShare, and posted to the letter/post_data endpoint on a
 * background thread. The raw reply returns through handler on the main thread. Status 0 opens
 * LawyerLetterPay with the new order id and amount, then closes this screen; other statuses show a
 * message, or open login when the token has expired.
 */
package com.yh.zhonglvzhongchou.ui.user.first.letter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要律师函
 */
public class LawyerLetter extends Activity implements View.OnClickListener{

	@ViewInject(R.id.lawyer_letter_edt_name)
	private EditText edt_name;
	@ViewInject(R.id.lawyer_letter_edt_company)
	private EditText edt_company;
	@ViewInject(R.id.lawyer_letter_edt_location)
	private EditText edt_location;
	@ViewInject(R.id.lawyer_letter_edt_phone)
	private EditText edt_phone;
	@ViewInject(R.id.lawyer_letter_edt_reason)
	private EditText edt_reason;
	@ViewInject(R.id.lawyer_letter_edt_evidence)
	private EditText edt_evidence;
	@ViewInject(R.id.lawyer_letter_edt_opinion)
	private EditText edt_opinion;
	@ViewInject(R.id.lawyer_letter_send_edt_name)
	private EditText edt_send_name;
	@ViewInject(R.id.lawyer_letter_send_edt_phone)
	private EditText edt_send_phone;
	
	@ViewInject(R.id.lawyer_letter_bt_submit)
	private Button bt_submit;
	@ViewInject(R.id.lawyer_letter_imgv_return)
	private ImageView imgv_return;
	/**
	 * Supplies uid and token, read again on every submit.
	 */
	private LoginShare share;
	private List<BasicNameValuePair> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_lawyer_letter);
		ViewUtils.inject(this);
		share = new LoginShare(this);
	}
	
	@OnClick({R.id.lawyer_letter_imgv_return,R.id.lawyer_letter_bt_submit})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lawyer_letter_imgv_return:
			finish();
			break;
			
		case R.id.lawyer_letter_bt_submit:
			// Fields are trimmed but not checked here, so an empty field is posted as an empty
			// value.
			String receive_name = edt_name.getText().toString().trim();
			String other_units = edt_company.getText().toString().trim();
			String address = edt_location.getText().toString().trim();
			String receive_mobile = edt_phone.getText().toString().trim();
			String reason = edt_reason.getText().toString().trim();
			String evidence = edt_evidence.getText().toString().trim();
			String opinion = edt_opinion.getText().toString().trim();
			String send_name = edt_send_name.getText().toString().trim();
			String send_mobile = edt_send_phone.getText().toString().trim();
			
			// Rebuilt on each tap, so the request carries the current form and login values; the
			// worker thread reads this field.
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("uid", share.getId()));
			params.add(new BasicNameValuePair("token", share.getToken()));
			params.add(new BasicNameValuePair("receive_name", receive_name));
			params.add(new BasicNameValuePair("other_units", other_units));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("receive_mobile", receive_mobile));
			params.add(new BasicNameValuePair("reason", reason));
			params.add(new BasicNameValuePair("evidence", evidence));
			params.add(new BasicNameValuePair("opinion", opinion));
			params.add(new BasicNameValuePair("send_name", send_name));
			params.add(new BasicNameValuePair("send_mobile", send_mobile));
			
			new Thread() {
				public void run() {
					MyHttpRequest request = new MyHttpRequest();
					// Runs off the main thread; the raw result, including "-1", is passed on
					// unchanged.
					String strResult = request.getHttpPost("https://api.example/api/letter/post_data", params);
					Message m = new Message();
					m.obj = strResult;
					handler.sendMessage(m);
				};
			}.start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created while the Activity is built on the main thread, so its toasts and startActivity
	 * calls run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			// "-1" is treated as a network failure.
			if (s.equals("-1")) {
				Toast.makeText(LawyerLetter.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// For example, data {"data_id":"12","money":"99.00"} starts
						// LawyerLetterPay with order_id "12" and money "99.00".
						JSONObject o1 = o.getJSONObject("data");
						String data_id = o1.getString("data_id");
						String money = o1.getString("money");
						
						//跳转到支付
						Intent i_pay = new Intent(LawyerLetter.this, LawyerLetterPay.class);
						i_pay.putExtra("order_id", data_id);
						i_pay.putExtra("money", money);
						startActivity(i_pay);
						// Finishing removes the form from the back stack, so Back from payment
						// does not return to it.
						finish();
						break;
						
					// Status 5 shows the server's message and closes the form without paying.
					case 5:
						Toast.makeText(LawyerLetter.this, info, Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						// When info equals "令牌过期", login opens and this form stays underneath.
						if (info.equals("令牌过期")) {
							Toast.makeText(LawyerLetter.this, "您的账户已在另一端登录", Toast.LENGTH_SHORT).show();
							Intent iLogin = new Intent(LawyerLetter.this,LoginActivity.class);
							startActivity(iLogin);
						}else{
							Toast.makeText(LawyerLetter.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike JournalismDetails, a malformed reply here also shows the network
					// error toast.
					Toast.makeText(LawyerLetter.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}		
			}
		};
	};
}
