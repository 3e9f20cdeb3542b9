/*
 * Shows a list of videos fetched from the server. Tapping a row opens a detail screen for that
 * video, or the login screen when no user id is stored. onCreate binds the views, then getVideo
 * does a GET on a worker thread and hands the raw body to handler. The handler runs on the main
 * thread, parses the JSON into LWVideoEntity objects and sets a VideoListAdapter over list. The
 * adapter reads list for its rows and onItemClick reads it by position, so both rely on the
 * handler having filled it first.
 */
package com.yh.zhonglvzhongchou.ui.user.learnlaw.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LWVideoEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LoginShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学法普法-视频
 */
public class LWVideo extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.lw_video_lv)
	private ListView lv_law;
	@ViewInject(R.id.lw_video_imgv_return)
	private ImageView imgv_return;

	private List<LWVideoEntity> list = new ArrayList<LWVideoEntity>();

	private LoginShare share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lwvideo);
		// Injection must come before setOnItemClickListener, since lv_law and imgv_return stay
		// null until ViewUtils fills the @ViewInject fields.
		ViewUtils.inject(this);
		lv_law.setOnItemClickListener(this);

		share = new LoginShare(this);

		getVideo();

		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取视频
	 */
	private void getVideo() {
		// The request runs off the main thread because Android forbids network I/O there; its
		// result reaches the UI only through handler.
		new Thread() {
			public void run() {
				String s = HttpUtils
						.getStringFromServerByGet("https://api.example/api/study/video_list");

				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Created in a field initializer on the main thread, so it binds to the main looper and
	 * handleMessage may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// An empty body is treated as a network failure.
			if (s.equals("")) {
				Toast.makeText(LWVideo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Only status 0 counts as success; any other status shows the server's info
					// text, except the token-expired message, which is not shown.
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							LWVideoEntity entity = new LWVideoEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setTitle(temp.getString("title"));
							entity.setImage_url(temp.getString("image_url"));
							entity.setVideo_url(temp.getString("video_url"));
							entity.setPrice(temp.getString("price"));
							entity.setCtime(temp.getString("ctime"));
							// Entries are appended, so each call of getVideo adds to whatever list
							// already holds.
							list.add(entity);
						}
						// Row positions in the adapter match indices in list, which onItemClick
						// relies on.
						lv_law.setAdapter(new VideoListAdapter(list));
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(LWVideo.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					// A missing key or malformed body lands here and is reported as a network
					// error; the adapter is not set in that case.
					e.printStackTrace();
					Toast.makeText(LWVideo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private int p = 0;

	private JSONObject json = new JSONObject();

	/**
	 * 视频列表适配器
	 */
	public class VideoListAdapter extends BaseAdapter {
		private List<LWVideoEntity> entity;

		public VideoListAdapter(List<LWVideoEntity> entity) {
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
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(LWVideo.this,
						R.layout.learnlaw_video_lv_item, null);
				vh.imgv = (ImageView) convertView
						.findViewById(R.id.video_lv_item_imgv);
				vh.tv_title = (TextView) convertView
						.findViewById(R.id.video_lv_item_tv_title);
				vh.imgv_share = (ImageView) convertView
						.findViewById(R.id.video_lv_item_imgv_share);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Each bind builds a display config whose loading drawable stays in the row image
			// until image_url has loaded.
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(getResources().getDrawable(
					R.drawable.video_lv_item_imgv_back));
			BitmapUtils bitmapUtils = new BitmapUtils(LWVideo.this);
			bitmapUtils.configDefaultDisplayConfig(config);
			bitmapUtils.display(vh.imgv, entity.get(position).getImage_url());
			vh.tv_title.setText(entity.get(position).getTitle());
			// p keeps the position of the row most recently bound.
			p = position;
			return convertView;
		}

		class ViewHolder {
			ImageView imgv;
			TextView tv_title;
			ImageView imgv_share;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isLogin()) {
			Intent i = new Intent(this, LWVideoDetails.class);
			// The entity goes into the Intent whole, so LWVideoEntity must be Serializable or
			// Parcelable for this putExtra to compile.
			i.putExtra("entity", list.get(position));
			startActivity(i);
		} else {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
	}

	private boolean isLogin() {
		String id = share.getId();
		// An empty stored id means no user is logged in.
		if (id.equals("")) {
			return false;
		} else {
			return true;
		}
	}
}
