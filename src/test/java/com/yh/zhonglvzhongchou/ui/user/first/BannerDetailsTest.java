/*
 * Opens the banner details screen and six other request-driven screens directly with Robolectric.
 * Harness.backend() is called before any screen is built. The first test gives BannerDetails
 * banner id 202 and checks the description and the HTML handed to its WebView. The second cuts the
 * network and checks that each screen's latest toast after setup is network_error.
 */
package com.yh.zhonglvzhongchou.ui.user.first;

import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.user.first.firm.LawyerFirm;
import com.yh.zhonglvzhongchou.ui.user.first.firm.LawyerFirmDetails;
import com.yh.zhonglvzhongchou.ui.user.first.journalism.Journalism;
import com.yh.zhonglvzhongchou.ui.user.self.MyAppeal;
import com.yh.zhonglvzhongchou.ui.user.self.myappeal.MyAppealDetails;
import com.yh.zhonglvzhongchou.ui.user.self.myappeal.MyAppealDetailsLawyerDetails;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BannerDetailsTest {

	/** As the home page opens a banner: by its id. */
	@Test
	public void showsTheBannerTappedOnTheHomePage() throws Exception {
		Harness.backend();
		Activity banner = Robolectric.buildActivity(BannerDetails.class, new Intent().putExtra("id", "202")).setup().get();
		assertEquals("律师函服务", text(banner, R.id.banner_details_tv_description));
		WebView web = banner.findViewById(R.id.banner_details_webview);
		// getLastLoadDataWithBaseURL gives the data string the WebView received, so the HTML is
		// compared as passed in, not as rendered.
		assertEquals("<p>律师代写律师函, 三个工作日内寄出。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	/** Each screen that opens on a request says when the network failed. */
	@Test
	public void screensShowANetworkFailure() throws Exception {
		Harness.backend();
		Harness.networkDown(true);
		String failed = RuntimeEnvironment.getApplication().getString(R.string.network_error);
		// One intent carrying all three extras is reused for every screen, so each finds whichever
		// id it looks up.
		Intent id = new Intent().putExtra("id", "301").putExtra("appeal_id", "801").putExtra("lawyer_id", "101");
		for (Class<? extends Activity> screen : Arrays.asList(BannerDetails.class, LawyerFirm.class,
				LawyerFirmDetails.class, Journalism.class, MyAppeal.class, MyAppealDetails.class,
				MyAppealDetailsLawyerDetails.class)) {
			Robolectric.buildActivity(screen, id).setup();
			// The simple class name is the assertion message, so a failure names the screen that
			// did not report the error.
			assertEquals(screen.getSimpleName(), failed, AccountsTest.toast());
		}
	}
}
