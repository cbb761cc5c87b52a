/*
 * Shows a pull-to-refresh recommendation list from RecommendTripleCNProtocol. When a header
 * request is given, an auto-sliding banner from RecommendSlideProtocol appears above the list.
 * loadData reads the "header" and "data" arguments, and refreshData sends both requests. Results
 * arrive on the shared handler, which updates the list or rebuilds the banner independently of
 * each other. The protocol objects are created on the first refresh and reused by every pull or
 * reload. Subclasses go through withArguments so they use the same argument keys.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleCNProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.lib.CommonListAdapter;
import cn.pelsarix.chinaradio.lib.ImagePagerAdapter;
import cn.pelsarix.chinaradio.lib.SlideView;
import cn.pelsarix.chinaradio.widget.CustomViewpager;

import java.util.ArrayList;

/**
 * 推荐列表（音乐、明星DJ、更多推荐……）：rtp 决定列表内容；有 header 时列表上方显示它的轮播图。
 * 下拉刷新重新请求两者。
 */
public class RecommendTripleListFragment extends BaseInitFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private CommonListAdapter adapter;
    private LinearLayout headerLayout;
    private CustomViewpager viewPager;
    private RecommendSlideProtocol slideProtocol;
    private RecommendTripleCNProtocol tripleProtocol;
    private UpRecommendTripleData headerData;
    private UpRecommendTripleData listData;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Results that arrive after detach are dropped, since the views and inflater need the
            // host activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // 280 and 282 stop the spinner and show the list. 281 is a failure. 480 and 482
                // rebuild the banner without touching the spinner.
                case 280:
                case 282:
                    swipeRefreshLayout.setRefreshing(false);
                    showList();
                    break;
                case 281:
                    swipeRefreshLayout.setRefreshing(false);
                    // If rows are already shown, a failure leaves them in place and only stops the
                    // spinner. The error state appears only on an empty list: 1 for no network, 0
                    // otherwise.
                    if (adapter.getCount() <= 0) {
                        showErrorState(msg.arg1 == BaseProtocolPage.NO_NETWORK ? 1 : 0);
                    }
                    break;
                case 480:
                case 482:
                    showSlideBanner();
                    break;
            }
        }
    };

    public static RecommendTripleListFragment newInstance(UpRecommendTripleData header, UpRecommendTripleData data) {
        return withArguments(new RecommendTripleListFragment(), header, data);
    }

    /**
     * Generic so each subclass factory gets its own type back. A null header means no banner
     * request is ever made.
     */
    static <T extends RecommendTripleListFragment> T withArguments(T fragment, UpRecommendTripleData header, UpRecommendTripleData data) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("header", header);
        arguments.putSerializable("data", data);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rec;
    }

    @Override
    public void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setDistanceToTriggerSync(getResources().getDimensionPixelOffset(R.dimen.down_pull_distance));
        swipeRefreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        adapter = new CommonListAdapter(getActivity());
        // An empty header container is always added, before setAdapter, so the banner can be
        // inserted or removed later without changing the adapter.
        headerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_header_empty, null, false);
        listView.addHeaderView(headerLayout);
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // Arguments are always present when created through newInstance or withArguments.
        headerData = (UpRecommendTripleData) getArguments().getSerializable("header");
        listData = (UpRecommendTripleData) getArguments().getSerializable("data");
        refreshData();
    }

    private void refreshData() {
        // The spinner is turned off by the list's success or failure message; the banner result
        // does not change it.
        swipeRefreshLayout.setRefreshing(true);
        if (headerData != null) {
            // Created once with its own wait dialog disabled, so the pull spinner is the only
            // loading indicator.
            if (slideProtocol == null) {
                slideProtocol = new RecommendSlideProtocol(null, headerData, handler, null);
                slideProtocol.setShowWaitDialogState(false);
            }
            slideProtocol.refresh(headerData);
        }
        if (tripleProtocol == null) {
            tripleProtocol = new RecommendTripleCNProtocol(null, listData, handler, null);
            tripleProtocol.setShowWaitDialogState(false);
        }
        tripleProtocol.refresh(listData);
    }

    private void showList() {
        // An empty result shows error state 2 but still passes the empty list to the adapter,
        // clearing old rows.
        if (ListUtils.isNotEmpty(tripleProtocol.mData.dataList)) {
            hideErrorState();
        } else {
            showErrorState(2);
        }
        adapter.setData(tripleProtocol.mData.dataList);
    }

    private void showSlideBanner() {
        // Every banner result rebuilds from scratch. Old views are removed and the old pager's
        // auto slide is stopped so a detached pager does not keep sliding.
        headerLayout.removeAllViews();
        if (viewPager != null) {
            viewPager.stopAutoSlide();
            viewPager = null;
        }
        // Missing or empty slide data leaves the header empty, so the list starts at the top.
        if (!ListUtils.isNotEmpty(slideProtocol.mData)) {
            return;
        }
        View layout = getActivity().getLayoutInflater().inflate(R.layout.live_header_layout, headerLayout, false);
        layout.getLayoutParams().height = CommUtils.getSlideHeight();
        final SlideView indicator = (SlideView) layout.findViewById(R.id.page_indicator);
        indicator.setIndicatorImages(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
        // The indicator gets one mark per slide, and onPageSelected moves the highlight to the
        // page shown.
        indicator.setTagImage(slideProtocol.mData.size());
        headerLayout.addView(layout);
        viewPager = (CustomViewpager) layout.findViewById(R.id.viewpager);
        CommUtils.initViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPage(position);
            }
        });
        // The adapter gets a new ArrayList built from the slide data rather than the protocol's
        // own list object.
        viewPager.setAdapter(new ImagePagerAdapter(new ArrayList<>(slideProtocol.mData), R.layout.slide_image_layout_live, getActivity()));
        viewPager.setAutoSlide(true);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Runs the same two requests as a pull-down refresh.
     */
    @Override
    public void onReload() {
        refreshData();
    }
}
