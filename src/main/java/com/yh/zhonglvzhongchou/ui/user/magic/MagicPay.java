/*
 * Reuses the agreement payment screen to buy one item. After the superclass onCreate, this
 * onCreate posts the user's id and token with the gid, library and title extras on a background
 * thread. On status 0 the handler stores the reply's data_id and money in the inherited order_id
 * and money fields. It also shows the amount in the inherited tv_money view. Other statuses show
 * the server's info, and "-1" counts as a network failure.
 */
package com.yh.zhonglvzhongchou.ui.user.magic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.user.first.agreement.WriteAgreementPay;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法宝: 购买一条资料 (extras gid, library, title). 先下单, 再像编写合同那样支付 (WriteAgreementPay), 订单号即交易号
 */
public class MagicPay extends WriteAgreementPay {

	private LoginShare share_user;
	private List<BasicNameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first, so the superclass has done its setup before this class starts the order
		// request.
		super.onCreate(savedInstanceState);
		share_user = new LoginShare(this);
		Intent i = getIntent();
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		params.add(new BasicNameValuePair("token", share_user.getToken()));
		// getStringExtra returns null for a missing key, and that null is then passed on as the
		// parameter value.
		params.add(new BasicNameValuePair("gid", i.getStringExtra("gid")));
		params.add(new BasicNameValuePair("library", i.getStringExtra("library")));
		params.add(new BasicNameValuePair("title", i.getStringExtra("title")));
		new Thread() {
			public void run() {
				String s = MyHttpRequest.getHttpPost("http://api.example/api/magic/buy", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(MagicPay.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject o = new JSONObject(s);
				String info = o.getString("info");
				if (o.getInt("status") == 0) {
					// Both values come from the same data object; money is shown with a yuan
					// suffix, e.g. "99" is shown as "99元".
					order_id = o.getJSONObject("data").getString("data_id");
					money = o.getJSONObject("data").getString("money");
					tv_money.setText(money + "元");
				} else {
					Toast.makeText(MagicPay.this, info, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
