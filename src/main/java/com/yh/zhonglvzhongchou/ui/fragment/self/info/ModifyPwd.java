/*
 * Lets a signed-in user change their password. onClick checks the old, new and repeated passwords,
 * then a worker thread posts the session token with the old and new passwords to the repasswd
 * endpoint. The reply goes to handler, which runs on the main thread and shows the server's info
 * text. On status 0, handler also stores the new password in LoginShare and closes the screen.
 */
package com.yh.zhonglvzhongchou.ui.fragment.self.info;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.Check;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwd extends Activity implements View.OnClickListener {

	@ViewInject(R.id.modify_pwd_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.modify_pwd_edt_old_pwd)
	private EditText edt_old_pwd;
	@ViewInject(R.id.modify_pwd_edt_new_pwd)
	private EditText edt_new_pwd;
	@ViewInject(R.id.modify_pwd_edt_old_pwd_again)
	private EditText edt_new_pwd_again;
	@ViewInject(R.id.modify_pwd_bt_sure)
	private Button bt_sure;
	/**
	 * Rebuilt on every valid submit; the worker thread reads this field, not a local copy.
	 */
	private List<BasicNameValuePair> params;
	private LoginShare share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		ViewUtils.inject(this);
		// LoginShare supplies the token for the request and receives the new password on success,
		// so it must exist before any click is handled.
		share=new LoginShare(this);
	}
	
	/**
	 * This Handler is created during field initialization on the main thread, so handleMessage
	 * runs there and may touch views. msg.obj holds the raw reply text, and a reply of "-1" is
	 * treated as a network failure.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String reply=msg.obj.toString().trim();
			if(reply.equals("-1")){
				Toast.makeText(ModifyPwd.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					
					JSONObject jsonobj = new JSONObject(reply);
					final String info=jsonobj.getString("info");
					// Only status 0 counts as success; any other code shows the server's info and
					// leaves the screen open for another try. A missing info or status key throws
					// and ends in the catch below.
					int status=jsonobj.getInt("status");
					switch (status) {
					case 0:
						// The new password comes from the message bundle filled by the worker
						// thread, not from the text field, so it matches what was sent.
						share.setPassWd(msg.getData().getString("newpwd"));
						Toast.makeText(ModifyPwd.this, info, Toast.LENGTH_SHORT).show();
						finish();						
						break;

					default:
						//不是上面的情况，就是失败，显示info
						Toast.makeText(ModifyPwd.this, info, Toast.LENGTH_SHORT)
								.show();
						break;
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ModifyPwd.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	@OnClick({R.id.modify_pwd_imgv_return,R.id.modify_pwd_bt_sure})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_pwd_imgv_return:
			finish();
			break;

		case R.id.modify_pwd_bt_sure:
			String old_pwd=edt_old_pwd.getText().toString().trim();
			final String new_pwd=edt_new_pwd.getText().toString().trim();
			String new_pwd_again=edt_new_pwd_again.getText().toString().trim();
			// Each field must pass Check.PasswordCheck in turn: old, then new, then repeat. The
			// first one that fails shows password_form_error and stops, and equality is checked
			// only after all three pass.
			if(Check.PasswordCheck(old_pwd)){
				if(Check.PasswordCheck(new_pwd)){
					if(Check.PasswordCheck(new_pwd_again)){
						if(new_pwd.equals(new_pwd_again)){
							params=new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("token", share.getToken()));
							params.add(new BasicNameValuePair("oldpwd", old_pwd));
							params.add(new BasicNameValuePair("newpwd", new_pwd));
			
							// The network call runs off the main thread. Its reply and the new
							// password travel back to handler together in one Message.
							new Thread() {
								@Override
								public void run() {
									String reply;
									MyHttpRequest httpRequst = new MyHttpRequest();
									reply = MyHttpRequest.getHttpPost("https://app-server.example/api/uc/repasswd", params);
									Message message=new Message();
									message.obj=reply;
									message.getData().putString("newpwd", new_pwd);
									handler.sendMessage(message);								
								}

							}.start();
							
						}else{
							Toast.makeText(this, R.string.password_no_equal, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, R.string.password_form_error, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, R.string.password_form_error, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, R.string.password_form_error, Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}
	



	
}
