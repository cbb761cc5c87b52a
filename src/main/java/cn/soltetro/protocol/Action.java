package cn.soltetro.protocol;

import java.io.Serializable;

/** 推送等带来的动作：type 说明做什么，data 为作用的条目 */
public class Action implements Serializable {
    public String type = "";
    public GeneralBaseData data;
}
