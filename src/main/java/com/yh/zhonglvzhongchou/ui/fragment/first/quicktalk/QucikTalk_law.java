/*
 * Lets the user pick one skill category and returns it to the calling activity. onCreate starts a
 * background GET for the skill list, and handler, running on the main thread, parses the reply
 * into list. It sets the grid adapter only when status is 0. Tapping an item packs its name and id
 * into one result string and finishes the activity.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.quicktalk;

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
import com.yh.zhonglvzhongchou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QucikTalk_law extends Activity {

	@ViewInject(value = R.id.quicktalk_law_imgv_return)
	private ImageView imgv_return;

	@ViewInject(value = R.id.quickTalk_law_gridview)
	private GridView law_lv;
	/**
	 * Null until a non-empty reply is handled; replaced with a new list on every non-empty reply.
	 */
	private List<LawEntity> list;
	private String text;
	private String industry;
	/**
	 * Result key whose value is "name,id": a name Contracts with id 12 gives "Contracts,12".
	 */
	public static final String MODIFY_lAW_RETURN = "MODIFY_lAW_RETURN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quciktalk_law);
		ViewUtils.inject(this);

		xiazai();

		law_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				text = list.get(position).getName();
				industry = new StringBuilder().append(
						list.get(position).getId()).toString();

				Intent i = new Intent();
				i.putExtra(MODIFY_lAW_RETURN, new StringBuilder()
						.append(text).append(",").append(industry).toString());
				// The caller receives this through onActivityResult. The return button finishes
				// without setting a result, which leaves the default RESULT_CANCELED.
				setResult(RESULT_OK, i);
				finish();
			}
		});

		imgv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void xiazai() {
		new Thread() {

			@Override
			public void run() {
				String url = "https://server.example/api/common/get_skill_list";
				// An empty string here is the failure case that handler checks for.
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// An empty reply is shown as a network error, and the grid stays empty.
			if (s.equals("")) {
				Toast.makeText(QucikTalk_law.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				list = new ArrayList<LawEntity>();
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");

					if (status == 0) {

						// data is read as a string and parsed again, so it must hold a JSON object
						// whose list array has id and name entries.
						String json = o.getString("data");
						JSONObject jo = new JSONObject(json);
						JSONArray array = jo.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							LawEntity entity = new LawEntity();
							JSONObject temp = (JSONObject) array.get(i);
							entity.setId(temp.getInt("id"));
							entity.setName(temp.getString("name"));
							list.add(entity);
						}

					}

					// Only status 0 installs the adapter; other statuses show the server's info
					// message and leave the grid as it was.
					switch (status) {
					case 0:
						law_lv.setAdapter(new ListViewAdapter(list));
						break;

					default:
						Toast.makeText(QucikTalk_law.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(QucikTalk_law.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	public class ListViewAdapter extends BaseAdapter {

		private List<LawEntity> entity;

		public ListViewAdapter(List<LawEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			return (entity == null ? 0 : entity.size());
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
			if (convertView == null) {
				convertView = View.inflate(QucikTalk_law.this,
						R.layout.quciktalk_law_lv_item, null);

				vh = new ViewHolder();
				vh.tv_law_name = (TextView) convertView
						.findViewById(R.id.quciktalk_law_lv_item_tv);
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
