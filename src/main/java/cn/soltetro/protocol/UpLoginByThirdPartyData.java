/*
 * The request object that UserLoginByThirdPartyPage.refresh sends.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 第三方登录：tpf 平台，ats 令牌，uid 平台用户 id */
public class UpLoginByThirdPartyData implements Serializable {
    public String tpf;
    public String ats;
    public String uid;
}
