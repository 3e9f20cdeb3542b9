/*
 * Lists the user's phone consultations in a pull-to-refresh list and opens a detail screen for a
 * tapped row. xiazai posts the token and page 1 on a new thread, and the handler turns the reply
 * into NewsCallEntity objects in the list field. The handler then binds that list through a new
 * ListViewAdapter. A tap passes the matching entity to NewsCallDetails under the "entity" extra.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.NewsCallEntity;
import com.yh.zhonglvzhongchou.ui.fragment.first.news.call.NewsCallDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCall extends Fragment {
	/**
	 * Shared by reference with each adapter and read by the click listener, so both see the
	 * entries of the last reply that parsed.
	 */
	private List<NewsCallEntity> list = new ArrayList<NewsCallEntity>();
	private List<BasicNameValuePair> params;
	@ViewInject(R.id.first_news_call_lv)
	private XListView call_lv;
	@ViewInject(R.id.first_news_call_tv_not_date)
	private TextView tv_not_data;//没有数据时显示的字段
	private LoginShare share;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_news_call, null);
		ViewUtils.inject(this,v);
		share = new LoginShare(getActivity());
		// The list field outlives the view, so it is emptied before each new view's first request.
		list.clear();
		xiazai();//下载信息
		call_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				xiazai();
			}

			@Override
			public void onLoadMore() {
				
				// Only ends the footer's loading state; xiazai always requests page 1, so no
				// further page is fetched.
				call_lv.onLoad();
			}
		});
		call_lv.setPullLoadEnable(true);
		call_lv.setPullRefreshEnable(true);
		
		call_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsCallEntity entity = list.get(position - 1);// 第0行是列表的头
				Intent i = new Intent(getActivity(),NewsCallDetails.class);
				// NewsCallDetails has to read the entity back under the same "entity" key.
				i.putExtra("entity", entity);
				startActivity(i);
			}
		});
		return v;
	}

	/**
	 * 请求网络
	 */
	private void xiazai() {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share.getToken()));//密钥
		params.add(new BasicNameValuePair("page", "1"));//页码
		
		// The blocking post runs on its own thread, and its reply string reaches the handler as
		// msg.obj. A reply of "-1" is shown as a network error.
		new Thread(){
			public void run() {
				MyHttpRequest m = new MyHttpRequest();
				String s = m.getHttpPost("https://service.example/api/telphone/my_alres_telphone_list", params);
				Message ms = new Message();	
				ms.obj = s;
				handler.sendMessage(ms);
			};
		}.start();
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so parsing and view updates
	 * happen there rather than on the download thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			Log.e("aa", "call"+s);
			// Once the fragment has no activity, the reply is dropped before any view or Toast is
			// touched.
			if(getActivity() == null){
				return;
			}
			call_lv.onLoad();
			if(s.equals("-1")){
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject o = new JSONObject(s);
					// The value is discarded, but getString still throws when "info" is absent,
					// which sends the whole reply to the catch block.
					o.getString("info");//返回信息
					int status = o.getInt("status");//状态
					switch (status) {
					case 0://请求成功
						JSONArray arr = o.getJSONArray("data");
						// A JSONException inside the loop below leaves the list partly filled, and
						// no new adapter is set for it.
						list.clear(); // the shown entries give way only to a new page
						for(int i=0; i<arr.length(); i++){
							NewsCallEntity entity = new NewsCallEntity();
							
							JSONObject temp = arr.getJSONObject(i);
							entity.setId(temp.getString("id"));
							entity.setIndustry_id(temp.getString("industry_id"));
							entity.setPhone(temp.getString("phone"));
							entity.setAdd_time(temp.getString("add_time"));
							entity.setBegin_time(temp.getString("begin_time"));
							entity.setEnd_time(temp.getString("end_time"));
							entity.setAdd_uid(temp.getString("add_uid"));
							entity.setAccept_uid(temp.getString("accept_uid"));
							entity.setResponse_time(temp.getString("response_time"));
							entity.setResponse_uid(temp.getString("response_uid"));
							entity.setChat_id(temp.getString("chat_id"));
							entity.setStatus(temp.getString("status"));
							entity.setStar(temp.getString("star"));
							entity.setMoney(temp.getString("money"));
							entity.setTel_money(temp.getString("tel_money"));
							entity.setPay_duration(temp.getString("pay_duration"));
							entity.setTel_duration(temp.getString("tel_duration"));
							entity.setGt_str(temp.getString("gt_str"));
							entity.setHy_star(temp.getString("hy_star"));
							entity.setType(temp.getString("type"));
							entity.setCallsid(temp.getString("callsid"));
							entity.setIs_user_comment(temp.getString("is_user_comment"));
							entity.setIs_lawyer_comment(temp.getString("is_lawyer_comment"));
							entity.setIs_finish(temp.getString("is_finish"));
							entity.setFinish_time(temp.getString("finish_time"));
							entity.setIs_law(temp.getString("is_law"));
							entity.setIndustry_name(temp.getString("industry_name"));
							entity.setAdd_time_str(temp.getString("add_time_str"));
							entity.setReponse_time(temp.getString("reponse_time"));
							entity.setReponse_name(temp.getString("reponse_name"));
							entity.setReponse_head_pic(temp.getString("reponse_head_pic"));
							
							list.add(entity);
							
						}
						// A new adapter on each reply redraws from the top. View position 0 is the
						// header, which is why the click listener subtracts one.
						call_lv.setAdapter(new ListViewAdapter(list));
						call_lv.onLoad();
						break;
					default:
						// A non-zero status shows nothing; the indicator was already stopped
						// above.
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * 配置适配器
	 */
	public class ListViewAdapter extends BaseAdapter{
		private List<NewsCallEntity> entity;
		public ListViewAdapter(List<NewsCallEntity> entity) {
			this.entity = entity;
		}
		@Override
		public int getCount() {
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
			if(convertView == null){
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.news_call_item, null);
				vh.imgv_head = (ImageView) convertView.findViewById(R.id.news_call_item_imgv_head);
				vh.tv_name = (TextView) convertView.findViewById(R.id.news_call_item_tv_name);
				vh.tv_addTime = (TextView) convertView.findViewById(R.id.news_call_item_tv_add_time);
				vh.tv_responseTime = (TextView) convertView.findViewById(R.id.news_call_item_tv_response_time);
				
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// A non-empty picture string is loaded by BitmapUtils; an empty one falls back to the
			// bundled head drawable.
			if(!entity.get(position).getReponse_head_pic().equals("")){
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(vh.imgv_head, entity.get(position).getReponse_head_pic());
			}else{
				vh.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.head));
			}
			vh.tv_name.setText(entity.get(position).getReponse_name());
			// Both times are shown exactly as the server sent them, with no parsing or formatting
			// here.
			vh.tv_addTime.setText(entity.get(position).getAdd_time_str());
			vh.tv_responseTime.setText(entity.get(position).getReponse_time());
			return convertView;
		}
		/**
		 * Kept in the row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder{
			ImageView imgv_head;
			TextView tv_name;
			TextView tv_addTime;
			TextView tv_responseTime;
		}
	}
}
