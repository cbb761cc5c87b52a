/*
 * Shows a paged album list under a swipe-to-refresh layout, with an optional image slide banner as
 * the list header. newInstance stores two request objects in the arguments, and loadData reads
 * them back. refreshData then builds a RecommendSlideProtocol and an AlbumListPage, and both reply
 * through the shared handler. Album replies merge into dataList and feed the adapter, banner
 * replies rebuild the header, and failures show an error state only when nothing is on screen.
 * Scrolling near the end asks for the next page by rewriting pno in the shared request object, and
 * the loading flag keeps one page request in flight. A PlayerEngine listener, added in onAttach
 * and removed in onDetach, redraws the rows when playback changes.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumListPage;
import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpAlbumListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.LogUtils;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.layout.FooterView;
import cn.pelsarix.chinaradio.lib.CommonListAdapter;
import cn.pelsarix.chinaradio.lib.ImagePagerAdapter;
import cn.pelsarix.chinaradio.lib.SlideView;
import cn.pelsarix.chinaradio.widget.CustomViewpager;
import cn.zalvaza.engine.PlayerEngine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ClassName: GetAlbumListFragment
 * Description:获取专辑列表 布局
 */
public class GetAlbumListFragment extends BaseInitFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private CommonListAdapter adapter;
    /**
     * True only from loadNextPage until the album reply or failure reaches the handler.
     * refreshData and onRefresh read it but never set it, so it blocks a second page request and
     * keeps a pull-down from resetting pno while a page is pending.
     */
    private boolean loading = false;
    private LinearLayout headerLayout;
    /**
     * Title view inside the footer, kept so showAlbumList, onRefresh and onReload can switch its
     * text between load more, no more and loading.
     */
    private TextView loadMoreText;

    protected CustomViewpager viewPager;
    private SlideView pageIndicator;
    private RecommendSlideProtocol slideProtocol;
    /**
     * Built once by refreshData and reused. mData holds the rows of the latest reply, and a
     * non-null moreData means the server offers another page.
     */
    private AlbumListPage albumListPage;

    private UpRecommendTripleData tripleData;
    /**
     * Request parameters shared by every album request. Its pno is rewritten before each refresh
     * call: "1" on pull-down or reload, moreData.next_page when paging.
     */
    private UpAlbumListData albumListData;

    /**
     * Rows shown so far across all pages, handed to the adapter as a whole after each merge.
     */
    private ArrayList<GeneralBaseData> dataList = new ArrayList<>();
    /**
     * Receives the replies of both protocols. Messages that arrive when the fragment has no
     * activity are dropped, since every branch touches views.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (getActivity() != null) {
                switch (msg.what) {
                    //专辑列表加载完成
                    case 250:
                    // Both codes count as a completed album list. The spinner stops before the
                    // rows are merged.
                    case 252: {
                        swipeRefreshLayout.setRefreshing(false);
                        showAlbumList();
                        loading = false;
                        break;
                    }
                    //专辑列表加载失败
                    case 251: {
                        // A failed page leaves dataList unchanged. arg1 carries the code that
                        // handleLoadError checks.
                        swipeRefreshLayout.setRefreshing(false);
                        loading = false;
                        handleLoadError(msg.arg1);
                        break;
                    }
                    //轮播图加载完成
                    case 480: {
                        // A banner reply does not touch loading or the spinner; only album replies
                        // do.
                        showSlideBanner();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Merges the latest page into dataList. When pno is "1" the reply replaces the whole list. Any
     * later page is appended without duplicates. An empty page leaves the list and adapter as they
     * are. The footer reads "no more" when the reply has no moreData, else "load more".
     */
    private void showAlbumList() {
        if (ListUtils.isNotEmpty(albumListPage.mData)) {
            if (albumListData.pno.equals("1")) {
                dataList.clear();
                dataList.addAll(albumListPage.mData);
            } else {
                appendNewItems(albumListPage.mData);
            }
            adapter.setTypedData(dataList, 6);
        }

        if (albumListPage.moreData == null) {
            loadMoreText.setText(R.string.load_no_more);
        } else {
            loadMoreText.setText(R.string.load_more);
        }
    }

    /**
     * Keeps the order of the reply and skips rows already present, judged by GeneralBaseData
     * equality through contains. A row repeated across pages therefore appears once, at its first
     * position. Each contains call scans the whole list.
     */
    private void appendNewItems(ArrayList<GeneralBaseData> list) {
        for (GeneralBaseData data : list) {
            if (!dataList.contains(data)) {
                dataList.add(data);
            }
        }
    }

    /**
     * An error state replaces the screen only when the adapter has no rows and the banner has no
     * slides; otherwise the content already shown stays. NO_NETWORK selects state 1 and any other
     * code selects state 0. slideProtocol is created in refreshData before the album request is
     * sent, so it is set when a failure arrives.
     */
    private void handleLoadError(int code) {
        if (adapter.getCount() <= 0 &&
                !ListUtils.isNotEmpty(slideProtocol.mData)) {
            if (code == BaseProtocolPage.NO_NETWORK) {
                showErrorState(1);
            } else {
                showErrorState(0);
            }
        }
    }

    /**
     * Both request objects travel as Serializable arguments under data1 and data2, which loadData
     * reads back into fields.
     */
    public static GetAlbumListFragment newInstance(UpRecommendTripleData data1, UpAlbumListData data2) {
        Bundle arguments = new Bundle();
        arguments.putSerializable( "data1", data1 );
        arguments.putSerializable( "data2", data2 );
        GetAlbumListFragment fragment = new GetAlbumListFragment();
        fragment.setArguments( arguments );
        return fragment;
    }

    /**
     * Asks for the next page only when no page request is pending, a first reply exists and that
     * reply named a next page. With pno set to next_page, showAlbumList appends the reply unless
     * that value is "1".
     */
    private void loadNextPage() {
        if (!loading && albumListPage != null && albumListPage.moreData != null) {
            loading = true;
            albumListData.pno = albumListPage.moreData.next_page;
            albumListPage.refresh( albumListData );
        }
    }

    @Override
    public void initViews() {
        // Looks up views in rootView, which must already hold the inflated layout. The adapter and
        // footer text must exist before any reply, because the handler uses them.
        swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById( R.id.swipeRefreshLayout );
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The pull distance needed to start a refresh comes from the down_pull_distance dimension.
        swipeRefreshLayout.setDistanceToTriggerSync( getResources().getDimensionPixelOffset( R.dimen.down_pull_distance ) );
        swipeRefreshLayout.setSize( SwipeRefreshLayout.DEFAULT );
        swipeRefreshLayout.setOnRefreshListener( this );

        listView = (ListView) rootView.findViewById( R.id.listView );
        listView.setDividerHeight( 0 );
        // lastVisibleItem holds the position just past the last visible row, header and footer
        // included. Example: 20 adapter items, first visible row 15 and 4 visible rows give 19,
        // which is at least 17, so the next page loads once scrolling stops.
        listView.setOnScrollListener( new AbsListView.OnScrollListener() {

            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = adapter.getCount();
                // Paging is checked only when scrolling stops, and loadNextPage ignores the call
                // while a page is pending, so a long fling sends at most one request.
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem >= count - 3) {
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        } );
        adapter = new CommonListAdapter( getActivity() );

        // An empty header holds the banner later. Header and footer are added before setAdapter,
        // which ListView requires on older Android versions.
        headerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate( R.layout.list_header_empty, null, false );
        listView.addHeaderView( headerLayout );

        // The footer is built from a SearchMoreData whose title starts as load_more. loadMoreText
        // is the footer's title view, so its text can be changed later.
        SearchMoreData moreData = new SearchMoreData();
        moreData.type = 34;
        moreData.title = getActivity().getResources().getString( R.string.load_more );

        FooterView footer = new FooterView( getContext(), null, moreData );
        loadMoreText = (TextView) footer.view.findViewById( R.id.title );
        footer.bindData(moreData);
        listView.addFooterView(footer.view);

        listView.setAdapter( adapter );
    }

    /**
     * Rebuilds the header from slideProtocol.mData on each call. The old pager stops auto-sliding
     * and is dropped, then a fresh live_header_layout is inflated with the slide height, an
     * indicator sized to the slide count and an ImagePagerAdapter on the pager. With no slides the
     * header is just emptied. refreshData calls this once right after creating the protocol, and
     * the handler calls it on each banner reply.
     */
    private void showSlideBanner() {
        if (slideProtocol.mData.size() > 0) {
            headerLayout.removeAllViews();

            if (viewPager != null) {
                viewPager.stopAutoSlide();
                viewPager = null;
            }
            // Inflating against headerLayout without attaching gives the layout its LayoutParams,
            // which the next line resizes before addView.
            RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().
                    inflate( R.layout.live_header_layout,
                            headerLayout, false );
            layout.getLayoutParams().height = CommUtils.getSlideHeight();
            pageIndicator = (SlideView) layout.findViewById( R.id.page_indicator );
            pageIndicator.setIndicatorImages( R.drawable.ppt_page_indicator_focused,
                    R.drawable.ppt_page_indicator );
            pageIndicator.setTagImage( slideProtocol.mData.size() );

            headerLayout.addView( layout );

            viewPager = (CustomViewpager) layout.findViewById( R.id.viewpager );
            viewPager.setAutoSlide( true );
            CommUtils.initViewPager( viewPager );
            viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    LogUtils.log( "onPageScrollStateChanged " + state );
                    // Auto-slide runs only while the pager is idle and pauses during a drag or
                    // settle, so it does not move pages under the user's swipe.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.startAutoSlide();
                    } else {
                        viewPager.stopAutoSlide();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtils.log( "onPageSelected " + position );
                    // The indicator follows the selected page position.
                    pageIndicator.setCurrentPage( position );
                }
            } );
            // The adapter gets its own list holding the current slides, so later changes to mData
            // do not alter the pager until the next rebuild.
            ArrayList<RecommendSlideItem> list = new ArrayList<RecommendSlideItem>();
            list.addAll( slideProtocol.mData );
            viewPager.setAdapter( new ImagePagerAdapter( list, R.layout.slide_image_layout_live, getActivity() ) );
        } else {
            headerLayout.removeAllViews();
            if (viewPager != null) {
                viewPager.stopAutoSlide();
                viewPager = null;
            }
        }
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable tripleArg = bundle.getSerializable( "data1" );
            if (tripleArg != null && tripleArg instanceof UpRecommendTripleData) {
                tripleData = (UpRecommendTripleData) tripleArg;
            }
            Serializable albumListArg = bundle.getSerializable( "data2" );
            if (albumListArg != null && albumListArg instanceof UpAlbumListData) {
                albumListData = (UpAlbumListData) albumListArg;
            }

            refreshData();
        }
    }

    /**
     * Sends the banner and album requests together, unless a page request is pending, in which
     * case nothing happens. Each protocol is built once with the shared handler and reused. The
     * album request goes out with whatever pno albumListData holds, so callers set pno first.
     */
    private void refreshData() {
        if (!loading) {
            swipeRefreshLayout.setRefreshing( true );
            //加载轮播列表
            if (slideProtocol == null) {
                slideProtocol = new RecommendSlideProtocol( null, tripleData, handler, null );
                slideProtocol.setShowWaitDialogState( false );
                // Draws the banner from whatever the new protocol holds before its first reply.
                showSlideBanner();
            }
            slideProtocol.refresh( tripleData );

            //加载专辑列表
            if (albumListPage == null) {
                albumListPage = new AlbumListPage( null, albumListData, handler, null, false );
                albumListPage.setShowWaitDialogState( false );
            }
            albumListPage.refresh( albumListData );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rec;
    }

    @Override
    public void onAttach(Context context) {
        // The listener may fire before initViews creates the adapter, and the null checks cover
        // that gap. Each playback state or data change redraws the visible rows.
        super.onAttach( context );
        //注册列表更新消息
        PlayerEngine.getInstance().addListener( playerListener = new PlayerEngine.PlayStateListener() {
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
        } );
    }

    /**
     * Holds the listener added in onAttach, so onDetach removes that same instance.
     */
    private PlayerEngine.PlayStateListener playerListener;

    @Override
    public void onDetach() {
        super.onDetach();
        if (playerListener != null) {
            PlayerEngine.getInstance().removeListener( playerListener );
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新: 从第1页重新开始 (在翻页请求进行中时不动页码)
        if (!loading) {
            albumListData.pno = "1";
            // The footer shows loading until the reply sets load more or no more.
            loadMoreText.setText( R.string.loading );
        }
        // Called even when a page is pending. refreshData then returns at once, and the pending
        // page's reply stops the spinner.
        refreshData();
    }

    @Override
    public void onReload() {
        super.onReload();
        // Unlike onRefresh, pno resets to "1" even while a page is pending, though refreshData
        // still returns without a request in that case.
        albumListData.pno = "1";
        loadMoreText.setText( R.string.loading );
        refreshData();
    }
}
