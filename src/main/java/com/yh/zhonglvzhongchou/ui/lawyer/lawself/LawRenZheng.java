/*
 * Shows the logged-in lawyer's certification state as reported by the server, and opens PreInfo1
 * either for a first submission or for a modification. Each onResume calls getDetails, which posts
 * the token and id from LawLoginShare on a worker thread and hands the raw reply string to
 * handler. handler parses the JSON envelope, fills the status area and detail fields from a
 * LawRzDetailsEntity, and keeps that entity so the modify button can pass it on. Views and clicks
 * are bound through xUtils annotations, so ViewUtils.inject must run in onCreate before any view
 * is used.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawRzDetailsEntity;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz.PreInfo1;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LawRenZheng extends Activity implements View.OnClickListener {
	@ViewInject(R.id.law_rz_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.law_rz_tv_kefu)
	private TextView tv_rz_kefu;
	@ViewInject(R.id.law_rz_tv_status)
	private TextView tv_rz_status;
	@ViewInject(R.id.law_rz_tv_time)
	private TextView tv_rz_time;
	@ViewInject(R.id.law_rz_imgv_status)
	private ImageView imgv_rz_status;
	@ViewInject(R.id.law_rz_bt_go_modify)
	private Button bt_go_modify;

	@ViewInject(R.id.law_rz_imgv_idcard)
	private ImageView imgv_idcard;
	@ViewInject(R.id.law_rz_imgv_lawyer_card)
	private ImageView imgv_lawyer_card;
	@ViewInject(R.id.law_rz_tv_norz)
	private TextView tv_norz;

	@ViewInject(R.id.law_rz_bt_gorz)
	private Button bt_go_rz;// 按钮
	@ViewInject(R.id.law_rz_tv_goodat)
	private TextView tv_good_at; // 擅长领域
	@ViewInject(R.id.law_rz_tv_the_law)
	private TextView tv_the_law;// 所属律所
	@ViewInject(R.id.law_rz_tv_num)
	private TextView tv_num;// 执业证编号
	@ViewInject(R.id.law_rz_tv_workingtime)
	private TextView tv_workingtime;// 执业时间
	@ViewInject(R.id.law_rz_scroll)
	private ScrollView rz_sc;

	/**
	 * Holds the last parsed certification record. It stays null until a status-0 reply arrives,
	 * and the modify button forwards whatever it holds at that moment.
	 */
	private LawRzDetailsEntity entity = null;
	private List<BasicNameValuePair> params;
	private LawLoginShare share_lawyer;

	/**
	 * Created as a field while the activity is built on the main thread, so messages run there and
	 * may update views. A reply of "-1" is treated as a network failure. Otherwise, status 0 means
	 * a record exists, status 1 means there is none yet, and any other status shows the server's
	 * info text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LawRenZheng.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// With a record present, the first-certification hint is hidden and its
						// button is blanked and disabled, so only the modify path remains.
						tv_norz.setVisibility(View.GONE);
						bt_go_rz.setText("");
						bt_go_rz.setEnabled(false);
						Gson gson = new Gson();
						JSONObject o1 = o.getJSONObject("data");
						entity = gson.fromJson(o1.toString(),
								LawRzDetailsEntity.class);
						String sta = entity.getStatus();
						// Record status "0" and "2" both show rz_adopt_no and reveal the
						// customer-service text and modify button; they differ only in the label.
						// Status "1" hides both views. Any other value leaves these views as they
						// were.
						if (sta.equals("0")) {
							imgv_rz_status.setImageResource(R.drawable.rz_adopt_no);
							tv_rz_status
									.setText(R.string.selfrenzheng_tv_status_no);
							tv_rz_kefu.setVisibility(View.VISIBLE);
							bt_go_modify.setVisibility(View.VISIBLE);
						} else if (sta.equals("1")) {
							imgv_rz_status.setImageResource(R.drawable.rz_adopt_yes);
							tv_rz_status
									.setText(R.string.selfrenzheng_tv_status_success);
							tv_rz_kefu.setVisibility(View.GONE);
							bt_go_modify.setVisibility(View.GONE);
						} else if (sta.equals("2")) {
							imgv_rz_status.setImageResource(R.drawable.rz_adopt_no);
							tv_rz_status
									.setText(R.string.selfrenzheng_tv_status_ing);
							tv_rz_kefu.setVisibility(View.VISIBLE);
							bt_go_modify.setVisibility(View.VISIBLE);
						}

						tv_rz_time.setText("认证时间:   " + entity.getAdd_time());

						// An image is loaded only when its URL is non-empty; an empty string keeps
						// whatever the layout shows.
						if (!entity.getIdpic().equals("")) {
							BitmapUtils bitmapUtils = new BitmapUtils(
									LawRenZheng.this);
							bitmapUtils.display(imgv_idcard, entity.getIdpic());

						}
						if (!entity.getQualification_pic().equals("")) {
							BitmapUtils bitmapUtils = new BitmapUtils(
									LawRenZheng.this);
							bitmapUtils.display(imgv_lawyer_card,
									entity.getQualification_pic());
						}
						tv_good_at.setText(entity.getGood_at_id());
						tv_the_law.setText(entity.getThe_law());
						tv_num.setText(entity.getQualification_no());
						tv_workingtime.setText(entity.getWorking_time());
						break;
					// No record yet: set the failed-state image and label, and enable the button
					// that starts a first submission.
					case 1:
						imgv_rz_status.setImageResource(R.drawable.rz_adopt_no);
						tv_rz_status.setText(R.string.selfrenzheng_tv_status_en);
						bt_go_rz.setEnabled(true);
						bt_go_rz.setText(R.string.lawrenzheng_bt_gorz);
						break;
					default:
						// A reply whose info is exactly "令牌过期" shows no toast; every other status
						// besides 0 and 1 toasts info.
						if (!info.equals("令牌过期")) {
							Toast.makeText(LawRenZheng.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					// A body that fails to parse, or lacks info, status or data, lands here and is
					// reported like a network failure.
					e.printStackTrace();
					Toast.makeText(LawRenZheng.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the state when the user comes back from PreInfo1.
		getDetails();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_ren_zheng);
		ViewUtils.inject(this);

		share_lawyer = new LawLoginShare(LawRenZheng.this);

	}

	private void getDetails() {
		params = new ArrayList<BasicNameValuePair>();
		// The list is rebuilt on each call, and the worker thread reads this field, so it must be
		// filled before the thread starts.
		params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
		params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		new Thread() {
			@Override
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String s = httpRequest
						.getHttpPost(
								"https://lawyer.example/api/user/certification_status",
								params);
				// The reply travels through handler because views may only be touched on the main
				// thread.
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);

			}
		}.start();
	}

	@OnClick({ R.id.law_rz_imgv_return, R.id.law_rz_bt_gorz,
			R.id.law_rz_bt_go_modify })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.law_rz_imgv_return:
			finish();
			break;

		case R.id.law_rz_bt_gorz:
			Intent i = new Intent(LawRenZheng.this, PreInfo1.class);
			// 用于判断是不是修改还是第一次认证
			i.putExtra("stat", "1");
			startActivity(i);
			break;
		case R.id.law_rz_bt_go_modify:
			Intent i_go_modify = new Intent(LawRenZheng.this, PreInfo1.class);
			// "0" marks a modification. The current entity is attached so PreInfo1 can work from
			// it, which requires LawRzDetailsEntity to be Serializable or Parcelable.
			i_go_modify.putExtra("stat", "0");
			i_go_modify.putExtra("entity", entity);
			startActivity(i_go_modify);
			break;
		}
	}
}
