/*
 * Exercises the home tab of MainActivity as reached through the launch screen, against the Harness
 * test backend. home() opens MainActivity through MainActivityTest.openMain, logs in while it is
 * paused, resumes it and waits until every home list and the news flipper have their content; two
 * tests start from that state. One test checks the content and that each tile, banner page, list
 * row, the call button and the side bar open the right screen or dialog. Another resizes the
 * backend's banners table and rebuilds the tab, and the last follows the label bar through
 * filtering, editing and reloads, including with the network down.
 */
package com.yh.zhonglvzhongchou.ui.user;

import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.MainActivity;
import com.yh.zhonglvzhongchou.ui.MainActivityTest;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab as BootPage → MainActivity shows it. */
@RunWith(AppTestRunner.class)
public class FirstTest {

	/** MainActivity from BootPage, the user logged in there, once the home tab has its content. */
	public static ActivityController<MainActivity> home() throws Exception {
		// Logging in between pause and resume lets the home tab find the signed-in user when it
		// resumes, as when coming back from the login screen.
		ActivityController<MainActivity> main = MainActivityTest.openMain();
		main.pause();
		AccountsTest.login("13800000001", "abc123", false);
		main.resume();
		// Runs the main-looper tasks queued by the resume before the views are looked up and
		// polled.
		shadowOf(Looper.getMainLooper()).idle(); // the tabs as the login left them
		AdapterView<?> gold = main.get().findViewById(R.id.first_gold_lawyer_lv);
		AdapterView<?> labels = main.get().findViewById(R.id.first_lable_lv);
		ListView asks = main.get().findViewById(R.id.first_ask_lv);
		// Polls until all five views have content at once; waiting on one alone would let the test
		// race the loads of the others.
		Harness.waitUntil(() -> gold.getAdapter() != null && labels.getAdapter() != null && labels.getAdapter().getCount() > 0
				&& asks.getAdapter() != null && asks.getAdapter().getCount() > 0
				&& ((AdapterView<?>) main.get().findViewById(R.id.first_firm_lv)).getAdapter() != null
				&& ((ViewFlipper) main.get().findViewById(R.id.first_viewfli)).getChildCount() > 0);
		return main;
	}

	private static String opened(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Strips the package so the tests compare simple class names; it throws if nothing was
		// started since the last call, because getNextStartedActivity then returns null.
		return i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	private static String shownAsk(ListView asks, int i) {
		// Builds the row afresh from the adapter, so it can read rows whether or not the list has
		// laid them out.
		return ((TextView) asks.getAdapter().getView(i, null, asks).findViewById(R.id.ask_list_item_tv_content)).getText().toString();
	}

	/** Waits until the image view shows the backend's placeholder picture of that colour. */
	private static void shows(View image, int colour) throws InterruptedException {
		// Only the top-left pixel is compared, and the drawable must already be a BitmapDrawable,
		// so any other drawable type keeps the wait going.
		Harness.waitUntil(() -> ((ImageView) image).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0) == colour);
	}

	@Test
	public void homeShowsItsContentAndEachTileOpensItsScreen() throws Exception {
		MainActivity main = home().get();
		ViewFlipper news = main.findViewById(R.id.first_viewfli);
		assertEquals("新修订的劳动合同规定解读", ((TextView) news.getChildAt(0)).getText().toString());
		ListView asks = main.findViewById(R.id.first_ask_lv);
		assertEquals(5, asks.getAdapter().getCount());
		assertEquals("租房押金房东不退怎么办？", shownAsk(asks, 0));

		ViewGroup banner = main.findViewById(R.id.first_viewpager);
		Harness.waitUntil(() -> banner.getChildCount() == 3); // the page shown and one either side
		Set<String> banners = new TreeSet<>();
		int[] pictures = {0xffe55b5b, 0xffe5875b, 0xffe5b25b, 0xffe5de5b}; // banner201.png to banner204.png
		for (int i = 0; i < 3; i++) {
			banner.getChildAt(i).performClick();
			String id = shadowOf(main).getNextStartedActivity().getStringExtra("id");
			banners.add(id);
			// The id picks the expected colour by offset: id 201 is pictures[0], 204 is
			// pictures[3].
			shows(banner.getChildAt(i), pictures[Integer.parseInt(id) - 201]);
		}
		// The TreeSet sorts the ids, so the order in which the pager holds its three pages does
		// not matter.
		assertEquals("[201, 202, 204]", banners.toString());
		AdapterView<?> gold = main.findViewById(R.id.first_gold_lawyer_lv);
		AdapterView<?> firms = main.findViewById(R.id.first_firm_lv);
		shows(gold.getChildAt(0).findViewById(R.id.first_gv_lawyer_head), 0xff5be5cf); // lawyer101.png
		shows(firms.getChildAt(0).findViewById(R.id.first_lawyer_firm_list_item_imgv), 0xffc1e55b); // firm301.png
		shows(asks.getChildAt(4).findViewById(R.id.ask_list_item_imgv_head), 0xffe55bde); // user1.png
		// A click on the first gold-lawyer child stands for a tap; the started intent must carry
		// that lawyer's id, 101.
		gold.performItemClick(gold.getChildAt(0), 0, 0);
		assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		firms.performItemClick(firms.getChildAt(1), 1, 0);
		assertEquals("302", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		// The question list is clicked with no view and only a position; the screen it opens is
		// checked by simple name.
		asks.performItemClick(null, 0, 0);
		assertEquals("AskItemDetails", opened(main));

		// tiles and screens are parallel arrays: tiles[i] has to open the activity whose simple
		// name is screens[i].
		int[] tiles = {R.id.first_ll_news, R.id.first_ll_ask, R.id.first_ll_appeal, R.id.first_ll_agreement,
				R.id.first_ll_lawyerletter, R.id.first_ll_findlawyer, R.id.first_ll_kefu, R.id.first_ll_lawyer_firms};
		String[] screens = {"Journalism", "AskList", "AppealActivity", "WriteAgreement", "LawyerLetter", "ChooseGoodAt",
				"LoginCustomerActivity", "LawyerFirm"};
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			assertEquals(screens[i], opened(main));
		}
		click(main, R.id.first_imgv_call);
		// The call button first asks in a dialog; only its confirm button starts the ACTION_CALL
		// intent checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_bt_sure).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		click(main, R.id.first_imgv_qiehuan);
		// The switch button opens the side bar as a dialog that shows the logged-in user's name.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张三", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.side_bar_user_name)).getText().toString());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	/** The banners a home tab opens from its three pages (the one shown and one either side), "-" where one opens none. */
	private static String pages() throws Exception {
		// Each call builds a fresh MainActivity with no login, so the banner reflects the banners
		// table as it stands at that moment.
		ViewGroup banner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.first_viewpager);
		Harness.answered(First.class);
		Harness.waitUntil(() -> banner.getChildCount() == 3);
		Set<String> opened = new TreeSet<>();
		for (int i = 0; i < 3; i++) {
			banner.getChildAt(i).performClick();
			Intent next = shadowOf((Activity) banner.getContext()).getNextStartedActivity();
			// A page with nothing behind it starts no activity and is recorded as "-"; the set
			// folds several such pages into one entry.
			opened.add(next == null ? "-" : next.getStringExtra("id"));
		}
		return opened.toString();
	}

	@Test
	public void theBannerHoldsFourPicturesAndAnEmptyPageOpensNothing() throws Exception {
		JsonArray banners = Harness.backend().table("banners");
		// With the copy appended, pages() still has to give [201, 202, 204].
		banners.add(banners.get(0)); // five: the first four are shown
		assertEquals("[201, 202, 204]", pages());
		// Index 4 is removed before index 3 so that the second removal still hits the intended
		// row; the other order would shift the copy down to 3.
		banners.remove(4);
		banners.remove(3); // three
		// With three rows one page opens nothing, and "-" sorts before the digit ids in the
		// TreeSet.
		assertEquals("[-, 201, 202]", pages());
		// Besides the empty page, the rebuilt tab with this short table leaves the network_error
		// message as its latest toast.
		assertEquals(AccountsTest.string(R.string.network_error), toast());
	}

	@Test
	public void labelsFilterTheQuestionsAndAreAddedAndRemoved() throws Exception {
		ActivityController<MainActivity> controller = home();
		MainActivity main = controller.get();
		AdapterView<?> labels = main.findViewById(R.id.first_lable_lv);
		ListView asks = main.findViewById(R.id.first_ask_lv);
		// getChildCount counts the laid-out label views, two by default.
		assertEquals(2, labels.getChildCount());
		labels.performItemClick(labels.getChildAt(1), 1, 0); // 合同纠纷
		Harness.waitUntil(() -> asks.getAdapter().getCount() == 1);
		assertEquals("对方拖欠货款半年不还，可以起诉吗？", shownAsk(asks, 0));
		// getTextSize reports pixels; the chosen label has to measure 18 within 0.5.
		assertEquals(18f, ((TextView) ((ViewGroup) labels.getChildAt(1)).getChildAt(0)).getTextSize(), 0.5f);

		click(main, R.id.first_lable_imgv_add);
		assertEquals(View.VISIBLE, main.findViewById(R.id.first_ll_two).getVisibility());
		GridView mine = main.findViewById(R.id.first_gv_type);
		GridView more = main.findViewById(R.id.first_gv_more);
		more.performItemClick(null, 0, 0); // 劳动纠纷 joins my labels
		assertEquals(3, mine.getAdapter().getCount());
		// In delete mode a tap on one of my labels removes it, except index 0, which is refused
		// with a toast.
		click(main, R.id.first_bt_del);
		mine.performItemClick(null, 0, 0);
		assertEquals("默认不能修改", toast());
		mine.performItemClick(null, 2, 0); // and leaves again
		assertEquals(2, mine.getAdapter().getCount());
		more.performItemClick(null, 0, 0); // 刑事辩护 (劳动纠纷 went to the end)
		click(main, R.id.first_bt_fin);
		// After finishing, a tap in my labels closes the editor instead of changing a label, and
		// the bar then shows the three labels.
		mine.performItemClick(null, 0, 0); // closes the editor
		assertEquals(View.GONE, main.findViewById(R.id.first_ll_two).getVisibility());
		assertEquals(3, labels.getChildCount());
		labels.performItemClick(labels.getChildAt(2), 2, 0);
		Harness.waitUntil(() -> asks.getAdapter().getCount() == 1 && shownAsk(asks, 0).startsWith("朋友被拘留"));

		controller.pause().resume(); // back from another screen: the labels load anew
		// Both the adapter count and the laid-out children have to be back at two, so the label
		// added above does not survive the reload.
		Harness.waitUntil(() -> labels.getAdapter().getCount() == 2 && labels.getChildCount() == 2);
		labels.performItemClick(labels.getChildAt(0), 0, 0);
		Harness.waitUntil(() -> asks.getAdapter().getCount() == 2);

		Harness.networkDown(true);
		ShadowToast.reset();
		controller.pause().resume(); // a reload that fails leaves the labels shown as they were, and they still choose
		asks.layout(asks.getLeft(), asks.getTop() + 1, asks.getRight(), asks.getBottom() + 1); // the questions emptied for it, moved down
		// The count starts from the ShadowToast.reset above, so only this reload's failure toasts
		// are counted.
		Harness.waitUntil(() -> ShadowToast.shownToastCount() == 3); // each reload, the labels' too, says it failed
		// With the network down, choosing a label still fails with the network_error toast instead
		// of doing nothing.
		labels.performItemClick(labels.getChildAt(1), 1, 0);
		assertEquals(AccountsTest.string(R.string.network_error), toast());
	}
}
