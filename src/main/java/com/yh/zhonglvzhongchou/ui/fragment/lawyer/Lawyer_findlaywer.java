/*
 * Fetches a skill list and shows each entry with a checkbox whose state is kept on the entity
 * itself. onCreate binds the views, sets the back image to close the screen, and starts xiazai,
 * which performs the GET on a worker thread and posts the response to handler. On the main thread,
 * handler parses status 0 responses into list and installs a ListViewAdapter over it. Ticked flags
 * stay in list's entities; this class returns nothing to its caller.
 */
package com.yh.zhonglvzhongchou.ui.fragment.lawyer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class Lawyer_findlaywer  extends Activity{

	@ViewInject(R.id.lawyer_findlaywer_imgv_return)private ImageView imgv_return;
	@ViewInject(R.id.lawyer_findlawyer_lv)private ListView lv;
	 
	
	/**
	 * Passed by reference to the adapter, so checkbox clicks in the adapter mark these same
	 * entities.
	 */
	private List<GoodAtEntity> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_findlaywer);
		ViewUtils.inject(this);
		
		imgv_return.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		xiazai();
	 
	}
 
	private Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// An empty or whitespace-only response is reported as a network error without parsing.
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(Lawyer_findlaywer.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				
				// Recreated for each response, so a reload drops earlier entries and their checked
				// flags.
				list=new ArrayList<GoodAtEntity>();
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");

					if (status == 0) {
						String json = o.getString("data");
						JSONObject j_data = new JSONObject(json);

						JSONArray array = j_data.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							GoodAtEntity entity = new GoodAtEntity();
							JSONObject j_object = (JSONObject) array.get(i);
							entity.setId(j_object.getInt("id"));
							entity.setName(j_object.getString("name"));
 							list.add(entity);
						}
					}
					// For status 0 the server's info is shown in addition to the list; any other
					// status only shows the info.
					switch (status) {
					case 0: 
						Toast.makeText(Lawyer_findlaywer.this, info, Toast.LENGTH_SHORT).show();
						lv.setAdapter(new ListViewAdapter(list));
						break;
					default:
						Toast.makeText(Lawyer_findlaywer.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (JSONException e) {
					// Parse failures are logged and reported; the list stays empty.
					e.printStackTrace();
					Toast.makeText(Lawyer_findlaywer.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				 

			}
		} 
		
	};
	
	private void xiazai()
	{
		new Thread()
		{
			@Override
			public void run() {
				String url = "https://service.example/api/common/get_skill_list";
				String result = HttpUtils.getStringFromServerByGet(url);

				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	
	/**
	 * ListView适配器
	 *
	 */
	public class ListViewAdapter extends BaseAdapter{
		
		private List<GoodAtEntity> entity;
		
		public ListViewAdapter(List<GoodAtEntity> entity)
		{
			this.entity=entity;
		}

		@Override
		public int getCount() {
			// A null list is reported as zero rows.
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
			final ViewHolder vh;

			if (convertView == null) {
				convertView = View.inflate(Lawyer_findlaywer.this,
						R.layout.reg3_item, null);
				vh = new ViewHolder();
				vh.tv_law_name = (TextView)convertView.findViewById(R.id.reg3_law_tv);
				vh.cb=(CheckBox)convertView.findViewById(R.id.reg3_cb);
				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tv_law_name.setText(entity.get(position).getName());
			// The view may be recycled for another row, so the current position travels on the
			// checkbox tag and the listener reads it at click time.
			vh.cb.setTag(position);
			// The box is set from the entity before the listener is attached, and the listener
			// reacts to clicks only, so this programmatic change writes nothing back.
			vh.cb.setChecked(entity.get(position).isChecked());
			
			// Each bind replaces the previous listener, so a recycled box does not keep one from
			// an older row.
			vh.cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int postion=(Integer)v.getTag();
					CheckBox cb=(CheckBox)v;
					// By the time onClick runs the box has already toggled, so isChecked gives the
					// new state; for example, ticking row 2 sets entity 2's flag to true.
					entity.get(postion).setChecked(cb.isChecked());
 				}
			});
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_law_name;
			CheckBox cb;
		}
		
		
	}
}
