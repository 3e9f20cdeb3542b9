/*
 * Shows the account balance and leads to recharge or, for lawyer accounts, withdrawal. onCreate
 * disables the withdraw button and hides it unless the stored is_law flag is 1. Each onResume
 * posts a token and uid to the balance endpoint on a background thread, taking them from the user
 * store or the lawyer store according to the same flag. The main-thread handler shows the balance
 * and enables withdrawal. On failure it shows the server's info text, or opens login when the
 * token has expired. The fetched balance string is what the withdraw screen receives.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.self.tixian.TiXian;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Account extends Activity implements View.OnClickListener {

    /**
     * Balance text from the last status-0 reply; passed to TiXian as the account extra.
     */
    private String account = "";

    @ViewInject(R.id.user_self_account_imgv_return)
    private ImageView imgv_return;
    @ViewInject(R.id.user_self_account_tv_account)
    private TextView tv_account;
    @ViewInject(R.id.user_self_account_bt_recharge)
    private Button bt_recharge;
    @ViewInject(R.id.user_self_account_bt_get)
    private Button bt_get;

    /**
     * Two credential stores: LoginShare supplies is_law, and when that flag is 1 the token and uid
     * come from LawLoginShare instead.
     */
    private LoginShare share_user;
    private LawLoginShare share_lawyer;

    private List<BasicNameValuePair> params;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the balance current after returning from recharge or
        // withdrawal.
        xiazai();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account);
        ViewUtils.inject(this);
        share_user = new LoginShare(Account.this);
        share_lawyer = new LawLoginShare(Account.this);

        // Disabled until a balance reply arrives, so withdrawal cannot start with the empty
        // initial account value.
        bt_get.setEnabled(false);
        // is_law 0 hides the button and 1 shows it. Any other value leaves the visibility the
        // layout gave it.
        if(share_user.getIs_law().equals("0")){
            bt_get.setVisibility(View.GONE);
        }else if(share_user.getIs_law().equals("1")){
            bt_get.setVisibility(View.VISIBLE);

        }
    }

    private void xiazai(){
        params = new ArrayList<BasicNameValuePair>();
        // When is_law is neither 0 nor 1, neither branch runs, params stays empty and the request
        // is sent with no token or uid.
        if (share_user.getIs_law().equals("0")){
            params.add(new BasicNameValuePair("token",share_user.getToken()));
            params.add(new BasicNameValuePair("uid",share_user.getId()));
        }else if (share_user.getIs_law().equals("1")){
            params.add(new BasicNameValuePair("token",share_lawyer.getToken()));
            params.add(new BasicNameValuePair("uid",share_lawyer.getId()));
        }

        //余额接口
        new Thread(){
            @Override
            public void run() {
                MyHttpRequest request = new MyHttpRequest();
                String obj = request.getHttpPost("https://lawyer.example/api/user/get_balance",params);

                Message m = new Message();
                m.obj = obj;
                handler.sendMessage(m);
            }
        }.start();
    }
    /**
     * Bound through the xUtils OnClick annotation during ViewUtils.inject. Recharge opens with no
     * extras, and withdrawal carries the current balance string.
     */
    @OnClick({R.id.user_self_account_imgv_return, R.id.user_self_account_bt_get, R.id.user_self_account_bt_recharge})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_self_account_imgv_return:
                finish();
                break;
            case R.id.user_self_account_bt_get:
                Intent i = new Intent(Account.this, TiXian.class);
                i.putExtra("account", account);
                startActivity(i);
                break;
            case R.id.user_self_account_bt_recharge:
                Intent i_recharge = new Intent(Account.this, Recharge.class);
                startActivity(i_recharge);
                break;
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String s = msg.obj.toString().trim();
            if(s.equals("-1")){
                Toast.makeText(Account.this,R.string.network_error,Toast.LENGTH_SHORT).show();
            }else {
                try {
                    JSONObject o = new JSONObject(s);
                    String info = o.getString("info");
                    int status = o.getInt("status");
                    // Status 0 carries data.balance. Every other status shows its info text,
                    // except the expired-token message, which opens LoginActivity on top of this
                    // screen without finishing it.
                    switch (status){
                        case 0:
                            Gson gson = new Gson();
                            JSONObject o_data = o.getJSONObject("data");
                            account = o_data.getString("balance");
                            tv_account.setText(account);
                            bt_get.setEnabled(true);
                            break;
                        default:
                            if(info.equals("令牌过期")){
                                Toast.makeText(Account.this, "您的账户已在另一端登录", Toast.LENGTH_SHORT).show();
                                Intent iLogin = new Intent(Account.this, LoginActivity.class);
                                startActivity(iLogin);
                            }else {
                                Toast.makeText(Account.this,info,Toast.LENGTH_SHORT).show();

                            }
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON gets the same toast as a network failure.
                    e.printStackTrace();
                    Toast.makeText(Account.this,R.string.network_error,Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
