/*
 * Loads the user's withdrawal records when the screen is created and shows them in a list. The
 * stored token and user id are posted on a background thread, and the raw response is passed to a
 * handler on the UI thread. On status 0, each element of the "data" array becomes an entity
 * appended to the shared list, and a new adapter over that list is installed. Other statuses show
 * the server message, or send the user to login when the token has expired. The inner adapter
 * renders each record's name, amount, a status label mapped from its code, and its time, reusing
 * row views through a tag-held holder.
 */
package com.yh.zhonglvzhongchou.ui.user.self.tixian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.TiXianHistoryEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiXianHistory extends Activity implements View.OnClickListener {

	private LawLoginShare share;
	//返回
	@ViewInject(R.id.tixian_history_imgv_return)
	private ImageView imgv_return;
	//提现列表
	@ViewInject(R.id.tixian_history_lv)
	private ListView lv;
	/**
	 * The adapter is given this same list by reference, and nothing here clears it, so each
	 * successful response appends to what is already there.
	 */
	private List<TiXianHistoryEntity> list = new ArrayList<TiXianHistoryEntity>();
	private List<BasicNameValuePair> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ti_xian_history);
		ViewUtils.inject(this);
		share = new LawLoginShare(this);
		// The history is fetched once per creation, and the screen has no other refresh path.
		getHistory();
	}
	
	
	//获取数据
		private void getHistory(){
			// Built on the UI thread before the worker starts, so the thread only reads it.
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("token", share.getToken()));
			params.add(new BasicNameValuePair("uid", share.getId()));
			new Thread(){
				public void run() {
					String url = "https://lawyer.example/api/user/withdrawals_list";
					MyHttpRequest http = new MyHttpRequest();
					String result = http.getHttpPost(url, params);
					Message m = new Message();
					m.obj = result;
					handler.sendMessage(m);
				};
			}.start();
		}
		
		//获取数据消息处理，显示数据
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				String s = msg.obj.toString().trim();
				// The string "-1" is treated as a failed request rather than a server reply.
				if (s.equals("-1")) {
					Toast.makeText(TiXianHistory.this, R.string.network_error, 
							Toast.LENGTH_SHORT).show();
				}else {
					JSONObject o;
					try {
						o = new JSONObject(s);
						String info = o.getString("info");
						int status = o.getInt("status");
						switch (status) {
						case 0:
							JSONArray arr = o.getJSONArray("data");
							// Every field is read with getString, so a record missing a key throws
							// into the catch below. Records parsed before it stay in the list, but
							// no adapter is set for that response.
							for (int i = 0; i < arr.length(); i++) {
								TiXianHistoryEntity entity = new TiXianHistoryEntity();
								JSONObject temp = arr.getJSONObject(i);
								entity.setUser_name(temp.getString("user_name"));
								entity.setAlipay_phone(temp.getString("alipay_phone"));
								entity.setPrice(temp.getString("price"));
								entity.setCtime(temp.getString("ctime"));
								entity.setStatus(temp.getString("status"));
								list.add(entity);
							}
							// A fresh adapter over the accumulated list replaces any earlier one.
							ListViewAdapter adapter = new ListViewAdapter(list);
							lv.setAdapter(adapter);
							break;
						default:
							// Only this exact info text is treated as an expired token; login
							// opens on top without finishing this screen.
							if (info.equals("令牌过期")) {
								Toast.makeText(TiXianHistory.this, "您的账户已在另一端登录", Toast.LENGTH_SHORT).show();
								Intent iLogin = new Intent(TiXianHistory.this,LoginActivity.class);
								startActivity(iLogin);
							} else {
								Toast.makeText(TiXianHistory.this, info, Toast.LENGTH_SHORT).show();
							}
							break;
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing "info", "status" or "data" key is reported
						// like a network error.
						e.printStackTrace();
						Toast.makeText(TiXianHistory.this, R.string.network_error, 
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		};
		

	@OnClick({R.id.tixian_history_imgv_return})
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			//返回
			case R.id.tixian_history_imgv_return:
				this.finish();
				break;
			default:
				break;
			}
		}
	
	//数据加载
	public class ListViewAdapter extends BaseAdapter{
		
		/**
		 * This is the activity's list itself, so later appends show up after the list view
		 * refreshes.
		 */
		private List<TiXianHistoryEntity> entity;
		
		public ListViewAdapter(List<TiXianHistoryEntity> entity) {
			this.entity = entity;
		}
		
		@Override
		public int getCount() {
			// A null list is shown as empty instead of failing.
			return entity == null ? 0 : entity.size();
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
			ViewHolder vh = null;
			// Rows are inflated and looked up only when no recycled view is offered; after that
			// the holder stored in the tag supplies the four text views.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(TiXianHistory.this, R.layout.tixian_history_lv_item, null);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tixian_history_lv_item_tv_name);
				vh.tv_money = (TextView) convertView.findViewById(R.id.tixian_history_lv_item_tv_money);
				vh.tv_type = (TextView) convertView.findViewById(R.id.tixian_history_lv_item_tv_type);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tixian_history_lv_item_tv_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_name.setText(entity.get(position).getUser_name());
			vh.tv_money.setText(entity.get(position).getPrice());
			// Codes "0", "1" and "2" map to under review, withdrawn and review failed; any other
			// code sets no label text.
			if (entity.get(position).getStatus().equals("0")) {
				vh.tv_type.setText("审核中");
			} else if (entity.get(position).getStatus().equals("1")) {
				vh.tv_type.setText("提现成功");
			} else if (entity.get(position).getStatus().equals("2")) {
				vh.tv_type.setText("审核失败");
			}
			vh.tv_time.setText(entity.get(position).getCtime());
			return convertView;
		}
		
		/**
		 * Caches the four text-view lookups for one row so recycled rows skip findViewById.
		 */
		class ViewHolder{
			TextView tv_name,tv_money,tv_type,tv_time;
		}
		
	}

}
