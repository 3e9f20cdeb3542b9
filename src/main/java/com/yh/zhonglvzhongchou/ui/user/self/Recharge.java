/*
 * Creates a top-up order for a whole-yuan amount and sends the user to RechargeQuick to pay it.
 * The pay button checks the trimmed input and picks credentials from the lawyer store when the
 * user store's is_law is "1", or from the user store otherwise. It posts them with the amount on a
 * background thread. On status 0 the handler opens RechargeQuick with the order's data_id as
 * trade_no and its money. The info text "令牌过期" leads to the login screen, other statuses show
 * info, and "-1" counts as a network failure.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.RechargeQuick;
import com.yh.zhonglvzhongchou.util.Check;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值 (用户或律师): 输入整元金额, 生成充值订单, 经快捷支付 (RechargeQuick) 付款, 订单号即交易号. 到账后余额才增加
 */
public class Recharge extends Activity implements View.OnClickListener {

	@ViewInject(R.id.recharge_edt_money)
	private EditText edt_money;
	private LoginShare share;
	private List<BasicNameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recharge);
		ViewUtils.inject(this);
		share = new LoginShare(this);
	}

	@OnClick({ R.id.recharge_imgv_return, R.id.recharge_bt_pay })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_imgv_return:
			finish();
			break;
		case R.id.recharge_bt_pay:
			String money = edt_money.getText().toString().trim();
			// Accepts 1 to 999999999 with no leading zero and no decimals, e.g. "100" passes while
			// "0", "05" and "10.5" fail, so only a plain positive integer string is sent.
			if (!Check.PayMoneyCheck(money)) {
				Toast.makeText(this, "请输入整元的充值金额", Toast.LENGTH_SHORT).show();
				break;
			}
			params = new ArrayList<BasicNameValuePair>();
			// A lawyer's id and token are kept in the separate lawyer preferences file, so the
			// is_law flag decides which file the credentials come from.
			if (share.getIs_law().equals("1")) {
				LawLoginShare share_lawyer = new LawLoginShare(this);
				params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
				params.add(new BasicNameValuePair("uid", share_lawyer.getId()));
			} else {
				params.add(new BasicNameValuePair("token", share.getToken()));
				params.add(new BasicNameValuePair("uid", share.getId()));
			}
			params.add(new BasicNameValuePair("money", money));
			new Thread() {
				public void run() {
					Message m = new Message();
					m.obj = MyHttpRequest.getHttpPost("https://api.example/api/user/recharge", params);
					handler.sendMessage(m);
				};
			}.start();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(Recharge.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject o = new JSONObject(s);
				String info = o.getString("info");
				if (o.getInt("status") == 0) {
					JSONObject data = o.getJSONObject("data");
					Intent i = new Intent(Recharge.this, RechargeQuick.class);
					i.putExtra("trade_no", data.getString("data_id"));
					i.putExtra("money", data.getString("money"));
					// This screen is not finished, so going back from payment returns here.
					startActivity(i);
				} else if (info.equals("令牌过期")) {
					Toast.makeText(Recharge.this, "您的账户已在另一端登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(Recharge.this, LoginActivity.class));
				} else {
					Toast.makeText(Recharge.this, info, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
}
