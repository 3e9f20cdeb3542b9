/*
 * Shows one phone consultation passed in the intent and lets the user rate the response on a
 * three-level scale. onCreate fills in the responder's picture, name and the two times from the
 * entity, then wires three check boxes that act as one exclusive choice stored in star. Submit
 * posts the token, the entity's id and star from a background thread. handler shows the server's
 * reply on the main thread and closes the screen when the status is 0.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.news.call;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.NewsCallEntity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCallDetails extends Activity implements OnClickListener {

	@ViewInject(R.id.news_call_details_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.news_call_details_imgv_head)
	private ImageView imgv_head;
	@ViewInject(R.id.news_call_details_ll_pingjia)
	private LinearLayout ll_pingjia;
	@ViewInject(R.id.news_call_details_tv_name)
	private TextView tv_name;
	@ViewInject(R.id.news_call_details_tv_add_time)
	private TextView tv_add_time;
	@ViewInject(R.id.news_call_details_tv_response_time)
	private TextView tv_response_time;
	@ViewInject(R.id.news_call_details_tv_pingjia)
	private TextView tv_pingjia;
	@ViewInject(R.id.news_call_details_tv_unpingjia)
	private TextView tv_unpingjia;
	@ViewInject(R.id.news_call_details_bt_submit)
	private Button bt_submit;

	@ViewInject(R.id.news_call_details_cb_verygood)
	private CheckBox cb_verygood;
	@ViewInject(R.id.news_call_details_cb_good)
	private CheckBox cb_good;
	@ViewInject(R.id.news_call_details_cb_notgood)
	private CheckBox cb_notgood;
	/**
	 * 2, 1 or 0 for very good, good and not good. -1 means nothing is chosen, and submit then only
	 * shows a prompt.
	 */
	private int star = -1;

	private LoginShare share;
	private List<BasicNameValuePair> params;
	/**
	 * Replaced in onCreate by the entity from the intent. The launching intent must supply a
	 * NewsCallEntity under "entity", because onCreate reads its fields without a null check.
	 */
	private NewsCallEntity entity = new NewsCallEntity();
	/**
	 * Runs on the main thread because it is created there. A "-1" result is reported as a network
	 * error. Status 0 shows info and finishes, other statuses show info unless it is the
	 * token-expired message, and malformed JSON is only logged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.obj.toString().trim();
			if (result.equals("-1")) {
				Toast.makeText(NewsCallDetails.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					String info = object.getString("info");
					int status = object.getInt("status");
					switch (status) {
					case 0:
						Toast.makeText(NewsCallDetails.this, info,
								Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(NewsCallDetails.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_call_details);
		ViewUtils.inject(this);

		share = new LoginShare(this);
		entity = (NewsCallEntity) getIntent().getSerializableExtra("entity");

		// Loads the responder's picture only when a URL is present; an empty one leaves the
		// layout's default image.
		if (!entity.getReponse_head_pic().equals("")) {
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils
					.display(imgv_head, entity.getReponse_head_pic());
		}
		tv_name.setText(entity.getReponse_name());
		tv_add_time.setText(entity.getAdd_time_str());
		tv_response_time.setText(entity.getReponse_time());

		// Each listener, when its box becomes ticked, unticks the other two and then sets its own
		// value. When its box is unticked, it resets star to -1 only if star still holds that
		// box's value. E.g. ticking "good" while "very good" is ticked: the very good listener
		// sees 2 and resets it to -1, then good sets 1.
		cb_verygood
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (cb_verygood.isChecked()) {
							cb_good.setChecked(false);
							cb_notgood.setChecked(false);
							star = 2;
						} else if (star == 2) {
							star = -1;
						}
					}
				});
		cb_good.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (cb_good.isChecked()) {
					cb_verygood.setChecked(false);
					cb_notgood.setChecked(false);
					star = 1;
				} else if (star == 1) {
					star = -1;
				}
			}
		});
		cb_notgood
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (cb_notgood.isChecked()) {
							cb_verygood.setChecked(false);
							cb_good.setChecked(false);
							star = 0;
						} else if (star == 0) {
							star = -1;
						}
					}
				});
	}

	@OnClick({ R.id.news_call_details_imgv_return,
			R.id.news_call_details_bt_submit })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_call_details_imgv_return:
			finish();
			break;
		case R.id.news_call_details_bt_submit:
			if (star == -1) {
				Toast.makeText(this, R.string.call_ecaluation_toast_cb, Toast.LENGTH_SHORT).show();
				break;
			}
			// Rebuilt on each submit and read by the worker thread when it runs. Each star value
			// maps directly to the same digit string.
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("token", share.getToken()));
			params.add(new BasicNameValuePair("id", entity.getId()));
			if (star == 2) {
				params.add(new BasicNameValuePair("star", "2"));
			} else if (star == 1) {
				params.add(new BasicNameValuePair("star", "1"));
			} else if (star == 0) {
				params.add(new BasicNameValuePair("star", "0"));
			}
			// The network call runs off the main thread, and the raw result reaches handler as
			// msg.obj.
			new Thread() {
				public void run() {
					MyHttpRequest request = new MyHttpRequest();
					String result = request
							.getHttpPost(
									"https://service.example/api/telphone/evaluate",
									params);
					Message msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
				};
			}.start();
			break;
		}
	}
}
