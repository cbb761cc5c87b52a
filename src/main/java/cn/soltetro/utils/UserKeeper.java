/*
 * Serializable holder of the login flag, login mode, profile data and display fields.
 */
package cn.soltetro.utils;

import java.io.Serializable;

import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.thirdparty.LoginMode;

/** 保存到 userKeeper.dat 的登录状态 */
public class UserKeeper implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier saved files readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public boolean isLogin;
	public LoginMode mode;
	public UserInfoData infoData;
	public String nickName;
	public String sex;
	public String headPhoto;
}
