/*
 * Shows downloaded and downloading items as two child fragments in a ViewPager. A two-button
 * select bar supplied by the host through setTopBar switches between them. Page index 0 is the
 * downloaded list and index 1 the downloading one, and the button ids follow the same order. A
 * button click moves the pager; a page change, by click or swipe, reaches onPageSelected, which
 * redraws the button backgrounds. The bar views may be missing, so every use of them is
 * null-guarded.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.pelsarix.chinaradio.R;

import java.util.ArrayList;

public class NewDownloadFragment extends BaseInitFragment {

    private TextView titleView;
    private View selectBar;
    private TextView downloadedButton;
    private TextView downloadingButton;
    private ViewPager viewPager;
    private DownloadedFragment downloadedFragment;
    private DownloadingFragment downloadingFragment;

    /**
     * Built by initPages. Its order fixes the page indices used by onClick and updateTabSelection.
     */
    private ArrayList<BaseInitFragment> pages;

    /**
     * The host owns these views. The left button starts highlighted to match page 0. When select
     * is null no buttons are wired, but the title is still hidden.
     */
    public void setTopBar(TextView title, View select) {
        titleView = title;
        selectBar = select;
        if (selectBar != null) {
            downloadedButton = (TextView) selectBar.findViewById(R.id.tv_select_button1);
            downloadingButton = (TextView) selectBar.findViewById(R.id.tv_select_button2);
            downloadedButton.setText(R.string.download_select_downloaded);
            downloadingButton.setText(R.string.download_select_downloading);
            downloadedButton.setBackgroundResource(R.drawable.play_list_select_left_select_back);
            downloadingButton.setBackgroundResource(R.drawable.title_select_right_unselect_back);
            downloadedButton.setOnClickListener(this);
            downloadingButton.setOnClickListener(this);
        }

        setTitleVisibility(View.GONE); // title隐藏
        setSelectBarVisibility(View.VISIBLE); // selectBar显示
    }

    /**
     * Does nothing until setTopBar has supplied a select bar.
     */
    public void setSelectBarVisibility(int visibility) {
        if (selectBar != null) {
            selectBar.setVisibility(visibility);
        }
    }

    public void setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_new;
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public void initViews() {
        // Must run before the adapter is built, because the adapter keeps this list.
        initPages();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager keeps both pages nested inside this fragment's own lifecycle.
        PagesAdapter pagerAdapter = new PagesAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        CommUtils.setupViewPager(viewPager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_select_button1:
                // setCurrentItem fires onPageSelected when the page actually changes, and that
                // call updates the buttons.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_select_button2:
                viewPager.setCurrentItem(1);
                break;
        }
    }


    @Override
    public void loadData() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onReload() {
        super.onReload();
    }

    /**
     * Builds a fresh list on each call but reuses existing child fragments, so a second initViews
     * keeps the same two pages.
     */
    private void initPages() {
        pages = new ArrayList<BaseInitFragment>();
        if (downloadedFragment == null) {
            downloadedFragment = new DownloadedFragment();
        }
        if (downloadingFragment == null) {
            downloadingFragment = new DownloadingFragment();
        }
        pages.add(downloadedFragment);
        pages.add(downloadingFragment);
    }

    /**
     * Returns the fragments held in the list instead of creating new ones, and reports the list's
     * size (two) as the page count.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        private ArrayList<BaseInitFragment> pageList;

        /**
         * Constructor of <code>PagesAdapter</code>.
         *
         * @param fm the FragmentManager.
         */
        public PagesAdapter(FragmentManager fm, ArrayList<BaseInitFragment> pages) {
            super(fm);
            pageList = pages;
        }

        @Override
        public Fragment getItem(int i) {
            return pageList.get(i);
        }

        @Override
        public int getCount() {
            return pageList.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageSelected(int position) {
            // 更新topbar
            switch (position) {
                case 0:
                    updateTabSelection(0);
                    break;
                case 1:
                    updateTabSelection(1);
                    break;
            }


        }
    }

    /**
     * Resets both buttons to unselected, then highlights the one at index. For index 1 the left
     * button turns unselected and the right one selected. Any other index leaves both unselected,
     * and nothing happens while either button is missing.
     */
    private void updateTabSelection(int index) {
        if (downloadedButton != null && downloadingButton != null) {
            downloadedButton.setBackgroundResource(R.drawable.title_select_left_unselect_back);
            downloadingButton.setBackgroundResource(R.drawable.title_select_right_unselect_back);

            switch (index) {
                case 0:
                    downloadedButton.setBackgroundResource(R.drawable.play_list_select_left_select_back);
                    break;
                case 1:
                    downloadingButton.setBackgroundResource(R.drawable.play_list_select_right_select_back);
                    break;
            }
        }
    }
}
