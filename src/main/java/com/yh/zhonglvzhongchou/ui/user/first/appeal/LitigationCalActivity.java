/*
 * Litigation fee calculator screen: each of the nine buttons reads the amount typed into the
 * biaodi field, passes it with a fixed AppealCalUtil.APPEAL_TYPE to a new AppealCalUtil, and
 * writes the string from getFee() into the result field. The handlers share only the two EditTexts
 * captured as final locals. Nothing is kept between clicks, so each press recomputes from the
 * current text. The return image just finishes the activity.
 */
package com.yh.zhonglvzhongchou.ui.user.first.appeal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.AppealCalUtil;

/**
 * 诉讼费计费器
 */
public class LitigationCalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, because they look up views
        // in this layout.
        setContentView(R.layout.activity_litigation_cal);

        //返回button
        ImageView imgv_return = (ImageView) findViewById(R.id.appeal_imgv_return);
        imgv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both fields are final so the anonymous click handlers can capture them. biaodi supplies
        // the amount and result receives the fee text.
        final EditText resultMoney = (EditText) findViewById(R.id.result);
        final EditText dt = (EditText) findViewById(R.id.biaodi);

        // Buttons bt1 to bt9 repeat the same steps and differ only in the APPEAL_TYPE they pass. A
        // change to validation or parsing has to be made in all nine handlers.
        Button btnCaichan = (Button) findViewById(R.id.bt1);
        btnCaichan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means text made only of spaces counts as empty.
                String strCount = dt.getText().toString().trim();
                // Empty text and a lone "." are rejected here because Float.parseFloat throws
                // NumberFormatException on both. For example, "12." parses to 12.0 and passes,
                // while "." stops with the toast.
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A float keeps about seven significant digits, so an amount of 123456789 reaches
                // the calculator as 123456792.0.
                float count = Float.parseFloat(strCount);
                // A new calculator is built on every click from the type and amount. The text from
                // getFee replaces the content of the result field rather than adding to it.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.PropertyAccept, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });

        Button btnLihun = (Button) findViewById(R.id.bt2);
        btnLihun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCount = dt.getText().toString().trim();
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                float count = Float.parseFloat(strCount);
                // Same steps as bt1, with the Divorce type.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.Divorce, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });

        Button btnPohuai = (Button) findViewById(R.id.bt3);
        btnPohuai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCount = dt.getText().toString().trim();
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                float count = Float.parseFloat(strCount);
                // Same steps as bt1, with the Bankruptcy type.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.Bankruptcy, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });

        Button btnCaichanBaoquan = (Button) findViewById(R.id.bt4);
        btnCaichanBaoquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCount = dt.getText().toString().trim();
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                float count = Float.parseFloat(strCount);
                // Same steps as bt1, with the PropertyReserve type.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.PropertyReserve, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });

        Button btnZhifubao = (Button) findViewById(R.id.bt5);
        btnZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCount = dt.getText().toString().trim();
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                float count = Float.parseFloat(strCount);
                // Same steps as bt1, with the Payment type.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.Payment, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });

        Button btnRenge = (Button) findViewById(R.id.bt6);
        btnRenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCount = dt.getText().toString().trim();
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                float count = Float.parseFloat(strCount);
                // Same steps as bt1, with the Personality type.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.Personality, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });

        Button btnQiangzhi = (Button) findViewById(R.id.bt7);
        btnQiangzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCount = dt.getText().toString().trim();
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                float count = Float.parseFloat(strCount);
                // Same steps as bt1, with the Enforcement type.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.Enforcement, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });

        Button btnZhishi = (Button) findViewById(R.id.bt8);
        btnZhishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCount = dt.getText().toString().trim();
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                float count = Float.parseFloat(strCount);
                // Same steps as bt1, with the IntellectualRight type.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.IntellectualRight, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });

        Button btnSusongfei = (Button) findViewById(R.id.bt9);
        btnSusongfei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCount = dt.getText().toString().trim();
                if (strCount.isEmpty() || strCount.equals(".")) {
                    Toast.makeText(LitigationCalActivity.this, "请输入标的额!", Toast.LENGTH_SHORT).show();
                    return;
                }
                float count = Float.parseFloat(strCount);
                // bt9 is the only handler that passes unknown_type instead of a named case type.
                AppealCalUtil ac = new AppealCalUtil(AppealCalUtil.APPEAL_TYPE.unknown_type, count);
                String money = ac.getFee();

                resultMoney.setText(money);
            }
        });
    }
}
