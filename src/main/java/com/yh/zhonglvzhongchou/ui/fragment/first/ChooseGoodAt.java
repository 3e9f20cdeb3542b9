/*
 * Shows the server's list of categories in a grid and opens FindLawyer for the one tapped.
 * onCreate injects the views, wires the listeners and starts getGoodAt, whose worker thread
 * fetches the list and hands the raw text to handler. The handler runs on the main thread, parses
 * the JSON into the shared list and only then sets the adapter. The item click listener reads that
 * same list by position, so it has entries for every row the grid shows.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawEntity;
import com.yh.zhonglvzhongchou.ui.fragment.first.findlawyer.FindLawyer;
import com.yh.zhonglvzhongchou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择擅长
 */
public class ChooseGoodAt extends Activity {

	@ViewInject(R.id.choose_goodAt_lv)
	private GridView goodat_gv;
	@ViewInject(R.id.choose_goodAt_imgv_return)
	private ImageView imgv_return;

	/**
	 * Filled only by handler on the main thread; the adapter is given this same list object.
	 */
	private List<LawEntity> list;

	public ChooseGoodAt() {
		list = new ArrayList<LawEntity>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_good_at);
		ViewUtils.inject(this);

		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseGoodAt.this.finish();
			}
		});
		goodat_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(ChooseGoodAt.this, FindLawyer.class);
				// The int id is turned into a string by concatenation, so id 12 is sent as "12".
				i.putExtra("goodatid", list.get(position).getId() + "");
				startActivity(i);
			}
		});

		// Called once per creation; a successful reply appends to list rather than replacing it.
		getGoodAt();

	}

	/** 从服务器获取法律分类 */
	private void getGoodAt() {
		new Thread() {
			public void run() {
				String url = "https://api.consult.example/api/common/get_skill_list";
				String result = HttpUtils.getStringFromServerByGet(url);

				// 通知主线程
				Message m = new Message();
				m.obj = result;
				// The network call runs off the main thread, and its result reaches the UI only
				// through this message.
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that is empty after trimming is treated as a network failure.
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(ChooseGoodAt.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 is the success case; any other status shows the server's info text
					// and no adapter is set.
					switch (status) {
					case 0:
						String json = o.getString("data");
						JSONObject jo2 = new JSONObject(json);
						JSONArray listJA = jo2.getJSONArray("list");

						for (int i = 0; i < listJA.length(); i++) {
							LawEntity entity = new LawEntity();
							JSONObject temp = (JSONObject) listJA.get(i);
							entity.setId(temp.getInt("id"));
							entity.setName(temp.getString("name"));
							list.add(entity);
						}
						goodat_gv.setAdapter(new MyGridViewAdapter(list));
						break;

					default:
						Toast.makeText(ChooseGoodAt.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChooseGoodAt.this, R.string.network_error, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	};

	/**
	 * 列表适配器
	 */
	public class MyGridViewAdapter extends BaseAdapter {

		private List<LawEntity> entity;

		public MyGridViewAdapter(List<LawEntity> entity) {
			super();
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null list gives zero cells instead of throwing.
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
			// A new cell inflates the item layout once and caches its TextView in the tag; a
			// recycled cell reuses it, so only the text is reset below.
			if (convertView == null) {
				convertView = View.inflate(ChooseGoodAt.this,
						R.layout.choose_law_lv_item, null);
				vh = new ViewHolder();
				vh.tv_law_name=(TextView) convertView.findViewById(R.id.choose_goodat_lv_item_tv);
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
