/*
 * Shows the signed-in account's own question records. onCreate shows a loading dialog and calls
 * getMyAskList, which builds request parameters from the stored login state and posts them on a
 * worker thread. The handler receives the raw response on the main thread, parses it into
 * AskListEntity objects, binds them through AskListViewAdapter and dismisses the dialog on every
 * outcome. The is_law flag from LoginShare picks the token, the id parameter and the endpoint
 * together. Tapping a row opens AskItemDetails with that row's entity.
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
import com.yh.zhonglvzhongchou.entity.AskListEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提问列表
 */
public class MyAskList extends Activity implements View.OnClickListener {
	@ViewInject(R.id.myask_list_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.myask_list_asklist)
	private ListView my_asklv;
	private Dialog dialog;
	private List<BasicNameValuePair> params;
	/**
	 * Backing list shared by the adapter and the item-click listener, so a clicked position
	 * indexes the same entity that row displays.
	 */
	private List<AskListEntity> list = new ArrayList<AskListEntity>();
	private Intent i;
	private LoginShare share_user;// 用户
	private LawLoginShare share_lawyer;// 律师

	/**
	 * Built in a field initializer, so it runs on the thread that creates the activity and can
	 * touch views, while getMyAskList's worker thread only posts the response string to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			// A response of "-1" is treated as a failed request: the dialog closes and a network
			// error is shown.
			if (s.equals("-1")) {
				dialog.dismiss();
				Toast.makeText(MyAskList.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 means success with rows under "data"; any other status carries its
					// message in "info".
					switch (status) {
					case 0:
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
						// The adapter gets this same list instance, which keeps click positions
						// matched to the parsed rows.
						my_asklv.setAdapter(new AskListViewAdapter(list));
						dialog.dismiss();
						break;

					default:
						dialog.dismiss();
						// The token-expired message is the only info text that is not shown as a
						// toast; the dialog still closes.
						if (!info.equals("令牌过期")) {
							Toast.makeText(MyAskList.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(MyAskList.this, R.string.network_error, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ask_list);
		ViewUtils.inject(this);
		share_user = new LoginShare(MyAskList.this);
		share_lawyer = new LawLoginShare(MyAskList.this);
		i = getIntent();

		// The dialog is shown before the request starts so that every branch of the handler has
		// something to dismiss.
		dialog = createLoadingDialog(MyAskList.this);
		dialog.show();
		getMyAskList();// 获取我的提问列表

		my_asklv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(MyAskList.this, AskItemDetails.class);
				// The entity is passed as Serializable, with "where" set to "1" for the detail
				// screen.
				i.putExtra("entity", (Serializable) list.get(arg2));
				i.putExtra("where", "1");
				startActivity(i);
			}
		});
	}

	/**
	 * 获取我的提问列表
	 */
	private void getMyAskList() {
		params = new ArrayList<BasicNameValuePair>();
		// A lawyer account ("1") sends the token stored in LawLoginShare; any other value sends
		// the user token.
		params.add(new BasicNameValuePair("token", share_user.getIs_law().equals("1") ? share_lawyer.getToken() : share_user.getToken()));
		// The id goes under a different key per role: "uid" from the user store for "0", "law_id"
		// from the lawyer store for "1".
		if (share_user.getIs_law().equals("0")) {
			params.add(new BasicNameValuePair("uid", share_user.getId()));
		} else if (share_user.getIs_law().equals("1")) {
			params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		}
		// The network call runs off the main thread, and its result string goes back to the
		// handler in Message.obj.
		new Thread() {
			public void run() {
				MyHttpRequest http = new MyHttpRequest();
				String s = "";
				// The role picks the endpoint: problem records for users and answer records for
				// lawyers. For any other value s stays "".
				if (share_user.getIs_law().equals("0")) {
					s = http.getHttpPost(
							"https://backend.example/api/questions/problem_record",
							params);
				} else if (share_user.getIs_law().equals("1")) {
					s = http.getHttpPost(
							"https://backend.example/api/questions/answer_record",
							params);
				}
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	@OnClick({ R.id.myask_list_imgv_return })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myask_list_imgv_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context) {

		// Inflates the loading layout and starts the spin animation on its image before the dialog
		// exists, so it is already running when the dialog is shown.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		// The custom style supplies the dialog's look, and the content fills the dialog in both
		// directions.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;
	}

	/**
	 * 列表适配器
	 */
	public class AskListViewAdapter extends BaseAdapter {
		private List<AskListEntity> entity;

		public AskListViewAdapter(List<AskListEntity> entity) {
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
			ViewHolder vh = null;
			// A new row inflates the item layout once and caches its views in a ViewHolder tag; a
			// recycled row reads them back.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(MyAskList.this,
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
			// An empty head_pic falls back to the bundled head drawable. Setting it explicitly
			// keeps a recycled row from showing the previous user's picture.
			if (!entity.get(position).getHead_pic().equals("")) {
				BitmapUtils bitmapUtils = new BitmapUtils(MyAskList.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getHead_pic());
			} else {
				vh.imgv_head.setImageResource(R.drawable.head);
			}
			// The name, type, content and time text come straight from the entity strings, with no
			// formatting.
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
}
