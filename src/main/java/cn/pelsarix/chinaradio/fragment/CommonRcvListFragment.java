/*
 * A RecyclerView list of RecomBaseData that a parent fills through setItems, either before or
 * after this fragment's view exists. After each fill, an empty or null list shows the error layout
 * with the stored state code, and a non-empty one hides it. Scrolling near the end calls the
 * LoadMoreListener if one is set. Unless turned off before attach, a PlayerEngine listener and
 * handler are registered in onAttach to redraw rows on playback events, and both are removed in
 * onDestroy.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ListUtils;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.layout.LayoutLoadFail;
import cn.zalvaza.engine.PlayerEngine;

import java.util.ArrayList;

public class CommonRcvListFragment extends BaseInitFragment {

    private RecyclerView recyclerView;
    private RecomAdapter adapter;
    private ArrayList<RecomBaseData> items;
    private LayoutLoadFail errorLayout;
    private LoadMoreListener loadMoreListener;
    /**
     * Shown on the error layout while the list is empty. showState also overwrites it.
     */
    private int stateCode = 0;
    /**
     * Read only in onAttach, so it must be set before the fragment is attached to take effect.
     */
    private boolean playerListenerEnabled = true;

    public RecomAdapter getAdapter() {
        return adapter;
    }

    public void setLoadMoreListener(LoadMoreListener moreListener) {
        this.loadMoreListener = moreListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_item_list;
    }

    @Override
    public void initViews() {
        errorLayout = (LayoutLoadFail) rootView.findViewById(R.id.layout_err);
        errorLayout.setReloadListener(reloadListener);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        adapter = new RecomAdapter();
        recyclerView.setAdapter(adapter);

        // Items handed in before the view existed are kept, and the empty or filled state is
        // applied to them now. Otherwise an empty list is created for the adapter.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            refreshView();
        }

        // The adapter receives this same list object, and later setItems calls pass it the new
        // one.
        adapter.setData(items);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This fires on every scroll step while near the end, so onLoadMore can run many
                // times in a row. The listener must tolerate repeat calls.
                if (isAtBottom(recyclerView)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setPlayerListenerEnabled(boolean enabled) {
        playerListenerEnabled = enabled;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public ArrayList<RecomBaseData> getItems() {
        return items;
    }

    public void refreshView() {
        // Before initViews there is no error layout, so the state is applied later, from
        // initViews.
        if (errorLayout != null) {
            if (!ListUtils.isNotEmpty(items)) {
                showState(stateCode);
            } else {
                hideState();
            }
        }
    }

    protected boolean isAtBottom(RecyclerView view) {
        if (view == null)
            return false;

        int extent = view.computeVerticalScrollExtent();
        int offset = view.computeVerticalScrollOffset();
        int range = view.computeVerticalScrollRange();

        // within 100 pixels of the end of the list
        return extent + offset >= range - 100;
    }

    /**
     * Before the view exists the list is only stored. initViews later binds it to the adapter and
     * updates the state.
     */
    public void setItems(ArrayList<RecomBaseData> items) {
        this.items = items;
        if (adapter != null) {
            adapter.setData(items);
            refreshView();
        }
    }

    /**
     * Needs initViews to have run, since errorLayout is null before then. The code is also kept
     * for later refreshView calls.
     */
    public void showState(int stateCode) {
        this.stateCode = stateCode;
        errorLayout.show(stateCode);
    }

    /**
     * Like showState, this needs initViews to have set errorLayout.
     */
    public void hideState() {
        errorLayout.hide();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Applied in initViews, or immediately by setReloadListener once the view exists. A listener
     * set before the view is created still takes effect.
     */
    private LayoutLoadFail.ReloadListener reloadListener;

    @Override
    public void loadData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (playerListenerEnabled) {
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

            // 接收ui更新事件
            playerHandler = new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    switch (msg.what) {
                        case PlayerEngine.MSG_PLAY_EVENT:
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            break;

                        default:
                            break;
                    }
                }
            };

            // Paired with the listener above. Play events that come as MSG_PLAY_EVENT messages
            // also redraw the rows.
            PlayerEngine.getInstance().addHandler(playerHandler, false);
        }
    }

    PlayerEngine.PlayStateListener playerListener;
    private Handler playerHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerListener != null) {
            PlayerEngine.getInstance().removeListener(playerListener);
            playerListener = null;
        }

        // The handler is unregistered first so no new events arrive. Then its queued play messages
        // are dropped before it is released.
        if (playerHandler != null) {
            PlayerEngine.getInstance().removeHandler(playerHandler);
            playerHandler.removeMessages(PlayerEngine.MSG_PLAY_EVENT);
            playerHandler.removeCallbacks(null);
            playerHandler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setReloadListener(LayoutLoadFail.ReloadListener listener) {
        this.reloadListener = listener;
        if (errorLayout != null) {
            errorLayout.setReloadListener(listener);
        }
    }
}
