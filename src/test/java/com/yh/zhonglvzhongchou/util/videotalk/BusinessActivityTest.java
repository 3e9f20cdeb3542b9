/*
 * Walks from the home screen's first gold-lawyer row to that lawyer's detail page and on into the
 * video-talk screen. Each later screen is built by Robolectric from next(...) of the screen before
 * it, so the clicks must run in this order. The test then checks the number shown, the toast and
 * log from a call attempt, and that the return button closes the screen.
 */
package com.yh.zhonglvzhongchou.util.videotalk;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.valvirex.sdk.otf.NemoSDK;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.MainActivity;
import com.yh.zhonglvzhongchou.ui.user.FirstTest;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Video talk from a lawyer's page: the dial pad with the lawyer's number, a call the stand-in SDK cannot place. */
@RunWith(AppTestRunner.class)
public class BusinessActivityTest {

	@Test
	public void dialsTheLawyersNumberThroughTheSdkAndReturnCloses() throws Exception {
		MainActivity main = FirstTest.home().get();
		AdapterView<?> gold = main.findViewById(R.id.first_gold_lawyer_lv);
		// Taps row 0, position 0, so the detail page opens on the first gold lawyer.
		gold.performItemClick(gold.getChildAt(0), 0, 0);
		LawyerDetails lawyer = Robolectric.buildActivity(LawyerDetails.class, next(main)).setup().get();
		assertEquals("李明律师", text(lawyer, R.id.lawyer_details_tv_lawyername));
		lawyer.findViewById(R.id.lawyer_details_ll_videotalk).performClick();
		Activity activity = Robolectric.buildActivity(BusinessActivity.class, next(lawyer)).setup().get();
		assertEquals("900101", text(activity, R.id.number));

		((EditText) activity.findViewById(R.id.password)).setText("1234");
		activity.findViewById(R.id.make_call).performClick();
		// The toast must equal NemoSDK.NO_CALL; the first "NemoSDK" log entry must name the
		// dialled 900101.
		assertEquals(NemoSDK.NO_CALL, ShadowToast.getTextOfLatestToast());
		assertEquals("makeCall 900101: no video-call service here", ShadowLog.getLogsForTag("NemoSDK").get(0).msg);

		activity.findViewById(R.id.business_imgv_return).performClick();
		// isFinishing is true once the return click has called finish().
		assertTrue(activity.isFinishing());
	}
}
