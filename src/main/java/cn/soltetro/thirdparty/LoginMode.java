/*
 * Selects the branch in LoginHandler.login; NONE, YOUTING and other unhandled values report
 * cancellation.
 */
package cn.soltetro.thirdparty;

/** 登录方式 */
public enum LoginMode {
	NONE, YOUTING, QQ, WECHAT, SINA, FACEBOOKE, TWITTER
}
