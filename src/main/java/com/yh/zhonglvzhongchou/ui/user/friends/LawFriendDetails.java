/*
 * Displays one friend post that the caller passes in as a FriendsEntity: the author's avatar,
 * name, text, like count and time, plus up to six images. The post's image list string is parsed
 * into URLs that choose how many image rows to show and which views to load. Taps open the full
 * image carousel, the comment list or the comment screen, or send a like. Network calls run on
 * plain threads and post the raw response string to Handlers, which update the views on the main
 * thread.
 */
package com.yh.zhonglvzhongchou.ui.user.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.FriendsEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法盟好友详情界面
 */
public class LawFriendDetails extends Activity implements View.OnClickListener {

	@ViewInject(R.id.friends_details_imgv_head)
	private ImageView imgv_head;

	@ViewInject(R.id.friends_details_tv_name)
	private TextView tv_name;

	@ViewInject(R.id.friends_details_tv_content)
	private TextView tv_content;

	@ViewInject(R.id.friends_details_tv_num_laud)
	private TextView tv_num_laud;

	@ViewInject(R.id.friends_details_tv_time)
	private TextView tv_time;

	@ViewInject(R.id.friends_details_ll_imgv1)
	private LinearLayout ll_imgv1;

	@ViewInject(R.id.friends_details_ll_imgv2)
	private LinearLayout ll_imgv2;

	@ViewInject(R.id.friends_details_imgv1)
	private ImageView imgv1;
	@ViewInject(R.id.friends_details_imgv2)
	private ImageView imgv2;
	@ViewInject(R.id.friends_details_imgv3)
	private ImageView imgv3;
	@ViewInject(R.id.friends_details_imgv4)
	private ImageView imgv4;
	@ViewInject(R.id.friends_details_imgv5)
	private ImageView imgv5;
	@ViewInject(R.id.friends_details_imgv6)
	private ImageView imgv6;

	@ViewInject(R.id.friends_details_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.friends_details_bt_comment)
	private Button bt_comment;

	@ViewInject(R.id.friends_details_imgv_comment_list)
	private ImageView imgv_comment_list;

	/**
	 * Read from the "entity" extra in onCreate; passed on to the comment list, and its spot count
	 * is updated after a successful like.
	 */
	private FriendsEntity entity;

	/**
	 * Image URLs parsed from the entity's image list; stays null when that string has two
	 * characters or fewer.
	 */
	private String[] imgvs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_friend_details);
		ViewUtils.inject(this);
		ViewUtils.inject(this);

		share_lawyer = new LawLoginShare(this);
		share_user = new LoginShare(this);
		// The caller must supply a FriendsEntity under "entity", because every later step reads
		// from it without a null check.
		entity = (FriendsEntity) getIntent().getSerializableExtra("entity");
		// An empty head picture falls back to the bundled default drawable; otherwise BitmapUtils
		// loads the URL into the avatar view.
		if (entity.getHead_pic().equals("")) {
			imgv_head.setImageResource(R.drawable.head);
		} else {
			BitmapUtils bitmapUtils_head = new BitmapUtils(this);
			bitmapUtils_head.display(imgv_head, entity.getHead_pic());
		}
		tv_name.setText(entity.getUser_name());
		tv_content.setText(entity.getContents());
		tv_num_laud.setText(entity.getSpot_num());
		tv_time.setText(entity.getCtime());
		String imgv_list = entity.getImage_list();

		// Two characters or fewer, such as "[]", are treated as having no images, and both image
		// rows are hidden in the else branch.
		if (imgv_list.length() > 2) {
			// Strips the first and last characters, then backslashes and quotes, and splits on
			// commas; ["a.jpg","b.jpg"] becomes a.jpg,b.jpg and then the array {a.jpg, b.jpg}.
			imgvs = imgv_list.substring(1, imgv_list.length() - 1)
					.replace("\\", "").replace("\"", "").split(",");
			// A split result of zero elements, for example when only commas remain, hides both
			// rows.
			if (imgvs.length == 0) {
				ll_imgv1.setVisibility(View.GONE);
				ll_imgv2.setVisibility(View.GONE);
			} else if (imgvs.length == 1) {
				ll_imgv1.setVisibility(View.VISIBLE);
				ll_imgv2.setVisibility(View.GONE);

				BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(this);
				bitmapUtils_imgv1.display(imgv1, imgvs[0]);

			} else if (imgvs.length == 2) {
				ll_imgv1.setVisibility(View.VISIBLE);
				ll_imgv2.setVisibility(View.GONE);

				BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(this);
				bitmapUtils_imgv1.display(imgv1, imgvs[0]);
				BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(this);
				bitmapUtils_imgv2.display(imgv2, imgvs[1]);

			} else if (imgvs.length == 3) {
				ll_imgv1.setVisibility(View.VISIBLE);
				ll_imgv2.setVisibility(View.GONE);

				BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(this);
				bitmapUtils_imgv1.display(imgv1, imgvs[0]);
				BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(this);
				bitmapUtils_imgv2.display(imgv2, imgvs[1]);
				BitmapUtils bitmapUtils_imgv3 = new BitmapUtils(this);
				bitmapUtils_imgv3.display(imgv3, imgvs[2]);

			} else if (imgvs.length == 4) {
				// Four to six images show both rows. Above six, no branch matches, so nothing is
				// loaded and the rows keep their layout visibility.
				ll_imgv1.setVisibility(View.VISIBLE);
				ll_imgv2.setVisibility(View.VISIBLE);

				BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(this);
				bitmapUtils_imgv1.display(imgv1, imgvs[0]);
				BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(this);
				bitmapUtils_imgv2.display(imgv2, imgvs[1]);
				BitmapUtils bitmapUtils_imgv3 = new BitmapUtils(this);
				bitmapUtils_imgv3.display(imgv3, imgvs[2]);
				BitmapUtils bitmapUtils_imgv4 = new BitmapUtils(this);
				bitmapUtils_imgv4.display(imgv4, imgvs[3]);

			} else if (imgvs.length == 5) {
				ll_imgv1.setVisibility(View.VISIBLE);
				ll_imgv2.setVisibility(View.VISIBLE);

				BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(this);
				bitmapUtils_imgv1.display(imgv1, imgvs[0]);
				BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(this);
				bitmapUtils_imgv2.display(imgv2, imgvs[1]);
				BitmapUtils bitmapUtils_imgv3 = new BitmapUtils(this);
				bitmapUtils_imgv3.display(imgv3, imgvs[2]);
				BitmapUtils bitmapUtils_imgv4 = new BitmapUtils(this);
				bitmapUtils_imgv4.display(imgv4, imgvs[3]);
				BitmapUtils bitmapUtils_imgv5 = new BitmapUtils(this);
				bitmapUtils_imgv5.display(imgv5, imgvs[4]);

			} else if (imgvs.length == 6) {
				ll_imgv1.setVisibility(View.VISIBLE);
				ll_imgv2.setVisibility(View.VISIBLE);

				BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(this);
				bitmapUtils_imgv1.display(imgv1, imgvs[0]);
				BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(this);
				bitmapUtils_imgv2.display(imgv2, imgvs[1]);
				BitmapUtils bitmapUtils_imgv3 = new BitmapUtils(this);
				bitmapUtils_imgv3.display(imgv3, imgvs[2]);
				BitmapUtils bitmapUtils_imgv4 = new BitmapUtils(this);
				bitmapUtils_imgv4.display(imgv4, imgvs[3]);
				BitmapUtils bitmapUtils_imgv5 = new BitmapUtils(this);
				bitmapUtils_imgv5.display(imgv5, imgvs[4]);
				BitmapUtils bitmapUtils_imgv6 = new BitmapUtils(this);
				bitmapUtils_imgv6.display(imgv6, imgvs[5]);

			}
		} else {
			// Both rows are GONE here, so their image views can't be tapped, and onClick is never
			// reached while imgvs is null.
			ll_imgv1.setVisibility(View.GONE);
			ll_imgv2.setVisibility(View.GONE);
		}

	}

	/**
	 * Field rather than local because the anonymous thread in getDetails reads it after the method
	 * returns.
	 */
	private List<BasicNameValuePair> params;

	/**
	 * Posts data_id to the topic view endpoint on a new thread and hands the raw response to
	 * handler.
	 */
	private void getDetails(String data_id) {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("data_id", data_id));

		new Thread() {
			@Override
			public void run() {
				MyHttpRequest mhr = new MyHttpRequest();
				String res_home = mhr.getHttpPost(
						"https://lawyer.example/api/law/topic_view", params);
				Message m = new Message();
				m.obj = res_home;
				// The reply goes through the Handler because the worker thread may not touch
				// views.
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Created during field setup on the main thread, so it binds to the main looper and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// The request helper's reply "-1" is treated as a network failure and shown as a
			// toast.
			if (s.equals("-1")) {
				Toast.makeText(LawFriendDetails.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// On status 0 only the "data" array is read. A missing key throws
						// JSONException, which the catch below prints.
						o.getJSONArray("data");

						break;

					default:
						// Any non-zero status shows the server's info text, except the fixed
						// token-expiry message, which is not shown.
						if (!info.equals("令牌过期")) {
							Toast.makeText(LawFriendDetails.this, info, Toast.LENGTH_SHORT)
									.show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * xUtils wires these view ids to this method during ViewUtils.inject, so a new clickable view
	 * needs its id added here and a case below.
	 */
	@OnClick({ R.id.friends_details_imgv_return,
			R.id.friends_details_imgv_comment_list,
			R.id.friends_details_bt_comment, R.id.friends_details_tv_num_laud,
			R.id.friends_details_imgv1, R.id.friends_details_imgv2,
			R.id.friends_details_imgv3, R.id.friends_details_imgv4,
			R.id.friends_details_imgv5, R.id.friends_details_imgv6 })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.friends_details_imgv_return:
			finish();
			break;
		case R.id.friends_details_imgv_comment_list:
			Intent i = new Intent(LawFriendDetails.this,
					FriendsCommentList.class);
			// Passes the whole entity, including any like count updated on this screen.
			i.putExtra("entity", entity);
			startActivity(i);
			break;
		case R.id.friends_details_imgv1:
			// Reached only when the first image row is visible, which means imgvs holds at least
			// one element.
			if (imgvs[0] != null) {
				Intent i1 = new Intent(LawFriendDetails.this, Carousel.class);
				// The position goes as a string, and the list goes as the raw image_list string,
				// unparsed; Carousel receives both.
				i1.putExtra("position", "0");
				i1.putExtra("list", entity.getImage_list());
				startActivity(i1);
			}
			break;
		case R.id.friends_details_imgv2:
			// The length check keeps a tap on an empty slot from indexing past the array; with two
			// images, taps on the third to sixth views do nothing.
			if (imgvs.length > 1 && imgvs[1] != null) {
				Intent i2 = new Intent(LawFriendDetails.this, Carousel.class);
				i2.putExtra("position", "1");
				i2.putExtra("list", entity.getImage_list());
				startActivity(i2);
			}
			break;
		case R.id.friends_details_imgv3:
			if (imgvs.length > 2 && imgvs[2] != null) {
				Intent i3 = new Intent(LawFriendDetails.this, Carousel.class);
				i3.putExtra("position", "2");
				i3.putExtra("list", entity.getImage_list());
				startActivity(i3);
			}
			break;
		case R.id.friends_details_imgv4:
			if (imgvs.length > 3 && imgvs[3] != null) {
				Intent i4 = new Intent(LawFriendDetails.this, Carousel.class);
				i4.putExtra("position", "3");
				i4.putExtra("list", entity.getImage_list());
				startActivity(i4);
			}
			break;
		case R.id.friends_details_imgv5:
			if (imgvs.length > 4 && imgvs[4] != null) {
				Intent i5 = new Intent(LawFriendDetails.this, Carousel.class);
				i5.putExtra("position", "4");
				i5.putExtra("list", entity.getImage_list());
				startActivity(i5);
			}
			break;
		case R.id.friends_details_imgv6:
			if (imgvs.length > 5 && imgvs[5] != null) {
				Intent i6 = new Intent(LawFriendDetails.this, Carousel.class);
				i6.putExtra("position", "5");
				i6.putExtra("list", entity.getImage_list());
				startActivity(i6);
			}
			break;
		case R.id.friends_details_bt_comment:
			Intent ii = new Intent(LawFriendDetails.this,
					FriendsDetailsComment.class);
			// The comment screen gets only the post id, not the entity.
			ii.putExtra("data_id", entity.getId());
			startActivity(ii);
			break;
		case R.id.friends_details_tv_num_laud:
			// Sends a like for this post; the displayed count changes only when handler_land gets
			// status 0.
			laud(entity.getId());
			break;

		default:
			break;
		}
	}

	/**
	 * Lawyer login data, used for the token and id when the user flag is "1".
	 */
	private LawLoginShare share_lawyer;

	/**
	 * User login data; its is_law flag selects which store supplies the credentials in laud.
	 */
	private LoginShare share_user;

	private List<BasicNameValuePair> params_land;

	/**
	 * Builds the like request from data_id and the login credentials, then posts it on a new
	 * thread to the spot endpoint.
	 */
	private void laud(String data_id) {
		params_land = new ArrayList<BasicNameValuePair>();
		params_land.add(new BasicNameValuePair("data_id", data_id));
		// Flag "0" sends the user's token and id, and "1" sends the lawyer's, both under the
		// "law_id" key; any other value sends only data_id.
		if (share_user.getIs_law().equals("0")) {
			params_land.add(new BasicNameValuePair("token", share_user
					.getToken()));
			params_land
					.add(new BasicNameValuePair("law_id", share_user.getId()));
		} else if (share_user.getIs_law().equals("1")) {
			params_land.add(new BasicNameValuePair("token", share_lawyer
					.getToken()));
			params_land.add(new BasicNameValuePair("law_id", share_lawyer
					.getId()));
		}

		new Thread() {
			@Override
			public void run() {
				MyHttpRequest mhr = new MyHttpRequest();
				String res_home = mhr.getHttpPost(
						"https://lawyer.example/api/law/spot", params_land);
				Message m = new Message();
				m.obj = res_home;
				// Like getDetails, the response string returns to the main thread through its own
				// Handler.
				handler_land.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Handles the like reply with the same "-1", status and info rules as handler.
	 */
	private Handler handler_land = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LawFriendDetails.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// The current count is parsed from the TextView itself, so it must be a
						// plain integer; "12" becomes "13". A NumberFormatException is not covered
						// by the JSONException catch.
						String num = tv_num_laud.getText().toString();
						tv_num_laud.setText(Integer.parseInt(num) + 1 + "");
						// Copies the new count into the entity so that screens opened afterwards
						// with this entity see it.
						entity.setSpot_num(tv_num_laud.getText().toString()
								.trim());

						break;

					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(LawFriendDetails.this, info, Toast.LENGTH_SHORT)
									.show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
