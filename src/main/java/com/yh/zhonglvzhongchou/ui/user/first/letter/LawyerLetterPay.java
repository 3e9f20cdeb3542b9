package com.yh.zhonglvzhongchou.ui.user.first.letter;

import com.yh.zhonglvzhongchou.ui.user.first.agreement.WriteAgreementPay;

/**
 * 律师函: 支付订单 (extras order_id, money), 与编写合同的支付页相同
 */
public class LawyerLetterPay extends WriteAgreementPay {

	@Override
	protected String title() {
		return "律师函费用";
	}
}
