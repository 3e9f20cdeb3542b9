// Stand-in for the quick-pay SDK's pay control (com.dallanex.quickpay): billing, so it always answers unpaid. Its
// answer carries the extras the app reads: umpResultCode, umpResultMessage and orderId (the trade number).
package com.dallanex.quickpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QuickPayActivity extends Activity {
	static final String UNPAID_CODE = "1";
	static final String UNPAID_MESSAGE = "未支付: 本机没有快捷支付服务";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		answer.putExtra("umpResultCode", UNPAID_CODE);
		answer.putExtra("umpResultMessage", UNPAID_MESSAGE);
		answer.putExtra("orderId", getIntent().getStringExtra("orderId"));
		setResult(RESULT_CANCELED, answer);
		finish();
	}
}
