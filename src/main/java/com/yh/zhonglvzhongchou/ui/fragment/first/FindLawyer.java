/*
 * Lists lawyers from a paged search service, optionally filtered by a typed name, a star count and
 * a skill id chosen from popup pickers. Each search posts its parameters on a background thread
 * and hands the raw response to a main-thread Handler. The Handler parses the response into the
 * shared list_lawyer and, while the server reports more pages, requests the next page at once with
 * the same filters; only after the last page does it attach an adapter and dismiss the progress
 * dialog. The filter state (page, star, goodatid, searchName) lives in fields that the handlers
 * and picker listeners read and write, and page returns to 1 whenever a chain ends or fails.
 * Tapping a row opens the detail screen with that lawyer's id and two prices.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.yh.zhonglvzhongchou.entity.LawEntity;
import com.yh.zhonglvzhongchou.entity.LawyerEntity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.address.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener, so list item clicks and the annotated button clicks all reach
 * this one instance.
 */
public class FindLawyer extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	@ViewInject(R.id.find_lawyer_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.find_lawyer_edt_content)
	private EditText edt_content;

	@ViewInject(R.id.find_lawyer_bt_most_star)
	private Button bt_star;

	@ViewInject(R.id.find_lawyer_bt_goodat)
	private Button bt_goodat;

	@ViewInject(R.id.find_lawyer_imgv_search)
	private ImageView imgv_search;

	@ViewInject(R.id.find_lawyer_ll_filter)
	private LinearLayout ll_filter;

	@ViewInject(R.id.find_lawyer_listview)
	private ListView lv;

	private ListViewAdapter lv_adapter;

	private LoginShare share;
	/**
	 * Shown once in onCreate; handler_lawyer dismisses it when a result chain finishes or fails.
	 */
	private ProgressDialog pd;

	/**
	 * Next page to request: handler_lawyer raises it while pages remain and sets it back to 1 when
	 * a chain ends or fails.
	 */
	private int page = 1;
	/**
	 * Star filter as a digit string from "1" to "5", or empty for no star filter; kept in a field
	 * so follow-up page requests reuse it.
	 */
	private String star = "";
	/**
	 * Skill id of the chosen picker entry, empty while none is chosen.
	 */
	private String goodatid = "";
	/**
	 * Name used by the current request, stored by getLawyer so follow-up pages repeat the same
	 * name.
	 */
	private String searchName = "";

	private List<BasicNameValuePair> params_getlawyer;

	private OptionsPopupWindow starOptions;
	private OptionsPopupWindow goodAtOptions;
	private OptionsPopupWindow industryOptions;

	private ArrayList<String> starOptionItems;
	private ArrayList<String> goodAtOptionItems;
	private ArrayList<String> industryOptionItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_lawyer);
		ViewUtils.inject(this);

		share = new LoginShare(FindLawyer.this);
		pd = new ProgressDialog(FindLawyer.this);
		// The dialog is shown before the first request starts and stays up until handler_lawyer
		// dismisses it.
		pd.setMessage("Loading...");
		pd.show();

		lv.setOnItemClickListener(FindLawyer.this);
		edt_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The filter row shows while the box is empty or holds exactly this fixed string,
				// and hides once anything else is typed.
				if (edt_content.getText().toString().trim().equals("律师姓名/法律")) {
					ll_filter.setVisibility(View.VISIBLE);
				} else if (edt_content.getText().toString().trim().equals("")) {
					ll_filter.setVisibility(View.VISIBLE);
				} else {
					ll_filter.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// First load of page 1 with no name and, since star and goodatid are still empty, no
		// filters; its response arrives later through handler_lawyer.
		getLawyer(page + "", "", star, goodatid);

		// The lists and popups must exist before getStarData and getGoodAtData run, since both add
		// items to these lists and configure these popups.
		starOptionItems = new ArrayList<String>();
		goodAtOptionItems = new ArrayList<String>();
		industryOptionItems = new ArrayList<String>();

		starOptions = new OptionsPopupWindow(this);
		goodAtOptions = new OptionsPopupWindow(this);
		industryOptions = new OptionsPopupWindow(this);

		getStarData();
		getGoodAtData();
	}

	/**
	 * Builds the form parameters and posts them off the main thread; the response goes to
	 * handler_lawyer, which may call back here for the next page.
	 */
	private void getLawyer(String pagenum, String name, String star,
			String goodatid) {
		params_getlawyer = new ArrayList<BasicNameValuePair>();
		// Recorded so that handler_lawyer requests further pages with the same name.
		searchName = name;
		params_getlawyer.add(new BasicNameValuePair("token", share.getToken()));
		params_getlawyer.add(new BasicNameValuePair("page", pagenum));
		// An empty name or skill id is left out of the request rather than sent blank.
		if (!name.equals("")) {
			params_getlawyer.add(new BasicNameValuePair("name", name));
		}
		// Only the values "1" through "5" add a star parameter; an empty or any other value sends
		// none.
		if (star.equals("1")) {
			params_getlawyer.add(new BasicNameValuePair("star", "1"));
		} else if (star.equals("2")) {
			params_getlawyer.add(new BasicNameValuePair("star", "2"));
		} else if (star.equals("3")) {
			params_getlawyer.add(new BasicNameValuePair("star", "3"));
		} else if (star.equals("4")) {
			params_getlawyer.add(new BasicNameValuePair("star", "4"));
		} else if (star.equals("5")) {
			params_getlawyer.add(new BasicNameValuePair("star", "5"));
		}
		if (!goodatid.equals("")) {
			params_getlawyer.add(new BasicNameValuePair("good_at_id", goodatid));
		}

		// Held in a final local so the anonymous thread can capture it.
		final List<BasicNameValuePair> params = params_getlawyer;
		new Thread() {
			@Override
			public void run() {
				MyHttpRequest httpRequest = new MyHttpRequest();
				String result = httpRequest.getHttpPost("https://service.example/api/find/search",
						params);
				// The raw response text travels to the main thread as the message object, because
				// only the main thread may touch the views and the dialog.
				Message m = new Message();
				m.obj = result;
				handler_lawyer.sendMessage(m);
			}
		}.start();

	}

	/**
	 * Shared result list: handler_lawyer fills it page by page, each new search clears it first,
	 * the adapter reads the same object, and onItemClick indexes it.
	 */
	private List<LawyerEntity> list_lawyer = new ArrayList<LawyerEntity>();
	/**
	 * Created while the activity is built on the main thread, so its messages are handled there
	 * and may update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_lawyer = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			Log.e("aa", "goldlawyer" + s);
			// A response of "-1" is treated as a network failure.
			if (s.equals("-1")) {
				Toast.makeText(FindLawyer.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
				pd.dismiss();
				page = 1;
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 means success; any other status shows the server's info text and
					// ends the chain.
					switch (status) {
					case 0:
						String json = o.getString("data");
						JSONObject o1 = new JSONObject(json);
						JSONArray arr = o1.getJSONArray("list");
						boolean is_end_page = o1.getBoolean("is_end_page");
						// Last page: its items join those of earlier pages and the whole list is
						// shown at once. For example, with three pages, pages 1 and 2 take the
						// else branch and raise page to 2 and then 3; page 3 lands here, sets the
						// adapter over every item and resets page to 1.
						if (is_end_page) {
							LawyerEntity entity;
							JSONObject temp;
							for (int i = 0; i < arr.length(); i++) {
								entity = new LawyerEntity();
								temp = (JSONObject) arr.get(i);
								entity.setId(temp.getInt("id"));
								entity.setHead_pic(temp.getString("head_pic"));
								entity.setNick_name(temp.getString("nick_name"));
								entity.setStar(temp.getString("star"));
								entity.setGood_at_idr(temp
										.getString("good_at_idr"));
								entity.setGraphic_consultation_price(temp
										.getInt("graphic_consultation_price"));
								entity.setVoice_consultation_price(temp
										.getInt("voice_consultation_price"));
								list_lawyer.add(entity);
							}
							// The new adapter wraps the same list_lawyer object, so row positions
							// match the index used in onItemClick.
							lv.setAdapter(new ListViewAdapter(
									list_lawyer));
							pd.dismiss();
							page = 1;

						} else {
							LawyerEntity entity;
							JSONObject temp;
							for (int i = 0; i < arr.length(); i++) {
								entity = new LawyerEntity();
								temp = (JSONObject) arr.get(i);
								entity.setId(temp.getInt("id"));
								entity.setHead_pic(temp.getString("head_pic"));
								entity.setNick_name(temp.getString("nick_name"));
								entity.setStar(temp.getString("star"));
								entity.setGood_at_idr(temp
										.getString("good_at_idr"));
								entity.setGraphic_consultation_price(temp
										.getInt("graphic_consultation_price"));
								entity.setVoice_consultation_price(temp
										.getInt("voice_consultation_price"));
								list_lawyer.add(entity);
							}

							// Not the last page: the items are kept and the next page is requested
							// at once with the stored name and the current star and goodatid
							// fields, while the dialog stays up.
							page++;
							getLawyer(page + "", searchName, star, goodatid);

						}

						break;
					default:
						Toast.makeText(FindLawyer.this, info, Toast.LENGTH_SHORT).show();
						pd.dismiss();
						page = 1;
						break;
					}
				} catch (JSONException e1) {
					// A missing key or malformed JSON is shown as a network error and ends the
					// chain.
					e1.printStackTrace();
					Toast.makeText(FindLawyer.this, R.string.network_error, Toast.LENGTH_SHORT)
							.show();
					pd.dismiss();
					page = 1;
				}
			}
		};
	};

	/**
	 * Fills the star picker with one to five star glyphs; choosing an option starts a fresh search
	 * filtered by that star count.
	 */
	private void getStarData() {
		starOptionItems.add("★");
		starOptionItems.add("★★");
		starOptionItems.add("★★★");
		starOptionItems.add("★★★★");
		starOptionItems.add("★★★★★");
		starOptions.setPicker(starOptionItems);
		starOptions.setSelectOptions(0);
		starOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						String str_star = starOptionItems.get(options1);
						bt_star.setText(str_star);

						// Clearing the list and detaching the adapter leaves the screen empty
						// until the new chain's last page arrives.
						list_lawyer.clear();
						lv.setAdapter(null);

						// keep the selected star count so later pages use the same filter
						star = str_star.length() + "";
						// The name is passed empty, so choosing a star drops any typed name, while
						// goodatid stays as chosen before.
						getLawyer(page + "", "",
								star, goodatid);
					}
				});
	}

	/**
	 * Parallel to goodAtOptionItems: entry i of each comes from the same server item, so a picker
	 * index finds its id here.
	 */
	private List<LawEntity> list_goodat = new ArrayList<LawEntity>();

	/**
	 * Fetches the skill list off the main thread and hands the response to handler_goodat.
	 */
	private void getGoodAtData() {
		new Thread() {
			@Override
			public void run() {
				String url = "https://service.example/api/common/get_skill_list";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler_goodat.sendMessage(m);
			}

		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_goodat = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			// An empty response is treated as a network failure, and the skill picker is then
			// never filled.
			if (s.equals("")) {
				Toast.makeText(FindLawyer.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						String json = o.getString("data");
						JSONObject o1 = new JSONObject(json);
						JSONArray arr = o1.getJSONArray("list");
						LawEntity entity;
						JSONObject temp;
						for (int i = 0; i < arr.length(); i++) {
							entity = new LawEntity();
							temp = (JSONObject) arr.get(i);
							entity.setId(temp.getInt("id"));
							entity.setName(temp.getString("name"));
							list_goodat.add(entity);
							goodAtOptionItems.add(temp.getString("name"));
						}
						// The picker and its listener are set only here, after the skill list
						// arrives.
						goodAtOptions.setPicker(goodAtOptionItems);
						goodAtOptions.setSelectOptions(0);
						goodAtOptions
								.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
									@Override
									public void onOptionsSelect(int options1,
											int option2, int options3) {
										String str_goodat = goodAtOptionItems
												.get(options1);
										// options1 indexes both parallel lists, giving the id that
										// is sent as good_at_id.
										goodatid = list_goodat.get(options1)
												.getId() + "";
										bt_goodat.setText(str_goodat);

										list_lawyer.clear();
										lv.setAdapter(null);

										// Like the star picker, this starts a new search with an
										// empty name and the current star filter.
										getLawyer(page + "", "", star, goodatid);
									}
								});
						break;
					default:
						Toast.makeText(FindLawyer.this, info, Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FindLawyer.this, R.string.network_error, Toast.LENGTH_SHORT)
							.show();
				}

			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes list_lawyer directly, because the adapter's getItem returns null.
		LawyerEntity entity = list_lawyer.get(position);

		Intent i = new Intent(FindLawyer.this, LawyerDetails.class);
		// The id and both prices are int values turned into strings by appending an empty string.
		i.putExtra("id", entity.getId() + "");
		i.putExtra("online",
				entity.getGraphic_consultation_price() + "");
		i.putExtra("call", entity.getVoice_consultation_price() + "");
		startActivity(i);
	}

	/**
	 * ViewUtils.inject binds the listed ids to this method, so no setOnClickListener calls are
	 * needed for them.
	 */
	@Override
	@OnClick(value = { R.id.find_lawyer_imgv_return,
			R.id.find_lawyer_bt_most_star, R.id.find_lawyer_bt_goodat,
			R.id.find_lawyer_imgv_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_lawyer_imgv_return:
			FindLawyer.this.finish();
			break;
		case R.id.find_lawyer_imgv_search:
			list_lawyer.clear();
			lv.setAdapter(null);
			// The typed text is trimmed and used as the name, and the star and goodatid filters
			// stay as chosen.
			getLawyer(page + "", edt_content.getText().toString().trim(), star,
					goodatid);
			break;
		// The pickers pop up anchored at the bottom; their listeners start the new search.
		case R.id.find_lawyer_bt_most_star:
			starOptions.showAtLocation(bt_star, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.find_lawyer_bt_goodat:
			goodAtOptions.showAtLocation(bt_goodat, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * Reads the list passed to its constructor, which is list_lawyer itself, so later changes to
	 * that list show through.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private List<LawyerEntity> entity;

		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView imgv_head;
			TextView lawyer_name;
			TextView tv_goodat_lawyer1;
			TextView tv_goodat_lawyer2;
			TextView tv_goodat_lawyer3;
			TextView tv_imgvandtv_consult;
			TextView tv_voice_consult;
		}

		public ListViewAdapter(List<LawyerEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return entity == null ? 0 : entity.size();
		}

		/**
		 * getItem and getItemId return fixed values; callers read list_lawyer by position instead.
		 */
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
			// A row is inflated only when no recycled view is offered; its holder is stored as the
			// tag and read back on reuse.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(FindLawyer.this,
						R.layout.find_lawyer_listview_item, null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.find_lawyer_imgv_head);
				vh.lawyer_name = (TextView) convertView
						.findViewById(R.id.find_lawyer_lawyer_name);
				vh.tv_goodat_lawyer1 = (TextView) convertView
						.findViewById(R.id.find_lawyer_goodat_lawyer1);
				vh.tv_goodat_lawyer2 = (TextView) convertView
						.findViewById(R.id.find_lawyer_goodat_lawyer2);
				vh.tv_goodat_lawyer3 = (TextView) convertView
						.findViewById(R.id.find_lawyer_goodat_lawyer3);
				vh.tv_imgvandtv_consult = (TextView) convertView
						.findViewById(R.id.find_lawyer_imgv_tv_consult);
				vh.tv_voice_consult = (TextView) convertView
						.findViewById(R.id.find_lawyer_voice_consult);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// An empty head_pic shows the bundled head drawable; otherwise BitmapUtils loads the
			// image from that address into the view.
			if (entity.get(position).getHead_pic().equals("")) {
				vh.imgv_head.setImageDrawable(FindLawyer.this.getResources()
						.getDrawable(R.drawable.head));
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(FindLawyer.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getHead_pic());
			}

			vh.lawyer_name.setText(entity.get(position).getNick_name());

			// good_at_idr is read as a bracketed list of quoted names: the outer first and last
			// characters are cut, the rest is split at commas, and each piece loses its own first
			// and last character. For example ["a","b"] becomes "a","b" and then a and b, so two
			// labels show and the third is hidden.
			String goodat = entity.get(position).getGood_at_idr();
			String goodat_show;
			String[] good_at_show;
			goodat_show = goodat.substring(1, goodat.length() - 1);
			if (!goodat_show.equals("")) {
				good_at_show = goodat_show.split("\\,");
				// At most three names are shown; any beyond the third are ignored.
				if (good_at_show.length >= 3) {
					String goodat1 = good_at_show[0];
					String goodat2 = good_at_show[1];
					String goodat3 = good_at_show[2];
					vh.tv_goodat_lawyer1.setText(goodat1.substring(1,
							goodat1.length() - 1));
					vh.tv_goodat_lawyer2.setText(goodat2.substring(1,
							goodat2.length() - 1));
					vh.tv_goodat_lawyer3.setText(goodat3.substring(1,
							goodat3.length() - 1));
					// Every branch sets all three visibilities because a recycled row keeps
					// whatever the previous lawyer left.
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer3.setVisibility(View.VISIBLE);
				} else if (good_at_show.length == 2) {
					String goodat1 = good_at_show[0];
					String goodat2 = good_at_show[1];
					vh.tv_goodat_lawyer1.setText(goodat1.substring(1,
							goodat1.length() - 1));
					vh.tv_goodat_lawyer2.setText(goodat2.substring(1,
							goodat2.length() - 1));
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				} else if (good_at_show.length == 1) {
					String goodat1 = good_at_show[0];
					vh.tv_goodat_lawyer1.setText(goodat1.substring(1,
							goodat1.length() - 1));
					vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
					vh.tv_goodat_lawyer2.setVisibility(View.GONE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}else if (good_at_show.length == 0) {
					// A non-empty string made only of commas, such as ",", splits into zero pieces
					// and hides all three labels.
					vh.tv_goodat_lawyer1.setVisibility(View.GONE);
					vh.tv_goodat_lawyer2.setVisibility(View.GONE);
					vh.tv_goodat_lawyer3.setVisibility(View.GONE);
				}
			} else {
				// Empty brackets leave nothing after trimming, so all three labels are hidden.
				vh.tv_goodat_lawyer1.setVisibility(View.GONE);
				vh.tv_goodat_lawyer2.setVisibility(View.GONE);
				vh.tv_goodat_lawyer3.setVisibility(View.GONE);
			}

			// Each int price sits between a fixed label and the 元/次 suffix, so a price of 50 shows
			// as the label followed by 50元/次.
			String imgvandtv = "图文咨询"
					+ entity.get(position).getGraphic_consultation_price()
					+ "元/次";
			vh.tv_imgvandtv_consult.setText(imgvandtv);
			String voice = "语音咨询"
					+ entity.get(position).getVoice_consultation_price()
					+ "元/次";
			vh.tv_voice_consult.setText(voice);
			return convertView;
		}
	}
}
