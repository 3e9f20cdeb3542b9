/*
 * Fragment listing the lawyers the user follows, with an optional keyword search. onResume loads
 * the full list when a user id is stored, or clears the list otherwise. The search button sends
 * the trimmed keyword and disables itself until a response is handled. getList posts token, uid
 * and keyword to the my_follow endpoint on a worker thread, and hands the raw response string to
 * handler on the main thread. handler parses the JSON into the shared list and installs a new
 * adapter. A row tap opens LawyerDetails with that row's law_id.
 */
package com.yh.zhonglvzhongchou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class Buddy extends Fragment {
	@ViewInject(R.id.buddy_lv)
	private ListView lv_friends;
	@ViewInject(R.id.buddy_bt_search)
	private Button bt_search;
	@ViewInject(R.id.buddy_edt_search)
	private EditText edt_condition;
	private LoginShare share_user;
	/**
	 * Shared by handler, which rebuilds it, the adapter, which holds this same object, and the
	 * item click listener, which indexes it by row position. It is only cleared and refilled on a
	 * status 0 response.
	 */
	private List<UserMyAttentionEntity> list = new ArrayList<UserMyAttentionEntity>();
	/**
	 * Rebuilt on every getList call; the worker thread reads this field when it runs rather than a
	 * local copy.
	 */
	private List<BasicNameValuePair> params;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_buddy, null);
		ViewUtils.inject(this, v);
		share_user = new LoginShare(getActivity());
		
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), LawyerDetails.class);
				// Indexing list by position works because the adapter is built on this same list
				// object, so row order and list order match.
				i.putExtra("id", list.get(position).getLaw_id());
				startActivity(i);
			}
		});
		
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getList(edt_condition.getText().toString().trim());
				// Every handler path that processes a response re-enables the button: a "-1"
				// response, status 0, other statuses and JSON errors. This prevents overlapping
				// searches.
				bt_search.setEnabled(false);
			}
		});
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An empty stored id means no user is logged in, so no request is made and the list is
		// emptied. Otherwise every resume reloads the unfiltered list with an empty keyword.
		if (share_user.getId().equals("")) {
			lv_friends.setAdapter(null);
		} else {
			getList("");
		}
	}
	/**
	 * 处理网络请求返回的json数据，请求失败 ("-1") 时提示网络错误
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A response can arrive after the fragment has detached; getActivity() is then null
			// and the toast and resource calls below would fail, so the message is dropped.
			if (getActivity() == null) {
				return;
			}
			// msg.obj is the string MyHttpRequest.getHttpPost returned; "-1" is treated as a
			// network failure, and anything else is parsed as JSON.
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				bt_search.setEnabled(true);
			}else {
				try {
					JSONObject o = new JSONObject(s);
					// The value is discarded, but a missing info key throws JSONException, which
					// sends control to the catch block with the list unchanged.
					o.getString("info");
					// Only status 0 refreshes the list; any other status just re-enables search
					// and keeps the rows already shown.
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						// Cleared first so a new search replaces the rows instead of appending to
						// them.
						list.clear();
						for (int i = 0; i < arr.length(); i++) {
							UserMyAttentionEntity entity = new UserMyAttentionEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setLaw_id(temp.getString("law_id"));
							entity.setLaw_name(temp.getString("law_name"));
							entity.setHead_pic(temp.getString("head_pic"));
							entity.setGood_at_id(temp.getString("good_at_id"));
							entity.setQuestion_price(temp
									.getString("question_price"));
							entity.setTelphone_price(temp
									.getString("telphone_price"));
							list.add(entity);
						}

						// A fresh adapter wraps the same list object each time, so the list view
						// rebinds from the rebuilt contents.
						lv_friends.setAdapter(new ListViewAdapter(list));
						bt_search.setEnabled(true);
						break;

					default:
						bt_search.setEnabled(true);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bt_search.setEnabled(true);
				}
			}
		}
	};
	
	/**
	 * An empty keyword, as passed from onResume, requests every followed lawyer; the search button
	 * passes the trimmed edit text.
	 */
	private void getList(final String keyword) {
		/**
		 * 传入参数
		 */
		params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("token", share_user.getToken()));
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		params.add(new BasicNameValuePair("keyword", keyword));

		// The HTTP call runs off the main thread, and the result goes through handler so that the
		// UI is only touched on the main thread.
		new Thread() {
			@Override
			public void run() {
				String s = new MyHttpRequest().getHttpPost(
						"https://backend.example/api/user/my_follow", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	public class ListViewAdapter extends BaseAdapter {
		private List<UserMyAttentionEntity> entity;

		public ListViewAdapter(List<UserMyAttentionEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// Guards against a null list; Buddy always passes its non-null list field.
			return entity == null ? 0 : entity.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; the item click listener reads list directly by
			// position, so it does not rely on them.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			// Rows are recycled: a new row finds its views once and stores them in a ViewHolder
			// tag, and a reused row gets them back from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.find_lawyer_listview_item, null);
				vh.imgv_head = (ImageView) convertView.findViewById(R.id.find_lawyer_imgv_head);
				vh.lawyer_name = (TextView) convertView.findViewById(R.id.find_lawyer_lawyer_name);
				vh.tv_goodat_lawyer1 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer1); 
				vh.tv_goodat_lawyer2 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer2); 
				vh.tv_goodat_lawyer3 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer3);
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty head_pic shows the default man drawable; otherwise the URL is loaded
			// through a BitmapUtils created for this row.
			if (entity.get(position).getHead_pic().equals("")) {
				vh.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.man));
			}else {
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(vh.imgv_head, entity.get(position).getHead_pic());
			}
			vh.lawyer_name.setText(entity.get(position).getLaw_name());
			String goodat = entity.get(position).getGood_at_id();
			if (!goodat.equals("")) {
				// good_at_id is comma-separated, and up to three parts are shown with "、" after
				// each part except the last one shown. For example, "a,b,c,d" gives a、 b、 c, and
				// "a,b" gives a、 b with the third view GONE. Each branch sets all three
				// visibilities because a recycled row keeps whatever visibility it had before.
				String[] good_at_show = goodat.split(",");
				if (good_at_show.length >= 3) {
					String goodat1 = good_at_show[0];
					String goodat2 = good_at_show[1];
					String goodat3 = good_at_show[2];
					vh.tv_goodat_lawyer1.setText(goodat1+"、");
					vh.tv_goodat_lawyer2.setText(goodat2+"、");
					vh.tv_goodat_lawyer3.setText(goodat3);
					
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer3.setVisibility(View.VISIBLE);
				}else if (good_at_show.length == 2) {
					String goodat1 = good_at_show[0];
					String goodat2 = good_at_show[1];
					vh.tv_goodat_lawyer1.setText(goodat1+"、");
					vh.tv_goodat_lawyer2.setText(goodat2);
					
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}else if (good_at_show.length == 1) {
					String goodat1 = good_at_show[0];										
							
					vh.tv_goodat_lawyer1.setText(goodat1);						
							
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.GONE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}else if (good_at_show.length == 0) {
					vh.tv_goodat_lawyer1.setVisibility(View.GONE);
					vh.tv_goodat_lawyer2.setVisibility(View.GONE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}
			} else {
				vh.tv_goodat_lawyer1.setVisibility(View.GONE);
				vh.tv_goodat_lawyer2.setVisibility(View.GONE);
				vh.tv_goodat_lawyer3.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgv_head;
			TextView lawyer_name;
			TextView tv_voice_consult;
			TextView tv_goodat_lawyer1;
			TextView tv_goodat_lawyer2;
			TextView tv_goodat_lawyer3;
			TextView tv_imgvandtv_consult;
		}

	}
}
