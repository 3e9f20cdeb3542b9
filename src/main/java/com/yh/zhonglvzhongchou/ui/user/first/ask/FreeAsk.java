/*
 * Lets a logged-in user write a question, optionally tag it with a law category picked in
 * QucikTalk_law, and post it to the server. Each click disables the submit button, and every
 * outcome turns it back on, so a click cannot start a second post while one is running. ask builds
 * the request from the text, the stored token and id, and the chosen category, then posts on a
 * worker thread. The handler reads the JSON reply on the main thread. On success it returns
 * RESULT_OK to the caller and finishes, which makes AskList reload its list.
 */
package com.yh.zhonglvzhongchou.ui.user.first.ask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.first.QucikTalk_law;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeAsk extends Activity implements View.OnClickListener {

	// *************************对象门类*******************************
	// 律师共享
	private LawLoginShare share_lawyer;
	// 自定义login操作类
	private LoginShare share_user;
	// 传入法律内容返回页面码
	private static final int MODIFY_LAW_RESPONSE = 1;
	// *************************结束对象门类*******************************

	// *************************数据*******************************
	// 发送问题的内容
	private List<BasicNameValuePair> params;

	// 传入法律内容
	private String lawId = "";

	// *************************结束数据*******************************

	// *************************界面控件*******************************
	@ViewInject(R.id.first_ask_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.ask_ll_modify_law)
	private LinearLayout ll_modify_law;

	// 编辑问题
	@ViewInject(R.id.ask_edt_question)
	private EditText edt_question;

	// 提交按钮
	@ViewInject(R.id.ask_bt_submit)
	private Button bt_submit;

	// 返回法律文字
	@ViewInject(R.id.ask_tv_law)
	private TextView tv_law;
	// *************************结束界面控件*******************************

	// *************************线程*******************************
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply of "-1" from the worker thread is taken as a network failure.
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				bt_submit.setEnabled(true);
				Toast.makeText(FreeAsk.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						bt_submit.setEnabled(true);
						Toast.makeText(FreeAsk.this, info, Toast.LENGTH_SHORT)
								.show();
						// On success the text is cleared and RESULT_OK is set before finishing, so
						// the starting activity knows a question was posted.
						edt_question.setText("");
						Intent i = new Intent();
						setResult(RESULT_OK, i);
						finish();
						break;
					default:
						bt_submit.setEnabled(true);
						// That info text opens the login screen with a message that the account
						// was signed in elsewhere; any other failure shows the server's info.
						if (info.equals("令牌过期")) {
							Intent i_log = new Intent(FreeAsk.this,
									LoginActivity.class);
							startActivity(i_log);
							Toast.makeText(FreeAsk.this, "您的账户已在另一端登录",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(FreeAsk.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bt_submit.setEnabled(true);
					Toast.makeText(FreeAsk.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// *************************结束线程*******************************

	// *************************生命周期区*******************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MODIFY_LAW_RESPONSE:
			if (resultCode == RESULT_OK) {
				// The returned extra must hold at least two comma-separated parts, display text
				// then id: "Contract,7" shows "Contract" and stores "7" as lawId.
				String[] laws = data.getStringExtra("MODIFY_lAW_RETURN").split(
						",");
				tv_law.setText(laws[0]);
				lawId = laws[1];
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_ask);
		ViewUtils.inject(this);
		share_user = new LoginShare(this);
		share_lawyer = new LawLoginShare(this);
	}

	// *************************结束生命周期区*******************************

	// *************************界面交互区*******************************
	@Override
	@OnClick({ R.id.first_ask_imgv_return, R.id.ask_bt_submit,
			R.id.ask_ll_modify_law })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_ask_imgv_return:
			finish();
			break;
		case R.id.ask_bt_submit:
			// Disabled before validation so repeated taps cannot start another request while one
			// runs.
			bt_submit.setEnabled(false);
			if (edt_question.getText().toString().trim().equals("")) {
				Toast.makeText(FreeAsk.this, R.string.ask_toast_edt_null,
						Toast.LENGTH_SHORT).show();
				bt_submit.setEnabled(true);
			} else {
				ask();
			}
			break;
		case R.id.ask_ll_modify_law:
			Intent i = new Intent(FreeAsk.this, QucikTalk_law.class);
			startActivityForResult(i, MODIFY_LAW_RESPONSE);
			break;
		}
	}

	// 进行提问
	protected void ask() {
		// Checks the text again, so ask posts nothing when the question is blank even if called
		// from elsewhere.
		if (!edt_question.getText().toString().trim().equals("")) {
			params = new ArrayList<BasicNameValuePair>();
			// is_law chooses whose credentials are sent: "0" uses the user share, "1" the lawyer
			// share; any other value sends neither token nor uid.
			if (share_user.getIs_law().equals("0")) {
				params.add(new BasicNameValuePair("token", share_user.getToken()));
				params.add(new BasicNameValuePair("uid", share_user.getId()));
			} else if (share_user.getIs_law().equals("1")) {
				params.add(new BasicNameValuePair("token", share_lawyer
						.getToken()));
				params.add(new BasicNameValuePair("uid", share_lawyer.getId()));
			}

			// The content is sent untrimmed, exactly as typed.
			params.add(new BasicNameValuePair("content", edt_question.getText()
					.toString()));
			if (!lawId.equals("")) {
				params.add(new BasicNameValuePair("type", lawId));
			}
			// The post blocks, so it runs off the main thread and reports back through handler.
			new Thread() {

				@Override
				public void run() {
					MyHttpRequest mqr = new MyHttpRequest();
					String s = mqr.getHttpPost(
							"https://api.example/api/questions/ask_question", params);
					Message m = new Message();
					m.obj = s;
					handler.sendMessage(m);
				}
			}.start();
		}
	}

	// *************************结束界面交互区*******************************
}
