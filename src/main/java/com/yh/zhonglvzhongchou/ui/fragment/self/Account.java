/*
 * Shows the user's account balance and opens the recharge screen. Each time the activity resumes,
 * xiazai posts the stored token to getmyinfo on a background thread. The Handler then parses the
 * reply on the main thread, maps its data object to SelfInfoEntity with Gson and shows the balance
 * followed by 元. The return and recharge clicks reach onClick through the @OnClick binding that
 * ViewUtils.inject sets up.
 */
package com.yh.zhonglvzhongchou.ui.fragment.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.SelfInfoEntity;
import com.yh.zhonglvzhongchou.ui.user.self.Recharge;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 *
 */
public class Account extends Activity implements View.OnClickListener {

	@ViewInject(R.id.self_account_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.self_account_tv_account)
	private TextView tv_account;
	@ViewInject(R.id.self_account_bt_recharge)
	private Button bt_recharge;
	
	private LoginShare share;
	private List<BasicNameValuePair> params;
	/**
	 * onResume runs after onCreate and again when returning from Recharge, so the shown balance is
	 * refetched each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//下载
		xiazai();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_account);
		ViewUtils.inject(this);
		
		// share must be set here, because onResume's xiazai reads the token from it.
		share=new LoginShare(Account.this);
		
	}
	/**
	 * The network call runs off the main thread, and only the handler touches views.
	 */
	private void xiazai() {
		params=new ArrayList<>();
		params.add(new BasicNameValuePair("token", share.getToken()));
		new Thread(){
			public void run() {
				//提交url
				String s=new MyHttpRequest().getHttpPost("https://backend.example/api/uc/getmyinfo", params);
				//message
				Message m=new Message();
				m.obj=s;
				//send
				handler.sendMessage(m);
			};
		}.start();
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// "-1" is treated as a network failure, and any other text is parsed as JSON.
			String s=msg.obj.toString().trim();
			if(s.equals("-1")){
				Toast.makeText(Account.this,R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject o=new JSONObject(s);
					String info=o.getString("info");
					int status=o.getInt("status");
					switch (status) {
					// Status 0 means success, and any other status shows the server's info text.
					case 0:
						Gson gson=new Gson();
						JSONObject o1=o.getJSONObject("data");
						SelfInfoEntity entity=gson.fromJson(o1.toString(), SelfInfoEntity.class);
						tv_account.setText(entity.getBalance()+"元");
						break;

					default:
						Toast.makeText(Account.this,info, Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Account.this,R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * ViewUtils.inject binds both view ids to this method, so no setOnClickListener calls are
	 * needed.
	 */
	@OnClick({R.id.self_account_imgv_return,R.id.self_account_bt_recharge})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.self_account_imgv_return:
			//返回
			finish();
			break;
		case R.id.self_account_bt_recharge:
			//充值
			Intent i = new Intent(Account.this, Recharge.class);
				startActivity(i);
			
			break;
		default:
			break;
		}
	}
}
