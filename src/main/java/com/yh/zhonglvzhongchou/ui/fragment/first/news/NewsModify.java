/*
 * Loads a signed-in user's agreement records from the server, 'type' 2, and shows them in a list.
 * The view is inflated and injected, then xiazai posts page 1 on a background thread. Each reply
 * comes back through the Handler, which parses it and appends rows to the shared list. While the
 * server reports more pages, it requests the next page. Once the last page arrives, the whole list
 * is bound to ListViewAdapter. Tapping a row opens NewsModifyDetails with that row's entity.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.NewsModifyAgreementEntity;
import com.yh.zhonglvzhongchou.ui.fragment.first.news.modify.NewsModifyDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsModify extends Fragment {

	@ViewInject(R.id.first_news_modify_lv)
	private ListView modify_lv;

	/**
	 * Next page number to request. It starts at 1, rises by one after each page that is not the
	 * last, and goes back to 1 once the last page or an empty page arrives.
	 */
	private int page = 1;

	/**
	 * Rebuilt by each xiazai call and read later by that call's worker thread, so it always holds
	 * the parameters of the latest request.
	 */
	private List<BasicNameValuePair> params;
	private LoginShare share;

	/**
	 * Collects rows across all fetched pages. The adapter and the click listener use this same
	 * instance, so a row position maps straight to an index here.
	 */
	private List<NewsModifyAgreementEntity> list = new ArrayList<NewsModifyAgreementEntity>();

	/**
	 * Made visible only when a reply has an empty 'list' and no rows have been collected yet.
	 */
	@ViewInject(R.id.first_news_modify_not_data)
	private TextView tv_notData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_modify, null);
		ViewUtils.inject(this, v);
		// Must be created before xiazai runs, because xiazai reads the token from it.
		share = new LoginShare(getActivity());

		// The fragment's fields can outlive its view, so rows left from an earlier view are
		// dropped before paging restarts.
		list.clear();

		xiazai(page + "");

		modify_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter wraps this same list, so the clicked position indexes it directly.
				// The click path never goes through getItem, which returns null.
				NewsModifyAgreementEntity entity = list.get(position);

				Intent i = new Intent(getActivity(), NewsModifyDetails.class);

				// For this putExtra call to compile, NewsModifyAgreementEntity must be
				// Serializable or Parcelable.
				i.putExtra("entity", entity);

				startActivity(i);
			}
		});

		return v;
	}

	/**
	 * Builds the POST parameters for one page and runs the request off the main thread, because
	 * Android forbids network calls there. The reply string is handed to the Handler unchanged.
	 */
	private void xiazai(final String str) {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share.getToken()));
		params.add(new BasicNameValuePair("page", str));
		params.add(new BasicNameValuePair("type", "2"));

		new Thread() {

			public void run() {
				String s = new MyHttpRequest().getHttpPost("https://api.example/api/agreement/my_already_reponse", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
	 * the fragment. handleMessage therefore runs there, and it can touch views and the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			Log.e("aa", "modify" + s);
			// The reply can arrive after the fragment is detached. In that case there is no
			// Activity for toasts or views, so the reply is dropped.
			if (getActivity() == null) {
				return;
			}
			// A reply of "-1" is treated as a network failure: a toast is shown and nothing is
			// parsed.
			if (s.equals("-1")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {

				try {
					JSONObject o = new JSONObject(s);

					String info = o.getString("info");
					int status = o.getInt("status");

					// A status of 0 means success. For any other status, the server's 'info' text
					// is shown as a toast.
					switch (status) {
					case 0:
						String json = o.getString("data");
						JSONObject o1 = new JSONObject(json);
						JSONArray arr = o1.getJSONArray("list");
						boolean is_end_page = o1.getBoolean("is_end_page");

						// An empty page with no rows so far shows the no-data label. An empty page
						// that follows earlier pages binds what has been collected and ends
						// paging.
						if (arr.length() == 0) {
							if (list.isEmpty()) {
								tv_notData.setVisibility(View.VISIBLE);
							} else {
								tv_notData.setVisibility(View.GONE);
								modify_lv.setAdapter(new ListViewAdapter(list));
								page = 1;
							}
						} else {

							tv_notData.setVisibility(View.GONE);
							// Rows are bound to the list only after the last page, so earlier
							// pages stay hidden until all of them are loaded.
							if (is_end_page) {

								for (int i = 0; i < arr.length(); i++) {

									NewsModifyAgreementEntity entity = new NewsModifyAgreementEntity();

									JSONObject temp = (JSONObject) arr.get(i);

									entity.setId(temp.getString("id"));
									entity.setName(temp.getString("name"));
									entity.setContent(temp.getString("content"));
									entity.setAdd_time(temp.getString("add_time"));
									entity.setUpd_time(temp.getString("upd_time"));
									entity.setAdd_uid(temp.getString("add_uid"));
									entity.setLaw_uid(temp.getString("law_uid"));
									entity.setStatus(temp.getString("status"));
									entity.setFinish_time(temp.getString("finish_time"));
									entity.setService_id(temp.getString("service_id"));
									entity.setResponse_time(temp.getString("response_time"));
									entity.setResponse_uid(temp.getString("response_uid"));
									entity.setAccept_uid(temp.getString("accept_uid"));
									entity.setGt_str(temp.getString("gt_str"));
									entity.setHy_star(temp.getString("hy_star"));
									entity.setFinish(temp.getString("finish"));
									entity.setLaw_finish(temp.getString("law_finish"));
									entity.setStar(temp.getString("star"));
									entity.setType(temp.getString("type"));
									entity.setChat_id(temp.getString("chat_id"));
									entity.setChat_name(temp.getString("chat_name"));
									entity.setMoney(temp.getString("money"));
									entity.setLaw_finish_time(temp.getString("law_finish_time"));
									entity.setIs_pay(temp.getString("is_pay"));
									entity.setIndustry(temp.getString("industry"));
									entity.setIs_user_comment(temp.getString("is_user_comment"));
									entity.setIs_lawyer_comment(temp.getString("is_lawyer_comment"));
									entity.setAdd_nick_name(temp.getString("add_nick_name"));
									entity.setAdd_time_str(temp.getString("add_time_str"));
									entity.setIs_finish(temp.getString("is_finish"));

									list.add(entity);
								}

								modify_lv.setAdapter(new ListViewAdapter(list));

								// Paging is finished, so the counter returns to 1 for the next
								// request chain.
								page = 1;
							} else {
								// More pages remain: this page's rows are appended without
								// binding, and the next page is fetched.
								for (int i = 0; i < arr.length(); i++) {
									NewsModifyAgreementEntity entity = new NewsModifyAgreementEntity();

									JSONObject temp = (JSONObject) arr.get(i);

									entity.setId(temp.getString("id"));
									entity.setName(temp.getString("name"));
									entity.setContent(temp.getString("content"));
									entity.setAdd_time(temp.getString("add_time"));
									entity.setUpd_time(temp.getString("upd_time"));
									entity.setAdd_uid(temp.getString("add_uid"));
									entity.setLaw_uid(temp.getString("law_uid"));
									entity.setStatus(temp.getString("status"));
									entity.setFinish_time(temp.getString("finish_time"));
									entity.setService_id(temp.getString("service_id"));
									entity.setResponse_time(temp.getString("response_time"));
									entity.setResponse_uid(temp.getString("response_uid"));
									entity.setAccept_uid(temp.getString("accept_uid"));
									entity.setGt_str(temp.getString("gt_str"));
									entity.setHy_star(temp.getString("hy_star"));
									entity.setFinish(temp.getString("finish"));
									entity.setLaw_finish(temp.getString("law_finish"));
									entity.setStar(temp.getString("star"));
									entity.setType(temp.getString("type"));
									entity.setChat_id(temp.getString("chat_id"));
									entity.setChat_name(temp.getString("chat_name"));
									entity.setMoney(temp.getString("money"));
									entity.setLaw_finish_time(temp.getString("law_finish_time"));
									entity.setIs_pay(temp.getString("is_pay"));
									entity.setIndustry(temp.getString("industry"));
									entity.setIs_user_comment(temp.getString("is_user_comment"));
									entity.setIs_lawyer_comment(temp.getString("is_lawyer_comment"));
									entity.setAdd_nick_name(temp.getString("add_nick_name"));
									entity.setAdd_time_str(temp.getString("add_time_str"));
									entity.setIs_finish(temp.getString("is_finish"));

									list.add(entity);
								}

								// Example: with three pages, requests go out for page 1, 2 and 3.
								// The adapter is set once, after page 3, holding every row, and
								// page goes back to 1.
								page = page + 1;

								xiazai(page + "");
							}

						}

						break;

					default:
						Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any parse error, including a missing key, binds whatever rows were appended
					// before the error. That can include part of the current page.
					modify_lv.setAdapter(new ListViewAdapter(list));
				}
			}
		};
	};

	/**
	 * Shows one row per entity, giving its name, its finish date and its content.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private List<NewsModifyAgreementEntity> entity;

		public ListViewAdapter(List<NewsModifyAgreementEntity> entity) {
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
			// A recycled row already carries its ViewHolder as a tag. Only new rows are inflated
			// and their child views looked up.
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.news_modify_item, null);
				vh.tv_title = (TextView) convertView.findViewById(R.id.news_modify_item_tv_title);
				vh.tv_time = (TextView) convertView.findViewById(R.id.news_modify_item_tv_time);
				vh.tv_content = (TextView) convertView.findViewById(R.id.news_modify_item_tv_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tv_title.setText(entity.get(position).getName());

			/**
			 * 转换时间
			 */
			long time = Long.parseLong(entity.get(position).getFinish_time());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// finish_time is read as seconds since the epoch and converted to milliseconds. For
			// example, 86400 becomes 86400000 ms, one day after the epoch. A value that is not a
			// number makes Long.parseLong throw here.
			Date date = new Date(time * 1000L);
			String s = sdf.format(date);

			vh.tv_time.setText(s);
			vh.tv_content.setText(entity.get(position).getContent());

			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			TextView tv_content;
		}
	}
}
