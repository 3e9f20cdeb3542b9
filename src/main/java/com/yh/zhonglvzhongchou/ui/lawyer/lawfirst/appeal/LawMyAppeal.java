/*
 * Lists the appeals this lawyer has quoted on. getMyAppealList posts the lawyer's id and token on
 * a background thread and hands the raw response string to handler, which parses it on the main
 * thread. Status 0 turns each element of data into a LawAppealEntity appended to list and sets a
 * new adapter over it. Other statuses show info unless it is the token-expired text. Tapping a row
 * opens LawAppealDetails with that entity's id.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.appeal;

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

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawAppealEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我报价过的上诉
 */
public class LawMyAppeal extends Activity {

	@ViewInject(R.id.law_my_appeal_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.law_my_appeal_lv)
	private ListView lv;

	/**
	 * Shared by handler, the adapter and the item click listener; row positions index straight
	 * into it.
	 */
	private List<LawAppealEntity> list = new ArrayList<LawAppealEntity>();

	private LawLoginShare share_lawyer;

	/**
	 * Built fresh for each request and read by the worker thread.
	 */
	private List<BasicNameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_my_appeal);
		ViewUtils.inject(this);
		share_lawyer = new LawLoginShare(this);
		getMyAppealList();

		imgv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LawMyAppeal.this, LawAppealDetails.class);
				// position matches the list order because the adapter wraps this same list.
				intent.putExtra("data_id", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 拉取列表数据
	 */
	private void getMyAppealList() {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
		new Thread() {
			public void run() {
				String result = MyHttpRequest.getHttpPost("https://service.example/api/appeal/law_appeal", params);
				// obj carries the raw response; handler was created on the main thread, so its
				// handleMessage runs there and can update views.
				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * 数据处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj is the getHttpPost string; trimming drops surrounding whitespace before it is
			// matched against "-1" or parsed as JSON.
			String result = msg.obj.toString().trim();
			if (result.equals("-1")) { // 网络异常
				Toast.makeText(LawMyAppeal.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					String info = object.getString("info");
					// getString and getInt throw when info or status is missing; the catch then
					// shows the network error toast.
					int status = object.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = object.getJSONArray("data");
						// Each field is read with getString, so one missing key aborts the loop:
						// entities added before it stay in list, but no adapter is set.
						for (int i = 0; i < arr.length(); i++) {
							LawAppealEntity entity = new LawAppealEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setId(temp.getString("id"));
							entity.setType(temp.getString("type"));
							entity.setAddress(temp.getString("address"));
							entity.setCase_description(temp.getString("case_description"));
							entity.setCtime(temp.getString("ctime"));
							entity.setHead_pic(temp.getString("head_pic"));
							entity.setUser_name(temp.getString("user_name"));
							// Rows are appended, so a second load would add its rows after the
							// first set.
							list.add(entity);
						}
						lv.setAdapter(new MyListViewAdapter(list));
						break;
					default:
						// The token-expired message is not shown here; every other failure text is
						// shown as-is.
						if (!info.equals("令牌过期")) {
							Toast.makeText(LawMyAppeal.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON is reported to the user as a network error.
					Toast.makeText(LawMyAppeal.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 列表适配器 (与上诉列表同样的一行)
	 */
	public class MyListViewAdapter extends BaseAdapter {

		private List<LawAppealEntity> entity;

		public MyListViewAdapter(List<LawAppealEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return entity == null ? 0 : entity.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; the click listener reads the entity from
			// list by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Only a new row is inflated and gets its views looked up; a recycled row reuses the
			// holder stored in its tag.
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(LawMyAppeal.this, R.layout.law_appeal_list_item, null);
				holder.imgv_head = (ImageView) view.findViewById(R.id.law_appeal_list_item_imgv_head);
				holder.tv_name = (TextView) view.findViewById(R.id.law_appeal_list_item_tv_name);
				holder.tv_address = (TextView) view.findViewById(R.id.law_appeal_list_item_tv_address);
				holder.tv_content = (TextView) view.findViewById(R.id.law_appeal_list_item_tv_content);
				holder.tv_time = (TextView) view.findViewById(R.id.law_appeal_list_item_tv_time);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// An empty head_pic falls back to the bundled head image; a null one would throw here.
			if (entity.get(position).getHead_pic().equals("")) {
				holder.imgv_head.setImageResource(R.drawable.head);
			} else {
				// A new BitmapUtils for each row loads the picture URL into the recycled
				// ImageView.
				new BitmapUtils(LawMyAppeal.this).display(holder.imgv_head, entity.get(position).getHead_pic());
			}
			holder.tv_name.setText(entity.get(position).getUser_name());
			holder.tv_address.setText(entity.get(position).getAddress());
			holder.tv_content.setText(entity.get(position).getCase_description());
			holder.tv_time.setText(entity.get(position).getCtime());
			return view;
		}

		class ViewHolder {
			ImageView imgv_head;
			TextView tv_name;
			TextView tv_address;
			TextView tv_content;
			TextView tv_time;
		}
	}
}
