/*
 * Shows the signed-in user's followed lawyers. Each time the screen resumes, it clears the current
 * rows and posts the stored token and user id to the follow endpoint on a background thread. A
 * Handler receives the raw response on the main thread, parses the JSON into the shared list, and
 * attaches a fresh ListViewAdapter over that same list. An empty array shows a no-data label
 * instead. Tapping a row opens the lawyer details screen with that row's law_id.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.UserMyAttentionEntity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionList extends Activity {

	@ViewInject(R.id.my_attention_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.my_attention_lv)
	private ListView lv_attention;
	@ViewInject(R.id.my_attention_tv_not_data)
	private TextView tv_not_data;
	private LoginShare share_user;
	private List<BasicNameValuePair> params;
	/**
	 * Backing data shared by the adapter and the click listener; it is cleared and refilled in
	 * place and never reassigned, so both always see the same rows in the same order.
	 */
	private List<UserMyAttentionEntity> list = new ArrayList<UserMyAttentionEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention_list);
		ViewUtils.inject(this);
		
		share_user = new LoginShare(this);
		
		imgv_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The position indexes list directly, which works because the adapter renders list in
		// order with nothing else inserted.
		lv_attention.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MyAttentionList.this, LawyerDetails.class);
				i.putExtra("id", list.get(position).getLaw_id());
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the list again whenever the screen returns
		// to the foreground, for example after coming back from the details screen.
		getList();
	}

	private void getList() {
		// Clearing the list and notifying the existing adapter removes stale rows right away.
		// Without the notify, the ListView would keep a row count that no longer matches the list
		// until the response arrives. The adapter is null on the first load.
		list.clear();
		if (lv_attention.getAdapter() != null) {
			((BaseAdapter) lv_attention.getAdapter()).notifyDataSetChanged();
		}
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share_user.getToken()));
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		// The network call runs off the main thread; its result returns only through handler,
		// which is where list and views are touched.
		new Thread(){
			@Override
			public void run () {
				MyHttpRequest http = new MyHttpRequest();
				String content = http.getHttpPost("https://api.example/api/user/my_follow", params);
				Message m = new Message();
				m.obj = content;
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 这里接受得到msg处理相关ui
			String content = msg.obj.toString().trim();
			// A result of "-1" from getHttpPost is shown as a network error, leaving the list
			// empty from the clear in getList.
			if (content.equals("-1")) {
				Toast.makeText(MyAttentionList.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(content);
					String info = object.getString("info");
					int status = object.getInt("status");
					// Only status 0 is handled; any other status leaves the screen as getList left
					// it.
					switch (status) {
					case 0:
						JSONArray array = object.getJSONArray("data");
						// Cleared again so this response never appends onto rows from another
						// load, such as when two quick resumes both deliver responses.
						list.clear();
						// An empty data array shows tv_not_data and still sets an adapter, so the
						// ListView reports zero rows.
						if(array.length() == 0) {
							tv_not_data.setVisibility(View.VISIBLE);
							lv_attention.setAdapter(new ListViewAdapter(list));
						} else {
							tv_not_data.setVisibility(View.GONE);
							for (int i = 0; i < array.length(); i++) {
								UserMyAttentionEntity entity = new UserMyAttentionEntity();
								JSONObject object2 = array.getJSONObject(i);
								entity.setLaw_id(object2.getString("law_id"));
								entity.setLaw_name(object2.getString("law_name"));
								entity.setHead_pic(object2.getString("head_pic"));
								entity.setGood_at_id(object2.getString("good_at_id"));
								entity.setQuestion_price(object2.getString("question_price"));
								entity.setTelphone_price(object2.getString("telphone_price"));
								list.add(entity);
							}
							lv_attention.setAdapter(new ListViewAdapter(list));
						}
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					// A malformed response or a missing key resets the view to an empty list and
					// shows the network error toast.
					list.clear();
					lv_attention.setAdapter(new ListViewAdapter(list));
					Toast.makeText(MyAttentionList.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	public class ListViewAdapter extends BaseAdapter {
	
		private List<UserMyAttentionEntity> entity;
		
		public ListViewAdapter (List<UserMyAttentionEntity> entity) {
			super();
			this.entity = entity;
		}
		
		@Override
		public int getCount() {
			return entity==null?0:entity.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are inflated once and then recycled with the ViewHolder as the tag. Every
			// branch below must therefore set or hide each field an earlier row may have set.
			if(null == convertView) {
				vh = new ViewHolder();
				convertView = View.inflate(MyAttentionList.this, R.layout.find_lawyer_listview_item, null);
				vh.imgv_head = (ImageView) convertView.findViewById(R.id.find_lawyer_imgv_head);
				vh.lawyer_name = (TextView) convertView.findViewById(R.id.find_lawyer_lawyer_name);
				vh.tv_goodat_lawyer1 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer1);
				vh.tv_goodat_lawyer2 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer2);
				vh.tv_goodat_lawyer3 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer3);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty head_pic falls back to the bundled default image; otherwise the URL is
			// loaded into the recycled ImageView.
			if(entity.get(position).getHead_pic().equals("")) {
				vh.imgv_head.setImageDrawable(MyAttentionList.this.getResources().getDrawable(R.drawable.man));
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(MyAttentionList.this);
		        // 加载网络图片
				bitmapUtils.display(vh.imgv_head, entity.get(position).getHead_pic());
			}
			vh.lawyer_name.setText(entity.get(position).getLaw_name());
			String goodat = entity.get(position).getGood_at_id();
			if(!goodat.equals("")) {
				// good_at_id is a comma-separated list shown as up to three labels joined by 、.
				// For example, "a,b,c,d" splits into 4 parts and shows "a、", "b、", "c". "a,b"
				// shows "a、" and "b" and hides the third label.
				String[] good_at_show = goodat.split(",");
				if(good_at_show.length >= 3) {
					String goodat1 = good_at_show[0];
					String goodat2 = good_at_show[1];
					String goodat3 = good_at_show[2];
					vh.tv_goodat_lawyer1.setText(goodat1 + "、");
					vh.tv_goodat_lawyer2.setText(goodat2 + "、");
					vh.tv_goodat_lawyer3.setText(goodat3);
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer3.setVisibility(View.VISIBLE);
				} else if(good_at_show.length == 2) { 
					String goodat1 = good_at_show[0];
					String goodat2 = good_at_show[1];
					vh.tv_goodat_lawyer1.setText(goodat1 + "、");
					vh.tv_goodat_lawyer2.setText(goodat2);
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				} else if(good_at_show.length == 1) {
					String goodat1 = good_at_show[0];
					vh.tv_goodat_lawyer1.setText(goodat1);
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.GONE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				} else if(good_at_show.length == 0) {
					vh.tv_goodat_lawyer1.setVisibility(View.GONE);
					vh.tv_goodat_lawyer2.setVisibility(View.GONE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}
			} else {
				// recycled rows must not keep another lawyer's specialties
				vh.tv_goodat_lawyer1.setVisibility(View.GONE);
				vh.tv_goodat_lawyer2.setVisibility(View.GONE);
				vh.tv_goodat_lawyer3.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder {
			ImageView imgv_head;
			TextView lawyer_name;
			TextView tv_goodat_lawyer1;
			TextView tv_goodat_lawyer2;
			TextView tv_goodat_lawyer3;
			TextView tv_voice_consult;
			TextView tv_imgvandtv_consult;
		}
	}
}
