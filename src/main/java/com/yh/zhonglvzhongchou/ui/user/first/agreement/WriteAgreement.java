/*
 * Lets the user write an agreement: it picks a type, picks an end date no earlier than today and
 * fills in details for both parties, then posts the form to the server. onCreate fetches the list
 * of types on a worker thread. handlerGetBrand receives that list on the main thread and fills the
 * option picker, and picking an option stores its name in type. Submitting reads every field into
 * params, posts them on another worker thread and hands the reply to handler. On status 0, handler
 * opens WriteAgreementPay with the returned order id and amount; on other statuses it shows the
 * server's message.
 */
package com.yh.zhonglvzhongchou.ui.user.first.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawTypeEntity;
import com.yh.zhonglvzhongchou.util.ActivityCollector;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.address.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编写合同
 */

public class WriteAgreement extends Activity implements View.OnClickListener {

	@ViewInject(R.id.write_agreement_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.write_agreement_bt_submit)
	private Button bt_submit;

	@ViewInject(R.id.write_agreement_ll_time)
	private LinearLayout ll_time;
	@ViewInject(R.id.write_agreement_tv_time)
	private TextView tv_time;
	@ViewInject(R.id.write_agreement_ll_type)
	private LinearLayout ll_type;
	@ViewInject(R.id.write_agreement_tv_type)
	private TextView tv_type;

	@ViewInject(R.id.write_agreement_edt_title)
	private EditText edt_title;
	/**
	 * Holds the picked type's name, not its id; it stays empty until an option is picked and is
	 * sent as is.
	 */
	private String type = "";
	@ViewInject(R.id.write_agreement_edt_a_name)
	private EditText edt_a_name;
	@ViewInject(R.id.write_agreement_edt_a_address)
	private EditText edt_a_address;
	@ViewInject(R.id.write_agreement_edt_a_tel)
	private EditText edt_a_tel;
	@ViewInject(R.id.write_agreement_edt_b_name)
	private EditText edt_b_name;
	@ViewInject(R.id.write_agreement_edt_b_address)
	private EditText edt_b_address;
	@ViewInject(R.id.write_agreement_edt_b_tel)
	private EditText edt_b_tel;
	@ViewInject(R.id.write_agreement_edt_need)
	private EditText edt_need;

	/**
	 * Today's date, read once in onCreate; month_now is zero-based as Time reports it, so 0 is
	 * January.
	 */
	private Time t = new Time();
	private int year_now = 0;
	private int month_now = 0;
	private int day_now = 0;

	private LoginShare share;
	/**
	 * Built on the main thread at each submit and read by the worker thread started right after
	 * it.
	 */
	private List<BasicNameValuePair> params;
	/**
	 * Runs on the main thread; a reply of "-1" is treated as a network failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				bt_submit.setEnabled(true);
				Toast.makeText(WriteAgreement.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					// Status 0 passes data_id and money to the payment screen, status 5 shows info
					// and closes this screen, and any other status shows info; only status 5
					// leaves the submit button disabled.
					int status = o.getInt("status");
					switch (status) {
					case 0:
						bt_submit.setEnabled(true);
						JSONObject o1 = o.getJSONObject("data");
						String data_id = o1.getString("data_id");
						String money = o1.getString("money");
						Intent i_pay = new Intent(WriteAgreement.this,
								WriteAgreementPay.class);
						i_pay.putExtra("order_id", data_id);
						i_pay.putExtra("money", money);
						startActivity(i_pay);
						break;
					case 5:
						Toast.makeText(WriteAgreement.this, info,
								Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						bt_submit.setEnabled(true);
						Toast.makeText(WriteAgreement.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bt_submit.setEnabled(true);
					Toast.makeText(WriteAgreement.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// 所有类型
	private ArrayList<String> options1Items;
	private ArrayList<String> options1ItemsBrand;
	private OptionsPopupWindow pwOptionsBrand;
	private List<LawTypeEntity> brand = new ArrayList<LawTypeEntity>();
	/**
	 * Unlike handler, this one treats an empty reply as the failure case.
	 */
	private Handler handlerGetBrand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(WriteAgreement.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						// Each entry goes into both lists in the same order, so a picker index
						// matches the same index in brand.
						for (int i = 0; i < arr.length(); i++) {
							LawTypeEntity entity = new LawTypeEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setName(temp.getString("name"));
							options1ItemsBrand.add(temp.getString("name"));
							brand.add(entity);
						}
						pwOptionsBrand.setPicker(options1ItemsBrand);
						pwOptionsBrand.setSelectOptions(0);
						break;
					default:
						// An expired-token message is replaced with a notice that the account was
						// signed in elsewhere.
						if (info.equals("令牌过期")) {
							Toast.makeText(WriteAgreement.this, "您的账户已在另一端登录",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WriteAgreement.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_write_agreement);
		ViewUtils.inject(this);
		ActivityCollector.addActivity(this);
		t.setToNow();
		year_now = t.year;
		month_now = t.month;
		day_now = t.monthDay;
		share = new LoginShare(WriteAgreement.this);

		options1Items = new ArrayList<String>();
		options1ItemsBrand = new ArrayList<String>();
		// The fetch runs off the main thread. Its reply reaches handlerGetBrand through the main
		// looper, so it is handled only after onCreate returns, by which time pwOptionsBrand
		// already exists.
		new Thread() {
			public void run() {
				String url = "https://api.example/api/common/all_type";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				handlerGetBrand.sendMessage(m);
			};
		}.start();
		pwOptionsBrand = new OptionsPopupWindow(WriteAgreement.this);
		pwOptionsBrand
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// 返回的分别是三个级别的选中位置
						String tx = options1ItemsBrand.get(options1);
						type = tx;
						tv_type.setText(type);
					}
				});
	}

	@OnClick({ R.id.write_agreement_imgv_return, R.id.write_agreement_ll_time,
			R.id.write_agreement_ll_type, R.id.write_agreement_bt_submit,
			R.id.write_agreement_tv_type })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_agreement_imgv_return:
			WriteAgreement.this.finish();
			break;
		case R.id.write_agreement_bt_submit:
			// Disabled so repeated taps cannot send duplicate requests; handler enables it again
			// on every outcome except status 5.
			bt_submit.setEnabled(false);
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("token", share.getToken()));
			params.add(new BasicNameValuePair("uid", share.getId()));
			params.add(new BasicNameValuePair("title", edt_title.getText()
					.toString().trim()));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("first_name", edt_a_name
					.getText().toString().trim()));
			params.add(new BasicNameValuePair("first_address", edt_a_address
					.getText().toString().trim()));
			params.add(new BasicNameValuePair("first_mobile", edt_a_tel
					.getText().toString().trim()));
			params.add(new BasicNameValuePair("second_name", edt_b_name
					.getText().toString().trim()));
			params.add(new BasicNameValuePair("second_address", edt_b_address
					.getText().toString().trim()));
			params.add(new BasicNameValuePair("second_mobile", edt_b_tel
					.getText().toString().trim()));
			params.add(new BasicNameValuePair("desc", edt_need.getText()
					.toString().trim()));
			// Sends whatever tv_time shows, which is yyyy/MM/dd once a date has been picked.
			params.add(new BasicNameValuePair("end_time", tv_time.getText()
					.toString().trim()));
			new Thread() {
				public void run() {
					MyHttpRequest my = new MyHttpRequest();
					String s = my.getHttpPost("https://api.example/api/agreement/write_contract", params);
					Message m = new Message();
					m.obj = s;
					handler.sendMessage(m);
				};
			}.start();
			break;
		case R.id.write_agreement_ll_type:
			pwOptionsBrand.showAtLocation(ll_type, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.write_agreement_tv_type:
			pwOptionsBrand.showAtLocation(ll_type, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.write_agreement_ll_time:
			// The dialog opens on today's date; DatePickerDialog takes and returns zero-based
			// months, the same as Time.
			DatePickerDialog dpd = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							// The month gets 1 added and both parts are padded to two digits. For
							// example, month index 2 and day 5 give "/03/05".
							String date = year + "/" + getNum(month + 1 + "")
									+ "/" + getNum(day + "");
							// Both values become fixed-width yyyyMMdd numbers, so comparing them
							// as integers is the same as comparing the dates. Picking day 4 when
							// today is day 5 of the same month gives a number one smaller, which
							// is rejected.
							String nowDate = year_now + getNum(month_now + 1 + "")
									+ getNum(day_now + "");
							String date_num = date.replace("/", "");
							// Today itself is accepted, because only a strictly smaller number is
							// refused.
							if (Integer.parseInt(date_num) < Integer.parseInt(nowDate)) {
								Toast.makeText(WriteAgreement.this, "日期不能小于今天",
										Toast.LENGTH_SHORT).show();
							} else {
								tv_time.setText(date);
							}
						}
					}, year_now, month_now, day_now);
			dpd.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Pads a one-character string with a leading zero, so "3" becomes "03" and "12" is unchanged.
	 * This keeps the date strings fixed width for the numeric comparison.
	 */
	public String getNum(String num) {
		if (num.length() == 1) {
			return num = "0" + num;
		} else {
			return num;
		}
	}
}
