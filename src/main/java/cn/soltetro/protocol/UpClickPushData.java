/*
 * A request object that carries only hid.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 推送点击统计 */
public class UpClickPushData implements Serializable {
    public String hid;
}
