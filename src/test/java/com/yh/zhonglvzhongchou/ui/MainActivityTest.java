/*
 * Drives MainActivity under Robolectric as a returning user reaches it through BootPage, then
 * checks its tab bar. openMain reaches that state through MySharef. The test then changes the role
 * flags in LoginShare and runs a pause and resume, after which the activity must rebuild its tabs
 * and show only the home page. titles turns a RadioGroup's button texts into one list string so a
 * whole tab bar can be compared at once.
 */
package com.yh.zhonglvzhongchou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MySharef;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	/** MainActivity as BootPage opens it on a later start. */
	public static ActivityController<MainActivity> openMain() throws Exception {
		// With firstInstall set to "true", BootPage's next started activity is the MainActivity
		// intent, which is replayed into a new controller.
		MySharef.getInstance(RuntimeEnvironment.getApplication()).putDatas("firstInstall", "true");
		Activity boot = BootPageTest.launch();
		return Robolectric.buildActivity(MainActivity.class, shadowOf(boot).getNextStartedActivity()).setup();
	}

	@Test
	public void rebuildsItsTabsWhenTheRoleChanged() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		RadioGroup tabs = controller.get().findViewById(R.id.main_tabs);
		assertEquals("[首页, 法务套餐, 法盟圈, 法宝, 律师好友]", titles(tabs));
		for (int i = 0; i < tabs.getChildCount(); i++) { // each title has room on one line, a glyph a text size wide
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			// The room is the button width less the compound padding on both sides, drawables
			// included. For example, a four-character title at text size 40 needs at least 160 of
			// room.
			int room = tab.getWidth() - tab.getCompoundPaddingLeft() - tab.getCompoundPaddingRight();
			assertTrue(tab.getText() + "", room >= tab.getTextSize() * tab.getText().length());
		}

		// This LoginShare is built over the activity itself, so it writes the same store
		// MainActivity reads on resume.
		LoginShare share = new LoginShare(controller.get());
		share.setChange("1");
		share.setQieHuan("1");
		// The pause and resume pair is what makes MainActivity read the changed flags again.
		controller.pause().resume();
		// Resume consumes the switch flag by setting QieHuan back to "0".
		assertEquals("0", share.getQieHuan());
		assertEquals("[首页, 律师工作台, 法盟圈]", titles(tabs));
		ViewGroup content = controller.get().findViewById(R.id.main_content);
		List<View> shown = new ArrayList<>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).isShown()) {
				shown.add(content.getChildAt(i));
			}
		}
		// After the rebuild, exactly one page in the content container may be visible.
		assertEquals(1, shown.size());
		assertNotNull(shown.get(0).findViewById(R.id.first_ll_ask)); // the home tab, First
	}

	/**
	 * Gives the List toString form, such as "[a, b]", so tab order counts in the comparison.
	 */
	public static String titles(RadioGroup tabs) {
		List<CharSequence> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((RadioButton) tabs.getChildAt(i)).getText());
		}
		return titles.toString();
	}
}
