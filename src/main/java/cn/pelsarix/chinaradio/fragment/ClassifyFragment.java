/*
 * Lists the contents of one category handed in as serialized GeneralBaseData through newInstance.
 * loadData reads that data, and requestData picks a protocol page by typeStr, starts its refresh
 * and shows the fragment's wait dialog. The page reports back through dataHandler, which fills the
 * adapter when data is ready, then dismisses the dialog and shows or hides the error state. The
 * host activity receives the category title if it implements StringCallback. A PlayerEngine
 * listener redraws the rows whenever playback state or data changes.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GeneralListPage;
import cn.soltetro.protocol.RadioAreasProtocol;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.SettingsManager;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.callback.StringCallback;
import cn.pelsarix.chinaradio.layout.LayoutLoadFail;
import cn.pelsarix.chinaradio.lib.CommonListAdapter;
import cn.zalvaza.engine.PlayerEngine;

import java.util.ArrayList;

public class ClassifyFragment extends BaseInitFragment {

    private ListView listView;
    private CommonListAdapter adapter;
    private GeneralListPage listPage;

    /**
     * Messages from the protocol page. Codes 250, 252, 2520 and 2522 fill the list and then fall
     * through. Codes 251 and 2521 skip filling but still dismiss the dialog and update the error
     * state.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // After the fragment is detached there is no activity for the dialog or error views,
            // so late replies are dropped.
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case 250:
                case 252:
                case 2520:
                case 2522:
                    fillList();
                    // fall through to close the dialog
                case 251:
                case 2521:
                    getWaitDialog().dismiss();
                    updateEmptyState(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };
    private GeneralBaseData data;
    private LayoutLoadFail errorLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override
    public void initViews() {
        errorLayout = (LayoutLoadFail) rootView.findViewById(R.id.layout_err);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new CommonListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * arg1 is the page's result code. An empty adapter with NO_NETWORK shows state 1, an empty
     * adapter with any other code shows state 0, and any rows hide the error view.
     */
    private void updateEmptyState(int arg1) {
        if (adapter.getCount() <= 0) {
            if (arg1 == BaseProtocolPage.NO_NETWORK) {
                showErrorState(1);
            } else {
                showErrorState(0);
            }
        } else {
            hideErrorState();
        }
    }

    /**
     * When the page has no data the adapter keeps whatever it showed before. Only the first item's
     * type is checked. Type 2 means the whole list is filtered by the show-all setting.
     */
    private void fillList() {
        if (ListUtils.isNotEmpty(listPage.mData)) {
            ArrayList<GeneralBaseData> dataList = listPage.mData;
            if (listPage.mData.get(0).type == 2) {
                dataList = GeneralListPage.getRadioListByShowAll(dataList, SettingsManager.getInstance().isShowAll());
                final ArrayList<GeneralBaseData> shown = dataList;

                // The click listener uses the filtered list, so position i points at the same
                // element the adapter shows. Other types set no item click listener here.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        shown.get(i).onClick(view);
                    }
                });
            }

            adapter.setData(dataList, 6);
        }
    }

    /**
     * The error layout's reload button runs the whole request again.
     */
    @Override
    public void onReload() {
        super.onReload();
        requestData();
    }

    @Override
    public void loadData() {
        // Requires the "data" argument put there by newInstance; a fragment built any other way
        // has no arguments to read.
        data = (GeneralBaseData) getArguments().getSerializable("data");
        requestData();
    }

    /**
     * Each call, including a reload, resends the title and builds a fresh protocol page. The
     * fragment's own wait dialog is shown after the refresh starts and is closed by dataHandler.
     */
    private void requestData() {
        if (callback != null) {
            callback.onResult(data.getTitle());
        }

        if (data.typeStr.equals("radio_areas")) {
            listPage = new RadioAreasProtocol(null, data.id, dataHandler, null, false);
        } else {
            listPage = new GeneralListPage(null, data.id, dataHandler, null, false);
        }

        // The page's built-in wait dialog is turned off, so the fragment's dialog is the only one
        // shown.
        listPage.setShowWaitDialogState(false);
        listPage.refresh(data.id);
        getWaitDialog().showMessageResource(R.string.loading, false);
    }

    public static BaseFragment newInstance(GeneralBaseData data) {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Set only when the host activity implements StringCallback, and cleared in onDetach so a
     * detached fragment holds no reference to the activity.
     */
    StringCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof  StringCallback) {
            callback = (StringCallback) context;
        }

        // Registered with the PlayerEngine singleton on attach and removed in onDestroy. The
        // adapter null checks cover events that arrive before initViews has created it.
        playerListener = new PlayerEngine.PlayStateListener() {
            @Override
            public void onPlayStateChanged() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayDataChanged() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        PlayerEngine.getInstance().addListener(playerListener);
    }

    PlayerEngine.PlayStateListener playerListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerListener != null) {
            PlayerEngine.getInstance().removeListener(playerListener);
            playerListener = null;
        }
     }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
}
