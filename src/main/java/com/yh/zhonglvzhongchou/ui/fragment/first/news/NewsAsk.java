/*
 * Lists the signed-in user's questions in a pull-to-refresh list and opens a chat for a tapped
 * row. xiazai posts the token and page 1 on a new thread, and the reply string comes back through
 * the handler. The handler parses it into NewsAskEntity objects in the list field and binds them
 * through a new ListViewAdapter. A tap first logs in to the EaseMob chat service with the stored
 * id and password, and only on success starts ChatActivity with fields of the tapped entry.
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

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.NewsAskEntity;
import com.yh.zhonglvzhongchou.ui.ChatActivity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAsk extends Fragment {

	/**
	 * Filled by the handler and handed to each adapter by reference, so the bound list view shows
	 * whatever this list holds at its next redraw.
	 */
	private List<NewsAskEntity> list = new ArrayList<NewsAskEntity>();
	private List<BasicNameValuePair> params;
	@ViewInject(R.id.first_news_ask_lv)
	private XListView ask_lv;
	private LoginShare share;
	@ViewInject(R.id.first_news_ask_tv_not_date)
	private TextView tv_not_data;//没有数据时显示的字段
	/**
	 * Written on each tap and read later inside the login callback, so the callback uses the row
	 * index stored by the latest tap.
	 */
	private int ask_position;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_ask, null);
		ViewUtils.inject(this,v);
		share = new LoginShare(getActivity());
		ask_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				ask_position = position - 1;// 第0行是列表的头
				// ChatActivity starts only from onSuccess; onProgress and onError have empty
				// bodies, so a failed login leaves the screen unchanged.
				EMChatManager.getInstance().login(share.getId(),share.getHx_pass(),new EMCallBack() {//回调
					@Override
					public void onSuccess() {
						Intent i = new Intent(getActivity(),ChatActivity.class);
						// Every extra is taken from the entry at ask_position; the numeric ids are
						// turned into strings by concatenation with an empty string.
						i.putExtra("id", list.get(ask_position).getResponse_uid()+"");
						i.putExtra("name", "免费提问");
						i.putExtra("question", list.get(ask_position).getQuestion());
						i.putExtra("is_12_houer", list.get(ask_position).getIs_12_houer());
						i.putExtra("is_finish", list.get(ask_position).getIs_finish());
						i.putExtra("askId", list.get(ask_position).getId()+"");
						startActivity(i);
					}
					@Override
					public void onProgress(int arg0, String arg1) {
						
					}
					@Override
					public void onError(int arg0, String arg1) {
					
					}
				});
			}
		});
		// The list field outlives the view, so it is emptied before the first request of each
		// newly created view.
		list.clear();
		xiazai();
		ask_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				xiazai();
			}

			@Override
			public void onLoadMore() {
				// This only ends the footer's loading state; no further page is requested, since
				// xiazai always asks for page 1.
				ask_lv.onLoad();
			}
		});
		ask_lv.setPullLoadEnable(true);
		ask_lv.setPullRefreshEnable(true);
		return v;
	}

	/**
	 * 请求网络
	 */
	private void xiazai() {
		// A new params list is built on each call, and the thread below reads the params field
		// when it runs.
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share.getToken()));//密钥
		params.add(new BasicNameValuePair("page", "1"));//页码
		
		// The HTTP post blocks, so it runs on its own thread. Its reply string, which the handler
		// treats as a network error when it is "-1", is passed back as msg.obj.
		new Thread(){
			public void run() {
				MyHttpRequest m = new MyHttpRequest();
				String s = m.getHttpPost("https://service.example/api/question/my_question_list", params);
				Message ms = new Message();	
				ms.obj = s;
				handler.sendMessage(ms);
			};
		}.start();
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
	 * runs there and not on the download thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			Log.e("aa", "ask"+s);
			// If the fragment has lost its activity before the reply arrives, there is nothing for
			// Toasts or resources to use, so the reply is dropped.
			if(getActivity() == null){
				return;
			}
			// Stops the pull indicator whether the reply is an error or data.
			ask_lv.onLoad();
			if(s.equals("-1")){
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					// Status 0 rebuilds the list; any other status shows the server's info text. A
					// JSONException thrown before list.clear leaves the list unchanged. One thrown
					// inside the loop leaves it partly filled, with no new adapter set.
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");//返回信息
					int status = o.getInt("status");//状态
					switch (status) {
					case 0://请求成功
						JSONArray arr = o.getJSONArray("data");
						list.clear(); // the shown entries give way only to a new page
						for(int i=0; i<arr.length(); i++){
							NewsAskEntity entity = new NewsAskEntity();
							JSONObject temp = arr.getJSONObject(i);
							
							entity.setId(temp.getInt("id"));
							entity.setQuestion(temp.getString("question"));
							entity.setAdd_time(temp.getString("add_time"));
							entity.setAdd_uid(temp.getString("add_uid"));
							// Response_uid is set again further down from "response_uid"; the
							// later call wins, so that value is the one the chat tap sends as
							// "id".
							entity.setResponse_uid(temp.getString("accept_uid"));
							entity.setChat_id(temp.getString("chat_id"));
							entity.setStatus(temp.getString("status"));
							entity.setStar(temp.getString("star"));
							entity.setGt_str(temp.getString("gt_str"));
							entity.setHy_star(temp.getString("hy_star"));
							entity.setIs_free(temp.getString("is_free"));
							entity.setIs_hide(temp.getString("is_hide"));
							entity.setMoney(temp.getString("money"));
							entity.setIs_pay(temp.getString("is_pay"));
							entity.setIs_finish(temp.getString("is_finish"));
							entity.setEnd_time(temp.getString("end_time"));
							entity.setResponse_time(temp.getString("response_time"));
							entity.setResponse_uid(temp.getString("response_uid"));
							entity.setIs_user_comment(temp.getString("is_user_comment"));
							entity.setIs_lawyer_comment(temp.getString("is_lawyer_comment"));
							entity.setReponse_name(temp.getString("reponse_name"));
							entity.setReponse_time(temp.getString("reponse_time"));
							entity.setReponse_head_pic(temp.getString("reponse_head_pic"));
							entity.setAdd_time_str(temp.getString("add_time_str"));
							entity.setIs_law(temp.getString("is_law"));
							entity.setType(temp.getString("type"));
							entity.setIs_12_houer(temp.getString("is_12_houer"));
							
							list.add(entity);
						}
						// A fresh adapter on each reply makes the view redraw from the top. Row 0
						// of the view is the XListView header, so data rows start at view position
						// 1.
						ask_lv.setAdapter(new ListViewAdapter(list));
						ask_lv.onLoad();
						break;
					default:
						Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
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
		private List<NewsAskEntity> entity;
		public ListViewAdapter(List<NewsAskEntity> entity) {
			this.entity = entity;
		}
		@Override
		public int getCount() {
			// With a null list the view shows no rows instead of throwing.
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
				convertView = View.inflate(getActivity(), R.layout.news_ask_item, null);
				vh.imgv_head = (ImageView) convertView.findViewById(R.id.message_ask_item_imgv_head);//头像
				vh.tv_lawyername = (TextView) convertView.findViewById(R.id.message_ask_item_tv_lawyername);//律师名字
				vh.tv_time = (TextView) convertView.findViewById(R.id.message_ask_item_tv_time);//时间
				vh.tv_question= (TextView) convertView.findViewById(R.id.message_ask_item_tv_user_question);//问题

				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty picture string shows the bundled head drawable. Any other value is handed
			// to BitmapUtils, which loads it into the row's image view.
			if(entity.get(position).getReponse_head_pic().equals("")){
				vh.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.head));
			}else{
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(vh.imgv_head, entity.get(position).getReponse_head_pic());//头像
			}
			vh.tv_lawyername.setText(entity.get(position).getReponse_name());//律师名字
			vh.tv_question.setText(entity.get(position).getQuestion());//问题
			// add_time is read as whole seconds and multiplied by 1000 to get the milliseconds
			// Date expects; for example "1500" becomes 1500000 ms. A non-numeric value throws
			// NumberFormatException while the row is drawn. The date is formatted in the device's
			// default time zone.
			long time = Long.parseLong(entity.get(position).getAdd_time());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(time * 1000);
			String s = sdf.format(date);
			vh.tv_time.setText(s);//时间
			return convertView;
		}
		/**
		 * Stored as the row's tag, so a recycled row reuses its looked-up views instead of calling
		 * findViewById again.
		 */
		class ViewHolder{
			ImageView imgv_head;
			TextView tv_lawyername;
			TextView tv_time;
			TextView tv_question;
		}
	}
}
