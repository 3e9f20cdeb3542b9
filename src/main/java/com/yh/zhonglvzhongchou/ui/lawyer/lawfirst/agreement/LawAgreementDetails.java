/*
 * Shows one agreement-preservation record, fetched by the data_id passed in the launching intent,
 * and lets the signed-in lawyer respond to it. onCreate binds views and reads the login store,
 * then getDetails posts token, law_id and data_id from a worker thread. The raw result goes to
 * handler on the main thread, which parses the JSON, fills the text views and gives the horizontal
 * list an adapter of responding lawyers. The response button posts the same three values from
 * another worker thread to handler_response, which refetches the details on status 0.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawAgreementDetailsEntity;
import com.yh.zhonglvzhongchou.entity.LawAgreementDetailsResponseListEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.hlv.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：合同保全详情
 */

public class LawAgreementDetails extends Activity implements View.OnClickListener {

	@ViewInject(R.id.law_agreement_details_imgv_return)
	private ImageView imgv_return; // 返回
	
	@ViewInject(R.id.law_agreement_details_imgv_user_head)
	private ImageView imgv_user_head; // 头像
	
	@ViewInject(R.id.law_agreement_details_tv_user_name)
	private TextView tv_user_name; // 姓名
	
	@ViewInject(R.id.law_agreement_details_tv_type)
	private TextView tv_type; // 合同类型
	
	@ViewInject(R.id.law_agreement_details_tv_name_a)
	private TextView tv_name_a; 
	
	@ViewInject(R.id.law_agreement_details_tv_adress_a)
	private TextView tv_address_a; 
	
	@ViewInject(R.id.law_agreement_details_tv_phone_a)
	private TextView tv_phone_a; 
	
	@ViewInject(R.id.law_agreement_details_tv_name_b)
	private TextView tv_name_b; 
	
	@ViewInject(R.id.law_agreement_details_tv_adress_b)
	private TextView tv_address_b; 
	
	@ViewInject(R.id.law_agreement_details_tv_phone_b)
	private TextView tv_phone_b; 
	
	@ViewInject(R.id.law_agreement_details_tv_need)
	private TextView tv_need;
	
	@ViewInject(R.id.law_agreement_details_tv_end_time)
	private TextView tv_end_time;
	
	@ViewInject(R.id.law_agreement_details_lv_response_lawyer)
	private HorizontalListView lv_response_lawyer;
	
	@ViewInject(R.id.law_agreement_details_bt_response)
	private Button bt_response;
	
	/**
	 * Supplies the token and lawyer id for both requests; it is created in onCreate, so getDetails
	 * can only run after that.
	 */
	private LawLoginShare share_lawyer;

	/**
	 * Rebuilt on each getDetails call and read by that call's worker thread through this field.
	 */
	private List<BasicNameValuePair> params;
	
	private List<BasicNameValuePair> params_response;
	
	/**
	 * Holds the last parsed detail; it is assigned only when the server returns status 0.
	 */
	private LawAgreementDetailsEntity entity;
	
	/**
	 * Taken from the "data_id" intent extra, which is null when the extra is absent, and reused by
	 * the response request and the refresh after it.
	 */
	private String data_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_agreement_details);

		// Binds the @ViewInject fields and the @OnClick method; it must follow setContentView so
		// the view ids resolve.
		ViewUtils.inject(this);
		
		share_lawyer = new LawLoginShare(this);
		
		data_id = getIntent().getStringExtra("data_id");
		
		getDetails(data_id);
		
	}

	/**
	 * 拉取保全详情
	 */
	private void getDetails(String id) {
		
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
		params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		params.add(new BasicNameValuePair("data_id", id));
		
		// The POST runs off the main thread, and the result comes back through handler, which was
		// created on the main thread during field initialisation, so views are touched only there.
		new Thread(){
			public void run() {
				String result = "";
				MyHttpRequest request = new MyHttpRequest();
				String url = "https://backend.example/api/agreement/agreement_view"; 
				// A result of "-1" is taken as a network failure by the handler; any other text is
				// parsed as JSON.
				result = request.getHttpPost(url, params);
				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			};
		}.start();
		
	}
	
	/**
	 * 保全详情处理
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			JSONObject object = null;
			// Both branches depend on msg.obj not being null; "-1" means
			// the request failed.
			String result = msg.obj.toString().trim();
			if (result.equals("-1")) { // 网络异常
				Toast.makeText(LawAgreementDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else { // 网络正常
				try {
					object = new JSONObject(result);
					String info = object.getString("info");
					int status = object.getInt("status");
					
					// Status 0 fills the screen from "data"; any other status shows the server's
					// info text, except when it is exactly 令牌过期.
					switch (status) {
						case 0: // 正确
							JSONObject data = object.getJSONObject("data");
							entity = new Gson().fromJson(data.toString(), LawAgreementDetailsEntity.class);
							// head_pic must be non-null here; an empty string falls back to the
							// bundled default image, any other value is loaded by BitmapUtils as
							// an image source.
							if (entity.getHead_pic().equals("")) {
								imgv_user_head.setImageResource(R.drawable.head);
							} else {
								BitmapUtils bitmapUtils = new BitmapUtils(LawAgreementDetails.this);
								bitmapUtils.display(imgv_user_head, entity.getHead_pic());
							}
							tv_user_name.setText(entity.getUser_name());
							tv_type.setText("合同类型：  " + entity.getType());
							tv_name_a.setText("名称： " + entity.getFirst_name());
							tv_address_a.setText("地址： " + entity.getFirst_address());
							tv_phone_a.setText("联系方式: " + entity.getFirst_mobile());
							tv_name_b.setText("名称： " + entity.getSecond_name());
							tv_address_b.setText("地址： " + entity.getSecond_address());
							tv_phone_b.setText("联系方式: " + entity.getSecond_mobile());
							tv_need.setText(entity.getRequirement_description());
							tv_end_time.setText("完成时间: " + entity.getEnd_time());
							// A new adapter is set on each successful fetch, so a refresh replaces
							// the responder list rather than adding to it.
							lv_response_lawyer.setAdapter(new MyListViewAdapter(entity.getResponse_list()));
							break;
						default:
							if (!info.equals("令牌过期")) {
								Toast.makeText(LawAgreementDetails.this, info, Toast.LENGTH_SHORT).show();
							}
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
	};
	
	@OnClick({R.id.law_agreement_details_imgv_return, R.id.law_agreement_details_bt_response})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.law_agreement_details_imgv_return:
			finish();
			break;
			
		case R.id.law_agreement_details_bt_response:
			// Disabled before the request starts so repeated taps cannot send several responses
			// while one is in flight.
			bt_response.setEnabled(false);
			params_response = new ArrayList<BasicNameValuePair>();
			params_response.add(new BasicNameValuePair("token", share_lawyer.getToken()));
			params_response.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
			params_response.add(new BasicNameValuePair("data_id", data_id));
			
			new Thread(){
				public void run() {
					String result = "";
					MyHttpRequest request = new MyHttpRequest();
					String url = "https://backend.example/api/agreement/response"; 
					result = request.getHttpPost(url, params_response);
					Message m = new Message();
					m.obj = result;
					handler_response.sendMessage(m);
				};
			}.start();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 响应合同处理
	 */
	private Handler handler_response = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			JSONObject object = null;
			// Apart from a network error, every path here leaves the button disabled, so a response
			// is sent at most once per screen instance.
			String result = msg.obj.toString().trim();
			if (result.equals("-1")) { // 网络异常
				Toast.makeText(LawAgreementDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				// Only the network-failure path enables the button again, so the lawyer can retry.
				bt_response.setEnabled(true);
			} else { // 网络正常
				try {
					object = new JSONObject(result);
					String info = object.getString("info");
					int status = object.getInt("status");
					
					switch (status) {
						case 0: // 正确
							bt_response.setEnabled(false);
							Toast.makeText(LawAgreementDetails.this, info, Toast.LENGTH_SHORT).show();
							// Refetching after success makes the responder list show the current
							// server state.
							getDetails(data_id);
							break;
						default:
							bt_response.setEnabled(false);
							if (!info.equals("令牌过期")) {
								Toast.makeText(LawAgreementDetails.this, info, Toast.LENGTH_SHORT).show();
							}
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
	};
	
	/**
	 * 类描述：已响应律师 listview 适配器
	 */
	public class MyListViewAdapter extends BaseAdapter {
		
		private List<LawAgreementDetailsResponseListEntity> entity;
		
		public MyListViewAdapter(List<LawAgreementDetailsResponseListEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null response_list yields zero rows instead of failing.
			return entity == null ? 0 : entity.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders, so the rows carry no item or id for click
			// handling.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag; a new row is inflated and its two
			// views cached once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(LawAgreementDetails.this, R.layout.first_gv_item, null);
				holder.imgv_head = (ImageView) convertView.findViewById(R.id.first_gv_lawyer_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.first_gv_lawyer_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each responder's head_pic must be non-null; an empty value shows the default head
			// image.
			if (entity.get(position).getHead_pic().equals("")) {
				holder.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.head));
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(LawAgreementDetails.this);
				bitmapUtils.display(holder.imgv_head, entity.get(position).getHead_pic());
			}
			Log.e("aa", entity.get(position).getHead_pic()+"--");
			
			holder.tv_name.setText(entity.get(position).getUser_name());
			return convertView;
		}
		
		class ViewHolder {
			ImageView imgv_head; // 头像
			TextView tv_name;	 // 名称
		}
		
	}
}
