// Stand-in for the quick-pay SDK (com.dallanex.quickpay.DallanexQuickPay), a bank-card billing service that is not
// rebuilt here. It is billing: no payment is ever made. requestPayWithBind opens the stand-in's pay control
// (QuickPayActivity), which answers the caller's onActivityResult with "unpaid" for the trade. No setting, start or
// date changes that.
package com.dallanex.quickpay;

import android.app.Activity;
import android.content.Intent;

public final class DallanexQuickPay {
	private DallanexQuickPay() {
	}

	public static void requestPayWithBind(Activity activity, String tradeNo, String merCustId, String cardType,
			String bankName, UmpPayInfoBean info, int requestCode) {
		Intent pay = new Intent(activity, QuickPayActivity.class);
		pay.putExtra("orderId", tradeNo);
		activity.startActivityForResult(pay, requestCode);
	}
}
