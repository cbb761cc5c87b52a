/*
 * Shows one DJ's profile page: a collapsing header with logo, blurred background, name and
 * introduction, the back, favorite and share buttons, and two tabs listing the DJ's albums and
 * chapters. loadData takes the DjData from the arguments, binds it at once, then starts three
 * requests, for details, albums and chapters, whose page objects all report to one Handler. The
 * details result replaces dj and binds the header again. The chapters tab pages through one reused
 * request: the loading flag lets one chapters request run at a time, and showChapters replaces or
 * merges the list depending on the page number. Header scrolling sets the title background opacity
 * and which icon set is shown, and the favorite icon follows both that choice and the stored
 * favorite state.
 */
package cn.pelsarix.chinaradio.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.manager.DJCollectionManager;
import cn.soltetro.protocol.DJAlbumListPage;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.DjDetailsPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GetDJChaptersListPage;
import cn.soltetro.protocol.UpDjAlbumData;
import cn.soltetro.protocol.UpDjChapterData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.UserManager;
import cn.soltetro.widget.BlurBg;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.dialog.ToastPopup;
import cn.pelsarix.chinaradio.event.EventTracker;
import cn.pelsarix.chinaradio.layout.LayoutLoadFail;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.zalvaza.bean.CollectionBean;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class DjDetailFragment extends BaseInitFragment {
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private BlurBg headerBg;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private ImageView backButton, favButton, downloadButton, shareButton;
    private ImageView djLogo;
    private TextView introduction;
    private TabLayout tabLayout;
    private TextView titleView, djName, subtitleView, countView;
    private View titleBg;

    /**
     * Chapters gathered across pages: cleared on page "1" and extended without duplicates on later
     * pages.
     */
    private ArrayList<GeneralBaseData> chapters = new ArrayList<>();

    /**
     * Set when a chapters request starts and cleared by result codes 2630, 2631 and 2632; album
     * and detail requests do not use it.
     */
    private boolean loading = false;

    private CommonRcvListFragment chaptersFragment;
    private CommonRcvListFragment albumFragment;

    private DJAlbumListPage albumsPage;
    private GetDJChaptersListPage chaptersPage;
    private DjDetailsPage detailsPage;

    // 当前页面的原始数据bean
    private DjData dj;

    /**
     * Codes 230 and 231 go to the album tab, 240 to the header, and 2630 to 2632 to the chapters
     * tab; 231 and 2631 wait for the list adapter before showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 230:
                    showAlbums();
                    break;
                case 231: {
                    // If the list fragment has no adapter yet, the same message is reposted after
                    // 100 ms. This repeats until an adapter exists or this fragment is destroyed.
                    if (albumFragment.getAdapter() != null) {
                        showAlbums();
                    } else {
                        sendEmptyMessageDelayed(msg.what, 100);
                    }
                    break;
                }
                case 240: {
                    // The header is only bound again when the details response has an entry;
                    // otherwise the DjData from the arguments stays shown.
                    if (ListUtils.isNotEmpty(detailsPage.mData)) {
                        dj = detailsPage.mData.get(0).dj;
                        bindDjInfo();
                    }
                    break;
                }
                case 2630: {
                    showChapters();
                    loading = false;
                    break;
                }
                // loading is cleared before the wait for the adapter, so another chapters request
                // can start while this result is still being reposted.
                case 2631: {
                    loading = false;
                    if (chaptersFragment.getAdapter() != null) {
                        showChapters();
                    } else {
                        sendEmptyMessageDelayed(msg.what, 100);
                    }
                    break;
                }
                // This code only clears loading and leaves the chapter list as it was.
                case 2632: {
                    loading = false;
                    break;
                }
            }
        }
    };

    /**
     * Built once by the first requestChapters with pno "1"; loadMoreChapters overwrites pno, and
     * showChapters reads it to decide whether the response replaces or extends the list.
     */
    private UpDjChapterData chapterRequest;

    /**
     * Example: page "1" brings A,B and the list becomes A,B; the next page brings B,C and the list
     * becomes A,B,C. The flag passed to toAdList is whether the response named a further page.
     */
    private void showChapters() {
        if (chapterRequest.pno.equals("1")){
            chapters.clear();
            chapters.addAll(chaptersPage.mData);
        } else {
            // 非首页时去重追加
            appendChapters(chaptersPage.mData);
        }
        if (chaptersFragment != null) {
            chaptersFragment.setItems(CommonAdapterHelper.toAdList(chapters, chaptersPage.moreData != null));
        }
    }

    /**
     * Appends each new chapter not already present by equals, keeping existing order; null or
     * empty input changes nothing.
     */
    private void appendChapters(ArrayList<GeneralBaseData> list){
        if (ListUtils.isNotEmpty(list)){
            for (int i = 0; i < list.size(); i++){
                if (!chapters.contains(list.get(i))){
                    chapters.add(list.get(i));
                }
            }
        }
    }

    /**
     * Replaces the whole album tab with the latest response; albums are not paged here.
     */
    private void showAlbums() {
        albumFragment.setItems(CommonAdapterHelper.toRecomList(albumsPage.mData, 6));
    }

    @Override
    public void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        titleBg = rootView.findViewById(R.id.layout_title_bg);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_2share);
        favButton = (ImageView) rootView.findViewById(R.id.iv_fav);
        downloadButton = (ImageView) rootView.findViewById(R.id.iv_download);

        favButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(this);

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        headerBg = (BlurBg) rootView.findViewById(R.id.iv_header_bg);
        djLogo = (ImageView) rootView.findViewById(R.id.iv_dj_logo);
        introduction = (TextView) rootView.findViewById(R.id.tv_introduction);
        djName = (TextView) rootView.findViewById(R.id.tv_dj_name);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coorLayout);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        // verticalOffset runs from 0 when fully expanded to minus the total scroll range when
        // collapsed, so alpha runs from 0 to 1; for example, an offset of -60 on a range of 300
        // gives 0.2, where the light icons switch to the normal set.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alpha = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();

                titleBg.setAlpha(alpha);
                setLightIcons(alpha < 0.2);
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // Both tab fragments exist before the adapter is set, so handler results that arrive
        // before the pager asks for a page still have a fragment to fill.
        createAlbumFragment();
        createChaptersFragment();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentAt(position);
            }

            public BaseInitFragment fragmentAt(int i) {
                switch (i) {
                    case 0:
                        if (albumFragment == null){
                            createAlbumFragment();
                        }
                        return albumFragment;
                    case 1:
                        if (chaptersFragment == null) {
                            createChaptersFragment();
                        }
                        return chaptersFragment;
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
     * Any position other than 0 gets the chapters title.
     */
    private CharSequence pageTitle(int position) {
        switch (position) {
            case 0:
                return getString(R.string.dj_album_items);
            case 1:
            default:
                return getString(R.string.chapter_items);
        }
    }

    /**
     * Reload repeats the request with the current pno; load-more goes through loadMoreChapters,
     * which refuses while loading or when no next page exists.
     */
    private void createChaptersFragment() {
        chaptersFragment = new CommonRcvListFragment();
        chaptersFragment.setStateCode(2);
        chaptersFragment.setReloadListener(new LayoutLoadFail.ReloadListener() {
            @Override
            public void onReload() {
                requestChapters();
            }
        });
        chaptersFragment.setLoadMoreListener(new CommonRcvListFragment.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreChapters();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止等待页面的重发
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Moves to the page number the last response gave in moreData.next_page and fetches it with
     * the same request object.
     */
    private void loadMoreChapters(){
        if (!loading && chaptersPage.moreData != null){
            chapterRequest.pno = chaptersPage.moreData.next_page;
            requestChapters();
        }
    }

    private void createAlbumFragment() {
        albumFragment = new CommonRcvListFragment();
        albumFragment.setStateCode(2);
        albumFragment.setReloadListener(new LayoutLoadFail.ReloadListener() {
            @Override
            public void onReload() {
                requestAlbums();
            }
        });
    }

    /**
     * Does nothing unless the arguments hold a DjData under "data"; any other value leaves the
     * page without bound data or requests. The favorite state is read before anything is drawn so
     * the first icon matches it.
     */
    @Override
    public void loadData() {
        Bundle args = getArguments();
        if (args != null && args.getSerializable("data") != null
                && args.getSerializable("data") instanceof DjData) {
            dj = (DjData) getArguments().getSerializable("data");
            updateFavState();
            bindDjInfo();
            requestDetails();
            requestAlbums();
            requestChapters();
        }
    }

    private void bindDjInfo() {
        // The blurred background is set only when the logo loads and reuses that bitmap; a failed
        // or cancelled load leaves the background as it was. This runs again when the details
        // result replaces dj.
        CommUtils.displayImage(djLogo, dj.logo, SolteTroApplication.getDjOption(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                headerBg.setImage(dj.logo, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        introduction.setText(dj.introduction);
        djName.setText(dj.name);
    }

    /**
     * The first call creates the request with page "1" and the page object; later calls reuse
     * both, so a reload fetches the current pno again.
     */
    private void requestChapters() {
        if (!loading) {
            if (chapterRequest == null){
                chapterRequest = new UpDjChapterData();
                chapterRequest.djd = dj.id;
                chapterRequest.pno = "1";
            }
            if (chaptersPage == null) {
                chaptersPage = new GetDJChaptersListPage(null, chapterRequest, handler, null);
            }
            loading = true;
            chaptersPage.refresh(chapterRequest);
        }
    }

    /**
     * Builds a new request each time but keeps the first page object, passing the new request to
     * refresh.
     */
    private void requestAlbums() {
        UpDjAlbumData data = new UpDjAlbumData();
        data.djd = dj.id;
        if (albumsPage == null) {
            albumsPage = new DJAlbumListPage(null, data, handler, null);
            albumsPage.setShowWaitDialogState(false);
        }
        albumsPage.refresh(data);
    }

    private void requestDetails() {
        if (detailsPage == null) {
            detailsPage = new DjDetailsPage(null, dj.id, handler, null);
            detailsPage.setShowWaitDialogState(false);
        }
        detailsPage.refresh(dj.id);
    }

    private ListView createListView() {
        ListView listView = new ListView(getActivity());
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0xffffffff);
        return listView;
    }

    /**
     * Cached favorite state, read by setLightIcons and onClick and refreshed from the login state
     * and the collection store.
     */
    private boolean favorited = false;

    /**
     * A user who is not logged in always counts as not favorited.
     */
    private void updateFavState() {
        favorited = UserManager.getInstance().isLogin() &&
                DJCollectionManager.getInstance().existsForUser(dj.id);
        // The icon variant must match the one setLightIcons chose for the current header state.
        if (lightIcons) {
            favButton.setImageResource(favorited ? R.drawable.ic_fav_checked2 : R.drawable.ic_fav_unchecked2);
        } else {
            favButton.setImageResource(favorited ? R.drawable.ic_fav_checked : R.drawable.ic_fav_unchecked);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                AppNavigator.back(getActivity());
                break;
            case R.id.iv_fav:
                // Without a login the tap opens the login screen and changes no state.
                if (!UserManager.getInstance().isLogin()) {
                    AppNavigator.openLogin(v.getContext());
                    break;
                }
                // Removal goes through saveSyncedDj and success is judged by rereading the store:
                // if the DJ still exists for the user, the cancel failed.
                if (favorited) {
                    DJCollectionManager.getInstance().saveSyncedDj(dj);
                    favorited = DJCollectionManager.getInstance().existsForUser(dj.id);
                    if (!favorited) {
                        ToastPopup.makeSuccessToast(v.getContext(), R.string.coll_cancel_success).show();
                    } else {
                        ToastPopup.makeFailToast(v.getContext(), R.string.coll_cancel_fail).show();
                    }
                } else {
                    DJCollectionManager.getInstance().saveDj(dj);
                    // The toast and the collect report follow the stored state read back after
                    // saveDj, not the intended change.
                    favorited = DJCollectionManager.getInstance().existsForUser(dj.id);
                    if (favorited) {
                        EventTracker.reportCollect(CollectionBean.convertDjData2CollectionBean(dj));
                        ToastPopup.makeSuccessToast(v.getContext(), R.string.coll_success).show();
                    } else {
                        ToastPopup.makeFailToast(v.getContext(), R.string.coll_fail).show();
                    }
                }
                // Reads the state again and redraws the favorite icon in the current icon set.
                updateFavState();
                break;
            case R.id.iv_2share:
                showShareDialog(dj, handler);
                break;
        }
    }

    /**
     * Which icon set the header shows; updateFavState reads it so the favorite icon matches the
     * other buttons.
     */
    private boolean lightIcons = false;

    /**
     * Swaps all four title icons between the variants ending in 2 and the normal ones; it runs on
     * every offset change, even when the choice is unchanged.
     */
    private void setLightIcons(boolean lightIcons) {
        this.lightIcons = lightIcons;
        if (lightIcons) {
            backButton.setImageResource(R.drawable.ic_back2);
            favButton.setImageResource(favorited ? R.drawable.ic_fav_checked2 : R.drawable.ic_fav_unchecked2);
            shareButton.setImageResource(R.drawable.ic_2share2);
            downloadButton.setImageResource(R.drawable.ic_title_download2);
        } else {
            backButton.setImageResource(R.drawable.ic_back);
            favButton.setImageResource(favorited ? R.drawable.ic_fav_checked : R.drawable.ic_fav_unchecked);
            shareButton.setImageResource(R.drawable.ic_2share);
            downloadButton.setImageResource(R.drawable.ic_title_download1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dj_detail;
    }

    /**
     * Stores the data under the key loadData reads; loadData only uses it if it is a DjData.
     */
    public static DjDetailFragment newInstance(GeneralBaseData dj) {
        DjDetailFragment instance = new DjDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", dj);
        instance.setArguments(bundle);
        return instance;
    }
}
