/*
 * Builds an order (draft agreement) form and submits it to the server. Title, description and
 * industry are edited in child screens and come back through onActivityResult, and the finish date
 * comes from a date picker that rejects days before today. A draft of title, time and description
 * is restored from ModifyAgreementShare in onCreate. It is saved there again when submit finds the
 * user not logged in, and reset after the server accepts the order. Submit runs the HTTP post on a
 * background thread and hands the reply to a main-thread Handler, which parses the JSON status.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.fragment.first.modifyagreement.ModifyAgreementDescription;
import com.yh.zhonglvzhongchou.ui.fragment.first.modifyagreement.ModifyAgreementTitle;
import com.yh.zhonglvzhongchou.ui.fragment.first.modifyagreement.ModifyIndustry;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.ModifyAgreementShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单（拟定合同）页面
 */
public class ModifyAgreement extends Activity implements View.OnClickListener {

    /**
     * View fields are filled by ViewUtils.inject in onCreate and are null until that call.
     */
    @ViewInject(R.id.modify_agreement_imgv_return)
    private ImageView imgv_return;
    @ViewInject(R.id.modify_agreement_tv_title_text)
    private TextView tv_agreement_title;
    @ViewInject(R.id.modify_agreement_ll_title_text)
    private LinearLayout ll_agreement_title;
    @ViewInject(R.id.modify_agreement_bt_finish_time)
    private Button bt_finish_time;
    @ViewInject(R.id.modify_agreement_ll_finish_time)
    private LinearLayout ll_finish_time;
    @ViewInject(R.id.modify_agreement_ll_description)
    private LinearLayout ll_description;
    @ViewInject(R.id.modify_agreement_tv_description_text)
    private TextView tv_agreement_description;
    @ViewInject(R.id.modify_agreement_ll_industry)
    private LinearLayout ll_industry;
    @ViewInject(R.id.modify_agreement_tv_industry)
    private TextView tv_agreement_industry;
    @ViewInject(R.id.modify_agreement_bt_submit)
    private Button bt_submit;

    /**
     * Set only from child results; submit reads the text views instead, so of these four only
     * id_industry is actually sent.
     */
    private String title;
    private String description;
    private String industry;
    private String id_industry;

    /**
     * Draft store for title, time and description, kept across a detour to the login screen.
     */
    private ModifyAgreementShare share_modifyAgreement;
    /**
     * Login data: supplies the token and nickname for the request, and the phone used by isLogin.
     */
    private LoginShare share;
    private List<BasicNameValuePair> params;

    /**
     * Captured once in onCreate and used only as the date picker's initial date, so it is not
     * refreshed while the screen stays open.
     */
    private Time now_t;

    /**
     * Request codes tell onActivityResult which child screen returned.
     */
    private static final int MODIFY_AGREEMENT_TITLE = 1;     //修改合同命题请求码
    private static final int MODIFY_AGREEMENT_DESCRIPTION = 2;     // 修改合同描述请求码
    private static final int MODIFY_AGREEMENT_INDUSTRY = 3;     // 修改合同行业请求码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch also requires RESULT_OK, so a cancelled child screen leaves the current
        // values unchanged.
        if (requestCode == MODIFY_AGREEMENT_TITLE && resultCode == Activity.RESULT_OK) { // 修改合同标题
            title = data.getStringExtra("KEY_AGREEMENT_TITLE");
            tv_agreement_title.setText(title);
        } else if (requestCode == MODIFY_AGREEMENT_DESCRIPTION && resultCode == Activity.RESULT_OK) { // 修改合同内容
            description = data.getStringExtra("MODIFY_AGREEMENT_DESCRIPTION");
            tv_agreement_description.setText(description);
        } else if (requestCode == MODIFY_AGREEMENT_INDUSTRY && resultCode == Activity.RESULT_OK) { // 修改合同行业
            industry = data.getStringExtra("INDUSTRY_RETURN");
            // The industry id is kept apart from its display name because submit sends the id, not
            // the name.
            id_industry = data.getStringExtra("ID_RETURN");
            tv_agreement_industry.setText(industry);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_agreement);

        // Must run before any view field is touched below; it also registers the @OnClick handler.
        ViewUtils.inject(this);

        // 初始化share
        share = new LoginShare(this);

        // 时间控件
        now_t = new Time(); //获取本地时间
        now_t.setToNow(); // 取得系统时间。
        // 初始化share_modifyAgreement
        share_modifyAgreement = new ModifyAgreementShare(this);
        // Empty or missing draft values fall back to the placeholders "未填写" and "请选择", which
        // submit later tests to detect unfilled fields.
        if (share_modifyAgreement.getTitle() != null && share_modifyAgreement.getTitle().length()!=0) {
            tv_agreement_title.setText(share_modifyAgreement.getTitle());
        }else{
            tv_agreement_title.setText("未填写");
        }
        if (share_modifyAgreement.getTime() != null && share_modifyAgreement.getTime().length()!=0) {
            bt_finish_time.setText(share_modifyAgreement.getTime());
        }else{
            bt_finish_time.setText("请选择");
        }
        // The description has no placeholder, so submit checks it against the empty string
        // instead.
        tv_agreement_description.setText(share_modifyAgreement.getDescription());
    }

    @Override
    @OnClick({R.id.modify_agreement_imgv_return, R.id.modify_agreement_bt_submit, R.id.modify_agreement_ll_title_text, R.id.modify_agreement_bt_finish_time, R.id.modify_agreement_ll_finish_time, R.id.modify_agreement_ll_description, R.id.modify_agreement_ll_industry})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_agreement_imgv_return:
                finish();
                break;
            case R.id.modify_agreement_bt_submit:
                // Validation compares the displayed text with the exact placeholder strings from
                // onCreate, so those strings must match here, in onCreate and in the handler's
                // reset.
                if (tv_agreement_title.getText().toString().trim().equals("未填写")) {
                    Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (bt_finish_time.getText().toString().trim().equals("请选择")) {
                    Toast.makeText(this, "时间不能为空", Toast.LENGTH_SHORT).show();
                } else if (tv_agreement_description.getText().toString().equals("")) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (tv_agreement_industry.getText().toString().equals("")) {
                    Toast.makeText(this, "合同范围不能为空", Toast.LENGTH_SHORT).show();
                } else if (isLogin()) {
                    // The list is a field assigned before the thread starts, and the thread reads
                    // it from there.
                    params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("token", share.getToken()));
                    params.add(new BasicNameValuePair("add_nick_name", share.getNickname()));
                    params.add(new BasicNameValuePair("name", tv_agreement_title.getText().toString()));
                    params.add(new BasicNameValuePair("finsh_time", bt_finish_time.getText().toString()));
                    params.add(new BasicNameValuePair("text", tv_agreement_description.getText().toString()));
                    params.add(new BasicNameValuePair("industry", id_industry));

                    // The post runs off the main thread; the raw reply string travels in
                    // Message.obj to the handler, which does all UI work.
                    new Thread() {
                        @Override
                        public void run() {
                            MyHttpRequest mhr = new MyHttpRequest();
                            String result = mhr.getHttpPost("https://api.example/api/agreement/add_task_modify", params);
                            Message m = new Message();
                            m.obj = result;
                            handler.sendMessage(m);
                        }
                    }.start();
                } else {
                    // 保存一次已经填写的数据
                    share_modifyAgreement.setTitle(tv_agreement_title.getText().toString());
                    share_modifyAgreement.setTime(bt_finish_time.getText().toString());
                    share_modifyAgreement.setDescription(tv_agreement_description.getText().toString());

                    Intent i = new Intent(ModifyAgreement.this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.modify_agreement_ll_title_text:
                Intent i1 = new Intent(ModifyAgreement.this, ModifyAgreementTitle.class);
                // The current title goes to the editor under the extra key "title".
                i1.putExtra("title", tv_agreement_title.getText().toString());
                startActivityForResult(i1, MODIFY_AGREEMENT_TITLE);
                break;
            case R.id.modify_agreement_bt_finish_time:
                // This listener and the one on the finish-time row are identical copies, so a
                // change to the date rule must be made in both.
                DatePickerDialog dpd = new DatePickerDialog(ModifyAgreement.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are 0-based, hence +1. For example, month index 2 and
                        // day 5 become "03" and "05", giving year/03/05.
                        String date = year + "/"
                                + getNum((monthOfYear + 1) + "") + "/"
                                + getNum(dayOfMonth + "");
                        if (date.length() > 0) {
                            // The current time is read fresh here, not from now_t, so the check
                            // uses the actual day the date was picked.
                            Time t = new Time();
                            t.setToNow(); // 取得系统时间。
                            int year_now = t.year;
                            int month_now = t.month;
                            int day_now = t.monthDay;

                            // Time.month 从 0 开始，需加 1 与所选日期对齐
                            String nowDate = year_now + getNum((month_now + 1) + "") + getNum(day_now + "");

                            String txtDate = date.replace("/", "");
                            if (!"请选择".equals(txtDate)) {
                                // With a 4-digit year and padded month and day, numeric order
                                // equals calendar order. Year followed by 0305 is below year
                                // followed by 0306, so the earlier day is rejected and the button
                                // text stays as it was.
                                if (Integer.parseInt(txtDate) < Integer.parseInt(nowDate)) {
                                    Toast.makeText(ModifyAgreement.this, "完成日期不能小于今天", Toast.LENGTH_LONG).show();
                                } else {
                                    bt_finish_time.setText(date);
                                }
                            } else {
                                bt_finish_time.setText("请选择");
                            }
                        }
                    }
                }, now_t.year, now_t.month, now_t.monthDay);
                dpd.show();
                break;
            case R.id.modify_agreement_ll_finish_time:
                // Same picker as the finish-time button, opened from the surrounding row.
                DatePickerDialog dpd2 = new DatePickerDialog(ModifyAgreement.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String date = year + "/"
                                + getNum((monthOfYear + 1) + "") + "/"
                                + getNum(dayOfMonth + "");
                        if (date.length() > 0) {
                            Time t = new Time();
                            t.setToNow(); // 取得系统时间。
                            int year_now = t.year;
                            int month_now = t.month;
                            int day_now = t.monthDay;

                            // Time.month 从 0 开始，需加 1 与所选日期对齐
                            String nowDate = year_now + getNum((month_now + 1) + "") + getNum(day_now + "");

                            String txtDate = date.replace("/", "");
                            if (!"请选择".equals(txtDate)) {
                                if (Integer.parseInt(txtDate) < Integer.parseInt(nowDate)) {
                                    Toast.makeText(ModifyAgreement.this, "完成日期不能小于今天", Toast.LENGTH_LONG).show();
                                } else {
                                    bt_finish_time.setText(date);
                                }
                            } else {
                                bt_finish_time.setText("请选择");
                            }
                        }
                    }
                }, now_t.year, now_t.month, now_t.monthDay);
                dpd2.show();
                break;
            case R.id.modify_agreement_ll_description:
                Intent i2 = new Intent(ModifyAgreement.this, ModifyAgreementDescription.class);
                // The current description goes to the editor under the extra key "description".
                i2.putExtra("description", tv_agreement_description.getText().toString());
                startActivityForResult(i2, MODIFY_AGREEMENT_DESCRIPTION);
                break;
            case R.id.modify_agreement_ll_industry:
                Intent i3 = new Intent(ModifyAgreement.this, ModifyIndustry.class);
                // No current value is passed; the picker returns both the name and the id.
                startActivityForResult(i3, MODIFY_AGREEMENT_INDUSTRY);
                break;
        }
    }

    /**
     * 判断是否登录过
     */
    private boolean isLogin() {
        // Counts the user as logged in only if the stored phone is non-null and exactly 11
        // characters long.
        boolean isLogin = false;
        if (share.getPhone() != null && share.getPhone().length() == 11) {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Created with the no-argument constructor when the activity is built, so it is bound to the
     * main thread's looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.obj.toString().trim();
            // The literal "-1" from the request helper is treated as a network failure; anything
            // else is parsed as JSON with "info" and "status".
            if (result.equals("-1")) {
                Toast.makeText(ModifyAgreement.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    String info = object.getString("info");
                    int status = object.getInt("status");

                    switch (status) {
                        // Status 0 is the success path: the draft is reset to the placeholders so
                        // the next form starts empty, and the screen closes.
                        case 0:
                            share_modifyAgreement.setTitle("未填写");
                            share_modifyAgreement.setTime("请选择");
                            share_modifyAgreement.setDescription("");
                            Toast.makeText(ModifyAgreement.this, info, Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        default:
                            // Any other status only shows the server's message and keeps the form
                            // so the user can retry.
                            Toast.makeText(ModifyAgreement.this, info, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 将个位数转换成两位的
    // @param str 一位数字字符串
    // @return 两位数字字符串
    public String getNum(String str) {
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }
}
