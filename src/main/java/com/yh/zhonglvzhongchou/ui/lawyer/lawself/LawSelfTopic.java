/*
 * Shows the topics posted by the logged-in lawyer as a list and opens a post's detail or a
 * full-size picture on tap. Each onResume empties the shared `list` and fetches the topics on a
 * background thread with the stored token and lawyer id. `handler` parses the JSON reply into
 * FriendsEntity objects on the UI thread and attaches a new FriendsListAdapter over that same
 * list. Each row in the adapter shows the avatar, name, text and up to three images taken from the
 * post's image_list string.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.ShowImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawSelfTopic extends Activity {

	@ViewInject(R.id.law_self_topic_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.law_self_topic_lv)
	private ListView lv_topic;
	private boolean is_finish = false;
	/**
	 * Shared by the item-click listener and every adapter this screen creates, so clearing it
	 * empties the visible rows too.
	 */
	private List<FriendsEntity> list = new ArrayList<FriendsEntity>();
	private List<BasicNameValuePair> params;
	private LawLoginShare share_lawyer;

	/**
	 * Runs on first display and whenever the user comes back, so returning from a detail screen
	 * reloads the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		list.clear();
		// The current adapter wraps this same list, so this makes the ListView show no rows until
		// the new reply arrives.
		if (lv_topic.getAdapter() != null) {
			((BaseAdapter) lv_topic.getAdapter()).notifyDataSetChanged();
		}
		getList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_self_topic);
		ViewUtils.inject(this);
		share_lawyer = new LawLoginShare(this);

		lv_topic.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(LawSelfTopic.this, LawFriendDetails.class);
				// Passes the tapped entity itself from the shared list. The cast succeeds only if
				// FriendsEntity implements Serializable.
				i.putExtra("entity", (Serializable) list.get(position));
				startActivity(i);
			}
		});

		imgv_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Rebuilds the token and law_id parameters each call and posts them off the UI thread, handing
	 * the reply string to handler.
	 */
	private void getList() {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
		params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		new Thread() {
			@Override
			public void run() {
				MyHttpRequest myhttp = new MyHttpRequest();
				String s = myhttp.getHttpPost(
						"https://service.example/api/law/my_topic", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * "-1" is treated as a network error. A reply that isn't valid JSON or lacks a field also
	 * shows the network-error toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LawSelfTopic.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jo = new JSONObject(s);
					String info = jo.getString("info");
					int status = jo.getInt("status");
					switch (status) {
					case 0:
						// Every listed field must be present in each item, or getString throws and
						// the whole reply is reported as a network error.
						JSONArray jArray = jo.getJSONArray("data");
						list.clear(); // an earlier reload's answer may have filled it already
						for (int i = 0; i < jArray.length(); i++) {
							FriendsEntity entity = new FriendsEntity();

							JSONObject o = (JSONObject) jArray.get(i);
							entity.setId(o.getString("id"));
							entity.setContents(o.getString("contents"));
							entity.setReply_num(o.getString("reply_num"));
							entity.setSpot_num(o.getString("spot_num"));
							entity.setImage_list(o.getString("image_list"));
							entity.setUser_name(o.getString("user_name"));
							entity.setHead_pic(o.getString("head_pic"));
							entity.setCtime(o.getString("ctime"));
							list.add(entity);
						}
						// A fresh adapter is set on each successful reply instead of notifying the
						// old one.
						lv_topic.setAdapter(new FriendsListAdapter(list));

						is_finish = true;
						break;

					default:
						// Non-zero statuses show the server's info text, except the server's
						// token-expired message, which is suppressed.
						if (!info.equals("令牌过期")) {
							Toast.makeText(LawSelfTopic.this, info,
									Toast.LENGTH_SHORT).show();
						}

						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LawSelfTopic.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Opens the image viewer for one URL. When that image slot had no URL, the URL passed is an
	 * empty string.
	 */
	private void gopic(String string) {
		Intent i = new Intent(LawSelfTopic.this, ShowImage.class);
		i.putExtra("image_url", string);
		startActivity(i);
	}

	/**
	 * Reads positions straight from the list it was given, so changes to the activity's list
	 * appear on the next notify or relayout.
	 */
	public class FriendsListAdapter extends BaseAdapter {
		private List<FriendsEntity> entity;

		public FriendsListAdapter(List<FriendsEntity> entity) {
			super();
			this.entity = entity;
		}

		public int getCount() {
			return entity == null ? 0 : entity.size();
		}

		/**
		 * Returns no item and id 0, so callers work from the activity's list by position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. The holder caches the child views so findViewById runs only when
			// a row is first inflated.
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(LawSelfTopic.this,
						R.layout.friends_lv_item, null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.friends_lv_item_imgv_head);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.friends_lv_item_tv_name);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.friends_lv_item_tv_content);
				vh.ll_imgv = (LinearLayout) convertView
						.findViewById(R.id.friends_lv_item_ll_imgv);
				vh.imgv1 = (ImageView) convertView
						.findViewById(R.id.friends_lv_item_imgv1);
				vh.imgv2 = (ImageView) convertView
						.findViewById(R.id.friends_lv_item_imgv2);
				vh.imgv3 = (ImageView) convertView
						.findViewById(R.id.friends_lv_item_imgv3);
				vh.tv_laud = (TextView) convertView
						.findViewById(R.id.friends_lv_item_tv_num_laud);
				vh.tv_comment = (TextView) convertView
						.findViewById(R.id.friends_lv_item_tv_num_comment);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// 头像显示
			if (entity.get(position).getHead_pic().equals("")) {
				vh.imgv_head.setImageResource(R.drawable.head);
			} else {
				// An empty head_pic shows the default head drawable. Otherwise the URL is loaded
				// into the recycled view.
				BitmapUtils bitmapUtils = new BitmapUtils(LawSelfTopic.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getHead_pic());
			}
			
			vh.tv_name.setText(entity.get(position).getUser_name());
			// 发帖内容
			vh.tv_content.setText(entity.get(position).getContents());

			// image_list arrives as a JSON array string. The outer characters are dropped,
			// backslashes and quotes are removed, and the rest is split on commas. For example,
			// ["a\/1.jpg","b.jpg"] becomes a/1.jpg,b.jpg, which gives two URLs.
			String imgv_list = entity.get(position).getImage_list();
			String url1 = "";
			String url2 = "";
			String url3 = "";
			// Strings of two characters or fewer, such as "" or "[]", hide the image row entirely.
			if (imgv_list.length() > 2) {

				vh.ll_imgv.setVisibility(View.VISIBLE);
				imgv_list = imgv_list.substring(1, imgv_list.length() - 1);
				imgv_list = imgv_list.replace("\\", "");
				imgv_list = imgv_list.replace("\"", "");
				String[] imgvs = imgv_list.split(",");

				if (imgvs.length == 0) { //0个图片的情况

				} else if (imgvs.length == 1) { //1个图片的情况
					BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(
							LawSelfTopic.this);
					bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
					url1 = imgvs[0];
					// Unused slots are painted white, so a recycled row doesn't keep images from
					// an earlier post.
					vh.imgv2.setImageResource(R.color.white);
					vh.imgv3.setImageResource(R.color.white);
				} else if (imgvs.length == 2) { //2个图片的情况

					BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(
							LawSelfTopic.this);
					bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
					BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(
							LawSelfTopic.this);
					bitmapUtils_imgv2.display(vh.imgv2, imgvs[1]);
					url1 = imgvs[0];
					url2 = imgvs[1];
					vh.imgv3.setImageResource(R.color.white);

				} else if (imgvs.length >= 3) { //大于2个图片 的情况

					BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(
							LawSelfTopic.this);
					bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
					BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(
							LawSelfTopic.this);
					bitmapUtils_imgv2.display(vh.imgv2, imgvs[1]);

					BitmapUtils bitmapUtils_imgv3 = new BitmapUtils(
							LawSelfTopic.this);
					bitmapUtils_imgv3.display(vh.imgv3, imgvs[2]);
					url1 = imgvs[0];
					url2 = imgvs[1];
					url3 = imgvs[2];
				}

			} else {
				vh.ll_imgv.setVisibility(View.GONE);
			}

			vh.tv_laud.setText(entity.get(position).getSpot_num());
			vh.tv_comment.setText(entity.get(position).getReply_num());

			// Copied into final locals so each click listener opens the URL for this row's slot. A
			// slot with no image keeps "".
			final String s1 = url1;
			final String s2 = url2;
			final String s3 = url3;

			vh.imgv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gopic(s1);
				}
			});
			vh.imgv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gopic(s2);
				}
			});
			vh.imgv3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gopic(s3);
				}
			});

			// The like and comment counts are filled in above but always hidden.
			vh.tv_laud.setVisibility(View.GONE);
			vh.tv_comment.setVisibility(View.GONE);

			return convertView;
		}

		/**
		 * Holds one row's child views, stored as the row's tag.
		 */
		class ViewHolder {
			ImageView imgv_head;
			ImageView imgv1;
			ImageView imgv2;
			ImageView imgv3;
			LinearLayout ll_imgv;
			TextView tv_name;
			TextView tv_content;
			TextView tv_laud;
			TextView tv_comment;

		}
	}

}
