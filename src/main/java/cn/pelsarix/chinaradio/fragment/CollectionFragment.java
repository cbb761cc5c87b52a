/*
 * Shows the user's collected albums, collected radios and the DJ list from DJCollectionManager as
 * three pages of a ViewPager. Each page is a CommonRcvListFragment that receives prepared items.
 * Album and radio lists are reloaded whenever CollectionManager reports a change. The DJ list is
 * reloaded on every resume. Tabs and pager stay in step two ways: a tab click goes through
 * switchTab, which selects the tab and moves the pager, and a swipe reaches selectTab through
 * onPageSelected. selectTab slides the indicator, styles the tab texts, and calls onResume or
 * onPause on the child pages.
 */
package cn.pelsarix.chinaradio.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.soltetro.manager.DJCollectionManager;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CollectionListener;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserUtils;
import cn.pelsarix.chinaradio.R;
import cn.zalvaza.bean.CollectionBean;

import java.util.ArrayList;

public class CollectionFragment extends BaseInitFragment {

    private ViewPager viewPager;
    private View indicator;
    private int indicatorPadding;

    private CollectionPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private CommonRcvListFragment albumFragment;
    private CommonRcvListFragment radioFragment;
    private CommonRcvListFragment historyFragment;
    /**
     * -1 means no tab chosen yet. selectTab treats it as 0 so the first animation starts from the
     * first tab.
     */
    private int selectedTab = -1;
    private ArrayList<TextView> tabs;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public void initViews() {
        indicatorPadding = CommUtils.dip2px(getActivity(), 10);

        tabs = new ArrayList<>();
        // The loop walks every integer from the first tab id to the third. It finds the three tabs
        // only while those ids are numbered in a row, and ids with no view here are skipped. The
        // list order gives each tab's index, which matches the page index.
        for (int id = FAV_TAB_BTN1_ID; id <= FAV_TAB_BTN3_ID; id++) {
            TextView tabView = (TextView) rootView.findViewById(id);
            if(tabView != null) {
                tabs.add(tabView);
                tabView.setBackgroundColor(Color.TRANSPARENT);
                tabView.setOnClickListener(this);
            }
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        indicator = rootView.findViewById(R.id.tab_bg_view);
        // Each tab is a third of the screen wide, and the indicator is inset by the padding on
        // both sides. For example, on a 1080 px screen with 30 px padding the width is 360 - 60 =
        // 300.
        indicator.getLayoutParams().width = CommUtils.getScreenWidth() / 3 - indicatorPadding * 2;

        pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
        fragments = new ArrayList<>();
        albumFragment = new CommonRcvListFragment();
        // Each child shows state 3 on its error layout while its list is empty.
        albumFragment.setStateCode(3);
        radioFragment = new CommonRcvListFragment();
        radioFragment.setStateCode(3);
        historyFragment = new CommonRcvListFragment();
        historyFragment.setStateCode(3);
        // The order here sets the page order: albums at 0, radios at 1, the DJ list at 2. The tab
        // buttons must follow the same order.
        fragments.add(albumFragment);
        fragments.add(radioFragment);
        fragments.add(historyFragment);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // initViews runs only once per root view, so the listener is added once. It is removed in
        // onDestroy.
        CollectionManager.getInstance().addListener(collectionListener);

        // The child views do not exist yet at this point. setItems only stores the lists, and each
        // child applies them in its own initViews.
        loadCollections();
        loadHistory();
    }

    /**
     * Any collection change reloads the radio and album pages. The DJ page is left alone.
     */
    private CollectionListener collectionListener = new CollectionListener() {
        @Override
        public void onChanged() {
            loadCollections();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Also loaded in initViews, so the first resume loads the DJ list a second time.
        loadHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollectionManager.getInstance().removeListener(collectionListener);
    }

    private void loadHistory() {
        ArrayList<GeneralBaseData> datas = new ArrayList<>();

        datas.addAll(DJCollectionManager.getInstance().getAllDjs());

        historyFragment.setItems(CommonAdapterHelper.toRecomList(datas, 6));
    }

    /**
     * Collections are read per user id and by type string, and each bean is converted to the
     * matching data type before it goes to the child page.
     */
    private void loadCollections() {
        // radio collections
        ArrayList<CollectionBean> radios = CollectionManager.getInstance().getCollections(UserUtils.getUserId(getActivity()), "radio");
        ArrayList<GeneralBaseData> radioDatas = new ArrayList<>();
        for (int i = 0; i < radios.size(); i++) {
            radioDatas.add( CollectionBean.convert2RadioData(radios.get(i)) );
        }

        radioFragment.setItems(CommonAdapterHelper.toRecomList(radioDatas, 6));
        radioFragment.refreshView();

        // album collections
        ArrayList<CollectionBean> albums = CollectionManager.getInstance().getCollections(UserUtils.getUserId(getActivity()), "album");
        ArrayList<GeneralBaseData> albumDatas = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            albumDatas.add( CollectionBean.convert2Album(albums.get(i)) );
        }

        albumFragment.setItems(CommonAdapterHelper.toRecomList(albumDatas, 6));
        albumFragment.refreshView();
    }

    /**
     * For a 1080 px screen and three pages, moveWidth is 360. Going from tab 0 to tab 2 with 30 px
     * padding animates x from 30 to 750. setFillAfter keeps the indicator at the end point,
     * because the animation does not move its layout. When switchTab changes the page,
     * onPageSelected calls this a second time with the same index, which animates in place.
     */
    private synchronized void selectTab(int tabIndex) {
        // set indicator animation
        if (selectedTab == -1) {
            selectedTab = 0;
        }

        int moveWidth = CommUtils.getScreenWidth() / fragments.size();
        TranslateAnimation animation = new TranslateAnimation(selectedTab * moveWidth + indicatorPadding, tabIndex * moveWidth + indicatorPadding, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        indicator.startAnimation(animation);

        selectedTab = tabIndex;

        // set tab bold
        for (int i = 0; i < tabs.size(); i++) {
            TextView tabView = tabs.get(i);
            if (i == selectedTab) {
                tabView.getPaint().setFakeBoldText(true);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_hl_font));
                tabView.setTextColor(getResources().getColor(R.color.tab_sel));
            } else {
                tabView.getPaint().setFakeBoldText(false);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_font));
                tabView.setTextColor(getResources().getColor(R.color.tab_def));
            }
        }

        // make fragment show or hide
        for(int i = 0; i < fragments.size(); i++){
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                if (tabIndex == i) {
                    fragment.onResume();
                } else {
                    fragment.onPause();
                }
            }
        }
    }

    /**
     * Static final ints, so they can serve as case labels in onClick.
     */
    private static final int FAV_TAB_BTN1_ID = R.id.fav_tab_bt_1;
    private static final int FAV_TAB_BTN2_ID = R.id.fav_tab_bt_2;
    private static final int FAV_TAB_BTN3_ID = R.id.fav_tab_bt_3;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case FAV_TAB_BTN1_ID:
            case FAV_TAB_BTN2_ID:
            case FAV_TAB_BTN3_ID:
                // indexOf maps the clicked view to its tab position, which equals its page index.
                switchTab(tabs.indexOf(v));
                break;

            default:
                break;
        }
    }

    public void switchTab(int tabIndex) {
        selectTab(tabIndex);
        viewPager.setCurrentItem(tabIndex, true);
    }

    @Override
    public void loadData() {
        // loadData runs once, on the first start after inflation, so the first tab is selected
        // only then.
        switchTab(0);
    }

    /**
     * getItem returns the instances built in initViews rather than creating new ones, so the three
     * fields stay the pages the pager shows.
     */
    private class CollectionPagerAdapter extends FragmentStatePagerAdapter {

        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
