/*
 * Lists the areas returned by RadioAreasProtocol, and a tap hands the area to
 * AppNavigator.openCategory. loadData starts the request and shows the fragment's own wait dialog,
 * with the protocol's dialog turned off. The handler then fills the adapter, closes the dialog,
 * and shows or hides the error state depending on whether any rows exist. onReload runs loadData
 * again with a new protocol object.
 */
package cn.pelsarix.chinaradio.gps;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioAreasProtocol;
import cn.soltetro.utils.ListUtils;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.fragment.BaseInitFragment;
import cn.pelsarix.chinaradio.fragment.SimpleRowAdapter;

/**
 * 选择地区：列出服务器的地区，点击打开该地区的电台列表
 */
public class SelectCityFragment extends BaseInitFragment {

    private ListView listView;
    private RadioAreasProtocol areasPage;

    private SimpleRowAdapter<GeneralBaseData> adapter = new SimpleRowAdapter<GeneralBaseData>() {
        @Override
        protected void bind(View row, GeneralBaseData item, int position) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Replies after the fragment has left its activity are ignored.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 2520:
                case 2522:
                    // An empty reply keeps the rows already shown instead of clearing them.
                    if (ListUtils.isNotEmpty(areasPage.mData)) {
                        adapter.setItems(areasPage.mData);
                    }
                    // fall through
                case 2521:
                    getWaitDialog().dismiss();
                    // The error state appears only when no rows exist at all, so a failed reload
                    // over a filled list just hides it; arg1 picks state 1 for no network and 0
                    // otherwise.
                    if (adapter.getCount() == 0) {
                        showErrorState(msg.arg1 == BaseProtocolPage.NO_NETWORK ? 1 : 0);
                    } else {
                        hideErrorState();
                    }
                    break;
            }
        }
    };

    public static SelectCityFragment newInstance() {
        return new SelectCityFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    @Override
    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppNavigator.openCategory(getActivity(), adapter.getItem(position));
            }
        });
    }

    @Override
    public void onReload() {
        loadData();
    }

    @Override
    public void loadData() {
        areasPage = new RadioAreasProtocol(null, "", handler, null, false);
        // The protocol's own wait dialog is turned off because this fragment shows and dismisses
        // one itself.
        areasPage.setShowWaitDialogState(false);
        areasPage.refresh("");
        getWaitDialog().showMessageResource(R.string.loading, false);
    }
}
