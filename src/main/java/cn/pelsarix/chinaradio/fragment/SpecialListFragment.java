/*
 * Creates a ClassifyFragment variant whose "data" argument is a GeneralBaseData carrying only the
 * given id, serialized into the fragment's Bundle.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Bundle;

import cn.soltetro.protocol.GeneralBaseData;

/**
 * 专题列表：id 对应的通用列表
 */
public class SpecialListFragment extends ClassifyFragment {
    public static SpecialListFragment newInstance(String id) {
        GeneralBaseData data = new GeneralBaseData();
        data.id = id;
        SpecialListFragment fragment = new SpecialListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }
}
