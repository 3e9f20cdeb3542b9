/*
 * Shows a two-pane browser of legal codes: a category list fetched once at start, and a list of
 * code titles for the chosen category, where tapping a title opens LWCodeDetails. onCreate calls
 * getCategory, whose handler fills list_code_category, sets the category adapter and then calls
 * getCode with the category id from the Intent. Each getCode call sends a POST on a background
 * thread and posts the reply to handlerCode on the main thread, tagged with a request number so
 * that only the newest reply fills the shared list. A category tap clears that list, updates
 * category_name for highlighting and requests that category's codes.
 */
package com.yh.zhonglvzhongchou.ui.user.learnlaw.code;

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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LWCategoryEntity;
import com.yh.zhonglvzhongchou.entity.LWCodeEntity;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 法律法规
 */

public class LWCode extends Activity {

	@ViewInject(R.id.lw_code_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.lw_code_category_lv)
	private ListView lv_code_category;
	@ViewInject(R.id.lw_code_lv)
	private ListView lv_code;

	/**
	 * category_name decides which category row is highlighted and changes on each category tap;
	 * category_id is read only once, for the first code request after the categories load.
	 */
	private String category_name = "", category_id = "";
	/**
	 * Counts getCode calls; it is incremented and read only on the main thread, in getCode and
	 * handlerCode.
	 */
	private int code_request;

	private Handler handlerCategory = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty result means the request failed, so only the network error toast is shown.
			String s = msg.obj.toString().trim();
			if (s.equals(""))
				Toast.makeText(LWCode.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			else {
				try {
					JSONObject o = new JSONObject(s);
					// A reply that is not JSON, or that lacks info or status, lands in the catch
					// and shows the network error toast.
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							LWCategoryEntity entity = new LWCategoryEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setName(temp.getString("name"));
							// Rows are appended in server order, and the adapter below wraps this
							// same list, so ListView positions match the list_code_category
							// indexes used by the click handler.
							list_code_category.add(entity);
						}
						lv_code_category.setAdapter(new CodeCategoryListAdapter(
								list_code_category));
						// Runs only after the categories arrive, so the first code list is for the
						// category passed in the Intent.
						getCode(category_id);
						break;
					default:
						// Every non-zero status shows the server's info text as a toast, except
						// when info equals 令牌过期, which is passed over without a message.
						if (!info.equals("令牌过期"))
							Toast.makeText(LWCode.this, info,
									Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LWCode.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private Handler handlerCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: tapping category A and then B makes requests 1 and 2; if A's reply arrives
			// after B was requested, its arg1 of 1 differs from code_request 2 and it is ignored,
			// so A's titles never mix into B's list.
			if (msg.arg1 != code_request)
				return;
			String s = msg.obj.toString().trim();
			// A reply of -1 is taken as a failed request.
			if (s.equals("-1"))
				Toast.makeText(LWCode.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							LWCodeEntity entity = new LWCodeEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setTitle(temp.getString("title"));
							// The list is cleared only by a category click; responses to older
							// requests are dropped above.
							list.add(entity);
						}
						// A new adapter over the same list is set after the loop, so the ListView
						// shows all rows of the reply together.
						lv_code.setAdapter(new CodeListAdapter(list));
						break;
					default:
						if (!info.equals("令牌过期"))
							Toast.makeText(LWCode.this, info,
									Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LWCode.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Shared by handlerCode, CodeListAdapter and the title click handler; indexes into this list
	 * are the ListView positions.
	 */
	private List<LWCodeEntity> list = new ArrayList<LWCodeEntity>();
	private List<LWCategoryEntity> list_code_category = new ArrayList<LWCategoryEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lwcode);
		ViewUtils.inject(this);

		// 获取传过来的数据
		Intent i = getIntent();
		category_name = i.getStringExtra("category_name");
		category_id = i.getStringExtra("category_id");

		getCategory();

		imgv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_code_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getChildCount covers only rows currently on screen; rows scrolled off get their
				// colour from CodeCategoryListAdapter.getView through category_name.
				for (int i = 0; i < lv_code_category.getChildCount(); i++) {
					View v = lv_code_category.getChildAt(i);
					v.setBackgroundColor(getResources().getColor(R.color.white));
				}
				arg1.setBackgroundColor(getResources()
						.getColor(R.color.gray_90));
				// Clearing the list and setting a fresh adapter empties the title list at once, so
				// the previous category's titles don't stay visible while the new request runs.
				list.clear();
				lv_code.setAdapter(new CodeListAdapter(list));
				category_name = list_code_category.get(arg2).getName();
				getCode(list_code_category.get(arg2).getId());
			}
		});

		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(LWCode.this, LWCodeDetails.class);
				// arg2 indexes list directly because CodeListAdapter is built on that same list;
				// LWCodeDetails reads both extras.
				i.putExtra("code_id", list.get(arg2).getId());
				i.putExtra("abstracts", list.get(arg2).getTitle());
				startActivity(i);
			}
		});
	}

	// 获取分类
	private void getCategory() {
		new Thread() {
			public void run() {
				String s = HttpUtils
						.getStringFromServerByGet("https://service.example/api/common/codetype_list");
				Message m = new Message();
				m.obj = s;
				handlerCategory.sendMessage(m);
			};
		}.start();
	}

	// 获取法规列表
	private void getCode(final String str) {
		// Each call builds its own params list and request number; only the response to the
		// latest request is shown.
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", str));
		// Pre-increment on the main thread, so the first call sends 1; the final local copy lets
		// the thread tag its reply with this call's number.
		final int request = ++code_request;
		new Thread() {
			public void run() {
				MyHttpRequest h = new MyHttpRequest();
				String s = h.getHttpPost(
						"https://service.example/api/study/code_list", params);
				Message m = new Message();
				m.obj = s;
				m.arg1 = request;
				handlerCode.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Row highlighting is based on the name matching category_name. A category click updates
	 * category_name and recolours the rows on screen.
	 */
	public class CodeCategoryListAdapter extends BaseAdapter {
		private List<LWCategoryEntity> entity;

		public CodeCategoryListAdapter(List<LWCategoryEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null list shows no rows. getItem returns null and getItemId returns 0, so callers
			// index the list directly instead of going through the adapter.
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
			ViewHolder vh;
			// Rows are recycled: a row is inflated only when none is offered, and its TextView is
			// cached in the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(LWCode.this,
						R.layout.lw_code_category_lv_item, null);
				vh.tv_title = (TextView) convertView
						.findViewById(R.id.lw_code_category_lv_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_title.setText(entity.get(position).getName());
			// Every row whose name equals category_name is highlighted, so two categories with the
			// same name would both turn grey; a null category_name matches no row.
			if (entity.get(position).getName().equals(category_name))
				vh.tv_title.setBackgroundColor(getResources().getColor(
						R.color.gray_90));
			else
				vh.tv_title.setBackgroundColor(getResources().getColor(
						R.color.white));
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
		}
	}

	public class CodeListAdapter extends BaseAdapter {
		private List<LWCodeEntity> entity;

		public CodeListAdapter(List<LWCodeEntity> entity) {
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
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(LWCode.this,
						R.layout.lw_code_lv_item, null);
				vh.tv_title = (TextView) convertView
						.findViewById(R.id.lw_code_lv_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Only the title is shown; the id stays in the list for the click handler.
			vh.tv_title.setText(entity.get(position).getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
		}
	}

}
