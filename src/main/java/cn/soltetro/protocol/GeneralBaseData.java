/*
 * Base item that the Gson adapter in BaseProtocolPage turns into a subclass through classOf, and
 * that also serves directly as a click listener. onClick routes on the type field rather than the
 * Java class, so types 2 and 5 still play even though classOf maps them to this base class.
 * Equality by class, type and id is what lets onClick find a chapter in its album's list.
 */
package cn.soltetro.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.pelsarix.chinaradio.AppNavigator;
import cn.soltetro.protocol.music.MusicData;
import cn.soltetro.protocol.music.SingleMusicListData;
import cn.soltetro.protocol.music.SongData;

import java.io.Serializable;
import java.util.Objects;

/**
 * 内容条目（专辑、电台、节目、DJ、分类、音乐、新闻……）的基类，type 决定解析成哪个子类。
 */
public class GeneralBaseData implements Serializable, View.OnClickListener {
    public String id = "";
    public String name = "";
    public int type;
    public String typeStr = "";
    public String resource_type = "";
    public String icon = "";
    public String logo = "";
    public String url = "";
    public String intro = "";
    public int style;
    public boolean hasRank;
    /** 章节所属的专辑列表，播放时作为播放列表 */
    public AlbumChaptersListData albumChaptersListData;

    public String getTitle() {
        return name;
    }

    public int getStyleType() {
        return style;
    }

    /** 服务器 type 对应的数据类 */
    public static Class<? extends GeneralBaseData> classOf(int type) {
        switch (type) {
            case 1: return AlbumData.class;
            case 3: return ProgramData.class;
            case 4: return DjData.class;
            case 6: return CategoryData.class;
            case 7: return MusicData.class;
            case 8: return SongData.class;
            case 9: return CNGetNewsDetailPageData.class;
            case 10: return AlbumTypeSbData.class;
            default: return GeneralBaseData.class;
        }
    }

    /** 同类、同 type、同 id 即同一条目（列表去重、收藏判断用） */
    @Override
    public boolean equals(Object o) {
        // An AlbumData and a DjData that both have id "7" differ, while two AlbumData objects with
        // id "7" are equal whatever their other fields hold.
        return o != null && o.getClass() == getClass() && ((GeneralBaseData) o).type == type
                && Objects.equals(((GeneralBaseData) o).id, id);
    }

    @Override
    public int hashCode() {
        // Uses only id and type, matching equals.
        return Objects.hashCode(id) * 31 + type;
    }

    /** 点击条目：专辑、DJ、新闻打开详情，分类、专辑分类打开列表，电台、章节、节目、歌曲播放，其余有地址的打开网页 */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (type) {
            case 1:
                AppNavigator.openAlbumDetail(context, this);
                break;
            case 4:
                AppNavigator.openDjDetail(context, this);
                break;
            case 9:
                AppNavigator.openNews(context, this);
                break;
            case 6:
                AppNavigator.openCategory(context, this);
                break;
            case 10:
                if (this instanceof AlbumTypeSbData) {
                    AppNavigator.openAlbumType(context, (AlbumTypeSbData) this);
                }
                break;
            // A radio plays as a one-station list at index 0.
            case 2: {
                RadioListData list = new RadioListData();
                list.mList.add(this);
                AppNavigator.openPlay(context, list, 0, this);
                break;
            }
            case 3:
            case 5: {
                // Plays within the album's chapter list when this item is in it, at its index
                // there, so the third chapter gives index 2. Otherwise it plays as a one-item list
                // at index 0.
                BaseListData list = albumChaptersListData;
                if (list == null || !list.mList.contains(this)) {
                    list = new BaseListData();
                    list.mList.add(this);
                }
                AppNavigator.openPlay(context, list, list.mList.indexOf(this), this);
                break;
            }
            case 7:
                // Music opens its own list only when that list is set; otherwise the click does
                // nothing.
                if (this instanceof MusicData && ((MusicData) this).mData != null) {
                    AppNavigator.openMusicPlay(context, ((MusicData) this).mData, 0);
                }
                break;
            case 8: {
                SingleMusicListData list = new SingleMusicListData();
                list.mList.add(this);
                AppNavigator.openMusicPlay(context, list, 0);
                break;
            }
            default:
                // Any other type opens url when it is non-empty and is ignored otherwise.
                if (!TextUtils.isEmpty(url)) {
                    AppNavigator.openUrl(context, url);
                }
                break;
        }
    }
}
