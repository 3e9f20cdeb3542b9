// Stand-in for the Easemob customer-service demo's entry screen (com.easemob.helpdeskdemo.ui), the vendor's chat
// with the service desk, which is not rebuilt here: a plain screen that opens on the extras it is given
// ("message_to": which desk) and says there is no service desk to reach.
package com.easemob.helpdeskdemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LoginCustomerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("在线客服 " + getIntent().getIntExtra("message_to", 0) + ": 本机没有客服服务");
		setContentView(text);
	}
}
