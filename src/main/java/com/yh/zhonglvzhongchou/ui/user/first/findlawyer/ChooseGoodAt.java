/*
 * Lets the user browse lawyer specialties: a list of top-level categories on one side and a grid
 * of specialties on the other. At startup the loading dialog stays up through two chained
 * requests: getGoodAt's response fills the list in handler_lv, which then calls getGoodAt1, whose
 * response fills the grid with every type in handler_all and closes the dialog. Picking a category
 * refetches the category data, and handler_gv keeps only that category's children. The "All"
 * button reloads the full type list. Tapping a grid cell or searching by name opens FindLawyer,
 * but only after isLogin passes; otherwise it opens LoginActivity.
 */
package com.yh.zhonglvzhongchou.ui.user.first.findlawyer;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawAllEntity;
import com.yh.zhonglvzhongchou.entity.LawTypeEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LoginShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师擅长
 */
public class ChooseGoodAt extends Activity {
	private Dialog pd;
	@ViewInject(R.id.choose_goodAt_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.choose_goodAt_lv)
	private ListView goodat_lv;
	@ViewInject(R.id.choose_goodAt_gv)
	private GridView goodat_gv;
	@ViewInject(R.id.choose_goodAt_bt_all)
	private Button bt_all;
	@ViewInject(R.id.choose_goodAt_imgv_search)
	private ImageView imgv_search;
	@ViewInject(R.id.choose_goodAt_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.choose_goodAt_edt_content)
	private EditText edt_content;
	/**
	 * Top-level categories shown in the list view, filled once by handler_lv.
	 */
	private List<LawAllEntity> list_lv = new ArrayList<LawAllEntity>();
	/**
	 * Grid contents, replaced by both handler_gv and handler_all. The grid click reads whichever
	 * set was loaded last.
	 */
	private List<LawTypeEntity> list_gv = new ArrayList<LawTypeEntity>();
	/**
	 * Id of the last category tapped, which handler_gv compares against each category's "id".
	 */
	private String parentId = "";//选中的item Id
	private LoginShare share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_good_at);
		ViewUtils.inject(this);

		share = new LoginShare(this);

		// "All" starts highlighted because the startup chain ends by loading every type into the
		// grid.
		bt_all.setBackgroundColor(ChooseGoodAt.this.getResources().getColor(
				R.color.gray_90));

		// 返回
		imgv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// The soft keyboard is hidden because the search box may have focus when the
				// screen closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		// 搜索
		imgv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search needs a login. The first tap only swaps the title for the edit box, and
				// FindLawyer opens on a later tap once text has been entered.
				if (isLogin()) {
					tv_title.setVisibility(View.GONE);
					edt_content.setVisibility(View.VISIBLE);
					if (!edt_content.getText().toString().equals("")) {
						Intent i = new Intent(ChooseGoodAt.this,
								FindLawyer.class);
						// An empty goodatid together with the trimmed text as name sends a name
						// search instead of a specialty search.
						i.putExtra("goodatid", "");
						i.putExtra("name", edt_content.getText().toString()
								.trim());
						startActivity(i);
					}
				} else {
					Intent i = new Intent(ChooseGoodAt.this, LoginActivity.class);
					startActivity(i);
				}
			}
		});

		goodat_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A grid tap passes the chosen specialty id and an empty name, the reverse of the
				// search extras.
				if (isLogin()) {
					Intent i = new Intent(ChooseGoodAt.this, FindLawyer.class);
					i.putExtra("goodatid", list_gv.get(position).getId() + "");
					i.putExtra("name", "");
					startActivity(i);
				} else {
					Intent i = new Intent(ChooseGoodAt.this, LoginActivity.class);
					startActivity(i);
				}
			}
		});

		// Shown before getGoodAt; it is dismissed only by handler_all on success, or by an error
		// path in handler_lv or handler_all.
		pd = createLoadingDialog(this);
		pd.show();
		getGoodAt();

		goodat_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category id is saved before the request so that handler_gv can filter the
				// response by it.
				parentId = list_lv.get(position).getId() + "";
				// Only rows currently attached to the list are reset to white, and then the tapped
				// row is marked gray along with clearing "All".
				for (int i = 0; i < goodat_lv.getChildCount(); i++) {
					View v = goodat_lv.getChildAt(i);
					v.setBackgroundColor(ChooseGoodAt.this.getResources()
							.getColor(R.color.white));
				}
				bt_all.setBackgroundColor(ChooseGoodAt.this.getResources()
						.getColor(R.color.white));
				view.setBackgroundColor(ChooseGoodAt.this.getResources()
						.getColor(R.color.gray_90));
				// Category data is fetched again on each tap because the child lists are taken
				// from the full response and not kept locally.
				new Thread() {
					public void run() {
						String url = "https://backend.example/api/common/law_type";
						String result = HttpUtils.getStringFromServerByGet(url);
						Message m = new Message();
						m.obj = result;
						handler_gv.sendMessage(m);
					};
				}.start();
			}
		});

		// This click reverses the highlight (list rows white, "All" gray) and reloads every type
		// into the grid through handler_all.
		bt_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < goodat_lv.getChildCount(); i++) {
					View view = goodat_lv.getChildAt(i);
					view.setBackgroundColor(ChooseGoodAt.this.getResources()
							.getColor(R.color.white));
				}
				bt_all.setBackgroundColor(ChooseGoodAt.this.getResources()
						.getColor(R.color.gray_90));
				new Thread() {
					public void run() {
						String url = "https://backend.example/api/common/all_type";
						String result = HttpUtils.getStringFromServerByGet(url);
						Message m = new Message();
						m.obj = result;
						handler_all.sendMessage(m);
					};
				}.start();
			}
		});
	}

	/**
	 * Starts the startup chain: the category response goes to handler_lv, which triggers
	 * getGoodAt1.
	 */
	private void getGoodAt() {
		new Thread() {
			public void run() {
				String url = "https://backend.example/api/common/law_type";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler_lv.sendMessage(m);
			};
		}.start();

	}

	/**
	 * Second step of the startup chain; its response goes to handler_all, which closes the loading
	 * dialog.
	 */
	private void getGoodAt1() {
		new Thread() {
			public void run() {
				String url = "https://backend.example/api/common/all_type";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler_all.sendMessage(m);
			};
		}.start();
	}

	//listview的handler
	private Handler handler_lv = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			// An empty response counts as a network failure and ends the startup chain here,
			// closing the dialog.
			if (s.equals("")) {
				Toast.makeText(ChooseGoodAt.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
				pd.dismiss();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							LawAllEntity entity = new LawAllEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setName(temp.getString("name"));
							list_lv.add(entity);
						}
						// The list is bound only on success. getGoodAt1 then fills the grid, so
						// the dialog is left open on this path.
						goodat_lv.setAdapter(new MyListViewAdapter(list_lv));
						getGoodAt1();
						break;

					default:
						Toast.makeText(ChooseGoodAt.this, info, Toast.LENGTH_SHORT).show();
						pd.dismiss();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure closes the dialog without a toast and without loading the
					// grid.
					pd.dismiss();
				}
			}
		};
	};

	//gridview的handler
	private Handler handler_gv = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			// This handler runs after a category tap, not at startup, so it never touches the
			// loading dialog.
			if (s.equals("")) {
				Toast.makeText(ChooseGoodAt.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						// Cleared before filling so that the grid shows only the new category. If
						// no "id" matches parentId, the grid ends up empty.
						list_gv.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = (JSONObject) arr.get(i);
							// Example: with parentId "3", only the data entry whose id is "3"
							// contributes, and a child_list of two items gives a two-cell grid.
							if (parentId.equals(temp.getString("id"))) {
								JSONArray arr_list = temp
										.getJSONArray("child_list");
								for (int i_type = 0; i_type < arr_list.length(); i_type++) {
									LawTypeEntity entity_type = new LawTypeEntity();
									JSONObject temp_type = (JSONObject) arr_list
											.get(i_type);
									entity_type.setId(temp_type.getString("id"));
									entity_type.setName(temp_type
											.getString("name"));
									list_gv.add(entity_type);
								}
							}
						}
						// A new adapter is set each time, so the grid redraws with the filtered
						// list.
						goodat_gv.setAdapter(new MyGridViewAdapter(list_gv));
						break;

					default:
						Toast.makeText(ChooseGoodAt.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	//全部handler
	private Handler handler_all = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(ChooseGoodAt.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
				pd.dismiss();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						// The full type list replaces whatever category children the grid held.
						list_gv.clear();
						for (int i = 0; i < arr.length(); i++) {
							LawTypeEntity entity = new LawTypeEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setName(temp.getString("name"));
							list_gv.add(entity);
						}
						goodat_gv.setAdapter(new MyGridViewAdapter(list_gv));
						// Success here is the normal end of the startup chain, so the dialog
						// closes.
						pd.dismiss();
						break;

					default:
						Toast.makeText(ChooseGoodAt.this, info, Toast.LENGTH_SHORT).show();
						pd.dismiss();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		};
	};

	// listview适配器
	public class MyListViewAdapter extends BaseAdapter {
		private List<LawAllEntity> entity;

		public MyListViewAdapter(List<LawAllEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows. Clicks read list_lv and list_gv directly because
			// getItem returns null.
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
				convertView = View.inflate(ChooseGoodAt.this,
						R.layout.choose_law_lv_item, null);
				vh = new ViewHolder();
				vh.tv_law_name = (TextView) convertView
						.findViewById(R.id.choose_goodat_lv_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Each row shows only the entity's name; its id stays in the backing list for the
			// click handlers.
			vh.tv_law_name.setText(entity.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_law_name;
		}
	}

	// gridview适配器
	public class MyGridViewAdapter extends BaseAdapter {
		private List<LawTypeEntity> entity;

		public MyGridViewAdapter(List<LawTypeEntity> entity) {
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
				convertView = View.inflate(ChooseGoodAt.this,
						R.layout.choose_law_gv_item, null);
				vh = new ViewHolder();
				vh.tv_law_name = (TextView) convertView
						.findViewById(R.id.choose_goodat_gv_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_law_name.setText(entity.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_law_name;
		}
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context) {

		// Builds the same animated loading dialog as the one used by the question list; the caller
		// must show and dismiss it.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;
	}

	/**
	 * 判断用户是否登陆
	 */
	private boolean isLogin() {
		// Counts the user as logged in when LoginShare holds a non-empty id. Both the search and
		// grid taps depend on this check.
		return share.getId().equals("") ? false : true;
	}
}
