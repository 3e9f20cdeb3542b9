/*
 * Lists the signed-in lawyer's agreement-preservation records and opens LawAgreementDetails for
 * the tapped one. onCreate binds views, then getMyAgreementList posts page "1", law_id and token
 * from a worker thread. The result reaches handler on the main thread, which turns the JSON "data"
 * array into entries in list and sets an adapter over it. The item click listener indexes that
 * same list, so row positions and list entries stay aligned.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.agreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawyerMyAgreementEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的保全页面
 */

public class LawMyAgreement extends Activity {

	@ViewInject(R.id.law_my_agreement_imgv_return)
	private ImageView imgv_return;
	
	@ViewInject(R.id.law_my_agreement_lv)
	private ListView lv;
	
	@ViewInject(R.id.law_my_agreement_tv_not_data)
	private TextView tv_not_data;
	
	/**
	 * Appended to by the handler and never cleared; it is filled by the single request made in
	 * onCreate.
	 */
	private List<LawyerMyAgreementEntity> list = new ArrayList<LawyerMyAgreementEntity>();
	
	private LawLoginShare share_lawyer;

	private List<BasicNameValuePair> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_my_agreement);

		ViewUtils.inject(this);
		
		share_lawyer = new LawLoginShare(this);
		
		// Calling this before setting the listeners works because the reply is handled on the main
		// thread only after onCreate returns.
		getMyAgreementList();
		
		imgv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LawMyAgreement.this, LawAgreementDetails.class);
				// The position maps straight into list because the adapter was built over this
				// same list.
				intent.putExtra("data_id", list.get(position).getId());
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 拉取列表数据
	 */
	private void getMyAgreementList() {
		
		params = new ArrayList<BasicNameValuePair>();
		// Only the first page is requested; no later pages are fetched.
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
		
		new Thread(){
			public void run() {
				String result = "";
				MyHttpRequest request = new MyHttpRequest();
				String url = "https://backend.example/api/agreement/law_agreement"; 
				result = request.getHttpPost(url, params);
				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			};
		}.start();
		
	}
	
	/**
	 * 数据处理
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			JSONObject object = null;
			String result = msg.obj.toString().trim();
			if (result.equals("-1")) { // 网络异常
				Toast.makeText(LawMyAgreement.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else { // 网络正常
				try {
					object = new JSONObject(result);
					// The info value is unused, but a missing "info" key still throws and goes to
					// the catch block.
					object.getString("info");
					int status = object.getInt("status");
					
					switch (status) {
						case 0: // 正确
							JSONArray arr = object.getJSONArray("data");
							// An empty array shows the no-data text and sets no adapter.
							if (arr.length() == 0) {
								tv_not_data.setVisibility(View.VISIBLE);
							} else {
								tv_not_data.setVisibility(View.GONE);
								// Every field is read with getString, so a missing key throws
								// mid-loop; earlier entries stay in list, but no adapter is set.
								for (int i = 0; i < arr.length(); i++) {
									LawyerMyAgreementEntity entity = new LawyerMyAgreementEntity();
									JSONObject temp = arr.getJSONObject(i);
									entity.setId(temp.getString("id"));
									entity.setCtime(temp.getString("ctime"));
									entity.setRequirement_description(temp.getString("requirement_description"));
									entity.setStatus(temp.getString("status"));
									entity.setTitle(temp.getString("title"));
									list.add(entity);
								}
								lv.setAdapter(new MyListViewAdapter(list));
							}
							break;
							
						// A non-zero status is ignored without any message.
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failures are reported to the user as the same network-error toast.
					Toast.makeText(LawMyAgreement.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				
			}
		};
	};
	
	/**
	 * 类描述：自定义数据适配器 （我的保全列表）
	 */
	public class MyListViewAdapter extends BaseAdapter {
		
		private List<LawyerMyAgreementEntity> entity;

		public MyListViewAdapter(List<LawyerMyAgreementEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return entity == null ? 0 : entity.size();
		}

		@Override
		public Object getItem(int position) {
			// As in the details screen, getItem and getItemId return placeholders; clicks use the
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their four views cached in a ViewHolder; recycled rows
			// reuse it from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(LawMyAgreement.this, R.layout.law_my_agreement_list_item, null);
				holder.imgv_head = (ImageView) convertView.findViewById(R.id.law_my_agreement_list_item_imgv_head);
				holder.tv_title = (TextView) convertView.findViewById(R.id.law_my_agreement_list_item_tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.law_my_agreement_list_item_tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.law_my_agreement_list_item_tv_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the title, requirement description and creation time of its entry.
			holder.tv_title.setText(entity.get(position).getTitle());
			holder.tv_content.setText(entity.get(position).getRequirement_description());
			holder.tv_time.setText(entity.get(position).getCtime());
			return convertView;
		}
		
		class ViewHolder {
			ImageView imgv_head;
			TextView tv_title;
			TextView tv_content;
			TextView tv_time;
		}
		
	}
	
}
