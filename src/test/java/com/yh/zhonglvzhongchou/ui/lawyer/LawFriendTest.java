/*
 * Exercises the lawyers' circle tab of MainActivity for a signed-in lawyer: liking a post, opening
 * its detail with the image carousel and comment list, writing a comment, publishing a new post,
 * and the refusals when the text is empty or the network is down. feed() is the shared entry
 * point; it signs in 13900000001 as a lawyer and waits for the three seeded posts, so every test
 * starts from the same three-row feed. Screens are chained by taking the intent one activity
 * started and building the next activity from it. Results and returns are handed over by hand,
 * with receiveResult or by pausing and resuming a kept controller.
 */
package com.yh.zhonglvzhongchou.ui.lawyer;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.FriendsEntity;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.MainActivity;
import com.yh.zhonglvzhongchou.ui.user.friends.Carousel;
import com.yh.zhonglvzhongchou.ui.user.friends.FriendsCommentList;
import com.yh.zhonglvzhongchou.ui.user.friends.FriendsDetailsComment;
import com.yh.zhonglvzhongchou.ui.user.friends.LawFriendDetails;
import com.yh.zhonglvzhongchou.ui.user.friends.ReleaseComment;
import com.yh.zhonglvzhongchou.util.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The lawyers' circle: the feed, likes, a post with its images and comments, a new post. */
@RunWith(AppTestRunner.class)
public class LawFriendTest {

	/**
	 * Reads the text of a TextView found by id inside a row or a window; the id must name a
	 * TextView or the cast fails.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns only once the adapter holds exactly three rows, so tests that use row indexes 0 to 2
	 * do not race the load.
	 */
	private static ListView feed() throws Exception {
		MainActivity main = signedIn("13900000001", "law123", true).get();
		ListView feed = tab(main, R.string.title_activity_law_friend).findViewById(R.id.friends_lv);
		Harness.waitUntil(() -> rows(feed) == 3);
		return feed;
	}

	@Test
	public void likesAndOpensAPostWithItsImagesAndCommentsAndANewPostHeadsTheFeed() throws Exception {
		Backend backend = Harness.backend();
		ListView feed = feed();
		MainActivity main = (MainActivity) feed.getContext();
		assertEquals("被传唤时有哪些权利？", text(row(feed, 0), R.id.friends_lv_item_tv_content)); // newest first
		Harness.waitUntil(() -> feed.getChildCount() > 1); // the rows as shown
		// Clicks the like count of the second laid-out child; spot_num 1 on topic 402 then shows
		// that this row is topic 402 and that the like reached the backend.
		feed.getChildAt(1).findViewById(R.id.friends_lv_item_tv_num_laud).performClick();
		Harness.waitUntil(() -> text(feed.getChildAt(1), R.id.friends_lv_item_tv_num_laud).equals("1"));
		assertEquals("1", backend.find("topics", "id", "402").get("spot_num").getAsString());

		// Position 2 is the oldest of the three posts, topic 401, whose detail has images and one
		// comment.
		Intent post = open(main, feed, 2);
		LawFriendDetails details = Robolectric.buildActivity(LawFriendDetails.class, post).setup().get();
		assertEquals("签合同前，请看清违约条款。", text(details.getWindow().getDecorView(), R.id.friends_details_tv_content));
		assertEquals(View.VISIBLE, details.findViewById(R.id.friends_details_ll_imgv1).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.friends_details_ll_imgv2).getVisibility());
		click(details, R.id.friends_details_imgv2);
		Intent images = shadowOf(details).getNextStartedActivity();
		// The carousel opens at the tapped thumbnail's zero-based index, passed as the string "1",
		// and pages through all three images.
		assertEquals("1", images.getStringExtra("position"));
		Carousel carousel = Robolectric.buildActivity(Carousel.class, images).setup().get();
		MyViewPager pager = carousel.findViewById(R.id.caiousel_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		((ViewGroup) pager).getChildAt(0).performClick();
		assertTrue(carousel.isFinishing());

		click(details, R.id.friends_details_imgv_comment_list);
		Intent comments = shadowOf(details).getNextStartedActivity();
		// The controller is kept so the list can be paused and resumed later, as happens when the
		// user comes back from the write screen.
		ActivityController<FriendsCommentList> shown = Robolectric.buildActivity(FriendsCommentList.class, comments).setup();
		FriendsCommentList list = shown.get();
		ListView lv = list.findViewById(R.id.friends_comment_lv);
		Harness.waitUntil(() -> rows(lv) == 1);
		assertEquals("王芳律师", text(row(lv, 0), R.id.comment_lv_item_tv_name));
		click(list, R.id.friends_comment_bt_comment);
		FriendsDetailsComment write = Robolectric.buildActivity(FriendsDetailsComment.class, next(list)).setup().get();
		type(write, R.id.dialog_comment_edt_comment, "同意，争议解决条款也很重要。");
		click(write, R.id.dialog_comment_bt_comment);
		// Waits for the write screen to finish because the comment is sent asynchronously;
		// reply_num 2 then shows the count rose from the single seeded comment.
		Harness.waitUntil(write::isFinishing);
		assertEquals("评论成功", toast());
		assertEquals("2", backend.find("topics", "id", "401").get("reply_num").getAsString());
		shown.pause().resume(); // back from it: the comments emptied for the reload lay out, moved down, then come again
		// Moves the list down by one pixel on both edges, keeping its height, so that it is laid
		// out again.
		lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
		Harness.waitUntil(() -> rows(lv) == 2);
		// The new comment comes last, under the signed-in lawyer's name.
		assertEquals("李明律师", text(row(lv, 1), R.id.comment_lv_item_tv_name));

		((View) feed.getParent()).findViewById(R.id.friends_imgv_release).performClick();
		// The started intent is kept so the publish screen's result can be delivered to main as
		// the answer to that exact request.
		Intent started = next(main);
		ReleaseComment release = Robolectric.buildActivity(ReleaseComment.class, started).setup().get();
		type(release, R.id.release_comment_edt_content, "新《公司法》施行，股东出资期限有新规。");
		click(release, R.id.release_comment_bt_release);
		assertEquals("发布成功", toast());
		assertTrue(release.isFinishing());
		// Robolectric does not deliver a finished activity's result back on its own, so the code
		// and data are handed to main by hand; the feed then reloads to four rows with the new
		// post at the top.
		shadowOf(main).receiveResult(started, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		Harness.waitUntil(() -> rows(feed) == 4);
		assertEquals("新《公司法》施行，股东出资期限有新规。", text(row(feed, 0), R.id.friends_lv_item_tv_content));
		assertEquals("李明律师", text(row(feed, 0), R.id.friends_lv_item_tv_name));
	}

	@Test
	public void aPostWithOneImageOpensItAndIgnoresTheEmptySlots() throws Exception {
		ListView feed = feed();
		Intent post = open((MainActivity) feed.getContext(), feed, 2);
		// Replaces the post's image list with a one-element JSON array before the detail is built,
		// so slots two and three have no image.
		FriendsEntity one = (FriendsEntity) post.getSerializableExtra("entity");
		one.setImage_list("[\"http://api.example/uploads/topic401a.png\"]");
		post.putExtra("entity", one);
		LawFriendDetails details = Robolectric.buildActivity(LawFriendDetails.class, post).setup().get();
		click(details, R.id.friends_details_imgv2);
		click(details, R.id.friends_details_imgv3);
		// Tapping the empty slots must start nothing; only the first image opens the carousel, at
		// position 0.
		assertNull(shadowOf(details).getNextStartedActivity());
		click(details, R.id.friends_details_imgv1);
		assertEquals("0", shadowOf(details).getNextStartedActivity().getStringExtra("position"));
	}

	@Test
	public void withoutNetworkOrTextALikeACommentOrAPostIsRefused() throws Exception {
		ListView feed = feed();
		// With the network marked down, each send must end in the network error toast.
		Harness.networkDown(true);
		row(feed, 0).findViewById(R.id.friends_lv_item_tv_num_laud).performClick();
		assertEquals(string(R.string.network_error), toast());

		// Built straight from an intent naming topic 401, since the comment screen is given only
		// data_id; the empty-text check answers with its own toast even offline, so it runs before
		// any network call.
		Intent topic = new Intent(RuntimeEnvironment.getApplication(), FriendsDetailsComment.class).putExtra("data_id", "401");
		FriendsDetailsComment write = Robolectric.buildActivity(FriendsDetailsComment.class, topic).setup().get();
		click(write, R.id.dialog_comment_bt_comment);
		assertEquals(string(R.string.friends_details_edt_toast), toast());
		type(write, R.id.dialog_comment_edt_comment, "好");
		click(write, R.id.dialog_comment_bt_comment);
		assertEquals(string(R.string.network_error), toast());
		// A failed send must leave the screen open.
		assertFalse(write.isFinishing());

		ReleaseComment release = Robolectric.buildActivity(ReleaseComment.class).setup().get();
		click(release, R.id.release_comment_bt_release);
		// Empty content is refused with its own message while offline, so this check also comes
		// before the network is tried.
		assertEquals("动态内容不能为空", toast());
		type(release, R.id.release_comment_edt_content, "好");
		click(release, R.id.release_comment_bt_release);
		assertEquals(string(R.string.network_error), toast());
		assertFalse(release.isFinishing());
	}
}
