package com.yh.zhonglvzhongchou.util.videotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.valvirex.sdk.otf.NemoSDK;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LoginShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Video talk: the dial pad, a call that the stand-in SDK cannot place, and the return. */
@RunWith(AppTestRunner.class)
public class BusinessActivityTest {

	@Test
	public void dialReachesTheSdkAndReturnCloses() {
		new LoginShare(RuntimeEnvironment.getApplication()).setVideoTalkId("9001234");
		Activity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		assertEquals("9001234", ((TextView) activity.findViewById(R.id.number)).getText().toString());

		((EditText) activity.findViewById(R.id.password)).setText("1234");
		activity.findViewById(R.id.make_call).performClick();
		assertEquals(NemoSDK.NO_CALL, ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.business_imgv_return).performClick();
		assertTrue(activity.isFinishing());
	}
}
