/*
 * Holds the platform app parameters and the login authorization addresses as compile-time
 * constants. The Wechat and Twitter AUTH_URL strings end with an open redirect_uri= parameter.
 * ThirdPartyManager completes them by appending the encoded LOGIN_CALLBACK. Their state values
 * come back in the callback and name the login mode that LoginHandler.handleUri reports.
 */
package cn.soltetro.thirdparty;

/** 第三方平台的应用参数 */
public class ThirdPartyConstants {
	/** 网页登录回调地址，LoginFragment 拦截此地址 */
	public static final String LOGIN_CALLBACK = "http://www.login-callback.example/";

	public static class SinaWeibo {
		public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
		public static final String REDIRECT_URL = LOGIN_CALLBACK;
		public static final String SCOPE = "all";
	}

	public static class Wechat {
		public static final String APP_ID = "YOUR_WECHAT_APP_ID";
		/** 网页扫码登录，回调带 code 和 state */
		public static final String AUTH_URL = "https://open.weixin.qq.com/connect/qrconnect?appid=" + APP_ID
				+ "&response_type=code&scope=snsapi_login&state=wechat&redirect_uri=";
	}

	public static class Twitter {
		public static final String CLIENT_ID = "YOUR_TWITTER_CLIENT_ID";
		/** OAuth 2 网页授权，回调带 code 和 state */
		public static final String AUTH_URL = "https://twitter.com/i/oauth2/authorize?client_id=" + CLIENT_ID
				+ "&response_type=code&scope=users.read&state=twitter&code_challenge=plain&code_challenge_method=plain&redirect_uri=";
	}
}
