/*
 * Shows one legal code. onCreate reads code_id and abstracts from the Intent, getDetails posts
 * code_id on a background thread, and handlerDetails parses the reply on the main thread. On
 * status 0 the upper text view shows abstracts, the second shows the server's title and the
 * WebView renders the contents HTML; other statuses and failures end in toasts.
 */
package com.yh.zhonglvzhongchou.ui.user.learnlaw.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 法律详情
 */

public class LWCodeDetails extends Activity {

	@ViewInject(R.id.lw_code_details_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.lw_code_details_webview)
	private WebView webview;
	@ViewInject(R.id.lw_code_details_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lw_code_details_tv_time)
	private TextView tv_time;

	/**
	 * Set in getDetails before the thread starts, and read by that thread when it builds the POST.
	 */
	private List<BasicNameValuePair> params;
	private String abstracts = "";

	private Handler handlerDetails = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// A reply of -1 is treated as a failed request, and only the network error toast is
			// shown.
			if (s.equals("-1"))
				Toast.makeText(LWCodeDetails.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// data is read as a string and parsed again, so it must be a JSON object
						// holding title and contents; otherwise the catch shows the network error
						// toast.
						String json = o.getString("data");
						JSONObject o1 = new JSONObject(json);
						String title = o1.getString("title");
						String content = o1.getString("contents");
						// The upper text comes from the Intent, not the reply, so it matches the
						// title the user tapped in LWCode.
						tv_title.setText(abstracts);
						tv_time.setText(title);
						// The charset is passed with the content as well; without it
						// non-ASCII content can be decoded wrongly.
						webview.getSettings().setDefaultTextEncodingName("UTF-8");
						// loadDataWithBaseURL takes the HTML as-is, so characters such as '#'
						// or '%' in the content are not treated as URL syntax.
						webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
						break;
					default:
						// Other statuses show info as a toast, unless info equals 令牌过期.
						if (!info.equals("令牌过期"))
							Toast.makeText(LWCodeDetails.this, info,
									Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LWCodeDetails.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lwcode_details);
		ViewUtils.inject(this);

		// 获取从LWCode传过来的数据
		Intent i = getIntent();
		String code_id = i.getStringExtra("code_id");
		abstracts = i.getStringExtra("abstracts");

		// The request starts after injection, and the reply reaches the views only through
		// handlerDetails on the main thread, so the views are ready when it arrives.
		getDetails(code_id);

		imgv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 根据code_id获取详情数据
	private void getDetails(final String id) {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("data_id", id));
		new Thread() {
			@Override
			public void run() {
				MyHttpRequest h = new MyHttpRequest();
				String s = h.getHttpPost(
						"https://service.example/api/study/code_view", params);
				Message m = new Message();
				m.obj = s;
				handlerDetails.sendMessage(m);
			}
		}.start();
	}

}
