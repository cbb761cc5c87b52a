/*
 * Uploads the local follow list through refresh and parses the answer into FriendsPageData
 * entries.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 同步关注的 DJ：上传本地关注，回答为合并后的全部关注 */
public class UserFriendsPage extends DataListPage<FriendsPageData> {

    public UserFriendsPage(UpUserFriendsPageData data, Handler handler, Activity activity) {
        super(FriendsPageData.class, "user/friends", 670, null, handler, activity, true);
    }

    public void refresh(UpUserFriendsPageData data) {
        request(data);
    }
}
