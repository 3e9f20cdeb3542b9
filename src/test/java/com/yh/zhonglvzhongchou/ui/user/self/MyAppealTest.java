/*
 * Checks the user's appeals screens against the test backend while logged in. The list screen
 * splits appeals into published, ongoing and finished lists, and a row opens its details by
 * appeal_id. The details show the appeal and the lawyers who answered with their offers, or a
 * no-lawyer note when none did. Cancelling is allowed only while an appeal is still published.
 * details builds MyAppealDetails directly from an appeal id, as the list would start it.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.user.first.appeal.AppealActivity;
import com.yh.zhonglvzhongchou.ui.user.self.myappeal.MyAppealDetails;
import com.yh.zhonglvzhongchou.ui.user.self.myappeal.MyAppealDetailsLawyerDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My appeals: the three states, one appeal with the lawyers who offered, one lawyer's offer, cancelling. */
@RunWith(AppTestRunner.class)
public class MyAppealTest {

	/**
	 * Reads a field of the first row only, building the row afresh from the adapter.
	 */
	private static String rowText(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Waits only until an adapter is set, not for a row count; callers check the counts
	 * themselves.
	 */
	private static ListView loaded(Activity a, int id) throws InterruptedException {
		ListView list = a.findViewById(id);
		Harness.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static Activity details(String id) {
		return Robolectric.buildActivity(MyAppealDetails.class, new Intent().putExtra("appeal_id", id)).setup().get();
	}

	@Test
	public void listsMyAppealsInTheirThreeStates() throws Exception {
		Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		// The list screen is reached through AppealActivity's my-appeal button, as a user would
		// reach it.
		Activity appeal = Robolectric.buildActivity(AppealActivity.class).setup().get();
		click(appeal, R.id.imgv_my_appeal);
		Activity mine = Robolectric.buildActivity(MyAppeal.class, next(appeal)).setup().get();
		ListView released = loaded(mine, R.id.my_appeal_release_lv);
		ListView ongoing = loaded(mine, R.id.my_appeal_ing_lv);
		ListView finished = loaded(mine, R.id.my_appeal_finish_lv);
		// The published list holds one appeal; each of the other two lists is read from its first
		// row.
		assertEquals(1, released.getAdapter().getCount());
		assertEquals("合同纠纷", rowText(released, R.id.my_appeal_list_item_tv_type));
		assertEquals("评论人数：1", rowText(released, R.id.my_appeal_list_item_tv_num));
		assertEquals("劳动纠纷", rowText(ongoing, R.id.my_appeal_list_item_tv_type));
		assertEquals("婚姻家庭", rowText(finished, R.id.my_appeal_list_item_tv_type));

		released.performItemClick(null, 0, 0);
		Intent open = next(mine);
		assertEquals(MyAppealDetails.class.getName(), open.getComponent().getClassName());
		// The published appeal, id 801, is the one the row opens.
		assertEquals("801", open.getStringExtra("appeal_id"));
	}

	@Test
	public void showsAnAppealWithTheLawyersWhoOfferedAndOneOffer() throws Exception {
		Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		Activity appeal = details("801");
		assertEquals("合同纠纷", text(appeal, R.id.my_appeal_details_tv_type));
		assertEquals("广东省,广州市", text(appeal, R.id.my_appeal_details_tv_address));
		ListView lawyers = loaded(appeal, R.id.my_appeal_details_lv_response_lawyer);
		assertEquals(1, lawyers.getAdapter().getCount());
		assertEquals("李明律师", rowText(lawyers, R.id.my_appeal_details_lawyer_item_tv_name));
		assertEquals("明德律师事务所", rowText(lawyers, R.id.my_appeal_details_lawyer_item_tv_the_law));
		assertEquals("3000元", rowText(lawyers, R.id.my_appeal_details_lawyer_item_tv_price));

		lawyers.performItemClick(null, 0, 0);
		// The offer screen is built from the intent the lawyer row started.
		Activity offer = Robolectric.buildActivity(MyAppealDetailsLawyerDetails.class, next(appeal)).setup().get();
		assertEquals("先发律师函催告, 再起诉。", text(offer, R.id.my_appeal_details_lawyer_details_tv_reply_advice));
		assertEquals("3000", text(offer, R.id.my_appeal_details_lawyer_details_tv_first_offer));
		assertEquals("广州市天河区体育西路1号", text(offer, R.id.my_appeal_details_lawyer_details_tv_address));

		// Appeal 802 has no offers, so its no-lawyer note must be visible.
		Activity noOffers = details("802");
		text(noOffers, R.id.my_appeal_details_tv_type);
		assertEquals(View.VISIBLE, noOffers.findViewById(R.id.my_appeal_details_tv_not_lawyer).getVisibility());
	}

	@Test
	public void cancelsAPublishedAppealOnly() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		// 802 is tried first: it is not in the published state, so the cancel is refused and its
		// screen stays open; 801 is cancelled after it.
		for (String id : new String[] {"802", "801"}) {
			Activity appeal = details(id);
			text(appeal, R.id.my_appeal_details_tv_type);
			click(appeal, R.id.my_appeal_details_bt_cancle);
			// Cancelling asks for confirmation; only the sure button in that dialog sends the
			// request.
			ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_bt_sure).performClick();
			if (id.equals("802")) {
				assertEquals("只能取消发布中的上诉", toast());
			} else {
				assertEquals("已取消上诉", toast());
				// A successful cancel closes the details screen.
				assertTrue(appeal.isFinishing());
			}
		}
		// The cancelled appeal now holds status 3, while the refused one keeps status 1.
		assertEquals("3", backend.find("appeals", "id", "801").get("status").getAsString());
		assertEquals("1", backend.find("appeals", "id", "802").get("status").getAsString());
	}
}
