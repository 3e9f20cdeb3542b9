package com.yh.zhonglvzhongchou.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MySharef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** MainActivity as BootPage opens it on a later start. */
	public static ActivityController<MainActivity> openMain() throws Exception {
		MySharef.getInstance(RuntimeEnvironment.getApplication()).putDatas("firstInstall", "true");
		Activity boot = BootPageTest.launch();
		return Robolectric.buildActivity(MainActivity.class, shadowOf(boot).getNextStartedActivity()).setup();
	}

	@Test
	public void rebuildsItsTabsWhenTheRoleChanged() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		RadioGroup tabs = controller.get().findViewById(R.id.main_tabs);
		assertEquals(1, tabs.getChildCount()); // the user's tabs: First

		LoginShare share = new LoginShare(controller.get());
		share.setChange("1");
		share.setQieHuan("1");
		controller.pause().resume();
		assertEquals("0", share.getQieHuan());
	}
}
