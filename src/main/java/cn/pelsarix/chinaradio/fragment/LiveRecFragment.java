/*
 * Shows a live-radio recommendation list under a swipe-to-refresh layout, with an optional image
 * slide banner as the list header. refreshData builds the request objects and a
 * RecommendSlideProtocol and a RecommendTripleCNProtocol on first use, then refreshes both. Their
 * replies reach the shared handler, which redraws the banner or replaces the list rows. The
 * loading flag, set in refreshData and cleared by any list reply, turns away every refresh while
 * one is in flight. Reloads come from loadData, pull-down, onReload and onStart whenever DateUtils
 * reports a new date.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.CNGetLiveListPageData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleCNProtocol;
import cn.soltetro.protocol.UpRecommendSlideCNData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DateUtils;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.LogUtils;
import cn.pelsarix.chinaradio.BaseAppCmpatActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.lib.CommonListAdapter;
import cn.pelsarix.chinaradio.lib.ImagePagerAdapter;
import cn.pelsarix.chinaradio.lib.SlideView;
import cn.pelsarix.chinaradio.widget.CustomViewpager;

import java.util.ArrayList;

/**
 * ClassName: LiveRecFragment
 * Description:直播主页 列表 布局
 */
public class LiveRecFragment extends BaseInitFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private CommonListAdapter adapter;
    /**
     * Built once in refreshData. Its mData.dataList is the full list that showItems puts in the
     * adapter.
     */
    private RecommendTripleCNProtocol tripleProtocol;
    /**
     * Spinner view, visible from initViews until showItems sees a reply or finds rows already in
     * the adapter.
     */
    private View loadingView;
    private LinearLayout headerLayout;
    private RecommendSlideProtocol slideProtocol;
    protected CustomViewpager viewPager;
    private SlideView pageIndicator;

    private ArrayList<CNGetLiveListPageData> items = new ArrayList<>();
    /**
     * Set by refreshData and cleared only on list replies 280, 281 and 282. Banner replies leave
     * it alone.
     */
    private boolean loading = false;
    private boolean slideReady;
    /**
     * Date value recorded by onStart at its last reload.
     */
    private String lastDate = "";
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage( msg );
            switch (msg.what) {
                //直播列表加载完成
                case 280:
                // Both codes mean the list arrived. showItems(true) replaces the rows and hides
                // the loading view.
                case 282: {
                    swipeRefreshLayout.setRefreshing( false );
                    loading = false;
                    showItems( true );
                    break;
                }
                //直播列表加载失败
                case 281: {
                    swipeRefreshLayout.setRefreshing( false );
                    loading = false;
                    // Rows already shown stay on failure. Only an empty adapter gets an error
                    // state: 1 for NO_NETWORK in arg1 and 0 for any other code.
                    if (adapter.getCount() <= 0) {
                        if (msg.arg1 == BaseProtocolPage.NO_NETWORK) {
                            showErrorState( 1 );
                        } else {
                            showErrorState( 0 );
                        }
                    }
                    break;
                }
                //轮播图加载完成
                case 480:
                // Both codes rebuild the banner from the protocol's current slides.
                case 482:
                    showSlideBanner();
                    break;
            }
        }
    };

    /**
     * Replaces the adapter data with the protocol's whole list. When replied is false, an empty
     * list shows no error state. The loading view is hidden once a reply has been handled or the
     * adapter already has rows.
     */
    private void showItems(boolean replied) {

        if (ListUtils.isNotEmpty( tripleProtocol.mData.dataList )) {
            // setData swaps in the whole reply, and hideErrorState removes any earlier error
            // screen.
            adapter.setData( tripleProtocol.mData.dataList );
            hideErrorState();
        } else {
            if (replied) {
                showErrorState( 2 );
            }
        }
        // On the early call from refreshData, replied is false, so the spinner stays unless rows
        // are already shown.
        if (replied || adapter.getCount() > 0) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void addNewItems(ArrayList<CNGetLiveListPageData> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            if (!items.contains( dataList.get( i ) )) {
                items.add( dataList.get( i ) );
            }
        }
    }

    @Override
    public void initViews() {
        // The loading view starts visible and stays so until the first list reply.
        loadingView = rootView.findViewById( R.id.layout_loading );
        loadingView.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById( R.id.swipeRefreshLayout );
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setDistanceToTriggerSync( getResources().getDimensionPixelOffset( R.dimen.down_pull_distance ) );
        swipeRefreshLayout.setSize( SwipeRefreshLayout.DEFAULT );
        swipeRefreshLayout.setOnRefreshListener( this );
        listView = (ListView) rootView.findViewById( R.id.listView );
        listView.setDividerHeight( 0 );
        adapter = new CommonListAdapter( getActivity() );
        headerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate( R.layout.list_header_empty, null, false );
        // The empty header is added before setAdapter, as older ListView versions require.
        // showSlideBanner fills it later.
        listView.addHeaderView( headerLayout );
        listView.setAdapter( adapter );
    }

    @Override
    public void onClick(View view) {
        super.onClick( view );
        view.getId();
    }

    /**
     * List request, created on the first refreshData and reused for later ones.
     */
    UpRecommendTripleData tripleData;

    /**
     * Banner request, created on the first refreshData with ctp set to slide.
     */
    UpRecommendSlideCNData slideData;

    @Override
    public void loadData() {
        // If a reload from onStart is still pending, the loading flag makes this call return
        // without a request.
        refreshData();
    }

    /**
     * Replaces the header contents from slideProtocol.mData. Any earlier pager has auto-slide
     * stopped before it is dropped. A new header sized by CommUtils.getSlideHeight then gets an
     * indicator for the slide count and a pager over a copy of the slides. An empty slide list
     * leaves the header empty.
     */
    private void showSlideBanner() {
        if (slideProtocol.mData.size() > 0) {
            headerLayout.removeAllViews();

            if (viewPager != null) {
                viewPager.stopAutoSlide();
                viewPager = null;
            }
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
                    // Auto-slide resumes only when the pager is idle and pauses while the user
                    // drags or the page settles.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.startAutoSlide();
                    } else {
                        viewPager.stopAutoSlide();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtils.log( "onPageSelected " + position );
                    pageIndicator.setCurrentPage( position );
                }
            } );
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

    /**
     * Starts one combined reload: sets loading, shows the spinner, builds any missing request
     * objects and protocols, and refreshes the banner and the list. While loading is set the call
     * does nothing, so repeated pulls, onStart and loadData cannot overlap a request.
     */
    private void refreshData() {
        if (!loading) {
            loading = true;
            items.clear();
            swipeRefreshLayout.setRefreshing( true );
            if (tripleData == null) {
                tripleData = new UpRecommendTripleData();
                tripleData.rtp = "";
                tripleData.rid = "";
            }
            //轮播图
            if (slideData == null) {
                slideData = new UpRecommendSlideCNData();
                slideData.ctp = "slide";
            }
            if (slideProtocol == null) {
                // The banner protocol receives the hosting activity cast to BaseAppCmpatActivity,
                // so the cast throws under any other activity type. The banner is drawn at once
                // from the protocol's initial data.
                slideProtocol = new RecommendSlideProtocol( null, slideData, handler, (BaseAppCmpatActivity) getActivity() );
                showSlideBanner();
            }
            slideProtocol.refresh( slideData );

            if (tripleProtocol == null) {
                tripleProtocol = new RecommendTripleCNProtocol( null, tripleData, handler, null );
                // showItems(false) runs before the first reply, so an empty protocol list shows no
                // error state yet.
                showItems( false );
                tripleProtocol.setShowWaitDialogState( false );
            }
            tripleProtocol.refresh(tripleData);
        }
    }

    private void checkSlideReady() {
        if (slideReady && !loading) {
            loading = true;
        }
    }

    @Override
    public int getLayoutId() {
        // Uses the same fragment_rec layout as GetAlbumListFragment, so both rely on the same view
        // ids.
        return R.layout.fragment_rec;
    }

    /**
     * Reloads when DateUtils reports a different date from the one stored in lastDate at the
     * previous reload.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!DateUtils.getCurrentDate().equals(lastDate)) {
            refreshData();
            // lastDate is written after the reload is started, so a second onStart on the same
            // date skips it.
            lastDate = DateUtils.getCurrentDate();
        }
    }

    @Override
    public void onRefresh() {
        // A pull while loading is set is ignored by refreshData, and the running request's reply
        // stops the spinner.
        refreshData();
    }

    @Override
    public void onReload() {
        super.onReload();
        // Runs the base reload step, then the same guarded refreshData.
        refreshData();
    }
}
