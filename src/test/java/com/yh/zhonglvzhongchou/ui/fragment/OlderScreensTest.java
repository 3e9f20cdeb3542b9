/*
 * Opens every activity the manifest declares under ui.fragment, with a superset of the extras
 * their callers pass, and checks that each stays open and has a view in its content. entity
 * chooses the Serializable a Details screen expects by the suffix of its name. Two tests take the
 * network down and check the job screens: one that they toast network_error, the other that their
 * loading dialogs close. A last test inflates layouts that no activity hosts.
 */
package com.yh.zhonglvzhongchou.ui.fragment;

import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawyerCaseListEntity;
import com.yh.zhonglvzhongchou.entity.NewsCallEntity;
import com.yh.zhonglvzhongchou.entity.NewsModifyAgreementEntity;
import com.yh.zhonglvzhongchou.entity.NewsWriteAgreementEntity;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.fragment.first.QucikTalk_talk;
import com.yh.zhonglvzhongchou.ui.fragment.first.findlawyer.FindLawyer;
import com.yh.zhonglvzhongchou.ui.fragment.first.quicktalk.QucikTalk_law;
import com.yh.zhonglvzhongchou.ui.fragment.lawyer.LawyerChoiceGoodat;
import com.yh.zhonglvzhongchou.ui.fragment.zscq.ZscqLawyer;

import java.io.Serializable;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Every Activity of the older screen set (ui.fragment) is declared and opens, with the extras its callers pass. */
@RunWith(AppTestRunner.class)
public class OlderScreensTest {
	/**
	 * One JSON serves both agreement entity types, since the write and modify details screens read
	 * the same fields.
	 */
	private static final String TASK = "{\"id\":\"971\",\"name\":\"房屋租赁合同审查\",\"add_time_str\":\"2016-03-01 10:00\",\"response_uid\":\"101\"}";

	/** The entity a screen is opened with, by the screen's name. */
	private static Serializable entity(String screen) {
		Gson gson = new Gson();
		// Matching goes by suffix, and any Details screen not matched above falls through to
		// NewsModifyAgreementEntity.
		if (screen.endsWith("LawyerCaseDetails")) {
			return gson.fromJson("{\"name\":\"案例\",\"content\":\"内容\"}", LawyerCaseListEntity.class);
		} else if (screen.endsWith("NewsCallDetails")) {
			return gson.fromJson("{\"id\":\"961\",\"reponse_name\":\"李明律师\",\"reponse_head_pic\":\"\"}", NewsCallEntity.class);
		} else if (screen.endsWith("NewsWriteDetails")) {
			return gson.fromJson(TASK, NewsWriteAgreementEntity.class);
		}
		return gson.fromJson(TASK, NewsModifyAgreementEntity.class);
	}

	@Test
	public void everyOlderActivityIsDeclaredAndOpens() throws Exception {
		Harness.backend();
		login("13800000001", "abc123", false);
		ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.yh.zhonglvzhongchou", PackageManager.GET_ACTIVITIES).activities;
		int older = 0;
		for (ActivityInfo a : declared) {
			// The trailing dot keeps out packages whose names merely begin with "fragment".
			if (!a.name.startsWith("com.yh.zhonglvzhongchou.ui.fragment.")) {
				continue;
			}
			older++;
			Class<? extends Activity> screen = Class.forName(a.name).asSubclass(Activity.class);
			// Every screen gets every extra; each reads only the ones it needs.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "未填写")
					.putExtra("description", "").putExtra("goodatid", "41").putExtra("id", "46").putExtra("askId", "201");
			// Only screens with "Details" in their name get an entity extra.
			if (a.name.contains("Details")) {
				intent.putExtra("entity", entity(a.name));
			}
			Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
			// A screen that calls finish while opening, for example on an extra it rejects, fails
			// here under its own name.
			assertFalse(a.name, opened.isFinishing());
			assertTrue(a.name, ((ViewGroup) opened.findViewById(android.R.id.content)).getChildCount() > 0);
		}
		// The count of 32 ties the test to the manifest, so adding or removing an older screen
		// there fails it.
		assertEquals(32, older);
		// the screens' requests are answered in this test, not in the next one
		Harness.waitUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.yh.zhonglvzhongchou.ui.fragment."))));
		// Idling afterwards runs any callbacks the finished request threads posted, so they land
		// in this test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theJobsScreensTellOfANetworkFailure() throws Exception {
		Harness.backend();
		// With the network down, each screen's opening request is expected to fail and show the
		// network_error toast.
		Harness.networkDown(true);
		for (Class<? extends Activity> screen : Arrays.asList(QucikTalk_talk.class, QucikTalk_law.class, FindLawyer.class,
				ZscqLawyer.class)) {
			// Resetting the toasts keeps an earlier screen's toast from being read as this
			// screen's.
			ShadowToast.reset();
			Robolectric.buildActivity(screen, new Intent().putExtra("goodatid", "41").putExtra("id", "46")).setup();
			assertEquals(screen.getName(), string(R.string.network_error), toast());
		}
	}

	@Test
	public void theLoadingDialogClosesOnANetworkFailure() throws Exception {
		Harness.backend();
		Harness.networkDown(true);
		// The first class is written out in full because it is ui.fragment.first.FindLawyer, a
		// different class from the imported findlawyer.FindLawyer.
		for (Class<? extends Activity> screen : Arrays.asList(com.yh.zhonglvzhongchou.ui.fragment.first.FindLawyer.class,
				FindLawyer.class, ZscqLawyer.class, LawyerChoiceGoodat.class)) {
			Robolectric.buildActivity(screen, new Intent().putExtra("goodatid", "41").putExtra("id", "46")).setup();
			// Taken right after setup, the latest dialog is the one this screen opened.
			Dialog loading = ShadowDialog.getLatestDialog();
			Harness.waitUntil(() -> !loading.isShowing());
		}
	}

	@Test
	public void theHostlessFragmentsLayoutsInflate() {
		// A bare Activity is enough as the inflation context, since the layouts are inflated with
		// no parent.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		for (int layout : new int[] {R.layout.first1, R.layout.lawyer, R.layout.self, R.layout.zscq,
				R.layout.agreement_modify_agreement, R.layout.agreement_write_agreement}) {
			assertTrue(LayoutInflater.from(any).inflate(layout, null) instanceof ViewGroup);
		}
	}
}
