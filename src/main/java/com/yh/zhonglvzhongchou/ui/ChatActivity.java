/*
 * Runs a text chat with one peer through the Easemob chat manager; the conversation is keyed by
 * the peer id passed as extra "id". On create it logs in as the current identity, lawyer or user
 * by LoginShare's is_law flag, but only when the manager's current user differs, and a successful
 * login redraws the list. onResume and each successful send rebuild the whole list from the stored
 * conversation. Every outgoing message passes through the overridable prepare hook before it is
 * sent, which lets a subclass attach extra data. All Easemob callbacks go through Callback, so
 * their results reach the UI thread.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页: 经环信与 id 所指的人 (名字 name) 会话: 列出会话中的消息, 输入并发送 (ChatAskActivity 继承本页, 控件用 findViewById 取得)
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	private ListView lv;
	private EditText edt_content;

	/** 对方的 id */
	private String toChatUsername;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		lv = (ListView) findViewById(R.id.chat_list_lv);
		edt_content = (EditText) findViewById(R.id.chat_edt_content);
		findViewById(R.id.chat_imgv_return).setOnClickListener(this);
		findViewById(R.id.chat_bt_send).setOnClickListener(this);
		toChatUsername = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.chat_tv_name)).setText(name);

		// 以当前身份 (用户或律师) 登录聊天服务, 切换身份后也以新身份收发
		LoginShare share_user = new LoginShare(this);
		LawLoginShare share_lawyer = new LawLoginShare(this);
		// getIs_law is dereferenced with equals, so it must not be null; "1" selects the lawyer's
		// id and chat password, anything else the user's.
		boolean lawyer = share_user.getIs_law().equals("1");
		String me = lawyer ? share_lawyer.getId() : share_user.getId();
		// When already signed in as this id, the login is skipped and onResume alone fills the
		// list.
		if (!me.equals(EMChatManager.getInstance().getCurrentUser())) {
			EMChatManager.getInstance().login(me, lawyer ? share_lawyer.getHx_pass() : share_user.getHx_pass(),
					new Callback() {
						@Override
						void done() {
							showMessages();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMessages();
	}

	/** 列出会话中的消息 */
	private void showMessages() {
		List<String> rows = new ArrayList<String>();
		for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			// Any message not sent by the peer is shown as mine, so rows read "name：text" or
			// "我：text".
			String who = toChatUsername.equals(message.getFrom()) ? name : "我";
			rows.add(who + "：" + message.getBody().getMessage());
		}
		// A new adapter replaces the whole list on each call instead of appending rows.
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	/** 发出前给消息加上附加信息 */
	protected void prepare(EMMessage message) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_imgv_return:
			finish();
			break;
		case R.id.chat_bt_send:
			String content = edt_content.getText().toString().trim();
			// Input that is empty or only whitespace is rejected after trim, and nothing is sent.
			if (content.equals("")) {
				Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
				break;
			}
			EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
			prepare(message);
			EMChatManager.getInstance().sendMessage(message, new Callback() {
				@Override
				void done() {
					// The input is cleared only on success; on error the text stays and can be
					// sent again.
					edt_content.setText("");
					showMessages();
				}
			});
			break;
		}
	}

	/** 环信的回调: 成功后在主线程执行 done, 失败时提示 */
	private abstract class Callback implements EMCallBack {
		abstract void done();

		@Override
		public void onSuccess() {
			// Both outcomes are posted with runOnUiThread before any view or toast is touched.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					done();
				}
			});
		}

		@Override
		public void onError(int code, final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The error code is ignored; only the message text is shown.
					Toast.makeText(ChatActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	}
}
