/*
 * Shows one written-agreement record passed in through the intent, then fills a grid with the
 * lawyers it names. onCreate reads the record's comma-separated responder ids and starts one
 * background POST per id. Each reply comes back through the shared handler on the main thread,
 * which parses the lawyer and appends it to lawyer_entity. The grid adapter wraps that same list,
 * so each append followed by notifyDataSetChanged shows one more lawyer, in the order the replies
 * arrive.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.news.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawyerDetailsEntity;
import com.yh.zhonglvzhongchou.entity.NewsWriteAgreementEntity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsWriteDetails extends Activity {

	@ViewInject(value = R.id.news_write_details_imgv_return)
	private ImageView imgv_return;

	@ViewInject(value = R.id.news_write_details_title)
	private TextView tv_title;
	@ViewInject(value = R.id.news_write_details_time)
	private TextView tv_time;
	@ViewInject(value = R.id.news_write_details_content)
	private TextView tv_content;

	@ViewInject(value = R.id.news_write_details_lawyers_gridview)
	private GridView write_gv;

	/**
	 * Must be supplied as the "entity" extra; onCreate reads its fields right away without a null
	 * check.
	 */
	private NewsWriteAgreementEntity entity;
	private LawyerDetailsEntity lawyer;
	/**
	 * Shared by the handler, which appends to it, and the grid adapter, which reads it; both touch
	 * it only on the main thread.
	 */
	private List<LawyerDetailsEntity> lawyer_entity = new ArrayList<LawyerDetailsEntity>();

	private String[] lawyer_ids;

	private LoginShare share;
	private List<BasicNameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_write_details);
		ViewUtils.inject(this);
		share = new LoginShare(this);
		entity = (NewsWriteAgreementEntity) getIntent().getSerializableExtra(
				"entity");

		tv_title.setText(entity.getName());
		// Only the separators change: a value written a-b-c is shown as a/b/c.
		tv_time.setText(entity.getAdd_time_str().replace("-", "/"));

		// For a value "3, 7" this yields "3" and " 7", and the loop below trims each one. An empty
		// value still yields one empty id, and so one request.
		lawyer_ids = entity.getResponse_uid().split(",");

		imgv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (int j = 0; j < lawyer_ids.length; j++) {
			XiaZaiLawyer(lawyer_ids[j].trim());
		}

		// Set before onCreate returns, so no reply can have been handled yet and the list is still
		// empty; the handler grows the list and notifies this adapter as replies land.
		write_gv.setAdapter(new GridViewAdapter(lawyer_entity));

		write_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(NewsWriteDetails.this, LawyerDetails.class);
				startActivity(i);
			}
		});

		// This second registration replaces the listener set above, so a tap opens LawyerDetails
		// with the tapped lawyer's id. Positions match lawyer_entity because the adapter reads
		// that same list.
		write_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LawyerDetailsEntity entity = lawyer_entity.get(position);
				Intent intent = new Intent(NewsWriteDetails.this,
						LawyerDetails.class);
				intent.putExtra("id", entity.getId());
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds a fresh parameter list holding the token and the lawyer id, posts it on a new thread,
	 * and hands the raw reply to handler. Nothing is returned, and results from several calls can
	 * arrive in any order.
	 */
	private void XiaZaiLawyer(String id) {

		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share.getToken()));
		params.add(new BasicNameValuePair("lawyer_id", id));
		// each request keeps its own parameters; the field is replaced by the next call
		final List<BasicNameValuePair> requestParams = params;

		new Thread() {

			@Override
			public void run() {
				MyHttpRequest mr = new MyHttpRequest();
				String s = mr.getHttpPost(
						"https://server.example/api/uc/view_law", requestParams);

				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Created along with the activity, so it is bound to the main thread's looper and
	 * handleMessage runs there, which keeps list updates and view changes off the worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			Log.e("aa", "lawyer:" + s);
			// The reply "-1" is shown as a network error rather than parsed.
			if (s.equals("-1")) {
				Toast.makeText(NewsWriteDetails.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");

					// Status 0 carries the lawyer under data. Any other status shows the server's
					// info text, and that lawyer is left out of the grid.
					switch (status) {
					case 0:
						Gson gson = new Gson();
						JSONObject o1 = o.getJSONObject("data");
						String string = o1.toString();
						lawyer = gson.fromJson(string, LawyerDetailsEntity.class);

						lawyer_entity.add(lawyer);
						// The adapter is set in onCreate before any reply is handled, so this
						// refresh redraws the grid with the new entry.
						if (write_gv.getAdapter() != null) {
							((BaseAdapter) write_gv.getAdapter()).notifyDataSetChanged();
						}
						break;

					default:
						Toast.makeText(NewsWriteDetails.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NewsWriteDetails.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	public class GridViewAdapter extends BaseAdapter {

		private List<LawyerDetailsEntity> list;

		public GridViewAdapter(List<LawyerDetailsEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return (list == null ? 0 : list.size());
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
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(NewsWriteDetails.this,
						R.layout.news_modify_details_lawyer, null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.news_modify_details_lawyer_item_imgv_head);
				vh.tv_lawyername = (TextView) convertView
						.findViewById(R.id.news_modify_details_lawyer_item_tv_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// An empty head_pic falls back to the bundled head image; otherwise BitmapUtils loads
			// the picture from the given address into the recycled view.
			if (list.get(position).getHead_pic().equals("")) {
				vh.imgv_head.setImageResource(R.drawable.head);
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(NewsWriteDetails.this);
				bitmapUtils.display(vh.imgv_head, list.get(position)
						.getHead_pic());
			}

			vh.tv_lawyername.setText(list.get(position).getNick_name());
			return convertView;
		}

		class ViewHolder {

			ImageView imgv_head;
			TextView tv_lawyername;
		}

	}
}
