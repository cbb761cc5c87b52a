/*
 * Serializable holder filled by Gson; id defaults to empty and dj to null.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 同步后的关注：id 为关注的同步版本，dj 为关注的 DJ */
public class FriendsPageData implements Serializable {
    public String id = "";
    public DjData dj;
}
