/*
 * Shows one lawyer's reply to an appeal: name, address, firm, offered price and advice. onCreate
 * wires the return icon, reads the lawyer and appeal ids passed by MyAppealDetails, and calls
 * getLawyerDetails, which posts them with the stored token and user id on a worker thread. The
 * reply comes back through handler on the main thread. There a status-0 body is parsed with Gson
 * into entity and copied into the views.
 */
package com.yh.zhonglvzhongchou.ui.user.self.myappeal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.MyAppealDetailsLawyer1Entity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维权详情界面中 已回复律师的详情界面
 */
public class MyAppealDetailsLawyerDetails extends Activity
{
	@ViewInject(R.id.my_appeal_details_lawyer_details_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.my_appeal_details_lawyer_details_imgv_head)
	private ImageView imgv_head;

	@ViewInject(R.id.my_appeal_details_lawyer_details_tv_name)
	private TextView tv_name;

	@ViewInject(R.id.my_appeal_details_lawyer_details_tv_address)
	private TextView tv_address;

	@ViewInject(R.id.my_appeal_details_lawyer_details_tv_the_law)
	private TextView tv_the_law;

	@ViewInject(R.id.my_appeal_details_lawyer_details_tv_first_offer)
	private TextView tv_price;

	@ViewInject(R.id.my_appeal_details_lawyer_details_tv_reply_advice)
	private TextView tv_advice;

	// 请求数据实体类
	private MyAppealDetailsLawyer1Entity entity;

	// 账户信息文件
	private LoginShare share_user;

	private List<BasicNameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_appeal_details_lawyer_details);
		ViewUtils.inject(this);
		imgv_return.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		share_user = new LoginShare(MyAppealDetailsLawyerDetails.this);

		// MyAppealDetails puts both extras when a lawyer row is tapped; getStringExtra yields null
		// for an extra that was not set.
		Intent i = getIntent();
		String law_id = i.getStringExtra("lawyer_id");
		String data_id = i.getStringExtra("data_id");
		getLawyerDetails(law_id,data_id);
	}

	// 获取律师详情数据
	private void getLawyerDetails(final String law_id,final String data_id)
	{
		// The list is filled before the thread starts, so the thread posts exactly these four
		// pairs.
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share_user.getToken()));
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		params.add(new BasicNameValuePair("data_id", data_id));
		params.add(new BasicNameValuePair("law_id", law_id));
		new Thread()
		{
			public void run()
			{
				MyHttpRequest http = new MyHttpRequest();
				String s = MyHttpRequest.getHttpPost("https://lawyer.example/api/appeal/offer_view",
						params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Runs on the main thread because the activity is created there. The reply string "-1" is
	 * treated as a failed request and shown as a network error.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			String s = msg.obj.toString().trim();
			if (s.equals("-1"))
			{
				Toast.makeText(MyAppealDetailsLawyerDetails.this,
						R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			else
			{
				try
				{
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 fills the screen. Any other status only shows the server's info
					// text and leaves the views as laid out.
					switch (status)
					{
						case 0:
							Gson gson = new Gson();
							JSONObject o1 = o.getJSONObject("data");
							entity = gson.fromJson(o1.toString(),
									MyAppealDetailsLawyer1Entity.class);
							// With an empty avatar address no load starts, and the head image
							// keeps whatever the layout sets.
							if (!entity.getAvatar().equals(""))
							{
								// 将图片加载到imgv上
								BitmapUtils  bitmapUtils = new BitmapUtils(MyAppealDetailsLawyerDetails.this);
								bitmapUtils.display(imgv_head, entity.getAvatar());
							}
							tv_name.setText(entity.getLaw_name());
							tv_address.setText(entity.getAddress());
							tv_the_law.setText(entity.getFirm());
							// The price is shown as sent, without the yuan suffix that the list
							// row in MyAppealDetails adds.
							tv_price.setText(entity.getPrice());
							tv_advice.setText(entity.getProposal());
							break;

						default:
							Toast.makeText(MyAppealDetailsLawyerDetails.this,
									info, Toast.LENGTH_SHORT).show();

							break;
					}
				}
				catch (JSONException e)
				{
					// Bad JSON, or a missing info, status or data key, is reported like a network
					// error.
					e.printStackTrace();
					Toast.makeText(MyAppealDetailsLawyerDetails.this,
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

}
