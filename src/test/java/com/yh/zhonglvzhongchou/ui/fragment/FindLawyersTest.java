/*
 * Exercises the older lawyer-finding screens against the test backend, after a user logs in. The
 * screens fill their lists from background requests, so loaded polls until a list's adapter has
 * exactly the expected row count. opens clicks a row and returns the lawyer id carried by the
 * LawyerDetails intent, and text reads a TextView inside a row; other tests reuse all three. The
 * nearby test seeds the location service's last known network fix before building each screen. It
 * covers three cases: no list without a position, two lawyers nearest first, and the empty message
 * when no one is near.
 */
package com.yh.zhonglvzhongchou.ui.fragment;

import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.open;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.row;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawyerCaseListEntity;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.fragment.first.ChooseGoodAt;
import com.yh.zhonglvzhongchou.ui.fragment.first.findlawyer.FindLawyer;
import com.yh.zhonglvzhongchou.ui.fragment.first.findlawyer.LawyerCaseDetails;
import com.yh.zhonglvzhongchou.ui.fragment.lawyer.LawyerChoiceGoodat;
import com.yh.zhonglvzhongchou.ui.fragment.lawyer.LawyerFindLawyer;
import com.yh.zhonglvzhongchou.ui.fragment.zscq.ZscqLawyer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older screens that find lawyers: by field, nearby, for intellectual property; a lawyer's case. */
@RunWith(AppTestRunner.class)
public class FindLawyersTest {

	@Before
	public void setUp() throws Exception {
		Harness.backend();
		login("13800000001", "abc123", false);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list once it has the rows. */
	public static <T extends AbsListView> T loaded(Activity a, int id, int count) throws InterruptedException {
		T list = a.findViewById(id);
		// The count must match exactly, so an adapter holding more or fewer rows keeps the wait
		// from passing.
		Harness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** The lawyer's page a row of the list opens. */
	public static String opens(Activity a, ListView list, int position) {
		Intent details = open(a, list, position);
		// The details screen lives in ui.user, not in this older package; its id extra is the
		// lawyer's id.
		assertEquals("com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails", details.getComponent().getClassName());
		return details.getStringExtra("id");
	}

	@Test
	public void findsLawyersByField() throws Exception {
		ChooseGoodAt choose = Robolectric.buildActivity(ChooseGoodAt.class).setup().get();
		// The field list must hold 8 rows from the backend before a click can pick one.
		AbsListView fields = loaded(choose, R.id.choose_goodAt_lv, 8);
		fields.performItemClick(null, 1, 0); // 合同纠纷
		Activity found = Robolectric.buildActivity(FindLawyer.class, shadowOf(choose).getNextStartedActivity()).setup().get();
		ListView lawyers = loaded(found, R.id.find_lawyer_listview, 1);
		assertEquals("李明律师", text(row(lawyers, 0), R.id.find_lawyer_lawyer_name));
		assertEquals("合同纠纷", text(row(lawyers, 0), R.id.find_lawyer_goodat_lawyer2));
		assertEquals("语音咨询900元/分钟", text(row(lawyers, 0), R.id.find_lawyer_voice_consult));
		// The only result row opens lawyer "101".
		assertEquals("101", opens(found, lawyers, 0));
	}

	private static void locateAt(double lat, double lon) {
		// A network-provider Location with a time set; the shadow's setLastKnownLocation makes
		// getLastKnownLocation return it for that provider.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	@Test
	public void findsNearbyLawyersOfAFieldNearestFirst() throws Exception {
		LawyerChoiceGoodat choose = Robolectric.buildActivity(LawyerChoiceGoodat.class).setup().get();
		ListView fields = loaded(choose, R.id.lawyer_choicegoodat_lv, 8);
		fields.performItemClick(null, 5, 0); // 商标
		Intent nearby = shadowOf(choose).getNextStartedActivity();
		// The field at position 5 hands id "46" to the nearby screen; later tests use the same id.
		assertEquals("46", nearby.getStringExtra("id"));

		Activity none = Robolectric.buildActivity(LawyerFindLawyer.class, nearby).setup().get(); // no position known
		// Idling the main looper runs everything posted to it, so a null adapter afterwards means
		// the screen never filled its list.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ListView) none.findViewById(R.id.lawyer_find_lawyer_listview)).getAdapter());

		// This point is near both lawyers, and the closer one comes first as row 0, which shows
		// the list is ordered by distance.
		locateAt(23.1395, 113.3190);
		Activity found = Robolectric.buildActivity(LawyerFindLawyer.class, nearby).setup().get();
		ListView lawyers = loaded(found, R.id.lawyer_find_lawyer_listview, 2);
		assertEquals("王芳律师", text(row(lawyers, 0), R.id.lawyer_find_lawyer_item_tv_name));
		assertEquals("李明律师", text(row(lawyers, 1), R.id.lawyer_find_lawyer_item_tv_name));
		assertEquals("102", opens(found, lawyers, 0));

		locateAt(39.9042, 116.4074); // far from both
		Activity far = Robolectric.buildActivity(LawyerFindLawyer.class, nearby).setup().get();
		TextView empty = far.findViewById(R.id.lawyer_find_lawyer_tv);
		// An empty result leaves no rows to count, so the wait is on the message view becoming
		// visible.
		Harness.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("暂时没有律师,敬请期待。", empty.getText().toString());
	}

	@Test
	public void findsIntellectualPropertyLawyersAndShowsALawyersCase() throws Exception {
		Intent trademark = new Intent(RuntimeEnvironment.getApplication(), ZscqLawyer.class).putExtra("id", "46");
		Activity zscq = Robolectric.buildActivity(ZscqLawyer.class, trademark).setup().get();
		ListView lawyers = loaded(zscq, R.id.zscq_lawyer, 2);
		assertEquals("图文咨询10元/次", text(row(lawyers, 1), R.id.find_lawyer_imgv_tv_consult));
		assertEquals("102", opens(zscq, lawyers, 1));

		// The entity is parsed from JSON with only name and content, as LawyerCaseDetails receives
		// it in its "entity" extra.
		LawyerCaseListEntity lawCase = new Gson().fromJson("{\"name\":\"买卖合同纠纷\",\"content\":\"挽回损失八十万元。\"}",
				LawyerCaseListEntity.class);
		Activity details = Robolectric.buildActivity(LawyerCaseDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), LawyerCaseDetails.class).putExtra("entity", lawCase)).setup().get();
		assertEquals("买卖合同纠纷", text(details.getWindow().getDecorView(), R.id.lawyer_details_case_lv_tiem_tv_title));
		// The screen shows the title as given but puts eight spaces of indent before the content.
		assertEquals("        挽回损失八十万元。", text(details.getWindow().getDecorView(), R.id.lawyer_details_case_lv_tiem_tv_content));
	}
}
