/*
 * Orders one legal service chosen from a radio group, then hands the new order to the agreement
 * payment screen. Tapping buy checks that a button is selected, keeps its label in service,
 * disables the button and posts the user id, token and service on a background thread. The handler
 * enables the button again. On status 0 it opens WriteAgreementPay with the order id, the money
 * and a title built from the label, then closes itself. Other statuses show the server's info, and
 * "-1" counts as a network failure.
 */
package com.yh.zhonglvzhongchou.ui.user.justice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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
 * 自选套餐: 选一项法律服务下单, 再像编写合同那样支付 (WriteAgreementPay, 订单号即交易号)
 */
public class JusticeSelf extends Activity implements View.OnClickListener {

	@ViewInject(R.id.justice_self_rg)
	private RadioGroup rg_service;
	@ViewInject(R.id.justice_self_bt_buy)
	private Button bt_buy;

	private LoginShare share_user;
	private List<BasicNameValuePair> params;
	private String service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.justice_self);
		ViewUtils.inject(this);
		share_user = new LoginShare(this);
	}

	@OnClick({ R.id.justice_self_imgv_return, R.id.justice_self_bt_buy })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.justice_self_imgv_return:
			finish();
			break;
		case R.id.justice_self_bt_buy:
			// With nothing selected the checked id is -1 and no view is found, so checked is null
			// and the check below catches it.
			RadioButton checked = (RadioButton) findViewById(rg_service.getCheckedRadioButtonId());
			if (checked == null) {
				Toast.makeText(this, "请选择一项服务", Toast.LENGTH_SHORT).show();
			} else {
				// The visible label text is the value sent to the server, and it is reused later
				// in the payment title, e.g. label "合同审查" gives title "自选套餐: 合同审查".
				service = checked.getText().toString();
				bt_buy.setEnabled(false);
				order();
			}
			break;
		default:
			break;
		}
	}

	/** 下单: 服务价格由服务器定 */
	private void order() {
		// A new list on each order, so parameters from an earlier tap are never carried over.
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		params.add(new BasicNameValuePair("token", share_user.getToken()));
		params.add(new BasicNameValuePair("service", service));
		new Thread() {
			public void run() {
				String s = MyHttpRequest.getHttpPost("https://api.example/api/justice/self_order", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			bt_buy.setEnabled(true);
			if (s.equals("-1")) {
				Toast.makeText(JusticeSelf.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject o = new JSONObject(s);
				String info = o.getString("info");
				if (o.getInt("status") == 0) {
					JSONObject data = o.getJSONObject("data");
					// 下单后转到支付
					Intent pay = new Intent(JusticeSelf.this, WriteAgreementPay.class);
					// The reply's data_id is passed on under the order_id key and its money as a
					// string, unchanged.
					pay.putExtra("order_id", data.getString("data_id"));
					pay.putExtra("money", data.getString("money"));
					pay.putExtra("title", "自选套餐: " + service);
					startActivity(pay);
					// Finishing after startActivity means that going back from the payment screen
					// skips this one.
					finish();
				} else {
					Toast.makeText(JusticeSelf.this, info, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
