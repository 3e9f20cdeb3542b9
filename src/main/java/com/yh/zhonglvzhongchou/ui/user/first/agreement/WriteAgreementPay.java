/*
 * Payment screen for an order that already exists. onCreate reads order_id and money from the
 * intent and shows the title and amount; the rows let the user pick electronic pay or WeChat.
 * Pressing pay does nothing without an order id. Electronic pay forwards the order id as trade_no,
 * plus money, to RechargeQuick, while the WeChat branch only reports whether the client is
 * installed. tv_money, order_id, money and title() are protected, so subclasses can reuse or
 * override them.
 */
package com.yh.zhonglvzhongchou.ui.user.first.agreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.RechargeQuick;

/**
 * 编写合同: 支付订单 (extras order_id, money, 可选 title). 电子支付经快捷支付 (RechargeQuick), 订单号即交易号.
 * 律师函 (LawyerLetterPay)、法宝资料 (MagicPay) 和自选套餐 (JusticeSelf 下单后) 都用这一支付页
 */
public class WriteAgreementPay extends Activity implements View.OnClickListener {

	@ViewInject(R.id.justice_self_pay_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.justice_self_pay_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.justice_self_pay_tv_money)
	protected TextView tv_money;
	@ViewInject(R.id.justice_self_pay_cb_epay)
	private CheckBox cb_epay;
	@ViewInject(R.id.justice_self_pay_cb_wechat)
	private CheckBox cb_wechat;

	protected String order_id;
	protected String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.justice_self_pay);
		ViewUtils.inject(this);
		order_id = getIntent().getStringExtra("order_id");
		money = getIntent().getStringExtra("money");
		tv_title.setText(title());
		// Without money, the amount view keeps its layout text; money "50" shows "50元".
		if (money != null) {
			tv_money.setText(money + "元");
		}
	}

	/** 支付的名目: extra title, 没有时为合同编写费用 */
	protected String title() {
		String title = getIntent().getStringExtra("title");
		return title != null ? title : "合同编写费用";
	}

	@OnClick({ R.id.justice_self_pay_imgv_return, R.id.justice_self_pay_ll_epay, R.id.justice_self_pay_ll_wechat,
			R.id.justice_self_pay_bt_recharge })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.justice_self_pay_imgv_return:
			finish();
			break;
		case R.id.justice_self_pay_ll_epay:
			// The two boxes act as a radio pair: each row checks its own box and clears the other.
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
			// Electronic pay wins whenever its box is checked; otherwise, even when neither box is
			// checked, the WeChat branch runs.
			if (cb_epay.isChecked()) {
				Intent i = new Intent(this, RechargeQuick.class);
				i.putExtra("trade_no", order_id);
				i.putExtra("money", money);
				startActivity(i);
			} else {
				// The API is created with a null app id and is used here only to detect the
				// installed client.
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
