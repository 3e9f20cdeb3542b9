/*
 * Shows the signed-in user's followed entries as a list, fetched page by page from a remote
 * service, and opens a detail screen when a row is tapped. Each time the screen resumes, the list
 * is emptied and the current page is requested on a background thread with the stored token. The
 * raw reply goes to a handler on the UI thread. The handler appends parsed entries to the shared
 * list and keeps asking for the next page until the reply marks the last one. Only then does it
 * attach an adapter, so no rows appear until every page has arrived.
 */
package com.yh.zhonglvzhongchou.ui.fragment.self;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.yh.zhonglvzhongchou.entity.AttentionEntity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 */
public class Attention extends Activity {

	@ViewInject(R.id.attention_lv)
	private ListView lv_attention;

	@ViewInject(R.id.attention_tv_not_data)
	private TextView tv_not_data;

	@ViewInject(R.id.attention_imgv_return)
	private ImageView imgv_return;
	/**
	 * Supplies the stored login token sent with every request; it is created in onCreate, so no
	 * request may start before that.
	 */
	private LoginShare share;

	/**
	 * Next page number to request, starting at 1; the handler raises it while more pages remain
	 * and sets it back to 1 after the last page or a parse failure.
	 */
	private int page = 1;

	/**
	 * Entries gathered across all pages of one load. The handler appends to it, the adapter
	 * renders it, and the item click indexes it by row position.
	 */
	private List<AttentionEntity> list = new ArrayList<AttentionEntity>();

	/**
	 * Runs after onCreate has injected the views and again on every return to this screen, so the
	 * list is rebuilt from the service each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Detaches the old adapter first, because it holds the same list object that is cleared
		// next and would still expect the old row count.
		lv_attention.setAdapter(null);
		list.clear();
		getMyAttention(page + "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);

		// Fills the @ViewInject fields from the layout set just above; every view field stays null
		// until this runs.
		ViewUtils.inject(this);

		share = new LoginShare(Attention.this);

		/* 返回 */
		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row position maps straight into the shared list because the adapter renders that
				// same list in order; the entry's id goes to the detail screen as the "id" extra.
				AttentionEntity entity = list.get(position);
				Intent intent = new Intent(Attention.this, LawyerDetails.class);
				intent.putExtra("id", entity.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Request parameters, rebuilt on each call to getMyAttention and read by its background
	 * thread.
	 */
	private List<BasicNameValuePair> params;
	/**
	 * Created while the activity is constructed on the main thread, so replies posted from worker
	 * threads are handled on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply of "-1" means the request failed. Anything else is parsed as JSON with info
			// and status, and on status 0 a data string holding list and is_end_page.
			String response = msg.obj.toString().trim();
			Log.e("aa", "attention" + response);
			if (response.equals("-1")) {
				Toast.makeText(Attention.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject root = new JSONObject(response);
					String info = root.getString("info");
					int status = root.getInt("status");
					switch (status) {
					case 0:// 正常
						// data arrives as a string and is parsed a second time into an object.
						String data = root.getString("data");
						JSONObject dataObj = new JSONObject(data);
						JSONArray arr = dataObj.getJSONArray("list");
						boolean is_end_page = dataObj
								.getBoolean("is_end_page");

						// The empty-state text appears only when the first page is empty; an empty
						// later page just ends or continues the paging.
						if (arr.length() == 0 && page == 1) {
							// 初始请求并且无数据
							tv_not_data.setVisibility(View.VISIBLE);

						} else {
							tv_not_data.setVisibility(View.GONE);
							// Example: with two pages, page 1 returns is_end_page false, its rows
							// are appended and page 2 is requested. Page 2 returns true, its rows
							// are appended, the adapter is attached over all rows and page goes
							// back to 1 for the next resume.
							if (is_end_page) {
								// 已经是最后一页了
								for (int i = 0; i < arr.length(); i++) {
									AttentionEntity entity = new AttentionEntity();
									JSONObject temp = (JSONObject) arr.get(i);
									entity.setId(temp.getString("id"));
									entity.setHead_pic(temp
											.getString("head_pic"));
									entity.setStar(temp.getString("star"));
									entity.setNick_name(temp
											.getString("nick_name"));
									entity.setGood_at_idr(temp
											.getString("good_at_idr"));
									list.add(entity);
								}
								lv_attention
										.setAdapter(new ListViewAdapter(list));
								page = 1;

							} else {
								// 不是最后一页，继续请求下一页
								for (int i = 0; i < arr.length(); i++) {
									AttentionEntity entity = new AttentionEntity();
									JSONObject temp = (JSONObject) arr.get(i);
									entity.setId(temp.getString("id"));
									entity.setHead_pic(temp
											.getString("head_pic"));
									entity.setNick_name(temp
											.getString("nick_name"));
									entity.setStar(temp.getString("star"));
									entity.setGood_at_idr(temp
											.getString("good_at_idr"));
									list.add(entity);
								}

								// Chains the next request from inside the handler, so pages are
								// fetched one after another, never in parallel.
								page++;
								getMyAttention(page + "");
							}

						}

						break;

					default:
						Toast.makeText(Attention.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Drops any rows already collected and restarts paging at 1, so the next load
					// begins from an empty list.
					list.clear();
					page = 1;
					Toast.makeText(Attention.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * The page parameter shadows the field, and only the string passed in is sent. The call runs
	 * on a new thread, and its reply, possibly "-1", is posted to the handler.
	 */
	private void getMyAttention(final String page) {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share.getToken()));
		params.add(new BasicNameValuePair("page", page));

		new Thread() {
			@Override
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String response = httpRequest.getHttpPost(
						"https://service.example/api/uc/my_attention_list",
						params);
				// The Message carries the raw reply string in obj, which handleMessage reads back
				// with toString.
				Message m = new Message();
				m.obj = response;
				handler.sendMessage(m);
			}
		}.start();

	}
	
	// --------------------------------listview适配器-----------------

		
		public class ListViewAdapter extends BaseAdapter {

			/**
			 * The same list object the activity fills, held by reference.
			 */
			private List<AttentionEntity> entity;

			public ListViewAdapter(List<AttentionEntity> entity) {
				super();
				this.entity = entity;
			}

			@Override
			public int getCount() {
				return entity==null?0:entity.size();
			}

			/**
			 * getItem and getItemId return fixed placeholders; rows are looked up directly in the
			 * list by position instead.
			 */
			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			/**
			 * Reuses a recycled row view through the ViewHolder kept as its tag, then resets the
			 * stars and specialty labels before filling them from the entry at this position.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder vh;
				if (convertView == null) {
					vh = new ViewHolder();
					convertView = View.inflate(Attention.this,R.layout.attention_lv_item, null);
					vh.imgv_head = (ImageView) convertView.findViewById(R.id.self_attention_imgv_head);
					
					vh.tv_name = (TextView) convertView.findViewById(R.id.self_attention_name);
					
					vh.imgv_star1 = (ImageView) convertView.findViewById(R.id.self_attention_imgv_star1);
					vh.imgv_star2 = (ImageView) convertView.findViewById(R.id.self_attention_imgv_star2);
					vh.imgv_star3 = (ImageView) convertView.findViewById(R.id.self_attention_imgv_star3);
					vh.imgv_star4 = (ImageView) convertView.findViewById(R.id.self_attention_imgv_star4);
					vh.imgv_star5 = (ImageView) convertView.findViewById(R.id.self_attention_imgv_star5);
					// Keeps the first star's drawable as inflated from the layout as the unlit
					// image, used to reset all five stars on every bind.
					vh.star_normal = vh.imgv_star1.getDrawable();
					
					vh.tv_goodat1 = (TextView) convertView.findViewById(R.id.self_attention_goodat_lawyer1);
					vh.tv_goodat2 = (TextView) convertView.findViewById(R.id.self_attention_goodat_lawyer2);
					vh.tv_goodat3 = (TextView) convertView.findViewById(R.id.self_attention_goodat_lawyer3);
					
					convertView.setTag(vh);

				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				// 为数据填充
				// 头像
				if(!entity.get(position).getHead_pic().equals("")){
					BitmapUtils bitmapUtils = new BitmapUtils(Attention.this);
					bitmapUtils.display(vh.imgv_head, entity.get(position).getHead_pic());
				}
				
				// 姓名
				vh.tv_name.setText(entity.get(position).getNick_name());

				// 星级
				String star = entity.get(position).getStar();
				// Reset first because a recycled row may still show a previous rating.
				vh.imgv_star1.setImageDrawable(vh.star_normal);
				vh.imgv_star2.setImageDrawable(vh.star_normal);
				vh.imgv_star3.setImageDrawable(vh.star_normal);
				vh.imgv_star4.setImageDrawable(vh.star_normal);
				vh.imgv_star5.setImageDrawable(vh.star_normal);
				// A star value of "1" to "5" lights that many stars from the left; for example,
				// "3" lights stars 1 to 3. Any other value, including "0", leaves all five unlit.
				if (star.equals("1")) {
					vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
				} else if (star.equals("2")) {
					vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star2.setImageResource(R.drawable.lawyerstar_pre);
				} else if (star.equals("3")) {
					vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star2.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star3.setImageResource(R.drawable.lawyerstar_pre);
				} else if (star.equals("4")) {
					vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star2.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star3.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star4.setImageResource(R.drawable.lawyerstar_pre);
				} else if (star.equals("5")) {
					vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star2.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star3.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star4.setImageResource(R.drawable.lawyerstar_pre);
					vh.imgv_star5.setImageResource(R.drawable.lawyerstar_pre);
				}

				// 擅长领域
				String goodAtIdr = entity.get(position).getGood_at_idr();

				// All three labels start hidden, and only those with a parsed value are shown
				// again.
				vh.tv_goodat1.setVisibility(View.GONE);
				vh.tv_goodat2.setVisibility(View.GONE);
				vh.tv_goodat3.setVisibility(View.GONE);
				// good_at_idr holds a bracketed, comma-separated list of quoted names; the outer
				// brackets are cut off and the rest is split on commas. Example: ["A","B"] becomes
				// the pieces "A" and "B". A value of length 2 or less, such as [], yields no
				// pieces.
				String[] goodats = goodAtIdr.length() > 2 ? goodAtIdr.substring(1, goodAtIdr.length() - 1).split("\\,") : new String[0];
				// Each piece loses its first and last character, the quotes, so "A" shows as A; at
				// most the first three pieces are displayed.
				if (goodats.length >= 3) {
					String goodat1 = goodats[0];
					String goodat2 = goodats[1];
					String goodat3 = goodats[2];

					vh.tv_goodat1.setText(goodat1.substring(1, goodat1.length() - 1));
					vh.tv_goodat2.setText(goodat2.substring(1, goodat2.length() - 1));
					vh.tv_goodat3.setText(goodat3.substring(1, goodat3.length() - 1));

					vh.tv_goodat1.setVisibility(View.VISIBLE);
					vh.tv_goodat2.setVisibility(View.VISIBLE);
					vh.tv_goodat3.setVisibility(View.VISIBLE);

				} else if (goodats.length == 2) {
					String goodat1 = goodats[0];
					String goodat2 = goodats[1];
					vh.tv_goodat1.setText(goodat1.substring(1, goodat1.length() - 1));
					vh.tv_goodat2.setText(goodat2.substring(1, goodat2.length() - 1));
					vh.tv_goodat1.setVisibility(View.VISIBLE);
					vh.tv_goodat2.setVisibility(View.VISIBLE);

				} else if (goodats.length == 1) {
					String goodat1 = goodats[0];
					vh.tv_goodat1.setText(goodat1.substring(1, goodat1.length() - 1));
					vh.tv_goodat1.setVisibility(View.VISIBLE);

				}

				return convertView;
			}

			/**
			 * Holds a row's child views so findViewById runs only when a row is first inflated.
			 */
			class ViewHolder {
				/**
				 * 头像
				 */
				ImageView imgv_head;
				/**
				 * 名字
				 */
				TextView tv_name;
				/**
				 * 星级
				 */
				ImageView imgv_star1;
				ImageView imgv_star2;
				ImageView imgv_star3;
				ImageView imgv_star4;
				ImageView imgv_star5;
				Drawable star_normal;
				/**
				 * 擅长领域
				 */
				TextView tv_goodat1;
				TextView tv_goodat2;
				TextView tv_goodat3;

			}
		}
}
