/*
 * Shows one case record as HTML and locks it behind payment when the case is paid. Each time the
 * screen resumes, it asks the server whether the user has bought the case, identified by the gid
 * and library passed in the Intent. Only a status 0 reply stores buyStatus and triggers
 * getDetails, so details never load when that check fails. handler_details then renders the title
 * and FullText and sets is_sc and the pay bar. The ScrollView's touch listener reads is_sc to
 * block scrolling, and the pay bar opens MagicPay with the same gid, library and title.
 */
package com.yh.zhonglvzhongchou.ui.user.magic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
 * 典型案例详情页
 */
public class MagicCaseDetails extends Activity implements View.OnClickListener {
	@ViewInject(R.id.magic_case_details_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.magic_case_details_tv_address)
	private TextView tv_address;
	@ViewInject(R.id.magic_case_details_tv_time)
	private TextView tv_time;
	@ViewInject(R.id.magic_case_details_webview)
	private WebView web_content;
	@ViewInject(R.id.magic_case_details_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.magic_case_details_ll_go_pay)
	private LinearLayout ll_go_pay;

	@ViewInject(R.id.magic_case_details_scrollview)
	private ScrollView scrollview;

	private String library = "", gid = "", title = "";

	private List<BasicNameValuePair> params_details, params_isbuy;

	private LoginShare share_user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magic_case_details);
		ViewUtils.inject(this);
		share_user = new LoginShare(this);
		Intent i = getIntent();
		library = i.getStringExtra("library");
		gid = i.getStringExtra("gid");
		title = i.getStringExtra("title");

		// Returning true consumes every touch, so the ScrollView cannot scroll; because is_sc
		// starts true, the content stays locked until handler_details clears it.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return is_sc;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Running the check in onResume rather than onCreate re-reads the buy status each time the
		// screen returns, for example after MagicPay, so a finished purchase unlocks the content.
		getIsBuy();
	}

	// 判断案例是否已购买
	private void getIsBuy() {
		// Rebuilt on each call; the worker thread below reads this field.
		params_isbuy = new ArrayList<BasicNameValuePair>();
		params_isbuy.add(new BasicNameValuePair("uid", share_user.getId()));
		params_isbuy.add(new BasicNameValuePair("token", share_user.getToken()));
		params_isbuy.add(new BasicNameValuePair("gid", gid));
		params_isbuy.add(new BasicNameValuePair("library", library));
		new Thread() {
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String s=httpRequest.getHttpPost("http://api.example/api/magic/is_buy",
						params_isbuy);

				Message m = new Message();
				m.obj = s;
				handler_isbuy.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Created in a field initializer on the main thread, so it runs there and may update views.
	 */
	private Handler handler_isbuy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// A body of "-1" is taken as a network failure.
			if (s.equals("-1")) {
				Toast.makeText(MagicCaseDetails.this, R.string.network_error, 0)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONObject o1 = o.getJSONObject("data");
						buyStatus = o1.getString("status"); // 0未购买 1已购买
						// Details are fetched only after buyStatus is set, because handler_details
						// reads it to decide the lock.
						getDetails();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private String buyStatus = ""; // 0未购买 1已购买

	// 加载详情内容
	private void getDetails() {
		// These keys are capitalised, unlike those in the is_buy request.
		params_details = new ArrayList<BasicNameValuePair>();
		params_details.add(new BasicNameValuePair("Library", library));
		params_details.add(new BasicNameValuePair("Gid", gid));

		new Thread() {
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String s=httpRequest.getHttpPost("http://203.0.113.50:5930/Db/GetSingleRecord", params_details);

				Message m = new Message();
				m.obj = s;
				handler_details.sendMessage(m);
			};
		}.start();
	}

	private Handler handler_details = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(MagicCaseDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("Message");
					String code = o.getString("Code");
					switch (code) {
					case "OK":
						JSONObject o1 = o.getJSONObject("Data");
						// This local title hides the field, so the title sent to MagicPay is still
						// the one from the Intent.
						String title = o1.getString("Title");
						String FullText = o1.getString("FullText");
						tv_title.setText(title);

						String is_free;
						// Free or paid is decided only by library: "PAL" is free and any other
						// library is paid, so library "PAL" with buyStatus "0" is still unlocked.
						if (library.equals("PAL")) {
							is_free = "0";
						} else {
							is_free = "1";
						}

						web_content.getSettings().setDefaultTextEncodingName(
								"UTF-8");
						// FullText is rendered from the string itself as UTF-8 HTML, not loaded
						// from a URL.
						web_content.loadDataWithBaseURL(null, FullText,
								"text/html", "UTF-8", null);

						if (is_free.equals("0")) { // 0免费，1收费
							is_sc = false;
							ll_go_pay.setVisibility(View.GONE);
						} else if (is_free.equals("1")) {
							// For a paid case, buyStatus "0" keeps scrolling blocked and shows the
							// pay bar, while "1" unlocks and hides it; any other value leaves both
							// as they were.
							if (buyStatus.equals("0")) { // 0未购买 1已购买
								is_sc = true;
								ll_go_pay.setVisibility(View.VISIBLE);
							} else if (buyStatus.equals("1")) {
								is_sc = false;
								ll_go_pay.setVisibility(View.GONE);
							}
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MagicCaseDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private boolean is_sc = true; // possess-scroll 是否消费滑动

	@Override
	@OnClick({ R.id.magic_case_details_imgv_return,
			R.id.magic_case_details_ll_go_pay })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.magic_case_details_imgv_return: // 返回
			finish();
			break;
		case R.id.magic_case_details_ll_go_pay: // 购买
			Intent i_buy_ll = new Intent(MagicCaseDetails.this, MagicPay.class);
			i_buy_ll.putExtra("gid", gid);
			i_buy_ll.putExtra("library", library);
			i_buy_ll.putExtra("title", title);
			startActivity(i_buy_ll);
			break;
		}
	}
}
