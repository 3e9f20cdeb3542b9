/*
 * Shows a searchable, paged list of case records grouped by library. onCreate posts for the
 * library types on a worker thread; handler fills the top GridView, makes the first type the
 * active Library and starts both getList and getType2List. getType2List's reply, in handler_type1,
 * fills up to three pickers and their button labels, and a picker choice stores a gid in type1 to
 * type3. getList sends Library, search text, PageIndex and those gids; handler_list appends the
 * page to list and rebuilds the adapter. Every list request sets can_touch to false, and
 * handler_list sets it back to true, so the list is blocked while a page loads.
 */
package com.yh.zhonglvzhongchou.ui.user.magic;

import android.annotation.SuppressLint;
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

/** 
 * 类名: MagicCase.java   
 * 包名: com.yh.zhonglvzhongchou.ui.user.magic  
 * 描述: 案例 
 */
public class MagicCase extends Activity implements View.OnClickListener {

	/**
	 * These views are assigned by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.magic_case_lv) private ListView lv_case;//案例列表
	@ViewInject(R.id.magic_case_gv) private GridView gv_type;//上面的类型
	@ViewInject(R.id.magic_case_ll_condition) private LinearLayout ll_condition;//条件搜索栏
	@ViewInject(R.id.magic_case_bt_condition1) private Button bt_condition1;//搜索条件1
	@ViewInject(R.id.magic_case_bt_condition2) private Button bt_condition2;//搜索条件2
	@ViewInject(R.id.magic_case_bt_condition3) private Button bt_condition3;//搜索条件3
	@ViewInject(R.id.magic_case_bt_search) private Button bt_search;//搜索
	@ViewInject(R.id.magic_case_edt_content) private EditText edt_content;//输入内容
	@ViewInject(R.id.magic_case_imgv_return) private ImageView imgv_return;//返回
	
	/**
	 * A new dialog is stored on each getList call, and handler_list dismisses whichever dialog
	 * this field holds when a reply arrives.
	 */
	private Dialog dialog;
	/**
	 * Carries only the "type" pair for the library-type request made in onCreate.
	 */
	private List<BasicNameValuePair> params = new ArrayList<>();
	/**
	 * Sent as the "Library" pair. It is set from the first type's shorthand on load, or from the
	 * tapped grid item.
	 */
	private String Library = "";//库简写
	/**
	 * Reset to 0 by a new library, filter or search. It goes up by one when the list stops
	 * scrolling with its last row visible.
	 */
	private int PageIndex = 0;//索引页0开始
	/**
	 * An empty value means no filter. getList adds a pair only for a non-empty value, keyed by the
	 * descparam param at the same index (0 to 2).
	 */
	private String type1 = "";//案例库类型1gid
	private String type2 = "";//案例库类型2gid
	private String type3 = "";//案例库类型3gid
	/**
	 * While false, the touch listener consumes every event on lv_case, so the list can neither
	 * scroll nor take taps during a load.
	 */
	private boolean can_touch = true;//是否可以操作(可以在滑动监听中使用)
	/**
	 * Each picker pairs with optionsNItems and type_listN, and the selected row index reads from
	 * both.
	 */
	private OptionsPopupWindow pwOptions1;//类型选择1
	private OptionsPopupWindow pwOptions2;//类型选择2
	private OptionsPopupWindow pwOptions3;//类型选择3
	/**
	 * Holds titles in the same order as type_listN, because both are filled in one loop.
	 */
	private ArrayList<String> options1Items;//选择内容1
	private ArrayList<String> options2Items;//选择内容2
	private ArrayList<String> options3Items;//选择内容3
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_magic_case);
		// Must run before any annotated view is used, since the injection assigns them.
		ViewUtils.inject(this);
		options1Items = new ArrayList<>();
		options2Items = new ArrayList<>();
		options3Items = new ArrayList<>();
		pwOptions1 = new OptionsPopupWindow(MagicCase.this);// 条件选择器
		pwOptions2 = new OptionsPopupWindow(MagicCase.this);// 条件选择器
		pwOptions3 = new OptionsPopupWindow(MagicCase.this);// 条件选择器
		//类型1选中监听
		pwOptions1.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = options1Items.get(options1);
				if(tx.contains("全部")){
					type1 = "";
				}else{
					type1 = type_list1.get(options1).getGid();
				}
				if(tx.contains("全部")){
					bt_condition1.setText(type_condition_list.get(0).getDesc());
				}else{
					// Strips digits and parentheses for the button label, so "民事(12)" becomes
					// "民事".
					bt_condition1.setText(tx.replaceAll("[0-9()]", ""));
				}
				// A new filter starts from an empty list at page 0, so handler_list sees oldSize 0
				// and scrolls to the top.
				list.clear();
				PageIndex = 0;
				lv_case.setEnabled(false);
				can_touch = false;
				getList(Library);
			}
		});
		//类型2选中监听
		pwOptions2.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = options2Items.get(options1);
				if(tx.contains("全部")){
					type2 = "";
				}else{
					type2 = type_list2.get(options1).getGid();
				}
				if(tx.contains("全部")){
					bt_condition2.setText(type_condition_list.get(1).getDesc());
				}else{
					bt_condition2.setText(tx.replaceAll("[0-9()]", ""));
				}
				list.clear();
				PageIndex = 0;
				lv_case.setEnabled(false);
				can_touch = false;
				getList(Library);
			}
		});
		//类型3选中监听
		pwOptions3.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = options3Items.get(options1);
				if(tx.contains("全部")){
					type3 = "";
				}else{
					type3 = type_list3.get(options1).getGid();
				}
				if(tx.contains("全部")){
					bt_condition3.setText(type_condition_list.get(2).getDesc());
				}else{
					bt_condition3.setText(tx.replaceAll("[0-9()]", ""));
				}
				list.clear();
				PageIndex = 0;
				lv_case.setEnabled(false);
				can_touch = false;
				getList(Library);
			}
		});
		//listview条目监听
		lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MagicCase.this, MagicCaseDetails.class);
				i.putExtra("library", Library);
				i.putExtra("gid", list.get(position).getGid());
				i.putExtra("title", list.get(position).getTitle());
				startActivity(i);
			}
		});
		//listview拦截touch
		lv_case.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event; returning false lets the ListView handle it
				// as usual.
				if (!can_touch) {
					return true;
				} else {
					return false;
				}
			}
		});
		params.add(new BasicNameValuePair("type", "2"));
		// The network call runs off the main thread. Its reply string travels in Message.obj to
		// handler, which updates views on the main thread.
		new Thread(){
			public void run() {	
				MyHttpRequest request = new MyHttpRequest();
				String s = request.getHttpPost("https://api.example/api/index/laws", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
		//上面类型的监听
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < gv_type.getChildCount(); i++) {
					View v = gv_type.getChildAt(i);
					v.setBackgroundColor(getResources().getColor(R.color.white));
				}
				view.setBackgroundColor(getResources().getColor(R.color.gray_90));
				list.clear();
				PageIndex = 0;
				type1 = "";
				type2 = "";
				type3 = "";
				// position indexes list_type because the grid adapter is built on list_type.
				Library = list_type.get(position).getShorthand();
				lv_case.setEnabled(false);
				can_touch = false;
				getList(Library);
				getType2List(list_type.get(position).getName());
			}
		});
		//listview滑动监听
		lv_case.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
				// Fires once scrolling stops. The last visible position equal to count-1 means the
				// bottom row is on screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// list is not cleared here, so handler_list appends the next page after
						// the rows already shown.
						PageIndex ++;
						lv_case.setEnabled(false);
						can_touch = false;
						getList(Library);
					}
				}
			}
			@Override
			public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}
		
	//类型列表
	private List<MagicTypeEntity> list_type = new ArrayList<>();
	/**
	 * Built during Activity construction on the main thread, so handleMessage runs there. A reply
	 * of "-1" is treated as a network failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(MagicCase.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 is success. Any other status toasts info, except when info is
					// "令牌过期".
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							MagicTypeEntity entity = new MagicTypeEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setName(temp.getString("name"));
							entity.setType(temp.getString("type"));
							entity.setShorthand(temp.getString("shorthand"));
							entity.setScreen(temp.getString("screen"));
							String name = temp.getString("name");
							// These three names are skipped, so grid positions line up with
							// list_type indexes rather than with the raw array.
							if (!name.equals("办案技巧") && !name.equals("案由释义")
									&& !name.equals("审判参考")) {
								list_type.add(entity);
							}
						}
						Library = list_type.get(0).getShorthand();
						lv_case.setEnabled(false);
						can_touch = false;
						getList(Library);
						getType2List(list_type.get(0).getName());
						// One column per type keeps them on a single row, and the width is then
						// sized to fit.
						gv_type.setNumColumns(list_type.size());
						gv_type.setAdapter(new ListViewAdapter(list_type));
						// Must follow setAdapter, because the sizing reads the grid's adapter.
						setListViewHeightBasedOnChildren(gv_type);
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(MagicCase.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private List<MagicType1Entity> type_list1 = new ArrayList<>();
	private List<MagicType1Entity> type_list2 = new ArrayList<>();
	private List<MagicType1Entity> type_list3 = new ArrayList<>();
	private List<MagicType2Entity> type_condition_list = new ArrayList<>();
	/**获取类型2(根据类型)**/
	private void getType2List(String name) {
		// The "type" pair is sent in a new list on each call.
		final List<BasicNameValuePair> params_type1 = new ArrayList<>();
		params_type1.add(new BasicNameValuePair("type", name));
		// The reply goes to handler_type1, which rebuilds the pickers and the condition bar.
		new Thread(){
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String s = request.getHttpPost("https://api.example/api/magic/category", params_type1);
				Message m = new Message();
				m.obj = s;
				handler_type1.sendMessage(m);
			};
		}.start();
	};
	/**
	 * Expects a data object with optional list1, list2, list3 and descparam arrays. Each list key
	 * that is present shows its button, and each one that is absent hides it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_type1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(MagicCase.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// All four entity lists are cleared so their indexes match this reply. An
						// optionsNItems list is cleared only when its key is present.
						type_list1.clear();
						type_list2.clear();
						type_list3.clear();
						type_condition_list.clear();
						JSONObject o1 = o.getJSONObject("data");
						if (o1.has("list1")) {
							options1Items.clear();
							JSONArray arr_list1 = o1.getJSONArray("list1");
							for (int i = 0; i < arr_list1.length(); i++) {
								MagicType1Entity entity = new MagicType1Entity();
								JSONObject temp1 = (JSONObject) arr_list1.get(i);
								entity.setGid(temp1.getString("gid"));
								entity.setTitle(temp1.getString("title"));
								options1Items.add(temp1.getString("title"));
								type_list1.add(entity);
							}
							bt_condition1.setVisibility(View.VISIBLE);
							// setPicker loads the titles, and setSelectOptions(0) then starts the
							// wheel on the first one.
							pwOptions1.setPicker(options1Items);// 条件选择器数据
							pwOptions1.setSelectOptions(0);
						}else{
							bt_condition1.setVisibility(View.GONE);
						}
						if (o1.has("list2")) {
							options2Items.clear();
							JSONArray arr_list2 = o1.getJSONArray("list2");
							for (int i = 0; i < arr_list2.length(); i++) {
								MagicType1Entity entity = new MagicType1Entity();
								JSONObject temp2 = (JSONObject) arr_list2.get(i);
								entity.setGid(temp2.getString("gid"));
								entity.setTitle(temp2.getString("title"));
								options2Items.add(temp2.getString("title"));
								type_list2.add(entity);
							}
							bt_condition2.setVisibility(View.VISIBLE);
							pwOptions2.setPicker(options2Items);// 条件选择器数据
							pwOptions2.setSelectOptions(0);
						}else{
							bt_condition2.setVisibility(View.GONE);
						}
						if (o1.has("list3")) {
							options3Items.clear();
							JSONArray arr_list3 = o1.getJSONArray("list3");
							for (int i = 0; i < arr_list3.length(); i++) {
								MagicType1Entity entity = new MagicType1Entity();
								JSONObject temp3 = (JSONObject) arr_list3.get(i);
								entity.setGid(temp3.getString("gid"));
								entity.setTitle(temp3.getString("title"));
								options3Items.add(temp3.getString("title"));
								type_list3.add(entity);
							}
							bt_condition3.setVisibility(View.VISIBLE);
							pwOptions3.setPicker(options3Items);// 条件选择器数据
							pwOptions3.setSelectOptions(0);
						}else{
							bt_condition3.setVisibility(View.GONE);
						}
						// Each descparam entry gives, by index, a button label (desc) and the
						// field name (param) that getList prefixes with "Model.". For example,
						// param "Court" with type1 "7" sends "Model.Court"="7".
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
							// Labels are set only for sizes 1 to 3. A larger array leaves the
							// button texts unchanged.
							if (type_condition_list.size() == 1) {
								bt_condition1.setText(type_condition_list.get(0).getDesc());
							} else if (type_condition_list.size() == 2) {
								bt_condition1.setText(type_condition_list.get(0).getDesc());
								bt_condition2.setText(type_condition_list.get(1).getDesc());
							}else if (type_condition_list.size() == 3) {
								bt_condition1.setText(type_condition_list.get(0).getDesc());
								bt_condition2.setText(type_condition_list.get(1).getDesc());
								bt_condition3.setText(type_condition_list.get(2).getDesc());
							}
						}else{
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
		}
	};

	/**动态设置列表宽度 */
	public void setListViewHeightBasedOnChildren(GridView gridview)
	{
	    // 获取gridview的adapter
	    ListAdapter listAdapter = gridview.getAdapter();
	    if (listAdapter == null)
	    {
	        return;
	    }
	    // Sums the item widths and sets the grid's width, not its height.
	    int totalWidth = 0;
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++)
	    { // listAdapter.getCount()返回数据项的数目
	        // measure(0, 0) passes UNSPECIFIED for both axes, so each item reports its natural
	        // size.
	        View listItem = listAdapter.getView(i, null, gridview);
	        // 计算子项View 的宽高
	        listItem.measure(0, 0);
	        // 统计所有子项的总宽度
	        totalWidth += listItem.getMeasuredWidth();
	    }

	    // Items measuring 120, 90 and 150 px give a width of 360 px, and the height param is left
	    // as it was.
	    ViewGroup.LayoutParams params = gridview.getLayoutParams();
	    params.width = totalWidth;
	    gridview.setLayoutParams(params);
	}

	//案例列表
	private List<BasicNameValuePair> params_list;
	private List<MagicListEntity> list = new ArrayList<>();
	/**
	 * A successful reply has Code "OK" and rows in Data.Collection. Every outcome dismisses the
	 * dialog and re-enables touch, the list and the search button.
	 */
	@SuppressLint("HandlerLeak") private Handler handler_list = new Handler(){
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// On a network error ("-1") touch and search are re-enabled so the user can retry.
			if (s.equals("-1")) {
				Toast.makeText(MagicCase.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				bt_search.setEnabled(true);
				lv_case.setEnabled(true);
				can_touch = true;
				dialog.dismiss();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String message = o.getString("Message");
					String Code = o.getString("Code");
					switch (Code) {
					case "OK":
						// Row count before this page is appended, used below to keep the scroll
						// position.
						int oldSize = list.size();// 之前长度
						JSONObject object = o.getJSONObject("Data");
						JSONArray arr = object.getJSONArray("Collection");
						for (int i = 0; i < arr.length(); i++) {
							MagicListEntity entity = new MagicListEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setGid(temp.getString("Gid"));
							entity.setTitle(temp.getString("Title"));
							if (temp.has("WritingDate")) {
								entity.setTime(temp.getString("WritingDate"));
							}
							// When both dates exist, IssueDate wins because it is set second.
							if (temp.has("IssueDate")) {
								entity.setTime(temp.getString("IssueDate"));
							}
							if (temp.has("PartTitle")) {
								entity.setPartTitle(temp.getString("PartTitle"));
							}
							if (temp.has("ChapterTitle")) {
								entity.setChapterTitle(temp
										.getString("ChapterTitle"));
							}
							list.add(entity);
						}
						// Rows on screen before the adapter is replaced.
						int childCount = lv_case.getChildCount();
						// Replacing the adapter resets the scroll. With 20 old rows and 8 on
						// screen, setSelection(13) shows old rows 13 to 19 and the first new row.
						lv_case.setAdapter(new MagicListViewAdapter(list));
						lv_case.setEnabled(true);
						can_touch = true;
						if (oldSize == 0) {
							lv_case.setSelection(oldSize);
						} else {
							lv_case.setSelection(oldSize - childCount + 1);
						}
						bt_search.setEnabled(true);
						dialog.dismiss();
						// The return skips the shared cleanup below, which runs only for a non-OK
						// Code. A JSONException runs its own cleanup.
						return;
					default:
						break;
					}
					dialog.dismiss();
					can_touch = true;
					lv_case.setEnabled(true);
					bt_search.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					can_touch = true;
					lv_case.setEnabled(true);
					bt_search.setEnabled(true);
				}
			}
		}
	};
	
	/**
	 * Builds a fresh parameter list from the current state on each call, so callers must set
	 * PageIndex, Library and the filters first.
	 */
	private void getList(String type) {
		dialog = createLoadingDialog(this);
		dialog.show();
		params_list = new ArrayList<>();
		params_list.add(new BasicNameValuePair("Library", type));
		// The title pair is added only for non-blank text, but the text is sent untrimmed.
		if (!edt_content.getText().toString().trim().equals("")) {
			params_list.add(new BasicNameValuePair("Model.Title", edt_content
					.getText().toString()));
		}
		params_list.add(new BasicNameValuePair("PageIndex", PageIndex + ""));
		if (!type1.equals("")) {
			// type_condition_list must already hold the matching index. A gid is only set after a
			// picker was filled, which happens in the same handler that fills descparam.
			params_list.add(new BasicNameValuePair("Model."+type_condition_list.get(0).getParam(), type1));
		}
		if (!type2.equals("")) {
			params_list.add(new BasicNameValuePair("Model."+type_condition_list.get(1).getParam(), type2));
		}
		if (!type3.equals("")) {
			params_list.add(new BasicNameValuePair("Model."+type_condition_list.get(2).getParam(), type3));
		}
		// The reply is handled by handler_list on the main thread.
		new Thread() {
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String s = request.getHttpPost(
						"http://203.0.113.10:5930/Db/LibraryRecordList",
						params_list);
				Message m = new Message();
				m.obj = s;
				handler_list.sendMessage(m);
			};
		}.start();
	}

	@Override
	@OnClick({R.id.magic_case_imgv_return,R.id.magic_case_bt_search,
		R.id.magic_case_bt_condition1,R.id.magic_case_bt_condition2,R.id.magic_case_bt_condition3})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.magic_case_imgv_return://返回
			finish();
			// Hides the soft keyboard through the tapped view's window token after finish is
			// requested.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.magic_case_bt_search://搜索
			// Blank text shows a toast and sends no request.
			if (edt_content.getText().toString().trim().equals("")) {
				Toast.makeText(MagicCase.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// A search keeps the current Library and picker filters and restarts at page 0.
				PageIndex = 0;
				list.clear();
				can_touch = false;
				bt_search.setEnabled(false);
				getList(Library);
			}
			break;
		case R.id.magic_case_bt_condition1://条件选择1
			// Each picker opens at the bottom of the window that holds ll_condition.
			pwOptions1.showAtLocation(ll_condition, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.magic_case_bt_condition2://条件选择2
			pwOptions2.showAtLocation(ll_condition, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.magic_case_bt_condition3://条件选择3
			pwOptions3.showAtLocation(ll_condition, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/** 创建数据加载对话框 */
	public static Dialog createLoadingDialog(Context context) {
		// Static, so it depends only on the passed context. The dialog's content is the
		// dialog_view layout, with its image already animating.
		LayoutInflater inflater = LayoutInflater.from(context);
		 View v = inflater.inflate(R.layout.loading_dialog,null);				
		 LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		 ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		 Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		 spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		 // Uses the loading_dialog style and makes the layout fill the dialog in both directions.
		 Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		 loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT,
                 LinearLayout.LayoutParams.MATCH_PARENT));
		 return loadingDialog;
	}

	/**案例类型GridView**/
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * The adapter keeps the caller's list rather than a copy, so changes to list_type show on
		 * the next refresh.
		 */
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
			// getItem returns null and getItemId returns 0, so listeners read their lists by
			// position instead.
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
				convertView = View.inflate(MagicCase.this,
						R.layout.magic_gv_item, null);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.magic_gv_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_name.setText(entity.get(position).getName());
			// 默认单击第一个
			if (position == 0) {
				vh.tv_name.setBackgroundColor(getResources().getColor(R.color.gray_90));
			} else {
				vh.tv_name.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
		}
	}
	/**案例列表**/
	public class MagicListViewAdapter extends BaseAdapter {
		/**
		 * Wraps the same list that handler_list appends to. A new instance is created for each
		 * page.
		 */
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
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(MagicCase.this,R.layout.magic_cr_lv_item, null);
				vh.tv_title = (TextView) convertView.findViewById(R.id.magic_cr_lv_item_tv_title);
				vh.ll = (LinearLayout) convertView.findViewById(R.id.magic_cr_lv_item_ll);
				vh.tv_address = (TextView) convertView.findViewById(R.id.magic_cr_lv_item_tv_adress);
				vh.tv_time = (TextView) convertView.findViewById(R.id.magic_cr_lv_item_tv_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Removes ASCII letters, digits, angle brackets, '=' and '/', then apostrophes, so
			// "<em>合同</em>纠纷" becomes "合同纠纷".
			String title = entity.get(position).getTitle().replaceAll("[a-zA-Z0-9<>=/]", "");
			vh.tv_title.setText(title.replaceAll("[']", ""));
			// When PartTitle exists, the cleaned ChapterTitle replaces the title and PartTitle
			// fills the address view. A null ChapterTitle would fail here.
			if (entity.get(position).getPartTitle() != null) {
				String title1 = entity.get(position).getChapterTitle().replaceAll("[a-zA-Z0-9<>=/]", "");
				vh.tv_title.setText(title1.replaceAll("[']", ""));
				vh.tv_address.setText(entity.get(position).getPartTitle());
			} else {
				vh.tv_address.setText("");
			}
			vh.tv_time.setText(entity.get(position).getTime());
			// An empty title view is hidden.
			if (vh.tv_title.getText().toString().equals("")) {
				vh.tv_title.setVisibility(View.GONE);
			}else{
				vh.tv_title.setVisibility(View.VISIBLE);
			}
			// The info row is hidden only when both address and time are empty, and the title then
			// gets two lines. With a time but no address, the title stays on one line.
			if (vh.tv_address.getText().toString().equals("")) {
				if (vh.tv_time.getText().toString().equals("")) {
					vh.tv_title.setMaxLines(2);
					vh.ll.setVisibility(View.GONE);
				} else {
					vh.tv_title.setSingleLine();
					vh.ll.setVisibility(View.VISIBLE);
				}
			} else {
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
