/*
 * Hosts the bottom tab bar and swaps whole tab sets between the user and lawyer identities.
 * buildTabs picks the set from LoginShare's change flag and creates that set's fragments once. It
 * hides the previous set, adds any fragment not yet attached, shows the first and rebuilds the
 * radio buttons. onResume reruns buildTabs only when qiehuan is "1", and resets it to "0" first so
 * a switch is applied once. onCheckedChanged then shows the chosen index and hides the rest.
 */
package com.yh.zhonglvzhongchou.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.user.First;
import com.yh.zhonglvzhongchou.ui.lawyer.LawFirst;
import com.yh.zhonglvzhongchou.ui.lawyer.LawFriend;
import com.yh.zhonglvzhongchou.ui.user.Buddy;
import com.yh.zhonglvzhongchou.ui.user.Justice;
import com.yh.zhonglvzhongchou.ui.user.Magic;
import com.yh.zhonglvzhongchou.util.LoginShare;

/**
 * 主界面: 内容区 + 底部页签, 页签按身份 (LoginShare change, "1" 为律师) 建立;
 * 登录或切换身份后 qiehuan 为 "1", 回到这里时按新身份重建页签
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private LoginShare share;
	private RadioGroup tabBar;
	/** 用户和律师的页签, 各在第一次用到时建立 */
	private Fragment[] userTabs, lawyerTabs;
	/**
	 * Starts empty, so the first buildTabs has nothing to hide.
	 */
	private Fragment[] tabs = {};
	/**
	 * The checked state is listed first because the first matching state wins; the empty set after
	 * it is the default grey.
	 */
	private static final ColorStateList TAB_TEXT = new ColorStateList(
			new int[][] { { android.R.attr.state_checked }, {} }, new int[] { 0xff1e88e5, 0xff666666 });

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null); //页签每次重建, 不恢复旧的 Fragment
		setContentView(R.layout.activity_main);
		share = new LoginShare(this);
		tabBar = (RadioGroup) findViewById(R.id.main_tabs);
		buildTabs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("1".equals(share.getQieHuan())) {
			share.setQieHuan("0");
			buildTabs();
		}
	}

	private void buildTabs() {
		boolean lawyer = "1".equals(share.getChange());
		if (lawyer && lawyerTabs == null) {
			// The lawyer set has three tabs and the user set five; titles is indexed by tab
			// position, so its order and count must match the chosen set.
			lawyerTabs = new Fragment[] { new First(), new LawFirst(), new LawFriend() };
		} else if (!lawyer && userTabs == null) {
			userTabs = new Fragment[] { new First(), new Justice(), new LawFriend(), new Magic(), new Buddy() };
		}
		int[] titles = lawyer ? new int[] { R.string.title_activity_first, R.string.lawyer_first_title_text,
				R.string.title_activity_law_friend }
				: new int[] { R.string.title_activity_first, R.string.title_activity_justice,
						R.string.title_activity_law_friend, R.string.title_activity_magic, R.string.title_activity_buddy };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		//另一身份的页签只是隐藏: 它们还在等的请求回来时, 页签仍在
		for (Fragment tab : tabs) {
			ft.hide(tab);
		}
		tabs = lawyer ? lawyerTabs : userTabs;
		// The listener is detached while the buttons are removed and re-added, so the check below
		// does not trigger onCheckedChanged on a half-built bar.
		tabBar.setOnCheckedChangeListener(null);
		tabBar.removeAllViews();
		for (int i = 0; i < tabs.length; i++) {
			// Fragments from an earlier build are already added, and adding one twice throws, so
			// only new ones are added.
			if (!tabs[i].isAdded()) {
				ft.add(R.id.main_content, tabs[i]);
			}
			if (i > 0) {
				ft.hide(tabs[i]);
			} else {
				ft.show(tabs[i]);
			}
			RadioButton tab = new RadioButton(this);
			// generateViewId gives each rebuilt button a fresh id, which onCheckedChanged maps
			// back to its child index.
			tab.setId(View.generateViewId());
			//标题不带圆点, 居中, 14sp, 选中的为蓝色: 四个字的标题在一行里整个显示
			tab.setButtonDrawable(null);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(14);
			tab.setTextColor(TAB_TEXT);
			tab.setText(titles[i]);
			tabBar.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// commitAllowingStateLoss lets a rebuild that starts from onResume commit even after the
		// state has been saved.
		ft.commitAllowingStateLoss();
		if (tabs.length > 0) {
			tabBar.check(tabBar.getChildAt(0).getId());
		}
		tabBar.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's index among the bar's children is the tab index; for example, the
		// third button shows tabs[2].
		int selected = group.indexOfChild(group.findViewById(checkedId));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i == selected) {
				ft.show(tabs[i]);
			} else {
				ft.hide(tabs[i]);
			}
		}
		ft.commitAllowingStateLoss();
	}
}
