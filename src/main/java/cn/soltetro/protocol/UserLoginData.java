/*
 * One entry of the email login answer; UserLoginPage takes uid from the first entry.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

public class UserLoginData implements Serializable {
    public String uid = "";
    public String register_name = "";
    public String bind_weixin = "";
}
