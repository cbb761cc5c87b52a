/*
 * Checks whether a playlist segment address is already listed, using string equality; a null url
 * throws.
 */
package cn.zalvaza.engine;

import cn.zalvaza.bean.PlaylistItem;

import java.util.List;

public class PlaylistUtils {
    /** 列表中是否已有该地址的分段 */
    public static boolean contains(String url, List<PlaylistItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (url.equals(items.get(i).url)) {
                return true;
            }
        }
        return false;
    }
}
