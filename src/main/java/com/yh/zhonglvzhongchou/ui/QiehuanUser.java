/*
 * Switches a lawyer session back to the ordinary user account once the user confirms. On confirm,
 * the lawyer id and password from LawLoginShare are posted with is_law=0 on a worker thread, and
 * the raw reply is passed to a Handler on the main thread. On status 0 the lawyer store is
 * blanked, the mode flags are reset, LoginShare is filled from the returned data and the screen
 * closes. Any other status shows the server's info text. The confirm button stays disabled from
 * the click until the reply is handled.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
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
import com.yh.zhonglvzhongchou.entity.LoginEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换回用户
 */
public class QiehuanUser extends Activity implements View.OnClickListener {
	@ViewInject(R.id.qiehuan_user_bt_sure)
	private Button bt_sure;
	@ViewInject(R.id.qiehuan_user_bt_cancle)
	private Button bt_cancle;
	private LawLoginShare share_lawyer;
	private LoginShare share_user;
	/**
	 * POST form for the switch; rebuilt on each confirm click and then read by the worker thread.
	 */
	private List<BasicNameValuePair> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiehuan_user);
		ViewUtils.inject(this);
		share_user=new LoginShare(this);
		share_lawyer=new LawLoginShare(this);
	}
	@OnClick({R.id.qiehuan_user_bt_cancle,R.id.qiehuan_user_bt_sure})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.qiehuan_user_bt_cancle:
			finish();
			break;
		case R.id.qiehuan_user_bt_sure:
			bt_sure.setEnabled(false);
			
			params = new ArrayList<BasicNameValuePair>();
			// Credentials come from the lawyer store, which QiehuanLawyer fills on a successful
			// switch.
			params.add(new BasicNameValuePair("uid", share_lawyer.getId()));
			params.add(new BasicNameValuePair("passwd", share_lawyer.getPasswd()));
			params.add(new BasicNameValuePair("is_law", "0"));
            // The request runs off the main thread, and the reply reaches the UI only through
            // handler.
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
			// A reply of "-1" means a network failure; other text must parse as JSON with info and
			// status, or the catch shows the network error.
			String resultJson=msg.obj.toString().trim();
			if (resultJson.equals("-1")) {
				Toast.makeText(QiehuanUser.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				bt_sure.setEnabled(true);
			}else{
				JSONObject json;
				try {
					json = new JSONObject(resultJson);
					String info=json.getString("info");
					int status=json.getInt("status");
					switch (status) {
					case 0:
						// Change and Is_law go back to "0", while QieHuan is still set to "1"
						// below, the same value the lawyer switch writes.
						share_user.setChange("0");
				        Gson gson=new Gson();
				        JSONObject data=json.getJSONObject("data");
				        share_user.setIs_law("0");
				        // Every lawyer field written here is blanked, including ones such as
				        // location, star and working time that QiehuanLawyer does not set.
				        share_lawyer.setId("");
				        share_lawyer.setPasswd("");
						share_lawyer.setMobile("");
						share_lawyer.setSex("");
						share_lawyer.setAvatar("");
						share_lawyer.setAge("");
						share_lawyer.setUser_name("");
						share_lawyer.setUser_type("");
						share_lawyer.setUser_status("");
						share_lawyer.setHx_pass("");
						share_lawyer.setToken("");
						share_lawyer.setGood_at_id("");
						share_lawyer.setArea_str("");
						share_lawyer.setAddress("");
						share_lawyer.setRt_lon("");
						share_lawyer.setRt_lat("");
						share_lawyer.setAdd_real_time("");
						share_lawyer.setOld_star("");
						share_lawyer.setStar("");
						share_lawyer.setIs_gold("");
						share_lawyer.setWorking_time("");
						//保存用户数据
			            LoginEntity entity=gson.fromJson(data.toString(), LoginEntity.class);
						
			            share_user.setQieHuan("1");
						share_user.setId(entity.getId());
						share_user.setMobile(entity.getMobile());
						share_user.setSex(entity.getSex());
						share_user.setUser_name(entity.getUser_name());
						share_user.setUser_type(entity.getUser_type());
						share_user.setHx_pass(entity.getHx_pass());
						share_user.setToken(entity.getToken());
						share_user.setAvatar(entity.getAvatar());
						share_user.setPassWd(entity.getPasswd());
						finish();
						bt_sure.setEnabled(true);
						break;
					// There is no status-4 branch here; any non-zero status re-enables the button
					// and shows info, unless it is the one message compared here.
					default:
						bt_sure.setEnabled(true);
						if (!info.equals("令牌过期")) {
							Toast.makeText(QiehuanUser.this, info, Toast.LENGTH_SHORT).show();
						}						
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(QiehuanUser.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					bt_sure.setEnabled(true);
				}
				
			}
		}
	};
}
