/*
 * Shows a searchable list of lawyers loaded from a remote endpoint, filtered by name, specialty id
 * and star rating. Each query builds form parameters, posts them on a background thread, and
 * passes the raw response string to a main-thread Handler. The Handler parses the JSON, appends
 * lawyers to a shared list and binds a new adapter to the list view. Callers must clear that list
 * before a fresh query because the handler only appends. A star picker and a search field start
 * new queries, and tapping a row opens the detail screen with that lawyer's id.
 */
package com.yh.zhonglvzhongchou.ui.user.first.findlawyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawyerEntity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.address.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindLawyer extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	@ViewInject(R.id.find_lawyer_listview)
	private ListView lv;
	@ViewInject(R.id.find_lawyer_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.find_lawyer_tv_not_lawyer)
	private TextView tv_not_lawyer;
	@ViewInject(R.id.find_lawyer_tv_content)
	private TextView tv_content;
	@ViewInject(R.id.find_lawyer_edt_content)
	private EditText edt_content;
	@ViewInject(R.id.find_lawyer_imgv_search)
	private ImageView imgv_search;
	@ViewInject(R.id.find_lawyer_bt_most_star)
	private Button bt_star;
	
	private Dialog pd;
	/**
	 * Set in onDestroy; the handler checks it so a response arriving after the screen closes does
	 * not touch its views.
	 */
	private boolean destroyed;
	private LoginShare share;
	/**
	 * Sent as the page parameter; the handler sets it back to 1 after every successful load, so
	 * queries built from it ask for the first page.
	 */
	private int page=1;
	private List<BasicNameValuePair> params_getlawyer;
	
	/**
	 * The filters star, goodatid and lawyername use an empty string to mean the filter is omitted
	 * from the request.
	 */
	private String star = "";
	private String goodatid = "";
	private String lawyername = "";
	/**
	 * Only read, never assigned here, so every reload scrolls the list back to position 0.
	 */
	private int select = 0;
	/**
	 * Receives every parsed row; the adapter and onItemClick use this same list object, so a row's
	 * position indexes it directly.
	 */
	private List<LawyerEntity> list_lawyer = new ArrayList<LawyerEntity>();
	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may update views.
	 */
	private Handler handler_lawyer = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (destroyed) {
				return;
			}
			String s = msg.obj.toString().trim();
			// MyHttpRequest answers "-1" when the request fails; the dialog is dismissed on this path too.
			if (s.equals("-1")) {
				pd.dismiss();
				Toast.makeText(FindLawyer.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					final String  info=o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						// An empty first page shows the placeholder text and returns early,
						// leaving the adapter bound to the list that the caller has already
						// cleared.
						if (arr.length()==0 && page==1) {
							tv_not_lawyer.setVisibility(View.VISIBLE);
							pd.dismiss();
							return;
						}else{
							tv_not_lawyer.setVisibility(View.GONE);
						}
						// Rows are appended, not replaced, so results from an earlier query remain
						// unless clearLawyerList ran first.
						for (int i = 0; i < arr.length(); i++) {
							LawyerEntity entity = new LawyerEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setAvatar(temp.getString("avatar"));
							entity.setLaw_name(temp.getString("law_name"));
							entity.setGood_at_id(temp.getString("good_at_id"));
							entity.setDefaulttel(temp.getString("defaulttel"));
							entity.setDefaulttext(temp.getString("defaulttext"));
							entity.setLaw_id(temp.getString("law_id"));
							list_lawyer.add(entity);
						}
						// A new adapter wraps the same list on each load instead of notifying the
						// old one.
						lv.setAdapter(new ListViewAdapter(list_lawyer));
						pd.dismiss();
						page = 1;//每次刷新后，page设为1
						lv.setSelection(select);
						break;
					// On a non-zero status the loading dialog is dismissed; the "令牌过期" message is
					// not toasted.
					default:
						pd.dismiss();
						if(!info.equals("令牌过期")){
							Toast.makeText(FindLawyer.this,info, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}

			}

		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		pd.dismiss();
		page = 1;
	}

	/**
	 * Notifies the current adapter right away so the view stops showing old rows while the next
	 * request is pending.
	 */
	private void clearLawyerList() {
		list_lawyer.clear();
		if (lv.getAdapter() != null) {
			((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks up the annotated views in
		// it.
		setContentView(R.layout.find_lawyer);
		ViewUtils.inject(this);
		
		share = new LoginShare(this);
		Intent i = getIntent();
		goodatid = i.getStringExtra("goodatid");
		lawyername = i.getStringExtra("name");
		
		// The dialog is created before the first getLawyer call because the handler dismisses it
		// on each response path it parses.
		pd = FindLawyer.createLoadingDialog(this);
		pd.show();
		lv.setOnItemClickListener(this);
		getLawyer("1",lawyername,star,goodatid);

		// The list and popup must exist before getStarData, which fills and configures them.
		starOptionItems = new ArrayList<String>();
		starOptions = new OptionsPopupWindow(this);
		getStarData();
	}

	/**
	 * 查询律师列表，pagenum：1为第一页
	 */
	private void getLawyer(String pagenum,String law_name,String star,String goodat_id) {
		// The token and page are always sent; name, specialty and star are added only when
		// non-empty.
		params_getlawyer = new ArrayList<BasicNameValuePair>();
		params_getlawyer.add(new BasicNameValuePair("token", share.getToken()));
		params_getlawyer.add(new BasicNameValuePair("page", pagenum));
		if(!law_name.equals("")){
			params_getlawyer.add(new BasicNameValuePair("law_name", law_name));
		}
		if(!goodat_id.equals("")){
			params_getlawyer.add(new BasicNameValuePair("good_at_id", goodat_id));
		}
		if(!star.equals("")){
			params_getlawyer.add(new BasicNameValuePair("star", star));
		}
		// Each call starts its own thread, and results are delivered through the handler in
		// whatever order the requests finish.
		new Thread() {// 开启线程
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String result = request.getHttpPost("https://lawyer.example/api/index/find_law",params_getlawyer);
				Message m = new Message();
				m.obj = result;
				handler_lawyer.sendMessage(m);
			};
		}.start();
	}
	
	/*
	  星级选择
	 */
	private ArrayList<String> starOptionItems;
	private OptionsPopupWindow starOptions;
	/**
	 * Index 0 is the "no filter" entry; indexes 1 to 5 hold one to five star characters.
	 */
	private void getStarData(){
		starOptionItems.add("星级");
		starOptionItems.add("★");
		starOptionItems.add("★★");
		starOptionItems.add("★★★");
		starOptionItems.add("★★★★");
		starOptionItems.add("★★★★★");
		starOptions.setPicker(starOptionItems);
		starOptions.setSelectOptions(0);
		starOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String str_star = starOptionItems.get(options1);
				bt_star.setText(str_star);
				clearLawyerList();
				if(str_star.equals("星级")){
					star = "";
					// Choosing the first entry clears the star filter and requeries with only the
					// specialty id, dropping any name search.
					getLawyer(page+"", "", "", goodatid);
				}else{
					// The star value is the character count of the choice, so picking "★★★" sends
					// star=3.
					star = str_star.length()+"";
					getLawyer(page+"", "", str_star.length()+"", goodatid);
				}
			}
		});
	}

	/**
	 * 律师列表
	 */
	public class ListViewAdapter extends BaseAdapter {
		private List<LawyerEntity> entity;

		public ListViewAdapter(List<LawyerEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing.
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
			// Views are inflated once per recycled row, and their children are cached in the tag
			// so later binds skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(FindLawyer.this, R.layout.find_lawyer_listview_item, null);
				vh.imgv_head = (ImageView) convertView.findViewById(R.id.find_lawyer_imgv_head);
				vh.lawyer_name = (TextView) convertView.findViewById(R.id.find_lawyer_lawyer_name);
				vh.tv_goodat_lawyer1 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer1);
				vh.tv_goodat_lawyer2 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer2);
				vh.tv_goodat_lawyer3 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer3);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// An empty avatar URL shows the built-in default image; otherwise BitmapUtils loads
			// the URL into the view.
			if (entity.get(position).getAvatar().equals("")) {
				vh.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.man));
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(FindLawyer.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position).getAvatar());
			}
			vh.lawyer_name.setText(entity.get(position).getLaw_name());
			String goodat = entity.get(position).getGood_at_id();
			if(!goodat.equals("")){
				// For example "a,b,c,d" shows "a、", "b、", "c" with the fourth dropped; "a,b" shows
				// two views; "," splits to an empty array and hides all three.
				String[] good_at_show = goodat.split(",");
				if(good_at_show.length>=3){
					String goodat1 = good_at_show[0];
					String goodat2 = good_at_show[1];
					String goodat3 = good_at_show[2];
					vh.tv_goodat_lawyer1.setText(goodat1+"、");
					vh.tv_goodat_lawyer2.setText(goodat2+"、");
					vh.tv_goodat_lawyer3.setText(goodat3);
					// Each branch sets visibility on all three views because recycled rows may
					// carry visibility from a previous lawyer.
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer3.setVisibility(View.VISIBLE);
				}else if (good_at_show.length==2) {
					String goodat1 = good_at_show[0];
					String goodat2 = good_at_show[1];
					vh.tv_goodat_lawyer1.setText(goodat1+"、");
					vh.tv_goodat_lawyer2.setText(goodat2);
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}else if (good_at_show.length==1) {
					String goodat1 = good_at_show[0];
					vh.tv_goodat_lawyer1.setText(goodat1);
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.GONE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}else if (good_at_show.length==0) {
					vh.tv_goodat_lawyer1.setVisibility(View.GONE);
					vh.tv_goodat_lawyer2.setVisibility(View.GONE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}
			}else{
				vh.tv_goodat_lawyer1.setVisibility(View.GONE);
				vh.tv_goodat_lawyer2.setVisibility(View.GONE);
				vh.tv_goodat_lawyer3.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView imgv_head;
			TextView lawyer_name;
			TextView tv_goodat_lawyer1;
			TextView tv_goodat_lawyer2;
			TextView tv_goodat_lawyer3;
			TextView tv_imgvandtv_consult;
			TextView tv_voice_consult;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes list_lawyer directly, and the lawyer's law_id is passed to
		// LawyerDetails as the "id" extra.
		LawyerEntity entity = list_lawyer.get(position);
		Intent i = new Intent(this,LawyerDetails.class);
		i.putExtra("id", entity.getLaw_id()+"");//律师ID
		startActivity(i);
	}
	
	/**
	 * xUtils binds these three view ids to this method during inject, so no click listeners are
	 * set by hand.
	 */
	@OnClick({R.id.find_lawyer_imgv_return,R.id.find_lawyer_imgv_search,R.id.find_lawyer_bt_most_star})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_lawyer_imgv_return:
			page = 1;
			finish();
			break;
		case R.id.find_lawyer_imgv_search:
			// The first tap only swaps the label for the edit field; a query runs only once the
			// field holds text.
			tv_content.setVisibility(View.GONE);
			edt_content.setVisibility(View.VISIBLE);
			//根据律师名查律师
			if(!edt_content.getText().toString().equals("")){
				clearLawyerList();
				// The emptiness check uses the raw text but the trimmed text is sent, and the
				// current star and specialty filters are kept.
				getLawyer(page+"", edt_content.getText().toString().trim(), star, goodatid);
			}
			break;
		case R.id.find_lawyer_bt_most_star:
			// The popup's selection callback in getStarData does the clearing and reload.
			starOptions.showAtLocation(bt_star, Gravity.BOTTOM, 0, 0);
			break;
		}
		
	}
	
	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context) {

		// The dialog is built from the loading_dialog layout, with the loading animation already
		// started on its image before the dialog is returned.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		// 显示动画的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		// The inner dialog_view layout becomes the content, sized to fill the dialog styled by
		// loading_dialog.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
}
