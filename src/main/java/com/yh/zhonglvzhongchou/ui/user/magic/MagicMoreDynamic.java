/*
 * Lists company news page by page, newest first, and opens a detail screen for the tapped item.
 * getList posts the current PageIndex on a worker thread. handler then appends the returned
 * Collection to list, swaps in a new adapter over the whole list and keeps the scroll position.
 * The scroll listener raises PageIndex and calls getList whenever scrolling stops with the last
 * row in view. list therefore grows across calls, and the item-click listener indexes it by
 * position.
 */
package com.yh.zhonglvzhongchou.ui.user.magic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.MagicNewsEntity;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多公司动态
 */
public class MagicMoreDynamic extends Activity {
	@ViewInject(R.id.magic_more_dynamic_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.magic_more_dynamic_lv)
	private ListView lv_dynamic;

	/**
	 * Replaced on every getList call.
	 */
	private List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	// 分页 记录当前的页数
	private int PageIndex = 0;
	private List<MagicNewsEntity> list = new ArrayList<MagicNewsEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magic_more_dynamic);
		ViewUtils.inject(this);

		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getList();

		lv_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MagicMoreDynamic.this,
						MagicDynamicDetails.class);
				// Positions match list indices because the adapter shows list in order.
				i.putExtra("gid", list.get(position).getGid());
				startActivity(i);
			}
		});

		// 实现动态加载
		lv_dynamic.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling goes idle with the final row visible; a
				// scroll that stops elsewhere loads nothing.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// PageIndex is raised before the request, so the first load asks for page 0,
					// the next for page 1, and so on.
					PageIndex++;
					getList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	// 加载公司动态列表
	private void getList() {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Library", "NEWS"));
		params.add(new BasicNameValuePair("SortField", "SubmitDate desc"));
		params.add(new BasicNameValuePair("PageIndex", PageIndex + ""));
		// The thread reads this final reference, so a later getList that reassigns params cannot
		// change a request already running.
		final List<BasicNameValuePair> requestParams = params;

		new Thread() {
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String s=httpRequest.getHttpPost("http://203.0.113.50:5930/Db/LibraryRecordList", requestParams);

				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(MagicMoreDynamic.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("Message");
					String code = o.getString("Code");

					switch (code) {
					case "OK":
						// kk is the row count before this page is appended; it is used below to
						// keep the view in place.
						int kk = list.size();
						JSONObject o1 = o.getJSONObject("Data");
						JSONArray arr = o1.getJSONArray("Collection");
						for (int i = 0; i < arr.length(); i++) {
							MagicNewsEntity entity = new MagicNewsEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setGid(temp.getString("Gid"));
							entity.setTitle(temp.getString("Title"));
							entity.setSubmitDate(temp.getString("SubmitDate"));
							entity.setSource(temp.getString("Source"));
							entity.setAuthor(temp.getString("Author"));
							entity.setUrlAddress(temp.getString("UrlAddress"));
							entity.setFullText(temp.getString("FullText"));
							entity.setVisitTimes(temp.getString("VisitTimes"));
							entity.setEndDate(temp.getString("EndDate"));
							entity.setCategory(temp.getString("Category"));
							entity.setKeyword(temp.getString("Keyword"));
							entity.setFlag(temp.getString("Flag"));
							list.add(entity);
						}
						// Read before setAdapter, since the new adapter rebuilds the children; bb
						// is how many rows were on screen.
						int bb = lv_dynamic.getChildCount();
						lv_dynamic.setAdapter(new DynamicListViewAdapter(list));

						// The first page starts at the top. Later pages keep the view in place:
						// with 20 old rows and 8 on screen, setSelection(13) shows rows 13 to 20,
						// so the first new row appears at the bottom.
						if (kk == 0) {
							lv_dynamic.setSelection(kk);
						} else {
							int aa = kk - bb + 1;
							lv_dynamic.setSelection(aa);
						}

						break;
					default:
						break;
					}
				} catch (JSONException e) {
					// Parse errors are only logged and show no message, unlike a "-1" body.
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 公司动态适配器
	 */
	public class DynamicListViewAdapter extends BaseAdapter {
		private List<MagicNewsEntity> entity;

		public DynamicListViewAdapter(List<MagicNewsEntity> entity) {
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
			// The holder kept in the view's tag saves repeated findViewById calls when a row is
			// recycled.
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(MagicMoreDynamic.this,
						R.layout.magici_lv_item, null);
				vh.tv_title = (TextView) convertView
						.findViewById(R.id.magic_lv_item_tv_title);
				vh.tv_address = (TextView) convertView
						.findViewById(R.id.magic_lv_item_tv_adress);
				vh.tv_time = (TextView) convertView
						.findViewById(R.id.magic_lv_item_tv_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Each row shows the title, source and submit date of the entity at that position.
			vh.tv_title.setText(entity.get(position).getTitle());
			vh.tv_address.setText(entity.get(position).getSource());
			vh.tv_time.setText(entity.get(position).getSubmitDate());

			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_address;
			TextView tv_time;
		}

	}
}
