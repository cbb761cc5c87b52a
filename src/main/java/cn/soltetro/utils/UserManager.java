/*
 * Keeps the signed-in user as a singleton. Account and third-party login requests go out through
 * protocol pages, their replies come back as numbered messages to one main-looper handler, and
 * that handler updates the login state, the user record and the cached nickname, sex and photo.
 * setLogin notifies OnLoginStateListener instances and saves the state to userKeeper.dat, which
 * the constructor reads back. Results are also copied to each Handler added through addHandler.
 */
package cn.soltetro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.UpLoginByThirdPartyData;
import cn.soltetro.protocol.UpUserInfoPage;
import cn.soltetro.protocol.UpUserPhotoData;
import cn.soltetro.protocol.UploadUserInfoData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.protocol.UserInfoPage;
import cn.soltetro.protocol.UserLoginByThirdPartyPage;
import cn.soltetro.protocol.UserLoginData;
import cn.soltetro.protocol.UserLoginPage;
import cn.soltetro.protocol.upUserPhotoPage;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.pelsarix.chinaradio.BaseAppCmpatActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.facebook.login.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class UserManager {
	
	public static final int RESULT_ERROR = -1;
	public static final int RESULT_OK = 1;
	public static final int RESULT_LOGIN_FAILED = -3;
	public static final int RESULT_NOT_FOUND = -4;
	public static final int RESULT_CANCELLED = -5;
	
	public UserInfoPage userInfoPage = null; 
	
	private UserInfoData userInfo = null; 
	
	private static UserManager instance = null;
	
	private boolean loginInProgress = false;
	public int loginState =0;
	private boolean loggedIn = false;
	/**
	 * Login value before the latest setLogin or logout, compared by isLoginStateChanged.
	 */
	private boolean wasLoggedIn = loggedIn;
	private boolean dataChanged = false;
	
	/** 登录验证 */
	UserLoginPage loginPage;
	
	/** 登录验证 */
	private UserLoginByThirdPartyPage thirdPartyLoginPage;
	
	/** 提交的用户数据 */
	private UpUserInfoPage upUserInfoPage;
	
	/** 登录状态监听 */
	private Vector<OnLoginStateListener> listeners = new Vector<OnLoginStateListener>();

	
	/** 记录登录模式 */
	private LoginMode loginMode = LoginMode.NONE;
	
	/**
	 * Sent to added handlers when a third-party login reply does or does not carry a user record.
	 */
	public static final int WHAT_USER_INFO_LOADED = 6010001;
	public static final int WHAT_USER_INFO_FAILED = 6010002;
	
	/**
	 * Cached display values, filled from a third-party login, the saved file or the server record;
	 * the getters decide which source wins.
	 */
	private String nickName;
	private String headPhoto;
	private String sex;
	
	/**
	 * Outside handlers that get copies of outcome messages; see dispatchToHandlers.
	 */
	private ArrayList<Handler> handlers = new ArrayList<Handler>();
	
	private Handler  handler;
	
	/**
	 * Builds the shared handler first, then loads the saved state, and asks the server for a fresh
	 * record only when the saved state says logged in; the refresh registers handler on its page,
	 * so this order matters.
	 */
	private UserManager() {
		LogUtils.debug("UserManager new ");
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()){
				private LoginMode mode = LoginMode.NONE;
				// super runs first, so any callback or handleMessage for the message still happens
				// before the switch below.
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					switch (msg.what) {
					// A reply with at least one record logs the user in with the current
					// loginMode; an empty one falls through to the failure cases.
					case 330:
						if (userInfoPage != null) {
							if (userInfoPage.mData != null && userInfoPage.mData.size() > 0) {
								UserManager.this.setLoginUser(true, loginMode, userInfoPage.mData.get(0));
								sendWhat(RESULT_OK);
								break;
							}
						}
						// 没有用户数据时按失败处理
					case 331:
					case 332:
						// With state false, setLoginUser ignores the mode, sets NONE, then
						// notifies listeners and saves.
						UserManager.this.setLoginUser(false, LoginMode.YOUTING, null);
						sendWhat(RESULT_LOGIN_FAILED);
						break;
					case 320:
						LogUtils.debug("usermanager UpUserInfoPage.MSG_WHAT_OK");
						break;
					case 322:
						LogUtils.debug("usermanager UpUserInfoPage.MSG_WHAT_DATA_NOT_CHANGE");
						break;
					case 321:
						LogUtils.debug("usermanager UpUserInfoPage.MSG_WHAT_FAIL");
						break;
					case 390:
						LogUtils.debug("usermanager upUserPhotoPage.MSG_WHAT_OK");
						break;
					case 392:
						LogUtils.debug("usermanager upUserPhotoPage.MSG_WHAT_DATA_NOT_CHANGE");
						break;
					case 391:
						LogUtils.debug("usermanager upUserPhotoPage.MSG_WHAT_FAIL");
						break;
					// Third-party sign-in finished: forward the bare code, read the profile from
					// the bundle, set this handler's own mode field from the platform name, then
					// log in with the server.
					case ThirdPartyManager.MSG_LOGIN_OK:
					{
						LogUtils.debug("UserManager UserLoginUtils.MSG_WHAT_OK");
						Message forwardMsg = new Message();
						forwardMsg.what = msg.what;
						dispatchToHandlers(forwardMsg);
						Bundle bundle = msg.getData();
						// The bundle must carry "mode", since a null platform throws at equals; an
						// unmatched name leaves the mode from an earlier login.
						String platform = bundle.getString("mode");
						String token = bundle.getString("token");
						String uid = bundle.getString("");
						// These bundle values seed the cached fields that getNickName, getSex and
						// getPhoto prefer outside YOUTING mode.
						nickName = bundle.getString("nickName");
						sex = bundle.getString("");
						headPhoto = bundle.getString("headPhoto");
						if (platform.equals("wechat")) { //WX
							mode = LoginMode.WECHAT;
						} else if (platform.equals("qq")) {
							mode = LoginMode.QQ;
						} else if (platform.equals("sina_weibo")) {
							mode = LoginMode.SINA;
						} else if (platform.equals("facebook")) {
							mode = LoginMode.FACEBOOKE;
						} else if (platform.equals("twitter")) {
							mode = LoginMode.TWITTER;
						}
						UserManager.this.loginThirdParty(platform, token, uid);
					}
						break;
					case 1330:
					{
						// Uses this handler's mode, not UserManager.loginMode, so the platform
						// chosen in the MSG_LOGIN_OK branch is what gets stored.
						if (thirdPartyLoginPage != null) {
							if (thirdPartyLoginPage.mData != null && thirdPartyLoginPage.mData.size() > 0) {
								UserManager.this.setLoginUser(true, this.mode, thirdPartyLoginPage.mData.get(0));
								sendWhat(WHAT_USER_INFO_LOADED);
								
								// If the server record lacks nickname or sex, the platform's
								// values are uploaded; otherwise the server's values replace the
								// cached ones.
								if (TextUtils.isEmpty(userInfo.nickname) || TextUtils.isEmpty(userInfo.sex)) {
									submitUserInfo();  
								} else {
									nickName = userInfo.nickname;
									sex = userInfo.sex;
								}
								// An empty server photo triggers an upload of the platform photo,
								// which getPhoto returns from the headPhoto set from the bundle.
								if (TextUtils.isEmpty(userInfo.photo)) {
									uploadPhotoFromUrl(getPhoto());
								} else {
									headPhoto = userInfo.photo;
								}
								break;
							}
						}
					}
						// 没有用户数据时按失败处理
					case 1331:
						// Also reached by a 1330 reply without records.
						sendWhat(WHAT_USER_INFO_FAILED);
						break;
					case 32511:
						sendWhat(RESULT_LOGIN_FAILED);
						break;
					case 32510:
					case 32512:
						// 加载数据成功，则更新当前登录用户信息，并直接返回  
						if(ListUtils.isNotEmpty(loginPage.datas)){
							// Only the first record is used, and nothing happens when the page
							// holds none.
							onUserLogin(loginPage.datas.get(0));
						}
						break;
						default: {
							// Any other code is forwarded with its obj, so page results this
							// switch does not handle still reach the added handlers.
							Message forwardMsg = obtainMessage();
							forwardMsg.what = msg.what;
							forwardMsg.obj = msg.obj;
							dispatchToHandlers(forwardMsg);
						}
						break;
					}
				}
			};
		}
		//加载用户信息
		readUserData();

		if (loggedIn) {
			LogUtils.debug("UserManager new  islogin refreshData_server");
			refreshUserInfo();
		}
		
	}
	
	/**
	 * Locks CollectionManager.class, so creation also serializes with any code locking that class;
	 * after release the next call builds a fresh instance that rereads the file.
	 */
	public static UserManager getInstance() {
		synchronized (CollectionManager.class) {
			if (instance == null) {
				synchronized (CollectionManager.class) {
					instance = new UserManager();
					LogUtils.debug("UserManager create instance ");
				}
			}
			return instance;
		}
	}
	
	public static void release() {
		instance = null;
		LogUtils.debug("UserManager release ");
	}
	
	/**
	 * Account login path: sets loggedIn directly, without notifying listeners or saving, and
	 * relies on the 330 reply for the requested record to call setLoginUser, which notifies and
	 * saves. A non-empty bind_weixin switches the mode to WECHAT and the register name to that
	 * value.
	 */
	protected void onUserLogin(UserLoginData data) {
		if(userInfo == null){
			userInfo = new UserInfoData();
		}
		userInfo.register_name = data.register_name;
		loggedIn = true;
		
		if (!TextUtils.isEmpty(data.bind_weixin)) {
			loginMode = LoginMode.WECHAT;
			userInfo.register_name = data.bind_weixin;
		} else {
			loginMode = LoginMode.YOUTING;
		}
		
		requestUserInfo(handler, null);
	}
	
	/**
	 * Refreshes the stored record without changing login state: success copies the record into the
	 * cached fields and saves; failure only sends RESULT_LOGIN_FAILED.
	 */
	public void refreshUserInfo() {
		requestUserInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
					case 330:
						if (userInfoPage != null) {
							if (userInfoPage.mData != null && userInfoPage.mData.size() > 0) {
								userInfo = userInfoPage.mData.get(0);
								nickName = userInfo.nickname;
								sex = userInfo.sex;
								headPhoto = userInfo.photo;
								saveUserData();
								break;
							}
						}
						// 没有用户数据时按失败处理
					case 331:
					case 332:
						// 加载完成失败
						sendWhat(RESULT_LOGIN_FAILED);
						break;
					default:
						break;
					}
				}
			}, null);
	}
	
	/**
	 * 手动重新加载UserInfo信息
	 */
	public void reloadUserData (){
		// Fields keep their current values when no saved object is read.
		readUserData();
	}
	
	/** 登出聊天室 **/
	public void logoutChat() {
		if (EMChatManager.getInstance().isConnected()) {	
			EMChatManager.getInstance().logout();
		}
	}

	/** 登录聊天室 **/
	public void loginChat(Context context) {
		//启动登录
		if (!"".equals(CommUtils.getChatUsername()) && !"".equals(CommUtils.getChatPassword())) {
			// Logs in only when both stored chat credentials are non-empty; the callbacks are
			// empty, so the outcome is not reported anywhere.
			String currentUsername = CommUtils.getChatUsername();
			String currentPassword = CommUtils.getChatPassword();
			EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {//回调
				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
				}
			});
		}
	}
	
	public boolean isLoginStateChanged() {
		return wasLoggedIn != loggedIn;
	}
	
	/**
	 * Each call replaces userInfoPage, so the 330 branches read the newest page; the shared
	 * handler is added alongside the result handler.
	 */
	private void requestUserInfo(Handler resultHandler, BaseAppCmpatActivity activity) {
		userInfoPage = new UserInfoPage(null, resultHandler, activity);
		userInfoPage.addHandler(handler);
		userInfoPage.setShowWaitDialogState(false);
		userInfoPage.refresh(null);
	}
	
	public boolean isLoginByYouTing() {
		boolean ret = loginMode == LoginMode.YOUTING;
		LogUtils.debug("usermanager isLoginByYouTing " + ret);
		return ret;
	}
	
	/**
	 * Order matters: setLogin notifies and saves while the old data still exists, the Facebook
	 * sign-out checks loginMode before it is reset, wasLoggedIn is then aligned so
	 * isLoginStateChanged reports false, and deleteUserData replaces the file setLogin just wrote.
	 */
	public void logout() {
		setLogin(false);
		headPhoto = "";
		sex = "";
		nickName = "";
		userInfo = null;
		if(loginMode == LoginMode.FACEBOOKE){
			LoginManager.getInstance().logOut();
		}
		loginMode = LoginMode.NONE;
		wasLoggedIn = loggedIn;
		
		upUserInfoPage = new UpUserInfoPage(null, null);
		
		dataChanged = false;
		deleteUserData();
		CommUtils.saveUserAccount("", "", "", "", "");
		BaseProtocolPage.setSession("");
		logoutChat();
	}
	
	public void addListener(OnLoginStateListener l) {
		
		listeners.addElement(l);
	}
	
	public void removeListener(OnLoginStateListener l) {
		
		listeners.removeElement(l);
	}
	
	/**
	 * Walks a snapshot, so listeners added or removed during a callback do not change this round.
	 */
	private void notifyListeners(boolean login) {
		Enumeration<OnLoginStateListener> listeners = this.getListeners();
		while (listeners.hasMoreElements()) {
			OnLoginStateListener listener = listeners.nextElement();
			listener.onLoginStateChanged(login);
		} 
	}
	
	public Enumeration<OnLoginStateListener> getListeners() { 
		    return ((Vector<OnLoginStateListener>)listeners.clone()).elements();
	}
	
	/**
	 * A false state forces mode NONE whatever mode is passed; the user record is stored even when
	 * null.
	 */
	public void setLoginUser(boolean state, LoginMode mode, UserInfoData user){
		if (state) {
			loginMode = mode;
		} else {
			loginMode = LoginMode.NONE;
		}
		userInfo = user;
		setLogin(state);
	}
	
	/**
	 * 删除本地userKeeper.dat
	 */
	public void deleteUserData(){
		
		// readUserData treats a null object as no saved state.
		String filepath = FileUtils.getAppFolder()+"userKeeper.dat";
		ObjectStorage.writeObject(null, filepath);
	}
	
	/*
	 * 保存uesr整个
	 */
	private void saveUserData() {
		
		String filepath = FileUtils.getAppFolder()+"userKeeper.dat";
		
		UserKeeper data = new UserKeeper();
		data.isLogin = loggedIn;
		data.mode = loginMode;
		data.infoData = userInfo;
		data.nickName = nickName;
		data.sex = sex;
		data.headPhoto = headPhoto;
		
		ObjectStorage.writeObject(data, filepath);
		
		LogUtils.debug("UserManager saveUserData  islogin " + data.isLogin);
	}
	
	/**
	 * 读取文件
	 */
	private void readUserData() {
		
		// Falls back to the app folder on external storage when getAppFolder gives an empty path;
		// the stored object must be a UserKeeper, or the cast throws.
		String filepath = FileUtils.getAppFolder();
		if (TextUtils.isEmpty(filepath)) {
			filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+SolteTroApplication.getAppBaseFolder()+"/";
		}
		filepath = filepath +"userKeeper.dat";
		
		File file = new File(filepath);
		LogUtils.debug("UserManager readUserData  " + filepath + " -- " + file.exists());

		Object obj = ObjectStorage.readObject(filepath);
		
		if (obj != null) {
			UserKeeper data = (UserKeeper)obj;
			loggedIn = data.isLogin;
			loginMode = data.mode;
			userInfo = data.infoData;
			nickName = data.nickName;
			sex = data.sex;
			headPhoto = data.headPhoto;
			LogUtils.debug("UserManager readUserData  obj ok");
		} else {
			LogUtils.debug("UserManager readUserData  obj null");
		}
	}
	
	
	/**
	 * In YOUTING mode a non-empty server photo wins and is cached; in other modes the cached photo
	 * wins, and the server value fills it only when it is empty.
	 */
	public String getPhoto() {
		if(loginMode == LoginMode.YOUTING){ //如果当前登录模式为听听信息登录
			if(userInfo != null && !TextUtils.isEmpty(userInfo.photo)){  //如果userInfo中photo 不为空，取得userinfo中数据
				headPhoto = userInfo.photo;
			}
			return headPhoto;  //否则取用户信息保存的photo
		} else {
			if (TextUtils.isEmpty(headPhoto) && userInfo != null) {
				headPhoto = userInfo.photo;
			}
			return headPhoto;
		}
	}
	
	/**
	 * Same precedence as getPhoto, applied to the nickname.
	 */
	public String getNickName(){
		if (loginMode == LoginMode.YOUTING) {
			if (userInfo != null && !TextUtils.isEmpty(userInfo.nickname)) {
				nickName = userInfo.nickname;
			}
			return nickName;
		} else {
			if (TextUtils.isEmpty(nickName) && userInfo != null) {
				nickName = userInfo.nickname;
			}	
			return nickName;
		}
	}
	
	/**
	 * Only "male" gives the male label; any other value, including null, gives the female label.
	 */
	public String getSexText(){
		if (TextUtils.isEmpty(sex) && userInfo != null) {
			sex = userInfo.sex;
		}
		if("male".equals(sex)){  //男
			return SolteTroApplication.smAppContext.getString(R.string.male);
		}else{
			return SolteTroApplication.smAppContext.getString(R.string.female);
		}
	}
	
	//获取sex
	public String getSex(){
		// Unlike the nickname rule, YOUTING mode copies the server sex even when it is empty.
		if(loginMode == LoginMode.YOUTING){
			if (userInfo != null){
				sex = userInfo.sex;
			}
			return sex;
		} else {
			if (TextUtils.isEmpty(sex) && userInfo != null) {
				sex = userInfo.sex;
			}
			return sex;
		}
	}
	
	/**
	 * 获取登录方式
	 * @return
	 */
	public LoginMode getLoginMode(){
		return loginMode;
	}
	
	/**
	 * 注册名
	 * @return
	 */
	public String getRegisterName(){
		// These record getters return "" when no record is loaded.
		return userInfo != null ? userInfo.register_name : "";
	}
	
	/**
	 * 密码
	 * @return
	 */
	public String getRegisterPassword(){
		return userInfo != null ? userInfo.resister_password : "";
	}
	
	public String getQqToken(){
		return userInfo != null ? userInfo.qq_token : "";
	}
	
	public String getQqId(){
		return userInfo != null ? userInfo.qq_id : "";
	}
	
	public String getSinaWeiboToken(){
		return userInfo != null ? userInfo.sina_weibo_token : "";
	}
	
	public String getSinaWeiboId(){
		return userInfo != null ? userInfo.sina_weibo_id : "";
	}
	
	public String getDisplayName(){
		return getNickName();
	}
	
	/**
	 * wechat Id
	 * @return
	 */
	public String getWechatId(){
		return userInfo != null ? userInfo.wechat_id : "";
	}
	
	public String getWechatToken(){
		return userInfo != null ? userInfo.wechat_token : "";
	}
	
	public boolean isLogin(){
		return loggedIn;
	}
	
	/**
	 * Listeners see the new value before it is saved; the save runs on every call, even when the
	 * value is unchanged.
	 */
	public void setLogin(boolean b){
		LogUtils.debug("UserManager setLogin " + b);
		wasLoggedIn = loggedIn;
		loggedIn = b;
		notifyListeners(loggedIn);
		saveUserData();
	}
	
	/**
	 * Ignored when already logged in; only the five listed platforms start a request, handing
	 * ThirdPartyManager the shared handler, while YOUTING and NONE do nothing.
	 */
	public void loginWithThirdParty(LoginMode mode, Activity activity) {	
		if (!isLogin()) {
			if (mode == LoginMode.QQ || mode == LoginMode.SINA || mode == LoginMode.WECHAT 
					|| mode == LoginMode.FACEBOOKE || mode == LoginMode.TWITTER) {
				ThirdPartyManager.getInstance().login(handler, mode, activity);
			} else if (mode == LoginMode.YOUTING) {
			}
		}
		
	}
	
	/**
	 * A new page per call; the 32510 to 32512 branches read loginPage, so they see the latest
	 * request.
	 */
	public void loginByAccount(String name, String pwd) {
		loginPage = new UserLoginPage(handler);
		loginPage.setShowWaitDialogState(false);
		loginPage.refresh(name, pwd);
	}
	
	private void sendWhat(int what) {
		Message msg = new Message();
		msg.what = what;
		dispatchToHandlers(msg);
	}
	
	/**
	 * Each handler gets its own copy because one Message object cannot be queued more than once;
	 * null entries are skipped.
	 */
	private void dispatchToHandlers(Message msg) {
		for (int i = 0; i < handlers.size(); i++) {
			Handler h = handlers.get(i);
			if (h != null) {
				LogUtils.debug("UserManager out msg what " + msg.what + " msg " + msg);
				Message copyMsg = new Message();
				copyMsg.copyFrom(msg);
				h.sendMessage(copyMsg);
			}
		}
	}
	
	/**
	 * The page is created once and reused; later logins only send new data.
	 */
	private void loginThirdParty(String platform, String token, String uid) {
		if (thirdPartyLoginPage == null) {
			thirdPartyLoginPage = new UserLoginByThirdPartyPage(null, handler, null);
			thirdPartyLoginPage.setShowWaitDialogState(true);
		}
		UpLoginByThirdPartyData data = new UpLoginByThirdPartyData();
		data.tpf = platform;
		data.ats = token;
		data.uid = uid;
		thirdPartyLoginPage.refresh(data);
	}
	
	public void uploadUserInfo(Handler mHandler, UploadUserInfoData data, BaseAppCmpatActivity smActivity){
		upUserInfoPage = new UpUserInfoPage(mHandler, smActivity);
		upUserInfoPage.setShowWaitDialogState(false);
		upUserInfoPage.refresh(data);
	}
	
	/**
	 * Sends nickname and sex as resolved by the getters, so the platform's values are used outside
	 * YOUTING mode.
	 */
	protected void submitUserInfo(){	
		LogUtils.debug("usermanager tryUpUserInfo " + getNickName());
		UploadUserInfoData upUserInfoData = new UploadUserInfoData();
		upUserInfoData.unk = getNickName();
		upUserInfoData.usx = getSex();
		uploadUserInfo(handler, upUserInfoData, null);
	}

	/**
	 * Runs on a new thread: downloads the URL to a time-named jpg, converts it to bytes, deletes
	 * the file, and uploads the text from Base64Utils, which has no line breaks. Replies go to the
	 * shared handler, and any exception is only printed.
	 */
	private void uploadPhotoFromUrl(final String url){
		final String localPath = SolteTroApplication.gFileFolderDownImage
                + File.separator + System.currentTimeMillis() + ".jpg";
     	
		new Thread() {
			@Override
			public void run() {
				try {
					File localFile = new File(localPath);
					if (!localFile.exists()) {
						CommUtils.createFile(localPath);
						//下载图标文件到本地
						FileOutputStream os = new FileOutputStream(localPath);
						net.tsz.afinal.bitmap.download.SimpleDownloader downloader = new net.tsz.afinal.bitmap.download.SimpleDownloader();
						boolean ret = downloader.downloadToLocalStreamByUrl(url, os);
						
						if (ret) { //下载成功
							Bitmap bitmap = CommUtils.loadBitmap(localPath);
							byte[] data = CommUtils.bitmapToBytes(bitmap);
							bitmap.recycle();
							localFile.delete();
							
							// 上传到服务器
							String base64img = new String(Base64Utils.encode(data));
							UpUserPhotoData upUserPhotoData = new UpUserPhotoData();
							upUserPhotoData.phc = base64img;
							upUserPhotoData.phe = "jpg";
							
							upUserPhotoPage photoPage = new upUserPhotoPage(upUserPhotoData, handler, null);
							photoPage.setShowWaitDialogState(false);
							photoPage.refresh(null, upUserPhotoData, null, null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public String getHeadPhoto() {
		return getPhoto();
	}
	
	public String getSexValue(){
		if (TextUtils.isEmpty(sex) && userInfo != null) {
			sex = userInfo.sex;
		}
		return sex;
	}

	/**
	 * Only QQ, SINA and WECHAT map to an id and a name; other modes give "".
	 */
	public String getThirdPartyId() {
		return loginMode == LoginMode.QQ ? getQqId() : loginMode == LoginMode.SINA ? getSinaWeiboId() 
				: loginMode == LoginMode.WECHAT ? getWechatId() : "";
	}
	
	public String getThirdPartyName() {
		return loginMode == LoginMode.QQ ? "qq" : loginMode == LoginMode.SINA ? "sina_weibo" 
				: loginMode == LoginMode.WECHAT ? "wechat" : "";
	}
	
	public String getChatroomUsername() {
		return userInfo != null ? userInfo.chatroom_username : "";
	}
	
	/**
	 * Without a record the status defaults to "1".
	 */
	public String getChatroomStatus() {
		return userInfo != null ? userInfo.chatroom_status : "1";
	}
	
	public String getChatroomPassword() {
		return userInfo != null ? userInfo.chatroom_password : "";
	}
	
	/**
	 * Null and duplicate handlers are ignored.
	 */
	public void addHandler(Handler h) {
		if (h != null && !handlers.contains(h)) {
			handlers.add(h);
		}
	}
	
	public void removeHandler(Handler h) {
		if (h != null && handlers.contains(h)) {
			handlers.remove(h);
		}
	}
}
