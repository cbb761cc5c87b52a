/*
 * Shows one album's header and a paged chapter list inside a damped scroll view. loadData reads
 * the AlbumData argument, fills the header and calls requestPage, which sends UploadAlbumData
 * (album id, page number, sort order) through one reused AlbumDetailsPage. Replies arrive on
 * handler, which merges them in onChaptersLoaded and clears the loading flag. Scrolling near the
 * end of the list or of the scroll view calls loadMore, which asks for the page the last reply
 * named as next. The sort button restarts from page 1, and scrolling fades the title bar in and
 * swaps the icon set.
 */
package cn.pelsarix.chinaradio.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AlbumDetailsPage;
import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UploadAlbumData;
import cn.soltetro.utils.CollectionDb;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.widget.BlurBg;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.layout.LayoutHScrollDjs;
import cn.pelsarix.chinaradio.lib.CommonListAdapter;
import cn.pelsarix.chinaradio.widget.DampScrollView;
import cn.pelsarix.chinaradio.widget.NestListView;
import cn.zalvaza.bean.CollectionBean;
import cn.zalvaza.engine.PlayerEngine;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 专辑详情
 */
public class AlbumDetailFragment extends BaseInitFragment {

  private View titleBar;
  private View titleBgView;
  private LayoutHScrollDjs djsLayout;
  private BlurBg headerBg;
  private NestListView listView;
  private DampScrollView scrollView;
  private TextView albumDesText;
  private TextView albumNameText;

  private ImageView shareButton;
  private ImageView favButton;
  private ImageView downloadButton;

  private TextView titleText;
  private ImageView backButton;
  private ImageView sortButton; // 头部排序按钮
  private TextView countText;   // 头部集数文字

  private CommonListAdapter adapter;
  /**
   * Replaced by the album from each page-1 reply, so the header also refreshes after a sort
   * change.
   */
  AlbumData album;
  /**
   * Prevents overlapping page requests. It is set in requestPage and cleared when the handler
   * receives 200, 201 or 202, or when a sort tap drops the request. Any other message leaves it
   * set, and paging stops.
   */
  private boolean loading = false;
  private ArrayList<GeneralBaseData> chapters = new ArrayList<>();
  private UploadAlbumData uploadData;
  private AlbumDetailsPage detailsPage;

  /**
   * Receives AlbumDetailsPage replies; super runs first, then 200 and 202 merge the chapters and
   * 201 only ends the request.
   */
  private Handler handler = new Handler() {
    @Override
    public void dispatchMessage(Message msg) {
      super.dispatchMessage(msg);
      switch (msg.what) {
        case 200:
        case 202:
          onChaptersLoaded();
          loading = false;
          break;
        case 201:
          loading = false;
          break;
      }
    }
  };

  /**
   * Redraws the rows whenever playback state or data changes; it is registered in loadData and
   * removed in onDestroy.
   */
  PlayerEngine.PlayStateListener listener = new PlayerEngine.PlayStateListener() {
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

  @Override
  public void initViews() {
    // 顶部title
    shareButton = (ImageView) rootView.findViewById(R.id.iv_2share);
    favButton = (ImageView) rootView.findViewById(R.id.iv_fav);
    downloadButton = (ImageView) rootView.findViewById(R.id.iv_download);

    favButton.setOnClickListener(this);
    downloadButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);

    titleBar = rootView.findViewById(R.id.layout_detail_titleBar);
    titleText = (TextView) titleBar.findViewById(R.id.tv_title);
    titleText.setAlpha(0f);
    backButton = (ImageView) titleBar.findViewById(R.id.iv_back);
    backButton.setOnClickListener(this);

    titleBgView = rootView.findViewById(R.id.layout_title_bg);
    headerBg = (BlurBg) rootView.findViewById(R.id.iv_header_bg);

    djsLayout = (LayoutHScrollDjs) rootView.findViewById(R.id.layout_djs);

    // chapter list
    listView = (NestListView) rootView.findViewById(R.id.listView);
    // Header and footer go in before setAdapter, since older ListView versions reject
    // addHeaderView after an adapter is set. The footer adds a 100 px blank row below the last
    // chapter.
    listView.addHeaderView(createHeaderView());

    LinearLayout footer = new LinearLayout(getActivity());
    footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
    listView.addFooterView(footer);

    // 翻页
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

      private int lastVisibleItem;

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging fires when scrolling stops with the visible end within 3 of the adapter count:
        // with 20 rows, a lastVisibleItem of 17 or more calls loadMore. lastVisibleItem comes from
        // list positions, which include the header view.
        int totalItemCount = adapter.getCount();

        // 判断是否滚动到底部
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem >= totalItemCount - 3) {
          // 加载更多功能的代码
          loadMore();
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First visible position plus visible count, so one past the last visible position.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
      }
    });

    // list adapter
    adapter = new CommonListAdapter(getActivity());
    listView.setAdapter(adapter);

    scrollView = (DampScrollView) rootView.findViewById(R.id.scrollView);
    scrollView.setbackGroundView(headerBg);
    scrollView.setchildView(listView);
    // scrollView 的子控件不获取焦点
    listView.setFocusable(false);

    // 滚动-->翻页
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateTitleAlpha(scrollY);

        // Because the list sits inside the scroll view, paging also triggers from the outer scroll
        // once scrollY comes within one screen height plus 200 px of the list's bottom edge. Both
        // triggers go through loadMore, so repeated calls while a page loads do nothing.
        if (scrollY >= (listView.getBottom() - CommUtils.getScreenHeight() - 200)) {
          loadMore();
        }
      }
    });

    albumDesText = (TextView) rootView.findViewById(R.id.tv_album_des);
    albumNameText = (TextView) rootView.findViewById(R.id.tv_album_name);
  }

  private View createHeaderView() {
    View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_detail_album_title, null);
    TextView txt = (TextView) headerView.findViewById(R.id.textView1);
    txt.setText(R.string.chapter_items);

    countText = (TextView) headerView.findViewById(R.id.tv_count);
    sortButton = (ImageView) headerView.findViewById(R.id.iv_sort);
    sortButton.setOnClickListener(this);
    return headerView;
  }

  private boolean faved = false;

  /**
   * album must be set. A logged-out user is never shown as having collected the album; the icon
   * variant follows lightMode so it matches the rest of the title bar.
   */
  private void updateFavState() {
    faved = UserManager.getInstance().isLogin() &&
        (CollectionManager.getInstance().getCollType(CollectionDb.getInstance(getActivity()), album.id) == CollectionManager.CollType.COLL_HAVE);

    if (lightMode) {
      favButton.setImageResource(faved ? R.drawable.ic_fav_checked2 : R.drawable.ic_fav_unchecked2);
    } else {
      favButton.setImageResource(faved ? R.drawable.ic_fav_checked : R.drawable.ic_fav_unchecked);
    }
  }

  private void loadMore() {
    // detailsPage still holds the last reply, and a null moreData there means no further page, so
    // nothing is requested. uploadData is always set here, because requestPage creates it before
    // detailsPage.
    if (!loading) {
      // 判断是否还有更多数据
      if (detailsPage != null && ListUtils.isNotEmpty(detailsPage.mData)) {
        AlbumDetailsPageData page = detailsPage.mData.get(0);
        if (page.mData.moreData != null) {
          uploadData.pno = page.mData.moreData.next_page;
          // 请求下一页
          requestPage();
        }
      }
    }
  }

  @Override
  public void loadData() {
    // Without an AlbumData under "data" nothing loads and the play listener is never added.
    if (getArguments() != null && getArguments().getSerializable("data") != null && getArguments().getSerializable("data") instanceof AlbumData) {
      album = (AlbumData) getArguments().getSerializable("data");

      updateFavState();
      updateHeaderInfo();
      requestPage();

      PlayerEngine.getInstance().addListener(listener);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    PlayerEngine.getInstance().removeListener(listener);
  }

  private void onChaptersLoaded() {
    if (detailsPage != null) {
      if (ListUtils.isNotEmpty(detailsPage.mData)) {
        AlbumDetailsPageData page = detailsPage.mData.get(0);

        // Page 1 (the first load or after a sort change) replaces the album, header and chapter
        // list with the reply's. Later pages are appended without duplicates, and the reply's list
        // is then swapped for the merged list, so page.mData.mList holds every chapter loaded.
        if (uploadData.pno.equals("1")) {
          album = page.mData.album;
          updateHeaderInfo();
          chapters.clear();
          chapters = page.mData.mList;
        } else {
          // 追加
          appendChapters(page.mData.mList);
          page.mData.mList = chapters;
        }

        // Every chapter, including those from earlier pages, is pointed at the latest page data,
        // whose list is every chapter loaded so far.
        for (GeneralBaseData chapter : chapters) {
          chapter.albumChaptersListData = page.mData;
        }
        // The second argument tells the adapter whether more pages exist.
        adapter.setData(chapters, page.mData.moreData != null);
      }
    }
  }

  private void appendChapters(ArrayList<GeneralBaseData> list) {
    for (GeneralBaseData chapter : list) {
      // contains compares with equals, so duplicates are dropped only as far as GeneralBaseData
      // defines equality; each check scans the whole list.
      if (!chapters.contains(chapter)) {
        chapters.add(chapter);
      }
    }
  }

  private void requestPage() {
    if (!loading) {
      loading = true;

      // First request only: page 1 in "desc" order. Later calls reuse this object, whose pno and
      // csb loadMore and the sort button edit in place.
      if (uploadData == null) {
        uploadData = new UploadAlbumData();
        uploadData.amd = album.id;
        uploadData.pno = "1";
        uploadData.csb = "desc";
      }
      if (detailsPage == null) {
        // Created once with handler as the reply target and its wait dialog off; every later page
        // or sort change goes through refresh on this instance.
        detailsPage = new AlbumDetailsPage(null, uploadData, handler, null, false);
        detailsPage.setShowWaitDialogState(false);
      }
      detailsPage.refresh(uploadData);
    }
  }

  private void updateHeaderInfo() {
    albumDesText.setText(album.introduction);

    // The bitmap arrives asynchronously and feeds the blurred header background; failures and
    // cancellations leave the background as it was.
    ImageLoader.getInstance().loadImage(album.logo, new ImageLoadingListener() {
      @Override
      public void onLoadingStarted(String s, View view) {

      }

      @Override
      public void onLoadingFailed(String s, View view, FailReason failReason) {

      }

      @Override
      public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        headerBg.setImage(album.logo, bitmap);
      }

      @Override
      public void onLoadingCancelled(String s, View view) {

      }
    });

    albumNameText.setText(album.getTitle());
    djsLayout.setData(album.albumDJDataList);

    // Shown in brackets, so 42 chapters gives "(42)".
    countText.setText("(" + album.chapters_count + ")");

    // Before the first request uploadData is null and the sort icon keeps its layout default.
    // Otherwise the icon shows the opposite of the current order, which is the order a tap
    // switches to.
    if (uploadData != null) {
      if (uploadData.csb.equals("asc")) {
        sortButton.setImageResource(R.drawable.ic_detail_sort_desc);
      } else {
        sortButton.setImageResource(R.drawable.ic_detail_sort_asc);
      }
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    switch (v.getId()) {
      case R.id.iv_back:
        // 返回
        AppNavigator.back(getActivity());
        break;

      // uploadData is null until loadData has started a request, and it is passed on as it stands.
      case R.id.iv_download:
        // 下载
        AppNavigator.openDownload(v.getContext(), uploadData);
        break;

      case R.id.iv_sort:
        // 排序
        if (loading) {
          // 进行中的请求作废，其回答不再处理
          detailsPage.cancel();
          loading = false;
        }
        // Any csb value other than "asc" counts as descending and becomes "asc".
        if (uploadData.csb.equals("asc")) {
          uploadData.csb = "desc";
        } else {
          uploadData.csb = "asc";
        }
        // Any sort change restarts from page 1, also while a request is in flight.
        uploadData.pno = "1";
        requestPage();
        break;

      // faved is the state before the tap; updateFavState then reads the collection again so the
      // icon shows the result.
      case R.id.iv_fav:
        // 收藏
        toggleCollection(CollectionBean.convertAlbum2CollectionBean(album), faved);
        updateFavState();
        break;

      case R.id.iv_2share:
        // 分享
        showShareDialog(album, handler);
        break;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_album_detail;
  }

  /**
   * Taking bgLimit as 264 px and titleLimit as 324 px: at scrollY 132 the background is half
   * opaque and the title hidden; at 300 the background is opaque and the title is at 300/324,
   * about 0.93. The title stays at 0 up to 264 and then starts near 0.82, not from 0.
   */
  private void updateTitleAlpha(float scrollY) {
    // title bar透明渐变
    float bgLimit = CommUtils.dip2px(getActivity(), 132f);
    float alpha;
    if (scrollY >= bgLimit) {
      alpha = 1;
    } else {
      alpha = scrollY / bgLimit;
    }
    titleBgView.setAlpha(alpha);

    // 顶部栏颜色
    if (scrollY > 5) {
      setIconTheme(false);
    } else {
      setIconTheme(true);
    }

    // title alpha
    float titleLimit = CommUtils.dip2px(getActivity(), 162f);
    if (scrollY >= titleLimit) {
      alpha = 1;
    } else {
      if (scrollY <= bgLimit) {
        alpha = 0;
      } else {
        alpha = scrollY / titleLimit;
      }
    }
    titleText.setAlpha(alpha);
  }

  private boolean lightMode = true;

  /**
   * Stores the mode so updateFavState picks the same icon variant; the fav icon is redrawn here
   * from the current faved value.
   */
  private void setIconTheme(boolean light) {
    lightMode = light;
    if (lightMode) {
      backButton.setImageResource(R.drawable.ic_back2);
      favButton.setImageResource(faved ? R.drawable.ic_fav_checked2 : R.drawable.ic_fav_unchecked2);
      shareButton.setImageResource(R.drawable.ic_2share2);
      downloadButton.setImageResource(R.drawable.ic_title_download2);
    } else {
      backButton.setImageResource(R.drawable.ic_back);
      favButton.setImageResource(faved ? R.drawable.ic_fav_checked : R.drawable.ic_fav_unchecked);
      shareButton.setImageResource(R.drawable.ic_2share);
      downloadButton.setImageResource(R.drawable.ic_title_download1);
    }
  }

  /**
   * Stores data under "data"; loadData uses it only when it is an AlbumData.
   */
  public static AlbumDetailFragment newInstance(GeneralBaseData data) {
    AlbumDetailFragment fragment = new AlbumDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", data);
    fragment.setArguments(bundle);
    return fragment;
  }
}
