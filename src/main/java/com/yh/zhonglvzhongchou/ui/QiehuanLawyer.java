/*
 * Switches the signed-in ordinary account to its lawyer side once the user confirms. On confirm,
 * the stored user id and password are posted with is_law=1 on a worker thread, and the raw reply
 * is passed to a Handler on the main thread. The Handler parses the JSON status. Status 0 blanks
 * the user profile in LoginShare, sets the mode flags, fills LawLoginShare from the returned data
 * and closes the screen; status 4 opens PreInfo1; other statuses show the server's info text. The
 * confirm button stays disabled from the click until the reply is handled.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawLoginEntity;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz.PreInfo1;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换律师
 */
public class QiehuanLawyer extends Activity implements View.OnClickListener {
	@ViewInject(R.id.qiehuan_lawyer_bt_sure)
	private Button bt_sure;
	@ViewInject(R.id.qiehuan_lawyer_bt_cancle)
	private Button bt_cancle;
	/**
	 * Stored profile of the ordinary account; its id and password authenticate the switch, and
	 * most of its fields are blanked on success.
	 */
	private LoginShare share_user;
	/**
	 * Stored lawyer profile, written only from the server's data after a successful switch.
	 */
	private LawLoginShare share_lawyer;
	/**
	 * POST form for the switch; rebuilt on each confirm click and then read by the worker thread.
	 */
	private List<BasicNameValuePair> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiehuan_lawyer);
		ViewUtils.inject(this);
		share_user=new LoginShare(this);
		share_lawyer=new LawLoginShare(this);
	}
	@OnClick({R.id.qiehuan_lawyer_bt_sure,R.id.qiehuan_lawyer_bt_cancle})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.qiehuan_lawyer_bt_cancle:
			finish();
			break;
		case R.id.qiehuan_lawyer_bt_sure:
			// Disabling the button first keeps a second tap from starting another request while
			// one is pending.
			bt_sure.setEnabled(false);
			// An empty stored password is rejected, as the toast says, for third-party logins; no
			// request is sent, so the button is re-enabled here.
			if (share_user.getPasswd().equals("")) {
				Toast.makeText(QiehuanLawyer.this, "三方登录不能切换律师", Toast.LENGTH_SHORT).show();
				bt_sure.setEnabled(true);
				return;
			}
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("uid", share_user.getId()));
			params.add(new BasicNameValuePair("passwd", share_user.getPasswd()));
			// is_law=1 asks for the lawyer side; QiehuanUser sends 0 for the reverse switch.
			params.add(new BasicNameValuePair("is_law", "1"));
            // Network I/O runs off the main thread; the reply goes back through handler so the
            // toasts, stores and finish() all happen on the main thread.
            new Thread(){
            	public void run(){
            		new MyHttpRequest();
            		String reurnStr=MyHttpRequest.getHttpPost("https://api.example/api/user/toogle",params);
            		Message msg=new Message();
            		msg.obj=reurnStr;
            		handler.sendMessage(msg);
            	}
            }.start();
			break;
		default:
			break;
		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			// A reply of "-1" is treated as a network failure; any other text must be JSON with
			// info and status, or the catch shows the same network error.
			String resultJson=msg.obj.toString().trim();
			if (resultJson.equals("-1")) {
				Toast.makeText(QiehuanLawyer.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				bt_sure.setEnabled(true);
			}else{
				JSONObject json;
				try {
					json = new JSONObject(resultJson);
					String info=json.getString("info");
					int status=json.getInt("status");
					switch (status) {
					case 0:
						/**切换成功清空数据**/
						share_user.setAge("");
						share_user.setQieHuan("1");
						share_user.setHx_pass("");
						share_user.setId("");
						share_user.setUser_name("");
						share_user.setMobile("");
						share_user.setSex("");
						share_user.setToken("");
						share_user.setUrl("");
						share_user.setUser_type("");
						share_user.setNewToken("");
						share_user.setNewSig("");
						share_user.setNewUserId("");
						share_user.setAvatar("");
						//保存律师数据
						Gson gson=new Gson();
				        JSONObject data=json.getJSONObject("data");
				        // These three flags set to "1" record that the app is now in lawyer mode.
				        share_user.setQieHuan("1");
				        share_user.setChange("1");
			            share_user.setIs_law("1");
			            // Gson maps the data object onto LawLoginEntity by field name, and each
			            // value is then copied into the lawyer store.
			            LawLoginEntity entity=gson.fromJson(data.toString(), LawLoginEntity.class);
						
						share_lawyer.setId(entity.getId());
						share_lawyer.setPasswd(entity.getPasswd());
						share_lawyer.setMobile(entity.getMobile());
						share_lawyer.setSex(entity.getSex());
						share_lawyer.setAvatar(entity.getAvatar());
						share_lawyer.setUser_name(entity.getUser_name());
						share_lawyer.setUser_type(entity.getUser_type());
						share_lawyer.setUser_status(entity.getUser_status());
						share_lawyer.setHx_pass(entity.getHx_pass());
						share_lawyer.setToken(entity.getToken());
						
						finish();
						bt_sure.setEnabled(true);
						break;
					// Status 4 does not switch: it opens PreInfo1 with stat=1 and leaves this
					// screen open underneath.
					case 4:
						Intent intent=new Intent(QiehuanLawyer.this,PreInfo1.class);
						intent.putExtra("stat", "1");
						startActivity(intent);
						bt_sure.setEnabled(true);
						break;
					default:
						// Any other status shows the server's info text, except that the one
						// message compared here is not shown.
						if (!info.equals("令牌过期")) {
							Toast.makeText(QiehuanLawyer.this, info, Toast.LENGTH_SHORT).show();
						}						
						bt_sure.setEnabled(true);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(QiehuanLawyer.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					bt_sure.setEnabled(true);
				}
				
			}
		}
	};
}
