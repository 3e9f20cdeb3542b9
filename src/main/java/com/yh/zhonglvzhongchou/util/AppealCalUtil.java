package com.yh.zhonglvzhongchou.util;

/**
 * 诉讼费计费器: 按《诉讼费用交纳办法》(国务院令第481号, 2007年4月1日起施行) 第十三条、第十四条计算, 金额单位为元,
 * 分段的都按超过部分累计; 办法只给出幅度的 (各省在幅度内定额), 结果为"下限~上限".
 * <ul>
 * <li>PropertyAccept 财产案件受理费 (第十三条第一项): 不超过1万元的每件50元; 超过部分: 1万至10万 2.5%, 10万至20万 2%,
 * 20万至50万 1.5%, 50万至100万 1%, 100万至200万 0.9%, 200万至500万 0.8%, 500万至1000万 0.7%, 1000万至2000万 0.6%,
 * 超过2000万 0.5%</li>
 * <li>Divorce 离婚案件 (第十三条第二项第1目): 每件50至300元; 涉及财产分割, 财产总额超过20万元的部分按0.5%交纳</li>
 * <li>Personality 侵害人格权案件 (第十三条第二项第2目): 每件100至500元; 涉及损害赔偿, 赔偿金额5万元以下的不另交,
 * 5万至10万的部分按1%, 超过10万的部分按0.5%</li>
 * <li>IntellectualRight 知识产权民事案件 (第十三条第三项): 没有争议金额的每件500至1000元; 有争议金额的按财产案件标准</li>
 * <li>Enforcement 申请执行 (第十四条第一项): 没有执行金额的每件50至500元; 执行金额不超过1万元的每件50元; 超过部分:
 * 1万至50万 1.5%, 50万至500万 1%, 500万至1000万 0.5%, 超过1000万 0.1%</li>
 * <li>PropertyReserve 申请财产保全 (第十四条第二项): 财产数额不超过1000元或者不涉及财产数额的每件30元; 超过部分:
 * 1000元至10万 1%, 超过10万 0.5%; 最多不超过5000元</li>
 * <li>Payment 申请支付令 (第十四条第三项): 按财产案件受理费标准的三分之一</li>
 * <li>Bankruptcy 破产案件 (第十四条第六项): 按破产财产总额计算, 按财产案件受理费标准减半, 最高不超过30万元</li>
 * <li>unknown_type 类型不明 ("诉讼费" 一键): 按一般的财产案件受理费标准计算</li>
 * </ul>
 */
public class AppealCalUtil {

	public enum APPEAL_TYPE {
		PropertyAccept, Divorce, Bankruptcy, PropertyReserve, Payment, Personality, Enforcement, IntellectualRight, unknown_type
	}

	private static final double NO_LIMIT = Double.MAX_VALUE;
	/** 财产案件: 各段 {下限, 上限, 比例} */
	private static final double[][] PROPERTY = { { 10000, 100000, 0.025 }, { 100000, 200000, 0.02 },
			{ 200000, 500000, 0.015 }, { 500000, 1000000, 0.01 }, { 1000000, 2000000, 0.009 }, { 2000000, 5000000, 0.008 },
			{ 5000000, 10000000, 0.007 }, { 10000000, 20000000, 0.006 }, { 20000000, NO_LIMIT, 0.005 } };
	private static final double[][] DIVORCE = { { 200000, NO_LIMIT, 0.005 } };
	private static final double[][] PERSONALITY = { { 50000, 100000, 0.01 }, { 100000, NO_LIMIT, 0.005 } };
	private static final double[][] ENFORCEMENT = { { 10000, 500000, 0.015 }, { 500000, 5000000, 0.01 },
			{ 5000000, 10000000, 0.005 }, { 10000000, NO_LIMIT, 0.001 } };
	private static final double[][] RESERVE = { { 1000, 100000, 0.01 }, { 100000, NO_LIMIT, 0.005 } };

	private final APPEAL_TYPE type;
	private final double amount;

	/**
	 * @param amount 标的额 (元)
	 */
	public AppealCalUtil(APPEAL_TYPE type, float amount) {
		this.type = type;
		this.amount = amount;
	}

	public String getFee() {
		switch (type) {
		case PropertyAccept:
		case unknown_type:
			return money(property());
		case Divorce:
			return range(50, 300, bands(DIVORCE));
		case Personality:
			return range(100, 500, bands(PERSONALITY));
		case IntellectualRight:
			return amount > 0 ? money(property()) : range(500, 1000, 0);
		case Enforcement:
			return amount > 0 ? money(50 + bands(ENFORCEMENT)) : range(50, 500, 0);
		case PropertyReserve:
			return money(Math.min(30 + bands(RESERVE), 5000));
		case Payment:
			return money(property() / 3);
		case Bankruptcy:
			return money(Math.min(property() / 2, 300000));
		}
		return null;
	}

	private double property() {
		return 50 + bands(PROPERTY);
	}

	/** 各段超过下限的部分按该段比例累计 */
	private double bands(double[][] table) {
		double fee = 0;
		for (double[] band : table) {
			if (amount > band[0]) {
				fee += (Math.min(amount, band[1]) - band[0]) * band[2];
			}
		}
		return fee;
	}

	private static String range(double low, double high, double extra) {
		return money(low + extra) + "~" + money(high + extra);
	}

	private static String money(double yuan) {
		return String.format("%.2f", yuan);
	}
}
