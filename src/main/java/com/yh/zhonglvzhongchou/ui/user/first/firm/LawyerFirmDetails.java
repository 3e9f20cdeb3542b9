/*
 * Shows one firm's details: a name, an HTML body in a WebView and an endlessly paging image
 * carousel. onCreate reads the id extra, and getDetails posts it as data_id on a background
 * thread. handler parses the reply on the main thread, fills img_list, starts the carousel through
 * initData and then fills the name and body. The carousel is driven by hand, which moves the pager
 * one page on every 3000 ms and re-posts itself until onDestroy removes its pending message.
 */
package com.yh.zhonglvzhongchou.ui.user.first.firm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawyerFirmDetailsEntity;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师事务所详细介绍
 *
 */
public class LawyerFirmDetails extends Activity {

	@ViewInject (R.id.lawyer_firm_details_imgv_return)
	private ImageView imgv_return;
	@ViewInject (R.id.lawyer_firm_details_tv_name)
	private TextView tv_name;
	@ViewInject (R.id.lawyer_firm_details_webview)
	private WebView webview;
	@ViewInject (R.id.lawyer_firm_details_viewpager)
	private MyViewPager school_details_vp;
	private List<BasicNameValuePair> params;
	private ArrayList<String> img_list = new ArrayList<String>();
	private ImagePagerAdapter lv_adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_firm_details);
		ViewUtils.inject(this); //注入view和事件
		
		// The id comes from the tap in the firm list and is sent unchanged as the data_id form
		// value.
		String id = getIntent().getStringExtra("id");
		getDetails(id);
		
		imgv_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hand.removeMessages(1); // the photos stop turning with the screen
	}
	
	/**
	 * 获取数据
	 */
	private void getDetails(String id) {
		// params is a field so the anonymous thread below can read it.
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("data_id", id));
		
		new Thread() {
			public void run() {
				MyHttpRequest mhr = new MyHttpRequest();
				String result = mhr.getHttpPost("https://api.example/api/firm/firm_view", params);
				
				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			};
		}.start();			
	}
	
	/**
	 * 处理事件
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isDestroyed()) { // left before the details came: start no photo loop
				return;
			}
			String result = msg.obj.toString().trim();
			// Here a reply of "-1" marks a network failure, unlike the empty-reply check in the
			// firm list screen.
			if (result.equals("-1")) {
				Toast.makeText(LawyerFirmDetails.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jb = new JSONObject(result);

					String info = jb.getString("info");
					int status = jb.getInt("status");

					switch (status) {
					case 0:
						Gson gson = new Gson();
						JSONObject o = jb.getJSONObject("data");
						// Gson maps the data object onto the entity, while image_list is read
						// again on its own so each element becomes a plain string.
						LawyerFirmDetailsEntity entity = gson.fromJson(o.toString(),LawyerFirmDetailsEntity.class);

						JSONArray array_img = o.getJSONArray("image_list");
						for (int i = 0; i < array_img.length(); i++) {
							// Joining with an empty string turns each array element into its
							// string form, whatever its JSON type.
							img_list.add("" + array_img.get(i));
						}
						// Must run after img_list is filled, since the adapter's page count
						// depends on that list.
						initData();
						
						tv_name.setText(entity.getTitle());
						webview.getSettings().setDefaultTextEncodingName("UTF-8");
						// The body is loaded as HTML text with no base URL, so it is rendered from
						// the string itself.
						webview.loadDataWithBaseURL(null, entity.getContents(), "text/html", "UTF-8", null);
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(LawyerFirmDetails.this, info, Toast.LENGTH_SHORT).show();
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
	 * 轮播图片
	 */
	private void initData() {
		lv_adapter = new ImagePagerAdapter(img_list);
		school_details_vp.setAdapter(lv_adapter);

		// Starts far into the range so the user can also swipe backwards; e.g. with 3 images the
		// pager starts at page 3000, and 3000 % 3 = 0 shows the first image. With no images this
		// is 0 and the page count is 0.
		school_details_vp.setCurrentItem(img_list.size() * 1000);

		hand.sendEmptyMessageDelayed(1, 3000);// 在主线程中发消息，handler就可以在主线程中收到

	}

	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Each tick moves one page forward; instantiateItem maps the growing position back
			// onto img_list with a modulo.
			school_details_vp
					.setCurrentItem(school_details_vp.getCurrentItem() + 1);

			// Re-posting from inside the handler keeps the loop going; removeMessages(1) in
			// onDestroy ends it.
			hand.sendEmptyMessageDelayed(1, 3000);// 循环用定时器
			return;
		};
	};

	private final class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<String> img_list;

		public ImagePagerAdapter(ArrayList<String> img_list) {
			super();
			this.img_list = img_list;
		}

		public int getCount() {
			// A null or empty list gives 0 pages; otherwise the count is Integer.MAX_VALUE, so
			// paging in practice never reaches an end.
			return img_list == null || img_list.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Each page is a new ImageView whose URL is picked by position modulo the list size; e.g.
		 * with 3 images, page 3004 shows img_list entry 1.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imgv = (ImageView) View.inflate(LawyerFirmDetails.this, R.layout.iv2, null);

			BitmapUtils bitmapUtils = new BitmapUtils(LawyerFirmDetails.this);
			int size = img_list.size();
			if (position % size != size) {
				bitmapUtils.display(imgv, img_list.get(position % size));
			}

			container.addView(imgv);

			LawyerFirmDetails.this.school_details_vp.setObjectForPosition(imgv,
					position);
			return imgv;
		}

		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}
	}
}
