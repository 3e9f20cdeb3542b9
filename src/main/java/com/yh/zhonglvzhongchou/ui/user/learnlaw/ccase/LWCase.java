/*
 * Lists legal case categories in a single-row grid and the cases of the chosen category in a list
 * below it. On create, a worker thread fetches the categories; handlerCategory fills the grid and
 * starts a case fetch for type "1", while the grid adapter highlights the first cell. Each grid
 * tap clears the shared case list and calls getCase, whose reply handlerCode parses back into that
 * same list. Tapping a case opens LWCaseDetails with its id and title. Network calls run on plain
 * threads, and results come back to the UI thread through the two handlers.
 */
package com.yh.zhonglvzhongchou.ui.user.learnlaw.ccase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LWCaseEntity;
import com.yh.zhonglvzhongchou.entity.LWCategoryEntity;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法律知识-常见案例一级页
 *
 */
public class LWCase extends Activity{
	@ViewInject(R.id.lw_case_gv)
	private GridView gv_case_category;
	@ViewInject(R.id.lw_case_lv)
	private ListView lv_case;
	@ViewInject(R.id.lw_case_imgv_return)
	private ImageView imgv_return;
	private String category_name = "";
	/**
	 * Backs the case ListView and is held by reference by each CaseListAdapter; it is only changed
	 * on the UI thread, in the grid click and in handlerCode.
	 */
	private List<LWCaseEntity> list = new ArrayList<LWCaseEntity>();
	private List<BasicNameValuePair> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lwcase);
		ViewUtils.inject(this);
		imgv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping a category turns the laid-out cells gray, highlights the tapped cell, empties
		// the case list and fetches that category's cases.
		gv_case_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Assumes each grid cell is a LinearLayout whose second child is the TextView;
				// getChildAt only reaches cells currently laid out.
				for(int i=0;i<gv_case_category.getChildCount();i++){
					LinearLayout view2 = (LinearLayout) gv_case_category.getChildAt(i);
					TextView tv = (TextView) view2.getChildAt(1);
					tv.setBackgroundResource(R.color.gray_90);
				}
				LinearLayout view3 = (LinearLayout) view;
				TextView tv = (TextView) view3.getChildAt(1);
				tv.setBackgroundResource(R.drawable.lw_case_gv_item_back);
				// Clearing the list and resetting the adapter shows an empty list while the new
				// request is in flight; handlerCode then appends to this emptied list.
				list.clear();
				lv_case.setAdapter(new CaseListAdapter(list));
				getCase(list_case_category.get(position).getId());
			}
		});
		// Reads the entity straight from list because the adapter's getItem returns null;
		// LWCaseDetails reads the "case_id" and "title" extras.
		lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(LWCase.this, LWCaseDetails.class);
				i.putExtra("case_id", list.get(position).getId());
				i.putExtra("title", list.get(position).getTitle());
				startActivity(i);
			}
		});
		// The case list is filled only after the categories arrive, from inside handlerCategory.
		getCaseCategory();
		//将网格视图默认的焦点框设置为透明色
		gv_case_category.setSelector(new ColorDrawable(0));
	}
	/**
	 * Created on the UI thread as a field initializer, so replies sent from getCase's worker
	 * thread are handled on the UI thread, where views and list may be touched.
	 */
	private Handler handlerCode = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Drops stale replies: if category A is tapped (caseRequest becomes 1) and then B
			// (caseRequest becomes 2), A's late reply carries arg1 1 and is ignored.
			if(msg.arg1 != caseRequest){
				return;
			}
			String s = msg.obj.toString().trim();
			// A reply of "-1" from MyHttpRequest is treated as a network failure.
			if(s.equals("-1")){
				Toast.makeText(LWCase.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				JSONObject o;
				try {
					o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 carries the case array in "data"; any other status shows info as a
					// toast, except the "令牌过期" (token expired) text, which is dropped silently.
					switch(status){
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for(int i=0;i<arr.length();i++){
							LWCaseEntity entity = new LWCaseEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setTitle(temp.getString("title"));
							// Appends rather than replaces, so callers clear the list first.
							list.add(entity);
						}
						// A new adapter is set over the same list so every row is rebuilt from the
						// appended entries.
						lv_case.setAdapter(new CaseListAdapter(list));
						break;
					default:
						if(!info.equals("令牌过期")){
							Toast.makeText(LWCase.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					// A malformed reply or a missing key is reported the same way as a network
					// failure.
					e.printStackTrace();
					Toast.makeText(LWCase.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
            }
		}
	};
	private List<LWCategoryEntity> list_case_category = new ArrayList<LWCategoryEntity>();
	/**
	 * Number of the newest getCase call; it is incremented per call and compared with each reply's
	 * arg1, all on the UI thread.
	 */
	private int caseRequest = 0;
	/**
	 * Posts the category id as "type" on a background thread; each call tags its response so
	 * only the latest one is shown.
	 */
	private void getCase(final String id){
		final List<BasicNameValuePair> requestParams = new ArrayList<>();
		requestParams.add(new BasicNameValuePair("type", id));
		params = requestParams;
		// Copied into a final local so the worker thread tags its message with this call's number,
		// not a later value of caseRequest.
		final int request = ++caseRequest;
		new Thread(){
			public void run() {
				MyHttpRequest mhr = new MyHttpRequest();
				String s = mhr.getHttpPost("https://lawyer.example/api/study/morecase_list", requestParams);
				Message m = new Message();
				m.obj = s;
				m.arg1 = request;
				handlerCode.sendMessage(m);
			};
		}.start();
	}
	/**
	 * 获取案例类型
	 */
	private void getCaseCategory(){
		// Fetches by GET on a worker thread and hands the raw text to handlerCategory; unlike
		// getCase, the message carries no request tag.
		new Thread(){
			public void run() {
				String s = HttpUtils.getStringFromServerByGet("https://lawyer.example/api/common/casetype_list");
				Message m = new Message();
				m.obj = s;
				handlerCategory.sendMessage(m);
			};
		}.start();
	}
	/**
	 * Runs on the UI thread and appends to list_case_category without clearing it; getCaseCategory
	 * is called once, from onCreate.
	 */
	private Handler handlerCategory = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// Unlike handlerCode, this handler reports a network error for a blank reply rather
			// than for "-1".
			if(s.equals("")){
				Toast.makeText(LWCase.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				JSONObject o;
				try {
					o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch(status){
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for(int i=0;i<arr.length();i++){
							LWCategoryEntity entity = new LWCategoryEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setName(temp.getString("name"));
							list_case_category.add(entity);
						}
						// Loads cases of type "1" before any tap, so a list is shown on first
						// display.
						getCase("1");
						// One column per category keeps every category on a single row: 4
						// categories give 4 columns, whose summed item widths then become the grid
						// width.
						gv_case_category.setNumColumns(list_case_category.size());
						gv_case_category.setAdapter(new CodeCategoryListAdapter(list_case_category));
						//根据所包含子项的多少来重新设置GridView布局 
						setListViewHeightBasedOnChildren(gv_case_category);
						break;
					default:
						if(!info.equals("令牌过期")){
							Toast.makeText(LWCase.this, info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LWCase.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
            }
		}
	};
	/**
	 * Renders each case title from the given list, which it keeps by reference rather than
	 * copying; a null list counts as empty.
	 */
	public class CaseListAdapter extends BaseAdapter{
		private List<LWCaseEntity> entity;
		
		public CaseListAdapter(List<LWCaseEntity> entity) {
			this.entity = entity;
		}
		
		@Override
		public int getCount() {
			return entity == null ? 0 : entity.size();
		}

		/**
		 * getItem and getItemId return placeholders; the click handlers index the backing lists
		 * directly instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row and its ViewHolder when one is passed in, so findViewById runs
		 * once per inflated row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if(convertView==null){
				vh = new ViewHolder();
				convertView = View.inflate(LWCase.this, R.layout.lw_case_lv_item, null);
				vh.tv_title = (TextView) convertView.findViewById(R.id.lw_case_lv_item_tv);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_title.setText(entity.get(position).getTitle());
			return convertView;
		}
		class ViewHolder{
			TextView tv_title;
		}
	}
	/**
	 * Same view-holder pattern as CaseListAdapter, showing each category name in a grid cell.
	 */
	public class CodeCategoryListAdapter extends BaseAdapter{
		private List<LWCategoryEntity> entity;
		
		public CodeCategoryListAdapter(List<LWCategoryEntity> entity) {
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
			if(convertView==null){
				vh = new ViewHolder();
				convertView = View.inflate(LWCase.this, R.layout.lw_case_category_gv_item, null);
				vh.tv_title = (TextView) convertView.findViewById(R.id.lw_case_category_gv_item_tv);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_title.setText(entity.get(position).getName());
			// Marks the first cell as selected on first display; other cells keep the background
			// from their layout or from the click handler.
			if(position==0){
				vh.tv_title.setBackgroundResource(R.drawable.lw_case_gv_item_back);
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_title;
		}
	}
	
	 /**
	  * Sets the grid's width (not its height) to the sum of its items' measured widths. It must be
	  * called after setAdapter; with no adapter it returns without changes.
	  */
	 public void setListViewHeightBasedOnChildren(GridView listView) { 
		 //获取GridView对应的Adapter 
		 ListAdapter listAdapter = listView.getAdapter(); 
		 if (listAdapter == null) { 
		 return; 
		 } 
		 int totalWidth = 0; 
		 for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目 
		 // Inflates a fresh view for each item, and measure(0, 0) gives its natural width: items
		 // of 120, 90 and 150 px make the grid 360 px wide.
		 View listItem = listAdapter.getView(i, null, listView); 
		 listItem.measure(0, 0); //计算子项View 的宽高 
		 totalWidth += listItem.getMeasuredWidth(); //统计所有子项的总宽度 
		 } 
		 // Requires the grid to already have layout params from its parent; the new width applies
		 // on the next layout pass.
		 android.view.ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		 params.width = totalWidth; 
		 listView.setLayoutParams(params); 
		 }
	
}
