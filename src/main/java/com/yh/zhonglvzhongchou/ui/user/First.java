/*
 * Builds the home screen fragment. onCreateView inflates the layout, injects the annotated views
 * and starts background threads that fetch banners, law firms, news titles and featured lawyers;
 * onResume reloads the avatar, the label list and the ask list. Each fetch runs on a new Thread
 * that posts the raw response string to its own Handler, which parses the JSON on the main thread,
 * fills a shared list field and attaches an adapter built over that same list. The label editor
 * moves LableEntity objects between type_list and more_list, and tapping a label refetches the ask
 * list for that label's id. A self-reposting Handler advances an endless banner ViewPager every
 * three seconds until onDestroyView clears its queue.
 */
package com.yh.zhonglvzhongchou.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.easemob.helpdeskdemo.ui.LoginCustomerActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.AskListEntity;
import com.yh.zhonglvzhongchou.entity.BannerEntity;
import com.yh.zhonglvzhongchou.entity.FirstGoldLawyerEntity;
import com.yh.zhonglvzhongchou.entity.FirstLawyerFirmEntity;
import com.yh.zhonglvzhongchou.entity.LableEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.first.BannerDetails;
import com.yh.zhonglvzhongchou.ui.user.first.agreement.WriteAgreement;
import com.yh.zhonglvzhongchou.ui.user.first.appeal.AppealActivity;
import com.yh.zhonglvzhongchou.ui.user.first.ask.AskItemDetails;
import com.yh.zhonglvzhongchou.ui.user.first.ask.AskList;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.ChooseGoodAt;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.ui.user.first.firm.LawyerFirm;
import com.yh.zhonglvzhongchou.ui.user.first.firm.LawyerFirmDetails;
import com.yh.zhonglvzhongchou.ui.user.first.journalism.Journalism;
import com.yh.zhonglvzhongchou.ui.user.first.letter.LawyerLetter;
import com.yh.zhonglvzhongchou.ui.user.self.SideBarUser;
import com.yh.zhonglvzhongchou.ui.user.self.SideBarUser.PriorityListener;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.MyViewPager;
import com.yh.zhonglvzhongchou.util.hlv.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @action 首页
 */
public class First extends Fragment implements OnClickListener {
	@ViewInject(R.id.first_imgv_qiehuan)
	private ImageView imgv_qiehuan;
	@ViewInject(R.id.first_viewfli)
	private ViewFlipper news_flipper;
	@ViewInject(R.id.first_tv_news)
	private TextView tv_news;
	@ViewInject(R.id.first_vp_dot1)
	private ImageView first_imgv1;
	@ViewInject(R.id.first_vp_dot2)
	private ImageView first_imgv2;
	@ViewInject(R.id.first_vp_dot3)
	private ImageView first_imgv3;
	@ViewInject(R.id.first_vp_dot4)
	private ImageView first_imgv4;
	@ViewInject(R.id.first_viewpager)
	private MyViewPager first_vp;
	@ViewInject(R.id.first_ask_lv)
	private ListView first_ask_lv;
	@ViewInject(R.id.first_lable_lv)
	private HorizontalListView first_lable_lv;
	@ViewInject(R.id.first_firm_lv)
	private HorizontalListView lv_lawyer_firm;
	@ViewInject(R.id.first_gold_lawyer_lv)
	private HorizontalListView lv_gold_lawyer;
	@ViewInject(R.id.first_scrollview)
	private ScrollView scroolview;
	@ViewInject(R.id.first_lable_ll)
	private LinearLayout ll_lable;
	@ViewInject(R.id.first_ll_news)
	private LinearLayout ll_news;
	@ViewInject(R.id.first_gv_type)
	private GridView gv_lable_type;
	@ViewInject(R.id.first_gv_more)
	private GridView gv_lable_more;
	@ViewInject(R.id.first_lable_imgv_add)
	private ImageView imgv_add_lable;
	@ViewInject(R.id.first_ll_morelable)
	private LinearLayout ll_morelable;
	@ViewInject(R.id.first_ll_one)
	private LinearLayout ll_one;
	@ViewInject(R.id.first_ll_two)
	private LinearLayout ll_two;
	@ViewInject(R.id.first_bt_del)
	private Button bt_del;
	@ViewInject(R.id.first_bt_fin)
	private Button bt_fin;
	@ViewInject(R.id.first_ll_ask)
	private LinearLayout ll_free_ask;
	@ViewInject(R.id.first_ll_appeal)
	private LinearLayout ll_appeal;
	@ViewInject(R.id.first_imgv_call)
	private ImageView imgv_call;
	@ViewInject(R.id.first_ll_lawyerletter)
	private LinearLayout ll_lawyer_letter;
	@ViewInject(R.id.first_ll_findlawyer)
	private LinearLayout ll_find_lawyer;
	@ViewInject(R.id.first_ll_agreement)
	private LinearLayout ll_write_agreement;
	@ViewInject(R.id.first_ll_lawyer_firms)
	private LinearLayout ll_firms;
	@ViewInject(R.id.first_ll_kefu)
	private LinearLayout ll_kefu;
	/**
	 * The one banner pager adapter, created in initData over args.
	 */
	private ImagePagerAdapter lv_adapter;
	/**
	 * Four entries whose only use is in the pager adapter: it checks that the array is non-null,
	 * and initData uses its length (4) to pick the start page; the images shown come from banners
	 * instead.
	 */
	private int[] args = { R.drawable.banner3, R.drawable.banner3,
			R.drawable.banner3, R.drawable.banner3 };
	/**
	 * Login store read for the avatar, token, user id and change flag; it is created in
	 * onCreateView, which the fragment lifecycle runs before onResume uses it.
	 */
	private LoginShare share;
	private LawLoginShare share_lawyer;
	/**
	 * Request body for getLable; rebuilt on each call and read by the worker thread when that
	 * thread runs.
	 */
	private List<BasicNameValuePair> params_lable;
	/**
	 * Request body for getAskList, holding only the "type" filter; rebuilt on each call.
	 */
	private List<BasicNameValuePair> params_getLable;
	/**
	 * Backing list shared by AskListViewAdapter, the ask item click listener and handler_talk, so
	 * clearing it empties the on-screen list as well.
	 */
	private List<AskListEntity> list_ask = new ArrayList<AskListEntity>();

	@Override
	public void onResume() {
		super.onResume();
		// An empty stored avatar URL falls back to the bundled head drawable; otherwise
		// BitmapUtils loads the URL into the toggle image.
		if (!share.getAvatar().equals("")) {
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(imgv_qiehuan, share.getAvatar());
		} else {
			imgv_qiehuan.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.head));
		}
		// The ask list stays disabled until handler_talk has attached fresh data, so taps cannot
		// index rows that getLable has just cleared.
		first_ask_lv.setEnabled(false);
		// getLable clears list_ask first, then getAskList("") requests questions with an empty
		// type filter; both replies arrive later on their handlers.
		getLable();
		getAskList("");
	}

	/**
	 * Receives the ask list reply from getAskList on the main thread, rebuilds list_ask and, if
	 * allowed, shows it in the nested ListView.
	 */
	private Handler handler_talk = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity; returning here avoids
			// building toasts or views with a null context.
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			// This handler treats the literal "-1" as a failed request and shows the network error
			// toast.
			if (s.equals("-1")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 is success for this endpoint; any other status shows the server's
					// info text.
					switch (status) {
					case 0:
						// Clearing before refilling means a repeated load replaces the rows
						// instead of appending to them.
						list_ask.clear();
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							AskListEntity entity = new AskListEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setId(temp.getString("id"));
							entity.setUser_id(temp.getString("user_id"));
							entity.setQuestion_time(temp
									.getString("question_time"));
							entity.setQuestion_content(temp
									.getString("question_content"));
							entity.setComment_num(temp.getString("comment_num"));
							entity.setQuestion_type(temp
									.getString("question_type"));
							entity.setUser_name(temp.getString("user_name"));
							entity.setHead_pic(temp.getString("head_pic"));
							list_ask.add(entity);
						}
						// Only when the change flag equals "0" is the adapter attached and the
						// list re-enabled; with any other value the list keeps the disabled state
						// set in onResume.
						if (share.getChange().equals("0")) {
							first_ask_lv.setAdapter(new AskListViewAdapter(
									list_ask));
							// The ListView sits inside a ScrollView, so it is given the full
							// height of all its rows and scrolls as one block with the page.
							setListViewHeightBasedOnChildren(first_ask_lv);
							first_ask_lv.setEnabled(true);
						}
						break;
					default:
						// A reply whose info is the token-expired message gets no toast; every
						// other non-zero status is shown to the user.
						if (!info.equals("令牌过期")) {
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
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
	 * Labels shown in the horizontal strip and in the top editor grid; the same list object backs
	 * both adapters and is edited in place by the grid click listeners.
	 */
	private List<LableEntity> type_list = new ArrayList<LableEntity>();
	/**
	 * Labels offered in the lower editor grid; filled only for a signed-in user and exchanged with
	 * type_list by clicks.
	 */
	private List<LableEntity> more_list = new ArrayList<LableEntity>();
	/**
	 * Receives the label reply from getLable, rebuilds type_list and, for a signed-in user,
	 * more_list and both editor grids.
	 */
	private Handler handler_lable = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					// The label endpoint signals success with status 5, not 0 like the other
					// endpoints here.
					case 5:
						type_list.clear();
						more_list.clear();
						// The data value is read as text and parsed again, which works both when
						// the server nests an object and when it sends a JSON-encoded string.
						String json = o.getString("data");
						JSONObject o1 = new JSONObject(json);
						JSONArray arr_type = o1.getJSONArray("type_list");
						for (int i = 0; i < arr_type.length(); i++) {
							LableEntity entity = new LableEntity();
							JSONObject temp = arr_type.getJSONObject(i);
							entity.setId(temp.getString("id"));
							entity.setName(temp.getString("name"));
							entity.setType(temp.getString("type"));
							type_list.add(entity);
						}
						first_lable_lv.setAdapter(new LableListAdapter(
								type_list));

						// A non-empty user id means signed in; only then are the extra labels
						// parsed and the two editor grids filled, while the strip is always
						// refreshed.
						if (!share.getId().equals("")) {
							JSONArray arr_more = o1
									.getJSONArray("more_list");
							for (int i = 0; i < arr_more.length(); i++) {
								LableEntity entity = new LableEntity();
								JSONObject temp = arr_more.getJSONObject(i);
								entity.setId(temp.getString("id"));
								entity.setName(temp.getString("name"));
								entity.setType(temp.getString("type"));
								more_list.add(entity);
							}
							gv_lable_type
									.setAdapter(new LableAdapter(type_list));
							gv_lable_more
									.setAdapter(new LableAdapter(more_list));
						}
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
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
	 * Four image URL slots, one per banner page, addressed by page position % 4.
	 */
	private String[] banners = new String[4];
	/**
	 * Banner entities in arrival order; the pager click handler reads slot position % 4 from it
	 * and is guarded by its size.
	 */
	private List<BannerEntity> list_banner = new ArrayList<BannerEntity>();
	/**
	 * Receives the banner reply from getBanner and copies image URLs into banners and entities
	 * into list_banner.
	 */
	private Handler handler_banner = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			// This handler and the three after it treat an empty reply string as the network
			// failure, unlike the "-1" check of the ask and label handlers.
			if (s.equals("")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						// The loop stops at whichever is shorter: with 6 entries only slots 0–3
						// are filled, and with 2 entries slots 2 and 3 keep whatever they held
						// before.
						for (int i = 0; i < arr.length() && i < banners.length; i++) {
							BannerEntity entity = new BannerEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setId(temp.getString("id"));
							entity.setImage(temp.getString("image"));
							list_banner.add(entity);
							banners[i] = temp.getString("image");
						}
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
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
	 * Firm entries backing FirmListViewAdapter and the firm click listener; getFirm clears it
	 * before each request and handler_firm appends to it.
	 */
	private List<FirstLawyerFirmEntity> list_firm = new ArrayList<FirstLawyerFirmEntity>();
	/**
	 * Receives the firm reply, appends each id and show image to list_firm and attaches a new
	 * adapter to the horizontal firm strip.
	 */
	private Handler handler_firm = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							FirstLawyerFirmEntity entity = new FirstLawyerFirmEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setId(temp.getString("id"));
							entity.setShow_image(temp.getString("show_image"));
							list_firm.add(entity);
						}
						lv_lawyer_firm
								.setAdapter(new FirmListViewAdapter(list_firm));
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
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
	 * Featured lawyers backing MyListViewAdapter and the gold lawyer click listener; cleared at
	 * the start of each successful parse.
	 */
	private List<FirstGoldLawyerEntity> list_gold = new ArrayList<FirstGoldLawyerEntity>();
	/**
	 * Receives the featured lawyer reply, rebuilds list_gold with avatar, id and name, and
	 * attaches a new adapter to its horizontal strip.
	 */
	private Handler handler_gold_lawyer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						list_gold.clear();
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							FirstGoldLawyerEntity entity = new FirstGoldLawyerEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setAvatar(temp.getString("avatar"));
							entity.setLaw_id(temp.getString("law_id"));
							entity.setLaw_name(temp.getString("law_name"));
							list_gold.add(entity);
						}
						lv_gold_lawyer.setAdapter(new MyListViewAdapter(
								list_gold));
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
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
	 * Holds a reference to each news title view that is also added to news_flipper.
	 */
	private List<TextView> journalismlist = new ArrayList<TextView>();
	/**
	 * Receives the news reply and turns each title into a single-line, centred, grey TextView that
	 * the flipper cycles through.
	 */
	private Handler handler_news = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = (JSONObject) arr.get(i);
							TextView tv = new TextView(getActivity());
							tv.setText(temp.getString("title"));
							tv.setTextSize(14);
							tv.setGravity(Gravity.CENTER);
							tv.setSingleLine(true);
							// Single line plus END ellipsize keeps a long title on one row, cut
							// with an ellipsis.
							tv.setEllipsize(TruncateAt.END);
							tv.setTextColor(getResources().getColor(
									R.color.gray_60));
							journalismlist.add(tv);
							news_flipper.addView(tv);
						}
						// Incoming and outgoing push-up animations make each title slide upward
						// when the flipper advances.
						news_flipper.setInAnimation(getActivity(),
								R.anim.push_up_in);
						news_flipper.setOutAnimation(getActivity(),
								R.anim.push_up_out);
						news_flipper.startFlipping();
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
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
	 * True while the auto-scroll loop is not running; initData starts the loop only when it is
	 * true, so a second initData call cannot post a second chain of messages.
	 */
	private boolean banner_is = true;
	/**
	 * Auto-scroll loop: each message moves the banner pager one page forward and posts the next
	 * message 3000 ms later, so one started chain keeps running until its messages are removed.
	 */
	private Handler hand_switch = new Handler() {
		public void handleMessage(Message msg) {
			first_vp.setCurrentItem(first_vp.getCurrentItem() + 1);
			hand_switch.sendEmptyMessageDelayed(1, 3000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must exist and be injected before anything else here, because initData and the
		// listeners below use the injected fields.
		View v = inflater.inflate(R.layout.user_first, null);
		ViewUtils.inject(this, v);
		// The login store is created here, before any response handler or onResume reads it.
		share = new LoginShare(getActivity());
		share_lawyer = new LawLoginShare(getActivity());
		getBanner();
		initData();
		getFirm();
		getNews();
		getGoldLawyer();
		// Item positions index list_firm directly, so the strip and list_firm must stay in step;
		// the firm id goes to the details screen.
		lv_lawyer_firm.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent i = new Intent(getActivity(), LawyerFirmDetails.class);
				i.putExtra("id", list_firm.get(position).getId());
				startActivity(i);
			}
		});
		// Opens the lawyer details screen with law_id from list_gold at the tapped position.
		lv_gold_lawyer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), LawyerDetails.class);
				i.putExtra("id", list_gold.get(position).getLaw_id());
				startActivity(i);
			}
		});

		first_ask_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent i = new Intent(getActivity(), AskItemDetails.class);
				// The whole entity is passed as an extra, which needs AskListEntity to be
				// Serializable or Parcelable for this putExtra overload.
				i.putExtra("entity", list_ask.get(position));
				startActivity(i);
			}
		});
		// The ScrollView is offered focus before its children and can take focus from touch.
		scroolview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scroolview.setFocusable(true);
		scroolview.setFocusableInTouchMode(true);
		scroolview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
		// While the label strip panel (ll_one) is shown, the screen position of the ask list picks
		// which header is visible: above 220 px the label bar, below 240 px the news bar; between
		// the two neither branch runs, so the current header is kept. Returning false leaves
		// scrolling to the ScrollView.
		scroolview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (ll_one.getVisibility() == View.VISIBLE) {
					int[] location = new int[2];
					first_ask_lv.getLocationOnScreen(location);
					if (location[1] < 220) {
						ll_lable.setVisibility(View.VISIBLE);
						ll_news.setVisibility(View.GONE);
					} else if (location[1] > 240) {
						ll_news.setVisibility(View.VISIBLE);
						ll_lable.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});

		// Top editor grid: its effect depends on which of the edit-mode buttons is showing.
		gv_lable_type.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// bt_del is hidden only after it was pressed (bt_fin showing), which is the delete
				// mode in which a tap moves the label down to more_list.
				if (bt_del.getVisibility() == View.GONE) {
					// Labels of type "1" are defaults and cannot be moved; a toast says so.
					if (type_list.get(position).getType().equals("1")) {
						Toast.makeText(getActivity(), "默认不能修改", Toast.LENGTH_SHORT).show();
					} else {
						// The same LableEntity object moves between the lists, and both grids get
						// new adapters so each shows its list's new order.
						more_list.add(type_list.get(position));
						type_list.remove(position);
						gv_lable_type.setAdapter(new LableAdapter(type_list));
						gv_lable_more.setAdapter(new LableAdapter(more_list));
					}
				} else if (bt_del.getVisibility() == View.VISIBLE) {
					// Outside delete mode a tap closes the editor panel and rebuilds the
					// horizontal strip from the edited type_list.
					ll_two.setVisibility(View.GONE);
					ll_one.setVisibility(View.VISIBLE);
					first_lable_lv.setAdapter(new LableListAdapter(type_list));
				}
			}
		});
		// Lower grid: a tap moves the label back to the end of type_list and redraws both grids.
		gv_lable_more.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				type_list.add(more_list.get(position));
				more_list.remove(position);
				gv_lable_type.setAdapter(new LableAdapter(type_list));
				gv_lable_more.setAdapter(new LableAdapter(more_list));
			}
		});
		// Tapping a strip label resizes the visible children, 18 for the child whose index equals
		// the tapped position and 13 for the rest, then reloads questions for that label.
		first_lable_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				for (int i = 0; i < first_lable_lv.getChildCount(); i++) {
					LinearLayout view = (LinearLayout) first_lable_lv
							.getChildAt(i);
					// Each strip child is cast to a LinearLayout whose first child is the label
					// TextView, so first_lable_item must keep that structure.
					TextView tv = (TextView) view.getChildAt(0);
					if (position == i) {
						type_list.get(position).setChecked(true);
						tv.setTextSize(18);
					} else {
						type_list.get(position).setChecked(false);
						tv.setTextSize(13);
					}
				}
				// The label id becomes the "type" filter sent by getAskList.
				getAskList(type_list.get(position).getId());
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		// Passing null removes every pending auto-scroll message so the loop stops with the view.
		hand_switch.removeCallbacksAndMessages(null);
		// Resetting the flag lets initData start a new loop when the view is created again.
		banner_is = true;
		super.onDestroyView();
	}

	/**
	 * Posts the type filter to the question list endpoint on a worker thread; an empty string is
	 * what onResume sends for the unfiltered list.
	 */
	private void getAskList(String string) {
		params_getLable = new ArrayList<BasicNameValuePair>();
		params_getLable.add(new BasicNameValuePair("type", string));
		new Thread() {
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String url = "https://api.example/api/questions/index_list";
				String s = request.getHttpPost(url, params_getLable);
				Message m = new Message();
				m.obj = s;
				// The Handler was created on the main thread with the fragment, so the reply is
				// parsed there even though it is sent from this worker thread.
				handler_talk.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Clearing list_ask and notifying the adapter empties the visible questions while the labels
	 * and a new ask list load.
	 */
	private void getLable() {
		list_ask.clear();
		if (first_ask_lv.getAdapter() != null) {
			((BaseAdapter) first_ask_lv.getAdapter()).notifyDataSetChanged();
		}
		params_lable = new ArrayList<BasicNameValuePair>();
		// Sends the stored token and user id so the server can return the user's own label
		// choices.
		params_lable.add(new BasicNameValuePair("token", share.getToken()));
		params_lable.add(new BasicNameValuePair("uid", share.getId()));
		new Thread() {
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String url = "https://api.example/api/question/type_list";
				String s = request.getHttpPost(url, params_lable);
				Message m = new Message();
				m.obj = s;
				handler_lable.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Plain GET with no parameters; the reply string goes to handler_gold_lawyer.
	 */
	private void getGoldLawyer() {
		new Thread() {
			public void run() {
				String url = "https://api.example/api/index/gold_law";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler_gold_lawyer.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Plain GET for the news titles; the reply string goes to handler_news.
	 */
	private void getNews() {
		new Thread() {
			public void run() {
				String url = "https://api.example/api/index/new_list";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler_news.sendMessage(m);
			};
		}.start();
	}

	private void getFirm() {
		// Cleared before the request because handler_firm appends without clearing.
		list_firm.clear();
		new Thread() {
			public void run() {
				String s = HttpUtils
						.getStringFromServerByGet("https://api.example/api/firm/firm_list");
				Message m = new Message();
				m.obj = s;
				handler_firm.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Plain GET for the banner list; the reply string goes to handler_banner.
	 */
	private void getBanner() {
		new Thread() {
			public void run() {
				String url = "https://api.example/api/index/banner_list";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler_banner.sendMessage(m);
			};
		}.start();
	}

	private void initData() {
		first_vp.setOnPageChangeListener(pageChangeListener);
		lv_adapter = new ImagePagerAdapter(args);
		first_vp.setAdapter(lv_adapter);
		// Starting deep in the endless range lets the user swipe back as well as forward; 4 × 1000
		// = 4000, and 4000 % 4 = 0, so the first banner and first dot are shown.
		first_vp.setCurrentItem(args.length * 1000);
		if (banner_is) {
			hand_switch.sendEmptyMessageDelayed(1, 3000);
			banner_is = false;
		}
	}

	/**
	 * Sums the measured heights of all rows plus the dividers between them and sets that as the
	 * ListView height. Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × (3 − 1) = 304
	 * px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
			// height with no parent limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// listView.getDividerHeight()获取子项间分隔符的高度
		// params.height设置ListView完全显示需要的高度
		params.height += listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * xUtils routes clicks on every listed view id to this method; an id left out of the
	 * annotation never reaches the switch.
	 */
	@OnClick({ R.id.first_imgv_qiehuan, R.id.first_ll_news,
			R.id.first_ll_ask, R.id.first_imgv_call, R.id.first_ll_lawyerletter,
			R.id.first_ll_findlawyer, R.id.first_ll_agreement,
			R.id.first_ll_appeal, R.id.first_ll_kefu, R.id.first_ll_lawyer_firms,
			R.id.first_lable_imgv_add, R.id.first_bt_del, R.id.first_bt_fin })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_imgv_qiehuan:
			// The screen height in pixels is passed to the side bar dialog, which is then placed
			// at the bottom left with a fade animation.
			DisplayMetrics dm2 = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm2);
			SideBarUser side = new SideBarUser(getActivity(),
					dm2.heightPixels, new PriorityListener() {

						@Override
						public void refreshPriorityUI(String string) {
							if (!share.getAvatar().equals("")) {
								BitmapUtils bitmapUtils = new BitmapUtils(
										getActivity());
								bitmapUtils.display(imgv_qiehuan,
										share.getAvatar());
							}
						}
					});
			WindowManager.LayoutParams l2 = side.getWindow().getAttributes();
			l2.gravity = Gravity.BOTTOM | Gravity.LEFT;
			Window w2 = side.getWindow();
			w2.setBackgroundDrawableResource(R.drawable.ab_toggle_bg);
			side.getWindow().setWindowAnimations(R.style.fade);
			side.show();
			break;
		case R.id.first_imgv_call:
			// Calling support requires sign-in; otherwise the login screen opens instead of the
			// dialog.
			if (isLogin()) {
				final AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				alertDialog.show();
				Window window = alertDialog.getWindow();
				// 设置窗口里的内容,置入自定义Dialog布局文件
				window.setContentView(R.layout.alertdialoglayout);
				TextView tv_title = (TextView) window
						.findViewById(R.id.alert_dialog_tv_title);
				Button bt_cancle = (Button) window
						.findViewById(R.id.alert_dialog_bt_cancle);
				Button bt_sure = (Button) window
						.findViewById(R.id.alert_dialog_bt_sure);
				tv_title.setText("拨打客服：400-0000-000");
				bt_cancle.setText("取消");
				bt_sure.setText("拨打");
				bt_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

				bt_sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// ACTION_CALL dials the number at once instead of opening the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:4000000000"));
						startActivity(intent);
						alertDialog.dismiss();
					}
				});
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.first_ll_news:
			Intent i_news = new Intent(getActivity(), Journalism.class);
			startActivity(i_news);
			break;
		case R.id.first_ll_ask:
			Intent i_ask_list = new Intent(getActivity(), AskList.class);
			startActivity(i_ask_list);
			break;
		case R.id.first_ll_appeal:
			if (isLogin()) {
				Intent i_appeal = new Intent(getActivity(), AppealActivity.class);
				startActivity(i_appeal);
			} else {
				Intent i_login = new Intent(getActivity(), LoginActivity.class);
				startActivity(i_login);
			}
			break;
		case R.id.first_ll_agreement:
			Intent i_agreement = new Intent(getActivity(),
					WriteAgreement.class);
			startActivity(i_agreement);
			break;
		case R.id.first_ll_lawyerletter:
			if (isLogin()) {
				Intent i_lawyerletter = new Intent(getActivity(),
						LawyerLetter.class);
				startActivity(i_lawyerletter);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.first_ll_findlawyer:
			Intent i_findlawyer = new Intent(getActivity(), ChooseGoodAt.class);
			startActivity(i_findlawyer);
			break;
		case R.id.first_ll_kefu:
			if (isLogin()) {
				getActivity().startActivity(new Intent(getActivity(), LoginCustomerActivity.class).putExtra("message_to", 1));
			} else {
				Intent i_login = new Intent(getActivity(), LoginActivity.class);
				startActivity(i_login);
			}
			break;
		case R.id.first_ll_lawyer_firms:
			Intent i_lawyer_firms = new Intent(getActivity(), LawyerFirm.class);
			startActivity(i_lawyer_firms);
			break;
		// Switches from the label strip panel to the editor panel with both grids.
		case R.id.first_lable_imgv_add:// 编辑标签
			ll_one.setVisibility(View.GONE);
			ll_two.setVisibility(View.VISIBLE);
			break;
		// Enters delete mode: bt_fin replaces bt_del, and top grid taps then move labels down.
		case R.id.first_bt_del:// 点标签即删除
			bt_del.setVisibility(View.GONE);
			bt_fin.setVisibility(View.VISIBLE);
			break;
		// Leaves delete mode, so the next top grid tap closes the editor instead.
		case R.id.first_bt_fin:
			bt_fin.setVisibility(View.GONE);
			bt_del.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Signed in means the stored user id is non-empty.
	 */
	private boolean isLogin() {
		if (share.getId().equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Endless banner pager adapter: each page position maps to one of the four banner slots by
	 * position % 4.
	 */
	private final class ImagePagerAdapter extends PagerAdapter {
		private int[] args;

		public ImagePagerAdapter(int[] args) {
			this.args = args;
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages make the pager endless for any practical swipe count; a null
			// array gives no pages.
			return args == null ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imgv = (ImageView) View.inflate(getActivity(),
					R.layout.iv, null);
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			// For example, position 4006 gives 4006 % 4 = 2, the third banner slot.
			bitmapUtils.display(imgv, banners[position % 4]);
			container.addView(imgv);
			// Registers the page view with the custom pager under its position.
			first_vp.setObjectForPosition(imgv, position);
			imgv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap opens banner details only once list_banner holds an entry for this
					// slot; before the banner reply arrives it shows the network error toast.
					if (list_banner.size() > position % 4) {
						Intent i_banner = new Intent(getActivity(),
								BannerDetails.class);
						i_banner.putExtra("id",
								list_banner.get(position % 4).getId());
						startActivity(i_banner);
					} else {
						Toast.makeText(getActivity(), R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			return imgv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys because instantiateItem returns the ImageView itself.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps nothing across state saves, so the pager restarts from
			// initData's position.
			return null;
		}

	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		private int prePosition;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Lights the dot for the selected slot and greys the other three; for example,
			// position 4001 gives 4001 % 4 = 1, the second dot.
			if (position % 4 == 0) {
				first_imgv1.setImageResource(R.drawable.dot_white_shape);
				first_imgv2.setImageResource(R.drawable.dot_gray_shape);
				first_imgv3.setImageResource(R.drawable.dot_gray_shape);
				first_imgv4.setImageResource(R.drawable.dot_gray_shape);
			} else if (position % 4 == 1) {
				first_imgv1.setImageResource(R.drawable.dot_gray_shape);
				first_imgv2.setImageResource(R.drawable.dot_white_shape);
				first_imgv3.setImageResource(R.drawable.dot_gray_shape);
				first_imgv4.setImageResource(R.drawable.dot_gray_shape);
			} else if (position % 4 == 2) {
				first_imgv1.setImageResource(R.drawable.dot_gray_shape);
				first_imgv2.setImageResource(R.drawable.dot_gray_shape);
				first_imgv3.setImageResource(R.drawable.dot_white_shape);
				first_imgv4.setImageResource(R.drawable.dot_gray_shape);
			} else if (position % 4 == 3) {
				first_imgv1.setImageResource(R.drawable.dot_gray_shape);
				first_imgv2.setImageResource(R.drawable.dot_gray_shape);
				first_imgv3.setImageResource(R.drawable.dot_gray_shape);
				first_imgv4.setImageResource(R.drawable.dot_white_shape);
			}
		}
	};

	/**
	 * Adapter for the featured lawyer strip over list_gold; it holds that list object, not a copy.
	 */
	public class MyListViewAdapter extends BaseAdapter {
		private List<FirstGoldLawyerEntity> entity;

		public MyListViewAdapter(List<FirstGoldLawyerEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			return entity == null ? 0 : entity.size();
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not exposed; the click listeners read list_gold and the other
			// lists directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A new row is inflated only when none is recycled; its looked-up views are kept in
			// the tag so reused rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.first_gv_item,
						null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.first_gv_lawyer_head);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.first_gv_lawyer_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty avatar falls back to the bundled head drawable; otherwise BitmapUtils loads
			// the URL.
			if (entity.get(position).getAvatar().equals("")) {
				vh.imgv_head.setImageDrawable(getResources().getDrawable(
						R.drawable.head));
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getAvatar());
			}
			vh.tv_name.setText(entity.get(position).getLaw_name());
			return convertView;
		}

		class ViewHolder {
			ImageView imgv_head;
			TextView tv_name;
		}
	}

	/**
	 * Adapter for the nested question list over list_ask, showing picture, name, type, content and
	 * time per row.
	 */
	public class AskListViewAdapter extends BaseAdapter {
		private List<AskListEntity> entity;

		public AskListViewAdapter(List<AskListEntity> entity) {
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
				convertView = View.inflate(getActivity(),
						R.layout.ask_list_item, null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.ask_list_item_imgv_head);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.ask_list_item_tv_name);
				vh.tv_type = (TextView) convertView
						.findViewById(R.id.ask_list_item_tv_type);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.ask_list_item_tv_content);
				vh.tv_time = (TextView) convertView
						.findViewById(R.id.ask_list_item_tv_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (!entity.get(position).getHead_pic().equals("")) {
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getHead_pic());
			} else {
				// Clearing the image keeps a recycled row from showing the previous question's
				// picture when this one has none.
				vh.imgv_head.setImageDrawable(null);
			}
			vh.tv_name.setText(entity.get(position).getUser_name());
			vh.tv_type.setText(entity.get(position).getQuestion_type());
			vh.tv_content.setText(entity.get(position).getQuestion_content());
			vh.tv_time.setText(entity.get(position).getQuestion_time());
			return convertView;
		}

		class ViewHolder {
			ImageView imgv_head;
			TextView tv_name;
			TextView tv_type;
			TextView tv_content;
			TextView tv_time;
		}
	}

	/**
	 * Adapter for the two editor grids, showing each label's name.
	 */
	public class LableAdapter extends BaseAdapter {
		private List<LableEntity> entity;

		public LableAdapter(List<LableEntity> entity) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.first_lable_item, null);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.first_lable_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_content.setText(entity.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_content;
		}

	}

	/**
	 * Adapter for the horizontal label strip; it uses the same row layout as the grids, whose
	 * structure the strip click listener depends on.
	 */
	public class LableListAdapter extends BaseAdapter {
		private List<LableEntity> entity;

		public LableListAdapter(List<LableEntity> entity) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.first_lable_item, null);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.first_lable_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_content.setText(entity.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_content;
		}
	}

	/**
	 * Adapter for the horizontal firm strip over list_firm, showing each firm's show image.
	 */
	public class FirmListViewAdapter extends BaseAdapter {
		private List<FirstLawyerFirmEntity> entity;

		public FirmListViewAdapter(List<FirstLawyerFirmEntity> entity) {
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
				convertView = View.inflate(getActivity(),
						R.layout.first_lawyer_firm_list_item, null);
				vh.imgv = (ImageView) convertView
						.findViewById(R.id.first_lawyer_firm_list_item_imgv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The image is loaded on every bind, so a recycled row is always given the current
			// firm's picture.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(vh.imgv, entity.get(position).getShow_image());
			return convertView;
		}

		class ViewHolder {
			ImageView imgv;

		}
	}

}
