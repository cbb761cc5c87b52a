/*
 * Shows a pull-to-refresh list that loads twenty most-read items per page and asks for the next
 * page when scrolling stops near the end. refreshList and loadNextPage send the shared requestData
 * through one CNMostReadPage. The page answers through messageHandler, which clears the loading
 * flag and calls showLoadedData. showLoadedData merges page.datas into dataList without
 * duplicates, sets hasMore and updates the footer text. initViews must run before loadData,
 * because refreshList uses refreshLayout.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.CNMostReadPage;
import cn.soltetro.protocol.CNMostReadPageData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpCNGetLiveListData;
import cn.soltetro.utils.ListUtils;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.layout.FooterView;
import cn.pelsarix.chinaradio.lib.CommonListAdapter;

import java.util.ArrayList;

public class MostReadRecFragment extends BaseInitFragment implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private CommonListAdapter adapter;
	private CNMostReadPage page;
	private UpCNGetLiveListData requestData;
	private TextView loadMoreText;
	/**
	 * Holds every row shown so far across pages. Only refreshList clears it, and it is handed to
	 * the adapter after each page merges.
	 */
	private ArrayList<CNMostReadPageData> dataList = new ArrayList<CNMostReadPageData>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_rec;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void loadData() {
		refreshList();
	}


	/**
	 * Set by refreshList and loadNextPage and cleared by every result message, so no request starts
	 * on the shared page and request data before the last one has answered.
	 */
	private boolean loading = false;
	/**
	 * Given to CNMostReadPage as its callback. A Handler built without a Looper posts to the
	 * looper of the thread that constructs the fragment, so results are handled there.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// 10090 and 10092 are handled the same way. On 10091 the error state is shown only
			// when the list is still empty, so a failed next page keeps the items already shown
			// and its page number is taken back, so the next scroll asks for it again.
			switch (msg.what) {
				case 10090:
				case 10092:
					refreshLayout.setRefreshing(false);
					loading = false;
					showLoadedData();
					break;
				case 10091:
					refreshLayout.setRefreshing(false);
					loading = false;
					if (requestData.pno > 1) {
						requestData.pno--;
					}
					if (adapter.getCount() <= 0) {//加载失败，列表为空时显示错误状态
						if (msg.arg1 == BaseProtocolPage.NO_NETWORK) {
							showErrorState(1);
						} else {
							showErrorState(0);
						}
					}
					break;
			}
		}
	};

	/**
	 * Ignored while a request is pending. page and requestData are created once and then reused by
	 * every later refresh and page load.
	 */
	private void refreshList() {
		if (!loading) {
			loading = true;
			dataList.clear();
			refreshLayout.setRefreshing(true);
			if (page == null) {
				page = new CNMostReadPage(messageHandler);
			}
			if (requestData == null){
				requestData = new UpCNGetLiveListData();
			}
			// Every refresh restarts at page 1. pse is kept as text and parsed back in
			// showLoadedData, so it must stay a valid integer string.
			requestData.pno=1;
			requestData.pse="20";
			page.refresh(requestData);

		}
	}

	/**
	 * Written only by showLoadedData: true after a full page, false after a short or empty one.
	 */
	private boolean hasMore = true;

	/**
	 * Relies on refreshList having already created page and requestData. The page number goes up
	 * before the request, and the handler takes it back if the request fails.
	 */
	private void loadNextPage() {//加载下一页
		if (hasMore && !loading) {
			requestData.pno++;
			loading = true;
			page.refresh(requestData);
		}
	}

	@Override
	public void initViews() {
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		refreshLayout.setDistanceToTriggerSync(getResources().getDimensionPixelOffset(R.dimen.down_pull_distance));// 设置手指在屏幕下拉多少距离会触发下拉刷新
		refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// One past the last visible position, for example first item 15 plus 6 visible gives
			// 21.
			private int lastVisibleEdge;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int total = adapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads the next page when scrolling stops within three rows of the adapter's
					// end. With 20 rows, any edge of 17 or more triggers it.
					if (lastVisibleEdge >= total - 3) {
						loadNextPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleEdge = firstVisibleItem + visibleItemCount;
			}
		});
		adapter = new CommonListAdapter(getActivity());
		SearchMoreData data = new SearchMoreData();
		// Starts the footer on the loading text. showLoadedData later replaces it through
		// loadMoreText.
		data.type = 34;
		data.title = getResources().getString(R.string.loading);
		FooterView footerView = new FooterView(getContext(), null, data);
		loadMoreText = (TextView) footerView.view.findViewById(R.id.title);
		footerView.bindData(data);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView.view);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	@Override
	public void onReload() {
		super.onReload();
		refreshList();
	}

	private void showLoadedData() {
		// An empty result ends paging like a short page and updates the footer text.
		if (ListUtils.isNotEmpty(page.datas)) {
			ArrayList<CNMostReadPageData> list = page.datas;
			// With pse 20, a 20-row page keeps paging open. A 13-row page ends it and takes pno
			// back, for example from 3 to 2.
			int pse = Integer.valueOf(requestData.pse);
			if (list.size() == pse){
				loadMoreText.setText(R.string.load_more);
				hasMore = true;
			} else {
				hasMore = false;
				if (requestData.pno>1){
					requestData.pno--;
				}
				loadMoreText.setText(R.string.load_no_more);
			}
			addUniqueItems(list);
			adapter.setData(dataList);
			adapter.notifyDataSetChanged();
		} else {
			hasMore = false;
			loadMoreText.setText(R.string.load_no_more);
		}
	}

	/**
	 * Skips rows already in dataList, compared with equals through contains. A page that overlaps
	 * the previous one adds only its new rows.
	 */
	private void addUniqueItems(ArrayList<CNMostReadPageData> datas) {
		for (int i = 0; i < datas.size(); i++) {
			if (!dataList.contains(datas.get(i))) {
				dataList.add(datas.get(i));
			}
		}
	}

}
