/*
 * Sends the text typed by the signed-in user to a feedback service and closes the screen once the
 * service reports success. A tap on submit with non-blank text disables the button and posts the
 * trimmed text with the stored token from a background thread. The raw reply goes to a UI-thread
 * handler. Every reply path re-enables the button. Status 0 also clears the text and finishes,
 * while other statuses and network errors show a toast and keep the screen open.
 */
package com.yh.zhonglvzhongchou.ui.fragment.self;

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
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBack extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.feedback_edt_content)
	private EditText edt_content;
	
	@ViewInject(R.id.feedback_imgv_return)
	private ImageView imgv_return;
	
	@ViewInject(R.id.feedback_bt_submit)
	private Button bt_submit;
	private LoginShare share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		
		ViewUtils.inject(this);
		
		share = new LoginShare(FeedBack.this);
	}
	
	/**
	 * Bound through the annotation when ViewUtils.inject runs, not through setOnClickListener;
	 * both views share this one method.
	 */
	@OnClick({R.id.feedback_imgv_return,R.id.feedback_bt_submit})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_imgv_return:
			finish();
			break;
		case R.id.feedback_bt_submit:
			// 发送给服务器，获取返回的内容
			String content = edt_content.getText().toString().trim();
			// Blank or whitespace-only text sends nothing and shows no message.
			if(!content.equals("")){
				
				// Stays disabled until the reply is handled, so repeated taps cannot send
				// duplicates.
				bt_submit.setEnabled(false);
				
				params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("token", share.getToken()));
				params.add(new BasicNameValuePair("content", edt_content.getText().toString().trim()));
				
				new Thread(){
					@Override
					public void run() {
						MyHttpRequest httpRequest = new MyHttpRequest();
						String response = httpRequest.getHttpPost("https://service.example/api/feedback/add", params);
						Message m = new Message();
						m.obj = response;
						handler.sendMessage(m);
					}
				}.start();
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Filled on the UI thread just before the worker thread starts, and read only by that thread.
	 */
	private List<BasicNameValuePair> params;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			String response = msg.obj.toString().trim();
			// A "-1" reply marks a failed request.
			if (response.equals("-1")) {
				bt_submit.setEnabled(true);
				Toast.makeText(FeedBack.this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
			} else {
				try {
					JSONObject root = new JSONObject(response);
					String info = root.getString("info");
					int status = root.getInt("status");
					switch (status) {
					case 0:
						bt_submit.setEnabled(true);
						Toast.makeText(FeedBack.this, info, Toast.LENGTH_SHORT)
							.show();
						edt_content.setText("");
						finish();
						break;

					default:
						bt_submit.setEnabled(true);
						Toast.makeText(FeedBack.this, info, Toast.LENGTH_SHORT)
						.show();
						break;
					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON only re-enables the button; no message
					// is shown.
					bt_submit.setEnabled(true);
					e.printStackTrace();
				}
			}
		}
	};

}
