/*
 * Fetches a category list from the server and lets the user pick one entry, which is returned to
 * the caller. onCreate binds the views and calls xiazai, which runs the GET on a worker thread and
 * posts the raw response to handler. handleMessage, running on the main thread, parses the
 * response into list and installs a ListViewAdapter over it. Tapping a row reads name and id from
 * that same list by position and returns them as RESULT_OK extras under INDUSTRY_RETURN and
 * ID_RETURN.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.writeagreement;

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

public class WriteIndustry extends Activity{
	
	/**
	 * Extra keys for the chosen name and its id; the caller reads both from the result intent.
	 */
	public static final String INDUSTRY_RETURN="INDUSTRY_RETURN";
	public static final String ID_RETURN="ID_RETURN"; 
	
	@ViewInject(R.id.write_agreement_industry_imgv_return)private ImageView imgv_return;
	@ViewInject(R.id.write_agreement_industry_listview)private ListView lv_industry;
	
	/**
	 * Filled on the main thread by handler and shared by reference with the adapter and the
	 * item-click listener, so a row position indexes the same entry in both.
	 */
	private List<LawEntity> list;
	private String industry; 
	private String id_industry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_industry);
		ViewUtils.inject(this);
		
		xiazai();
		
		imgv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		lv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				industry=list.get(position).getName();
				// The int id is turned into a string for the extra; for example, id 7 becomes "7".
				id_industry=list.get(position).getId()+"";
				
				Intent i=new Intent();
				i.putExtra(INDUSTRY_RETURN, industry);
				i.putExtra(ID_RETURN, id_industry);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}
	

	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and may update views that the worker thread must not touch.
	 */
	private Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// An empty or whitespace-only response is treated as a network failure, and nothing is
			// parsed.
			if (s.equals("")) {
				Toast.makeText(WriteIndustry.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				
				// Replaced on every response, so each successful load starts from an empty list
				// rather than appending to the previous one.
				list=new ArrayList<LawEntity>();
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");

					if (status == 0) {
						// The data field is read as a string and parsed again, so it is accepted
						// either as a nested object or as a JSON string.
						String json = o.getString("data");
						JSONObject j_data = new JSONObject(json);

						JSONArray array = j_data.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							LawEntity entity = new LawEntity();
							JSONObject j_object = (JSONObject) array.get(i);
							entity.setId(j_object.getInt("id"));
							entity.setName(j_object.getString("name"));

							list.add(entity);
						}
					}
					// Only status 0 installs an adapter; for example, a data list of two items
					// gives two rows. Any other status leaves the view unchanged and shows the
					// server's info text.
					switch (status) {
					case 0:
						lv_industry.setAdapter(new ListViewAdapter(list));
						break;
						
					default:
						Toast.makeText(WriteIndustry.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (JSONException e) {
					// A malformed response is logged and shown as a network error.
					e.printStackTrace();
					Toast.makeText(WriteIndustry.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				 

			}
		}
		
	};
	
	private void xiazai()
	{
		// The blocking GET runs off the main thread, and its result reaches the UI only through
		// handler.
		new Thread()
		{
			@Override
			public void run() {
				String url = "https://service.example/api/common/get_category_list";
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
	class ListViewAdapter extends BaseAdapter{
		
		private List<LawEntity> entity;
		
		public ListViewAdapter(List<LawEntity> entity)
		{
			this.entity=entity;
		}

		@Override
		public int getCount() {
			// Returns zero rows for a null list instead of failing when the list view asks for a
			// count.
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
			ViewHolder vh;

			if (convertView == null) {
				convertView = View.inflate(WriteIndustry.this,
						R.layout.quciktalk_law_lv_item, null);
				vh = new ViewHolder();
				vh.tv_law_name = (TextView)convertView.findViewById(R.id.quciktalk_law_lv_item_tv);
 				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled through the ViewHolder stored in the tag, so only the text needs
			// resetting for each position.
			vh.tv_law_name.setText(entity.get(position).getName()); 
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_law_name;
		}

	}
}
