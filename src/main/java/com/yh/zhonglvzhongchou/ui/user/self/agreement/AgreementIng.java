/*
 * Shows the agreement list filtered to orders whose status is "1".
 */
package com.yh.zhonglvzhongchou.ui.user.self.agreement;

/** 我的代理协议: 进行中的合同 */
public class AgreementIng extends AgreementList {
	public AgreementIng() {
		super("1");
	}
}
