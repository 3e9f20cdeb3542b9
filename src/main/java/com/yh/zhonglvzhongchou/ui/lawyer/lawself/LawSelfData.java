/*
 * Loads and edits a lawyer's profile texts: introduction, cases and awards. onCreate calls
 * getDetails, which posts token and uid on a worker thread and passes the reply to handler_get,
 * which fills the three EditTexts. The submit button rebuilds params_submit from the trimmed field
 * texts and posts them on another thread. handler_submit then toasts the server's info and closes
 * the screen on status 0. Both handlers treat a reply of "-1" as a network error.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself;

import android.app.Activity;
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
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LawSelfData extends Activity implements View.OnClickListener {
	@ViewInject(R.id.lawyer_self_data_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.lawyer_self_data_bt_submit)
	private Button bt_submit;
	@ViewInject(R.id.lawyer_self_data_edt_introduce)
	private EditText edt_introduce;
	@ViewInject(R.id.lawyer_self_data_edt_case)
	private EditText edt_case;
	@ViewInject(R.id.lawyer_self_data_edt_honor)
	private EditText edt_honor;
	/**
	 * Shared by both requests. getDetails and the submit branch each replace it before starting
	 * their own thread.
	 */
	private List<BasicNameValuePair> params_submit;
	private LawLoginShare share_lawyer;
	private List<BasicNameValuePair> params_get;

	/**
	 * On status 0 it toasts and finishes. Any other status toasts info and keeps the screen open
	 * with the typed text. A parse failure is only printed, so the user sees nothing.
	 */
	private Handler handler_submit = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LawSelfData.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						Toast.makeText(LawSelfData.this, info,
								Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						Toast.makeText(LawSelfData.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * The three fields are filled only on status 0. If a key is missing, JSONException shows the
	 * network error and leaves the fields unchanged.
	 */
	private Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LawSelfData.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// The server keys differ from the view names: individual_case goes to
						// edt_case and awards goes to edt_honor.
						JSONObject o1 = o.getJSONObject("data");
						String individual_case = o1.getString("individual_case");
						String awards = o1.getString("awards");
						String personal_introduction = o1.getString("personal_introduction");
						edt_introduce.setText(personal_introduction);
						edt_case.setText(individual_case);
						edt_honor.setText(awards);
						break;
					default:
						Toast.makeText(LawSelfData.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LawSelfData.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_self_data);
		ViewUtils.inject(this);
		share_lawyer = new LawLoginShare(LawSelfData.this);
		// Fetched only once per creation. Text typed before the reply arrives is overwritten by
		// the server values.
		getDetails();

	}

	private void getDetails() {
		// The read request sends only token and uid, reusing the same field that a submit later
		// replaces.
		params_submit = new ArrayList<BasicNameValuePair>();
		params_submit.add(new BasicNameValuePair("token", share_lawyer
				.getToken()));
		params_submit.add(new BasicNameValuePair("uid", share_lawyer
				.getId()));
		new Thread() {
			@Override
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String s = httpRequest
						.getHttpPost(
								"https://lawyer.example/api/user/get_information",
								params_submit);
				Message m = new Message();
				m.obj = s;
				handler_get.sendMessage(m);
			}
		}.start();
	}
	
	@OnClick({ R.id.lawyer_self_data_imgv_return,
			R.id.lawyer_self_data_bt_submit })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lawyer_self_data_imgv_return:
			finish();
			break;
		case R.id.lawyer_self_data_bt_submit:
			// A fresh list keeps entries from earlier submits from piling up. Trimming means input
			// made only of spaces is sent as an empty string.
			params_submit = new ArrayList<BasicNameValuePair>();
			params_submit.add(new BasicNameValuePair("token", share_lawyer
					.getToken()));
			params_submit.add(new BasicNameValuePair("uid", share_lawyer
					.getId()));
			params_submit.add(new BasicNameValuePair("personal_introduction",
					edt_introduce.getText().toString().trim()));
			params_submit.add(new BasicNameValuePair("awards", edt_honor
					.getText().toString().trim()));
			params_submit.add(new BasicNameValuePair("individual_case",
					edt_case.getText().toString().trim()));
			new Thread() {
				@Override
				public void run() {
					MyHttpRequest httpRequest = new MyHttpRequest();
					String s = httpRequest
							.getHttpPost(
									"https://lawyer.example/api/user/post_information",
									params_submit);
					// The result is handed to handler_submit so the toast and finish run on the
					// main thread.
					Message m = new Message();
					m.obj = s;
					handler_submit.sendMessage(m);
				}
			}.start();

			break;
		}
	}
}
