/*
 * Shows one legal case: the title passed in by LWCase, and the case body fetched from the server
 * as HTML. onCreate reads the "case_id" and "title" extras and starts getDetails, whose worker
 * thread posts the id as data_id and passes the raw reply to handlerDetails on the UI thread. The
 * handler parses the reply and loads the "contents" field of "data" into the WebView.
 */
package com.yh.zhonglvzhongchou.ui.user.learnlaw.ccase;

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

public class LWCaseDetails extends Activity{
	@ViewInject(R.id.lw_case_details_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lw_case_details_webview)
	private WebView webview;
	@ViewInject(R.id.lw_case_details_imgv_return)
	private ImageView imgv_return;
	private String title = "";
	private List<BasicNameValuePair> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lwcase_details);
		ViewUtils.inject(this);
		Intent i = getIntent();
		String code_id = i.getStringExtra("case_id");
		title = i.getStringExtra("title");
		// The fetch starts before the title is set; the title comes from the intent and never
		// waits on the network.
		getDetails(code_id);
		tv_title.setText(title);
		imgv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Stores the request parameters in the params field, which the worker thread reads when it
	 * posts.
	 */
	private void getDetails(final String code_id){
		params = new ArrayList<>();
		params.add(new BasicNameValuePair("data_id", code_id));
		new Thread(){
			public void run() {
				MyHttpRequest mhr = new MyHttpRequest();
				String s = mhr.getHttpPost("https://lawyer.example/api/study/case_view", params);
				Message m = new Message();
				m.obj = s;
				handlerDetails.sendMessage(m);
			};
		}.start();
	}
	/**
	 * Like LWCase's handlers, it treats "-1" as a network error and shows no toast for a non-zero
	 * status whose info is the token-expired text.
	 */
	private Handler handlerDetails = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if(s.equals("-1")){
				Toast.makeText(LWCaseDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				JSONObject o;
				try {
					o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch(status){
					case 0:
						// The "data" value is read as text and then parsed again as an object
						// before "contents" is taken from it.
						String json = o.getString("data");
						JSONObject temp = new JSONObject(json);
						// The HTML is loaded with a null base URL, so relative links and images in
						// it have no server address to resolve against.
						String content = temp.getString("contents");
						//设置WebView默认文本编码 
						webview.getSettings().setDefaultTextEncodingName("UTF-8"); 
						//加载html源码(也可以加载包含html源码内容的数据) 
						webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
						break;
					default:
						if(!info.equals("令牌过期")){
							Toast.makeText(LWCaseDetails.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LWCaseDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
            }
		}
	};
}
