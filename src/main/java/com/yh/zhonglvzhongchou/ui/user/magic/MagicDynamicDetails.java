/*
 * Shows one company news record. onCreate reads gid from the Intent, and getDetails posts it with
 * Library "NEWS" on a worker thread. handler, on the main thread, maps the returned Data object
 * with Gson into MagicDynamicDetailsEntity and fills the title, source, date and HTML body.
 */
package com.yh.zhonglvzhongchou.ui.user.magic;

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

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.MagicDynamicDetailsEntity;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司动态详情页
 */
public class MagicDynamicDetails extends Activity {
	@ViewInject(R.id.magic_dynamic_details_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.magic_dynamic_details_tv_address)
	private TextView tv_address;
	@ViewInject(R.id.magic_dynamic_details_tv_time)
	private TextView tv_time;
	@ViewInject(R.id.magic_dynamic_details_webview)
	private WebView web_content;
	@ViewInject(R.id.magic_dynamic_details_imgv_return)
	private ImageView imgv_return;

	private List<BasicNameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magic_dynamic_details);
		// Must come before the listener below, which needs imgv_return injected.
		ViewUtils.inject(this);

		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent i = getIntent();
		String gid = i.getStringExtra("gid");
		getDetails(gid);
	}

	// 加载详情内容
	private void getDetails(String gid) {
		params = new ArrayList<BasicNameValuePair>();
		// The library is fixed to NEWS, so only news records are requested.
		params.add(new BasicNameValuePair("Library", "NEWS"));
		params.add(new BasicNameValuePair("Gid", gid));

		new Thread() {
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				// Network I/O stays off the main thread; the body, or "-1" on failure, goes to
				// handler.
				String s=httpRequest.getHttpPost("http://203.0.113.50:5930/Db/GetSingleRecord", params);

				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Created in a field initializer on the main thread, so its updates to the views run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// A "-1" body counts as a network failure.
			if (s.equals("-1")) {
				Toast.makeText(MagicDynamicDetails.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("Message");
					String code = o.getString("Code");
					switch (code) {
					case "OK":
						JSONObject o1 = o.getJSONObject("Data");
						// Gson fills the entity from Data's keys; keys with no matching field are
						// ignored.
						MagicDynamicDetailsEntity entity = new Gson()
								.fromJson(o1.toString(),
										MagicDynamicDetailsEntity.class);
						tv_title.setText(entity.getTitle());
						tv_address.setText(entity.getSource());
						tv_time.setText(entity.getSubmitDate());
						web_content.getSettings().setDefaultTextEncodingName(
								"UTF-8");
						web_content.loadDataWithBaseURL(null, entity.getFullText(),
								"text/html", "UTF-8", null);
						break;
					// Any code other than "OK" is ignored with no message.
					default:
						break;
					}
				} catch (JSONException e) {
					// A malformed body or a missing Message, Code or Data key ends here and shows
					// the network error toast.
					e.printStackTrace();
					Toast.makeText(MagicDynamicDetails.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
