/*
 * Hosts three appeal lists as tabs, pairing each indicator header with a fragment page in a pager.
 * The release, in-progress and finished fragments are built as fields and put into list by
 * initFragment before the adapter is set. The adapter's position i maps to both tabNames[i] and
 * list.get(i), so the two must stay aligned. The pager is told it cannot scroll, and its
 * off-screen limit of 3 covers all pages.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.user.self.myappeal.MyAppealFinish;
import com.yh.zhonglvzhongchou.ui.user.self.myappeal.MyAppealIng;
import com.yh.zhonglvzhongchou.ui.user.self.myappeal.MyAppealRelease;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.indictor.indicator.Indicator;
import com.yh.zhonglvzhongchou.util.indictor.indicator.IndicatorViewPager;
import com.yh.zhonglvzhongchou.util.indictor.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyAppeal extends FragmentActivity {

    private LoginShare share_user;

    @ViewInject(R.id.my_appeal_imgv_return)
    private ImageView imgv_return;

    @ViewInject(R.id.my_appeal_indicator)
    private Indicator indicator;
    @ViewInject(R.id.my_appeal_viewPager)
    private SViewPager viewPager;
    private MyAdapter adapter;
    private IndicatorViewPager indicatorViewPager;

    private MyAppealRelease ap_re = new MyAppealRelease();
    private MyAppealIng ap_ing = new MyAppealIng();
    private MyAppealFinish ap_fi = new MyAppealFinish();
    private List<Fragment> list = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_appeal);
        ViewUtils.inject(this);
        share_user = new LoginShare(MyAppeal.this);

        // Fills list first; the adapter attached just below reads it by position.
        initFragment();
        indicatorViewPager = new IndicatorViewPager(indicator,viewPager);
        adapter = new MyAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(adapter);
        viewPager.setCanScroll(false);
        // A limit of 3 is more than the two neighbours any of the three pages can have, so none of
        // the fragments is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(3);

        imgv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragment(){
        list.add(ap_re);
        list.add(ap_ing);
        list.add(ap_fi);
    }

    /**
     * Feeds IndicatorViewPager: three tab labels, a TextView per tab and the matching fragment
     * from list.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{
        private String[] tabNames = {"发布中","进行中","已完成"};
        private LayoutInflater inflater;
        public MyAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused as is. A new one comes from tab_main, which the cast
            // below requires to be a TextView.
            if(convertView ==null){
                convertView = (TextView) inflater.inflate(R.layout.tab_main,container,false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            textView.setTextSize(13);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // getCount() returns 3, so position is at most 2 and always within list. Changing
            // tabNames alone would break this lookup.
            return list.get(position);
        }
    }
}
