/*
 * Drives AppealActivity against the Harness test backend. The signed-in user picks a region and a
 * case type, may add camera photos through takePhoto, types the case and submits; the test then
 * checks the row stored in the backend's appeals table, each photo included as Base64. Other tests
 * check that the submit button is disabled while a post is sent, the order in which the form's
 * fields are refused, a picker whose list never loaded, and LitigationCalActivity, which the
 * appeal screen opens. fee() types an amount, taps one fee-type button and reads the result field.
 */
package com.yh.zhonglvzhongchou.ui.user.first.appeal;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.pick;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Posting an appeal, and the litigation fee calculator it opens. */
@RunWith(AppTestRunner.class)
public class AppealTest {

	/**
	 * The case text is also the key the tests use to find the stored appeal; it lies between the
	 * too-short and too-long inputs tried below.
	 */
	private static final String CASE = "邻居装修损坏我家墙面, 协商无果。";

	/** Takes a photo for the photo slot with the camera (played here): gives the file the photo went to. */
	private static File takePhoto(Activity appeal, int slot) throws Exception {
		// The slot's tap opens a dialog, and its camera button starts the camera intent with
		// EXTRA_OUTPUT; the test writes a 40×30 JPEG to that path itself, then returns RESULT_OK
		// as the camera would.
		click(appeal, slot);
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_bt_camera).performClick();
		Intent camera = next(appeal);
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result has no data intent, so the screen has to read the photo from the EXTRA_OUTPUT
		// file it chose.
		shadowOf(appeal).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	@Test
	public void postsAnAppealWithItsPhotos() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		// Mounted storage lets the camera target a file; the other appeal tests set no storage
		// state and take no photos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
		Activity appeal = Robolectric.buildActivity(AppealActivity.class).setup().get();
		// Region indices 0, 1 end up stored as the address 广东省,深圳市, and type index 2 as 劳动纠纷.
		pick(appeal.findViewById(R.id.appeal_ll_region), 0, 1);
		pick(appeal.findViewById(R.id.appeal_ll_type), 2);
		// Ticking this option is what makes remote_lawyer 1 in the stored row.
		click(appeal, R.id.appeal_ll_otherplace);
		File[] photos = {takePhoto(appeal, R.id.appeal_imgv1), takePhoto(appeal, R.id.appeal_imgv2),
				takePhoto(appeal, R.id.appeal_imgv3)};
		type(appeal, R.id.appeal_edt_content, CASE);
		click(appeal, R.id.appeal_bt_submit);
		assertEquals("上诉提交成功,24小时内回复。", toast());
		assertTrue(appeal.isFinishing());

		JsonObject posted = backend.find("appeals", "case_description", CASE);
		assertEquals("广东省,深圳市", posted.get("address").getAsString());
		assertEquals("劳动纠纷", posted.get("type").getAsString());
		assertEquals("13800000001", posted.get("mobile").getAsString());
		assertEquals("1", posted.get("remote_lawyer").getAsString());
		assertEquals("0", posted.get("travel_expenses").getAsString());
		assertEquals(CASE, posted.get("case_description").getAsString());
		// Each stored image_N has to decode to the exact bytes of the file written for slot N, in
		// slot order.
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(Files.readAllBytes(photos[i].toPath()),
					Base64.getDecoder().decode(posted.getAsJsonObject("images").get("image_" + (i + 1)).getAsString()));
		}
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void takesNoSecondTapWhileAnAppealIsSent() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		Activity appeal = Robolectric.buildActivity(AppealActivity.class).setup().get();
		pick(appeal.findViewById(R.id.appeal_ll_region), 0, 1);
		pick(appeal.findViewById(R.id.appeal_ll_type), 2);
		type(appeal, R.id.appeal_edt_content, CASE);
		// The table size is read before the tap, so exactly one new appeal is expected after it.
		int appeals = backend.table("appeals").size();
		click(appeal, R.id.appeal_bt_submit);
		// The button is checked right after the tap and before the success toast is read: it is
		// disabled while the appeal is sent.
		assertFalse(appeal.findViewById(R.id.appeal_bt_submit).isEnabled());
		assertEquals("上诉提交成功,24小时内回复。", toast());
		assertEquals(appeals + 1, backend.table("appeals").size());
	}

	@Test
	public void refusesAnAppealUntilEachFieldIsRight() throws Exception {
		Backend backend = Harness.backend();
		Activity appeal = Robolectric.buildActivity(AppealActivity.class).setup().get();
		click(appeal, R.id.appeal_bt_submit);
		// Without a login the submit opens LoginActivity before any field is checked.
		assertEquals(LoginActivity.class.getName(), next(appeal).getComponent().getClassName());

		AccountsTest.login("13800000001", "abc123", false);
		appeal = Robolectric.buildActivity(AppealActivity.class).setup().get();
		click(appeal, R.id.appeal_bt_submit);
		// The checks run region, type, telephone, then description length; each step fixes one
		// field and meets the next message.
		assertEquals("请选择上诉区域", toast());
		pick(appeal.findViewById(R.id.appeal_ll_region), 1, 0);
		click(appeal, R.id.appeal_bt_submit);
		assertEquals("请选择案件类型", toast());
		pick(appeal.findViewById(R.id.appeal_ll_type), 0);
		type(appeal, R.id.appeal_edt_tel, "1380000");
		click(appeal, R.id.appeal_bt_submit);
		assertEquals("请输入正确的电话号码", toast());
		// A wrong number is cleared from the field as well as refused.
		assertEquals("", ((EditText) appeal.findViewById(R.id.appeal_edt_tel)).getText().toString());
		type(appeal, R.id.appeal_edt_tel, "13800000001");
		type(appeal, R.id.appeal_edt_content, "太短了");
		click(appeal, R.id.appeal_bt_submit);
		assertEquals("案件描述过少", toast());
		// 401 characters, made by replacing every '\0' of a fresh char array with 案.
		type(appeal, R.id.appeal_edt_content, new String(new char[401]).replace('\0', '案'));
		click(appeal, R.id.appeal_bt_submit);
		assertEquals("案件描述过长", toast());
		// the server's refusal is shown as it said it
		backend.find("users", "id", "1").addProperty("token", "another-device");
		type(appeal, R.id.appeal_edt_content, CASE);
		click(appeal, R.id.appeal_bt_submit);
		assertEquals("令牌过期", toast());
		assertEquals(3, backend.table("appeals").size());
	}

	@Test
	public void aPickerWhoseListNeverCameChoosesNothing() throws Exception {
		Harness.backend();
		Harness.networkDown(true);
		// With the network down the region list never loads, so the picker opens with nothing in
		// it.
		Activity appeal = Robolectric.buildActivity(AppealActivity.class).setup().get();
		TextView region = appeal.findViewById(R.id.appeal_tv_region);
		String before = region.getText().toString();
		click(appeal, R.id.appeal_ll_region);
		// Confirming the empty picker has to leave the region text as it was.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSubmit).performClick();
		assertEquals(before, region.getText().toString());
	}

	/** The calculator's fee for the amount under the button. */
	private static String fee(Activity calculator, String amount, int button) {
		type(calculator, R.id.biaodi, amount);
		click(calculator, button);
		return ((EditText) calculator.findViewById(R.id.result)).getText().toString();
	}

	@Test
	public void calculatorGivesEachButtonsFeeAndRefusesNoAmount() throws Exception {
		Harness.backend();
		Activity appeal = Robolectric.buildActivity(AppealActivity.class).setup().get();
		click(appeal, R.id.imgv_my_calculator);
		// The calculator is built from the intent the appeal screen started.
		Activity calculator = Robolectric.buildActivity(LitigationCalActivity.class, next(appeal)).setup().get();
		fee(calculator, "", R.id.bt1);
		assertEquals("请输入标的额!", toast());
		fee(calculator, ".", R.id.bt9); // a lone point is no amount either
		assertEquals("请输入标的额!", toast());
		// Fees for 100 000 in button order: bt1 is 50 plus 2.5 % of 90 000 = 2300.00; bt3 is half
		// of that, 1150.00; bt4 is 30 plus 1 % of 99 000 = 1020.00; bt5 is a third of 2300,
		// 766.67; bt7 is 50 plus 1.5 % of 90 000 = 1400.00; bt8 and bt9 give the same 2300.00 as
		// bt1.
		String[] fees = {"2300.00", "50.00~300.00", "1150.00", "1020.00", "766.67", "600.00~1000.00", "1400.00",
				"2300.00", "2300.00"};
		int[] buttons = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(fees[i], fee(calculator, "100000", buttons[i]));
		}
	}

	/** 《诉讼费用交纳办法》 Art. 13-14: the bands, the amounts without a band, and the caps. */
	@Test
	public void feesFollowTheBandsAndCapsOfTheLitigationFeeRules() throws Exception {
		Activity c = Robolectric.buildActivity(LitigationCalActivity.class).setup().get();
		// property case: 50 up to 10 000, then per band up to 0.5 % above 20 million
		assertEquals("50.00", fee(c, "10000", R.id.bt1));
		// 200 000 is 2300.00 plus 2 % of the next 100 000, giving 4300.00; 1 000 000 adds 1.5 % of
		// 300 000 and 1 % of 500 000, giving 13800.00.
		assertEquals("4300.00", fee(c, "200000", R.id.bt1));
		assertEquals("13800.00", fee(c, "1000000", R.id.bt1));
		assertEquals("191800.00", fee(c, "30000000", R.id.bt1));
		// bankruptcy: half of it, at most 300 000
		assertEquals("6900.00", fee(c, "1000000", R.id.bt3));
		// Half the property fee for 200 million is well above 300 000, so the cap is what shows.
		assertEquals("300000.00", fee(c, "200000000", R.id.bt3));
		// preservation: 30 up to 1 000, at most 5 000
		assertEquals("30.00", fee(c, "800", R.id.bt4));
		// 30 plus 1 % of the amount above 1 000 would pass 5 000 here, so the cap is what shows.
		assertEquals("5000.00", fee(c, "2000000", R.id.bt4));
		// divorce and personality rights: a range, plus a share of what passes 200 000 / 50 000
		assertEquals("550.00~800.00", fee(c, "300000", R.id.bt2));
		assertEquals("1100.00~1500.00", fee(c, "200000", R.id.bt6));
		// enforcement: a range without an amount, 0.1 % above 10 million
		assertEquals("50.00~500.00", fee(c, "0", R.id.bt7));
		assertEquals("50.00", fee(c, "10000", R.id.bt7));
		// At 20 million it is 50 + 7 350 (1.5 % up to 500 000) + 45 000 (1 % up to 5 million) + 25
		// 000 (0.5 % up to 10 million) + 10 000 (0.1 % of the last 10 million) = 87400.00.
		assertEquals("87400.00", fee(c, "20000000", R.id.bt7));
		// intellectual property without an amount
		assertEquals("500.00~1000.00", fee(c, "0", R.id.bt8));
	}
}
