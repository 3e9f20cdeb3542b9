/*
 * Drives the followed-lawyers tab of MainActivity under Robolectric against the Harness test
 * backend. In the first test a signed-in user follows two lawyers from their LawyerDetails pages,
 * and the tab then lists them, filters them by a search and opens one. follow has to run before
 * the tab is shown, because the tab only reads the list after MainActivity is paused and resumed.
 * The other two tests cut the network with Harness.networkDown: one checks that a failed search
 * reports the error, the other that tearing the activity down mid-request raises nothing.
 */
package com.yh.zhonglvzhongchou.ui.user;

import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.open;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.row;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.rows;
import static com.yh.zhonglvzhongchou.ui.user.justice.JusticeTest.signedIn;
import static com.yh.zhonglvzhongchou.ui.user.justice.JusticeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.MainActivity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The followed-lawyers tab: the lawyers the user follows, a search among them, a lawyer's page. */
@RunWith(AppTestRunner.class)
public class BuddyTest {

	/**
	 * Reads the name text from the view AskTest.row gives for that position; these rows use the
	 * find_lawyer item layout.
	 */
	private static String name(ListView lv, int position) {
		return ((TextView) row(lv, position).findViewById(R.id.find_lawyer_lawyer_name)).getText().toString();
	}

	/** Follows a lawyer from their page. */
	private static void follow(String lawId) throws InterruptedException {
		Intent page = new Intent(RuntimeEnvironment.getApplication(), LawyerDetails.class).putExtra("id", lawId);
		LawyerDetails details = Robolectric.buildActivity(LawyerDetails.class, page).setup().get();
		// The follow button is waited for rather than tapped at once, because it only shows after
		// the lawyer's page has loaded.
		Harness.waitUntil(() -> details.findViewById(R.id.lawyer_details_bt_go_attention).isShown());
		click(details, R.id.lawyer_details_bt_go_attention);
		assertEquals("关注成功", toast());
	}

	@Test
	public void listsTheFollowedLawyersSearchesAmongThemAndOpensOne() throws Exception {
		ActivityController<MainActivity> controller = signedIn("13800000001", "abc123", false);
		follow("101");
		follow("102");
		// A pause and resume, as after coming back from the lawyer pages, so the tab reads the two
		// follows made above.
		MainActivity main = controller.pause().resume().get();
		tab(main, R.string.title_activity_buddy);
		ListView lv = main.findViewById(R.id.buddy_lv);
		Harness.waitUntil(() -> rows(lv) == 2);
		assertEquals("李明律师", name(lv, 0));
		// The expected speciality text keeps its trailing list separator, as the row shows it.
		assertEquals("婚姻家庭、", ((TextView) row(lv, 0).findViewById(R.id.find_lawyer_goodat_lawyer1)).getText().toString());
		type(main, R.id.buddy_edt_search, "王");
		click(main, R.id.buddy_bt_search);
		// The search for 王 narrows the two followed lawyers to one, and the button is enabled
		// again once the search has answered.
		Harness.waitUntil(() -> rows(lv) == 1);
		assertEquals("王芳律师", name(lv, 0));
		assertTrue(main.findViewById(R.id.buddy_bt_search).isEnabled());
		// The intent started from row 0 has to carry 102, the lawyer followed second.
		assertEquals("102", open(main, lv, 0).getStringExtra("id"));
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void aSearchWithoutNetworkSaysSoAndCanBeTriedAgain() throws Exception {
		MainActivity main = signedIn("13800000001", "abc123", false).get();
		tab(main, R.string.title_activity_buddy);
		Harness.networkDown(true);
		// With the network down, even an empty search has to end in the network_error toast and
		// leave the button usable for a retry.
		click(main, R.id.buddy_bt_search);
		assertEquals(string(R.string.network_error), toast());
		assertTrue(main.findViewById(R.id.buddy_bt_search).isEnabled());
	}

	@Test
	public void leavingBeforeTheSearchAnswersClosesQuietly() throws Exception {
		ActivityController<MainActivity> controller = signedIn("13800000001", "abc123", false);
		tab(controller.get(), R.string.title_activity_buddy);
		Harness.networkDown(true);
		click(controller.get(), R.id.buddy_bt_search);
		// The activity is destroyed while the failed request may still be running. The sleep lets
		// the background work finish, and the idle runs whatever it posted to the main looper, so
		// a callback that touches the destroyed screen would throw here; the test has no assertion
		// beyond that.
		controller.pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
