/*
 * Shows the agreement list filtered to orders whose status is "2".
 */
package com.yh.zhonglvzhongchou.ui.user.self.agreement;

/** 我的代理协议: 已完成的合同 */
public class AgreementFinish extends AgreementList {
	public AgreementFinish() {
		super("2");
	}
}
