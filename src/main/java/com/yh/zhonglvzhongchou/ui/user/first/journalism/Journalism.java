/*
 * Shows news entries filtered by a row of category tabs, loading more pages as the list is
 * scrolled to its end; tapping an entry opens JournalismDetails for signed-in users, or
 * LoginActivity otherwise. Categories come from a GET handled by handlerCategory, which builds a
 * one-row GridView as wide as its items together. getNews posts type and page on a background
 * thread and tags each reply with a request number. handler drops any reply that is not for the
 * latest request, appends the rest to list and rebuilds the adapter.
 */
package com.yh.zhonglvzhongchou.ui.user.first.journalism;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.JournalismEntity;
import com.yh.zhonglvzhongchou.entity.LWCategoryEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.util.HttpUtils;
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
 * 新闻资讯
 *
 */
public class Journalism extends Activity implements View.OnClickListener {

	@ViewInject (R.id.journalism_imgv_return)
	private ImageView imgv_return;
	@ViewInject (R.id.journalism_news_gv)
	private GridView gv_case_category; //新闻资讯分类
	@ViewInject (R.id.journalism_lv_news)
	private ListView lv_news;
	/**
	 * Page number sent with the next request; starts at 1 and goes back to 1 when a category is
	 * picked.
	 */
	private int pagesize = 1; //页数
	/**
	 * Empty until a category is tapped, so the first request is sent with an empty type.
	 */
	private String journalism_type = ""; //新闻类型
	/**
	 * Set by getNews and cleared only by the reply to the latest request, so scrolling to the end
	 * cannot start a second page while one is pending.
	 */
	private boolean loading = false; //是否正在加载
	/**
	 * Turned off when a page comes back with no entries, which stops further page requests until a
	 * category is picked again.
	 */
	private boolean hasMore = true; //是否还有未加载的条目
	/**
	 * Counts getNews calls; only the reply carrying the current value is handled.
	 */
	private int requestId = 0;
	private List<BasicNameValuePair> params;
	private List<BasicNameValuePair> params_type = new ArrayList<BasicNameValuePair>();
	private LoginShare share_user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journalism);
		ViewUtils.inject(this); //注入view和事件
		
		share_user = new LoginShare(this);
		
		getNews(journalism_type);
		
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// An empty stored user id means not signed in, so the tap leads to the login
				// screen instead of the details.
				if (share_user.getId().equals("")) {
					Intent i = new Intent(Journalism.this,LoginActivity.class);
					startActivity(i);
				} else {
					Intent i = new Intent(Journalism.this,JournalismDetails.class);
					// arg2 indexes list directly, as MyListViewAdapter shows list in order; the
					// entity is sent as a Serializable extra.
					i.putExtra("entity", (Serializable)list.get(arg2));
					startActivity(i);
				}
			}
			
		});
		
		gv_case_category.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The old entries are dropped and an empty list shown at once, so the new category
				// starts again from page 1 with more pages assumed.
				list.clear();
				lv_news.setAdapter(new MyListViewAdapter(list));
				pagesize = 1;
				hasMore = true;
				
				// Only tabs that currently exist as child views are reset; child 1 of each item
				// layout is taken as the label to recolor.
				for (int i = 0; i < gv_case_category.getChildCount(); i++) {
					LinearLayout view = (LinearLayout) gv_case_category.getChildAt(i);
					
					TextView tv = (TextView) view.getChildAt(1);
					tv.setBackgroundResource(R.color.gray_90);
				}
				
				LinearLayout view = (LinearLayout) arg1;
				TextView tv = (TextView) view.getChildAt(1);
				tv.setBackgroundResource(R.drawable.lw_case_gv_item_back);
				
				// arg2 is the tapped tab's position, which matches list_case_category because the
				// adapter shows that list in order.
				journalism_type = list_case_category.get(arg2).getId();
				// The list is disabled until the reply arrives; the handler turns it back on when
				// the reply to the latest request arrives, whatever it holds.
				lv_news.setEnabled(false); //设置当前布局无效
				getNews(journalism_type);
			}
			
		});
		
		getCaseCategory();
		
		gv_case_category.setSelector(new ColorDrawable(0)); //去除点击背景
		
		lv_news.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Reaching the last row while the list is idle asks for the next page, unless a
					// request is already in flight or the last page has been reached.
					if (!loading && hasMore && view.getLastVisiblePosition() == (view.getCount() - 1)) {//如果在最后
						// The page number is raised before the request, so the reply is appended
						// after the existing entries; e.g. after the first page the next call
						// sends page 2.
						pagesize += 1;//让数字++
						lv_news.setEnabled(false); //设置当前布局无效
						getNews(journalism_type);
					}
				}
			}
			
			/**
			 * 滑动的时候
			 * 参数：view,当前ListView对象
			 * firstVisibleItem，可见条目的第一个索引值
			 * visibleItemCount，ListView一屏显示的条目数
			 * totalItemCount,ListView当前存在的条目数
			 */
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * 获取新闻分类列表
	 */
	private void getCaseCategory() {
		new Thread(){
			public void run() {
				// Fetched once on create; each successful reply is appended to list_case_category.
				String result = HttpUtils.getStringFromServerByGet("https://api.example/api/index/type_list");
				
				Message m = new Message();
				m.obj = result;
				handlerCategory.sendMessage(m);
			};
		}.start();
	}
	
	/**
	 * 处理新闻分类事件
	 */
	private List<LWCategoryEntity> list_case_category = new ArrayList<LWCategoryEntity>();
	private Handler handlerCategory = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			String result = msg.obj.toString().trim();
			// An empty reply means a network failure here, while the news handler checks for "-1"
			// instead.
			if (result.equals("")) {
				Toast.makeText(Journalism.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jb = new JSONObject(result);
					String info = jb.getString("info");
					int status = jb.getInt("status");
					
					switch (status) {
					case 0:
						JSONArray array = jb.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							LWCategoryEntity entity = new LWCategoryEntity();
							JSONObject obj = (JSONObject) array.get(i);
							
							entity.setId(obj.getString("id"));
							entity.setName(obj.getString("name"));
							
							list_case_category.add(entity);
						}
						
						// One column per category puts all tabs on a single row; the grid's width
						// is then set from its items.
						gv_case_category.setNumColumns(list_case_category.size());
						gv_case_category.setAdapter(new CodeCategoryListAdapter(list_case_category));
						setListViewHeightBasedOnChildren(gv_case_category);
						break;

					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(Journalism.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * 获取新闻数据
	 */
	private void getNews(String type) {
		// Set on the main thread before the thread starts, so the scroll listener sees it at once.
		loading = true;
		// Each call takes a new number; e.g. if page 2 is pending as request 2 and a tab is
		// tapped, the new call is request 3 and the reply to request 2 is later dropped.
		final int request = ++requestId;
		// A new list on each call, read by the thread below; the page number is fixed here, when
		// getNews is called.
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type",type));
		params.add(new BasicNameValuePair("page", ""+pagesize));
		
		new Thread(){
			public void run() {
				MyHttpRequest mhr = new MyHttpRequest();
				String result = mhr.getHttpPost("https://api.example/api/index/new_list",params);
				
				Message m = new Message();
				m.obj = result;
				m.arg1 = request;
				handler.sendMessage(m);
			};
		}.start();
	}
	
	/**
	 * 处理新闻数据事件
	 */
	private List<JournalismEntity> list = new ArrayList<JournalismEntity>();
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			// Stale replies return before loading is cleared or the list is enabled again, so both
			// stay as set for the newer request.
			if (msg.arg1 != requestId) {
				return;
			}
			loading = false;
			lv_news.setEnabled(true);
			String result = msg.obj.toString().trim();
			// A "-1" reply is shown as a network error and leaves the list unchanged.
			if (result.equals("-1")) {
				Toast.makeText(Journalism.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jb = new JSONObject(result);
					String info = jb.getString("info");
					int status = jb.getInt("status");
					
					switch (status) {
					case 0:
						// Size before appending, used below to choose where to scroll.
						int ListView_Count = list.size(); //得到listview原长度
						JSONArray array = jb.getJSONArray("data");
						// An empty page means this category has nothing more to load.
						if (array.length() == 0) {
							hasMore = false;
						}
						for (int i = 0; i < array.length(); i++) {
							JournalismEntity entity = new JournalismEntity();
							JSONObject obj = (JSONObject) array.get(i);
							
							entity.setId(obj.getString("id"));
							entity.setTitle(obj.getString("title"));
							entity.setImage_url(obj.getString("image_url"));
							entity.setCtime(obj.getString("ctime"));
							
							list.add(entity);
						}
						
						
						// Number of rows on screen, read before the adapter is replaced.
						int lastPosition = lv_news.getChildCount(); //原listview当前显示的条目数
						lv_news.setAdapter(new MyListViewAdapter(list));
						lv_news.setEnabled(true);
						
						// For the first page the list goes to its top; otherwise to old size minus
						// rows on screen plus one. e.g. with 10 entries and 6 rows shown, row 5
						// goes to the top, one below the old top row 4, so the first new entry
						// comes into view.
						if (ListView_Count == 0) {
							lv_news.setSelection(ListView_Count);
						} else {
							int setpostion = ListView_Count-lastPosition+1;
							lv_news.setSelection(setpostion);
						}
						break;

					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(Journalism.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Bound through the annotation to the return image only; any other id does nothing.
	 */
	@OnClick ({R.id.journalism_imgv_return})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.journalism_imgv_return: //返回
			finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 按子项宽度之和设置新闻资讯分类栏的宽度
	 * @param gridview
	 */
	@SuppressWarnings("deprecation")
	public void setListViewHeightBasedOnChildren(GridView gridview) {      
        // Without an adapter there is nothing to measure.
        ListAdapter listAdapter = gridview.getAdapter();      
        if (listAdapter == null) {      
            return;      
        }      
  
        int totalHeight = 0;  
        int count = listAdapter.getCount();  
        for (int i = 0; i < count; i++) {      
            // Each item is built fresh and measured with an unspecified size (0, 0), so its
            // measured width is its natural width.
            View listItem = listAdapter.getView(i, null, gridview);      
            listItem.measure(0, 0);      
            // The widths are added up; e.g. three tabs measuring 80, 96 and 80 px give 256 px,
            // which becomes the grid's width.
            totalHeight += listItem.getMeasuredWidth();      
        }      
  
        ViewGroup.LayoutParams params = gridview.getLayoutParams();      
        params.width = totalHeight;      
        gridview.setLayoutParams(params);
    }
	
	/**
	 * 新闻资讯分类
	 *
	 */
	public class CodeCategoryListAdapter extends BaseAdapter {

		private List<LWCategoryEntity> entity;

		public CodeCategoryListAdapter(List<LWCategoryEntity> entity) {
			this.entity = entity;
		}

		public int getCount() {
			return entity == null ? 0 : entity.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are reused through the tag; only the label text changes per position.
			if (convertView == null) {
				vh = new ViewHolder();
				
				convertView = View.inflate(Journalism.this, R.layout.lw_case_category_gv_item, null);

				vh.tv_title = (TextView) convertView.findViewById(R.id.lw_case_category_gv_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tv_title.setText(entity.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
		}
	};
	
	/**
	 * 新闻资讯
	 *
	 */
	public class MyListViewAdapter extends BaseAdapter {

		private List<JournalismEntity> entity; //用于接收数据

		public MyListViewAdapter(List<JournalismEntity> entity) { //获得数据
			this.entity = entity;
		}

		public int getCount() {
			return entity == null ? 0 : entity.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = View.inflate(Journalism.this,R.layout.journalism_lv_item, null);
				
				vh.imgv_pic = (ImageView) convertView.findViewById(R.id.journalism_lv_item_imgv);
				vh.tv_content = (TextView) convertView.findViewById(R.id.journalism_lv_item_tv_content);
				vh.tv_time = (TextView) convertView.findViewById(R.id.journalism_lv_item_tv_time);
				vh.tv_count = (TextView) convertView.findViewById(R.id.journalism_lv_item_tv_chatcount);
				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			
			// The title and time text are overwritten for each position on a reused row.
			vh.tv_content.setText(entity.get(position).getTitle());
			vh.tv_time.setText(entity.get(position).getCtime());
			
			BitmapUtils bitmapUtils = new BitmapUtils(Journalism.this);
			// The loading image is set before display, so it applies to this image.
			bitmapUtils.configDefaultLoadingImage(R.drawable.journalisming);	
			// The image is loaded by URL into the reused ImageView.
			bitmapUtils.display(vh.imgv_pic, entity.get(position).getImage_url());

			return convertView;
		}

		class ViewHolder {
			TextView tv_content;
			TextView tv_time;
			TextView tv_count;
			ImageView imgv_pic;
		}
	};
}
