package com.yh.zhonglvzhongchou.ui.user.magic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.RechargeQuick;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法宝: 购买一条资料 (extras gid, library, title). 先下单, 再经快捷支付 (RechargeQuick) 支付, 订单号即交易号
 */
public class MagicPay extends Activity implements View.OnClickListener {

	@ViewInject(R.id.justice_self_pay_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.justice_self_pay_tv_money)
	private TextView tv_money;
	@ViewInject(R.id.justice_self_pay_cb_epay)
	private CheckBox cb_epay;
	@ViewInject(R.id.justice_self_pay_cb_wechat)
	private CheckBox cb_wechat;

	private LoginShare share_user;
	private List<BasicNameValuePair> params;
	private String order_id;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.justice_self_pay);
		ViewUtils.inject(this);
		share_user = new LoginShare(this);
		Intent i = getIntent();
		tv_title.setText(i.getStringExtra("title"));
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		params.add(new BasicNameValuePair("token", share_user.getToken()));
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

	@OnClick({ R.id.justice_self_pay_imgv_return, R.id.justice_self_pay_ll_epay, R.id.justice_self_pay_ll_wechat,
			R.id.justice_self_pay_bt_recharge })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.justice_self_pay_imgv_return:
			finish();
			break;
		case R.id.justice_self_pay_ll_epay:
			cb_epay.setChecked(true);
			cb_wechat.setChecked(false);
			break;
		case R.id.justice_self_pay_ll_wechat:
			cb_epay.setChecked(false);
			cb_wechat.setChecked(true);
			break;
		case R.id.justice_self_pay_bt_recharge:
			if (order_id == null) {
				break; // 订单未生成
			}
			if (cb_epay.isChecked()) {
				Intent i = new Intent(this, RechargeQuick.class);
				i.putExtra("trade_no", order_id);
				i.putExtra("money", money);
				startActivity(i);
			} else {
				IWXAPI api = WXAPIFactory.createWXAPI(this, null);
				if (!api.isWXAppInstalled()) {
					Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "微信支付暂不可用, 请选择电子支付", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
