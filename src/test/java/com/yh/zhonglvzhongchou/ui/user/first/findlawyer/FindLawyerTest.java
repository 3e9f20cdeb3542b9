/*
 * Tests the lawyer search path. ChooseGoodAt picks a field and type or takes a name, and
 * FindLawyer lists the matches and filters them with a star wheel. LawyerDetails shows a lawyer
 * and follows or unfollows, and LawyerMoreTopic lists their topics with likes. Each screen is
 * built from the Intent the last one started, using AskTest's row helpers, and results are checked
 * both on screen and in the Backend's follows and topics tables. Outages and a replaced token must
 * close spinners or refuse the follow without writing to the backend.
 */
package com.yh.zhonglvzhongchou.ui.user.first.findlawyer;

import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.shows;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.open;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.row;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.first.ask.FreeAsk;
import com.yh.zhonglvzhongchou.ui.user.friends.FriendsCommentList;
import com.yh.zhonglvzhongchou.ui.user.friends.LawFriendDetails;
import com.yh.zhonglvzhongchou.util.address.WheelView;
import com.yh.zhonglvzhongchou.ui.user.first.agreement.WriteAgreement;
import com.yh.zhonglvzhongchou.ui.user.first.appeal.AppealActivity;
import com.yh.zhonglvzhongchou.ui.user.first.letter.LawyerLetter;
import com.yh.zhonglvzhongchou.util.videotalk.BusinessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Finding a lawyer, a lawyer's page, their topics. */
@RunWith(AppTestRunner.class)
public class FindLawyerTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Harness.backend();
	}

	/**
	 * Reads a row's name TextView; in this list, position 0 is the first lawyer.
	 */
	private static String name(ListView lv, int position) {
		return ((TextView) row(lv, position).findViewById(R.id.find_lawyer_lawyer_name)).getText().toString();
	}

	/** FindLawyer as ChooseGoodAt starts it for a search by name. */
	private static FindLawyer search(String name) throws InterruptedException {
		// The search icon is clicked once before typing and once after; only the Intent started
		// after the second click builds the returned FindLawyer.
		ChooseGoodAt choose = Robolectric.buildActivity(ChooseGoodAt.class).setup().get();
		click(choose, R.id.choose_goodAt_imgv_search);
		type(choose, R.id.choose_goodAt_edt_content, name);
		click(choose, R.id.choose_goodAt_imgv_search);
		return Robolectric.buildActivity(FindLawyer.class, shadowOf(choose).getNextStartedActivity()).setup().get();
	}

	@Test
	public void findsLawyersByFieldOrByNameAndFiltersThemByStars() throws Exception {
		login("13800000001", "abc123", false);
		ChooseGoodAt choose = Robolectric.buildActivity(ChooseGoodAt.class).setup().get();
		ListView fields = choose.findViewById(R.id.choose_goodAt_lv);
		GridView types = choose.findViewById(R.id.choose_goodAt_gv);
		// The type grid loads after setup, so the test waits on it; it starts with five types, and
		// clicking field row 1 narrows it to one.
		Harness.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
		assertEquals(3, rows(fields));
		fields.performItemClick(row(fields, 1), 1, 0); // 刑事
		Harness.waitUntil(() -> types.getAdapter().getCount() == 1);
		types.performItemClick(null, 0, 0); // 刑事辩护
		// Picking that type starts FindLawyer with its goodatid, "44" here; the list built from it
		// shows one lawyer, with that type in the first skill slot.
		Intent byField = shadowOf(choose).getNextStartedActivity();
		assertEquals("44", byField.getStringExtra("goodatid"));
		FindLawyer found = Robolectric.buildActivity(FindLawyer.class, byField).setup().get();
		ListView lv = found.findViewById(R.id.find_lawyer_listview);
		Harness.waitUntil(() -> rows(lv) == 1);
		assertEquals("王芳律师", name(lv, 0));
		assertEquals("刑事辩护", ((TextView) row(lv, 0).findViewById(R.id.find_lawyer_goodat_lawyer1)).getText().toString());

		FindLawyer byName = search("律师");
		ListView lv2 = byName.findViewById(R.id.find_lawyer_listview);
		// The name search matches two lawyers, and the star filter below then narrows them to one.
		Harness.waitUntil(() -> rows(lv2) == 2); // the lawyer not yet certified is not listed
		click(byName, R.id.find_lawyer_bt_most_star);
		// The star picker is a PopupWindow, found as the application's latest; setting its wheel
		// to item 4 and submitting labels the button with four stars and reloads the list.
		PopupWindow stars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) stars.getContentView().findViewById(R.id.options1)).setCurrentItem(4);
		stars.getContentView().findViewById(R.id.btnSubmit).performClick();
		assertEquals("★★★★", ((TextView) byName.findViewById(R.id.find_lawyer_bt_most_star)).getText().toString());
		Harness.waitUntil(() -> rows(lv2) == 1);
		assertEquals("李明律师", name(lv2, 0));

		// As before, the icon is clicked around the typing; a name with no match ends with the
		// not-lawyer notice shown.
		click(byName, R.id.find_lawyer_imgv_search);
		type(byName, R.id.find_lawyer_edt_content, "陈");
		click(byName, R.id.find_lawyer_imgv_search);
		Harness.waitUntil(() -> byName.findViewById(R.id.find_lawyer_tv_not_lawyer).getVisibility() == View.VISIBLE);
	}

	@Test
	public void showsALawyerFollowsAndUnfollowsAndLikesOneOfTheirTopics() throws Exception {
		login("13800000001", "abc123", false);
		FindLawyer found = search("李明");
		ListView lv = found.findViewById(R.id.find_lawyer_listview);
		Harness.waitUntil(() -> rows(lv) == 1);
		// The row opens LawyerDetails with the lawyer's id, "101", as the "id" extra.
		Intent page = open(found, lv, 0);
		assertEquals("101", page.getStringExtra("id"));
		LawyerDetails details = Robolectric.buildActivity(LawyerDetails.class, page).setup().get();
		// Details load after setup, so the wait on the firm name comes before the other checks.
		Harness.waitUntil(() -> shows(details.getWindow().getDecorView(), "中正律师事务所"));
		View root = details.getWindow().getDecorView();
		assertTrue(shows(root, "李明律师") && shows(root, "已认证") && shows(root, "婚姻家庭") && shows(root, "合同纠纷"));
		assertTrue(shows(root, "市优秀律师"));

		// Following adds a follows row for law_id 101; a second LawyerDetails built from the same
		// Intent shows the cancel button once it has loaded, so the followed state is not carried
		// over from the first instance. Unfollowing removes the row.
		click(details, R.id.lawyer_details_bt_go_attention);
		assertEquals("关注成功", toast());
		assertEquals(View.VISIBLE, details.findViewById(R.id.lawyer_details_bt_cancle_attention).getVisibility());
		assertNotNull(backend.find("follows", "law_id", "101"));
		LawyerDetails again = Robolectric.buildActivity(LawyerDetails.class, page).setup().get();
		Harness.waitUntil(() -> again.findViewById(R.id.lawyer_details_bt_cancle_attention).getVisibility() == View.VISIBLE);
		click(again, R.id.lawyer_details_bt_cancle_attention);
		assertEquals("已取消关注", toast());
		assertEquals(View.VISIBLE, again.findViewById(R.id.lawyer_details_bt_go_attention).getVisibility());
		assertNull(backend.find("follows", "law_id", "101"));

		// The two arrays are paired by index, each row id with the screen it must start, so they
		// must keep the same length and order; each click's Intent is taken off the queue before
		// the next click.
		int[] rows = {R.id.lawyer_details_ll_ask, R.id.lawyer_details_ll_agreement, R.id.lawyer_details_ll_appeal,
				R.id.lawyer_details_ll_lawyerletter, R.id.lawyer_details_ll_videotalk};
		Class<?>[] screens = {FreeAsk.class, WriteAgreement.class, AppealActivity.class, LawyerLetter.class,
				BusinessActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(again, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		}

		click(again, R.id.lawyer_details_tv_more_topic);
		Intent more = shadowOf(again).getNextStartedActivity();
		// The topics screen gets the same lawyer id, but under "law_id".
		assertEquals("101", more.getStringExtra("law_id"));
		LawyerMoreTopic topics = Robolectric.buildActivity(LawyerMoreTopic.class, more).setup().get();
		ListView tlv = topics.findViewById(R.id.more_topic_lv);
		Harness.waitUntil(() -> rows(tlv) == 2);
		// The view built here keeps its click listener but not fresh text, so after the like, row
		// 0 is built again to see "1"; a second click on the old view is refused with the
		// already-liked toast.
		View topic = row(tlv, 0); // 402, newest
		TextView laud = topic.findViewById(R.id.friends_lv_item_tv_num_laud);
		assertEquals("0", laud.getText().toString());
		laud.performClick();
		Harness.waitUntil(() -> ((TextView) row(tlv, 0).findViewById(R.id.friends_lv_item_tv_num_laud)).getText().toString().equals("1"));
		assertEquals("1", backend.find("topics", "id", "402").get("spot_num").getAsString());
		laud.performClick();
		assertEquals("您已经赞过了", toast());
		// Row 1 shows its image area, and both rows open LawFriendDetails.
		assertEquals(View.VISIBLE, row(tlv, 1).findViewById(R.id.friends_lv_item_ll_imgv).getVisibility());
		assertEquals(LawFriendDetails.class.getName(), open(topics, tlv, 0).getComponent().getClassName());
		LawFriendDetails post = Robolectric.buildActivity(LawFriendDetails.class, open(topics, tlv, 1)).setup().get();
		// Topic 401 is liked from its comment list; afterwards both the comment screen's count and
		// the topic's spot_num read 4.
		click(post, R.id.friends_details_imgv_comment_list);
		FriendsCommentList comments = Robolectric.buildActivity(FriendsCommentList.class, next(post)).setup().get();
		click(comments, R.id.friends_comment_tv_num_laud); // 401 liked from its comments, as the user
		Harness.waitUntil(() -> ((TextView) comments.findViewById(R.id.friends_comment_tv_num_laud)).getText().toString().equals("4"));
		assertEquals("4", backend.find("topics", "id", "401").get("spot_num").getAsString());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void withoutNetworkTheFieldsAndTheLawyerListStopTheirSpinners() throws Exception {
		// FindLawyer gets its goodatid and name extras as empty strings; both screens must end
		// with the network_error toast and the latest dialog closed.
		Harness.networkDown(true);
		Robolectric.buildActivity(ChooseGoodAt.class).setup();
		assertEquals(string(R.string.network_error), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Robolectric.buildActivity(FindLawyer.class, new Intent().putExtra("goodatid", "").putExtra("name", "")).setup();
		assertEquals(string(R.string.network_error), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFollowWithAnExpiredLoginOrNoNetworkIsRefused() throws Exception {
		login("13800000001", "abc123", false);
		// LawyerDetails for id 102 is built from an explicit Intent, without going through the
		// search.
		Intent page = new Intent(RuntimeEnvironment.getApplication(), LawyerDetails.class).putExtra("id", "102");
		LawyerDetails details = Robolectric.buildActivity(LawyerDetails.class, page).setup().get();
		Harness.waitUntil(() -> shows(details.getWindow().getDecorView(), "明德律师事务所"));
		// The follow fails first for the outage and then, with the network back, for the token
		// replaced in the users table; neither attempt may leave a follows row for 102.
		Harness.networkDown(true);
		click(details, R.id.lawyer_details_bt_go_attention);
		assertEquals(string(R.string.network_error), toast());
		Harness.networkDown(false);
		backend.find("users", "id", "1").addProperty("token", "signed-in-elsewhere");
		click(details, R.id.lawyer_details_bt_go_attention);
		assertEquals("您的账户已在另一端登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertNull(backend.find("follows", "law_id", "102"));
	}
}
