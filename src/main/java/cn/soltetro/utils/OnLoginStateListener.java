/*
 * Callback that receives the new login state, true when the user is logged in.
 */
package cn.soltetro.utils;

/** 登录状态监听 */
public interface OnLoginStateListener {
	void onLoginStateChanged(boolean isLogin);
}
