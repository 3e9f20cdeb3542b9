// Stand-in for the quick-pay SDK (com.dallanex.quickpay), a bank-card billing service: the card holder's details
// handed to the pay control.
package com.dallanex.quickpay;

import java.io.Serializable;

public class UmpPayInfoBean implements Serializable {
	private String cardHolder, editFlag, cardNo, mobileId, identityCode;

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	public void setEditFlag(String editFlag) {
		this.editFlag = editFlag;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}
}
