package com.yh.zhonglvzhongchou.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class Check {

	/** 大陆手机号: 1 开头的 11 位数字 */
	public static boolean PhoneNumCheck(String phone) {
		return Pattern.matches("1[3-9]\\d{9}", phone);
	}

	/** 密码: 6-16 位字母或数字 */
	public static boolean PasswordCheck(String password) {
		return Pattern.matches("[A-Za-z0-9]{6,16}", password);
	}

	/** 银行卡号: 16-19 位数字 */
	public static boolean BankNumCheck(String cardNum) {
		return Pattern.matches("\\d{16,19}", cardNum);
	}

	/** 律师执业证号: 17 位数字 */
	public static boolean LawyerNumCheck(String lawyerNum) {
		return Pattern.matches("\\d{17}", lawyerNum);
	}

	/** 金额: 整元, 不以 0 开头, 最多 9 位 */
	public static boolean PayMoneyCheck(String money) {
		return Pattern.matches("[1-9]\\d{0,8}", money);
	}
}
