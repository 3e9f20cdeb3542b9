package com.yh.zhonglvzhongchou.ui.user.justice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 自选套餐: 选一项法律服务下单, 再支付 (justice_self_pay, 电子支付经快捷支付 RechargeQuick, 订单号即交易号)
 */
public class JusticeSelf extends Activity implements View.OnClickListener {

	@ViewInject(R.id.justice_self_rg)
	private RadioGroup rg_service;
	@ViewInject(R.id.justice_self_bt_buy)
	private Button bt_buy;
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
	private String service;
	private String order_id;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.justice_self);
		ViewUtils.inject(this);
		share_user = new LoginShare(this);
	}

	@OnClick({ R.id.justice_self_imgv_return, R.id.justice_self_bt_buy, R.id.justice_self_pay_imgv_return,
			R.id.justice_self_pay_ll_epay, R.id.justice_self_pay_ll_wechat, R.id.justice_self_pay_bt_recharge })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.justice_self_imgv_return:
		case R.id.justice_self_pay_imgv_return:
			finish();
			break;
		case R.id.justice_self_bt_buy:
			RadioButton checked = (RadioButton) findViewById(rg_service.getCheckedRadioButtonId());
			if (checked == null) {
				Toast.makeText(this, "请选择一项服务", Toast.LENGTH_SHORT).show();
			} else {
				service = checked.getText().toString();
				bt_buy.setEnabled(false);
				order();
			}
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

	/** 下单: 服务价格由服务器定 */
	private void order() {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		params.add(new BasicNameValuePair("token", share_user.getToken()));
		params.add(new BasicNameValuePair("service", service));
		new Thread() {
			public void run() {
				String s = MyHttpRequest.getHttpPost("http://api.example/api/justice/self_order", params);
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
					order_id = data.getString("data_id");
					money = data.getString("money");
					// 下单后转到支付
					setContentView(R.layout.justice_self_pay);
					ViewUtils.inject(JusticeSelf.this);
					tv_title.setText("自选套餐: " + service);
					tv_money.setText(money + "元");
				} else {
					Toast.makeText(JusticeSelf.this, info, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
