/*
 * Form screen for requesting a written agreement: title, finish date, description and industry are
 * shown as text views and buttons, checked on submit, and posted to a remote endpoint. Values from
 * the title, description and industry editor activities are read back from
 * WriteAgreementValusShare in onStart, while WriteAgreementShare keeps a draft across a login
 * detour. Placeholder strings "未填写" and "请选择" mark empty title and date and are what the submit
 * checks compare against. The POST runs on a worker thread and its reply is handed to a Handler
 * that parses the JSON and clears the form on success.
 */
package com.yh.zhonglvzhongchou.ui.fragment.agreement;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.fragment.first.writeagreement.WriteAgreementDescription;
import com.yh.zhonglvzhongchou.ui.fragment.first.writeagreement.WriteAgreementTitle;
import com.yh.zhonglvzhongchou.ui.fragment.first.writeagreement.WriteIndustry;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.WriteAgreementShare;
import com.yh.zhonglvzhongchou.util.WriteAgreementValusShare;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代写合同
 */
public class WriteAgreement extends Fragment implements View.OnClickListener {

    /**
     * Bound to views by ViewUtils.inject in onCreateView, so these are null until that call and
     * must not be touched earlier.
     */
    @ViewInject(R.id.agreement_write_ll_title_text)
    private LinearLayout ll_agreement_title;
    @ViewInject(R.id.agreement_write_tv_title_text)
    private TextView write_tv_agreement_title;
    @ViewInject(R.id.agreement_write_ll_finish_time)
    private LinearLayout ll_finish_time;
    @ViewInject(R.id.agreement_write_bt_finish_time)
    private Button bt_finish_time;
    @ViewInject(R.id.agreement_write_ll_description)
    private LinearLayout ll_description;
    @ViewInject(R.id.agreement_write_tv_description_text)
    private TextView write_tv_agreement_description;
    @ViewInject(R.id.agreement_write_ll_industry)
    private LinearLayout ll_industry;
    @ViewInject(R.id.agreement_write_tv_industry)
    private TextView write_tv_agreement_industry;
    @ViewInject(R.id.agreement_write_bt_submit)
    private Button bt_submit;
    /**
     * Draft store for title, time and description, written when submitting without login and read
     * back when the view is created.
     */
    private WriteAgreementShare share_writeAgreement;
    /**
     * Holds the values last chosen in the editor activities, including the industry id; read in
     * onStart and reset after a successful submit.
     */
    private WriteAgreementValusShare valus_share;
    /**
     * Captured once in onCreateView and used only as the initial date shown by both date pickers.
     */
    private Time now_time;
    private LoginShare share;
    /**
     * Built on the UI thread just before the worker thread starts and read by that thread for the
     * POST.
     */
    private List<BasicNameValuePair> params;
    private String write_title;
    private String write_description;
    private String write_industry;
    /**
     * Industry id sent as the "industry" parameter; set only in onStart when valus_share has a
     * non-null industry, and forwarded to WriteIndustry.
     */
    private String write_id_industry;

    /**
     * Inflates the layout, injects views, creates the stores and fills the form from the saved
     * draft.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agreement_write_agreement, null);
        ViewUtils.inject(this, view);
        share = new LoginShare(getActivity());
        valus_share = new WriteAgreementValusShare(getActivity());
        now_time = new Time();
        now_time.setToNow();
        share_writeAgreement = new WriteAgreementShare(getActivity());

        // Empty or null draft values fall back to the placeholders, which the submit validation
        // treats as "not filled".
        if (share_writeAgreement.getTitle() != null && share_writeAgreement.getTitle().length() != 0) {
            write_tv_agreement_title.setText(share_writeAgreement.getTitle());
        } else {
            write_tv_agreement_title.setText("未填写");
        }
        if (share_writeAgreement.getTime() != null && share_writeAgreement.getTime().length() != 0) {
            bt_finish_time.setText(share_writeAgreement.getTime());
        } else {
            bt_finish_time.setText("请选择");
        }

        // The description has no placeholder; an empty string here is what the submit check
        // rejects.
        write_tv_agreement_description.setText(share_writeAgreement.getDescription());

        return view;
    }

    /**
     * Runs each time the fragment becomes visible, including on return from the editor activities,
     * so non-null stored values override whatever onCreateView set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (valus_share.getWriteTitle() != null) {
            write_tv_agreement_title.setText(valus_share.getWriteTitle());
        }
        if (valus_share.getWriteDescription() != null) {
            write_tv_agreement_description.setText(valus_share.getWriteDescription());
        }
        if (valus_share.getWriteIndustry() != null) {
            write_tv_agreement_industry.setText(valus_share.getWriteIndustry());
            // The id is taken only together with a non-null industry name, keeping name and id
            // from the same store.
            write_id_industry = valus_share.getWriteIndustryId();
        }
    }

    /**
     * ViewUtils wires these six ids to this method; the finish-time row and its button open
     * identical date pickers.
     */
    @OnClick({R.id.agreement_write_ll_title_text,
            R.id.agreement_write_bt_finish_time,
            R.id.agreement_write_ll_finish_time,
            R.id.agreement_write_ll_description,
            R.id.agreement_write_ll_industry,
            R.id.agreement_write_bt_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agreement_write_ll_title_text://写作标题
                Intent title_intent = new Intent(getActivity(), WriteAgreementTitle.class);
                title_intent.putExtra("title", write_tv_agreement_title.getText().toString());
                startActivity(title_intent);
                break;
            case R.id.agreement_write_ll_finish_time://完成时间点击
                // The picker opens at the date captured in now_time; the listener rejects any date
                // earlier than today and otherwise writes it as year/MM/dd.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1; getNum pads to two
                        // digits so that e.g. month 2, day 5 gives "03" and "05".
                        String date = year + "/" + getNum(month + 1 + "") + "/" + getNum(day + "");

                        if (date.length() > 0) {
                            Time t = new Time();
                            t.setToNow(); // 获取系统时间
                            int year_now = t.year;
                            int month_now = t.month;
                            int day_now = t.monthDay;
                            // Time.month is zero-based
                            String nowDate = year_now + getNum(month_now + 1 + "") + getNum(day_now + "");
                            // Removing the slashes leaves a yyyyMMdd string, e.g. a year followed
                            // by "03" and "05", whose integer order matches calendar order because
                            // both sides are zero-padded the same way.
                            date = date.replace("/", "");

                            if (!"请选择".equals(date)) {
                                // Equal dates pass, so today is an allowed finish date; only
                                // strictly earlier dates show the toast and leave the button text
                                // unchanged.
                                if (Integer.parseInt(date) < Integer.parseInt(nowDate)) {
                                    Toast.makeText(getActivity(), "完成日期不能小于今天", Toast.LENGTH_LONG).show();
                                } else {
                                    bt_finish_time.setText(year + "/" + getNum(month + 1 + "") + "/" + getNum(day + ""));
                                }
                            } else {
                                bt_finish_time.setText("请选择");
                            }
                        }
                    }
                }, now_time.year, now_time.month, now_time.monthDay);
                datePickerDialog.show();
                break;
            // Same logic as the row handler above, started from the button itself.
            case R.id.agreement_write_bt_finish_time://完成时间点击
                DatePickerDialog datePickerDialog_bt = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        String date = year + "/" + getNum(month + 1 + "") + "/" + getNum(day + "");

                        if (date.length() > 0) {
                            Time t = new Time();
                            t.setToNow(); // 获取系统时间
                            int year_now = t.year;
                            int month_now = t.month;
                            int day_now = t.monthDay;
                            // Time.month is zero-based
                            String nowDate = year_now + getNum(month_now + 1 + "") + getNum(day_now + "");
                            date = date.replace("/", "");

                            if (!"请选择".equals(date)) {
                                if (Integer.parseInt(date) < Integer.parseInt(nowDate)) {
                                    Toast.makeText(getActivity(), "完成日期不能小于今天", Toast.LENGTH_LONG).show();
                                } else {
                                    bt_finish_time.setText(year + "/" + getNum(month + 1 + "") + "/" + getNum(day + ""));
                                }
                            } else {
                                bt_finish_time.setText("请选择");
                            }
                        }
                    }
                }, now_time.year, now_time.month, now_time.monthDay);
                datePickerDialog_bt.show();
                break;
            case R.id.agreement_write_ll_description://内容点击
                Intent description_intent = new Intent(getActivity(), WriteAgreementDescription.class);
                description_intent.putExtra("description", write_tv_agreement_description.getText().toString());
                startActivity(description_intent);
                break;
            case R.id.agreement_write_ll_industry://合同范围点击
                Intent industry_intent = new Intent(getActivity(), WriteIndustry.class);
                industry_intent.putExtra("industry", write_tv_agreement_industry.getText().toString());
                industry_intent.putExtra("id_industry", write_id_industry);
                startActivity(industry_intent);
                break;
            case R.id.agreement_write_bt_submit://提交
                // Checks run in order title, date, description, industry; the first failing one
                // shows a toast and the break skips login and network steps.
                if (write_tv_agreement_title.getText().toString().trim().equals("未填写")) {
                    Toast.makeText(getActivity(), "标题不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (bt_finish_time.getText().toString().trim().equals("请选择")) {
                    Toast.makeText(getActivity(), "时间不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (write_tv_agreement_description.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (write_tv_agreement_industry.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "合同范围不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A stored 11-character phone counts as logged in; otherwise the draft is saved
                // and the login screen opened instead of posting.
                if (isLogin()) {
                    params = new ArrayList<>();
                    params.add(new BasicNameValuePair("token", share.getToken()));
                    params.add(new BasicNameValuePair("add_nick_name", share.getNickname()));
                    params.add(new BasicNameValuePair("name", write_tv_agreement_title.getText().toString()));
                    params.add(new BasicNameValuePair("finsh_time", bt_finish_time.getText().toString()));
                    params.add(new BasicNameValuePair("text", write_tv_agreement_description.getText().toString()));
                    params.add(new BasicNameValuePair("industry", write_id_industry));
                    // The network call runs off the UI thread; its result string is passed to
                    // handler, which does all view updates.
                    new Thread() {
                        @Override
                        public void run() {
                            MyHttpRequest httpRequest = new MyHttpRequest();
                            String result = MyHttpRequest.getHttpPost("https://api.example/api/agreement/add_task_write",
                                    params);
                            Message message = new Message();
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    }.start();
                } else {
                    // The industry is not saved in this draft, only title, time and description.
                    share_writeAgreement.setTitle(write_tv_agreement_title.getText().toString());
                    share_writeAgreement.setTime(bt_finish_time.getText().toString());
                    share_writeAgreement.setDescription(write_tv_agreement_description.getText().toString());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * A Handler made with no Looper argument binds to the looper of the thread that constructs the
     * fragment, so handleMessage runs there and may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.obj.toString().trim();
            Log.e("aa", result);
            // A result of "-1" is treated as a network failure; getActivity is checked because the
            // fragment may be detached by the time the reply arrives.
            if (result.equals("-1")) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    int status = jsonObject.getInt("status");
                    // Status 0 means success; any other status just shows the server's info text.
                    switch (status) {
                        case 0://成功
                            String data = jsonObject.getString("data");
                            // Reading data.id throws JSONException when it is missing, which jumps
                            // to the catch and skips the form reset below.
                            new JSONObject(data).getString("id");
                            // Both stores and the views are reset to the placeholders so the next
                            // onCreateView or onStart shows an empty form rather than the
                            // submitted one.
                            share_writeAgreement.setTitle("未填写");
                            share_writeAgreement.setTime("请选择");
                            share_writeAgreement.setDescription("");
                            write_tv_agreement_title.setText("未填写");
                            bt_finish_time.setText("请选择");
                            write_tv_agreement_description.setText("");
                            write_tv_agreement_industry.setText("");
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                            }
                            // Clearing valus_share matters because onStart would otherwise put the
                            // submitted values back; the title resets to "未填写", not null, so it
                            // still fails validation.
                            valus_share.setWriteTitle("未填写");
                            valus_share.setWriteDescription("");
                            valus_share.setWriteIndustry("");
                            valus_share.setWriteIndustryId("");
                            break;
                        default:
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Left-pads a one-character string with "0", e.g. "7" becomes "07"; longer strings such as
     * "12" are returned unchanged.
     */
    public String getNum(String num) {
        if (num.length() == 1) {
            return "0" + num;
        }
        return num;
    }

    /**
     * Login is inferred only from the stored phone being non-null and exactly 11 characters long;
     * the token is not checked here.
     */
    private boolean isLogin() {
        if (share.getPhone() != null && share.getPhone().length() == 11) {
            return true;
        }
        return false;
    }
}
