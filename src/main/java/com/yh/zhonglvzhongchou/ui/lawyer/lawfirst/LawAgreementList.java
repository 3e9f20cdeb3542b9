/*
 * Fetches the lawyer's agreement list from the server, shows it in a list and opens a detail
 * screen for the tapped row. onCreate injects the views and calls getAgreementList, whose worker
 * thread posts the raw HTTP reply to handler. On the main thread, handler parses the reply,
 * appends one entity per array element to the shared list and installs a MyListViewAdapter over
 * that same list. Item clicks look rows up in that list by position. The back and "my agreement"
 * views are bound to onClick through the OnClick annotation.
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
import com.yh.zhonglvzhongchou.entity.LawAgreemetEntity;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.agreement.LawAgreementDetails;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.agreement.LawMyAgreement;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  律师协议列表
 * 
 */
public class LawAgreementList extends Activity implements View.OnClickListener{
		/**
		 * Fields marked ViewInject stay null until ViewUtils.inject runs in onCreate.
		 */
		@ViewInject(R.id.law_agreement_imgv_return)
		private ImageView imgv_return;
		@ViewInject(R.id.law_agreement_tv_my_agreement)
		private TextView tv_myappeal;
		@ViewInject(R.id.law_agreement_lv)
		private ListView agreement_lv;
		/**
		 * Form parameters for the request. getAgreementList rebuilds them and its worker thread
		 * reads them.
		 */
		private List<BasicNameValuePair> params;
		/**
		 * Backing list shared by handler, the item-click listener and the adapter. handler only
		 * appends to it, so a second successful reply would add its rows after the first.
		 */
		private List<LawAgreemetEntity> list = new ArrayList<LawAgreemetEntity>();
		
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.law_agreement_list);
			// setContentView must come first so the injected ids resolve, and injection must
			// precede the use of agreement_lv below.
			ViewUtils.inject(this);
			// The reply is delivered through handler on a later main-thread message, so the click
			// listener below is attached before any row can exist.
			getAgreementList();
			
			agreement_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position,
		                long id) {
		            Intent i = new Intent(LawAgreementList.this, LawAgreementDetails.class);
		            // position indexes list directly because the adapter wraps the same list and
		            // no header view is added here.
		            i.putExtra("data_id", list.get(position).getId());
		            startActivity(i);
		        }
		    });
			
		}
	    
	    /**
	     * Created while the activity is constructed on the main thread, so handleMessage runs
	     * there and may touch views.
	     */
	    private Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            // A reply of "-1" is treated as a network failure and only shows a toast.
	            String rst = msg.obj.toString().trim();
	            if(rst.equals("-1")){
	                Toast.makeText(LawAgreementList.this, R.string.network_error,Toast.LENGTH_SHORT).show();
	            }
	            else{

	                try {
	                    JSONObject json_value = new JSONObject(rst);
	                    // The value is discarded, but getString throws JSONException when "info"
	                    // is absent, which sends the reply to the catch branch.
	                    json_value.getString("info");
	                    int status = json_value.getInt("status");
	                    LawAgreemetEntity entity;
	                    
	                    // Only status 0 is acted on. Any other status leaves the list and screen
	                    // unchanged and shows nothing.
	                    switch (status) {
						case 0:
							JSONArray array = json_value.getJSONArray("data");
							// getString throws on a missing key. If element 2 of 5 lacks "type",
							// elements 0 and 1 stay in list, no adapter is set, and the catch
							// shows a toast.
							for (int i = 0; i < array.length(); i++) {
								entity = new LawAgreemetEntity();
								JSONObject obj = array.getJSONObject(i);
								entity.setId(obj.getString("id"));
								entity.setCtime(obj.getString("ctime"));
								entity.setHead_pic(obj.getString("head_pic"));
								entity.setType(obj.getString("type"));
								entity.setUser_name(obj.getString("user_name"));
								list.add(entity);
							}
							agreement_lv.setAdapter(new MyListViewAdapter(list));
							break;

						default:
							break;
						}
	                    
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    Toast.makeText(LawAgreementList.this, R.string.network_error,Toast.LENGTH_SHORT).show();
	                }
	            }
	        }
	    };
	    
	    /**
	     * Always requests page "1". The blocking POST runs on a new thread, and only the result
	     * string crosses back to the main thread through handler.
	     */
	    private void getAgreementList(){
	        params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("page", "1"));
	        new Thread(){
	            public void run(){
	            	String url = "https://api.service.example/api/agreement/agreement_list";
	                MyHttpRequest httpRequest = new MyHttpRequest();
	                String rst = httpRequest.getHttpPost(url, params);
	                Message m = new Message();
	                m.obj=rst;
	                handler.sendMessage(m);
	            }
	        }.start();
	    }
	    
	    /**
	     * The annotation binds both ids to this method; the id switch picks the action.
	     */
	    @OnClick({R.id.law_agreement_imgv_return,R.id.law_agreement_tv_my_agreement})
	    public void onClick(View v) {
	    	switch (v.getId()) {
			case R.id.law_agreement_imgv_return:
				finish();
				break;
			case R.id.law_agreement_tv_my_agreement:
				Intent i = new Intent(LawAgreementList.this, LawMyAgreement.class);
				startActivity(i);
				break;
			default:
				break;
			}
	    }
	    
	    /**
	     * Holds the caller's list reference without copying, so later appends to list show after
	     * notifyDataSetChanged or a new adapter.
	     */
	    public class MyListViewAdapter extends BaseAdapter{
	    	private List<LawAgreemetEntity> entity;
	         public MyListViewAdapter(List<LawAgreemetEntity> entity){
	                this.entity = entity;
	            }
	        @Override
	        public int getCount() {
	            // A null list yields zero rows instead of an exception.
	            return entity==null?0:entity.size();
	        }
	        @Override
	        public Object getItem(int position) {
	            // Returns null for every row, so item data must be taken from list by position, as
	            // the click listener does.
	            return null;
	        }
	        @Override
	        public long getItemId(int position) {
	            return 0;
	        }
	        @Override
	        public View getView(int position, View view, ViewGroup parent) {
	            final ViewHolder holder;
	            // A null view means no recycled row is available: inflate one and cache its
	            // children in a holder stored as the view's tag.
	            if(view == null){
	                holder = new ViewHolder();
	                view = View.inflate(LawAgreementList.this, R.layout.law_agreement_list_item, null);
	                holder.imgv_head = (ImageView)view.findViewById(R.id.law_agreement_list_item_imgv_head);
	                holder.tv_name = (TextView)view.findViewById(R.id.law_agreement_list_item_tv_name);
	                holder.tv_type = (TextView)view.findViewById(R.id.law_agreement_list_item_tv_type);
	                holder.tv_time = (TextView)view.findViewById(R.id.law_agreement_list_item_tv_time);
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
			        BitmapUtils bitmapUtils=new BitmapUtils(LawAgreementList.this);
			        bitmapUtils.display(holder.imgv_head,entity.get(position).getHead_pic());
				}
	            holder.tv_name.setText(entity.get(position).getUser_name());
	            holder.tv_time.setText(entity.get(position).getCtime());
	            holder.tv_type.setText(entity.get(position).getType());

	            return view;
	        }

	        /**
	         * Caches the child views of one row so that binding a recycled row skips findViewById.
	         */
	        class ViewHolder{
	            TextView tv_name;
	            ImageView imgv_head;
	            TextView tv_type;
	            TextView tv_time;
	        }
	    }
	}
