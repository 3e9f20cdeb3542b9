/*
 * Lists the signed-in user's magic purchase records. onCreate loads them once by posting the
 * stored token and uid on a background thread. The Handler then parses the response on the main
 * thread into the shared list and attaches an adapter that shows each record's title and add time.
 * Tapping a row passes that record's library, gid and title to the case details screen.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.MyMagicEntity;
import com.yh.zhonglvzhongchou.ui.user.magic.MagicCaseDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMagic extends Activity {
	@ViewInject(R.id.mymagic_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.mymagic_lv)
	private ListView lv_magic;
	private LoginShare share_user;
	private List<BasicNameValuePair> params;
	/**
	 * Filled only by the Handler and read by both the adapter and the click listener, so ListView
	 * positions map directly to indexes here.
	 */
	private List<MyMagicEntity> list = new ArrayList<MyMagicEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_my_magic);
		ViewUtils.inject(this);
		
		share_user = new LoginShare(this);
		
		imgv_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_magic.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MyMagic.this, MagicCaseDetails.class);
				i.putExtra("library", list.get(position).getLibrary());
				i.putExtra("gid", list.get(position).getGid());
				i.putExtra("title", list.get(position).getTitle());
				startActivity(i);
			}
		});
		// Called only from onCreate, so records load once per activity instance; nothing clears
		// the list before the Handler appends to it.
		getList();
	}

	private void getList() {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share_user.getToken()));
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		new Thread(){
			@Override
			public void run () {
				MyHttpRequest http = new MyHttpRequest();
				// Posts the token and uid; a return of "-1" is handled in the Handler as a network
				// error.
				String content = http.getHttpPost("https://api.example/api/magic/buy_record", params);
				Message m = new Message();
				m.obj = content;
				handler.sendMessage(m);
			}
		}.start();
		
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String content = msg.obj.toString().trim();
			// Logs the full raw response at error level before any parsing.
			Log.e("aa", content);
			if (content.equals("-1")) {
				Toast.makeText(MyMagic.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else {
				try {
					JSONObject object = new JSONObject(content);
					String info = object.getString("info");
					int status = object.getInt("status");
					switch (status) {
					case 0:
						JSONArray array = object.getJSONArray("data");
						// Entities are appended in server order. A missing key jumps to the catch,
						// so that response sets no adapter, although entities already appended
						// stay in the list.
						for (int i = 0; i < array.length(); i++) {
							MyMagicEntity entity = new MyMagicEntity();
							JSONObject object2 = array.getJSONObject(i);
							entity.setAdd_time(object2.getString("add_time"));
							entity.setGid(object2.getString("gid"));
							entity.setTitle(object2.getString("title"));
							entity.setLibrary(object2.getString("library"));
							list.add(entity);
						}
						lv_magic.setAdapter(new ListViewAdapter(list));
						break;

					// Other statuses show the server's info text as a toast, except the
					// token-expired message, which gets no toast.
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(MyMagic.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
		};
	};
	
	public class ListViewAdapter extends BaseAdapter {
		private List<MyMagicEntity> entity;
		
		public ListViewAdapter(List<MyMagicEntity> entity) {
			super();
			this.entity = entity;
		}
		
		@Override
		public int getCount() {
			return entity==null?0:entity.size();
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
			// Rows are inflated once and then reused, with the ViewHolder kept as the view's tag
			// to skip repeated lookups.
			if(convertView==null){
				vh=new ViewHolder();
				convertView=View.inflate(MyMagic.this, R.layout.magici_lv_item, null);
				vh.tv_title=(TextView) convertView.findViewById(R.id.magic_lv_item_tv_title);
				vh.tv_address=(TextView) convertView.findViewById(R.id.magic_lv_item_tv_adress);
				vh.tv_time=(TextView) convertView.findViewById(R.id.magic_lv_item_tv_time);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			// Only the title and time are filled; because rows are recycled, both are set on every
			// call so no text from an earlier record remains.
			vh.tv_title.setText(entity.get(position).getTitle());
			vh.tv_time.setText(entity.get(position).getAdd_time());
			
			return convertView;
		}
		class ViewHolder{
			TextView tv_title;
			TextView tv_address;
			TextView tv_time;
		}
	}
}
