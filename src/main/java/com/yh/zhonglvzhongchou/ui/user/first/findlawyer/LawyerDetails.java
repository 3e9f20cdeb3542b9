/*
 * Shows one lawyer's profile, fetched by the law_id from extra "id" together with the user's uid,
 * and lets the user follow or unfollow. Each request goes through post, which runs getHttpPost on
 * a new thread and delivers the raw string to a Handler with a what code. handler fills the
 * profile, and handler_follow applies follow results. The follow buttons are disabled while a
 * request is pending and re-enabled when its reply arrives. Actions that need an account call
 * isLogin first, which opens LoginActivity when no id is stored.
 */
package com.yh.zhonglvzhongchou.ui.user.first.findlawyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.first.agreement.WriteAgreement;
import com.yh.zhonglvzhongchou.ui.user.first.appeal.AppealActivity;
import com.yh.zhonglvzhongchou.ui.user.first.ask.FreeAsk;
import com.yh.zhonglvzhongchou.ui.user.first.letter.LawyerLetter;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.videotalk.BusinessActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师详情: 资料、擅长领域、简介、案例、荣誉和话题; 关注 / 取消关注; 向律师咨询、视频通话; 话题进入 LawyerMoreTopic
 */
public class LawyerDetails extends Activity implements View.OnClickListener {

	@ViewInject(R.id.lawyer_details_imgv_head)
	private ImageView imgv_head;
	@ViewInject(R.id.lawyer_details_tv_lawyername)
	private TextView tv_lawyername;
	@ViewInject(R.id.lawyer_details_tv_stats)
	private TextView tv_stats;
	@ViewInject(R.id.lawyer_details_tv_the_law)
	private TextView tv_the_law;
	@ViewInject(R.id.lawyer_details_tv_number)
	private TextView tv_number;
	@ViewInject(R.id.lawyer_details_tv_case)
	private TextView tv_case;
	@ViewInject(R.id.lawyer_details_tv_rate)
	private TextView tv_rate;
	@ViewInject(R.id.lawyer_details_tv_goodat1)
	private TextView tv_goodat1;
	@ViewInject(R.id.lawyer_details_tv_goodat2)
	private TextView tv_goodat2;
	@ViewInject(R.id.lawyer_details_tv_goodat3)
	private TextView tv_goodat3;
	@ViewInject(R.id.lawyer_details_tv_self_introduce)
	private TextView tv_self_introduce;
	@ViewInject(R.id.lawyer_details_tv_self_case)
	private TextView tv_self_case;
	@ViewInject(R.id.lawyer_details_tv_self_honor)
	private TextView tv_self_honor;
	@ViewInject(R.id.lawyer_details_topic_lv)
	private ListView topic_lv;
	@ViewInject(R.id.lawyer_details_bt_go_attention)
	private Button bt_go_attention;
	@ViewInject(R.id.lawyer_details_bt_cancle_attention)
	private Button bt_cancle_attention;

	private LoginShare share_user;
	/**
	 * Replaced in onCreate by the intent extra; used by the profile request, the follow requests
	 * and the topic screen.
	 */
	private String law_id = "";
	/** 律师的视频通话号, 来自律师详情 */
	private String video_id = "";
	/**
	 * Holds only the profile request built in onCreate; follow requests build their own list.
	 */
	private List<BasicNameValuePair> params;

	/**
	 * Handles the profile reply, posted with what 0 from onCreate.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A "-1" result from getHttpPost is treated as a network failure.
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LawyerDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject o = new JSONObject(s);
				String info = o.getString("info");
				// Any nonzero status shows info and leaves the page with its layout defaults.
				if (o.getInt("status") != 0) {
					Toast.makeText(LawyerDetails.this, info, Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = o.getJSONObject("data");
				// optString gives "" for a missing key, so absent fields show as empty text
				// instead of aborting the parse; only info, status and data are required.
				String avatar = data.optString("avatar");
				if (avatar.equals("")) {
					imgv_head.setImageResource(R.drawable.head);
				} else {
					new BitmapUtils(LawyerDetails.this).display(imgv_head, avatar);
				}
				tv_lawyername.setText(data.optString("law_name"));
				// A status of "1" shows verified; any other value, or a missing one, shows
				// unverified.
				tv_stats.setText(data.optString("status").equals("1") ? "已认证" : "未认证");
				tv_the_law.setText(data.optString("firm"));
				tv_number.setText("执业证号：" + data.optString("number"));
				tv_case.setText("办理案件 " + data.optString("case_num") + " 件");
				tv_rate.setText("好评率 " + data.optString("rate"));
				// 擅长领域: 逗号分隔, 最多显示三个
				String[] goodat = data.optString("good_at_id").split(",");
				TextView[] tv_goodat = { tv_goodat1, tv_goodat2, tv_goodat3 };
				for (int i = 0; i < tv_goodat.length; i++) {
					tv_goodat[i].setText(i < goodat.length ? goodat[i] : "");
				}
				tv_self_introduce.setText(data.optString("introduce"));
				tv_self_case.setText(data.optString("self_case"));
				tv_self_honor.setText(data.optString("honor"));
				// Kept for the video-call click.
				video_id = data.optString("video_id");
				// An is_follow of "1" shows the cancel button; anything else shows the follow
				// button.
				showFollow(data.optString("is_follow").equals("1"));
				List<String> topics = new ArrayList<String>();
				JSONArray arr = data.optJSONArray("topic_list");
				// A missing topic_list leaves the topic list empty.
				for (int i = 0; arr != null && i < arr.length(); i++) {
					topics.add(arr.getJSONObject(i).optString("contents"));
				}
				topic_lv.setAdapter(new ArrayAdapter<String>(LawyerDetails.this,
						android.R.layout.simple_list_item_1, topics));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles follow replies; follow() sets what to 1 for follow and 0 for unfollow.
	 */
	private Handler handler_follow = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The buttons are re-enabled before any check, so a failed or network-error reply does
			// not leave both disabled.
			bt_go_attention.setEnabled(true);
			bt_cancle_attention.setEnabled(true);
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LawyerDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject o = new JSONObject(s);
				String info = o.getString("info");
				if (o.getInt("status") == 0) {
					// The buttons flip only on success, to match the action just sent.
					showFollow(msg.what == 1);
					Toast.makeText(LawyerDetails.this, info, Toast.LENGTH_SHORT).show();
				} else if (info.equals("令牌过期")) {
					startActivity(new Intent(LawyerDetails.this, LoginActivity.class));
					Toast.makeText(LawyerDetails.this, "您的账户已在另一端登录", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LawyerDetails.this, info, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_details);
		ViewUtils.inject(this);
		share_user = new LoginShare(this);
		law_id = getIntent().getStringExtra("id");
		// Any topic row opens the full topic screen; the position is not used.
		topic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moreTopic();
			}
		});
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("law_id", law_id));
		// Viewing needs no login, so a guest sends the same id that isLogin treats as logged out.
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		post("https://api.example/api/index/law_details", params, handler, 0);
	}

	/** 显示 "关注" 或 "取消关注" */
	private void showFollow(boolean followed) {
		// Exactly one of the two buttons is visible at a time.
		bt_go_attention.setVisibility(followed ? View.GONE : View.VISIBLE);
		bt_cancle_attention.setVisibility(followed ? View.VISIBLE : View.GONE);
	}

	private void moreTopic() {
		Intent i = new Intent(this, LawyerMoreTopic.class);
		i.putExtra("law_id", law_id);
		startActivity(i);
	}

	/** 关注 (follow 为 true) 或取消关注 */
	private void follow(boolean follow) {
		// Both buttons are disabled, so another tap cannot send a second request before
		// handler_follow answers.
		bt_go_attention.setEnabled(false);
		bt_cancle_attention.setEnabled(false);
		List<BasicNameValuePair> params_follow = new ArrayList<BasicNameValuePair>();
		params_follow.add(new BasicNameValuePair("token", share_user.getToken()));
		params_follow.add(new BasicNameValuePair("uid", share_user.getId()));
		params_follow.add(new BasicNameValuePair("law_id", law_id));
		post(follow ? "https://api.example/api/user/follow" : "https://api.example/api/user/cancel_follow",
				params_follow, handler_follow, follow ? 1 : 0);
	}

	private void post(final String url, final List<BasicNameValuePair> p, final Handler h, final int what) {
		new Thread() {
			@Override
			public void run() {
				// obtainMessage puts the raw response in obj and the caller's code in what; the
				// request blocks only this worker thread.
				Message m = h.obtainMessage(what, MyHttpRequest.getHttpPost(url, p));
				h.sendMessage(m);
			}
		}.start();
	}

	private boolean isLogin() {
		// An empty id means no user is logged in.
		if (share_user.getId().equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	@Override
	@OnClick({ R.id.lawyer_details_imgv_return, R.id.lawyer_details_bt_go_attention,
			R.id.lawyer_details_bt_cancle_attention, R.id.lawyer_details_ll_ask, R.id.lawyer_details_ll_agreement,
			R.id.lawyer_details_ll_appeal, R.id.lawyer_details_ll_lawyerletter, R.id.lawyer_details_ll_videotalk,
			R.id.lawyer_details_tv_more_topic })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lawyer_details_imgv_return:
			finish();
			break;
		case R.id.lawyer_details_bt_go_attention:
			if (isLogin()) {
				follow(true);
			}
			break;
		case R.id.lawyer_details_bt_cancle_attention:
			if (isLogin()) {
				follow(false);
			}
			break;
		case R.id.lawyer_details_ll_ask:
			if (isLogin()) {
				startActivity(new Intent(this, FreeAsk.class));
			}
			break;
		case R.id.lawyer_details_ll_agreement:
			// The agreement, appeal and letter entries open without a login check and without
			// passing law_id.
			startActivity(new Intent(this, WriteAgreement.class));
			break;
		case R.id.lawyer_details_ll_appeal:
			startActivity(new Intent(this, AppealActivity.class));
			break;
		case R.id.lawyer_details_ll_lawyerletter:
			startActivity(new Intent(this, LawyerLetter.class));
			break;
		case R.id.lawyer_details_ll_videotalk:
			// The call target is handed over through LoginShare, not the intent, so
			// BusinessActivity must read it from there.
			share_user.setVideoTalkId(video_id);
			startActivity(new Intent(this, BusinessActivity.class));
			break;
		case R.id.lawyer_details_tv_more_topic:
			moreTopic();
			break;
		}
	}
}
