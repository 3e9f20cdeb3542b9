/*
 * Starts the app the way the launcher does and checks BootPage. On a first install it shows a
 * four-page guide; skip, or start on the last page, stores firstInstall as "true" and opens
 * MainActivity. Once that is stored, a 2-second timer opens MainActivity by itself unless back is
 * pressed first. firstInstall is read through MySharef, whose instance the test runner forgets
 * after each test.
 */
package com.yh.zhonglvzhongchou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.util.MySharef;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

/** The start: BootPage as the launcher starts it. Also the README's start command. */
@RunWith(AppTestRunner.class)
public class BootPageTest {

	/** Starts the launcher activity of the package as the home screen does, with the stand-in backend, and lets its 2 s timer run. */
	static Activity launch() throws Exception {
		// Resets the backend and points the app's requests at it before any screen runs.
		Harness.backend();
		// The activity class comes from the package's launch intent, not a fixed name, so this
		// starts whatever the manifest gives the launcher.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.yh.zhonglvzhongchou");
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Runs what was posted with a delay of up to 2 s; the paused main looper would otherwise
		// hold the timer back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return activity;
	}

	private static String firstInstall() {
		return MySharef.getInstance(RuntimeEnvironment.getApplication()).getData("firstInstall");
	}

	@Test
	public void firstInstallShowsTheGuideAndSkipOpensMain() throws Exception {
		Activity boot = launch();
		ViewPager pager = boot.findViewById(R.id.bootPage);
		assertEquals(4, pager.getAdapter().getCount());

		boot.findViewById(R.id.bootPage_skip).performClick();
		assertEquals("true", firstInstall());
		assertEquals(MainActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
		assertTrue(boot.isFinishing());
	}

	@Test
	public void startButtonWorksOnTheLastGuidePageOnly() throws Exception {
		Activity boot = launch();
		ViewPager pager = boot.findViewById(R.id.bootPage);
		boot.findViewById(R.id.bootPage_btn).performClick();
		assertNull(shadowOf(boot).getNextStartedActivity());
		// Off the last page, nothing is stored and no screen starts; a fresh install reads as an
		// empty string.
		assertEquals("", firstInstall());

		// Index 3 is the last of the 4 pages.
		pager.setCurrentItem(3);
		boot.findViewById(R.id.bootPage_btn).performClick();
		assertEquals("true", firstInstall());
		assertEquals(MainActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
		assertTrue(boot.isFinishing());
	}

	@Test
	public void backWithinTwoSecondsLeavesMainUnopened() throws Exception {
		Harness.backend();
		MySharef.getInstance(RuntimeEnvironment.getApplication()).putDatas("firstInstall", "true");
		ActivityController<BootPage> boot = Robolectric.buildActivity(BootPage.class).setup();
		// Back first, and the activity is destroyed before the timer is allowed to run.
		boot.get().onBackPressed();
		boot.pause().stop().destroy();
		// If the timer survived back, MainActivity would be started here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(boot.get()).getNextStartedActivity());
	}

	@Test
	public void laterStartOpensMainByItself() throws Exception {
		MySharef.getInstance(RuntimeEnvironment.getApplication()).putDatas("firstInstall", "true");
		Activity boot = launch();
		assertEquals(MainActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
		assertTrue(boot.isFinishing());
	}
}
