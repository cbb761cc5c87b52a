/*
 * Builds a category page fragment from an AlbumTypeSbData. It makes two request objects keyed by
 * the same category id: one for the banner header and one for the album list. Both are stored as
 * serializable arguments under "data1" and "data2".
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Bundle;

import cn.soltetro.protocol.AlbumTypeSbData;
import cn.soltetro.protocol.UpAlbumListData;
import cn.soltetro.protocol.UpRecommendTripleData;

/**
 * 专辑分类页：该分类的轮播图与专辑列表（按热度）
 */
public class AlbumTypeSbFragment extends GetAlbumListFragment {
    /**
     * The header request copies id, name and resource_type and gets rtp "category". The list
     * request uses the same id as tid, with ord "hot".
     */
    public static AlbumTypeSbFragment newInstance(AlbumTypeSbData albumType) {
        UpRecommendTripleData headerData = new UpRecommendTripleData();
        headerData.rid = albumType.id;
        headerData.name = albumType.name;
        headerData.rtp = "category";
        headerData.resource_type = albumType.resource_type;
        UpAlbumListData data = new UpAlbumListData();
        data.tid = albumType.id;
        data.ord = "hot";
        Bundle arguments = new Bundle();
        arguments.putSerializable("data1", headerData);
        arguments.putSerializable("data2", data);
        AlbumTypeSbFragment fragment = new AlbumTypeSbFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
