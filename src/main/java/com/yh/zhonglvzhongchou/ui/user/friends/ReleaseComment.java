/*
 * Posts a text update from the logged-in lawyer. The release button works only when the trimmed
 * text is non-empty. It disables itself, and release() sends the lawyer's id, token and text on a
 * background thread. The handler gets the raw reply back on the UI thread, turns the button on
 * again and shows the server's info text. It closes the screen only when status is 0, and a reply
 * of "-1" counts as a network failure.
 */
package com.yh.zhonglvzhongchou.ui.user.friends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态: 律师在法盟圈发一条文字动态
 */
public class ReleaseComment extends Activity implements View.OnClickListener {
	@ViewInject(R.id.release_comment_edt_content)
	private EditText edt_content;
	@ViewInject(R.id.release_comment_bt_release)
	private Button bt_release;
	private LawLoginShare share_lawyer;
	private List<BasicNameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_comment);
		ViewUtils.inject(this);
		share_lawyer = new LawLoginShare(this);
	}

	@Override
	@OnClick({ R.id.release_comment_imgv_return, R.id.release_comment_bt_release })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_comment_imgv_return:
			finish();
			break;
		case R.id.release_comment_bt_release:
			if (edt_content.getText().toString().trim().equals("")) {
				Toast.makeText(this, "动态内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Disabled before the request so repeated taps cannot send the same post twice;
				// the handler enables it again whatever the reply is.
				bt_release.setEnabled(false);
				release();
			}
			break;
		}
	}

	private void release() {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
		params.add(new BasicNameValuePair("contents", edt_content.getText().toString().trim()));
		new Thread() {
			public void run() {
				// The post blocks, so it runs off the main thread; the reply goes back as the
				// message object to the handler, which was created on the UI thread and so may
				// touch the views.
				String s = MyHttpRequest.getHttpPost("https://api.example/api/law/add_topic", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			bt_release.setEnabled(true);
			if (s.equals("-1")) {
				Toast.makeText(ReleaseComment.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject o = new JSONObject(s);
				Toast.makeText(ReleaseComment.this, o.getString("info"), Toast.LENGTH_SHORT).show();
				// Any status other than 0 keeps the screen and its text, so the user can edit and
				// send again.
				if (o.getInt("status") == 0) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
