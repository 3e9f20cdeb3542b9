/*
 * Shows a paged list of questions fetched from a server and lets the user open one, view their own
 * questions, or post a new one. getAskList posts the page number on a background thread and hands
 * the raw reply to handler. handler parses the reply on the main thread, appends entries to the
 * shared list, advances page and rebuilds AskListViewAdapter over that same list. The load-more
 * callback records the list size in select before asking for the next page, so the handler can
 * restore the scroll position. After FreeAsk reports success, onActivityResult clears the list and
 * reloads from page one.
 */
package com.yh.zhonglvzhongchou.ui.user.first.ask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.yh.zhonglvzhongchou.entity.AskListEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskList extends Activity implements View.OnClickListener {

	// *************************对象门类*******************************
	// 自定义login操作类
	private LoginShare share_user;
	// *************************结束对象门类*******************************

	// *************************数据*******************************
	private List<BasicNameValuePair> params;
	/**
	 * Next page number to request; it starts at 1 and is incremented only after a reply that holds
	 * at least one entry, so an empty page is asked for again on the next pull.
	 */
	private int page = 1;
	/**
	 * List size recorded just before a load-more request; the handler uses it to position the list
	 * once the reply arrives.
	 */
	private int select = 0;
	/**
	 * Shared by the handler, the adapter and the item click listener; each adapter built here
	 * wraps this same object rather than a copy.
	 */
	private List<AskListEntity> list = new ArrayList<AskListEntity>();
	// 返回页面码
	private static final int ASKRETURN = 0;

	// *************************结束数据*******************************

	// *************************界面控件*******************************
	// 请求等待dialog
	private Dialog dialog;

	@ViewInject(R.id.ask_list_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.ask_list_asklist)
	private XListView list_ask;

	@ViewInject(R.id.ask_list_bt_myask)
	private Button bt_myask;

	@ViewInject(R.id.ask_list_bt_ask)
	private Button bt_ask;

	// *************************结束界面控件*******************************

	// *************************线程*******************************
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; msg.obj is the reply string from the worker thread in
			// getAskList, and "-1" is treated as a network failure.
			String s = msg.obj.toString().trim();
			// Dismissed on every reply, including load-more replies for which the dialog was not
			// shown again.
			dialog.dismiss();
			if (s.equals("-1")) {
				Toast.makeText(AskList.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// Each element must carry all eight fields read below; a missing key
						// throws JSONException and the catch shows the network error toast, while
						// entries already added from this array stay in list.
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							AskListEntity entity = new AskListEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setId(temp.getString("id"));
							entity.setUser_id(temp.getString("user_id"));
							entity.setQuestion_time(temp
									.getString("question_time"));
							entity.setQuestion_content(temp
									.getString("question_content"));
							entity.setComment_num(temp.getString("comment_num"));
							entity.setQuestion_type(temp
									.getString("question_type"));
							entity.setUser_name(temp.getString("user_name"));
							entity.setHead_pic(temp.getString("head_pic"));
							list.add(entity);
						}
						// An empty data array means there are no further pages: page stays
						// unchanged and the list returns to the position recorded in select.
						if (arr.length() == 0) {
							Toast.makeText(AskList.this, "已经是最后一页",
									Toast.LENGTH_SHORT).show();
							list_ask.setSelection(select);
						} else {
							// The adapter is rebuilt over the full list so the new rows appear,
							// then page moves on; with 10 entries shown before a load-more, select
							// is 10 and the selection becomes 7, three rows above the first new
							// entry.
							list_ask.setAdapter(new AskListViewAdapter(list));
							++page;
							if (page != 1) {
								list_ask.setSelection(select - 3);
							}
						}
						break;
					// Status 1 sends the user to the login screen and shows the server's message.
					case 1:
						// 重新登陆
						Intent ilog = new Intent(AskList.this,
								LoginActivity.class);
						startActivity(ilog);
						Toast.makeText(AskList.this, info, Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						// Other statuses show the server's message, except for that one info text,
						// which produces no toast.
						if (!info.equals("令牌过期")) {
							Toast.makeText(AskList.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AskList.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// *************************结束线程*******************************

	// *************************生命周期区*******************************
	@Override
	protected void onDestroy() {
		super.onDestroy();
		page = 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ASKRETURN:
			if (resultCode == RESULT_OK) {
				// FreeAsk returns RESULT_OK only after a question was posted, so the list is
				// rebuilt from page one to include it; the adapter over the emptied list clears
				// the old rows before the reply arrives.
				page = 1;
				list.clear();
				list_ask.setAdapter(new AskListViewAdapter(list));
				getAskList(String.valueOf(page));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_list);
		ViewUtils.inject(this);
		share_user = new LoginShare(this);

		// is_law "0" shows the ask button and "1" hides it; any other value leaves the visibility
		// set by the layout.
		if (share_user.getIs_law().equals("0")) {
			bt_ask.setVisibility(View.VISIBLE);
		} else if (share_user.getIs_law().equals("1")) {
			bt_ask.setVisibility(View.GONE);
		}

		list_ask.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(AskList.this, AskItemDetails.class);
				// The clicked position is taken as one past the list index, so position 1 opens
				// the first entry; the entity is passed as Serializable together with a "where"
				// flag of "0".
				i.putExtra("entity", (Serializable) list.get(arg2 - 1));
				i.putExtra("where", "0");
				startActivity(i);
			}
		});
		// The dialog is shown only for the first load; later replies still dismiss it.
		dialog = createLoadingDialog(AskList.this);
		dialog.show();
		list_ask.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only ends the loading state and fetches nothing.
				list_ask.onLoad();
			}

			@Override
			public void onLoadMore() {
				list_ask.onLoad();
				// Must be recorded before the request, while list still has its size from before
				// the new entries are appended.
				select = list.size();
				getAskList(String.valueOf(page));
			}
		});
		list_ask.setPullLoadEnable(true);
		list_ask.setPullRefreshEnable(true);
		list.clear();
		getAskList(String.valueOf(page));
	}

	// *************************结束生命周期区*******************************

	// *************************自定义函数区*******************************

	/**
	 * 开启线程获得咨询信息
	 * 
	 * @param page
	 */
	private void getAskList(final String page) {
		// params is a field that the worker thread reads when it runs, not a value captured at
		// call time.
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", page));
		new Thread() {
			@Override
			public void run() {
				MyHttpRequest mqr = new MyHttpRequest();
				String s = mqr.getHttpPost(
						"https://api.example/api/questions/question_list", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			}
		}.start();
	}

	// *************************结束自定义函数区*******************************

	// *************************界面交互区*******************************
	@Override
	@OnClick({ R.id.ask_list_imgv_return, R.id.ask_list_bt_myask,
			R.id.ask_list_bt_ask })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_list_imgv_return:
			finish();
			break;
		// Both "my questions" and asking need a login; without a stored id the login screen opens
		// instead.
		case R.id.ask_list_bt_myask:
			// 我的咨询
			if (isLogin()) {
				Intent i_myask = new Intent(this, MyAskList.class);
				startActivity(i_myask);
			} else {
				Intent i_login = new Intent(AskList.this, LoginActivity.class);
				startActivity(i_login);
			}
			break;
		case R.id.ask_list_bt_ask:
			// 提问
			if (isLogin()) {
				Intent i = new Intent(this, FreeAsk.class);
				// Started for a result so onActivityResult can reload the list after a successful
				// post.
				startActivityForResult(i, ASKRETURN);
			} else {
				Intent i_login = new Intent(AskList.this, LoginActivity.class);
				startActivity(i_login);
			}
			break;
		}
	}

	// *************************结束界面交互区*******************************

	// *************************自定义类*******************************
	/**
	 * 提问列表适配器
	 */
	public class AskListViewAdapter extends BaseAdapter {

		/**
		 * Holds the reference passed in, so getCount follows later additions to that list.
		 */
		private List<AskListEntity> entity;

		public AskListViewAdapter(List<AskListEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null list is shown as empty.
			return null == entity ? 0 : entity.size();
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
			final ViewHolder vh;
			// Rows are reused through the ViewHolder kept in the view's tag, so findViewById runs
			// once per inflated row.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(AskList.this,
						R.layout.ask_list_item, null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.ask_list_item_imgv_head);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.ask_list_item_tv_name);
				vh.tv_type = (TextView) convertView
						.findViewById(R.id.ask_list_item_tv_type);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.ask_list_item_tv_content);
				vh.tv_time = (TextView) convertView
						.findViewById(R.id.ask_list_item_tv_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The else branch sets the default head image explicitly so a reused row never keeps a
			// previous entry's picture.
			if (!entity.get(position).getHead_pic().equals("")) {
				BitmapUtils bitmapUtils = new BitmapUtils(AskList.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getHead_pic());
			} else {
				vh.imgv_head.setImageResource(R.drawable.head);
			}
			vh.tv_name.setText(entity.get(position).getUser_name());
			vh.tv_type.setText(entity.get(position).getQuestion_type());
			vh.tv_content.setText(entity.get(position).getQuestion_content());
			vh.tv_time.setText(entity.get(position).getQuestion_time());
			return convertView;
		}

		class ViewHolder {
			ImageView imgv_head;
			TextView tv_name, tv_type, tv_content, tv_time;
		}
	}

	// *************************结束自定义类*******************************

	// *************************自定义函数区*******************************
	/**
	 * 判断是否登陆
	 */
	private boolean isLogin() {
		// Counts as logged in when LoginShare holds a non-empty user id.
		return share_user.getId().equals("") ? false : true;
	}

	/**
	 * Builds a dialog from the loading_dialog layout with its image already animating; the caller
	 * decides when to show and dismiss it.
	 */
	public static Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// The dialog_view container becomes the content and is stretched to fill the dialog
		// window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		return loadingDialog;
	}
	// *************************结束自定义函数区*******************************
}
