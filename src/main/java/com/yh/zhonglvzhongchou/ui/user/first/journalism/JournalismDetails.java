/*
 * Shows one news item in full. onCreate reads a serialized JournalismEntity from the "entity"
 * extra, shows its time, and posts its id to the new_view endpoint on a background thread. The raw
 * reply comes back as Message.obj to handlerDetails on the main thread, which parses it, stores
 * the Gson-built JournalismDetailsEntity in the entity field, and fills the title and the web
 * view. The share button depends on that field, so it does nothing until a successful reply has
 * been parsed.
 */
package com.yh.zhonglvzhongchou.ui.user.first.journalism;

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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.JournalismDetailsEntity;
import com.yh.zhonglvzhongchou.entity.JournalismEntity;
import com.yh.zhonglvzhongchou.ui.user.self.Share;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人新闻消息详情
 */
public class JournalismDetails extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.journalism_details_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.journalism_details_imgv_share)
	private ImageView imgv_share;
	@ViewInject(R.id.journalism_details_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.journalism_details_tv_time)
	private TextView tv_time;
	@ViewInject(R.id.journalism_details_webview)
	private WebView webview;
	
	private JournalismDetailsEntity entity;
	private List<BasicNameValuePair> params;
	
	//获取新闻详情
	private Handler handlerDetails = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			// A reply of "-1" is treated as a network failure.
			if (s.equals("-1")) {
				Toast.makeText(JournalismDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Only status 0 fills the screen; any other status shows info as a toast
					// unless info equals "令牌过期", which is skipped silently here.
					switch (status) {
					case 0:
						//json数据解析（新闻详情）
						String json = o.getString("data");
						JSONObject o1 = new JSONObject(json);
						entity = new Gson().fromJson(o1.toString(), JournalismDetailsEntity.class);

						tv_title.setText(entity.getTitle());
						webview.getSettings().setDefaultTextEncodingName("UTF-8");
						// Content is rendered as HTML; with a null base URL, relative links inside
						// it have nothing to resolve against.
						webview.loadDataWithBaseURL(null, entity.getContent(), "text/html", "UTF-8", null);
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(JournalismDetails.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journalism_details);
		ViewUtils.inject(this);
		// This local shadows the field, which stays null until the details reply arrives.
		JournalismEntity entity = (JournalismEntity) getIntent().getSerializableExtra("entity");
		tv_time.setText("51律师     "+entity.getCtime());
		getDetails(entity.getId());
	}

	/**
	 * 获取新闻详情
	 * @param id
	 *             新闻id
	 */
	private void getDetails(final String id) {
		// params is rebuilt here and read by the worker thread started below.
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		new Thread() {
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String strResult = request.getHttpPost("https://api.example/api/index/new_view", params);
				Message m = new Message();
				m.obj = strResult;
				handlerDetails.sendMessage(m);
			};
		}.start();
	}

	@OnClick({R.id.journalism_details_imgv_return,R.id.journalism_details_imgv_share})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.journalism_details_imgv_return:
			finish();
			break;
		//分享
		case R.id.journalism_details_imgv_share:
			// Before the details load, the share tap is ignored.
			if (entity == null) {
				break;
			}
			// An empty URL opens the generic Share screen with no extras; otherwise
			// JournalismShare gets the entity and uses its URL and title.
			if (entity.getUrl().equals("")) {
				Intent i_share = new Intent(this, Share.class);
				startActivity(i_share);
			}else{
				Intent i_share = new Intent(this, JournalismShare.class);
				i_share.putExtra("entity", entity);
				startActivity(i_share);
			}
			break;
		default:
			break;
		}
	}
}
