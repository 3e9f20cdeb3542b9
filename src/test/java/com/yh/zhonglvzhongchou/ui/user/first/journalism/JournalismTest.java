/*
 * Covers the news screens. Journalism lists categories in a grid with articles below, and opening
 * an article needs a login. JournalismDetails loads the article and shares it through
 * JournalismShare or, for an article without its own page, through the app's Share screen. WeChat
 * sends are completed by WXEntryActivity, which resets the LoginShare flag. Outages must leave the
 * list enabled and make the share button start nothing.
 */
package com.yh.zhonglvzhongchou.ui.user.first.journalism;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.JournalismEntity;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.self.Share;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class JournalismTest {

	/** The article's details screen, as the news list opens it. */
	private static Activity details(String id) throws Exception {
		// Builds the same "entity" extra the news list sends, a JournalismEntity with only an id
		// and a ctime, so details can be tested without the list.
		JournalismEntity item = new JournalismEntity();
		item.setId(id);
		item.setCtime("2016-03-01");
		return Robolectric.buildActivity(JournalismDetails.class, new Intent().putExtra("entity", item)).setup().get();
	}

	@Test
	public void browsesNewsByCategoryAndOpensAnArticle() throws Exception {
		Harness.backend();
		Activity news = Robolectric.buildActivity(Journalism.class).setup().get();
		GridView categories = news.findViewById(R.id.journalism_news_gv);
		ListView list = news.findViewById(R.id.journalism_lv_news);
		// Both adapters load after setup; the initial list holds three articles.
		Harness.waitUntil(() -> categories.getAdapter() != null && list.getAdapter() != null);
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals(3, list.getAdapter().getCount());

		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 0);
		// Picking category 1 reloads the list; the wait ends once the list is enabled, and then it
		// holds that category's one article.
		Harness.waitUntil(() -> list.isEnabled());
		assertEquals(1, list.getAdapter().getCount());
		// reading needs a login
		list.performItemClick(null, 0, 0);
		// Without a login the click starts LoginActivity; after login, the same click starts
		// JournalismDetails with entity 413.
		assertEquals(LoginActivity.class.getName(), next(news).getComponent().getClassName());
		AccountsTest.login("13800000001", "abc123", false);
		list.performItemClick(null, 0, 0);
		Intent open = next(news);
		assertEquals("413", ((JournalismEntity) open.getSerializableExtra("entity")).getId());

		// The title, the author and time line, and the HTML body all come from the backend for
		// that id.
		Activity article = Robolectric.buildActivity(JournalismDetails.class, open).setup().get();
		assertEquals("一起房屋买卖合同纠纷的判决", text(article, R.id.journalism_details_tv_title));
		assertEquals("51律师     2016-02-28", text(article, R.id.journalism_details_tv_time));
		assertEquals("<p>卖方违约应返还定金并赔偿。</p>",
				shadowOf((WebView) article.findViewById(R.id.journalism_details_webview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void withoutNetworkTheNewsListStaysUsableAndShareWaitsForTheArticle() throws Exception {
		Harness.backend();
		Activity news = Robolectric.buildActivity(Journalism.class).setup().get();
		GridView categories = news.findViewById(R.id.journalism_news_gv);
		ListView list = news.findViewById(R.id.journalism_lv_news);
		Harness.waitUntil(() -> categories.getAdapter() != null && list.getAdapter() != null);
		// The network goes down only after the first load; the category click must show the toast
		// and keep the list enabled, and details built while it is down show the same toast.
		Harness.networkDown(true);
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 0);
		assertEquals(string(R.string.network_error), toast());
		assertTrue(list.isEnabled());

		Activity article = details("411");
		assertEquals(string(R.string.network_error), toast());
		click(article, R.id.journalism_details_imgv_share);
		// With no article loaded, the share click starts nothing.
		assertNull(shadowOf(article).getNextStartedActivity());
	}

	/** Sharing an article, and the app, sends each message: to WeChat friends, Moments and QQ. */
	@Test
	public void sharingSendsToWeChatFriendsMomentsAndQq() throws Exception {
		Harness.backend();
		Activity article = details("411");
		text(article, R.id.journalism_details_tv_title);
		click(article, R.id.journalism_details_imgv_share);
		Intent share = next(article);
		assertEquals(JournalismShare.class.getName(), share.getComponent().getClassName());
		Activity sharing = Robolectric.buildActivity(JournalismShare.class, share).setup().get();
		// Each WeChat target goes through sendsThroughWeChat; QQ answers with a toast of its
		// completion callback and an empty result.
		sendsThroughWeChat(sharing, R.id.journalism_share_wx_friends);
		sendsThroughWeChat(sharing, R.id.journalism_share_wx_circleFriends);
		click(sharing, R.id.journalism_share_qq);
		assertEquals("onComplete: {}", toast());

		// an article without its own page shares the app instead
		Activity plain = details("412");
		text(plain, R.id.journalism_details_tv_title);
		click(plain, R.id.journalism_details_imgv_share);
		// Article 412 shares through the app's Share screen, whose moments and QQ buttons are
		// checked the same way.
		Activity app = Robolectric.buildActivity(Share.class, next(plain)).setup().get();
		sendsThroughWeChat(app, R.id.share_wx_circleFriends);
		click(app, R.id.share_qq);
		assertEquals("onComplete: {}", toast());
	}

	/** Shares through WeChat from the button: WeChat's answer comes back through WXEntryActivity, which closes. */
	public static void sendsThroughWeChat(Activity sharing, int button) throws InterruptedException {
		// The click sets the LoginShare WeChat flag to "1"; the next started Intent builds
		// WXEntryActivity, which must finish and set the flag back to "0".
		click(sharing, button);
		assertEquals("1", new LoginShare(sharing).getShareWx());
		Activity answer = Robolectric.buildActivity(WXEntryActivity.class, next(sharing)).setup().get();
		assertTrue(answer.isFinishing());
		assertEquals("0", new LoginShare(answer).getShareWx());
	}
}
