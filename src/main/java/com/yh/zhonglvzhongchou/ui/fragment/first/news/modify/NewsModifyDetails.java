/*
 * Shows one agreement-change notice and the lawyers listed on it. onCreate fills in the title and
 * time from the intent's entity, splits its comma-separated lawyer ids and starts one background
 * request per id. Each reply reaches handler on the main thread, which parses the lawyer, appends
 * it to lawyer_entity and refreshes the grid. The grid adapter reads that same list, and tapping a
 * cell opens that lawyer's details by id.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.news.modify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.yh.zhonglvzhongchou.entity.NewsModifyAgreementEntity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsModifyDetails extends Activity {

	@ViewInject(R.id.news_modify_details_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.news_modify_details_title)
	private TextView tv_title;
	@ViewInject(R.id.news_modify_details_time)
	private TextView tv_time;
	@ViewInject(R.id.news_modify_details_content)
	private TextView tv_content;

	@ViewInject(R.id.news_modify_details_lawyers_gridview)
	private GridView modify_gv;

	private NewsModifyAgreementEntity entity;

	private LoginShare share;
	private List<BasicNameValuePair> params;

	/**
	 * Lawyer ids taken from the entity's response uid field, split on commas.
	 */
	private String[] lawyer_ids;
	private LawyerDetailsEntity lawyer;
	/**
	 * GridViewAdapter holds this same list, so appending here and calling notifyDataSetChanged is
	 * enough to show a new lawyer. Cells appear in the order replies arrive, not in the order of
	 * the ids.
	 */
	private List<LawyerDetailsEntity> lawyer_entity = new ArrayList<LawyerDetailsEntity>();

	/**
	 * Called once per lawyer request. A "-1" reply is reported as a network error. Status 0 parses
	 * the data object with Gson into a LawyerDetailsEntity and appends it, and other statuses show
	 * info. A JSON error also shows the network message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.obj.toString().trim();
			Log.e("aa", "lawyer:" + result);
			if (result.equals("-1")) {
				Toast.makeText(NewsModifyDetails.this,
						R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					String info = object.getString("info");
					int status = object.getInt("status");
					switch (status) {
					case 0:
						Gson gson = new Gson();

						JSONObject data_object = object.getJSONObject("data");
						String data = data_object.toString();
						lawyer = gson.fromJson(data, LawyerDetailsEntity.class);
						lawyer_entity.add(lawyer);
						((BaseAdapter) modify_gv.getAdapter()).notifyDataSetChanged();
						break;
					default:
						Toast.makeText(NewsModifyDetails.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NewsModifyDetails.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_modify_details);
		ViewUtils.inject(this);

		share = new LoginShare(this);

		entity = (NewsModifyAgreementEntity) getIntent().getSerializableExtra(
				"entity");
		tv_title.setText(entity.getName());
		// Dashes in the time text are shown as slashes, e.g. "a-b-c" becomes "a/b/c".
		tv_time.setText(entity.getAdd_time_str().replace("-", "/"));
		// E.g. "12, 34" splits into "12" and " 34", and the loop below trims each id. An empty
		// field yields one empty id.
		lawyer_ids = entity.getResponse_uid().split(",");

		imgv_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (int j = 0; j < lawyer_ids.length; j++) {
			XiaZaiLawyer(lawyer_ids[j].trim());
		}
		modify_gv.setAdapter(new GridViewAdapter(lawyer_entity));
		
		modify_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//律师详情
				Intent i=new Intent(NewsModifyDetails.this,LawyerDetails.class);
				startActivity(i);
			}
		});
		
		// Opens LawyerDetails with the id of the lawyer in the tapped cell. The lawyer is read
		// straight from lawyer_entity by position, because the adapter's getItem returns null.
		modify_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LawyerDetailsEntity entity = lawyer_entity.get(position);
				Intent i = new Intent(NewsModifyDetails.this, LawyerDetails.class);
				i.putExtra("id", entity.getId());
				startActivity(i);
			}
		});
		
	}

	// 下载律师信息
	private void XiaZaiLawyer(final String id) {
		// Posts the token and one lawyer_id on a worker thread. The reply goes to handler, which
		// appends one lawyer per successful call.
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share.getToken()));
		params.add(new BasicNameValuePair("lawyer_id", id));
		// params is reassigned on every call in the onCreate loop. This final local keeps each
		// thread's own list, so a later call replacing the field does not change an earlier
		// request.
		final List<BasicNameValuePair> requestParams = params;
		new Thread() {
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String result = request
						.getHttpPost(
								"https://service.example/api/uc/view_law",
								requestParams);
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			};
		}.start();
	}

	public class GridViewAdapter extends BaseAdapter {

		private List<LawyerDetailsEntity> list;

		public GridViewAdapter(List<LawyerDetailsEntity> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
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
			ViewHolder vh = null;
			// Inflates and looks up views only for a new cell; a recycled cell reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(NewsModifyDetails.this,
						R.layout.news_modify_details_lawyer, null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.news_modify_details_lawyer_item_imgv_head);
				vh.tv_lawyername = (TextView) convertView
						.findViewById(R.id.news_modify_details_lawyer_item_tv_name);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty URL sets the default head drawable explicitly, since a recycled cell would
			// otherwise still show the picture of the lawyer it last held.
			if (list.get(position).getHead_pic().equals("")) {
				vh.imgv_head.setImageResource(R.drawable.head);
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(NewsModifyDetails.this);
				bitmapUtils.display(vh.imgv_head, list.get(position).getHead_pic());
			}
			vh.tv_lawyername.setText(list.get(position).getNick_name());
			return convertView;
		}

		/**
		 * Caches a cell's picture and name views, stored as the cell's tag.
		 */
		class ViewHolder {
			ImageView imgv_head;
			TextView tv_lawyername;
		}
	}
}
