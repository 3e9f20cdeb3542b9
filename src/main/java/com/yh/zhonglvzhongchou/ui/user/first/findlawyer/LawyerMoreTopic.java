/*
 * Shows the topics of one lawyer, whose law_id comes from the intent, and lets the viewer open a
 * topic, view its images or like it. onCreate injects the views and calls getList, which posts on
 * a background thread and passes the raw response to handler. handler parses the JSON into list,
 * sets a FriendsListAdapter over that same list, and sets is_finish, which lets touches reach the
 * list. Tapping a like count calls laud, whose background post reports back through handler_land
 * with the row position in arg1, so that row's count in list is bumped and the list redrawn. Both
 * handlers run on the main thread and treat a "-1" response as a network error.
 */
package com.yh.zhonglvzhongchou.ui.user.first.findlawyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.FriendsEntity;
import com.yh.zhonglvzhongchou.ui.user.friends.LawFriendDetails;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.ShowImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerMoreTopic extends Activity {

	@ViewInject(R.id.more_topic_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.more_topic_lv)
	private ListView more_lv;
	
	/**
	 * Set to true only after a status-0 list response is parsed; while false, the touch listener
	 * consumes every touch on the list.
	 */
	private boolean is_finish=false;
	/**
	 * Read from the "law_id" intent extra; it is the only parameter of the list request.
	 */
	private String law_id="";
	private List<BasicNameValuePair> params;
	/**
	 * Shared rows: handler appends to it, the adapter reads it, and the click handlers and
	 * handler_land index into it by row position.
	 */
	private List<FriendsEntity> list=new ArrayList<FriendsEntity>();
	private List<BasicNameValuePair> params_land;
	private LawLoginShare share_lawyer;
	private LoginShare share_user;
	
	/**
	 * Runs on the main thread with the list response in msg.obj. If a key is missing,
	 * JSONException shows the network-error toast, the adapter is not set, and any entities parsed
	 * before the failure stay in list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s=msg.obj.toString().trim();
			if(s.equals("-1")){
				Toast.makeText(LawyerMoreTopic.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject o=new JSONObject(s);
					String info=o.getString("info");
					int status=o.getInt("status");
					// Any non-zero status shows info as a toast, unless info is the token-expired
					// message.
					switch (status) {
					case 0:
						JSONArray arr=o.getJSONArray("data");
						for(int i=0;i<arr.length();i++){
							FriendsEntity entity=new FriendsEntity();
							JSONObject temp=(JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setContents(temp.getString("contents"));
							entity.setReply_num(temp.getString("reply_num"));
							entity.setSpot_num(temp.getString("spot_num"));
							entity.setImage_list(temp.getString("image_list"));
							entity.setUser_name(temp.getString("user_name"));
							entity.setHead_pic(temp.getString("head_pic"));
							entity.setCtime(temp.getString("ctime"));
							list.add(entity);
						}
						// Each successful response builds a new adapter over list, so the rows
						// include everything appended so far.
						more_lv.setAdapter(new FriendsListAdapter(list));
						is_finish=true;
						break;
					default:
						if(!info.equals("令牌过期")){
							Toast.makeText(LawyerMoreTopic.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LawyerMoreTopic.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};};
		
		/**
		 * On status 0, the spot_num string of the row named by arg1 is parsed, incremented and
		 * stored back, so "4" becomes "5", and the adapter is notified. A JSON error here is only
		 * logged, with no toast.
		 */
		private Handler handler_land = new Handler() {
			public void handleMessage(Message msg) {
				String s=msg.obj.toString().trim();
				if(s.equals("-1")){
					Toast.makeText(LawyerMoreTopic.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject o=new JSONObject(s);
						String info=o.getString("info");
						int status=o.getInt("status");
						switch (status) {
						case 0:
							String num=list.get(msg.arg1).getSpot_num();
							list.get(msg.arg1).setSpot_num((Integer.parseInt(num)+1)+"");
							if(more_lv.getAdapter()!=null){
								((BaseAdapter) more_lv.getAdapter()).notifyDataSetChanged();
							}
							break;
						default:
							if(!info.equals("令牌过期")){
								Toast.makeText(LawyerMoreTopic.this, info, Toast.LENGTH_SHORT).show();
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_more_topic);
		ViewUtils.inject(this);
		
		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		law_id=getIntent().getStringExtra("law_id");
		share_lawyer=new LawLoginShare(LawyerMoreTopic.this);
		share_user=new LoginShare(LawyerMoreTopic.this);
		// The request starts before the listeners below are set; is_finish keeps taps off the list
		// until the data arrives.
		getList();
		
		more_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i=new Intent(LawyerMoreTopic.this,LawFriendDetails.class);
				// Row positions map one-to-one onto list, because the adapter shows list in order.
				i.putExtra("entity", (Serializable)list.get(arg2));
				startActivity(i);
			}
		});
		
		// Swallow touches on the list until the first load has finished
		more_lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(is_finish==false){
					return true;
				}else{
					return false;
				}
				
			}
		});
	}
	
	/**
	 * The post runs on a new thread because network I/O must stay off the main thread. The result
	 * string goes to handler in msg.obj.
	 */
	private void getList(){
		params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("law_id", law_id));
		new Thread() {
			public void run() {
				MyHttpRequest request=new MyHttpRequest();
				String s=request.getHttpPost("https://api-host.example/api/index/more_topic_list",params);
				Message m=new Message();
				m.obj=s;
				handler.sendMessage(m);
			};
		}.start();
	}
	
	/**
	 * getItem and getItemId return null and 0, so the activity's listeners read entities from list
	 * by position instead.
	 */
	public class FriendsListAdapter extends BaseAdapter{
		
		private List<FriendsEntity> entity;
		
		public FriendsListAdapter(List<FriendsEntity> entity) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Views are looked up once per inflated row and cached in the tag, so recycled rows
			// reuse them.
			if(convertView==null){
				vh=new ViewHolder();
				convertView=View.inflate(LawyerMoreTopic.this, R.layout.friends_lv_item,null);
				vh.imgv_head=(ImageView) convertView.findViewById(R.id.friends_lv_item_imgv_head);
				vh.tv_name=(TextView) convertView.findViewById(R.id.friends_lv_item_tv_name);
				vh.tv_content=(TextView) convertView.findViewById(R.id.friends_lv_item_tv_content);
				vh.ll_imgv=(LinearLayout) convertView.findViewById(R.id.friends_lv_item_ll_imgv);
				vh.imgv1=(ImageView) convertView.findViewById(R.id.friends_lv_item_imgv1);
				vh.imgv2=(ImageView) convertView.findViewById(R.id.friends_lv_item_imgv2);
				vh.imgv3=(ImageView) convertView.findViewById(R.id.friends_lv_item_imgv3);
				vh.tv_laud=(TextView) convertView.findViewById(R.id.friends_lv_item_tv_num_laud);
				vh.tv_comment=(TextView) convertView.findViewById(R.id.friends_lv_item_tv_num_comment);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			
			// An empty head_pic shows the default drawable; otherwise a BitmapUtils created for
			// this bind loads the URL into the view.
			if(entity.get(position).getHead_pic().equals("")){
				vh.imgv_head.setImageResource(R.drawable.head);
			}else{
				BitmapUtils bitmapUtils = new BitmapUtils(LawyerMoreTopic.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position).getHead_pic());
			}
			
			vh.tv_name.setText(entity.get(position).getUser_name());
			vh.tv_content.setText(entity.get(position).getContents());
			String imgv_list=entity.get(position).getImage_list();
			String url1="",url2="",url3="";
			// Only values longer than "[]" are treated as having images. For example,
			// ["a.jpg","b.jpg"] loses its brackets, backslashes and quotes, becomes a.jpg,b.jpg,
			// and splits into two URLs.
			if(imgv_list.length()>2){
				vh.ll_imgv.setVisibility(View.VISIBLE);
				// image_list comes as an array string: strip brackets, backslashes and quotes
				imgv_list=imgv_list.substring(1, imgv_list.length()-1);
				imgv_list=imgv_list.replace("\\", "").replace("\"", "");
				String[] imgvs=imgv_list.split(",");
				if(imgvs.length==0){
					
				}else if(imgvs.length==1){
					BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(LawyerMoreTopic.this);
					bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
					url1=imgvs[0];
					// Unused slots are set to white because a recycled row may still show an
					// earlier row's images.
					vh.imgv2.setImageResource(R.color.white);
					vh.imgv3.setImageResource(R.color.white);
				}else if(imgvs.length==2){
					BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(LawyerMoreTopic.this);
					bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
					BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(LawyerMoreTopic.this);
					bitmapUtils_imgv2.display(vh.imgv2, imgvs[1]);
					url1=imgvs[0];
					url2=imgvs[1];
					vh.imgv3.setImageResource(R.color.white);
				}else if(imgvs.length>=3){
					BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(LawyerMoreTopic.this);
					bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
					BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(LawyerMoreTopic.this);
					bitmapUtils_imgv2.display(vh.imgv2, imgvs[1]);
					BitmapUtils bitmapUtils_imgv3 = new BitmapUtils(LawyerMoreTopic.this);
					bitmapUtils_imgv3.display(vh.imgv3, imgvs[2]);
					url1=imgvs[0];
					url2=imgvs[1];
					url3=imgvs[2];
				}
			}else{
				vh.ll_imgv.setVisibility(View.GONE);
			}
			vh.tv_laud.setText(entity.get(position).getSpot_num());
			vh.tv_comment.setText(entity.get(position).getReply_num());
			
			
			// The URLs are copied into finals so the anonymous listeners can capture them. All
			// listeners are reassigned on every bind, so a recycled row never keeps an earlier
			// row's URLs or position.
			final String s1=url1;
			final String s2=url2;
			final String s3=url3;
			vh.imgv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					gopic(s1);
				}
			});
			vh.imgv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					gopic(s2);
				}
			});
			vh.imgv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					gopic(s3);
				}
			});
			vh.tv_laud.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The entity id and the row position are passed on, so the response can update
					// the right row.
					laud(entity.get(position).getId(),position);
				}
			});
			vh.tv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					comment(position);
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView imgv_head;
			TextView tv_name;
			TextView tv_content;
			LinearLayout ll_imgv;
			ImageView imgv1;
			ImageView imgv2;
			ImageView imgv3;
			TextView tv_laud;
			TextView tv_comment;
		}
	}
	
	/**
	 * Opens ShowImage with the tapped URL under the "image_url" extra.
	 */
	private void gopic(String string) {
		Intent i=new Intent(LawyerMoreTopic.this,ShowImage.class);
		i.putExtra("image_url", string);
		startActivity(i);
	}
	
	/**
	 * The is_law flag of the user login picks the credentials: "0" sends the user login's token
	 * and id, "1" sends the lawyer login's, and any other value sends only data_id. In both cases
	 * the id goes out under "law_id".
	 */
	private void laud(String data_id,int posn) {
		params_land=new ArrayList<BasicNameValuePair>();
		params_land.add(new BasicNameValuePair("data_id", data_id));
		if(share_user.getIs_law().equals("0")){
			params_land.add(new BasicNameValuePair("token", share_user.getToken()));
			params_land.add(new BasicNameValuePair("law_id", share_user.getId()));
		}else if(share_user.getIs_law().equals("1")){
			params_land.add(new BasicNameValuePair("token", share_lawyer.getToken()));
			params_land.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		}
		// Final copies let the thread read this call's parameters and row, even if laud runs again
		// and replaces params_land before the thread starts.
		final List<BasicNameValuePair> req_params=params_land;
		final int req_pos=posn;
		new Thread() {
			public void run() {
				MyHttpRequest request=new MyHttpRequest();
				String s=request.getHttpPost("https://api-host.example/api/law/spot",req_params);
				Message m=new Message();
				m.obj=s;
				// arg1 carries the row position, so handler_land knows whose count to increment.
				m.arg1=req_pos;
				handler_land.sendMessage(m);
			};
		}.start();
	}
	
	/**
	 * Opens the same details screen as tapping the row, with that row's entity in the "entity"
	 * extra.
	 */
	private void comment(int p) {
		Intent i=new Intent(LawyerMoreTopic.this,LawFriendDetails.class);
		i.putExtra("entity", list.get(p));
		startActivity(i);
	}
}
