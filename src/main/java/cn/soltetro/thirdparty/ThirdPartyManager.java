/*
 * Runs third-party login and sharing through one lazily created singleton. login hands the mode to
 * the inner LoginHandler, which stores the caller's Handler in target and later posts the outcome
 * there. SDK logins reply from their callbacks. Web logins first post the authorization address
 * and finish when the host passes the callback Uri to handleUri. Facebook and Weibo results arrive
 * only if the hosting activity forwards onActivityResult to the LoginHandler. share builds one
 * line of text and passes it to the Weibo SDK or to a share intent, then either reports the share
 * or shows a toast.
 */
package cn.soltetro.thirdparty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.event.EventTracker;
import cn.soltetro.utils.UserManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.Arrays;

/**
 * 第三方登录和分享。登录结果以 609001 发给登录时传入的 handler（bundle: mode, token, nickName,
 * headPhoto），取消为 UserManager.RESULT_CANCELLED；网页登录先发 9969，
 * obj 为登录页地址。分享交给目标应用，结果回到 requestCode 189。
 */
public class ThirdPartyManager {
	public static final int MSG_LOGIN_OK = 609001;
	public static final int MSG_WEB_LOGIN = 9969;
	public static final int REQUEST_SHARE = 189;

	private static ThirdPartyManager instance;
	/**
	 * A single LoginHandler lives as long as the singleton, so its target and SDK helpers persist
	 * between logins.
	 */
	private final LoginHandler loginHandler = new LoginHandler();

	/**
	 * Synchronized so that concurrent first calls cannot create two managers.
	 */
	public static synchronized ThirdPartyManager getInstance() {
		if (instance == null) {
			instance = new ThirdPartyManager();
		}
		return instance;
	}

	public LoginHandler getLoginHandler() {
		return loginHandler;
	}

	public void login(Handler handler, LoginMode mode, Activity activity) {
		loginHandler.login(handler, mode, activity);
	}

	/**
	 * Returns silently when content or activity is missing. sent means only that the request was
	 * handed off, either accepted by the SDK or an activity started, not that the user finished
	 * sharing; EventTracker counts it as a share.
	 */
	public void share(ShareMode mode, Handler handler, Activity activity, ShareContent content) {
		if (content == null || activity == null) {
			return;
		}
		// The play link is appended after a space when present: title "News" with playUrl "u"
		// gives "News u", and with no link the text is the title alone.
		String text = content.title + (TextUtils.isEmpty(content.playUrl) ? "" : " " + content.playUrl);
		boolean sent;
		if (mode == ShareMode.SINA) {
			IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, ThirdPartyConstants.SinaWeibo.APP_KEY);
			api.registerApp();
			SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
			// The current time in milliseconds serves as the transaction id of the Weibo request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.text = text;
			sent = api.sendRequest(activity, req);
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_SUBJECT, content.title).putExtra(Intent.EXTRA_TEXT, text);
			// The two WeChat modes open specific activities by class name; FACEBOOK and TWITTER
			// only pin the package, which leaves that app to pick its own share screen.
			if (mode == ShareMode.WECHAT) {
				intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			} else if (mode == ShareMode.WECHATRINF) {
				intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			} else {
				intent.setPackage(mode == ShareMode.FACEBOOK ? "com.facebook.katana" : "com.twitter.android");
			}
			// A missing target app raises ActivityNotFoundException, which becomes the failure
			// toast below instead of a crash.
			try {
				activity.startActivityForResult(intent, REQUEST_SHARE);
				sent = true;
			} catch (ActivityNotFoundException e) {
				sent = false;
			}
		}
		if (sent) {
			EventTracker.reportShare(content, mode);
		} else {
			Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
		}
	}

	public class LoginHandler {
		/**
		 * The handler of the most recent login call; every result goes here, including late
		 * callbacks from an earlier login.
		 */
		private Handler target;
		private CallbackManager callbackManager;
		private SsoHandler ssoHandler;

		/**
		 * Replaces target before dispatching, so the newest caller receives whatever result
		 * arrives next. Modes without a branch, such as NONE and YOUTING, answer at once with
		 * RESULT_CANCELLED.
		 */
		void login(Handler handler, LoginMode mode, Activity activity) {
			target = handler;
			switch (mode) {
			case FACEBOOKE:
				FacebookSdk.sdkInitialize(activity);
				// Each Facebook login creates a new CallbackManager; onActivityResult feeds it the
				// result that fires the callback below.
				callbackManager = CallbackManager.Factory.create();
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						// The profile can still be null here, so the nickname and photo may be
						// sent as null; the picture is requested at 200 by 200.
						Profile p = Profile.getCurrentProfile();
						Uri photo = p == null ? null : p.getProfilePictureUri(200, 200);
						sendLogin("facebook", result.getAccessToken().getToken(), p == null ? null : p.getName(),
								photo == null ? null : photo.toString());
					}

					@Override
					public void onCancel() {
						sendWhat(UserManager.RESULT_CANCELLED);
					}
				});
				LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
				break;
			case SINA:
				// The SsoHandler is kept so that onActivityResult can pass it the Weibo
				// authorization result.
				ssoHandler = new SsoHandler(activity, new AuthInfo(activity, ThirdPartyConstants.SinaWeibo.APP_KEY,
						ThirdPartyConstants.SinaWeibo.REDIRECT_URL, ThirdPartyConstants.SinaWeibo.SCOPE));
				ssoHandler.authorize(new WeiboAuthListener() {
					@Override
					public void onComplete(Bundle values) {
						// Only the access token is passed on; a Weibo login sends no nickname or
						// photo.
						sendLogin("sina_weibo", values.getString("access_token"), null, null);
					}

					@Override
					public void onCancel() {
						sendWhat(UserManager.RESULT_CANCELLED);
					}
				});
				break;
			case WECHAT:
				webLogin(ThirdPartyConstants.Wechat.AUTH_URL);
				break;
			case TWITTER:
				webLogin(ThirdPartyConstants.Twitter.AUTH_URL);
				break;
			default:
				sendWhat(UserManager.RESULT_CANCELLED);
				break;
			}
		}

		/**
		 * Appends the encoded callback address to the authorization address and leaves opening it
		 * to the target handler. Unlike sendLogin and sendWhat, it does not check target, so web
		 * modes need a non-null handler.
		 */
		private void webLogin(String authUrl) {
			Message msg = target.obtainMessage(MSG_WEB_LOGIN);
			msg.obj = authUrl + Uri.encode(ThirdPartyConstants.LOGIN_CALLBACK);
			target.sendMessage(msg);
		}

		/** 网页登录回调：code 为授权码，state 为登录方式，没有 code 即用户取消 */
		public void handleUri(Uri uri) {
			// The state value comes back from the authorization address, so a callback with
			// code=abc and state=wechat becomes sendLogin("wechat", "abc", null, null); the code
			// travels in the token slot.
			String code = uri.getQueryParameter("code");
			String mode = uri.getQueryParameter("state");
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(mode)) {
				sendWhat(UserManager.RESULT_CANCELLED);
			} else {
				sendLogin(mode, code, null, null);
			}
		}

		/**
		 * Forwards every activity result to whichever SDK helpers exist; the host activity must
		 * call this for Facebook and Weibo logins to complete.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (callbackManager != null) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

		/**
		 * Drops the result when no handler was given; a null nickName or headPhoto is stored as a
		 * null entry in the bundle.
		 */
		private void sendLogin(String mode, String token, String nickName, String headPhoto) {
			if (target == null) {
				return;
			}
			Message msg = target.obtainMessage(MSG_LOGIN_OK);
			Bundle bundle = new Bundle();
			bundle.putString("mode", mode);
			bundle.putString("token", token);
			bundle.putString("nickName", nickName);
			bundle.putString("headPhoto", headPhoto);
			msg.setData(bundle);
			target.sendMessage(msg);
		}

		private void sendWhat(int what) {
			if (target != null) {
				target.sendEmptyMessage(what);
			}
		}
	}
}
