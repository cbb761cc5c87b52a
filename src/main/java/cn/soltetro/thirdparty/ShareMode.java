/*
 * SINA goes through the Weibo SDK in ThirdPartyManager.share; every other value goes through a
 * share intent.
 */
package cn.soltetro.thirdparty;

/** 分享目标，WECHATRINF 为微信朋友圈 */
public enum ShareMode {
	WECHAT, WECHATRINF, SINA, FACEBOOK, TWITTER
}
