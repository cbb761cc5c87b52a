/*
 * The request object that UserFriendsPage.refresh sends.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 关注同步：rfs 本地关注 (JSON) */
public class UpUserFriendsPageData implements Serializable {
    public String rfs;
}
