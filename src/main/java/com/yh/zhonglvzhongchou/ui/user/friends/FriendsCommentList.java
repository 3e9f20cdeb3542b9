/*
 * Shows the replies to one post, passed in as the "entity" extra, and lets the user like the post
 * or open the reply screen. onCreate injects the views, builds the two login-share wrappers and
 * shows the like count. Each onResume empties the shared list and fetches the replies again on a
 * background thread. The raw response goes to a Handler on the main thread, which parses the JSON
 * and attaches a new adapter over the same list. Liking follows the same thread-then-handler path;
 * on success it adds one to the shown count and writes the new count back into entity.
 */
package com.yh.zhonglvzhongchou.ui.user.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.CommentEntity;
import com.yh.zhonglvzhongchou.entity.FriendsEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsCommentList extends Activity implements View.OnClickListener{
    @ViewInject(R.id.friends_comment_lv_imgv_return)
    private ImageView imgv_return;
    @ViewInject(R.id.friends_comment_lv)
    private ListView lv_comment;
    @ViewInject(R.id.friends_comment_bt_comment)
    private Button bt_comment;
    @ViewInject(R.id.friends_comment_tv_num_laud)
    private TextView tv_num_laud;
    private LawLoginShare share_lawyer;
    private LoginShare share_user;
    private FriendsEntity entity;
    private List<BasicNameValuePair> params, params_land;
    /**
     * This list is shared with every CommentListAdapter created here, so clearing or filling it
     * changes what the list view shows.
     */
    private List<CommentEntity> list=new ArrayList<CommentEntity>();
    @Override
	protected void onResume() {
		super.onResume();
		// The list is cleared and the adapter told so before refetching, so returning from the
		// reply screen does not duplicate rows. Without the notify, the view would keep a row
		// count for entries that no longer exist.
		list.clear();
		if (lv_comment.getAdapter() != null) {
			((BaseAdapter) lv_comment.getAdapter()).notifyDataSetChanged();
		}
		// onResume also runs after onCreate on first launch, so this call does both the first load
		// and the reload after a reply is posted.
		getList(entity.getId());
	}
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);    	
    	setContentView(R.layout.friends_comment_list);
        ViewUtils.inject(this);
        share_lawyer=new LawLoginShare(this);
        share_user=new LoginShare(this);
        entity=(FriendsEntity) getIntent().getSerializableExtra("entity");
        // spot_num must hold a decimal integer string, because a successful like parses the
        // displayed text.
        tv_num_laud.setText(entity.getSpot_num());
    }
    private void getList(final String data_id){
    	// params is a field reassigned on each call, and the worker thread reads the field rather
    	// than a copy.
    	params = new ArrayList<BasicNameValuePair>();    	
        params.add(new BasicNameValuePair("topic_id",data_id));
		new Thread(){
			public void run(){
				  MyHttpRequest httpget = new MyHttpRequest();
				  String s = httpget.getHttpPost("https://api.example/api/law/reply_list", params);
			      Message m=new Message();
			      m.obj=s;
			      // The raw response string travels to the main thread as the message object.
			      handler.sendMessage(m);
		}}.start();		
	}
	/**
	 * Created as a field initializer during construction on the main thread, so handleMessage runs
	 * on the UI thread and can touch views.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(android.os.Message msg) {
			 String s=msg.obj.toString().trim();
			 // A body of "-1" from MyHttpRequest is treated as a network failure.
			 if(s.equals("-1")){
					Toast.makeText(FriendsCommentList.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					return;
				}
			    JSONObject o;
				try {
						o = new JSONObject(s);
					    String info=o.getString("info");
					    int status=o.getInt("status");
					    switch (status) {
						// Status 0 means success. Each element of data must have contents,
						// user_name, head_pic and ctime. A missing key throws JSONException, which
						// is only logged, and entries already added stay in the list.
						case 0:
							JSONArray arr= o.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								CommentEntity entity=new CommentEntity();
								JSONObject temp=(JSONObject) arr.get(i);
								entity.setContents(temp.getString("contents"));
								entity.setUser_name(temp.getString("user_name"));
								entity.setHead_pic(temp.getString("head_pic"));
								entity.setCtime(temp.getString("ctime"));
								list.add(entity);
							}
							lv_comment.setAdapter(new CommentListAdapter(list));
							break;
						default:
							 // For any other status, info is shown as a toast unless it equals one
							 // fixed string, which is ignored silently.
							 if (!info.equals("\u4ee4\u724c\u8fc7\u671f")) 
							     Toast.makeText(FriendsCommentList.this,info, Toast.LENGTH_SHORT).show();
							break;
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}   
		};};
       @Override
    @OnClick({R.id.friends_comment_lv_imgv_return,R.id.friends_comment_bt_comment,R.id.friends_comment_tv_num_laud})
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.friends_comment_lv_imgv_return:
			finish();
			break;
		case R.id.friends_comment_bt_comment:
			Intent i=new Intent(this,FriendsDetailsComment.class);
			i.putExtra("data_id",entity.getId());
			startActivity(i);
			break;
		case R.id.friends_comment_tv_num_laud:
			laud(entity.getId());
			break;

		default:
			break;
		}
		
	}
	private void laud(final String data_id){
		 params_land = new ArrayList<BasicNameValuePair>();
		 params_land.add(new BasicNameValuePair("data_id",data_id));
		 // is_law "0" takes the token and id from the user share, and "1" takes them from the
		 // lawyer share; any other value sends only data_id. Both branches send the id under the
		 // key law_id.
		 if(share_user.getIs_law().equals("0")){
			 params_land.add(new BasicNameValuePair("token",share_user.getToken()));
			 params_land.add(new BasicNameValuePair("law_id",share_user.getId()));
		 }else if(share_user.getIs_law().equals("1")){
			 params_land.add(new BasicNameValuePair("token",share_lawyer.getToken()));
			 params_land.add(new BasicNameValuePair("law_id",share_lawyer.getId()));
		 }
		 new Thread(){
				public void run(){
					  MyHttpRequest httpget = new MyHttpRequest();
					  String s = httpget.getHttpPost("https://api.example/api/law/spot", params_land);
				      Message  m=new Message();
				      m.obj=s;
				      handler_land.sendMessage(m);
			}}.start();	
	}
	private Handler handler_land=new Handler(){
		public void handleMessage(android.os.Message msg) {
			    String s=msg.obj.toString().trim();
			    if(s.equals("-1")){
					Toast.makeText(FriendsCommentList.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					return;
				}
			        JSONObject o;
					try {
							o = new JSONObject(s);
						    String info=o.getString("info");
						    int status=o.getInt("status");
						    switch (status) {
							case 0:	
								String num=tv_num_laud.getText().toString();
								// Example: a shown count of "12" becomes "13". Non-numeric text
								// would throw NumberFormatException, which is not caught here.
								tv_num_laud.setText(Integer.parseInt(num)+1+"");
								// Keeps entity in step with the screen so later reads of spot_num
								// see the new count.
								entity.setSpot_num(tv_num_laud.getText().toString().trim());
								break;
							default:
								 if (!info.equals("\u4ee4\u724c\u8fc7\u671f")) 
								     Toast.makeText(FriendsCommentList.this,info, Toast.LENGTH_SHORT).show();
								break;
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}   
			};};
    
    public class CommentListAdapter extends BaseAdapter {
        private List<CommentEntity> entity;
		public CommentListAdapter(List<CommentEntity> list) {
			this.entity = list;

		}
		@Override
		public int getCount()
		{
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
            // Row views are reused; the holder caches the child views so findViewById runs only
            // when a row is first inflated.
            if(convertView==null){
            	vh=new ViewHolder();
            	convertView=View.inflate(FriendsCommentList.this, R.layout.comment_lv_item, null);
            	vh.imgv_head=(ImageView) convertView.findViewById(R.id.comment_lv_item_imgv_head);
            	vh.tv_name=(TextView) convertView.findViewById(R.id.comment_lv_item_tv_name);
            	vh.tv_content=(TextView) convertView.findViewById(R.id.comment_lv_item_tv_content);
            	vh.tv_time=(TextView) convertView.findViewById(R.id.comment_lv_item_tv_time);
            	convertView.setTag(vh);
            }else{
            	vh=(ViewHolder) convertView.getTag();
            }
            // An empty head_pic clears the image, so a reused row does not keep the previous row's
            // avatar.
            if(!entity.get(position).getHead_pic().equals("")){
            	BitmapUtils bitmapUtils=new BitmapUtils(FriendsCommentList.this);
            	bitmapUtils.display(vh.imgv_head,entity.get(position).getHead_pic());
            }else{
            	vh.imgv_head.setImageDrawable(null);
            }
            vh.tv_name.setText(entity.get(position).getUser_name());
            vh.tv_content.setText(entity.get(position).getContents());
            vh.tv_time.setText(entity.get(position).getCtime());
			return convertView;
		}

		class ViewHolder{
			ImageView imgv_head;
			TextView tv_name,tv_content,tv_time;
		}
    }  
}
