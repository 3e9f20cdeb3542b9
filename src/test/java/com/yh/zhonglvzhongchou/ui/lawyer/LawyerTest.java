/*
 * Covers the lawyer role through Robolectric: signing in, switching between the user and lawyer
 * roles, answering agreements and appeals, the three-step certification with camera photos, the
 * profile, topics and QR code screens, and the settings. Screens are reached the way a user
 * reaches them, through the home tab or the side bar dialog, and each next screen is built by
 * start from the intent the previous one started. Shared helpers handle the camera round trip
 * (photo), the role switch and list loading. Role switches and returns from a child screen are
 * made by pausing and resuming a kept controller, after which the tests read the tabs and lists
 * again.
 */
package com.yh.zhonglvzhongchou.ui.lawyer;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static com.yh.zhonglvzhongchou.ui.MainActivityTest.titles;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.open;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.row;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.rows;
import static com.yh.zhonglvzhongchou.ui.user.justice.JusticeTest.signedIn;
import static com.yh.zhonglvzhongchou.ui.user.justice.JusticeTest.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.testing.Screens;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.MainActivity;
import com.yh.zhonglvzhongchou.ui.QiehuanLawyer;
import com.yh.zhonglvzhongchou.ui.QiehuanUser;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.LawAgreementList;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.LawAppealList;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.agreement.LawAgreementDetails;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.agreement.LawMyAgreement;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.appeal.AppealOffer;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.appeal.LawAppealDetails;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.appeal.LawMyAppeal;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.LawRenZheng;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.LawSelfData;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.LawSelfInfo;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.LawSelfTopic;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.MyQrCode;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz.PreInfo1;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz.PreInfo2;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz.PreInfo3;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.setting.Setting;
import com.yh.zhonglvzhongchou.ui.user.friends.LawFriendDetails;
import com.yh.zhonglvzhongchou.ui.user.self.info.ModifyPwd;
import com.yh.zhonglvzhongchou.ui.user.self.myappeal.MyAppealDetails;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The lawyer's side from the lawyer's home tab: agreements, appeals, certification, profile, side bar, settings, switching roles. */
@RunWith(AppTestRunner.class)
public class LawyerTest {

	/**
	 * Gives the main tab titles as one bracketed string, such as "[首页, 律师工作台, 法盟圈]" for a lawyer,
	 * so a role is checked with a single compare.
	 */
	private static String tabs(ActivityController<MainActivity> main) {
		return titles((RadioGroup) main.get().findViewById(R.id.main_tabs));
	}

	/** Opens the side bar of the tab shown (the lawyer's or the user's home) and taps a row; gives what it opened. */
	private static Intent sideBar(MainActivity main, int row) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle(); // the tabs as the role left them
		// The role comes from the login store's change flag: "1" picks the lawyer home, any other
		// value (empty included) the user home, and each home has its own button that opens the
		// side bar.
		boolean lawyer = "1".equals(new LoginShare(main).getChange());
		tab(main, lawyer ? R.string.lawyer_first_title_text : R.string.title_activity_first)
				.findViewById(lawyer ? R.id.lawyer_first_imgv_head : R.id.first_imgv_qiehuan).performClick();
		// The side bar is the newest dialog; the row is tapped in it, and next gives the intent
		// that row started.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		return next(main);
	}

	/** Starts the screen the intent names, set up. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		// Loads the activity class named by the intent's component and builds it with that intent,
		// so extras reach the screen; if the caller's expected type is wrong, a ClassCastException
		// comes at the assignment.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Switches the role from the side bar's row; gives the switch screen, which has its answer. */
	private static Activity switchRole(ActivityController<MainActivity> main, int row, int sure) throws Exception {
		Activity qiehuan = start(sideBar(main.get(), row));
		// Resetting the dialog record after the side bar is used keeps getLatestDialog from
		// returning that side bar later.
		ShadowDialog.reset();
		click(qiehuan, sure);
		// A switch either finishes the screen or starts another one (certification, for a user
		// without a lawyer identity), so the wait accepts either.
		Harness.waitUntil(() -> qiehuan.isFinishing() || shadowOf(qiehuan).peekNextStartedActivity() != null);
		// Pausing and resuming main stands for coming back to it; the callers read its tabs
		// afterwards.
		main.pause().resume();
		return qiehuan;
	}

	/** Takes a photo on the camera the screen's view offers. */
	static void photo(Activity a, int view) throws Exception {
		// Passing null keeps the screen as it is and delivers the photo to the same instance.
		photo(a, view, null);
	}

	/** Takes a photo; with the screen's controller, the screen is rebuilt (the phone turned) while the camera is open. */
	static void photo(Activity a, int view, ActivityController<? extends Activity> rebuilt) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, view);
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_bt_camera).performClick();
		Intent camera = next(a);
		// Writes a 40x30 PNG into the file whose uri the app put in EXTRA_OUTPUT; the result
		// carries no data intent, so the app must find the picture there.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (rebuilt == null) {
			shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		} else {
			// The request code is read from the old instance's record of started activities before
			// recreating; callOnActivityResult then hands the photo to the rebuilt instance, as
			// after a rotation.
			int request = shadowOf(a).getNextStartedActivityForResult().requestCode;
			shadowOf(rebuilt.recreate().get()).callOnActivityResult(request, Activity.RESULT_OK, null);
		}
	}

	/**
	 * Waits until the list's adapter holds exactly count rows, then gives the list.
	 */
	private static ListView loaded(Activity a, int id, int count) throws InterruptedException {
		ListView lv = a.findViewById(id);
		Harness.waitUntil(() -> rows(lv) == count);
		return lv;
	}

	private static String rowText(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aUserWithoutCertificationIsSentToCertifyAndACertifiedLawyerSwitchesToTheUserAndBack() throws Exception {
		Harness.backend();
		ActivityController<MainActivity> main = signedIn("13800000001", "abc123", false); // no lawyer identity: status 4
		// A user without a lawyer identity is not switched; the switch starts PreInfo1 with stat
		// "1", with Next enabled, and the tabs stay the five user tabs.
		Activity qiehuan = switchRole(main, R.id.side_bar_user_ll_qiehuan, R.id.qiehuan_lawyer_bt_sure);
		Intent certify = next(qiehuan);
		assertEquals(PreInfo1.class.getName(), certify.getComponent().getClassName());
		assertEquals("1", certify.getStringExtra("stat"));
		assertTrue(Robolectric.buildActivity(PreInfo1.class, certify).setup().get().findViewById(R.id.pre_info1_bt_next).isEnabled());
		assertEquals("[首页, 法务套餐, 法盟圈, 法宝, 律师好友]", tabs(main));

		// Signing in as a lawyer gives the three lawyer tabs; switching to the user keeps the
		// mobile but empties the lawyer id, and switching back brings id 101 back.
		main = signedIn("13900000001", "law123", true);
		assertEquals("[首页, 律师工作台, 法盟圈]", tabs(main));
		switchRole(main, R.id.side_bar_lawyer_ll_my_qiehuan, R.id.qiehuan_user_bt_sure);
		assertEquals("[首页, 法务套餐, 法盟圈, 法宝, 律师好友]", tabs(main));
		assertEquals("13900000001", new LoginShare(main.get()).getMobile());
		assertEquals("", new LawLoginShare(main.get()).getId());
		switchRole(main, R.id.side_bar_user_ll_qiehuan, R.id.qiehuan_lawyer_bt_sure);
		assertEquals("[首页, 律师工作台, 法盟圈]", tabs(main));
		assertEquals("101", new LawLoginShare(main.get()).getId());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void listsOpenAgreementsRespondsToOneAndListsItAsMine() throws Exception {
		Harness.backend();
		MainActivity main = signedIn("13900000001", "law123", true).get();
		// The agreements entry is on the lawyer home tab; the list then loads the one open
		// agreement.
		tab(main, R.string.lawyer_first_title_text).findViewById(R.id.lawyer_first_tv_agreement).performClick();
		LawAgreementList list = start(next(main));
		ListView lv = loaded(list, R.id.law_agreement_lv, 1);
		assertEquals("张三", rowText(row(lv, 0), R.id.law_agreement_list_item_tv_name));
		assertEquals("租赁合同", rowText(row(lv, 0), R.id.law_agreement_list_item_tv_type));
		LawAgreementDetails details = start(open(list, lv, 0));
		assertEquals("出租两室一厅, 租期一年, 押一付三。", text(details, R.id.law_agreement_details_tv_need));
		assertEquals("名称： 李四", text(details, R.id.law_agreement_details_tv_name_b));
		// Responding must add the signed-in lawyer to the detail's respondents; the row view is
		// taken from the adapter directly, so the check does not depend on layout.
		click(details, R.id.law_agreement_details_bt_response);
		assertEquals("响应成功", toast());
		android.widget.AdapterView<?> responded = details.findViewById(R.id.law_agreement_details_lv_response_lawyer);
		Harness.waitUntil(() -> responded.getAdapter() != null && responded.getAdapter().getCount() == 1);
		assertEquals("李明律师", rowText(responded.getAdapter().getView(0, null, responded), R.id.first_gv_lawyer_name));

		// The list activity is still open, so its my-agreement entry can be used after the detail;
		// the agreement just answered appears there as data_id 901.
		click(list, R.id.law_agreement_tv_my_agreement);
		LawMyAgreement mine = start(next(list));
		ListView myLv = loaded(mine, R.id.law_my_agreement_lv, 1);
		assertEquals("房屋租赁合同", rowText(row(myLv, 0), R.id.law_my_agreement_list_item_tv_title));
		assertEquals("901", open(mine, myLv, 0).getStringExtra("data_id"));
	}

	@Test
	public void offersOnAnAppealWithRegionAndPriceAndTheUserSeesTheOffer() throws Exception {
		Harness.backend();
		MainActivity main = signedIn("13900000002", "law456", true).get();
		tab(main, R.string.lawyer_first_title_text).findViewById(R.id.lawyer_first_tv_appeal).performClick();
		LawAppealList list = start(next(main));
		ListView lv = loaded(list, R.id.law_appeal_lv, 1);
		assertEquals("对方拖欠货款十万元, 多次催收未果。", rowText(row(lv, 0), R.id.law_appeal_list_item_tv_content));
		// Kept as a controller so the detail can be resumed after the offer; the wait covers the
		// offer button showing only after the detail has loaded.
		ActivityController<LawAppealDetails> details = Robolectric.buildActivity(LawAppealDetails.class, open(list, lv, 0)).setup();
		View offerButton = details.get().findViewById(R.id.law_appeal_details_bt_offer);
		Harness.waitUntil(() -> offerButton.getVisibility() == View.VISIBLE);
		assertEquals("合同纠纷", text(details.get(), R.id.law_appeal_details_tv_type));
		offerButton.performClick();
		AppealOffer offer = start(next(details.get()));
		// Picks the first province and the second city in the address picker; the offer screen
		// shows them joined, while the detail later shows them separated by a comma.
		Screens.pick(offer.findViewById(R.id.appeal_offer_tv_address), 0, 1);
		assertEquals("广东省深圳市", text(offer, R.id.appeal_offer_tv_address));
		type(offer, R.id.appeal_offer_edt_the_law, "明德律师事务所深圳分所");
		type(offer, R.id.appeal_offer_edt_the_money, "5000");
		type(offer, R.id.appeal_offer_edt_advice, "先申请财产保全。");
		click(offer, R.id.appeal_offer_bt_submit);
		assertEquals("报价成功", toast());
		assertTrue(offer.isFinishing());
		// Back from the offer, the button hides and the detail shows this lawyer's price and
		// region.
		details.pause().resume();
		Harness.waitUntil(() -> offerButton.getVisibility() == View.GONE);
		assertEquals("5000", text(details.get(), R.id.law_appeal_details_tv_reply_first_offer));
		assertEquals("广东省,深圳市", text(details.get(), R.id.law_appeal_details_tv_reply_address));

		click(list, R.id.law_appeal_tv_my_appeal);
		LawMyAppeal mine = start(next(list));
		ListView myLv = loaded(mine, R.id.law_my_appeal_lv, 1);
		Intent again = open(mine, myLv, 0);
		assertEquals(LawAppealDetails.class.getName(), again.getComponent().getClassName());
		assertEquals("801", again.getStringExtra("data_id"));

		// Signing in as the user who filed appeal 801 shows the offer from the user's side: two
		// responding lawyers, with the new offer second.
		AccountsTest.login("13800000001", "abc123", false);
		Activity appeal = Robolectric.buildActivity(MyAppealDetails.class, new Intent().putExtra("appeal_id", "801")).setup().get();
		ListView lawyers = loaded(appeal, R.id.my_appeal_details_lv_response_lawyer, 2);
		assertEquals("王芳律师", rowText(row(lawyers, 1), R.id.my_appeal_details_lawyer_item_tv_name));
		assertEquals("明德律师事务所深圳分所", rowText(row(lawyers, 1), R.id.my_appeal_details_lawyer_item_tv_the_law));
	}

	@Test
	public void certifiesWithPhotosAndFieldsAndOnceApprovedSwitchesToTheLawyer() throws Exception {
		Backend backend = Harness.backend();
		ActivityController<MainActivity> main = signedIn("13900000003", "law789", true);
		// The status screen is kept as a controller so it can be resumed after the three
		// certification steps finish.
		ActivityController<LawRenZheng> status = Robolectric.buildActivity(LawRenZheng.class,
				sideBar(main.get(), R.id.side_bar_lawyer_ll_person_authentication)).setup();
		assertEquals(string(R.string.selfrenzheng_tv_status_en), text(status.get(), R.id.law_rz_tv_status));
		click(status.get(), R.id.law_rz_bt_gorz);
		PreInfo1 photos = start(next(status.get()));
		photo(photos, R.id.pre_info1_imgv_idcard);
		photo(photos, R.id.pre_info1_imgv_lawyer_card);
		click(photos, R.id.pre_info1_bt_next);
		PreInfo2 fields = start(next(photos));
		JsonObject lawyer = backend.find("lawyers", "id", "103");
		// Waits on the backend row rather than on the screen, since the uploads continue after
		// PreInfo2 is already shown.
		Harness.waitUntil(() -> lawyer.has("qualification_pic")); // both photos came
		GridView grid = fields.findViewById(R.id.preinfo2_gridview);
		Harness.waitUntil(() -> grid.getAdapter() != null);
		// Taps the second specialty in the grid; its id travels to the third step as good_at_id
		// "42".
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		click(fields, R.id.preinfo2_bt_next);
		Intent third = next(fields);
		assertEquals("42", third.getStringExtra("good_at_id"));
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // Android's clock in the test starts at 1970
		PreInfo3 form = start(third);
		type(form, R.id.preinfo3_the_law, "中正律师事务所");
		type(form, R.id.preinfo3_number, "11101201510000003");
		click(form, R.id.preinfo3_bt_work_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 6 is July: the button shows 2015/07/01 and the
		// backend stores 2015-07-01.
		date.updateDate(2015, 6, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2015/07/01", ((TextView) form.findViewById(R.id.preinfo3_bt_work_time)).getText().toString());
		click(form, R.id.preinfo3_bt_next);
		Harness.waitUntil(form::isFinishing);
		// Finishing the last step closes all three steps, and the resumed status screen then
		// reports the pending state with the licence number.
		assertTrue(photos.isFinishing() && fields.isFinishing());
		status.pause().resume();
		Harness.waitUntil(() -> rowText(status.get().getWindow().getDecorView(), R.id.law_rz_tv_status).equals(string(R.string.selfrenzheng_tv_status_ing)));
		assertEquals("11101201510000003", text(status.get(), R.id.law_rz_tv_num));
		assertEquals("2015-07-01", lawyer.get("working_time").getAsString());

		// Switching to the user and back after submitting gives the lawyer tabs and lawyer id 103.
		switchRole(main, R.id.side_bar_lawyer_ll_my_qiehuan, R.id.qiehuan_user_bt_sure);
		switchRole(main, R.id.side_bar_user_ll_qiehuan, R.id.qiehuan_lawyer_bt_sure);
		assertEquals("[首页, 律师工作台, 法盟圈]", tabs(main));
		assertEquals("103", new LawLoginShare(main.get()).getId());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void aFailedCertificationUploadKeepsTheLawyerOnThePhotos() throws Exception {
		Harness.backend();
		AccountsTest.login("13900000003", "law789", true);
		PreInfo1 photos = Robolectric.buildActivity(PreInfo1.class, new Intent().putExtra("stat", "1")).setup().get();
		photo(photos, R.id.pre_info1_imgv_idcard);
		photo(photos, R.id.pre_info1_imgv_lawyer_card);
		// With the network down, Next must show the network error and start nothing; once it is
		// back up, the same photos go through without being taken again.
		Harness.networkDown(true);
		click(photos, R.id.pre_info1_bt_next);
		assertEquals(string(R.string.network_error), toast());
		assertNull(shadowOf(photos).peekNextStartedActivity());
		Harness.networkDown(false);
		click(photos, R.id.pre_info1_bt_next);
		assertEquals(PreInfo2.class.getName(), next(photos).getComponent().getClassName());
		assertTrue(photos.findViewById(R.id.pre_info1_bt_next).isEnabled()); // back from the fields, Next works again
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRebuiltStillCounts() throws Exception {
		Harness.backend();
		AccountsTest.login("13900000003", "law789", true);
		ActivityController<PreInfo1> photos = Robolectric.buildActivity(PreInfo1.class, new Intent().putExtra("stat", "1")).setup();
		// Only the first photo goes through a rebuilt screen; photos.get() then gives the new
		// instance, which must hold both photos for Next to go on.
		photo(photos.get(), R.id.pre_info1_imgv_idcard, photos);
		photo(photos.get(), R.id.pre_info1_imgv_lawyer_card);
		click(photos.get(), R.id.pre_info1_bt_next);
		assertEquals(PreInfo2.class.getName(), next(photos.get()).getComponent().getClassName());
	}

	@Test
	public void editsTheProfileNameAndAvatarListsMyPostsAndShowsMyQrCode() throws Exception {
		Backend backend = Harness.backend();
		MainActivity main = signedIn("13900000001", "law123", true).get();
		LawSelfData data = start(sideBar(main, R.id.side_bar_lawyer_ll_self_data));
		assertEquals("市优秀律师", text(data, R.id.lawyer_self_data_edt_honor));
		// The honor field starts with the stored value, and the edited text replaces it in lawyer
		// 101's row.
		type(data, R.id.lawyer_self_data_edt_honor, "市优秀律师, 省十佳律师");
		click(data, R.id.lawyer_self_data_bt_submit);
		assertEquals("保存成功", toast());
		assertTrue(data.isFinishing());
		assertEquals("市优秀律师, 省十佳律师", backend.find("lawyers", "id", "101").get("honor").getAsString());

		LawSelfInfo info = start(sideBar(main, R.id.side_bar_lawyer_ll_selfinfo));
		photo(info, R.id.lawyer_selfinfo_modify_ll_head);
		assertFalse(info.findViewById(R.id.lawyer_selfinfo_bt_sure).isEnabled()); // no saving before the upload answers
		Field uploaded = LawSelfInfo.class.getDeclaredField("head_pic");
		uploaded.setAccessible(true);
		Harness.waitUntil(() -> { // the screen has the upload's answer (it shows none)
			try {
				return !"".equals(uploaded.get(info));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		type(info, R.id.lawyer_selfinfo_edt_nick_name, "李明");
		ShadowDialog.reset();
		click(info, R.id.lawyer_selfinfo_bt_sure);
		assertEquals("修改成功", toast());
		// The new name and the uploaded avatar URL must both be in the lawyer login store.
		LawLoginShare share = new LawLoginShare(main);
		assertEquals("李明", share.getUser_name());
		assertTrue(share.getAvatar().startsWith("http://api.example/uploads/head"));

		ActivityController<LawSelfTopic> topics = Robolectric.buildActivity(LawSelfTopic.class,
				sideBar(main, R.id.side_bar_lawyer_ll_my_topic)).setup();
		ListView lv = loaded(topics.get(), R.id.law_self_topic_lv, 2);
		assertEquals("离婚协议中的子女抚养条款怎么写？", rowText(row(lv, 0), R.id.friends_lv_item_tv_content));
		assertEquals(LawFriendDetails.class.getName(), open(topics.get(), lv, 0).getComponent().getClassName());
		topics.pause().resume().pause().resume(); // back twice before the first reload answers
		// After the LawSelfTopic replies are answered and the main looper idled, the adapter must
		// still hold two posts, not a second copy from the extra reload.
		Harness.answered(LawSelfTopic.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lv.getAdapter().getCount()); // each post once

		// The QR screen is opened with islaw "2"; once its image shows, the backend's files must
		// hold /qrcode/101.png, named by the lawyer id.
		Intent qr = sideBar(main, R.id.side_bar_lawyer_ll_qrcode);
		assertEquals("2", qr.getStringExtra("islaw"));
		MyQrCode code = start(qr);
		Harness.waitUntil(() -> ((android.widget.ImageView) code.findViewById(R.id.self_qrcode_imgv)).getDrawable() != null);
		assertTrue(backend.files.containsKey("/qrcode/101.png"));
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void sideBarOpensItsRowsAndSettingsChangeThePasswordClearTheCacheAndLogOut() throws Exception {
		Backend backend = Harness.backend();
		ActivityController<MainActivity> main = signedIn("13900000001", "law123", true);
		tab(main.get(), R.string.lawyer_first_title_text).findViewById(R.id.lawyer_first_imgv_head).performClick();
		Dialog side = ShadowDialog.getLatestDialog();
		assertEquals("李明律师", ((TextView) side.findViewById(R.id.side_bar_lawyer_tv_name)).getText().toString());
		assertEquals("13900000001", ((TextView) side.findViewById(R.id.side_bar_lawyer_tv_phone)).getText().toString());
		// Nine rows, each mapped to its screen's simple class name by stripping everything up to
		// the last dot; both arrays must be in the same order.
		int[] rows = {R.id.side_bar_lawyer_ll_selfinfo, R.id.side_bar_lawyer_ll_qrcode,
				R.id.side_bar_lawyer_ll_person_authentication, R.id.side_bar_lawyer_ll_self_data,
				R.id.side_bar_lawyer_ll_account, R.id.side_bar_lawyer_ll_my_topic, R.id.side_bar_lawyer_ll_agreement,
				R.id.side_bar_lawyer_ll_my_qiehuan, R.id.side_bar_lawyer_ll_my_setting};
		String[] screens = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			screens[i] = sideBar(main.get(), rows[i]).getComponent().getClassName().replaceAll(".*\\.", "");
		}
		assertArrayEquals(new String[] {"LawSelfInfo", "MyQrCode", "LawRenZheng", "LawSelfData", "Account", "LawSelfTopic",
				"LawMyAgreement", "QiehuanUser", "Setting"}, screens);

		Setting setting = start(sideBar(main.get(), R.id.side_bar_lawyer_ll_my_setting));
		click(setting, R.id.setting_ll_password_modify);
		ModifyPwd pwd = start(next(setting));
		type(pwd, R.id.modify_pwd_edt_old_pwd, "law123");
		type(pwd, R.id.modify_pwd_edt_new_pwd, "law999");
		type(pwd, R.id.modify_pwd_edt_old_pwd_again, "law999");
		click(pwd, R.id.modify_pwd_bt_sure);
		assertEquals("密码修改成功", toast());
		assertEquals("law999", backend.find("lawyers", "id", "101").get("passwd").getAsString());
		switchRole(main, R.id.side_bar_lawyer_ll_my_qiehuan, R.id.qiehuan_user_bt_sure); // sends the stored, new password
		assertEquals("[首页, 法务套餐, 法盟圈, 法宝, 律师好友]", tabs(main));
		// The setting screen, built before the switch and not finished, is still used after it.
		click(setting, R.id.setting_ll_clear_cache);
		assertEquals("清除成功", toast());
		// Logging out needs the confirm dialog; afterwards main shows the user tabs and the login
		// store's id is empty.
		click(setting, R.id.setting_bt_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_bt_sure).performClick();
		assertTrue(setting.isFinishing());
		main.pause().resume();
		assertEquals("[首页, 法务套餐, 法盟圈, 法宝, 律师好友]", tabs(main));
		assertEquals("", new LoginShare(main.get()).getId());
	}

	@Test
	public void refusesMissingPhotosFieldsAndABadLicenceNumberAndReportsNetworkFailure() throws Exception {
		Harness.backend();
		AccountsTest.login("13900000003", "law789", true);
		PreInfo1 photos = Robolectric.buildActivity(PreInfo1.class, new Intent().putExtra("stat", "1")).setup().get();
		// Each check is reached by mending only the previous fault: first no ID photo, then no
		// licence photo.
		click(photos, R.id.pre_info1_bt_next);
		assertEquals(string(R.string.pre_info1_id_not_null), toast());
		photo(photos, R.id.pre_info1_imgv_idcard);
		click(photos, R.id.pre_info1_bt_next);
		assertEquals(string(R.string.pre_info1_lawyer_not_null), toast());
		// PreInfo2 and PreInfo3 are built straight from intents with stat "1", so their own checks
		// run without the earlier steps.
		PreInfo2 fields = Robolectric.buildActivity(PreInfo2.class, new Intent().putExtra("stat", "1")).setup().get();
		click(fields, R.id.preinfo2_bt_next);
		assertEquals(string(R.string.pre_info2_toast_get), toast());
		PreInfo3 form = Robolectric.buildActivity(PreInfo3.class, new Intent().putExtra("stat", "1").putExtra("good_at_id", "41"))
				.setup().get();
		click(form, R.id.preinfo3_bt_next);
		assertEquals(string(R.string.pre_info3_toast_thelaw_text), toast());
		type(form, R.id.preinfo3_the_law, "中正律师事务所");
		// Three licence numbers are refused: 16 digits, 16 digits plus a letter, and 18 digits;
		// the one accepted below has 17 digits.
		for (String number : new String[] {"1110120151000000", "1110120151000000x", "111012015100000031"}) {
			type(form, R.id.preinfo3_number, number);
			click(form, R.id.preinfo3_bt_next);
			assertEquals(string(R.string.pre_info3_toast_lawyer_num), toast());
		}
		type(form, R.id.preinfo3_number, "11101201510000003");
		click(form, R.id.preinfo3_bt_next);
		// With a valid number, the next missing field is the work start date, and the Next button
		// stays enabled after a refusal.
		assertEquals(string(R.string.pre_info3_toast_work_time), toast());
		assertTrue(form.findViewById(R.id.preinfo3_bt_next).isEnabled());

		// With the network down, a new licence photo and the head image upload both end in the
		// network error toast.
		Harness.networkDown(true);
		photo(photos, R.id.pre_info1_imgv_lawyer_card);
		click(photos, R.id.pre_info1_bt_next);
		assertEquals(string(R.string.network_error), toast());
		LawSelfInfo info = Robolectric.buildActivity(LawSelfInfo.class).setup().get();
		photo(info, R.id.lawyer_selfinfo_modify_ll_head);
		assertEquals(string(R.string.network_error), toast());
		// One intent carries every extra these screens read, so each can be built the same way;
		// each must report the network error as soon as it loads.
		Intent item = new Intent().putExtra("data_id", "801").putExtra("islaw", "2").putExtra("stat", "1");
		Class<?>[] screens = {LawAgreementList.class, LawAppealList.class, LawMyAgreement.class, LawMyAppeal.class,
				LawAgreementDetails.class, LawAppealDetails.class, AppealOffer.class, LawRenZheng.class, LawSelfData.class,
				LawSelfTopic.class, MyQrCode.class, PreInfo2.class};
		for (Class<?> screen : screens) {
			Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class), item).setup().get();
			assertEquals(screen.getSimpleName(), string(R.string.network_error), toast());
			// Screens that have one of these send buttons (the agreement response, the offer
			// submit) must also report the error on sending; a null from findViewById skips the
			// button on the other screens.
			for (int send : new int[] {R.id.law_agreement_details_bt_response, R.id.appeal_offer_bt_submit}) {
				if (a.findViewById(send) != null) {
					click(a, send);
					assertEquals(screen.getSimpleName(), string(R.string.network_error), toast());
				}
			}
		}
	}
}
