/*
 * Fetches a list of firm entries from the server and shows them in a ListView; tapping a row opens
 * LawyerFirmDetails with that entry's id. onCreate starts getList, whose background thread does a
 * GET and posts the raw reply to handler_firm. handler_firm runs on the main thread, parses the
 * JSON into list_firm and sets a FirmListViewAdapter over that same list. The item listener reads
 * list_firm by row position, so the adapter must keep showing list_firm in its own order.
 */
package com.yh.zhonglvzhongchou.ui.user.first.firm;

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
import com.yh.zhonglvzhongchou.entity.LawyerFirmEntity;
import com.yh.zhonglvzhongchou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师事务所
 *
 */
public class LawyerFirm extends Activity {

	@ViewInject (R.id.lawyer_firm_imgv_return)
	private ImageView imgv_return;
	@ViewInject (R.id.lawyer_firm_list)
	private ListView firm_lv;
	/**
	 * Filled only by handler_firm; each row index of the list view is an index into this list.
	 */
	private List<LawyerFirmEntity> list_firm = new ArrayList<LawyerFirmEntity>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_firm);
		ViewUtils.inject(this); //注入view和事件
		
		// The reply is handled later on the main thread, and no rows exist until the adapter is
		// set, so no tap can reach list_firm before it holds entries.
		getList();
		
		imgv_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		firm_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent i = new Intent(LawyerFirm.this, LawyerFirmDetails.class);
				// arg2 is the tapped row's position, which indexes list_firm directly because the
				// adapter shows that list in order.
				i.putExtra("id", list_firm.get(arg2).getId());
				startActivity(i);
			}
		});
	}
	
	/**
	 * 获取列表数据
	 */
	private void getList() {
		new Thread(){
			public void run() {
				// Runs off the main thread, since Android does not allow network calls on it; the
				// result is handed back through a Message instead of touching views here.
				String result = HttpUtils
						.getStringFromServerByGet("https://api.example/api/firm/more_list");
				
				Message m = new Message();
				m.obj = result;
				handler_firm.sendMessage(m);
			};
		}.start();
	}
	
	/**
	 * 处理事件
	 */
	private Handler handler_firm = new Handler(){

		public void handleMessage(android.os.Message msg) {
			
			// An empty reply after trimming counts as a network failure; anything else must be a
			// JSON object with info and status, or the JSONException is only printed and the list
			// stays empty.
			String result = msg.obj.toString().trim();
			if (result.equals("")) {
				Toast.makeText(LawyerFirm.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jb = new JSONObject(result);
					
					String info = jb.getString("info");
					int status = jb.getInt("status");
					
					// Status 0 is success; any other status shows the server's info text as a
					// toast, except one fixed info value that is not shown.
					switch (status) {
					case 0:
						JSONArray array = jb.getJSONArray("data");
						
						for (int i = 0; i < array.length(); i++) {
							LawyerFirmEntity entity = new LawyerFirmEntity();
							JSONObject obj = array.getJSONObject(i);
							
							entity.setId(obj.getString("id"));
							entity.setTitle(obj.getString("title"));
							entity.setShow_image(obj.getString("show_image"));
							entity.setAddress(obj.getString("address"));
							entity.setUrl(obj.getString("url"));
							
							list_firm.add(entity);
						}
						// Set once after all entries are parsed, so the list view shows every
						// entry at once.
						firm_lv.setAdapter(new FirmListViewAdapter(list_firm));
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(LawyerFirm.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
	};
	};
	
	/**
	 * 填充数据
	 */
	public class FirmListViewAdapter extends BaseAdapter {

		private List<LawyerFirmEntity> entity;

		public FirmListViewAdapter(List<LawyerFirmEntity> entity) {
			this.entity = entity;
		}

		public int getCount() {
			// A null list counts as zero rows.
			return entity == null ? 0 : entity.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				vh = new ViewHolder();
				
				convertView = View.inflate(LawyerFirm.this,R.layout.lawyer_firm_list_item, null);
				vh.imgv = (ImageView) convertView.findViewById(R.id.lawyer_firm_list_item_imgv);
				vh.tv_name = (TextView) convertView.findViewById(R.id.lawyer_firm_list_item_tv_name);
				vh.tv_address = (TextView) convertView.findViewById(R.id.lawyer_firm_list_item_tv_address);
				vh.tv_web = (TextView) convertView.findViewById(R.id.lawyer_firm_list_item_tv_web);
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			BitmapUtils bitmapUtils = new BitmapUtils(LawyerFirm.this);
			// The image is loaded by URL into the reused ImageView, then the three text fields are
			// overwritten for this position.
			bitmapUtils.display(vh.imgv,entity.get(position).getShow_image());
			vh.tv_name.setText(entity.get(position).getTitle());
			vh.tv_address.setText(entity.get(position).getAddress());
			vh.tv_web.setText(entity.get(position).getUrl());

			return convertView;
		}

		class ViewHolder {
			ImageView imgv;
			TextView tv_name;
			TextView tv_address;
			TextView tv_web;
		}
	};
	
}
