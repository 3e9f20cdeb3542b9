/*
 * Shows a four-page message center, with an Indicator tab strip bound to a paging SViewPager
 * through IndicatorViewPager. The page fragments and tab labels are parallel arrays, so pages[i]
 * sits under tabNames[i], and the page count comes from pages alone.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.fragment.first.news.NewsAsk;
import com.yh.zhonglvzhongchou.ui.fragment.first.news.NewsCall;
import com.yh.zhonglvzhongchou.ui.fragment.first.news.NewsModify;
import com.yh.zhonglvzhongchou.ui.fragment.first.news.NewsWrite;
import com.yh.zhonglvzhongchou.util.indictor.indicator.Indicator;
import com.yh.zhonglvzhongchou.util.indictor.indicator.IndicatorViewPager;
import com.yh.zhonglvzhongchou.util.indictor.viewpager.SViewPager;

/**
 * 消息中心: 我的提问、电话咨询、修改合同、代写合同四页
 */
public class News extends FragmentActivity {

	@ViewInject(R.id.news_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.news_indicator)
	private Indicator indicator;
	@ViewInject(R.id.news_viewPager)
	private SViewPager viewPager;

	/**
	 * Both arrays are created with the activity and must stay the same length, because
	 * getViewForTab indexes tabNames by page position.
	 */
	private Fragment[] pages = { new NewsAsk(), new NewsCall(), new NewsModify(), new NewsWrite() };
	private String[] tabNames = { "我的提问", "电话咨询", "修改合同", "代写合同" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		ViewUtils.inject(this);

		IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public View getViewForTab(int position, View convertView, ViewGroup container) {
				// A recycled tab view is reused and only a missing one is inflated; tab_main's
				// root is cast straight to TextView.
				if (convertView == null) {
					convertView = LayoutInflater.from(News.this).inflate(R.layout.tab_main, container, false);
				}
				((TextView) convertView).setText(tabNames[position]);
				return convertView;
			}

			@Override
			public Fragment getFragmentForPage(int position) {
				return pages[position];
			}
		});
		// A limit of 3 with four pages keeps every page alive while swiping.
		viewPager.setOffscreenPageLimit(3);

		imgv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
