/*
 * Checks LawyerFirm's list of two firms and LawyerFirmDetails: opening a firm, its name, its HTML
 * description, and the photo pager that steps on its own while the screen lives. Destroying the
 * screen, even before its data arrives, must leave no stepping behind.
 */
package com.yh.zhonglvzhongchou.ui.user.first.firm;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.util.MyViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LawyerFirmTest {

	@Test
	public void listsTheFirmsAndOpensOne() throws Exception {
		// Called for its effect; the returned Backend is not read in this test.
		Harness.backend();
		Activity firms = Robolectric.buildActivity(LawyerFirm.class).setup().get();
		ListView list = firms.findViewById(R.id.lawyer_firm_list);
		Harness.waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("正平律师事务所", ((TextView) row.findViewById(R.id.lawyer_firm_list_item_tv_name)).getText().toString());
		assertEquals("北京市朝阳区建国路8号", ((TextView) row.findViewById(R.id.lawyer_firm_list_item_tv_address)).getText().toString());

		// The view of row 1 is passed with position 0, and the opened firm's id and name are not
		// row 1's, so the list opens by position.
		list.performItemClick(row, 0, 0);
		Intent open = next(firms);
		assertEquals("301", open.getStringExtra("id"));
		ActivityController<LawyerFirmDetails> details = Robolectric.buildActivity(LawyerFirmDetails.class, open).setup();
		Activity firm = details.get();
		assertEquals("明德律师事务所", text(firm, R.id.lawyer_firm_details_tv_name));
		assertEquals("<p>专注民商事诉讼二十年。</p>",
				shadowOf((android.webkit.WebView) firm.findViewById(R.id.lawyer_firm_details_webview)).getLastLoadDataWithBaseURL().data);
		// the two photos turn round and round
		MyViewPager photos = firm.findViewById(R.id.lawyer_firm_details_viewpager);
		// The pager starts at 2000 and moves one page, to 2001, within three seconds of
		// main-looper idling; after destroy, another three seconds leave it at 2001.
		assertEquals(2000, photos.getCurrentItem());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(2001, photos.getCurrentItem());
		details.destroy(); // leaving the screen stops them
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(2001, photos.getCurrentItem());

		// The screen is destroyed before Harness.answered is called for its class and before the
		// looper idles; its pager must still have no adapter afterwards.
		Activity left = Robolectric.buildActivity(LawyerFirmDetails.class, open).create().destroy().get(); // left at once
		Harness.answered(LawyerFirmDetails.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(null, ((MyViewPager) left.findViewById(R.id.lawyer_firm_details_viewpager)).getAdapter()); // no loop started
	}
}
