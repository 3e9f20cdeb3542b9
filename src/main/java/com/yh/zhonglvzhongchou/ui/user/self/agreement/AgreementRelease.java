/*
 * Shows the agreement list filtered to orders whose status is "0".
 */
package com.yh.zhonglvzhongchou.ui.user.self.agreement;

/** 我的代理协议: 发布中的合同 */
public class AgreementRelease extends AgreementList {
	public AgreementRelease() {
		super("0");
	}
}
