/*
 * The profile parsed by UserInfoPage and UserLoginByThirdPartyPage; every field starts as empty
 * text except chatroom_status, which starts as "1".
 */
package cn.soltetro.protocol;

import java.io.Serializable;

public class UserInfoData implements Serializable {
    public String uid = "";
    public String nickname = "";
    public String sex = "";
    public String photo = "";
    public String register_name = "";
    public String resister_password = "";
    public String qq_id = "";
    public String qq_token = "";
    public String sina_weibo_id = "";
    public String sina_weibo_token = "";
    public String wechat_id = "";
    public String wechat_token = "";
    public String chatroom_username = "";
    public String chatroom_password = "";
    public String chatroom_status = "1";
}
