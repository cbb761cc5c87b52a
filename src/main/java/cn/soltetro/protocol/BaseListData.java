/*
 * Holds playlist items and an index into them. getCurPlayData gives null for an out-of-range
 * index, for example playIndex 0 on an empty list.
 */
package cn.soltetro.protocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放列表：条目与当前播放位置。
 */
public class BaseListData implements Serializable {
    public ArrayList<GeneralBaseData> mList = new ArrayList<>();
    public int playIndex;

    public GeneralBaseData getCurPlayData() {
        return playIndex >= 0 && playIndex < mList.size() ? mList.get(playIndex) : null;
    }
}
