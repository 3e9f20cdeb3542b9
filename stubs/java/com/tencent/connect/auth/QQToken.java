// Stand-in for the QQ open SDK (com.tencent.connect.auth): the session token that Tencent hands to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
	/** The signed-in QQ user's openid, or null. */
	public String openId;
}
