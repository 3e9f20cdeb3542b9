/*
 * Collects a bank card's details and opens a quick-pay payment for a trade whose merchant id and
 * trade number arrive in the starting Intent. onCreate reads those extras and starts a background
 * fetch of the bank list. handler_bank then fills both the entity list and the picker on the main
 * thread. Focus listeners and the bank tap swap each field's icon and text color between empty,
 * filled and editing looks. The finish button validates the fields, and quick() hands them to
 * requestPayWithBind under REQUESTCODE. The library's outcome comes back through onActivityResult
 * and is shown as a long toast.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.DallanexQuickPay;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.BankEntity;
import com.yh.zhonglvzhongchou.util.Check;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.address.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：快捷支付
 *
 */
public class RechargeQuick extends Activity implements OnClickListener {

    /**
     * Sent with the pay request and matched in onActivityResult, so that only this screen's own
     * payment result is handled there.
     */
    private static final int REQUESTCODE = 10000;
    /**
     * Filled once from the starting Intent's extras in onCreate; mer_id and trade_no are passed to
     * the pay call in quick().
     */
    private String mer_id, ret_code, trade_no, money;
    private LoginShare share;

    @ViewInject(R.id.recharge_quick_imgv_return)
    private ImageView imgv_return;

    @ViewInject(R.id.recharge_quick_tv_bank)
    private TextView tv_bank;

    @ViewInject(R.id.recharge_quick_edt_username)
    private EditText edt_username;

    @ViewInject(R.id.recharge_quick_edt_cardnum)
    private EditText edt_cardnum;

    @ViewInject(R.id.recharge_quick_edt_phonenum)
    private EditText edt_phonenum;

    @ViewInject(R.id.recharge_quick_edt_idcard)
    private EditText edt_idcard;

    @ViewInject(R.id.recharge_quick_bt_finish)
    private Button bt_finish;

    @ViewInject(R.id.recharge_quick_imgv_bank)
    private ImageView imgv_bank;

    @ViewInject(R.id.recharge_quick_imgv_username)
    private ImageView imgv_username;

    @ViewInject(R.id.recharge_quick_imgv_cardnum)
    private ImageView imgv_cardnum;

    @ViewInject(R.id.recharge_quick_imgv_phonenum)
    private ImageView imgv_phonenum;

    @ViewInject(R.id.recharge_quick_imgv_idcard)
    private ImageView imgv_idcard;

    // 银行
    private List<BankEntity> list = new ArrayList<BankEntity>();
    /**
     * Id of the bank chosen in the picker; it stays null until the user makes a choice.
     */
    private String bank_id;
    private List<BasicNameValuePair> params_finish;
    private OptionsPopupWindow bankOptions;
    private ArrayList<String> bankOptionItems;
    /**
     * Index chosen in the picker, used to index list in quick(). It starts at 0, so the first
     * loaded bank is used until another is chosen.
     */
    private int bank_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ViewUtils.inject, because injection looks up each
        // @ViewInject field by id in that layout and binds the @OnClick method.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_quick);
        ViewUtils.inject(this);
        share = new LoginShare(this);
        Intent i = getIntent();
        mer_id = i.getStringExtra("mer_id");
        ret_code = i.getStringExtra("ret_code");
        trade_no = i.getStringExtra("trade_no");
        money = i.getStringExtra("money");
        imgv_return.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fetch starts before bankOptionItems and bankOptions are assigned. This works because
        // handler_bank was created on the main thread, so its reply is handled only after onCreate
        // has returned and both objects exist.
        getBankList();
        bankOptionItems = new ArrayList<String>();
        bankOptions = new OptionsPopupWindow(this);
        EdtStateChange();
        // The phone keypad is used for the card and phone fields so that only digits are easy
        // to type; the ID field takes text because its check character may be a letter.
        edt_cardnum.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        edt_phonenum.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        edt_idcard.setInputType(EditorInfo.TYPE_CLASS_TEXT);
    }

    /**
     * 功能描述：获取银行列表
     */
    private void getBankList() {
        // The request blocks, so it runs off the main thread; the raw reply string is handed back
        // to the main thread through handler_bank.
        new Thread() {
            public void run() {
                String url = "https://server.example/api/pay/getbanklist";
                String result = HttpUtils.getStringFromServerByGet(url);
                Message m = new Message();
                m.obj = result;
                handler_bank.sendMessage(m);
            }
        }.start();
    }

    /**
     * Expects a JSON object with "info" and "status". Status 0 carries a "data" array of banks;
     * any other status shows "info" as a toast.
     */
    private Handler handler_bank = new Handler() {
        public void handleMessage(Message msg) {
            String s = msg.obj.toString().trim();
            // An empty reply after trimming is reported as a network error, and no parsing is
            // attempted.
            if (s.equals("")) {
                Toast.makeText(RechargeQuick.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject o = new JSONObject(s);
                    String info = o.getString("info");
                    int status = o.getInt("status");
                    switch (status) {
                        case 0:
                            JSONArray arr = o.getJSONArray("data");
                            // Each element is appended to list and its name to bankOptionItems in
                            // the same pass, so index i means the same bank in both lists. A
                            // JSONException partway through leaves the earlier entries in place,
                            // and the picker is then never set.
                            for (int i = 0; i < arr.length(); i++) {
                                BankEntity entity = new BankEntity();
                                JSONObject temp = (JSONObject) arr.get(i);
                                entity.setId(temp.getString("id"));
                                entity.setName(temp.getString("name"));
                                entity.setEn_name(temp.getString("en_name"));
                                entity.setUpd_time(temp.getString("upd_time"));
                                list.add(entity);
                                bankOptionItems.add(temp.getString("name"));
                            }
                            bankOptions.setPicker(bankOptionItems);
                            // The picker opens on the first entry. tv_bank and bank_id change only
                            // when the user confirms a choice in the listener below.
                            bankOptions.setSelectOptions(0);
                            bankOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3) {
                                    // Example: confirming the third row gives options1 = 2. That
                                    // sets bank_position to 2, shows bankOptionItems.get(2) in
                                    // tv_bank and takes bank_id from list.get(2). The other two
                                    // indices are ignored because the picker has a single column.
                                    bank_position = options1;
                                    String str_bank = bankOptionItems.get(options1);
                                    tv_bank.setText(str_bank);
                                    bank_id = list.get(options1).getId();
                                }
                            });
                            break;

                        default:
                            // One particular server message is replaced by a fixed
                            // logged-in-elsewhere message; every other message is shown as sent.
                            if (info.equals("令牌过期")) {
                                Toast.makeText(RechargeQuick.this, "您的账户已在另一端登录", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RechargeQuick.this, info, Toast.LENGTH_SHORT).show();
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
     * Same reply shape as handler_bank. On status 0 it shows "info" and closes the screen; other
     * statuses and parse errors give no feedback.
     */
    private Handler handler_finish = new Handler() {
        public void handleMessage(Message msg) {
            String s = msg.obj.toString().trim();
            if (s.equals("")) {
                Toast.makeText(RechargeQuick.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject o = new JSONObject(s);
                    String info = o.getString("info");
                    int status = o.getInt("status");
                    switch (status) {
                        case 0:
                            Toast.makeText(RechargeQuick.this, info, Toast.LENGTH_SHORT).show();
                            finish();
                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Gives all four fields the same three-state look. Gaining focus shows the state3 icon and the
     * editing color and resets the bank icon to bank_state1. Losing focus shows state1 with the
     * hint color when empty, or state2 with the filled color otherwise.
     */
    private void EdtStateChange() {
        edt_username.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgv_bank.setImageResource(R.drawable.bank_state1);
                    imgv_username.setImageResource(R.drawable.icon_name_state3);
                    edt_username.setTextColor(getResources().getColor(R.color.edt_ing));
                } else {
                    // The emptiness check here is not trimmed, so a field holding only spaces
                    // counts as filled.
                    if (edt_username.getText().toString().equals("")) {
                        imgv_username.setImageResource(R.drawable.icon_name_state1);
                        edt_username.setTextColor(getResources().getColor(R.color.edt_hint));
                    } else {
                        imgv_username.setImageResource(R.drawable.icon_name_state2);
                        edt_username.setTextColor(getResources().getColor(R.color.edt_have));
                    }
                }
            }
        });
        edt_cardnum.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgv_bank.setImageResource(R.drawable.bank_state1);
                    imgv_cardnum.setImageResource(R.drawable.icon_bankcard_state3);
                    edt_cardnum.setTextColor(getResources().getColor(R.color.edt_ing));
                } else {
                    if (edt_cardnum.getText().toString().equals("")) {
                        imgv_cardnum.setImageResource(R.drawable.icon_bankcard_state1);
                        edt_cardnum.setTextColor(getResources().getColor(R.color.edt_hint));
                    } else {
                        imgv_cardnum.setImageResource(R.drawable.icon_bankcard_state2);
                        edt_cardnum.setTextColor(getResources().getColor(R.color.edt_have));
                    }
                }
            }
        });
        edt_phonenum.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgv_bank.setImageResource(R.drawable.bank_state1);
                    imgv_phonenum.setImageResource(R.drawable.icon_phone_state3);
                    edt_phonenum.setTextColor(getResources().getColor(R.color.edt_ing));
                } else {
                    if (edt_phonenum.getText().toString().equals("")) {
                        imgv_phonenum.setImageResource(R.drawable.icon_phone_state1);
                        edt_phonenum.setTextColor(getResources().getColor(R.color.edt_hint));
                    } else {
                        imgv_phonenum.setImageResource(R.drawable.icon_phone_state2);
                        edt_phonenum.setTextColor(getResources().getColor(R.color.edt_have));
                    }
                }
            }
        });
        edt_idcard.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgv_bank.setImageResource(R.drawable.bank_state1);
                    imgv_idcard.setImageResource(R.drawable.icon_code_state3);
                    edt_idcard.setTextColor(getResources().getColor(R.color.edt_ing));
                } else {
                    if (edt_idcard.getText().toString().equals("")) {
                        imgv_idcard.setImageResource(R.drawable.icon_code_state1);
                        edt_idcard.setTextColor(getResources().getColor(R.color.edt_hint));
                    } else {
                        imgv_idcard.setImageResource(R.drawable.icon_code_state2);
                        edt_idcard.setTextColor(getResources().getColor(R.color.edt_have));
                    }
                }
            }
        });
    }

    @OnClick({R.id.recharge_quick_bt_finish, R.id.recharge_quick_tv_bank})
    @Override
    public void onClick(View v) {
        // Both ids come from the @OnClick binding made by ViewUtils.inject; imgv_return has its
        // own listener set in onCreate.
        switch (v.getId()) {
            case R.id.recharge_quick_bt_finish:
                // Checks run in this order: bank chosen, card number accepted by
                // Check.BankNumCheck, phone accepted by Check.PhoneNumCheck, ID not empty. The
                // first failure shows its own toast and stops, and quick() runs only if all four
                // pass.
                if (!tv_bank.getText().toString().trim().equals("")) {
                    if (Check.BankNumCheck(edt_cardnum.getText().toString().trim())) {
                        if (Check.PhoneNumCheck(edt_phonenum.getText().toString().trim())) {
                            if (!edt_idcard.getText().toString().trim().equals("")) {
                                quick();
                            } else {
                                Toast.makeText(this, R.string.recharge_quick_edt_idcard, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.recharge_quick_toast_phone_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.recharge_quick_toast_cardnum_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.recharge_quick_tv_bank, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.recharge_quick_tv_bank:
                // Tapping the bank row takes no focus from the fields, so the three icons are
                // reset by hand to their empty or filled look before the picker opens.
                if (edt_cardnum.getText().toString().equals("")) {
                    imgv_cardnum.setImageResource(R.drawable.icon_bankcard_state1);
                } else {
                    imgv_cardnum.setImageResource(R.drawable.icon_bankcard_state2);
                }
                if (edt_phonenum.getText().toString().equals("")) {
                    imgv_phonenum.setImageResource(R.drawable.icon_phone_state1);
                } else {
                    imgv_phonenum.setImageResource(R.drawable.icon_phone_state2);
                }
                if (edt_idcard.getText().toString().equals("")) {
                    imgv_idcard.setImageResource(R.drawable.icon_code_state1);
                } else {
                    imgv_idcard.setImageResource(R.drawable.icon_code_state2);
                }
                // The bank icon gets its active look while the picker is shown at the bottom of
                // the window.
                imgv_bank.setImageResource(R.drawable.bank_state2);
                bankOptions.showAtLocation(tv_bank, Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }
    }

    /**
     * 功能描述：快捷
     */
    protected void quick() {

        // Every value is trimmed, as in the validation in onClick, so the library receives the
        // same strings that were checked.
        String cardHolder = edt_username.getText().toString().trim();// 银行卡户主姓名
        // editFlag and cardType are fixed strings; per the inline note, cardType "0" marks a debit
        // card.
        String editFlag = "0";// 是否可编辑

        String cardNo = edt_cardnum.getText().toString().trim();// 银行卡卡号
        String mobileId = edt_phonenum.getText().toString().trim();// 银行卡对应的手机号
        String identityCode = edt_idcard.getText().toString().trim();// 持卡人身份证

        String tradeNo = trade_no;// 调起快捷支付控件的交易号
        String merCustId = mer_id;// 商户号
        String cardType = "0";// 0 借记卡 1 贷记卡
        // This relies on the bank list having loaded, since bank_position indexes list. The bank's
        // en_name field, not its display name, is what the pay call receives as the short bank
        // name.
        String shortBankName = list.get(bank_position).getEn_name();

        UmpPayInfoBean infoBean = new UmpPayInfoBean();
        infoBean.setCardHolder(cardHolder);
        infoBean.setEditFlag(editFlag);
        infoBean.setCardNo(cardNo);
        infoBean.setMobileId(mobileId);
        infoBean.setIdentityCode(identityCode);
        // The library starts its own screen for result under REQUESTCODE; the outcome arrives
        // later in onActivityResult, not as a return value.
        DallanexQuickPay.requestPayWithBind(this, tradeNo, merCustId, cardType, shortBankName, infoBean, REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requests started with REQUESTCODE that return an Intent are handled.
        if (requestCode == REQUESTCODE && data != null) { // 识别请求码,避免和其他请求码重复
            // The toast shows the raw result code followed by the umpResultMessage, umpResultCode
            // and orderId extras. A missing extra appears as "null" in the text.
            Toast.makeText(
                    this,
                    resultCode + " umpResultMessage:" + data.getStringExtra("umpResultMessage") + "\n umpResultCode:"
                            + data.getStringExtra("umpResultCode") + "\n orderId:" + data.getStringExtra("orderId"),
                    Toast.LENGTH_LONG).show();
            // super.onActivityResult is reached only for this screen's own request when data is
            // present; other results are dropped without it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
