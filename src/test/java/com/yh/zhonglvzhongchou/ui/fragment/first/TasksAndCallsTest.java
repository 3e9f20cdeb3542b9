/*
 * Places the older screens' orders through their forms against the test backend and checks the
 * rows stored. Each form field is set in a child screen started for a result. edit clicks the
 * field, builds the started screen, runs a Step on it, and hands its result code and data back to
 * the form, as Android would when the child returns. post drives the write and modify agreement
 * forms, which share layout ids apart from a prefix resolved by name. It covers title, date,
 * description and industry, along with the refusals of an empty title and a past date.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first;

import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Time;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.fragment.FindLawyersTest;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older screens' orders: a quick phone consultation, a contract to write, a contract to modify. */
@RunWith(AppTestRunner.class)
public class TasksAndCallsTest {
	private Backend backend;

	/**
	 * An action run on the child screen; it may throw checked exceptions, which the standard
	 * functional interfaces do not allow.
	 */
	interface Step {
		void on(Activity editor) throws Exception;
	}

	@Before
	public void setUp() throws Exception {
		backend = Harness.backend();
		login("13800000001", "abc123", false);
	}

	/** Opens the screen a view of the form starts for a result, runs the step there, and hands its result back. */
	static Activity edit(Activity form, int viewId, Step step) throws Exception {
		click(form, viewId);
		Intent opened = shadowOf(form).getNextStartedActivity();
		Activity editor = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class),
				opened).setup().get();
		step.on(editor);
		// The result is handed back only after the step, so a step must set it, for example by
		// clicking submit; otherwise the editor's default code returns.
		shadowOf(form).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		return editor;
	}

	@Test
	public void asksForAQuickPhoneConsultationInAChosenCategory() throws Exception {
		Activity talk = Robolectric.buildActivity(QucikTalk_talk.class).setup().get();
		// The phone field is filled in beforehand with the logged-in user's number.
		assertEquals("13800000001", text(talk, R.id.quicktalk_talk_edt_phonenum));
		TextView pay = talk.findViewById(R.id.quicktalk_talk_bt_pay);
		// The price text arrives from a request, so the test waits for it before clicking.
		Harness.waitUntil(() -> pay.getText().toString().equals("一次付费50.00元，本次便可无限畅聊"));
		click(talk, R.id.quicktalk_talk_bt_pay);
		// Paying before a category is chosen is refused with the qucikTalk_talk_tv_law message.
		assertEquals(string(R.string.qucikTalk_talk_tv_law), toast());

		edit(talk, R.id.quicktalk_talk_ll_modify_law,
				law -> FindLawyersTest.<AbsListView>loaded(law, R.id.quickTalk_law_gridview, 8).performItemClick(null, 1, 0));
		assertEquals("合同纠纷", text(talk, R.id.quicktalk_talk_tv_law));
		click(talk, R.id.quicktalk_talk_bt_pay);
		assertEquals("提交成功, 律师会尽快给您回电", toast());
		assertTrue(talk.isFinishing());
		JsonObject call = backend.table("telphones").get(1).getAsJsonObject();
		assertEquals("42", call.get("industry_id").getAsString());
		assertEquals("1", call.get("add_uid").getAsString());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	private static int id(String name) {
		// getIdentifier looks up a view id by name at run time, so one post serves both prefixes;
		// an unknown name gives 0.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.yh.zhonglvzhongchou");
	}

	private static void pickDate(Activity form, String p, Calendar day) {
		click(form, id(p + "bt_finish_time"));
		// The finish-time button opens a DatePickerDialog, which is taken as the latest dialog
		// shown.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, as Calendar's are, so MONTH passes through
		// unchanged.
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Fills the task form (ids p*: write_agreement_ or modify_agreement_) through its editors, and posts it. */
	private JsonObject post(Class<? extends Activity> screen, String p) throws Exception {
		Activity form = Robolectric.buildActivity(screen).setup().get();
		click(form, id(p + "bt_submit"));
		assertEquals("标题不能为空", toast());
		edit(form, id(p + "ll_title_text"), e -> {
			// The title is typed with spaces around it, and the form later shows and stores it
			// trimmed.
			type(e, id(p + "title_edt"), "  房屋买卖合同 ");
			click(e, id(p + "title_bt_submit"));
		});
		// Time gives today as the app reads it, so the day built from it is surely yesterday by
		// the app's clock.
		Time now = new Time(); // the app's clock
		now.setToNow();
		Calendar day = Calendar.getInstance();
		// On the first of a month, monthDay - 1 is 0, which the lenient Calendar rolls back to the
		// last day of the previous month.
		day.set(now.year, now.month, now.monthDay - 1);
		pickDate(form, p, day);
		assertEquals("完成日期不能小于今天", toast());
		// A refused date leaves the button showing its prompt.
		assertEquals("请选择", text(form, id(p + "bt_finish_time")));
		// One year ahead on 5 March: MARCH is month index 2 and shows as "/03/05".
		day.set(day.get(Calendar.YEAR) + 1, Calendar.MARCH, 5);
		pickDate(form, p, day);
		edit(form, id(p + "ll_description"), e -> {
			type(e, id(p + "description_edt"), "写明付款方式和交房日期。");
			click(e, id(p + "description_bt_submit"));
		});
		edit(form, id(p + "ll_industry"),
				e -> FindLawyersTest.<AbsListView>loaded(e, id(p + "industry_listview"), 2).performItemClick(null, 1, 0));
		assertEquals("房屋买卖合同", text(form, id(p + "tv_title_text")));
		assertEquals(day.get(Calendar.YEAR) + "/03/05", text(form, id(p + "bt_finish_time")));
		assertEquals("写明付款方式和交房日期。", text(form, id(p + "tv_description_text")));
		assertEquals("互联网", text(form, id(p + "tv_industry")));
		click(form, id(p + "bt_submit"));
		assertEquals("发布成功", toast());
		assertTrue(form.isFinishing());
		// The posted task is read as the last row of the tasks table.
		JsonObject task = backend.table("tasks").get(backend.table("tasks").size() - 1).getAsJsonObject();
		assertEquals("房屋买卖合同", task.get("name").getAsString());
		assertEquals("写明付款方式和交房日期。", task.get("content").getAsString());
		assertEquals("52", task.get("industry").getAsString());
		assertEquals("张三", task.get("add_nick_name").getAsString());
		return task;
	}

	@Test
	public void postsAContractToWriteAndOneToModify() throws Exception {
		// The write form stores type "1" and the modify form type "2"; every other field is
		// checked the same way in post.
		assertEquals("1", post(WriteAgreement.class, "write_agreement_").get("type").getAsString());
		assertEquals("2", post(ModifyAgreement.class, "modify_agreement_").get("type").getAsString());
	}
}
