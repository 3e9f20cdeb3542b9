/*
 * Lists the lawyers the server returns for the good-at id passed in the launching intent, and
 * opens LawyerDetails for a tapped row. onCreate shows a progress dialog and calls xiazai for page
 * 1; xiazai posts the token, page and id from a worker thread. handler parses each reply on the
 * main thread into list_lawyer. While is_end_page is false, handler appends the rows and requests
 * the next page itself, so every page is fetched before MyListViewAdapter is attached and the
 * dialog closes. An empty first page shows tv_not_lawyer instead.
 */
package com.yh.zhonglvzhongchou.ui.fragment.zscq;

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

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.GoodAtEntity;
import com.yh.zhonglvzhongchou.entity.LawyerEntity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZscqLawyer extends Activity {

	@ViewInject(R.id.zscq_choice_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.zscq_lawyer)
	private ListView lv_lawyer;
	@ViewInject(R.id.zscq_lawyer_tv)
	private TextView tv_not_lawyer;
	/**
	 * Good-at id from the intent extra "id", resent with every page request.
	 */
	private String id;
	private List<BasicNameValuePair> params;
	private LoginShare share;
	/**
	 * Page number of the request in flight. It starts at 1, grows by one after each non-final page
	 * and is set back to 1 after the last page.
	 */
	private int page=1;
	/**
	 * Collects rows across all pages. Item clicks index into it by position, which lines up
	 * because the adapter is built over this same list.
	 */
	private List<LawyerEntity> list_lawyer=new ArrayList<LawyerEntity>();
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zscq_choice);
		ViewUtils.inject(this);
		share=new LoginShare(this);
		id=getIntent().getStringExtra("id");
		
		// The dialog stays up across all chained page requests. handler dismisses it on each way
		// out: empty result, last page, error status, network failure or parse failure.
		pd=new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.show();
		
		imgv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xiazai(page+"",id);

		// The listener's id parameter shadows the field; the detail screen gets the entity's
		// numeric id converted to a string.
		lv_lawyer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LawyerEntity entity = list_lawyer.get(position);
				Intent intent = new Intent(ZscqLawyer.this, LawyerDetails.class);
				intent.putExtra("id", entity.getId() + "");
				startActivity(intent);

			}
		});

	}
	/**
	 * Sends one page request, with page and id as form strings; for example, page 2 is sent as
	 * "2". The shared params field is replaced before the thread starts, and the thread reads it.
	 */
	private void xiazai(String page,String id){
		params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share.getToken()));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("good_at_id", id));
		new Thread(){

			@Override
			public void run() {
				MyHttpRequest httpRequest=new MyHttpRequest();
				String result=httpRequest.getHttpPost("https://app-server.example/api/find/search", params);
				Message message=new Message();
				message.obj=result;
				handler.sendMessage(message);
				
			}
			
		}.start();
	}
	
	/**
	 * Bound to the main looper because it is created with the activity, so the adapter and views
	 * can be set here. A reply of "-1" means the request failed.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String str=msg.obj.toString().trim();
			if(str.equals("-1")){
				Toast.makeText(ZscqLawyer.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}else{
				try {
					JSONObject result=new JSONObject(str);
					String info=result.getString("info");
					int status=result.getInt("status");
					
					switch (status) {
					case 0:
						String data=result.getString("data");
						JSONObject data_json=new JSONObject(data);
						JSONArray jsonArray=data_json.getJSONArray("list");
						boolean is_end_page=data_json.getBoolean("is_end_page");
						
						
						// An empty list means no results only on page 1. An empty later page falls
						// through and is handled like any other page.
						if(jsonArray.length()==0&&page==1){
							tv_not_lawyer.setVisibility(View.VISIBLE);
							pd.dismiss();
						}else{
							tv_not_lawyer.setVisibility(View.GONE);

							// On the last page the rows are appended and the adapter is built over
							// the full list. Earlier pages only append and chain the next request,
							// so nothing is shown until all pages arrive. For example, a
							// three-page result makes requests for pages 1, 2 and 3, followed by
							// one setAdapter call.
							if(is_end_page){
								
									for (int i = 0; i < jsonArray.length(); i++) {
										LawyerEntity entity = new LawyerEntity();
										JSONObject jobj = (JSONObject) jsonArray
												.get(i);
										
										// A missing key or a non-numeric price throws
										// JSONException. That abandons the rest of this page and
										// ends in the network_error toast.
										entity.setId(jobj.getInt("id"));
										entity.setHead_pic(jobj.getString("head_pic"));
										entity.setNick_name(jobj.getString("nick_name"));
										entity.setStar(jobj.getString("star"));
										entity.setGood_at_idr(jobj.getString("good_at_idr"));
										entity.setGraphic_consultation_price(jobj.getInt("graphic_consultation_price"));
										entity.setVoice_consultation_price(jobj.getInt("voice_consultation_price"));
										list_lawyer.add(entity);
									} 
									lv_lawyer.setAdapter(new MyListViewAdapter(list_lawyer));
									pd.dismiss();
									// Reset to the first page once the final page has been
									// handled.
									page=1;
							}else{
								for (int i = 0; i < jsonArray.length(); i++) {
									LawyerEntity entity = new LawyerEntity();
									JSONObject jobj = (JSONObject) jsonArray
											.get(i);
									entity.setId(jobj.getInt("id"));
									entity.setHead_pic(jobj.getString("head_pic"));
									entity.setNick_name(jobj.getString("nick_name"));
									entity.setStar(jobj.getString("star"));
									entity.setGood_at_idr(jobj.getString("good_at_idr"));
									entity.setGraphic_consultation_price(jobj.getInt("graphic_consultation_price"));
									entity.setVoice_consultation_price(jobj.getInt("voice_consultation_price"));
									list_lawyer.add(entity);
								}
								// more pages remain: request the next one
								page++;
								xiazai(page+"",id);
							}
						}
						
						
						break;

					// Any non-zero status shows the server's info text, and no further page is
					// requested.
					default:
						Toast.makeText(ZscqLawyer.this, info, Toast.LENGTH_SHORT).show();
						pd.dismiss();
						break;
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ZscqLawyer.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					pd.dismiss();
				}

			}
		};
	};
	
	/**
	 * Renders LawyerEntity rows into find_lawyer_listview_item views and reuses inflated rows
	 * through ViewHolder tags. getItem and getItemId return null and 0, so the click listener
	 * reads list_lawyer directly.
	 */
	public class MyListViewAdapter extends BaseAdapter{
		private List<LawyerEntity> entity;
		public MyListViewAdapter(List<LawyerEntity> entity){
			this.entity=entity;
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
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=View.inflate(ZscqLawyer.this, R.layout.find_lawyer_listview_item, null);
				holder.imgv_head=(ImageView) convertView.findViewById(R.id.find_lawyer_imgv_head);
				holder.lawyer_name=(TextView) convertView.findViewById(R.id.find_lawyer_lawyer_name);
				holder.tv_goodat_lawyer1=(TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer1);
				holder.tv_goodat_lawyer2=(TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer2);
				holder.tv_goodat_lawyer3=(TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer3);
				holder.tv_imgvandtv_consult=(TextView) convertView.findViewById(R.id.find_lawyer_imgv_tv_consult);
				holder.tv_voice_consult=(TextView) convertView.findViewById(R.id.find_lawyer_voice_consult);
				convertView.setTag(holder);

			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			//若用户头像路径为空
			if(entity.get(position).getHead_pic().equals("")){
				holder.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.head));
			}else{
				// A new BitmapUtils is created for each bound row and loads the image from the
				// head_pic path into the row's view.
				BitmapUtils bitmapUtils=new BitmapUtils(ZscqLawyer.this);
				bitmapUtils.display(holder.imgv_head, entity.get(position).getHead_pic());
			}
			
			holder.lawyer_name.setText(entity.get(position).getNick_name());
			String goodat=entity.get(position).getGood_at_idr();
			// The good-at text is read as a bracketed, comma-separated list of quoted names. The
			// first and last characters are dropped, the rest is split on commas, and each piece
			// loses its own first and last character. For example, ["a","b"] becomes "a","b",
			// which yields a and b.
			String goodat_show=goodat.substring(1, goodat.length()-1);
			// All three labels are hidden first because a recycled row may still show tags from an
			// earlier lawyer. Only as many labels as there are names, up to three, are shown
			// again.
			holder.tv_goodat_lawyer1.setVisibility(View.GONE);
			holder.tv_goodat_lawyer2.setVisibility(View.GONE);
			holder.tv_goodat_lawyer3.setVisibility(View.GONE);
			if(!goodat_show.equals("")){
				String[] good_at_show=goodat_show.split("\\,");
				// With more than three names, only the first three are shown.
				if(good_at_show.length>=3){
					String goodat1=good_at_show[0];
					String goodat2=good_at_show[1];
					String goodat3=good_at_show[2];
					holder.tv_goodat_lawyer1.setText(goodat1.substring(1, goodat1.length()-1));
					holder.tv_goodat_lawyer2.setText(goodat2.substring(1, goodat2.length()-1));
					holder.tv_goodat_lawyer3.setText(goodat3.substring(1, goodat3.length()-1));
					holder.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					holder.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					holder.tv_goodat_lawyer3.setVisibility(View.VISIBLE);
					
				}else if(good_at_show.length==2){
					String goodat1=good_at_show[0];
					String goodat2=good_at_show[1];
					holder.tv_goodat_lawyer1.setText(goodat1.substring(1, goodat1.length()-1));
					holder.tv_goodat_lawyer2.setText(goodat2.substring(1, goodat2.length()-1));
					holder.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					holder.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					holder.tv_goodat_lawyer3.setVisibility(View.GONE);
					
				}else if(good_at_show.length==1){
					String goodat1=good_at_show[0];
					holder.tv_goodat_lawyer1.setText(goodat1.substring(1, goodat1.length()-1));
					holder.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					holder.tv_goodat_lawyer2.setVisibility(View.GONE);
					holder.tv_goodat_lawyer3.setVisibility(View.GONE);
					
				}else if(good_at_show.length==0){
					holder.tv_goodat_lawyer1.setVisibility(View.GONE);
					holder.tv_goodat_lawyer2.setVisibility(View.GONE);
					holder.tv_goodat_lawyer3.setVisibility(View.GONE);
				}
									
			}
								
			// Prices are whole numbers placed between a fixed prefix and suffix; for example, a
			// graphic price of 50 gives 图文咨询50元/次.
			String imgvandtv="图文咨询"+entity.get(position).getGraphic_consultation_price()+"元/次";
			holder.tv_imgvandtv_consult.setText(imgvandtv);
								
			String voice="语音咨询"+entity.get(position).getVoice_consultation_price()+"元/次";																			
			
			holder.tv_voice_consult.setText(voice);
			
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views so that a recycled row skips findViewById.
		 */
		class ViewHolder{
			ImageView imgv_head;
			TextView lawyer_name;
			TextView tv_goodat_lawyer1;
			TextView tv_goodat_lawyer2;
			TextView tv_goodat_lawyer3;
			TextView tv_imgvandtv_consult;
			TextView tv_voice_consult;
		}
	}

	/**
	 * Binds each GoodAtEntity name into a reg3_item row with a single TextView. It uses the same
	 * row recycling as MyListViewAdapter and the same null and 0 results from getItem and
	 * getItemId.
	 */
	public class ListViewAdapter extends BaseAdapter{

		private List<GoodAtEntity> entity;

		public ListViewAdapter(List<GoodAtEntity> entity) {
			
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ZscqLawyer.this,R.layout.reg3_item, null);
				holder = new ViewHolder();
				holder.tv_law_name=(TextView) convertView.findViewById(R.id.reg3_law_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//获取相应的擅长条目
			holder.tv_law_name.setText(entity.get(position).getName());

			return convertView;
		}
		
		class ViewHolder{
			TextView tv_law_name;
		}
		
	}


	
}
