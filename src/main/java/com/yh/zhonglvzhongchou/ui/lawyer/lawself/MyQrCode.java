/*
 * Shows the signed-in account's QR code image. onCreate reads the "islaw" extra, which decides
 * whether the token and uid come from the ordinary-user store ("1") or the lawyer store ("2").
 * getQrCode posts them on a background thread and passes the raw reply to the handler on the main
 * thread. The handler either shows an error toast or loads the returned image URL into the QR
 * image view. The params field is filled before the thread starts and is read by that thread.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码
 * 
 * 
 */
public class MyQrCode extends Activity {

	@ViewInject(R.id.self_qrcode_imgv)
	private ImageView imgv_qrcode;// 二维码
	@ViewInject(R.id.self_qrcode_imgv_return) //返回
	private ImageView imgv_return;
	private List<BasicNameValuePair> params;
	private LoginShare share_user;
	private LawLoginShare share_lawyer;
	/**
	 * Set from the launching intent; a value other than "1" or "2" leaves the request without
	 * token or uid parameters.
	 */
	private String islaw= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qr_code);
		ViewUtils.inject(this);
		share_user = new LoginShare(this);
		share_lawyer = new LawLoginShare(this);
		islaw   = getIntent().getStringExtra("islaw");
		// Runs after injection and after both share objects are built, since getQrCode reads islaw
		// and both stores.
		getQrCode();
		imgv_return.setOnClickListener(new View.OnClickListener() { //返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取二维码
	 */
	private void getQrCode() {
		params = new ArrayList<BasicNameValuePair>();
		if(islaw.equals("1")){ // 普通用户
			params.add(new BasicNameValuePair("token", share_user.getToken()));
			params.add(new BasicNameValuePair("uid", share_user.getId()));
		}else if(islaw.equals("2")){ // 律师
			params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
			params.add(new BasicNameValuePair("uid", share_lawyer.getId()));
		}
		// The HTTP post runs off the main thread, and its result returns through handler so that
		// the view is only touched on the UI thread.
		new Thread() {
			public void run() {
				MyHttpRequest getCode = new MyHttpRequest();
				String s = getCode
						.getHttpPost(
								"https://lawyer.app.example/api/user/get_qrcode",
								params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}
	
	/**
	 * Built during field initialization on the activity's thread, so handleMessage runs on the UI
	 * thread. A reply of "-1" means the request failed; any other reply is parsed as JSON carrying
	 * "info" and "status".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.obj.toString().trim();
			if (result.equals("-1")) { // 网络连接错误
				Toast.makeText(MyQrCode.this,R.string.network_error,Toast.LENGTH_SHORT).show(); 
			} else {
				try {
					JSONObject object = new JSONObject(result);
					String info = object.getString("info");
					int status = object.getInt("status");
					switch (status) {
					// Status 0 means the reply holds data.qrcode_image, an image URL that
					// BitmapUtils loads into the view asynchronously.
					case 0: // 成功
						Gson gson = new Gson();
						String qrcode_img = object.getJSONObject("data")
								.getString("qrcode_image");
						BitmapUtils bitmapUtils = new BitmapUtils(
								MyQrCode.this);
						bitmapUtils.display(imgv_qrcode, qrcode_img);
						break;
					default:
						// Any nonzero status shows the server's info text, except the
						// token-expired message, which is dropped without a toast.
						if(!info.equals("令牌过期")){
							Toast.makeText(MyQrCode.this, info, Toast.LENGTH_SHORT).show();
						}
						
						break;
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is reported with the same network error
					// toast as a failed request.
					e.printStackTrace();
					Toast.makeText(MyQrCode.this,R.string.network_error,Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

}
