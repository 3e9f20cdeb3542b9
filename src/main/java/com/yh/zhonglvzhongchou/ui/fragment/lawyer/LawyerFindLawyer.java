/*
 * Finds lawyers near the device for the skill id passed in the "id" extra and lists them. A
 * location fix from the location listener starts the download. xiazai posts the token, the
 * coordinates, the skill id and the page number on a background thread. The Handler parses each
 * reply on the main thread and adds its entries to the shared list. While a page is not the last
 * one, the Handler requests the next page. When the last page arrives, it binds the adapter to the
 * whole list, and tapping a row opens LawyerDetails with that lawyer's id.
 */
package com.yh.zhonglvzhongchou.ui.fragment.lawyer;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawyerFindLawyerEntity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.baidumapservice.LocationService;
import com.yh.zhonglvzhongchou.util.baidumapservice.WriteLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页侧查
 *
 */
public class LawyerFindLawyer extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * The three view fields are filled by ViewUtils.inject in onCreate and are null before that
	 * call.
	 */
	@ViewInject(R.id.lawyer_find_lawyer_listview)
	private ListView listview;
	@ViewInject(R.id.lawyer_find_lawyer_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.lawyer_find_lawyer_tv)
	private TextView tv;
	
	/**
	 * Next page to request: it goes up by one after each page that is not the last and is set back
	 * to 1 once the last page is shown.
	 */
	private int page=1;
	/**
	 * Stays 0 until the first accepted location fix overwrites it, before any request is built.
	 */
	private double latitude=0;
	private double longitude=0;
	/**
	 * Read from the "id" intent extra and sent as good_at_id.
	 */
	private String id;
	/**
	 * Collects entries from every page of one download chain; the adapter and onItemClick both
	 * index this same list, so row positions match it.
	 */
	private List<LawyerFindLawyerEntity> list=new ArrayList<>();
	/**
	 * Rebuilt by each xiazai call and read by that call's background thread when it runs.
	 */
	private List<BasicNameValuePair> params;
	private LoginShare share;
	
	public LocationService locationService;
	public Vibrator mVibrator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawyer_find_lawyer);
		ViewUtils.inject(this);
		share=new LoginShare(LawyerFindLawyer.this);
		// Uses the application context, so the service does not hold on to this activity.
		locationService = new LocationService(getApplicationContext());
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        WriteLog.getInstance().init();
		SDKInitializer.initialize(getApplicationContext());
		 //注册监听
        locationService.registerListener(mListener);
		// A "from" value of 0, or no extra, uses the default client option, 1 uses getOption(),
		// and any other value sets no option here.
		int type = getIntent().getIntExtra("from", 0);
		if(type == 0){
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if(type == 1){
			locationService.setLocationOption(locationService.getOption());
		}
		// Nothing downloads until mListener receives a fix after this start.
		locationService.start();
		
		id=getIntent().getStringExtra("id");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		imgv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A ListView keeps a single item-click listener, so this replaces the empty one set above
		// and routes taps to onItemClick.
		listview.setOnItemClickListener(this);
	}
	
	/**
	 * Builds the POST parameters from the current coordinates, the skill id and the page (passed
	 * as text, e.g. "2"). It then fetches on a new thread and hands the raw reply to handler.
	 */
	private void xiazai(final String page) {
		params=new ArrayList<>();
		params.add(new BasicNameValuePair("token",share.getToken()));
		params.add(new BasicNameValuePair("lat",latitude+""));
		params.add(new BasicNameValuePair("lon",longitude+""));
		params.add(new BasicNameValuePair("good_at_id",id));
		params.add(new BasicNameValuePair("page",page));
		
		// Stopping location here keeps a new fix from clearing the list and starting a second
		// chain while pages are still loading.
		locationService.stop();
		new Thread(){
			public void run() {
				// The reply, or "-1" on a network failure, travels as the Message object to the
				// main thread.
				String s=new MyHttpRequest().getHttpPost("https://backend.example/api/law/side_lawyer", params);
				Message m=new Message();
				m.obj=s;
				handler.sendMessage(m);
			};
		}.start();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String s=msg.obj.toString().trim();
			if(s.equals("-1")){
				Toast.makeText(LawyerFindLawyer.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject o=new JSONObject(s);
					String info=o.getString("info");
					// Status 0 means success, and any other status shows the server's info text as
					// a toast.
					int status=o.getInt("status");
					switch (status) {
					case 0:
						String json=o.getString("data");
						JSONObject o1=new JSONObject(json);
						JSONArray arr=o1.getJSONArray("list");
						// An empty list shows the placeholder text and leaves the list view as it
						// was.
						if(arr.length()==0){
							//有无数据
							tv.setVisibility(View.VISIBLE);
							tv.setText("暂时没有律师,敬请期待。");
						}else{
							tv.setVisibility(View.GONE);
							// This flag decides whether to display now or to fetch the next page.
							boolean is_end_page=o1.getBoolean("is_end_page");
							if(is_end_page){
								//是最后一页
								for(int i=0;i<arr.length();i++){
									LawyerFindLawyerEntity entity=new LawyerFindLawyerEntity();
									JSONObject temp=(JSONObject) arr.get(i);
									entity.setId(temp.getString("id"));
									entity.setNick_name(temp.getString("nick_name"));
									entity.setSex(temp.getString("sex"));
									entity.setHead_pic(temp.getString("head_pic"));
									entity.setGood_at_idr(temp.getString("good_at_idr"));
									entity.setDisance(temp.getString("disance"));
									list.add(entity);
								}
								//添加到适配器
								listview.setAdapter(new MyListViewAdapter(list));
								LawyerFindLawyer.this.page=1;
							}else{
								for(int i=0;i<arr.length();i++){
									LawyerFindLawyerEntity entity=new LawyerFindLawyerEntity();
									JSONObject temp=(JSONObject) arr.get(i);
									entity.setId(temp.getString("id"));
									entity.setNick_name(temp.getString("nick_name"));
									entity.setSex(temp.getString("sex"));
									entity.setHead_pic(temp.getString("head_pic"));
									entity.setGood_at_idr(temp.getString("good_at_idr"));
									entity.setDisance(temp.getString("disance"));
									list.add(entity);
								}
								// Next page is requested straight away, recursing through xiazai
								// until is_end_page is true.
								page++;
								xiazai(page+"");
							}
						}
						break;

					default:
						Toast.makeText(LawyerFindLawyer.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (JSONException e) {
					// A malformed reply is only logged, so the list stays as it was.
					e.printStackTrace();
				}
			}
		};
	};
	
/**
 * Adapter over the parsed entries. It shows each lawyer's head picture and name and up to three
 * skill labels.
 */
public class MyListViewAdapter extends BaseAdapter{
		
		private List<LawyerFindLawyerEntity> entity;
		
		public MyListViewAdapter(List<LawyerFindLawyerEntity> entity) {
			super();
			this.entity = entity;
		}
		@Override
		public int getCount() {
			// A null list counts as empty.
			return entity==null?0:entity.size();
		}

		@Override
		public Object getItem(int positon) {
			// getItem and getItemId carry no data, so taps read the entity from list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder vh;
			// A recycled row reuses the ViewHolder stored in its tag instead of looking up the
			// views again.
			if(view==null){
				vh=new ViewHolder();
				view=View.inflate(LawyerFindLawyer.this, R.layout.lawyer_find_lawyer_gridview_item, null);
				vh.imgv_head=(ImageView) view.findViewById(R.id.lawyer_find_lawyer_item_imgv_head);
				vh.tv_name=(TextView) view.findViewById(R.id.lawyer_find_lawyer_item_tv_name);
				vh.tv_goodat1=(TextView) view.findViewById(R.id.lawyer_find_lawyer_item_tv_goodat1);
				vh.tv_goodat2=(TextView) view.findViewById(R.id.lawyer_find_lawyer_item_tv_goodat2);
				vh.tv_goodat3=(TextView) view.findViewById(R.id.lawyer_find_lawyer_item_tv_goodat3);
				view.setTag(vh);
			}else{
				vh=(ViewHolder) view.getTag();
			}
			//取数据
			if(entity.get(position).getHead_pic().equals("")){
				vh.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.head));
			}else{
				BitmapUtils bitmapUtils=new BitmapUtils(LawyerFindLawyer.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position).getHead_pic());
			}
			vh.tv_name.setText(entity.get(position).getNick_name());
			
			//是否有无擅长
			String goodat = entity.get(position).getGood_at_idr();
			/*
			 * "[\"合同纠纷\",\"法律咨询\",\"法律纠纷\"]"
			 * 
			 */
			String g1=goodat.substring(1, goodat.length()-1);
			
			// good_at_idr holds JSON array text, read here by hand. In "[\"A\",\"B\"]" the
			// brackets are stripped, the text is split on commas into "\"A\"" and "\"B\"", and
			// each part's surrounding quotes are cut off to give A and B.
			String[] goodats=g1.split("\\,");
			// For "[]", g1 is empty, yet splitting "" still gives one element, so this emptiness
			// check must come before the one-element case.
			if(g1.trim().length()==0){
			//0条
				vh.tv_goodat1.setVisibility(View.GONE);
				vh.tv_goodat2.setVisibility(View.GONE);
				vh.tv_goodat3.setVisibility(View.GONE);
			}else if(goodats.length==1){
			//1条				
				String goodat1=goodats[0];
				// Cuts the first and last characters, the surrounding quotes.
				vh.tv_goodat1.setText(goodat1.substring(1, goodat1.length()-1));
				vh.tv_goodat1.setVisibility(View.VISIBLE);
				vh.tv_goodat2.setVisibility(View.GONE);
				vh.tv_goodat3.setVisibility(View.GONE);
			}else if(goodats.length==2){
			//2条
				String goodat1=goodats[0];
				String goodat2=goodats[1];
				vh.tv_goodat1.setText(goodat1.substring(1, goodat1.length()-1));
				vh.tv_goodat2.setText(goodat2.substring(1, goodat2.length()-1));
				vh.tv_goodat1.setVisibility(View.VISIBLE);
				vh.tv_goodat2.setVisibility(View.VISIBLE);
				vh.tv_goodat3.setVisibility(View.GONE);
			}else if(goodats.length>=3){
			//3条
				String goodat1=goodats[0];
				// With more than three skills only the first three are shown.
				String goodat2=goodats[1];
				String goodat3=goodats[2];
				vh.tv_goodat1.setText(goodat1.substring(1, goodat1.length()-1));
				vh.tv_goodat2.setText(goodat2.substring(1, goodat2.length()-1));
				vh.tv_goodat3.setText(goodat3.substring(1, goodat3.length()-1));
				vh.tv_goodat1.setVisibility(View.VISIBLE);
				vh.tv_goodat2.setVisibility(View.VISIBLE);
				vh.tv_goodat3.setVisibility(View.VISIBLE);
			}
			
			return view;
		}
		class ViewHolder{
			ImageView imgv_head;
			TextView tv_name;
			TextView tv_goodat1,tv_goodat2,tv_goodat3;
		}
	}

	@Override
	protected void onStop() {
		// The listener is unregistered and location is stopped when the activity is no longer
		// visible.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}
	

	//定位
		private BDLocationListener mListener=new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location or one of type 167 is ignored and starts no download.
				if (location != null && location.getLocType() != 167){
					//纬度
					latitude = location.getLatitude();
					//经度
					longitude = location.getLongitude();
					// Clearing first keeps a repeated fix from adding the same lawyers twice
					// before paging starts again.
					list.clear();
					//下载
					xiazai(page+"");
				}
			}
		};

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position maps into list, the same list the adapter displays.
			LawyerFindLawyerEntity entity=list.get(position);
			Intent i = new Intent(LawyerFindLawyer.this, LawyerDetails.class);
			i.putExtra("id", entity.getId());
			startActivity(i);
		}
}
