/*
 * Shows one rights-protection appeal and the lawyers who answered it, and lets the user cancel it.
 * onCreate takes the appeal id from the intent, and getDetails posts it on a worker thread. The
 * raw reply comes back through handler on the main thread, which parses it with Gson into entity
 * and fills the text views and the lawyer list. Tapping a lawyer row opens
 * MyAppealDetailsLawyerDetails with ids read from entity, so rows only exist once that reply has
 * arrived. The cancel button asks for confirmation; cancle then posts the account token, user id
 * and appeal id, and handler_cancle closes the screen on success.
 */
package com.yh.zhonglvzhongchou.ui.user.self.myappeal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.MyAppealDetailsEntity;
import com.yh.zhonglvzhongchou.entity.MyAppealDetailsLawyerEntity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维权详情
 */
public class MyAppealDetails extends Activity implements View.OnClickListener
{
	@ViewInject(R.id.my_appeal_details_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.my_appeal_details_tv_address)
	private TextView tv_address;

	@ViewInject(R.id.my_appeal_details_tv_type)
	private TextView tv_type;

	@ViewInject(R.id.my_appeal_details_tv_mobile)
	private TextView tv_mobile;

	@ViewInject(R.id.my_appeal_details_tv_description)
	private TextView tv_description;

	@ViewInject(R.id.my_appeal_details_lv_response_lawyer)
	private ListView lv_lawyer;

	@ViewInject(R.id.my_appeal_details_tv_not_lawyer)
	private TextView tv_not_data;

	@ViewInject(R.id.my_appeal_details_bt_cancle)
	private Button bt_cancle;

	// 维权详情的内容
	private MyAppealDetailsEntity entity;

	// 账户信息sp文件
	private LoginShare share_user;

	// 维权id
	private String data_id = "";

	/**
	 * Each request method builds a new list in its field before starting its thread, and that
	 * thread reads the field when it runs.
	 */
	private List<BasicNameValuePair> params;
	private List<BasicNameValuePair> params_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_appeal_details);
		ViewUtils.inject(this);
		share_user = new LoginShare(MyAppealDetails.this);

		// MyAppealFinish sets this extra from the tapped list row. It is kept in data_id because
		// cancle sends it again later.
		data_id = getIntent().getStringExtra("appeal_id");
		// 获取维权详情
		getDetails(data_id);

		lv_lawyer.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 跳转到对应的律师详情界面
				Intent i = new Intent(MyAppealDetails.this,
						MyAppealDetailsLawyerDetails.class);
				// position indexes offer_list directly, which lines up because the adapter was
				// built from that same list in the same order.
				i.putExtra("lawyer_id",
						entity.getOffer_list().get(position).getLaw_id());
				// Passes the appeal id from the server reply, not the intent extra; the lawyer
				// screen sends both ids back in its own request.
				i.putExtra("data_id", entity.getId());
				startActivity(i);
			}
		});
	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may touch views;
	 * worker threads only post the reply string to it.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// The reply string "-1" is handled as a failed request rather than parsed as JSON.
			String s = msg.obj.toString().trim();
			if (s.equals("-1"))
			{
				Toast.makeText(MyAppealDetails.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				try
				{
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 means success; any other status shows the server's info text as it
					// is.
					switch (status)
					{
						case 0:
							Gson gson = new Gson();
							JSONObject o1 = o.getJSONObject("data");
							entity = gson.fromJson(o1.toString(),
									MyAppealDetailsEntity.class);
							tv_address.setText(entity.getAddress());
							tv_type.setText(entity.getType());
							tv_mobile.setText(entity.getMobile());
							tv_description.setText(entity.getCase_description());
							// An empty offer list shows the no-lawyer label, and no adapter is
							// set, so the list stays empty.
							if (entity.getOffer_list().size() == 0)
							{
								tv_not_data.setVisibility(View.VISIBLE);
							}
							else
							{
								tv_not_data.setVisibility(View.GONE);
								lv_lawyer.setAdapter(new ListViewAdapter(entity
										.getOffer_list()));
							}
							break;

						default:
							Toast.makeText(MyAppealDetails.this, info,
									Toast.LENGTH_SHORT).show();

							break;
					}
				}
				catch (JSONException e)
				{
					// Malformed JSON, or a missing info, status or data key, ends up here and is
					// reported the same way as a network failure.
					e.printStackTrace();
					Toast.makeText(MyAppealDetails.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	// 获取维权详情
	private void getDetails(final String appeal_id)
	{
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("data_id", appeal_id));
		// The HTTP post blocks, so it runs off the main thread; its result goes back in a Message
		// whose obj is the reply string.
		new Thread()
		{
			public void run()
			{
				MyHttpRequest http = new MyHttpRequest();
				String s = MyHttpRequest.getHttpPost("https://lawyer.example/api/appeal/view_appeal",
						params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	@Override
	@OnClick(
	{ R.id.my_appeal_details_imgv_return,
			R.id.my_appeal_details_bt_cancle, })
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.my_appeal_details_imgv_return:
				finish();
				break;

			case R.id.my_appeal_details_bt_cancle:
				final AlertDialog alertDialog = new AlertDialog.Builder(MyAppealDetails.this).create();
				// show() comes before setContentView on the window because the dialog builds its
				// default content when shown, which would replace a layout set earlier.
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.alertdialoglayout);
				TextView tv_title = (TextView) window.findViewById(R.id.alert_dialog_tv_title);
				// This local button belongs to the dialog and hides the bt_cancle field; it only
				// dismisses the dialog and sends no request.
				Button bt_cancle = (Button) window.findViewById(R.id.alert_dialog_bt_cancle);
				Button bt_sure  =(Button) window.findViewById(R.id.alert_dialog_bt_sure);
				tv_title.setText("是否取消上诉?");
				bt_cancle.setText("取消");
				bt_sure.setText("确定");
				bt_cancle.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						alertDialog.dismiss();
					}
				});
				bt_sure.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						alertDialog.dismiss();
						// The dialog is dismissed first, then the request starts; nothing waits on
						// the dialog afterwards.
						cancle();
					}
				});

				break;

			default:
				break;
		}
	}

	// 进行取消上诉操作
	private void cancle()
	{
		// Unlike the detail request, cancelling sends the stored login token and user id, read
		// from LoginShare at the moment of the tap.
		params_cancle = new ArrayList<BasicNameValuePair>();
		params_cancle.add(new BasicNameValuePair("token", share_user.getToken()));
		params_cancle.add(new BasicNameValuePair("uid", share_user.getId()));
		params_cancle.add(new BasicNameValuePair("data_id", data_id));
		new Thread()
		{
			public void run()
			{
				MyHttpRequest http = new MyHttpRequest();
				String s = MyHttpRequest.getHttpPost("https://lawyer.example/api/appeal/cancel",
						params_cancle);
				Message m = new Message();
				m.obj = s;
				handler_cancle.sendMessage(m);
			};
		}.start();
	}

	/**
	 * On status 0 it shows the server's message and finishes this screen. Any other status keeps
	 * the screen open and shows that message.
	 */
	private Handler handler_cancle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			String s = msg.obj.toString().trim();
			if (s.equals("-1"))
			{
				Toast.makeText(MyAppealDetails.this, R.string.network_error,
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
							Toast.makeText(MyAppealDetails.this, info,
									Toast.LENGTH_SHORT).show();
							finish();
							break;

						default:
							Toast.makeText(MyAppealDetails.this, info,
									Toast.LENGTH_SHORT).show();
							break;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(MyAppealDetails.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	/**
	 * Wraps the offer list from the detail reply. getItem and getItemId return placeholders, so
	 * the click listener looks offers up by position in offer_list instead.
	 */
	public class ListViewAdapter extends BaseAdapter
	{
		private List<MyAppealDetailsLawyerEntity> entity;

		public ListViewAdapter(List<MyAppealDetailsLawyerEntity> entity)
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
			// A row is inflated only when the list offers no recycled view. The holder stored in
			// the tag caches the child views, so recycled rows skip findViewById.
			if (convertView == null)
			{
				vh = new ViewHolder();
				convertView = View.inflate(MyAppealDetails.this,
						R.layout.my_appeal_details_lawyer_item, null);
				vh.imgv_head = (ImageView) convertView.findViewById(R.id.my_appeal_details_lawyer_item_imgv_head);
				vh.lawyer_name = (TextView) convertView.findViewById(R.id.my_appeal_details_lawyer_item_tv_name);
				vh.tv_address = (TextView) convertView.findViewById(R.id.my_appeal_details_lawyer_item_tv_address);
				vh.tv_the_law = (TextView) convertView.findViewById(R.id.my_appeal_details_lawyer_item_tv_the_law);
				vh.tv_price = (TextView) convertView.findViewById(R.id.my_appeal_details_lawyer_item_tv_price);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty head_pic shows the bundled default avatar; any other value is loaded from
			// that address by xUtils BitmapUtils.
			if (entity.get(position).getHead_pic().equals(""))
			{
				vh.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.man));
			}
			else
			{
				BitmapUtils bitmapUtils = new BitmapUtils(MyAppealDetails.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position).getHead_pic());
			}
			vh.lawyer_name.setText(entity.get(position).getLaw_name());
			vh.tv_address.setText(entity.get(position).getAddress());
			vh.tv_the_law.setText(entity.get(position).getFirm());
			// The price gets the yuan suffix, so a price of 300 shows as 300元.
			vh.tv_price.setText(entity.get(position).getPrice() + "元");
			return convertView;
		}

		class ViewHolder
		{
			ImageView imgv_head;
			TextView lawyer_name;
			TextView tv_address;
			TextView tv_the_law;
			TextView tv_price;
		}

	}
}
