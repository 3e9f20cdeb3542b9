/*
 * Shows the skill list in a ListView and opens a lawyer search for the chosen skill. onCreate
 * shows a progress dialog and starts a background GET. handler, on the main thread, dismisses the
 * dialog, parses the reply into list and sets the adapter when status is 0. A tap starts
 * LawyerFindLawyer with the chosen skill id.
 */
package com.yh.zhonglvzhongchou.ui.fragment.lawyer;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.yh.zhonglvzhongchou.entity.GoodAtEntity;
import com.yh.zhonglvzhongchou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerChoiceGoodat extends Activity {

	private List<GoodAtEntity> list;

	@ViewInject(value = R.id.lawyer_choicegoodat_lv)
	private ListView lv;

	@ViewInject(value = R.id.lawyer_findlaywer_imgv_return)
	private ImageView imgv_return;

	/**
	 * Shown before the request starts and dismissed on the first line of handleMessage, so it
	 * closes on success, on error and on malformed replies alike.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_choicegoodat);
		ViewUtils.inject(this);

		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.show();

		imgv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xiazai();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(LawyerChoiceGoodat.this,
						LawyerFindLawyer.class);
				// The int id is passed as a string, so 12 becomes "12"; the receiving activity has
				// to read it with getStringExtra.
				i.putExtra("id", new StringBuilder().append(list.get(position).getId()).toString());
				startActivity(i);
			}
		});

	}

	private void xiazai() {
		new Thread() {

			@Override
			public void run() {
				String url = "https://server.example/api/common/get_skill_list";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			String s = msg.obj.toString().trim();
			// An empty reply means the GET failed. The toast shows and the list view stays without
			// an adapter.
			if (s.equals("")) {
				Toast.makeText(LawyerChoiceGoodat.this,
						R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				list = new ArrayList<GoodAtEntity>();
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");

					// Status 0 builds list from data.list and installs the adapter; any other
					// status shows the info text from the server.
					switch (status) {
					case 0:

						String json = o.getString("data");
						// data arrives as a string that holds a JSON object, so it is parsed a
						// second time.
						JSONObject jo = new JSONObject(json);
						JSONArray array = jo.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							GoodAtEntity entity = new GoodAtEntity();
							JSONObject temp = (JSONObject) array.get(i);
							entity.setId(temp.getInt("id"));
							entity.setName(temp.getString("name"));
							list.add(entity);
						}

						lv.setAdapter(new ListViewAdapter(list));
						break;

					default:

						Toast.makeText(LawyerChoiceGoodat.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LawyerChoiceGoodat.this,
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	public class ListViewAdapter extends BaseAdapter {

		private List<GoodAtEntity> entity;

		public ListViewAdapter(List<GoodAtEntity> list) {
			this.entity = list;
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
				// Inflated only when no recycled row exists. The holder caches the TextView, so
				// rows reused while scrolling skip findViewById.
				convertView = View.inflate(LawyerChoiceGoodat.this,
						R.layout.reg3_item, null);
				vh = new ViewHolder();
				vh.tv_law_name = (TextView) convertView
						.findViewById(R.id.reg3_law_tv);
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
