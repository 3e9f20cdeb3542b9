/*
 * Shows a searchable, paged list of law records grouped into libraries, with up to three category
 * filters per library. On start a background thread asks for the library types; its handler fills
 * the tab grid, selects the first library, and then requests both the first page of records and
 * that library's filter categories. The category reply fills the three pickers, and a picker
 * choice, the tab choice, the search text and PageIndex together build each record query in
 * getList. Pages are appended to one shared list, and scrolling to the bottom asks for the next
 * page. Every request runs on its own thread and posts its raw reply string to one of three
 * Handlers on the main thread, while can_touch and the list's enabled flag block interaction until
 * a page arrives.
 */
package com.yh.zhonglvzhongchou.ui.user.magic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.MagicListEntity;
import com.yh.zhonglvzhongchou.entity.MagicType1Entity;
import com.yh.zhonglvzhongchou.entity.MagicType2Entity;
import com.yh.zhonglvzhongchou.entity.MagicTypeEntity;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.address.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicRule extends Activity implements View.OnClickListener {

	@ViewInject(R.id.magic_rule_ll_condition)
	private LinearLayout ll_condition;

	// TODO 标题栏控件
	@ViewInject(R.id.magic_rule_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.magic_rule_lv)
	private ListView lv_rule;

	@ViewInject(R.id.magic_rule_gv)
	private GridView gv_type;

	@ViewInject(R.id.magic_rule_bt_condition1)
	private Button bt_condition1;
	@ViewInject(R.id.magic_rule_bt_condition2)
	private Button bt_condition2;
	@ViewInject(R.id.magic_rule_bt_condition3)
	private Button bt_condition3;
	@ViewInject(R.id.magic_rule_bt_search)
	private Button bt_search;
	@ViewInject(R.id.magic_rule_edt_content)
	private EditText edt_content;
	/**
	 * Request body for the library-types call in onCreate only; record and category requests build
	 * their own lists.
	 */
	private List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	/**
	 * Library holds the shorthand of the selected tab and PageIndex the zero-based page to ask for
	 * next; type1 to type3 hold the gid picked in each filter, with an empty string meaning that
	 * filter is left out of the query.
	 */
	private String Library = "";
	private int PageIndex = 0;
	private String type1 = "";
	private String type2 = "";
	private String type3 = "";
	// 用于选择comment列表时是否能touch
	private boolean can_touch = true;

	/**
	 * Rebuilt on every getList call and read by that call's worker thread.
	 */
	private List<BasicNameValuePair> params_list;
	// 用于获取法规type
	private List<MagicTypeEntity> list_type = new ArrayList<MagicTypeEntity>();
	/**
	 * Receives the library-types reply: "-1" shows a network-error toast, status 0 builds the tabs
	 * and starts loading the first library, and any other status shows the server's info text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String Message = msg.obj.toString().trim();
			if (Message.equals("-1")) {
				Toast.makeText(MagicRule.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(Message);
					String info = object.getString("info");
					int status = object.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = object.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							MagicTypeEntity entity = new MagicTypeEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setName(temp.getString("name"));
							entity.setType(temp.getString("type"));
							entity.setShorthand(temp.getString("shorthand"));
							entity.setScreen(temp.getString("screen"));
							list_type.add(entity);
						}
						// TODO 设置Library的Type
						Library = list_type.get(0).getShorthand();
						// The list stays locked until handler_list delivers the first page.
						lv_rule.setEnabled(false);
						can_touch=false;
						getList(Library);
						getType2List(list_type.get(0).getName());

						// Setting the column count to the number of libraries keeps all tabs in a
						// single row, which the width fit below relies on.
						gv_type.setNumColumns(list_type.size());
						gv_type.setAdapter(new ListViewAdapter(list_type));
						setListViewHeightBasedOnChildren(gv_type);
						break;
					default:
						// 令牌过期时不提示
						if (!info.equals("令牌过期")) {
							Toast.makeText(MagicRule.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	};

	private OptionsPopupWindow pwOptions1;
	private OptionsPopupWindow pwOptions2;
	private OptionsPopupWindow pwOptions3;
	// TODO 第一条件的选项
	private ArrayList<String> options1Items;
	// TODO 第二条件的选项
	private ArrayList<String> options2Items;
	// TODO 第三条件的选项
	private ArrayList<String> options3Items;
	/**
	 * Each type_list holds the gid and title parsed for one picker, in the same order as its
	 * optionsItems list, so a picker index maps straight to a gid.
	 */
	private List<MagicType1Entity> type_list1 = new ArrayList<MagicType1Entity>();
	private List<MagicType1Entity> type_list2 = new ArrayList<MagicType1Entity>();
	private List<MagicType1Entity> type_list3 = new ArrayList<MagicType1Entity>();
	/**
	 * Entries parsed from descparam; entry 0, 1 and 2 give the label and query key for filter 1, 2
	 * and 3 respectively.
	 */
	private List<MagicType2Entity> type_condition_list = new ArrayList<MagicType2Entity>();
	private Dialog dialog;
	/**
	 * Receives a library's filter categories: for each of list1 to list3 it shows the matching
	 * button and loads its picker, and hides the button when the key is absent.
	 */
	private Handler handler_type1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String Message = msg.obj.toString().trim();
			if (Message.equals("-1")) {
				Toast.makeText(MagicRule.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(Message);
					object.getString("info");
					int status = object.getInt("status");
					switch (status) {
					case 0:
						// Entries from the previous library are dropped first, so the pickers and
						// labels only reflect the current one.
						type_list1.clear();
						type_list2.clear();
						type_list3.clear();
						type_condition_list.clear();
						JSONObject o1 = object.getJSONObject("data");
						if (o1.has("list1")) {
							options1Items.clear();
							JSONArray arr_list1 = o1.getJSONArray("list1");
							for (int i = 0; i < arr_list1.length(); i++) {
								MagicType1Entity entity = new MagicType1Entity();
								JSONObject temp1 = (JSONObject) arr_list1
										.get(i);
								entity.setGid(temp1.getString("gid"));
								entity.setTitle(temp1.getString("title"));
								options1Items.add(temp1.getString("title"));
								type_list1.add(entity);
							}
							bt_condition1.setVisibility(View.VISIBLE);
							pwOptions1.setPicker(options1Items);
							// Each picker is reset to its first entry after reloading.
							pwOptions1.setSelectOptions(0);
						} else {
							bt_condition1.setVisibility(View.GONE);
						}
						if (o1.has("list2")) {
							options2Items.clear();
							JSONArray arr_list2 = o1.getJSONArray("list2");
							for (int i = 0; i < arr_list2.length(); i++) {
								MagicType1Entity entity = new MagicType1Entity();
								JSONObject temp2 = (JSONObject) arr_list2
										.get(i);
								entity.setGid(temp2.getString("gid"));
								entity.setTitle(temp2.getString("title"));
								options2Items.add(temp2.getString("title"));
								type_list2.add(entity);
							}
							bt_condition2.setVisibility(View.VISIBLE);
							pwOptions2.setPicker(options2Items);
							pwOptions2.setSelectOptions(0);
						} else {
							bt_condition2.setVisibility(View.GONE);
						}
						if (o1.has("list3")) {
							options3Items.clear();
							JSONArray arr_list3 = o1.getJSONArray("list3");
							for (int i = 0; i < arr_list3.length(); i++) {
								MagicType1Entity entity = new MagicType1Entity();
								JSONObject temp3 = (JSONObject) arr_list3
										.get(i);
								entity.setGid(temp3.getString("gid"));
								entity.setTitle(temp3.getString("title"));
								options3Items.add(temp3.getString("title"));
								type_list3.add(entity);
							}
							bt_condition3.setVisibility(View.VISIBLE);
							pwOptions3.setPicker(options3Items);
							pwOptions3.setSelectOptions(0);
						} else {
							bt_condition3.setVisibility(View.GONE);
						}
						// Without descparam the whole filter row is hidden.
						if (o1.has("descparam")) {
							ll_condition.setVisibility(View.VISIBLE);
							JSONArray arr_condition = o1.getJSONArray("descparam");
							for (int i = 0; i < arr_condition.length(); i++) {
								MagicType2Entity entity = new MagicType2Entity();
								JSONObject temp = (JSONObject) arr_condition.get(i);
								entity.setDesc(temp.getString("desc"));
								entity.setParam(temp.getString("param"));
								type_condition_list.add(entity);
							}
							// Only sizes 1 to 3 relabel the buttons; an empty list or one with
							// more than three entries leaves the labels as they were.
							if (type_condition_list.size() == 1) {
								bt_condition1.setText(type_condition_list.get(0).getDesc());
							} else if (type_condition_list.size() == 2) {
								bt_condition1.setText(type_condition_list.get(0).getDesc());
								bt_condition2.setText(type_condition_list.get(1).getDesc());
							} else if (type_condition_list.size() == 3) {
								bt_condition1.setText(type_condition_list.get(0).getDesc());
								bt_condition2.setText(type_condition_list.get(1).getDesc());
								bt_condition3.setText(type_condition_list.get(2).getDesc());
							}
						} else {
							ll_condition.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	};

	private List<MagicListEntity> list = new ArrayList<MagicListEntity>();
	/**
	 * Handles one page of records and re-enables the search button, list touch and dialog on every
	 * path.
	 */
	private Handler handler_list = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String Message = msg.obj.toString().trim();
			if (Message.equals("-1")) {
				Toast.makeText(MagicRule.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				// 让搜索按钮能够点击
				bt_search.setEnabled(true);
				lv_rule.setEnabled(true);
				can_touch=true;
				dialog.dismiss();
			} else {
				try {
					JSONObject object = new JSONObject(Message);
					object.getString("Message");
					String Code = object.getString("Code");
					switch (Code) {
					case "OK":
						// kk is the row count before this page is appended; it drives the scroll
						// position chosen below.
						int kk = list.size();
						JSONArray arr = object.getJSONObject("Data")
								.getJSONArray("Collection");
						for (int i = 0; i < arr.length(); i++) {
							MagicListEntity entity = new MagicListEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setGid(temp.getString("Gid"));
							entity.setTitle(temp.getString("Title"));
							// When several date fields are present the last one checked wins, so
							// SubmitDate beats IssueDate, which beats WritingDate.
							if (temp.has("WritingDate")) {
								entity.setTime(temp.getString("WritingDate"));
							}
							if (temp.has("IssueDate")) {
								entity.setTime(temp.getString("IssueDate"));
							}
							if (temp.has("SubmitDate")) {
								entity.setTime(temp.getString("SubmitDate"));
							}
							list.add(entity);
						}
						// bb is the number of rows on screen before the list is rebuilt.
						int bb = lv_rule.getChildCount();
						// A fresh adapter over the whole accumulated list redraws every row, which
						// is why the scroll position has to be restored afterwards.
						lv_rule.setAdapter(new MagicListViewAdapter(list));
						lv_rule.setEnabled(true);
						can_touch=true;
						// The first page scrolls to the top. For a later page, with kk 20 and bb
						// 8, aa is 13, so row 13 goes to the top and the rows the user was looking
						// at stay in view.
						if (kk == 0) {
							lv_rule.setSelection(kk);
						} else {
							int aa = kk - bb + 1;
							lv_rule.setSelection(aa);
						}
						// 让搜索按钮能够点击
						bt_search.setEnabled(true);
						dialog.dismiss();
						// Returning here skips the shared re-enable lines below, because this
						// branch has already re-enabled everything.
						return;
					default:
						break;
					}
					// 让搜索按钮能够点击
					bt_search.setEnabled(true);
					lv_rule.setEnabled(true);
					can_touch=true;
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					bt_search.setEnabled(true);
					lv_rule.setEnabled(true);
					can_touch=true;
					dialog.dismiss();
				}

			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_magic_rule);
		// Binds the @ViewInject fields and the @OnClick method, so it must come after
		// setContentView and before any field is used.
		ViewUtils.inject(this);
		// The option lists and popups must exist before any category reply arrives, because
		// handler_type1 writes into them.
		options1Items = new ArrayList<String>();
		options2Items = new ArrayList<String>();
		options3Items = new ArrayList<String>();
		pwOptions1 = new OptionsPopupWindow(this);
		pwOptions2 = new OptionsPopupWindow(this);
		pwOptions3 = new OptionsPopupWindow(this);

		// 创建Option1
		// --------------------------------------------------------------------->创建Option1
		// 选中
		pwOptions1.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// The picker reports the chosen index as options1; a title containing 全部 clears
				// the filter and puts back the condition's description as the button label.
				String tx = options1Items.get(options1);
				if (tx.contains("全部")) {
					type1 = "";
				} else {
					type1 = type_list1.get(options1).getGid();
				}
				if (tx.contains("全部")) {
					bt_condition1.setText(type_condition_list.get(0).getDesc());
				} else {
					// Digits and parentheses are stripped from the label, so a title like
					// "Civil(12)" shows as "Civil".
					bt_condition1.setText(tx.replaceAll("[0-9()]", ""));
				}
				// A new filter restarts the accumulated list from the first page.
				list.clear();
				PageIndex = 0;
				lv_rule.setEnabled(false);
				can_touch=false;
				getList(Library);
			}
		});

		// 创建Option2
		// --------------------------------------------------------------------->创建Option2
		// 选中
		pwOptions2.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = options2Items.get(options1);
				if (tx.contains("全部")) {
					type2 = "";
				} else {
					type2 = type_list2.get(options1).getGid();
				}
				if (tx.contains("全部")) {
					bt_condition2.setText(type_condition_list.get(1).getDesc());
				} else {
					bt_condition2.setText(tx.replaceAll("[0-9()]", ""));
				}
				list.clear();
				PageIndex = 0;
				lv_rule.setEnabled(false);
				can_touch=false;
				getList(Library);
			}
		});

		// 创建Option3
		// --------------------------------------------------------------------->创建Option3
		// 选中
		pwOptions3.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = options3Items.get(options1);
				if (tx.contains("全部")) {
					type3 = "";
				} else {
					type3 = type_list3.get(options1).getGid();
				}
				if (tx.contains("全部")) {
					bt_condition3.setText(type_condition_list.get(2).getDesc());
				} else {
					bt_condition3.setText(tx.replaceAll("[0-9()]", ""));
				}
				list.clear();
				PageIndex = 0;
				lv_rule.setEnabled(false);
				can_touch=false;
				getList(Library);
			}
		});

		// Tapped rows open the detail screen with the current library and the row's gid and title;
		// the position indexes the same list the adapter shows.
		lv_rule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent i = new Intent(MagicRule.this,MagicRuleDetails.class);
				i.putExtra("library", Library);
				i.putExtra("gid",list.get(position).getGid());
				i.putExtra("title",list.get(position).getTitle());
				startActivity(i);
			}
		});

		// Only the library-types request is sent here; record and category loads follow from its
		// handler.
		params.add(new BasicNameValuePair("type", "1"));
		new Thread() {
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String Message = request.getHttpPost(
						"https://api.example/api/index/laws", params);
				// The response string is handed to the main thread through the handler, since the
				// views may only be touched there. "-1" stands for a network failure.
				Message msg = new Message();
				msg.obj = Message;
				handler.sendMessage(msg);
			};
		}.start();
		// Switching library resets every filter and the page, then loads the first page and the
		// new library's categories together.
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every visible tab is repainted white before the tapped one turns gray, so only
				// one tab looks selected.
				for (int i = 0; i < gv_type.getChildCount(); i++) {
					View v = gv_type.getChildAt(i);
					v.setBackgroundColor(getResources().getColor(R.color.white));
				}
				view.setBackgroundColor(getResources()
						.getColor(R.color.gray_90));
				list.clear();
				PageIndex=0;
				type1 = "";
				type2 = "";
				type3 = "";
				Library = list_type.get(position).getShorthand();
				lv_rule.setEnabled(false);
				can_touch=false;
				getList(Library);
				getType2List(list_type.get(position).getName());
			}
		});

		lv_rule.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// TODO 当不滚动时
				if (scrollState == SCROLL_STATE_IDLE) {
					// TODO 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						PageIndex++;
						lv_rule.setEnabled(false);
						can_touch=false;
						getList(Library);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// 设置list不能touch时不能滑动
		lv_rule.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the list cannot be scrolled or tapped
				// while a page is loading.
				return !can_touch ;
			}
		});
	}

	/**
	 * Asks for the filter categories of the library with the given name; the reply goes to
	 * handler_type1.
	 */
	private void getType2List(String name) {
		final List<BasicNameValuePair> params_type1 = new ArrayList<BasicNameValuePair>();
		params_type1.add(new BasicNameValuePair("type", name));
		new Thread() {
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String Message = request.getHttpPost(
						"https://api.example/api/magic/category", params_type1);
				Message msg = new Message();
				msg.obj = Message;
				handler_type1.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Despite its name, this sets the grid's width, not its height, to the sum of every item's
	 * measured width, so the single row of tabs is as wide as its content; it returns early when
	 * no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(GridView gridview) {

		// 获取GridView对应的Adapter

		ListAdapter listAdapter = gridview.getAdapter();

		if (listAdapter == null) {

			return;
		}

		int totalWidth = 0;

		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目

			// A fresh item view is inflated and measured for each position, since the measurement
			// has to happen before the grid lays anything out.
			View listItem = listAdapter.getView(i, null, gridview);

			// 计算子项View 的宽高

			listItem.measure(0, 0);

			// 统计所有子项的总宽度

			totalWidth += listItem.getMeasuredWidth();

		}

		ViewGroup.LayoutParams params = gridview.getLayoutParams();

		params.width = totalWidth;

		gridview.setLayoutParams(params);

	}

	/**
	 * Shows a new loading dialog and posts one page query: library, search text, zero-based page,
	 * 20 rows per page, and a sort field. Each filter that is set adds a "Model." key built from
	 * its condition's param, so a param of Region gives Model.Region. The reply is handled by
	 * handler_list, which dismisses the dialog.
	 */
	private void getList(String type) {
		dialog = createLoadingDialog(MagicRule.this);
		dialog.show();
		params_list = new ArrayList<BasicNameValuePair>();
		params_list.add(new BasicNameValuePair("Library", type));
		params_list.add(new BasicNameValuePair("Model.Title", edt_content
				.getText().toString()));
		params_list.add(new BasicNameValuePair("PageIndex", PageIndex + ""));
		params_list.add(new BasicNameValuePair("PageSize", "20"));
		// The NEWS library is sorted by submit date and every other library by issue date, newest
		// first in both cases.
		if(type.equals("NEWS")){
			params_list.add(new BasicNameValuePair("SortField", "SubmitDate desc"));
		}else{
			params_list.add(new BasicNameValuePair("SortField", "IssueDate desc"));
		}
		if (!type1.equals("")) {
			params_list.add(new BasicNameValuePair("Model."
					+ type_condition_list.get(0).getParam(), type1));
		}
		if (!type2.equals("")) {
			params_list.add(new BasicNameValuePair("Model."
					+ type_condition_list.get(1).getParam(), type2));
		}
		if (!type3.equals("")) {
			params_list.add(new BasicNameValuePair("Model."
					+ type_condition_list.get(2).getParam(), type3));
		}
		new Thread() {
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String Message = request.getHttpPost(
						"http://203.0.113.50:5930/Db/LibraryRecordList", params_list);
				Message msg = new Message();
				msg.obj = Message;
				handler_list.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * xUtils routes clicks on these five views here through the injection done in onCreate.
	 */
	@OnClick({ R.id.magic_rule_imgv_return, R.id.magic_rule_bt_condition1,
			R.id.magic_rule_bt_condition2, R.id.magic_rule_bt_condition3,
			R.id.magic_rule_bt_search })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.magic_rule_imgv_return:
			// The keyboard is hidden using the return button's window token, after finish has been
			// requested.
			finish();
			// 隐藏虚拟键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.magic_rule_bt_search:
			// 判断输入内容是否为空
			if (edt_content.getText().toString().trim().equals("")) {
				Toast.makeText(MagicRule.this, "搜索内容不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				PageIndex = 0;
				list.clear();
				// 加载完成前禁止再次点击搜索，防止list中的数据重复
				bt_search.setEnabled(false);
				can_touch=false;
				getList(Library);
			}
			break;
		case R.id.magic_rule_bt_condition1:
			// Each filter button opens its own picker at the bottom of the filter row's window.
			pwOptions1.showAtLocation(ll_condition, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.magic_rule_bt_condition2:
			pwOptions2.showAtLocation(ll_condition, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.magic_rule_bt_condition3:
			pwOptions3.showAtLocation(ll_condition, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	// 弹出加载框
	public static Dialog createLoadingDialog(Context context) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * Adapter for the library tabs in the grid; each cell shows one type's name.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private List<MagicTypeEntity> entity;

		public ListViewAdapter(List<MagicTypeEntity> entity) {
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
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(MagicRule.this,
						R.layout.magic_gv_item, null);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.magic_gv_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_name.setText(entity.get(position).getName());
			// Position 0 is drawn gray and all others white whenever cells are bound, which
			// matches the default selection of the first library.
			if (position == 0) {
				vh.tv_name.setBackgroundColor(getResources().getColor(
						R.color.gray_90));
			} else {
				vh.tv_name.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
		}

	}

	/**
	 * Adapter for the record rows; it shows the title and date of each entry in the shared list.
	 */
	public class MagicListViewAdapter extends BaseAdapter {

		private List<MagicListEntity> entity;


		public MagicListViewAdapter(List<MagicListEntity> entity) {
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
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(MagicRule.this,
						R.layout.magic_cr_lv_item, null);
				vh.tv_title = (TextView) convertView
						.findViewById(R.id.magic_cr_lv_item_tv_title);
				vh.ll = (LinearLayout) convertView
						.findViewById(R.id.magic_cr_lv_item_ll);
				vh.tv_address = (TextView) convertView
						.findViewById(R.id.magic_cr_lv_item_tv_adress);
				vh.tv_time = (TextView) convertView
						.findViewById(R.id.magic_cr_lv_item_tv_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			String title=entity.get(position).getTitle();
			vh.tv_title.setText(title);
			vh.tv_time.setText(entity.get(position).getTime());
			// An empty title hides the title view so that no blank line is left.
			if("".equals(vh.tv_title.getText().toString())){
				vh.tv_title.setVisibility(View.GONE);
			}else{
				vh.tv_title.setVisibility(View.VISIBLE);
			}
			// The address view is never given text here, so the date decides the layout: with no
			// date the info row is hidden and the title gets two lines, and with a date the title
			// is held to one line and the info row is shown.
			if(vh.tv_address.getText().toString().equals("")){
				if(vh.tv_time.getText().toString().equals("")){
					vh.tv_title.setMaxLines(2);
					vh.ll.setVisibility(View.GONE);
				}else{
					vh.tv_title.setSingleLine();
					vh.ll.setVisibility(View.VISIBLE);
				}
			}else{
				vh.ll.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {

			TextView tv_title;
			LinearLayout ll;
			TextView tv_address;
			TextView tv_time;
		}

	}
}
