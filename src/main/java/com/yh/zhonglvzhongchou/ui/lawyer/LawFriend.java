/*
 * Shows a feed of friends' posts in a list, each row with avatar, name, text, up to three
 * thumbnails, a like count and a reply count. getFridens clears the shared list and posts to the
 * topic list endpoint on a background thread, and handler parses the reply on the thread that
 * created the fragment, fills the list and restores the saved scroll spot. Tapping a like count
 * runs laud, whose reply reaches handler_land with the row index so that row's count can go up by
 * one. Opening a post or the release screen uses the same request code, and any return from either
 * reloads the feed.
 */
package com.yh.zhonglvzhongchou.ui.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.FriendsEntity;
import com.yh.zhonglvzhongchou.ui.user.friends.LawFriendDetails;
import com.yh.zhonglvzhongchou.ui.user.friends.ReleaseComment;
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

/**
 * 好友动态列表
 */
public class LawFriend extends Fragment implements OnClickListener {
	/**
	 * Filled by ViewUtils.inject in onCreateView, so it is null before the view is created.
	 */
	@ViewInject(R.id.friends_lv)
	private ListView lv_friends;
	@ViewInject(R.id.friends_imgv_release)
	private ImageView imgv_release;

	private List<BasicNameValuePair> params;

	private LawLoginShare share_lawyer;


	/**
	 * Stays false until the first successful load, and while false the touch listener swallows
	 * every touch on the list.
	 */
	private boolean is_finish = false;
	/**
	 * First visible row and its pixel offset, saved each time scrolling stops and applied again
	 * after a reload so the user keeps their place.
	 */
	private int scrollPos = 0;
	private int scrollTop = 0;

	/**
	 * Shared by both handlers, the adapter, the click handlers and getFridens; the adapter is
	 * built around this same object, so clearing or adding to it changes what the list shows.
	 */
	private List<FriendsEntity> list = new ArrayList<FriendsEntity>();
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The reply can arrive after the fragment has left its activity, and a toast or view
			// update would then have no context.
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			// The code treats the string "-1" from MyHttpRequest as a network failure and shows
			// only a toast.
			if (s.equals("-1")) {
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					// Status 0 means success. Each element of "data" becomes a FriendsEntity
					// appended to the list, and a missing key throws JSONException, which skips
					// the rest of the parse.
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							FriendsEntity entity = new FriendsEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setContents(temp.getString("contents"));
							entity.setReply_num(temp.getString("reply_num"));
							entity.setSpot_num(temp.getString("spot_num"));
							entity.setImage_list(temp.getString("image_list"));
							entity.setUser_name(temp.getString("user_name"));
							entity.setHead_pic(temp.getString("head_pic"));
							entity.setCtime(temp.getString("ctime"));
							

							list.add(entity);
						}
						// A new adapter is set on every load, so restoring the scroll spot has to
						// come after it.
						lv_friends.setAdapter(new FriendsListAdapter(list));
						is_finish = true;
						lv_friends.setSelectionFromTop(scrollPos, scrollTop);
						break;

					default:
						// A reply whose info equals this literal shows no toast; any other
						// non-zero status shows its info text.
						if (!info.equals("令牌过期"))
							Toast.makeText(getActivity(), info,
									Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	private List<BasicNameValuePair> params_land;
	private Handler handler_land = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// arg1 carries the row index from laud. For example, a spot_num of "4" is
						// stored back as "5" and the row is redrawn, so the count rises without a
						// refetch.
						String num = list.get(msg.arg1).getSpot_num();
						list.get(msg.arg1).setSpot_num(
								String.valueOf(Integer.parseInt(num) + 1));
						((BaseAdapter) lv_friends.getAdapter()).notifyDataSetChanged();
						break;

					default:
						if (!info.equals("令牌过期"))
							Toast.makeText(getActivity(), info,
									Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Shared by the details screen and the release screen, so a return from either one triggers
	 * the reload in onActivityResult.
	 */
	private static final int Request = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so the feed reloads even when the user backs out.
		if (requestCode == Request) {
			getFridens();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.user_law_friend, null);
		ViewUtils.inject(LawFriend.this, v);

		share_lawyer = new LawLoginShare(getActivity());
		lv_friends.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), LawFriendDetails.class);
				i.putExtra("entity", (Serializable) list.get(position));
				startActivityForResult(i, Request);
			}

		});
		
		lv_friends.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// block touches until the list has been loaded
				return is_finish ? false : true;
			}
		});

		lv_friends.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Saves the position only when scrolling has fully stopped; getChildAt(0) is the
				// top row now on screen, and its getTop is zero or negative when that row is
				// partly scrolled off.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						scrollPos = lv_friends.getFirstVisiblePosition();
					}

					if (list != null) {
						View v = lv_friends.getChildAt(0);
						scrollTop = (v == null) ? 0 : v.getTop();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
		
			}
		});
		// Starts the first load as soon as the views exist.
		getFridens();

		return v;
	}

	/** 获取最新动态 */
	private void getFridens() {
		// The old posts are cleared and the list redrawn at once, so the list shows no rows until
		// the new reply comes in.
		list.clear();
		if (lv_friends.getAdapter() != null)
			((BaseAdapter) lv_friends.getAdapter()).notifyDataSetChanged();
		// No parameters are sent, so the endpoint gets an empty form body.
		params = new ArrayList<BasicNameValuePair>();
		new Thread() {
			public void run() {
				MyHttpRequest mr = new MyHttpRequest();
				String s = mr.getHttpPost("https://api.example/api/law/topic_list", params);
				Message m = new Message();
				m.obj = s;
				// Hands the raw reply to handler so the parsing and list updates run on the
				// handler's thread, not this worker thread.
				handler.sendMessage(m);
			};
		}.start();
	}

	/** 查看大图 */
	private void gopic(String url) {
		// Opens ShowImage with the given URL, which is an empty string when the tapped slot had no
		// picture.
		Intent i = new Intent(getActivity(), ShowImage.class);
		i.putExtra("image_url", url);
		startActivity(i);
	}

	/** 点赞 */
	private void laud(String data_id, final int posn) {
		params_land = new ArrayList<BasicNameValuePair>();
		params_land.add(new BasicNameValuePair("data_id", data_id));
		// The token and law id come from the saved lawyer login held by share_lawyer.
		params_land.add(new BasicNameValuePair("token", share_lawyer.getToken()));
		params_land.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		// The thread keeps its own reference, so a second tap that replaces params_land does not
		// change the data sent for this request.
		final List<BasicNameValuePair> req_params = params_land;
		new Thread() {
			public void run() {
				MyHttpRequest mr = new MyHttpRequest();
				String s = mr.getHttpPost("https://api.example/api/law/spot", req_params);
				Message m = new Message();
				m.obj = s;
				m.arg1 = posn;
				handler_land.sendMessage(m);
			}
		}.start();
	};

	/** 去详情 */
	private void comment(int position) {
		// Unlike the row tap, this uses startActivity, so coming back from details this way does
		// not reload the feed.
		Intent i = new Intent(getActivity(), LawFriendDetails.class);
		i.putExtra("entity", list.get(position));
		startActivity(i);
	}

	@Override
	@OnClick({ R.id.friends_imgv_release })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_imgv_release:
			Intent i = new Intent(getActivity(), ReleaseComment.class);
			startActivityForResult(i, Request);
			break;

		}
	}

	/**
	 * Adapter over the fragment's shared list. getItem and getItemId return fixed values, so the
	 * click handlers read rows from the list by position instead.
	 */
	public class FriendsListAdapter extends BaseAdapter {

		private List<FriendsEntity> entity;

		public FriendsListAdapter(List<FriendsEntity> entity) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// Row views are reused as the list scrolls, so the holder caches the child views and
			// every field below must be set again for the new position.
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = View.inflate(getActivity(),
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
			String head = entity.get(position).getHead_pic();
			// An empty head_pic shows the built-in head drawable; otherwise BitmapUtils loads the
			// URL into the avatar.
			if (head.equals("")) {
				vh.imgv_head.setImageResource(R.drawable.head);
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getHead_pic());
			}
			vh.tv_name.setText(entity.get(position).getUser_name());
			vh.tv_content.setText(entity.get(position).getContents());

			final String imgv_list = entity.get(position).getImage_list();
			String url1 = "";
			String url2 = "";
			String url3 = "";

			// image_list is a JSON array held as text, so "[]" (length 2) hides the picture row.
			// For example, ["a.jpg","b.jpg"] loses its brackets, backslashes and quotes to become
			// a.jpg,b.jpg and splits into two URLs.
			if (imgv_list.length() > 2) {
				vh.ll_imgv.setVisibility(View.VISIBLE);
				// strip the surrounding brackets, escapes and quotes of the JSON array
				String imgv_list1 = imgv_list.substring(1,
						imgv_list.length() - 1);
				String imgv_list2 = imgv_list1.replace("\\", "");
				String imgv_list3 = imgv_list2.replace("\"", "");
				String[] imgvs = imgv_list3.split(",");
				if (imgvs.length != 0) {
					if (imgvs.length == 1) {
						BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(
								getActivity());
						bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
						url1 = imgvs[0];
						// Slots without an image are set to plain white so a reused row does not
						// keep pictures from an earlier post.
						vh.imgv2.setImageResource(R.color.white);
						vh.imgv3.setImageResource(R.color.white);
					} else if (imgvs.length == 2) {
						BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(
								getActivity());
						bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
						BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(
								getActivity());
						bitmapUtils_imgv2.display(vh.imgv2, imgvs[1]);
						url1 = imgvs[0];
						url2 = imgvs[1];
						vh.imgv3.setImageResource(R.color.white);
					} else if (imgvs.length >= 3) {
						BitmapUtils bitmapUtils_imgv1 = new BitmapUtils(
								getActivity());
						bitmapUtils_imgv1.display(vh.imgv1, imgvs[0]);
						BitmapUtils bitmapUtils_imgv2 = new BitmapUtils(
								getActivity());
						bitmapUtils_imgv2.display(vh.imgv2, imgvs[1]);
						BitmapUtils bitmapUtils_imgv3 = new BitmapUtils(
								getActivity());
						bitmapUtils_imgv3.display(vh.imgv3, imgvs[2]);
						url1 = imgvs[0];
						url2 = imgvs[1];
						url3 = imgvs[2];
					}

				}
			} else {
				vh.ll_imgv.setVisibility(View.GONE);
			}

			vh.tv_laud.setText(entity.get(position).getSpot_num());
			vh.tv_comment.setText(entity.get(position).getReply_num());
			// Final copies let the click listeners capture this row's URLs; unused slots keep the
			// empty string.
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
			
			vh.tv_laud.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the post id and this row's position, so the like reply updates this
					// row.
					laud(entity.get(position).getId(), position);
				}
			});
			vh.tv_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					comment(position);
				}
			});
			return convertView;
		}

		/**
		 * Holds the child views of one row layout, attached through setTag so a reused view skips
		 * findViewById.
		 */
		class ViewHolder {
			ImageView imgv_head, imgv1, imgv2, imgv3;
			TextView tv_name, tv_content;
			LinearLayout ll_imgv;
			TextView tv_laud, tv_comment;
		}
	}
}
