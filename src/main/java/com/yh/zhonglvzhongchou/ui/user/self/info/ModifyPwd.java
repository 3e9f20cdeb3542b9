/*
 * Lets a signed-in user change their password. Pressing confirm compares the two new-password
 * fields, builds a form with the stored token and uid plus the old and new passwords, and posts it
 * on a background thread. The reply comes back through a Handler on the main thread. The is_law
 * flag in LoginShare picks whether credentials come from LoginShare or LawLoginShare, both when
 * the form is sent and when the new password is saved after success.
 */
package com.yh.zhonglvzhongchou.ui.user.self.info;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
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
	@ViewInject(R.id.modify_pwd_bt_sure)
	private Button bt_sure;
	@ViewInject(R.id.modify_pwd_edt_old_pwd)
	private EditText edt_old_pwd;
	@ViewInject(R.id.modify_pwd_edt_new_pwd)
	private EditText edt_new_pwd;
	@ViewInject(R.id.modify_pwd_edt_old_pwd_again)
	private EditText edt_new_pwd_again;
	
	/**
	 * Both stores are created in onCreate, and share_user's is_law value ("0" or "1") decides
	 * which one supplies and receives credentials.
	 */
	private LoginShare share_user;
	private LawLoginShare share_lawyer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_pwd);
		ViewUtils.inject(this);

		share_user = new LoginShare(ModifyPwd.this);
		share_lawyer = new LawLoginShare(ModifyPwd.this);
		
		// Each field's keyboard shows a Done action instead of moving to the next field.
		edt_old_pwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_new_pwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_new_pwd_again.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	@OnClick({ R.id.modify_pwd_imgv_return, R.id.modify_pwd_bt_sure })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_pwd_imgv_return:
			ModifyPwd.this.finish();
			break;
		// 确认修改
		case R.id.modify_pwd_bt_sure:
			String old_pwd=edt_old_pwd.getText().toString().trim();
			String new_pwd=edt_new_pwd.getText().toString().trim();
			String new_pwd_again=edt_new_pwd_again.getText().toString().trim();
			
			// The check compares trimmed text, so "abc " and "abc" count as equal. The old
			// password is not checked locally and may be empty.
			if(new_pwd.equals(new_pwd_again)){
				params=new ArrayList<BasicNameValuePair>();
				// If is_law is neither "0" nor "1", no token or uid is added and only the two
				// passwords are posted.
				if(share_user.getIs_law().equals("0")){
					params.add(new BasicNameValuePair("token",share_user.getToken()));
					params.add(new BasicNameValuePair("uid",share_user.getId()));
				}else if(share_user.getIs_law().equals("1")){
					params.add(new BasicNameValuePair("token",share_lawyer.getToken()));
					params.add(new BasicNameValuePair("uid",share_lawyer.getId()));
				}
				params.add(new BasicNameValuePair("old_pwd",old_pwd));
				params.add(new BasicNameValuePair("new_pwd",new_pwd));
				// The POST runs off the main thread. Its raw reply string goes to handler, which
				// runs on the main thread because it was created there when the activity was
				// built.
				new Thread(){
					public void run() {
						MyHttpRequest my=new MyHttpRequest();
						String resulst=my.getHttpPost("https://api.example/api/user/editpwd", params);
						Message msg=new Message();
						msg.obj=resulst;
						handler.sendMessage(msg);
					};
				}.start();
			}else{
				Toast.makeText(this, R.string.password_no_equal, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A new list is built on each confirm press, and the worker thread reads this field when it
	 * runs.
	 */
	private List<BasicNameValuePair> params;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// A reply of "-1" is shown as a network error. Any other text must be JSON with "info"
			// and "status"; otherwise the JSONException branch shows the same network-error toast.
			String result=msg.obj.toString().trim();
			if(result.equals("-1")){
				Toast.makeText(ModifyPwd.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject job_o=new JSONObject(result);
					String info=job_o.getString("info");
					int status=job_o.getInt("status");
					switch (status) {
					//修改新密码成功
					case 0:
						// On status 0 the new password goes into the same store that supplied the
						// credentials. It is re-read from the field when the reply arrives, and
						// then the screen closes. Any other status only shows the server's info
						// text.
						if(share_user.getIs_law().equals("0")){
							share_user.setPassWd(edt_new_pwd.getText().toString().trim());
						}else if(share_user.getIs_law().equals("1")){
							share_lawyer.setPasswd(edt_new_pwd.getText().toString().trim());
						}
						Toast.makeText(ModifyPwd.this,info, Toast.LENGTH_SHORT).show();
						ModifyPwd.this.finish();
						break;
					default:
						Toast.makeText(ModifyPwd.this,info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ModifyPwd.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

}
