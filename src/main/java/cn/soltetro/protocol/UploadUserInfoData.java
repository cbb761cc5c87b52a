/*
 * The request object that UpUserInfoPage.refresh hands to request.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 用户资料：unk 昵称，usx 性别 */
public class UploadUserInfoData implements Serializable {
    public String unk;
    public String usx;
}
