/*
 * Loads the skill list from the server and lets the user pick one entry, returning its name to the
 * calling activity. xiazai runs the GET on a worker thread and posts the raw response to handler.
 * On the UI thread, handler parses the JSON into LawEntity objects in list and attaches a
 * ListViewAdapter over that same list. The item click listener then reads list by position and
 * sends the name back under GOODAT_LAW_RETURN with RESULT_OK.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.findlawyer;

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
import com.yh.zhonglvzhongchou.entity.LawEntity;
import com.yh.zhonglvzhongchou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodAt extends Activity {
	
	/**
	 * 定义一个寻找律师页面的专业领域的返回键，用于传给寻找律师的页面，键是“GOODAT_LAW_RETURN”
	 * 
	 */
	public static final String GOODAT_LAW_RETURN = "GOODAT_LAW_RETURN";
	
	@ViewInject(R.id.findlawyer_goodat_listview)
	private ListView lv;
	
	@ViewInject(R.id.findlawyer_goodat_imgv_return)
	private ImageView imgv_return;

	private List<LawEntity> list;
	

	String text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_lawyer_good_at);
		// Injection must follow setContentView, since the annotated views are looked up in the
		// layout just set; the listeners below would otherwise see null fields.
		ViewUtils.inject(this);
		// 执行下载方法
		xiazai();
		
		// imgv_return,返回按钮
		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// lv.ItemClick点击事件，点击某一项，就返回寻找律师页面
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions index list directly because the adapter wraps the same list object;
				// e.g. tapping the third row returns list.get(2).getName().
				text = list.get(position).getName();
				// intent，意图，把值传递给上一个页面
				Intent i = new Intent();
				i.putExtra(GOODAT_LAW_RETURN, text);
				setResult(RESULT_OK, i);
				// 销毁,关闭页面
				GoodAt.this.finish();
			}
		});
	}

	/**
	 * 
	 * 开启新线程，下载数据
	 * 
	 */
	private void xiazai() {
		new Thread() {
			public void run() {
				 String url = "https://api.example/api/common/get_skill_list";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 
	 * handler,更新主线程（主线程不能访问网络，更新ui）
	 * 
	 */
	private Handler handler = new Handler() {
		// Runs on the UI thread, so it may touch views. A response that is empty after trimming
		// shows the network error toast and leaves list untouched.
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(GoodAt.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				list = new ArrayList<LawEntity>();
				try {
					JSONObject o = new JSONObject(s);
					// 提示有用的信息
					String info = o.getString("info");
					// info is read before status is checked, so a response lacking an info key
					// throws JSONException even when status is 0; only status 0 counts as success.
					int status = o.getInt("status");
					if (status == 0) {
						// data is read as text and parsed again into an object whose list array
						// holds elements with an integer id and a string name.
						String json = o.getString("data");
						JSONObject o2 = new JSONObject(json);
						JSONArray arr = o2.getJSONArray("list");
						for (int i = 0; i < arr.length(); i++) {
							LawEntity entity = new LawEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getInt("id"));
							entity.setName(temp.getString("name"));
							list.add(entity);
						}
					}
					switch (status) {
					case 0:
						lv.setAdapter(new ListViewAdapter(list));
						break;
					default:
						// A non-zero status shows the server's info text and sets no new adapter.
						Toast.makeText(GoodAt.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					// On malformed JSON a network error message is shown and the list may hold only
					// the entries parsed before the error.
					e.printStackTrace();
					Toast.makeText(GoodAt.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * 
	 * ListView适配器，给ListView填充数据
	 * 
	 */
	class ListViewAdapter extends BaseAdapter {

		private List<LawEntity> entity;

		public ListViewAdapter(List<LawEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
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
			// A row is inflated and its TextView cached in a ViewHolder tag only when convertView
			// is null; recycled rows reuse the cached holder.
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = View.inflate(GoodAt.this, R.layout.quciktalk_law_lv_item, null);
				vh = new ViewHolder();
				vh.tv_law_name = (TextView) convertView.findViewById(R.id.quciktalk_law_lv_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_law_name.setText(entity.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_law_name;
		}
	}
}
