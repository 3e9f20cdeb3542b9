/*
 * Builds the home screen: a banner pager that advances by itself, a set of shortcut buttons, and a
 * list of gold lawyers loaded from the server. onCreateView injects the views through xUtils,
 * starts the banner in initData and starts the lawyer request in getGoldLawyer. That request runs
 * on its own thread and hands its reply to handler_gold, which fills the shared list, sets the
 * adapter and stretches the ListView to its full height. onItemClick later reads the same list by
 * position. handler2 keeps the banner moving until onDestroyView clears its queue.
 */
package com.yh.zhonglvzhongchou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.yh.zhonglvzhongchou.entity.GoldLawyerEntity;
import com.yh.zhonglvzhongchou.ui.user.first.ask.FreeAsk;
import com.yh.zhonglvzhongchou.ui.fragment.first.ChooseGoodAt;
import com.yh.zhonglvzhongchou.ui.fragment.first.News;
import com.yh.zhonglvzhongchou.ui.fragment.first.QucikTalk_talk;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.MyViewPager;
import com.yh.zhonglvzhongchou.util.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页的fragment
public class First extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.first_ll_private_lawyer)
	private LinearLayout ll_private_lawyer;// 私人律师
	@ViewInject(R.id.first_ll_findlawyer)
	private LinearLayout ll_find_lawyer;// 找律师
	@ViewInject(R.id.first_ll_lawyer_firms)
	private LinearLayout ll_lawyer_firms;// 律所查询
	@ViewInject(R.id.first_ll_ask)
	private LinearLayout ll_ask;// 在线提问
	@ViewInject(R.id.first_tv_news)
	private TextView tv_news;// 重要通知
	@ViewInject(R.id.first_scrollview)
	private ObservableScrollView first_scrollView;// 滚动条
	@ViewInject(R.id.first_gold_lawyer_lv)
	private ListView first_lv;// 金牌律师的listview
	@ViewInject(R.id.first_imgv_message)
	private ImageView imgv_message;// 消息
	@ViewInject(R.id.first_viewpager)
	private MyViewPager first_vp;// 首页的广告图
	@ViewInject(R.id.first_vp_dot1)
	private ImageView first_imgv1;// 广告图的小点
	@ViewInject(R.id.first_vp_dot2)
	private ImageView first_imgv2;
	@ViewInject(R.id.first_vp_dot3)
	private ImageView first_imgv3;
	@ViewInject(R.id.first_vp_dot4)
	private ImageView first_imgv4;
	private Timer time;
	/**
	 * Four banner images. instantiateItem and onPageSelected both use position % 4, so they depend
	 * on this length and on the four dot views.
	 */
	private int[] args = { R.drawable.banner1, R.drawable.banner3,
			R.drawable.banner1,
			R.drawable.banner3 };
	/**
	 * Adapter for the banner pager, built from args in initData.
	 */
	private ImagePagerAdapter lv_adapter;
	/**
	 * Shared between handler_gold, which refills it, and onItemClick, which reads it by row
	 * position.
	 */
	private List<GoldLawyerEntity> list = new ArrayList<GoldLawyerEntity>();
	private MyListViewAdapter lawyer_lv_adapter;
	@ViewInject(R.id.first_ll_top)
	private LinearLayout first_ll_top;// 固定在头部的一个ll

	/**
	 * Receives the raw reply string that getGoldLawyer's thread posts as msg.obj.
	 */
	private Handler handler_gold = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The fragment may be detached by the time the request ends. Without an activity the
			// Toast and adapter calls below cannot run, so the reply is dropped.
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			// A blank reply, even one of only whitespace, is treated as a network failure.
			if (s.equals("")) {
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The reply is expected to hold "info", "status" and, on success, a "data"
					// array. Any missing key throws JSONException, which the catch below only
					// logs.
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						// Clearing first keeps repeated replies from stacking duplicate rows.
						list.clear();
						for (int i = 0; i < arr.length(); i++) {
							GoldLawyerEntity entity = new GoldLawyerEntity();
							JSONObject temp = arr.getJSONObject(i);
							entity.setId(temp.getString("id"));
							entity.setSchool_name(temp
									.getString("school_name"));
							entity.setStar(temp.getString("star"));
							entity.setNick_name(temp.getString("nick_name"));
							entity.setSex(temp.getString("sex"));
							entity.setHead_pic(temp.getString("head_pic"));
							entity.setGood_at_idr(temp
									.getString("good_at_idr"));
							entity.setGraphic_consultation_price(temp
									.getString("graphic_consultation_price"));
							entity.setVoice_consultation_price(temp
									.getString("voice_consultation_price"));
							// Entries are appended to the field list, which is cleared first on
							// each successful reply. onItemClick indexes this same list.
							list.add(entity);
						}
						// The new adapter wraps the same list that onItemClick reads, so row
						// positions line up. The height step must follow, because it measures rows
						// through the adapter.
						first_lv.setAdapter(new MyListViewAdapter(list));
						setListViewHeightBasedOnChildren(first_lv);
						break;

					default:
						// Any non-zero status shows the server's info text, except the
						// token-expired message "令牌过期", which is not shown.
						if (!info.equals("令牌过期")) {
							Toast.makeText(getActivity(), info,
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
	// 设置轮播图2秒轮播一次
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moves one page forward. With getCount at Integer.MAX_VALUE and a start at page 4000,
			// forward steps do not hit the end in practice.
			first_vp.setCurrentItem(first_vp.getCurrentItem() + 1);
			// Reposts itself, so the banner keeps advancing every 2000 ms until onDestroyView
			// removes the pending messages.
			handler2.sendEmptyMessageDelayed(1, 2000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.first1, null);
		ViewUtils.inject(this, v);
		initData();
		getGoldLawyer();
		first_lv.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onDestroyView() {
		// A null token removes every pending message, which stops the self-reposting banner loop
		// from touching first_vp after the view is gone.
		handler2.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	// 获取gold_lawyer,金牌律师
	private void getGoldLawyer() {
		// The network call runs off the main thread, since Android refuses network I/O there. The
		// reply goes back through handler_gold.
		new Thread() {
			@Override
			public void run() {
				String url = "https://backend.example/api/law/getgoldlawyer";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handler_gold.sendMessage(m);
			};
		}.start();
	}

	private void initData() {
		// The listener is attached before the pager is positioned, so page changes from here on
		// update the dots.
		first_vp.setOnPageChangeListener(pageChangeListener);
		lv_adapter = new ImagePagerAdapter(args);
		first_vp.setAdapter(lv_adapter);
		// 4 * 1000 = 4000 leaves room to swipe backwards. Because 4000 % 4 == 0, the start shows
		// args[0] and matches the first dot.
		first_vp.setCurrentItem(args.length * 1000);
		// The first advance comes 2000 ms after setup; after that, handler2 reposts itself.
		handler2.sendEmptyMessageDelayed(1, 2000);
	}

	// 设置小点
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		private int prePosition;

		@Override
		public void onPageSelected(int position) {
			// Page number maps to dot by remainder. For example, page 4001 gives 1, so the second
			// dot turns white and the rest gray.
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

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private final class ImagePagerAdapter extends PagerAdapter {
		private int[] args;

		public ImagePagerAdapter(int[] args) {
			this.args = args;
		}

		@Override
		public int getCount() {
			// Reports a huge page count to fake an endless loop over four images. A null array
			// gives zero pages.
			return args == null ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imgv = (ImageView) View.inflate(getActivity(),
					R.layout.iv, null);
			// Reads the fragment's args, the same array initData passed in. For example, page 4002
			// gives 4002 % 4 = 2, so args[2] is shown.
			imgv.setImageResource(First.this.args[position % 4]);
			container.addView(imgv);
			first_vp.setObjectForPosition(imgv, position);
			return imgv;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	// 设置listview高度的方法
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh, with a null convertView, and measured with unspecified
			// width and height. The total is the sum of the rows' natural heights.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, 3 rows of 100 px with a 2 px
		// divider give 300 + 2 * 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	@OnClick({ R.id.first_ll_private_lawyer, R.id.first_ll_ask,
			R.id.first_ll_findlawyer, R.id.first_ll_lawyer_firms,
			R.id.first_imgv_message })
	public void onClick(View v) {
		// Bound to the five ids through the @OnClick annotation when ViewUtils.inject runs in
		// onCreateView.
		switch (v.getId()) {
		// 点击消息
		case R.id.first_imgv_message:
			Intent intent = new Intent(getActivity(), News.class);
			startActivity(intent);
			break;
		// 点击私人律师
		case R.id.first_ll_private_lawyer:
			Intent intent2 = new Intent(getActivity(), QucikTalk_talk.class);
			startActivity(intent2);
			break;
		// 点击在线提问
		case R.id.first_ll_ask:
			Intent intent3 = new Intent(getActivity(), FreeAsk.class);
			startActivity(intent3);
			break;
		// 点击找律师
		case R.id.first_ll_findlawyer:
			Intent intent4 = new Intent(getActivity(), ChooseGoodAt.class);
			startActivity(intent4);
			break;
		// 点击律所查询
		case R.id.first_ll_lawyer_firms:
			// Lawyer firm lookup only shows a notice and opens no screen.
			Toast.makeText(getActivity(), R.string.first_toast_lawyerfirms_ing,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the lawyer entries it is given. In this file that is always the fragment's list.
	 */
	public class MyListViewAdapter extends BaseAdapter {
		private List<GoldLawyerEntity> entity;

		public MyListViewAdapter(List<GoldLawyerEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {
			return entity == null ? 0 : entity.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item object and a zero id; onItemClick reads the fragment's list by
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
			// Views are found once per inflated row and cached in its tag; a recycled row reuses
			// the holder.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.first_listview_item, null);
				vh.imgv_head = (ImageView) convertView
						.findViewById(R.id.first_gv_lawyer_head);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.first_lv_lawyer_name);
				vh.imgv_star1 = (ImageView) convertView
						.findViewById(R.id.first_lv_imgv_star1);
				vh.imgv_star2 = (ImageView) convertView
						.findViewById(R.id.first_lv_imgv_star2);
				vh.imgv_star3 = (ImageView) convertView
						.findViewById(R.id.first_lv_imgv_star3);
				vh.imgv_star4 = (ImageView) convertView
						.findViewById(R.id.first_lv_imgv_star4);
				vh.imgv_star5 = (ImageView) convertView
						.findViewById(R.id.first_lv_imgv_star5);
				vh.tv_goodat = (TextView) convertView
						.findViewById(R.id.first_lv_lawyer_goodat);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty head_pic falls back to the bundled head image. Otherwise the URL is loaded
			// by a new xUtils BitmapUtils made for this call.
			if (entity.get(position).getHead_pic().equals("")) {
				vh.imgv_head.setImageDrawable(getResources().getDrawable(
						R.drawable.head));
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(vh.imgv_head, entity.get(position)
						.getHead_pic());
			}
			vh.tv_name.setText(entity.get(position).getNick_name());
			String star = entity.get(position).getStar();
			// The values "1" to "5" light that many stars from the left. Any other value sets no
			// star image here.
			if (star.equals("1")) {
				vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
			} else if (star.equals("2")) {
				vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star2.setImageResource(R.drawable.lawyerstar_pre);
			} else if (star.equals("3")) {
				vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star2.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star3.setImageResource(R.drawable.lawyerstar_pre);
			} else if (star.equals("4")) {
				vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star2.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star3.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star4.setImageResource(R.drawable.lawyerstar_pre);
			} else if (star.equals("5")) {
				vh.imgv_star1.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star2.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star3.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star4.setImageResource(R.drawable.lawyerstar_pre);
				vh.imgv_star5.setImageResource(R.drawable.lawyerstar_pre);
			}
			// The value is read as a bracketed list. The outer characters are stripped, it is
			// split on commas, and sub strips each piece. For example, ["ab","cd"] gives "ab" and
			// "cd", shown as ab and cd with four spaces between. At most the first three are
			// shown, and a value of two characters or fewer clears the text.
			if (entity.get(position).getGood_at_idr().length() > 2) {
				String[] goodat = entity.get(position)
						.getGood_at_idr().substring(1,
								entity.get(position).getGood_at_idr().length() - 1)
						.split(",");
				// split can return an empty array, for example when the inner text is just ",".
				if (goodat.length != 0) {
					if (goodat.length == 1) {
						vh.tv_goodat.setText(sub(goodat[0]));
					} else if (goodat.length == 2) {
						vh.tv_goodat.setText(sub(goodat[0]) + "    "
								+ sub(goodat[1]));
					} else if (goodat.length >= 3) {
						vh.tv_goodat.setText(sub(goodat[0]) + "    "
								+ sub(goodat[1]) + "    " + sub(goodat[2]));
					}
				}
			}else {
				vh.tv_goodat.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgv_head;// 律师头像
			TextView tv_name;// 名字
			ImageView imgv_star1;// 几颗星
			ImageView imgv_star2;
			ImageView imgv_star3;
			ImageView imgv_star4;
			ImageView imgv_star5;
			TextView tv_goodat;// 擅长领域
		}
	}

	// 去掉字符串首尾各一个字符
	public String sub(String str) {
		// The input must have at least two characters, or substring throws.
		return str.substring(1, str.length() - 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tap position indexes the list the adapter shows. The id and both prices are passed
		// as strings, and a null value becomes the text "null".
		GoldLawyerEntity entity = list.get(position);
		Intent i = new Intent(getActivity(), LawyerDetails.class);
		i.putExtra("id", entity.getId() + "");
		i.putExtra("online", entity
				.getGraphic_consultation_price() + "");
		i.putExtra("call", entity
				.getVoice_consultation_price() + "");
		startActivity(i);
	}

}
