/*
 * Lists the user's finished appeals and opens MyAppealDetails for the tapped one. onCreateView
 * inflates the layout, injects views and calls getMyAppeal, which posts the stored token and user
 * id on a worker thread. The reply reaches handler on the main thread. It rebuilds list from the
 * data array, keeping only entries whose status is "2", and hands that list to MyListViewAdapter.
 * The adapter and the click listener share the same list object, so a row position points to the
 * same appeal in both.
 */
package com.yh.zhonglvzhongchou.ui.user.self.myappeal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import com.yh.zhonglvzhongchou.entity.LawMyAppealEntity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我已经发起的维权中已完成的维权
 */
public class MyAppealFinish extends Fragment
{
	@ViewInject(R.id.my_appeal_finish_lv)
	private ListView lv_appeal;

	@ViewInject(R.id.my_appeal_finish_tv_not_data)
	private TextView tv_not_data;

	// 账户信息文件
	private LoginShare share_user;

	// 请求数据实体类
	private List<LawMyAppealEntity> list = new ArrayList<LawMyAppealEntity>();

	private List<BasicNameValuePair> params;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.my_appeal_finish, null);
		ViewUtils.inject(this, v);
		share_user = new LoginShare(getActivity());
		// 获取我的维权数据
		getMyAppeal();
		lv_appeal.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent i = new Intent(getActivity(), MyAppealDetails.class);
				// The id goes out as the appeal_id extra, which MyAppealDetails reads to load that
				// appeal.
				i.putExtra("appeal_id", list.get(position).getId());
				startActivity(i);
			}
		});
		return v;
	}

	// 获取我的维权数据
	private void getMyAppeal()
	{
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share_user.getToken()));
		params.add(new BasicNameValuePair("uid", share_user.getId()));
		new Thread()
		{
			public void run()
			{
				MyHttpRequest http = new MyHttpRequest();
				String s = MyHttpRequest.getHttpPost("https://lawyer.example/api/appeal/my_appeal",
						params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Built with the fragment on the main thread, so views may be touched in handleMessage.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// The reply can arrive after the fragment has left its activity; returning early
			// avoids a toast or view update with no context.
			if (getActivity() == null)
			{
				return;
			}
			String s = msg.obj.toString().trim();
			if (s.equals("-1"))
			{
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				try
				{
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status)
					{
						case 0:
							JSONArray arr = o.getJSONArray("data");
							// Cleared first, so a repeated load does not append to old rows.
							list.clear();
							for (int i = 0; i < arr.length(); i++)
							{
								LawMyAppealEntity entity = new LawMyAppealEntity();
								JSONObject temp = arr.getJSONObject(i);
								entity.setId(temp.getString("id"));
								entity.setType(temp.getString("type"));
								entity.setCase_description(temp
										.getString("case_description"));
								entity.setCtime(temp.getString("ctime"));
								entity.setHead_pic(temp.getString("head_pic"));
								entity.setNum(temp.getString("num"));
								entity.setStatus(temp.getString("status"));
								// Only status "2" rows are kept; for example, a data array with
								// statuses 1, 2 and 2 leaves two rows. Every row is still read in
								// full, so a missing key throws even in a row that would be
								// skipped.
								if (temp.getString("status").equals("2"))
									list.add(entity);
							}
							// With no kept rows the empty label shows and no adapter is set.
							if (list.size() == 0)
							{
								tv_not_data.setVisibility(View.VISIBLE);
							}
							else
							{
								tv_not_data.setVisibility(View.GONE);
								lv_appeal
										.setAdapter(new MyListViewAdapter(list));
							}
							break;

						default:
							Toast.makeText(getActivity(), info,
									Toast.LENGTH_SHORT).show();
							break;
					}
				}
				catch (JSONException e)
				{
					// JSON errors are only logged here, with no toast. Rows added before the error
					// stay in list, but no adapter is set for them.
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Adapter over the shared appeal list. getItem and getItemId return placeholders, so clicks
	 * look rows up in list by position.
	 */
	public class MyListViewAdapter extends BaseAdapter
	{
		private List<LawMyAppealEntity> entity;

		public MyListViewAdapter(List<LawMyAppealEntity> entity)
		{
			this.entity = entity;
		}

		@Override
		public int getCount()
		{
			return entity == null ? 0 : entity.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			// The holder stored in the row tag caches child views, so recycled rows skip
			// findViewById.
			if (convertView == null)
			{
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.my_appeal_list_item, null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.my_appeal_list_item_imgv_head);
				vh.tv_type = (TextView) convertView
						.findViewById(R.id.my_appeal_list_item_tv_type);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.my_appeal_list_item_tv_content);
				vh.tv_time = (TextView) convertView
						.findViewById(R.id.my_appeal_list_item_tv_time);
				vh.tv_num = (TextView) convertView
						.findViewById(R.id.my_appeal_list_item_tv_num);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty head_pic falls back to the bundled head image; any other value is loaded by
			// BitmapUtils.
			if (entity.get(position).getHead_pic().equals(""))
			{
				vh.imgv_head.setImageResource(R.drawable.head);
			}
			else
			{
				// 用bitmaputils解析网络图片
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getHead_pic());
			}
			vh.tv_type.setText(entity.get(position).getType());
			vh.tv_content.setText(entity.get(position).getCase_description());
			vh.tv_time.setText(entity.get(position).getCtime());
			// The count is shown after a fixed label.
			vh.tv_num.setText("评论人数：" + entity.get(position).getNum());
			return convertView;
		}

		class ViewHolder
		{
			ImageView imgv_head;
			TextView tv_type;
			TextView tv_content;
			TextView tv_time;
			TextView tv_num;
		}

	}
}
