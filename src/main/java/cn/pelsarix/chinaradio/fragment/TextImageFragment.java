/*
 * Shows one news article with a header image, title, place, time, HTML body and favorite and share
 * buttons. loadData reads the id from the activity intent, and loadNews asks a CNGetNewsDetailPage
 * that reports back through handler; either of two message codes makes bindNews fill the views
 * from detailPage.datas. Favorite state lives in ProgramCache: favListener is added in loadData,
 * removed in onDestroy, and redraws the icon on each change. Scrolling fades in the title bar and
 * switches the icons between two drawable sets, tracked by lightStyle.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.CNGetNewsDetailPage;
import cn.soltetro.protocol.CNGetNewsDetailPageData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DateUtils;
import cn.soltetro.utils.ListUtils;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.DetailActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.cache.ProgramCache;
import cn.pelsarix.chinaradio.event.EventTracker;
import cn.pelsarix.chinaradio.widget.NestListView;

import java.util.ArrayList;

public class TextImageFragment extends BaseInitFragment {

    private ImageView headerImage;
    private WebView contentWebView;
    private NestListView commentList;

    private View includeLayout;

    private TextView subTitleView;
    private TextView timeView;
    private TextView positionView;

    private View titleBar;
    private TextView titleView;
    private ImageView backButton;
    private View titleBgLayout;
    private NestedScrollView scrollView;

    private CNGetNewsDetailPage detailPage;

    private GeneralBaseData newsData;

    /**
     * Both codes rebind from detailPage.datas; loadNews creates detailPage before sending any
     * request, so it exists when a message arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 10050:
                case 10052:
                    bindNews(detailPage.datas);
                    break;
            }
        }
    };

    private ImageView favButton;
    private ImageView shareButton;
    /**
     * favorited mirrors whether ProgramCache holds newsData; lightStyle records which icon set is
     * showing so refreshFavState can pick the matching favorite icon.
     */
    private boolean favorited = false;
    private boolean lightStyle = true;

    ProgramCache.ChangeListener favListener = new ProgramCache.ChangeListener() {
        @Override
        public void onChanged() {
            refreshFavState();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_image;
    }

    @Override
    public void initViews() {

        headerImage = (ImageView) rootView.findViewById(R.id.iv_header);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_2share);
        favButton = (ImageView) rootView.findViewById(R.id.iv_fav);

        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        contentWebView = (WebView) rootView.findViewById(R.id.webView);
        commentList = (NestListView) rootView.findViewById(R.id.listView);

        // The placeholder comment rows are attached only when DetailActivity.isDebug is set;
        // otherwise the list gets no adapter here.
        if (DetailActivity.isDebug) {
            commentList.setAdapter(new PlaceholderAdapter());
        }
        includeLayout = rootView.findViewById(R.id.layout_include);
        subTitleView = (TextView) includeLayout.findViewById(R.id.tv_subTitle);
        timeView = (TextView) includeLayout.findViewById(R.id.tv_time);
        positionView = (TextView) includeLayout.findViewById(R.id.tv_position);


        titleBar = rootView.findViewById(R.id.layout_detail_titleBar);
        titleView = (TextView) titleBar.findViewById(R.id.tv_title);
        // The bar title starts hidden; updateTitleAlpha reveals it as the page scrolls.
        titleView.setAlpha(0);
        backButton = (ImageView) titleBar.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleBgLayout = rootView.findViewById(R.id.layout_title_bg);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);

    }

    /**
     * Redraws all three icons in one set, using the current favorited value so the favorite icon
     * agrees with refreshFavState.
     */
    private void setLightStyle(boolean light) {
        lightStyle = light;
        if (light) {
            backButton.setImageResource(R.drawable.ic_back2);
            favButton.setImageResource(favorited ? R.drawable.ic_fav_checked2 : R.drawable.ic_fav_unchecked2);
            shareButton.setImageResource(R.drawable.ic_2share2);
        } else {
            backButton.setImageResource(R.drawable.ic_back);
            favButton.setImageResource(favorited ? R.drawable.ic_fav_checked : R.drawable.ic_fav_unchecked);
            shareButton.setImageResource(R.drawable.ic_2share);
        }
    }

    /**
     * The bar background fades in over the first 180 - 48 dp of scroll: if dip2px gives 132 px,
     * scrollY 66 yields alpha 0.5 and anything from 132 on yields 1. Icons use the non-light set
     * once scrolling passes 5 px.
     */
    private void updateTitleAlpha(float scrollY) {
       float bandHeight = CommUtils.dip2px(getActivity(), 180 - 48);
        float alpha = scrollY >= bandHeight ? 1 : scrollY / bandHeight;
        // --- 标题背景
        titleBgLayout.setAlpha(alpha);
        if (scrollY > 5) {
            setLightStyle(false);
        } else {
            setLightStyle(true);
        }
        // --- 标题文字
        float delta = CommUtils.dip2px(getActivity(), 180 - 18);
        // The title stays at 0 until scrollY passes bandHeight, then shows scrollY / delta and
        // reaches 1 at delta. With 132 and 162 px, scrollY 150 gives about 0.93, and the first
        // value past 132 is already about 0.82.
        float titleAlpha = scrollY >= delta ? 1 : (scrollY <= bandHeight ? 0 : scrollY / delta);
        titleView.setAlpha(titleAlpha);
    }

    @Override
    public void loadData() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            intent.getSerializableExtra("data");
            String newsId = intent.getStringExtra("id");
            // Without an id nothing is requested and the views keep their layout defaults.
            if (!TextUtils.isEmpty(newsId)) {
                loadNews(newsId);
            }
        }
        // Added even when no id was given; onDestroy removes it.
        ProgramCache.getInstance().addListener(favListener);
    }

    private void refreshFavState() {
        favorited = ProgramCache.getInstance().containsItem(newsData);
        if (lightStyle) {
            favButton.setImageResource(favorited ? R.drawable.ic_fav_checked2 : R.drawable.ic_fav_unchecked2);
        } else {
            favButton.setImageResource(favorited ? R.drawable.ic_fav_checked : R.drawable.ic_fav_unchecked);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgramCache.getInstance().removeListener(favListener);
    }

    String newsId = "";

    private void loadNews(String id) {
        // detailPage is created once and reused; later calls only issue a new refresh.
        newsId = id;
        if (detailPage == null) {
            detailPage = new CNGetNewsDetailPage(handler);
        }
        detailPage.refresh(id);
    }


    /**
     * Only the first element is used; when ListUtils.isNotEmpty rejects the list, nothing changes.
     */
    private void bindNews(ArrayList<CNGetNewsDetailPageData> list) {
        if (ListUtils.isNotEmpty(list)) {
            CNGetNewsDetailPageData data = list.get(0);
            // A "not changed" reply shows the same news again and is not read again.
            boolean firstShown = data != newsData;
            newsData = data;
            // An article without an image url shows the empty layout and the non-light icons and
            // gets no scroll listener, so the title bar stays fully visible as showEmptyState left
            // it.
            if (TextUtils.isEmpty(data.url)) {
                showEmptyState();
                setLightStyle(false);
            } else {
                CommUtils.loadImage(headerImage, data.url);
                // Each bind with an image installs a new listener in place of the previous one.
                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                        updateTitleAlpha(y);
                    }
                });
            }
            subTitleView.setText(data.title);
            positionView.setText(data.position);
            // this_time is parsed with Long.valueOf, which throws NumberFormatException when it is
            // not a decimal number.
            timeView.setText(DateUtils.format(Long.valueOf(data.this_time), "yyyy/MM/dd HH:mm"));
            contentWebView.loadDataWithBaseURL("", data.content, "text/html", "UTF-8", "");
            // Runs on every bind so the favorite icon matches the cache for the article now shown.
            refreshFavState();
            if (firstShown) {
                EventTracker.reportRead(data);
            }
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                AppNavigator.back(getActivity());
                break;
            case R.id.iv_fav:
                // Only the cache is changed here; the icon is redrawn when favListener calls
                // refreshFavState.
                if (favorited) {
                    ProgramCache.getInstance().removeItem(newsData);
                } else {
                    ProgramCache.getInstance().addItem(newsData);
                }
                break;
            case R.id.iv_2share:
                // 分享: nothing to share before the news has loaded.
                if (newsData != null) {
                    showShareDialog(newsData, handler);
                }
                break;
        }
    }

    private void showEmptyState() {
        headerImage.setVisibility(View.GONE);
        titleBgLayout.setAlpha(1);
        titleView.setAlpha(1);
        rootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
        // Set directly without redrawing; bindNews follows with setLightStyle(false) to swap the
        // icons.
        lightStyle = false;
    }

    /**
     * Debug filler for the comment list: 20 fixed rows labelled with their position, reusing the
     * recycled view when one is passed in.
     */
    class PlaceholderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 20;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment, null);
            }
            ((TextView) view.findViewById(R.id.textView)).setText("test---" + position);
            return view;
        }
    }
}
