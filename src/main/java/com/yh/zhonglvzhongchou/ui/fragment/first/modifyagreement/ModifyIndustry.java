/*
 * Fetches the category list from the server and lets the user pick one entry, returning both its
 * name and its id to the calling activity. xiazai performs the GET on a worker thread and posts
 * the raw response to handler. On the UI thread, handler parses the status/info/data JSON into
 * LawEntity objects in list and attaches a ListViewAdapter over that same list. The item click
 * listener reads list by row position and sends the name under INDUSTRY_RETURN and the id under
 * ID_RETURN with RESULT_OK.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.modifyagreement;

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

/**
 * 修改意向页面的修改意向领域页面
 * 
 */
public class ModifyIndustry extends Activity {
	
	/**
	 * 定义返回值的键
	 * 
	 */
	
	public static final String INDUSTRY_RETURN = "INDUSTRY_RETURN";
	/**
	 * Carries the chosen entry's numeric id converted to text, not an int extra.
	 */
	public static final String ID_RETURN = "ID_RETURN";

	/**
	 * 标题返回按钮
	 * 
	 */
	@ViewInject(R.id.modify_agreement_industry_imgv_return)
	private ImageView imgv_return;

	/**
	 * 领域列表
	 */
	@ViewInject(R.id.modify_agreement_industry_listview)
	private ListView lv_industry;

	/**
	 * 申明一个集合，用于存各个领域的名称和id
	 */

	private List<LawEntity> list;

	/**
	 * Hold only the most recent selection and are written just before the result intent is built.
	 */
	private String industry;
	private String id_industry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_industry);
		// Must follow setContentView so the annotated views exist; the listeners set below use the
		// injected fields.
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

		// lv.ItemClick点击事件，点击某一项，就把领域和id返回上一个页面
		lv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions index list directly because the adapter wraps the same list; e.g.
				// tapping a row whose entry has id 7 returns its name and "7".
				industry = list.get(position).getName();
				id_industry = list.get(position).getId() + "";

				Intent i = new Intent();
				i.putExtra(INDUSTRY_RETURN, industry);
				i.putExtra(ID_RETURN, id_industry);
				setResult(RESULT_OK, i);
				// 销毁,关闭页面
				ModifyIndustry.this.finish();
			}
		});
	}

	private void xiazai() {
		new Thread() {
			public void run() {
				String url = "https://api.example/api/common/get_category_list";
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
		// Runs on the UI thread, where the activity and this handler are created. A response that
		// is empty after trimming shows the network error toast and leaves list as it was.
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(ModifyIndustry.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				list = new ArrayList<LawEntity>();
				try {
					JSONObject o = new JSONObject(s);
					// 提示有用的信息
					String info = o.getString("info");
					// info is read first, so it must be present even on success; only status 0
					// fills list and sets the adapter, while any other status shows info.
					int status = o.getInt("status");
					if (status == 0) {
						String json = o.getString("data");
						// data is read as text and parsed again into an object whose list array
						// holds elements with an integer id and a string name.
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
						lv_industry.setAdapter(new ListViewAdapter(list));
						break;
					default:
						Toast.makeText(ModifyIndustry.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					// Parse errors are logged and shown as a network error.
					e.printStackTrace();
					Toast.makeText(ModifyIndustry.this, R.string.network_error, Toast.LENGTH_SHORT).show();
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
			// A row is inflated and its TextView cached in a ViewHolder tag only when no recycled
			// view is given; recycled rows reuse the cached holder.
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = View.inflate(ModifyIndustry.this, R.layout.quciktalk_law_lv_item, null);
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
