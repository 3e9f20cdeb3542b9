/*
 * Collects the_law text, a qualification number and a working date. It posts them with the token
 * and id from LawLoginShare and the good_at_id received from PreInfo2. For stat "0" the fields are
 * prefilled from the entity passed along. The next button validates in order (the_law, then the
 * number, then the date), builds params and sends them on a background thread. The Handler then
 * either asks ActivityCollector to finish all on status 0 or shows the server's info.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawRzDetailsEntity;
import com.yh.zhonglvzhongchou.util.ActivityCollector;
import com.yh.zhonglvzhongchou.util.Check;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师资格证填写
 */
public class PreInfo3 extends Activity {

    @ViewInject(R.id.preinfo3_imgv_return)
    private ImageView imgv_return;  //返回按钮

    @ViewInject(R.id.preinfo3_bt_work_time)
    private Button bt_work_time;

    @ViewInject(R.id.preinfo3_bt_next)
    private Button bt_next;
    @ViewInject(R.id.preinfo3_number)
    private EditText edt_number;
    @ViewInject(R.id.preinfo3_the_law)
    private EditText edt_law;

    /**
     * Comma-separated area ids from PreInfo2, sent as they arrived.
     */
    private String good_at_id = "";
    /**
     * Built on the UI thread just before the upload thread starts, and that thread then reads it.
     */
    private List<BasicNameValuePair> params;

    private LawLoginShare share_lawyer;

    /**
     * Today's date is taken from this Time once in onCreate. Its month is zero-based, like the
     * DatePicker's month, so +1 is added wherever a month is formatted.
     */
    private Time t = new Time();

    private int year_now = 0;
    private int month_now = 0;
    private int day_now = 0;

    private LawRzDetailsEntity entity = null;
    // 用来标识上级界面是新注册界面，还是修改界面
    private String stat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_info3);
        ViewUtils.inject(this);
        ActivityCollector.addActivity(this);
        Intent i = getIntent();

        // 取出stat值，来判断是从哪个界面跳转过来的
        stat = i.getStringExtra("stat");
        if (stat.equals("0")) {
            entity = (LawRzDetailsEntity) i.getSerializableExtra("entity");

            // The button's text doubles as the chosen working date, so a prefilled value passes
            // the non-empty check without the picker being opened.
            edt_law.setText(entity.getThe_law());
            edt_number.setText(entity.getQualification_no());
            bt_work_time.setText(entity.getWorking_time());
        } else if (stat.equals("1")) {

        }

        t.setToNow();
        year_now = t.year;
        month_now = t.month;
        day_now = t.monthDay;
        // 上一个界面传递的
        good_at_id = getIntent().getStringExtra("good_at_id");
        share_lawyer = new LawLoginShare(this);
        //设置输入类型
        edt_number.setInputType(InputType.TYPE_CLASS_PHONE);

    }

    @OnClick({R.id.preinfo3_bt_work_time, R.id.preinfo3_bt_next, R.id.preinfo3_imgv_return})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preinfo3_imgv_return:
                finish();
                break;
            case R.id.preinfo3_bt_next:
                // Disabled while checking and sending; each failed check enables it again, as do a
                // network failure and a non-zero server status.
                bt_next.setEnabled(false);
                // Checks the_law first (untrimmed, so spaces alone pass), then the number via
                // Check.LawyerNumCheck, then that a working date has been set. Each failure shows
                // its own toast.
                if (!edt_law.getText().toString().equals("")) {

                    if (Check.LawyerNumCheck(edt_number.getText().toString())) {
                        if (!bt_work_time.getText().toString().equals("")) {
                            // The working date is sent with dashes, so a picked 2015/03/07 goes
                            // out as 2015-03-07; the_law and the number are trimmed here even
                            // though the checks above used the untrimmed text.
                            params = new ArrayList<BasicNameValuePair>();
                            params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
                            params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
                            params.add(new BasicNameValuePair("the_law", edt_law.getText().toString().trim()));
                            params.add(new BasicNameValuePair("good_at_id", good_at_id));
                            params.add(new BasicNameValuePair("law_num", edt_number.getText().toString().trim()));
                            //执业时间，
                            params.add(new BasicNameValuePair("working_time", bt_work_time.getText().toString().replace("/", "-")));

                            // The network call runs off the UI thread, and the result string goes
                            // to handler, which runs on the main thread.
                            new Thread() {
                                public void run() {
                                    MyHttpRequest httpRequest = new MyHttpRequest();
                                    String result = httpRequest.getHttpPost(
                                            "https://api.host.example/api/user/lawyer_certification", params);
                                    Message m = new Message();
                                    m.obj = result;
                                    handler.sendMessage(m);
                                }
                            }.start();

                        } else {
                            bt_next.setEnabled(true);
                            Toast.makeText(this, R.string.pre_info3_toast_work_time, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        bt_next.setEnabled(true);
                        Toast.makeText(this, R.string.pre_info3_toast_lawyer_num, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    bt_next.setEnabled(true);
                    Toast.makeText(this, R.string.pre_info3_toast_thelaw_text, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.preinfo3_bt_work_time:
                DatePickerDialog dpd = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Both dates become yyyyMMdd numbers for comparison. Example: today
                        // 2015-03-07 gives nowDate "20150307". Picking 8 March gives "2015/03/08"
                        // and date_num 20150308, which is larger, so it is refused with a toast
                        // and the button keeps its previous text.
                        String date = year + "/" + getNum((monthOfYear + 1) + "") + "/" + getNum(dayOfMonth + "");
                        String nowDate = year_now + getNum((month_now + 1) + "") + getNum(day_now + "");
                        String date_num = date.replace("/", "");
                        if (Integer.parseInt(date_num) > Integer.parseInt(nowDate)) {
                            Toast.makeText(PreInfo3.this, "日期不能大于今天", Toast.LENGTH_SHORT).show();
                        } else {
                            bt_work_time.setText(date);
                        }
                    }
                }, year_now, month_now, day_now);
                dpd.show();
                break;
        }
    }

    /**
     * Left-pads a one-character value with a zero: "7" becomes "07", while "12" is returned
     * unchanged.
     */
    public String getNum(String value) {
        if (value.length() == 1) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * A trimmed result of "-1" is treated as a network failure. Otherwise status 0 asks
     * ActivityCollector, which both PreInfo2 and this screen join in onCreate, to finish all. Any
     * other status re-enables the button, and JSON lacking info or status is only logged.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            String s = msg.obj.toString().trim();
            if (s.equals("-1")) {
                Toast.makeText(PreInfo3.this, R.string.network_error,
                        Toast.LENGTH_SHORT).show();
                bt_next.setEnabled(true);
            } else {
                try {

                    JSONObject o = new JSONObject(s);
                    String info = o.getString("info");

                    int status = o.getInt("status");
                    switch (status) {
                        case 0:
                            ActivityCollector.finishAll();
                            break;
                        default:
                            // No toast is shown for this one server message; the button is
                            // enabled again after any non-zero status.
                            if (!info.equals("令牌过期")) {
                                Toast.makeText(PreInfo3.this, info,
                                        Toast.LENGTH_SHORT).show();
                            }
                            bt_next.setEnabled(true);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
