/*
 * Lets a logged-in user request a paid quick phone consultation for a chosen category. On creation
 * it fills the phone field from LoginShare and starts getPrice, whose thread passes the price
 * reply to handlerPrice to label the pay button. Picking a category goes through QucikTalk_law and
 * comes back in onActivityResult, which sets the shown name and lawId. Pressing pay disables the
 * button and posts token, lawId and type on a worker thread; handler then reports the outcome,
 * re-enables the button and closes the screen on success.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.fragment.first.quicktalk.QucikTalk_law;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速通话界面
 */
public class QucikTalk_talk extends Activity implements View.OnClickListener {

	@ViewInject(R.id.quicktalk_talk_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.quicktalk_talk_edt_phonenum)
	private EditText edt_phonenum;
	@ViewInject(R.id.quicktalk_talk_ll_modify_law)
	private LinearLayout ll_modify_law;
	@ViewInject(R.id.quicktalk_talk_tv_law)
	private TextView tv_law;
	@ViewInject(R.id.quicktalk_talk_bt_pay)
	private Button bt_pay;
	private LoginShare share;
	private List<BasicNameValuePair> params;
	/**
	 * Request code that ties the category picker's result back to onActivityResult.
	 */
	private static final int MODIFY_LAW_RESPONSE = 1;
	/**
	 * Set only from the picker's result and null until a category has been picked.
	 */
	private String lawId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MODIFY_LAW_RESPONSE) {// 更改分类的返回
			if (resultCode == RESULT_OK) {
				// The extra holds a name and an id joined by a comma, so "Civil,3" shows Civil and
				// sets lawId to "3"; it must contain a comma for laws[1] to exist.
				String[] laws=data.getStringExtra("MODIFY_lAW_RETURN").split(",");
				tv_law.setText(laws[0]);
				lawId=laws[1];
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quciktalk_talk);
		ViewUtils.inject(this);
		share = new LoginShare(this);
		edt_phonenum.setInputType(InputType.TYPE_CLASS_PHONE);
		edt_phonenum.setText(share.getPhone());
		getPrice();
	}

	/** 得到一次付费多少钱 */
	private void getPrice() {

		new Thread() {
			public void run() {
				String url = "https://api.consult.example/api/uc/getquick_phone_price";
				String result = HttpUtils.getStringFromServerByGet(url);
				// 通知主线程
				Message m = new Message();
				m.obj = result;
				handlerPrice.sendMessage(m);
			}
		}.start();
	}

	/**
	 * xUtils binds the three listed views to this method during ViewUtils.inject, so onCreate sets
	 * no listeners.
	 */
	@Override
	@OnClick({ R.id.quicktalk_talk_imgv_return,
			R.id.quicktalk_talk_ll_modify_law, R.id.quicktalk_talk_bt_pay })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quicktalk_talk_imgv_return:
			this.finish();
			break;
		case R.id.quicktalk_talk_ll_modify_law:
			Intent i = new Intent(this, QucikTalk_law.class);
			startActivityForResult(i, MODIFY_LAW_RESPONSE);
			break;
		case R.id.quicktalk_talk_bt_pay:
			// Disabled first so repeated taps cannot send a second request; the empty-category
			// branch and every outcome in handler turn it back on.
			bt_pay.setEnabled(false);
			// An empty category label means none was picked, and the request is not sent.
			if (!tv_law.getText().toString().trim().equals("")) {
				// Rebuilt on each press and read by the worker thread below through this field.
				params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("token", share.getToken()));
				params.add(new BasicNameValuePair("industry", lawId));
				params.add(new BasicNameValuePair("type", "2"));

				new Thread() {
					public void run() {
						MyHttpRequest mhr = new MyHttpRequest();
						String s = mhr.getHttpPost("https://api.consult.example/api/telphone/add",
								params);

						// 通知主线程
						Message m = new Message();
						m.obj = s;

						handler.sendMessage(m);
					};
				}.start();
			} else {
				bt_pay.setEnabled(true);
				Toast.makeText(this, R.string.qucikTalk_talk_tv_law, Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			// This endpoint's failure is checked as "-1", while the price reply is checked for
			// empty text.
			if (s.equals("-1")) {
				bt_pay.setEnabled(true);
				Toast.makeText(QucikTalk_talk.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						bt_pay.setEnabled(true);
						Toast.makeText(QucikTalk_talk.this, info, Toast.LENGTH_SHORT).show();
						QucikTalk_talk.this.finish();
						break;

					default:
						bt_pay.setEnabled(true);
						// A token-expired reply shows no toast; other failures show the server's
						// info.
						if (!info.equals("令牌过期")) {
							Toast.makeText(QucikTalk_talk.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bt_pay.setEnabled(true);
					Toast.makeText(QucikTalk_talk.this, R.string.network_error, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	};

	/**
	 * Handles the price reply; on any failure the pay button keeps its layout text.
	 */
	private Handler handlerPrice = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(QucikTalk_talk.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						String data=o.getJSONObject("data").getString("quick_phone");
						// With quick_phone "30" the button reads 一次付费30元，本次便可无限畅聊.
						bt_pay.setText("一次付费"+data+"元，本次便可无限畅聊");
						break;

					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(QucikTalk_talk.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
}
