/*
 * Shows one record named by the library and gid extras, and locks its full text behind payment.
 * Each onResume first asks the server whether the user has bought the record. Only a status-0
 * reply stores that flag and starts the details request. Both requests run on background threads
 * and pass the raw reply to a main-thread Handler. The details handler decides whether the record
 * is free and loads its HTML into the WebView. From the free flag and the stored purchase flag it
 * then sets is_sc, which the ScrollView touch listener reads to block scrolling, and shows or
 * hides the pay bar that opens MagicPay.
 */
package com.yh.zhonglvzhongchou.ui.user.magic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicRuleDetails extends Activity implements View.OnClickListener {

    /**
     * Set from the intent in onCreate. library and gid go with both requests, and all three are
     * passed on to MagicPay.
     */
    private String library = "";
    private String gid = "";
    private String title = "";
    /**
     * Starts true, so scrolling stays blocked until the details reply marks the record free or
     * already bought. Only the details handler changes it, on the main thread.
     */
    private boolean is_sc = true;
    //购买状态：0 未购买，1 已购买
    private String sss = "";

    @ViewInject(R.id.magic_rule_details_imgv_return)
    private ImageView imgv_return;
    @ViewInject(R.id.magic_rule_details_tv_title)
    private TextView tv_title;
    @ViewInject(R.id.magic_rule_details_tv_time)
    private TextView tv_time;
    @ViewInject(R.id.magic_rule_details_tv_address)
    private TextView tv_address;
    @ViewInject(R.id.magic_rule_details_webview)
    private WebView web_content;
    @ViewInject(R.id.magic_rule_details_scrollview)
    private ScrollView scrollview;
    /**
     * Pay bar. Its click opens MagicPay; the details handler sets its visibility together with
     * is_sc.
     */
    @ViewInject(R.id.magic_rule_details_ll_go_pay)
    private LinearLayout ll_go_pay;

    private LoginShare share_user;
    /**
     * Request bodies, rebuilt before each call and read by the worker thread that posts them.
     */
    private List<BasicNameValuePair> params_isbuy;
    private List<BasicNameValuePair> params_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_rule_details);
        ViewUtils.inject(this);
        share_user = new LoginShare(MagicRuleDetails.this);
        Intent i = getIntent();
        library = i.getStringExtra("library");
        gid = i.getStringExtra("gid");
        title = i.getStringExtra("title");
        //需要付费时拦截触摸，禁止滚动
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true consumes the touch, so the ScrollView never handles it and cannot
                // scroll. Returning false lets the event through.
                return is_sc;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so coming back from MagicPay re-checks
        // the purchase and refreshes the pay bar and scroll lock.
        getIsBuy();

    }

    /**
     * Posts the stored user id and token, with gid and library, to the purchase-status endpoint.
     * The post runs on a new thread because network calls cannot run on the UI thread, and the
     * reply string goes to handler_isbuy.
     */
    private void getIsBuy() {
        params_isbuy = new ArrayList<BasicNameValuePair>();
        params_isbuy.add(new BasicNameValuePair("uid", share_user.getId()));
        params_isbuy.add(new BasicNameValuePair("token", share_user.getToken()));
        params_isbuy.add(new BasicNameValuePair("gid", gid));
        params_isbuy.add(new BasicNameValuePair("library", library));

        new Thread(){
            @Override
            public void run() {
                MyHttpRequest request_isbuy = new MyHttpRequest();
                String obj = request_isbuy.getHttpPost("http://lawyer.example/api/magic/is_buy", params_isbuy);

                // The reply travels as msg.obj so that parsing and view updates happen in
                // handler_isbuy on the main thread.
                Message m_isbuy = new Message();
                m_isbuy.obj = obj;
                handler_isbuy.sendMessage(m_isbuy);
            }
        }.start();
    }

    /**
     * Called only from handler_isbuy after a status-0 reply, so sss is already set when the
     * details arrive. The keys here are capitalised, unlike the purchase request.
     */
    private void getDetails() {
        params_details = new ArrayList<BasicNameValuePair>();
        params_details.add(new BasicNameValuePair("Library", library));
        params_details.add(new BasicNameValuePair("Gid", gid));

        new Thread(){
            @Override
            public void run() {
                MyHttpRequest request_details = new MyHttpRequest();
                String obj = request_details.getHttpPost("http://203.0.113.10:5930/Db/GetSingleRecord", params_details);

                Message m_details = new Message();
                m_details.obj = obj;
                handler_details.sendMessage(m_details);
            }
        }.start();
    }

    /**
     * Bound through the xUtils OnClick annotation when ViewUtils.inject runs. The pay bar hands
     * MagicPay the intent's gid, library and title.
     */
    @OnClick({R.id.magic_rule_details_imgv_return, R.id.magic_rule_details_ll_go_pay})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.magic_rule_details_imgv_return:
                finish();
                break;
            case R.id.magic_rule_details_ll_go_pay:
                Intent i_buy_ll = new Intent(MagicRuleDetails.this, MagicPay.class);
                i_buy_ll.putExtra("gid", gid);
                i_buy_ll.putExtra("library", library);
                i_buy_ll.putExtra("title", title);
                startActivity(i_buy_ll);
                break;
        }
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity and runs its messages there.
     */
    private Handler handler_isbuy = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String s = msg.obj.toString().trim();
            // A reply of -1 is treated as a network failure.
            if(s.equals("-1")){
                Toast.makeText(MagicRuleDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }else {
                try {
                    JSONObject o = new JSONObject(s);
                    String info = o.getString("info");
                    int status = o.getInt("status");
                    // Only status 0 has a case: it saves data.status (0 not bought, 1 bought) into
                    // sss and starts the details request. Any other status, or a JSON error,
                    // leaves the page unfilled and shows no toast, unlike the details handler.
                    switch (status){
                        case 0:
                            JSONObject o_data = o.getJSONObject("data");
                            sss = o_data.getString("status");
                            getDetails();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Fills the page from the record reply and applies the payment gate using the sss value saved
     * by handler_isbuy.
     */
    private Handler handler_details = new Handler(){
        @Override
        public void handleMessage(Message m) {
            String s  = m.obj.toString().trim();
            if(s.equals("-1")){
                Toast.makeText(MagicRuleDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }else {
                try {
                    JSONObject o = new JSONObject(s);
                    String message = o.getString("Message");
                    String code = o.getString("Code");
                    // Only Code OK is handled; any other code leaves the screen as it is.
                    switch (code){
                        case "OK":
                            JSONObject o_data = o.getJSONObject("Data");
                            // This local title shadows the field, so the title passed to MagicPay
                            // stays the one from the intent.
                            String title = o_data.getString("Title");
                            String fulltext = o_data.getString("FullText");
                            tv_title.setText(title);
                            //0 免费，1 需付费
                            String s_is_free = "1";
                            // For CHL, the record is free only when IssueDepartment matches one of
                            // the listed departments and EffectivenessDic contains xa01. A missing
                            // IssueDepartment or EffectivenessDic keeps the default 1. Example:
                            // IssueDepartment containing 最高人民法院 and EffectivenessDic containing
                            // xa01 gives 0; the same department without xa01 gives 1. The else-if
                            // chain stops at the first department string that matches.
                            if(library.equals("CHL")){
                                if(o_data.has("IssueDepartment")){
                                    String office = o_data.getString("IssueDepartment");
                                    if(office.contains("全国人民代表大会")){
                                        if(o_data.has("EffectivenessDic")){
                                            String Effectiveness = o_data.getString("EffectivenessDic");
                                            if(Effectiveness.contains("xa01")){
                                                s_is_free = "0";
                                            }else {
                                                s_is_free = "1";
                                            }
                                        }
                                    }else if(office.contains("全国人大常委会")){
                                        if(o_data.has("EffectivenessDic")){
                                            String Effectiveness = o_data.getString("EffectivenessDic");
                                            if(Effectiveness.contains("xa01")){
                                                s_is_free = "0";
                                            }else {
                                                s_is_free = "1";
                                            }
                                        }
                                    }else if(office.contains("最高人民法院")){
                                        if(o_data.has("EffectivenessDic")){
                                            String Effectiveness = o_data.getString("EffectivenessDic");
                                            if(Effectiveness.contains("xa01")){
                                                s_is_free = "0";
                                            }else {
                                                s_is_free = "1";
                                            }
                                        }
                                    }else if(office.contains("最高人民检察院")){
                                        if(o_data.has("EffectivenessDic")){
                                            String Effectiveness = o_data.getString("EffectivenessDic");
                                            if(Effectiveness.contains("xa01")){
                                                s_is_free = "0";
                                            }else {
                                                s_is_free = "1";
                                            }
                                        }
                                    }else if(office.contains("国务院")){
                                        // This nested test is needed because 国务院其它部门 itself
                                        // contains 国务院, which the outer test matched. Without it
                                        // those records would reach the xa01 check; with it they
                                        // are always paid.
                                        if(office.contains("国务院其它部门")){
                                            s_is_free = "1";
                                        }else {
                                            if(o_data.has("EffectivenessDic")){
                                                String Effectiveness = o_data.getString("EffectivenessDic");
                                                if(Effectiveness.contains("xa01")){
                                                    s_is_free = "0";
                                                }else {
                                                    s_is_free = "1";
                                                }
                                            }
                                        }
                                    }else {
                                        s_is_free = "1";
                                    }
                                }
                            }else if(library.equals("NEWS")){
                                s_is_free = "0";
                            }else {
                                s_is_free = "1";
                            }


                            // The encoding is set on the settings and passed explicitly, so
                            // non-ASCII text in FullText is decoded as UTF-8. With a null base
                            // URL, relative links in FullText have nothing to resolve against.
                            web_content.getSettings().setDefaultTextEncodingName("UTF-8");
                            web_content.loadDataWithBaseURL(null, fulltext, "text/html", "UTF-8", null);

                            // A free record always unlocks scrolling and hides the pay bar. A paid
                            // record follows sss: 0 keeps scrolling blocked and shows the bar, and
                            // 1 unlocks it. Any other sss value changes nothing, so on first load
                            // scrolling stays blocked and the bar keeps its layout visibility.
                            if(s_is_free.equals("0")){
                                is_sc = false;
                                ll_go_pay.setVisibility(View.GONE);
                            }else if(s_is_free.equals("1")){
                                if(sss.equals("0")){
                                    is_sc = true;
                                    ll_go_pay.setVisibility(View.VISIBLE);
                                }else if(sss.equals("1")){
                                    is_sc = false;
                                    ll_go_pay.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MagicRuleDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
