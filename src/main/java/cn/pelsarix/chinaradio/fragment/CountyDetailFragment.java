/*
 * Shows a category's detail as two tabs, a latest-updates list and a full program list. Each tab
 * is fed by its own paged request object, and both report back through one shared Handler.
 * loadData reads the CategoryData from the arguments and starts both requests behind a wait
 * dialog. The handler then sends result codes to showAllProgram or showLastUpdate, which rebuild
 * the item lists given to the two CommonRcvListFragment tabs. The latest-updates tab pages by
 * advancing the request's page number and reusing the same page object, and the loading flag stops
 * a second latest-updates request from starting until code 2300 or 2301 arrives.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.CategoryData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GeneralListPage;
import cn.soltetro.protocol.GetCriListPage;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpGetCriListData;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.SettingsManager;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.layout.LayoutLoadFail;

import java.util.ArrayList;

/**
 * Tab 0 is latest updates and tab 1 is all programs; the pager adapter creates each tab fragment
 * the first time it is asked for it.
 */
public class CountyDetailFragment extends BaseInitFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private GeneralListPage allProgramPage;
    private GetCriListPage lastUpdatePage;
    /**
     * Created by the first latest-updates request and reused afterwards; its pno field names the
     * page to fetch, so load-more changes it before calling refresh.
     */
    private UpGetCriListData lastUpdateRequest;

    private CategoryData category;

    /**
     * Grows as pages load: the first non-empty page becomes this list and later pages are merged
     * into it; nothing in this class clears it.
     */
    private ArrayList<RecomBaseData> recomItems;//去重后的lastUpdate展示列表

    private CommonRcvListFragment allProgramFragment;
    private CommonRcvListFragment lastUpdateFragment;
    private LayoutLoadFail loadFailLayout;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Results that arrive after the fragment has lost its activity are dropped, since
            // building the lists needs resources and the child fragments.
            if (getActivity() != null) {
                switch (msg.what) {
                    case 250:
                    case 251:
                    case 252:
                        showAllProgram();
                        break;
                    case 2300:
                    case 2301: {
                        showLastUpdate();
                        // Only the last-update result codes clear loading and close the wait
                        // dialog opened in requestBothTabs. The all-program result leaves both as they
                        // are.
                        loading = false;
                        getWaitDialog().dismiss();
                        break;
                    }
                }
            }
        }
    };

    private boolean loading = false;

    /**
     * Builds the tab list as one header item wrapping the first entry of the page, then the
     * accumulated deduplicated items, then a footer item; it does nothing while no request has
     * been made.
     */
    private void showLastUpdate() {
        if (lastUpdatePage != null) {
            // An empty page shows an empty list and skips the footer and the chapter linking, but
            // leaves recomItems as it was.
            if (!ListUtils.isNotEmpty(lastUpdatePage.mData)) {
                lastUpdateFragment.setItems(new ArrayList<RecomBaseData>());
                return;
            }
            // 组装lastUpdate数据
            ArrayList<RecomBaseData> result = new ArrayList<>();
            // 硬编码，第一个加载广告
            RecomAdData adData = new RecomAdData();
            adData.type = 50;
            ContentGeneralBaseData baseData = new ContentGeneralBaseData();
            baseData.data = lastUpdatePage.mData.get(0);
            adData.contentList.add(baseData);

            result.add(adData);

            //头条列表去重
            ArrayList<RecomBaseData> curList = CommonAdapterHelper.toRecomList(lastUpdatePage.mData.get(0).mData, 32);
            // Example: recomItems holds A,B and this page brings B,C, so the list becomes A,B,C.
            if (!ListUtils.isNotEmpty(recomItems)){
                recomItems = curList;
            }else{
                appendUnique(recomItems, curList);
            }
            result.addAll(recomItems);
            SearchMoreData more = new SearchMoreData();
            more.type = 34;

            // A non-null moreData means another page exists; otherwise the footer reads "no more"
            // if anything has been shown, or "nothing to show" if the accumulated list is empty.
            if (lastUpdatePage.mData.get(0).moreData == null) {
                if (ListUtils.isNotEmpty(recomItems)){
                    more.title = getResources().getString(R.string.load_no_more);
                } else {
                    more.title = getResources().getString(R.string.no_show);
                }
            } else {
                more.title = getResources().getString(R.string.load_more);
            }

            result.add(more);
            lastUpdateFragment.setItems(result);

            // 组装当前专辑的章节数据
            if (ListUtils.isNotEmpty(lastUpdatePage.mData.get(0).mData)) {
                AlbumChaptersListData albumChaptersListData = new AlbumChaptersListData();
                AlbumData albumData = new AlbumData();
                albumData.id = lastUpdatePage.mData.get(0).id;
                albumData.logo = lastUpdatePage.mData.get(0).logo;
                albumData.name = lastUpdatePage.mData.get(0).name;
                albumChaptersListData.album = albumData;
                albumChaptersListData.mList = lastUpdatePage.mData.get(0).mData;
                albumChaptersListData.playIndex = 0;
                for (GeneralBaseData chapter : albumChaptersListData.mList) {
                    chapter.albumChaptersListData = albumChaptersListData;
                }
            }
        }
    }

    /**
     * merge newItems into items
     */
    private void appendUnique(ArrayList<RecomBaseData> items, ArrayList<RecomBaseData> newItems){
        if (ListUtils.isNotEmpty(newItems)){
            for (int i = 0; i < newItems.size(); i++){
                if (!items.contains(newItems.get(i))){
                    items.add(newItems.get(i));
                }
            }
        }
    }

    /**
     * Replaces the whole second tab with the latest program page; when the first item has type 2,
     * the list first goes through getRadioListByShowAll with the current show-all setting.
     */
    private void showAllProgram() {
        ArrayList<GeneralBaseData> dataList = allProgramPage.mData;
        // 电台类型的数据按显示设置转换
        if (ListUtils.isNotEmpty(allProgramPage.mData)
                && allProgramPage.mData.get(0).type == 2) {
            dataList = GeneralListPage.getRadioListByShowAll(dataList, SettingsManager.getInstance().isShowAll());
        }
        // If the tab fragment has not been created yet, this result is not shown.
        if (allProgramFragment != null) {
            allProgramFragment.setItems(CommonAdapterHelper.toRecomList(dataList, 6));
        }
    }

    @Override
    public void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Each tab fragment is kept in a field once created, so later handler results reach the
        // same instance the pager shows.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentAt(position);
            }

            public BaseInitFragment fragmentAt(int i) {
                switch (i) {
                    case 0:
                        if (lastUpdateFragment == null){
                            createLastUpdateFragment();
                        }
                        return lastUpdateFragment;
                    case 1:
                        if (allProgramFragment == null){
                            createAllProgramFragment();
                        }
                        return allProgramFragment;
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitle(position);
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Any position other than 1 gets the latest-updates title, matching position 0 in the adapter.
     */
    private CharSequence pageTitle(int position) {
        switch (position) {
            case 1:
                return getResources().getString(R.string.all_program);
            case 0:
            default:
                return getResources().getString(R.string.last_update);
        }
    }


    /**
     * Reload repeats the request for the current pno; load-more goes through loadMoreLastUpdate,
     * which refuses while loading or when no next page exists.
     */
    private void createLastUpdateFragment() {
        lastUpdateFragment = new CommonRcvListFragment();
        lastUpdateFragment.setStateCode(8);
        lastUpdateFragment.setReloadListener(new LayoutLoadFail.ReloadListener() {
            @Override
            public void onReload() {
                requestLastUpdate();
            }
        });

        lastUpdateFragment.setLoadMoreListener(new CommonRcvListFragment.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreLastUpdate();
            }
        });
    }

    /**
     * Moves to the page number the last response gave in moreData.next_page and fetches it with
     * the same request object.
     */
    private void loadMoreLastUpdate(){
        if (!loading && hasMoreLastUpdate()){
            lastUpdateRequest.pno = lastUpdatePage.mData.get(0).moreData.next_page;
            requestLastUpdate();
        }
    }

    /**
     * Reads the first entry of the last response, so it needs a response with at least one entry.
     */
    private boolean hasMoreLastUpdate(){
        if (lastUpdatePage.mData.get(0).moreData != null){
            return true;
        }
        return false;
    }

    private void createAllProgramFragment() {
        allProgramFragment = new CommonRcvListFragment();
        allProgramFragment.setStateCode(8);
        allProgramFragment.setReloadListener(new LayoutLoadFail.ReloadListener() {
            @Override
            public void onReload() {
                requestAllProgram();
            }
        });
    }

    @Override
    public void loadData() {
        // The key must match the one newInstance writes.
        category = (CategoryData) getArguments().getSerializable("data");
        requestBothTabs();
    }

    /**
     * One wait dialog covers both requests; the handler dismisses it only when the latest-updates
     * result arrives.
     */
    private void requestBothTabs() {
        getWaitDialog().showMessageResource(R.string.loading, false);
        requestAllProgram();
        requestLastUpdate();
    }

    /**
     * The page object is built once and reused, so a reload after load-more fetches the same later
     * page again rather than page one.
     */
    private void requestLastUpdate(){
        if (!loading) {
            loading = true;
            if (lastUpdateRequest == null){
                lastUpdateRequest = new UpGetCriListData();
                lastUpdateRequest.aid = category.id;
            }
            if (lastUpdatePage == null){
                lastUpdatePage = new GetCriListPage(null, lastUpdateRequest, handler, null, false);
                lastUpdatePage.setShowWaitDialogState(false);
            }
            lastUpdatePage.refresh(lastUpdateRequest);
        }
    }

    private void requestAllProgram(){
        // A new page object is built on every call and the loading flag is not consulted, so each
        // reload starts fresh.
        allProgramPage = new GeneralListPage(null, category.id, handler, null, false);
        allProgramPage.setShowWaitDialogState(false);
        allProgramPage.refresh(category.id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_county_detail;
    }

    /**
     * Stores the category under the key loadData reads.
     */
    public static BaseFragment newInstance(CategoryData data) {
        CountyDetailFragment instance = new CountyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        instance.setArguments(bundle);
        return instance;
    }
}
