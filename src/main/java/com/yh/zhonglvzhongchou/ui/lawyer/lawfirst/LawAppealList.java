/*
 * Fetches the appeals tied to the logged-in lawyer, shows them in a list with an empty-state
 * label, and opens a detail screen for a tapped row. onCreate injects the views, builds
 * LawLoginShare and calls getAppealList. That method's worker thread posts the raw reply to
 * handler, which parses it on the main thread, appends entities to the shared list, toggles
 * tv_no_data and installs a MyListViewAdapter over that list. Item clicks read the same list by
 * position. The back and "my appeal" views reach onClick through the OnClick annotation.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawfirst;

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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawAppealEntity;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.appeal.LawAppealDetails;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.appeal.LawMyAppeal;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  律师申诉列表
 * 
 */
public class LawAppealList extends Activity implements View.OnClickListener{
		/**
		 * Fields marked ViewInject stay null until ViewUtils.inject runs in onCreate.
		 */
		@ViewInject(R.id.law_appeal_imgv_return)
		private ImageView imgv_return;
		@ViewInject(R.id.law_appeal_tv_my_appeal)
		private TextView tv_myappeal;
		@ViewInject(R.id.law_appeal_lv)
		private ListView appeal_lv;
		@ViewInject(R.id.law_appeal_tv_no_data)
		private TextView tv_no_data;
		/**
		 * Form parameters, rebuilt by getAppealList and read by its worker thread.
		 */
		private List<BasicNameValuePair> params;
		/**
		 * Shared by handler, the item-click listener and the adapter. handler only appends, so a
		 * repeated successful reply would duplicate-extend the rows.
		 */
		private List<LawAppealEntity> list = new ArrayList<LawAppealEntity>();
		/**
		 * Supplies the lawyer id sent as law_id. It must be created before getAppealList runs,
		 * which is why it precedes that call in onCreate.
		 */
		private LawLoginShare share_lawyer;
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.law_appeal_list);
			ViewUtils.inject(this);
			share_lawyer = new LawLoginShare(LawAppealList.this);
			// The reply arrives later through handler, so the click listener below is attached
			// before any row exists.
			getAppealList();
			
			appeal_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position,
		                long id) {
		            Intent i = new Intent(LawAppealList.this, LawAppealDetails.class);
		            // position maps straight to list because the adapter wraps that list and no
		            // header view is added.
		            i.putExtra("data_id", list.get(position).getId());
		            startActivity(i);
		        }

		    });
			
		}
	    
	    /**
	     * Built during activity construction on the main thread, so handleMessage runs there and
	     * may update views.
	     */
	    private Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            // A reply of "-1" means the request failed; only a toast is
	            // shown and the list is left as it was.
	            String rst = msg.obj.toString().trim();
	            if(rst.equals("-1")){
	                Toast.makeText(LawAppealList.this, R.string.network_error,Toast.LENGTH_SHORT).show();
	            }
	            else{

	                try {
	                    JSONObject json_value = new JSONObject(rst);
	                    // The value is thrown away, but a missing "info" key raises JSONException
	                    // and routes the reply to the catch branch.
	                    json_value.getString("info");
	                    int status = json_value.getInt("status");
	                    LawAppealEntity entity;
	                    
	                    // Only status 0 updates the screen. Other statuses leave both the list and
	                    // the empty label untouched, with no message.
	                    switch (status) {
						case 0:
							JSONArray array = json_value.getJSONArray("data");
							// Each element needs all seven keys. A missing one throws mid-loop,
							// keeping the earlier entities in list while no adapter or empty-state
							// change is applied.
							for (int i = 0; i < array.length(); i++) {
								entity = new LawAppealEntity();
								JSONObject obj = array.getJSONObject(i);
								entity.setId(obj.getString("id"));
								entity.setType(obj.getString("type"));
								entity.setAddress(obj.getString("address"));
								entity.setCase_description(obj.getString("case_description"));
								entity.setCtime(obj.getString("ctime"));
								entity.setHead_pic(obj.getString("head_pic"));
								entity.setUser_name(obj.getString("user_name"));
								list.add(entity);
							}
							// Checked on the whole accumulated list, not just this reply, so with
							// an empty "data" array the label appears only if nothing was added
							// before.
							if(list.size()==0){
								tv_no_data.setVisibility(View.VISIBLE);
							}
							else {
								tv_no_data.setVisibility(View.GONE);
							}
							appeal_lv.setAdapter(new MyListViewAdapter(list));
							break;

						default:
							break;
						}
	                    
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    Toast.makeText(LawAppealList.this, R.string.network_error,Toast.LENGTH_SHORT).show();
	                }
	            }
	        }
	    };
	    
	    /**
	     * Sends only law_id, with no paging. The blocking POST runs on a new thread, and the
	     * result goes back to the main thread as a message.
	     */
	    private void getAppealList(){
	        params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
	        new Thread(){
	            public void run(){
	            	String url = "https://api.service.example/api/appeal/appeal_list";
	                MyHttpRequest httpRequest = new MyHttpRequest();
	                String rst = httpRequest.getHttpPost(url, params);
	                Message m = new Message();
	                m.obj=rst;
	                handler.sendMessage(m);
	            }
	        }.start();
	    }
	    
	    /**
	     * Both ids are bound to this method by the annotation; the switch on the id selects back
	     * or "my appeal".
	     */
	    @OnClick({R.id.law_appeal_imgv_return,R.id.law_appeal_tv_my_appeal})
	    public void onClick(View v) {
	    	switch (v.getId()) {
			case R.id.law_appeal_imgv_return:
				finish();
				break;
			case R.id.law_appeal_tv_my_appeal:
				Intent i = new Intent(LawAppealList.this, LawMyAppeal.class);
				startActivity(i);
				break;

			default:
				break;
			}
	    }
	    
	    /**
	     * Keeps the caller's list reference without copying.
	     */
	    public class MyListViewAdapter extends BaseAdapter{
	    	private List<LawAppealEntity> entity;
	         public MyListViewAdapter(List<LawAppealEntity> entity){
	                this.entity = entity;
	            }
	        @Override
	        public int getCount() {
	            // A null list yields zero rows.
	            return entity==null?0:entity.size();
	        }
	        @Override
	        public Object getItem(int position) {
	            // Returns null for every row, so item data has to come from list by position, as
	            // in the click listener.
	            return null;
	        }
	        @Override
	        public long getItemId(int position) {
	            return 0;
	        }
	        @Override
	        public View getView(int position, View view, ViewGroup parent) {
	            final ViewHolder holder;
	            // With no recycled view, one row is inflated and its children are cached in a
	            // holder stored as its tag. Otherwise the tag is reused.
	            if(view == null){
	                holder = new ViewHolder();
	                view = View.inflate(LawAppealList.this, R.layout.law_appeal_list_item, null);
	                holder.imgv_head = (ImageView)view.findViewById(R.id.law_appeal_list_item_imgv_head);
	                holder.tv_name = (TextView)view.findViewById(R.id.law_appeal_list_item_tv_name);
	                holder.tv_address = (TextView)view.findViewById(R.id.law_appeal_list_item_tv_address);
	                holder.tv_content = (TextView)view.findViewById(R.id.law_appeal_list_item_tv_content);
	                holder.tv_time = (TextView)view.findViewById(R.id.law_appeal_list_item_tv_time);
	                view.setTag(holder);
	            }
	            else{
	                holder = (ViewHolder)view.getTag();
	            }

	            // An empty head_pic shows the bundled default head. Otherwise BitmapUtils loads
	            // the image from that address into the reused ImageView.
	            if(entity.get(position).getHead_pic().equals("")){
	            	holder.imgv_head.setImageResource(R.drawable.head);
				}
				else {
			        BitmapUtils bitmapUtils=new BitmapUtils(LawAppealList.this);
			        bitmapUtils.display(holder.imgv_head,entity.get(position).getHead_pic());
				}
	            holder.tv_name.setText(entity.get(position).getUser_name());
	            holder.tv_address.setText(entity.get(position).getAddress());
	            holder.tv_time.setText(entity.get(position).getCtime());
	            holder.tv_content.setText(entity.get(position).getCase_description());
	            return view;
	        }

	        /**
	         * Holds one row's child views so binding a recycled row needs no findViewById.
	         */
	        class ViewHolder{
	            TextView tv_name;
	            ImageView imgv_head;
	            TextView tv_address;
	            TextView tv_time;
	            TextView tv_content;
	        }
	    }
	}
