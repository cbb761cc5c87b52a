/*
 * Shows a fixed list of recommended apps with nothing fetched from the network, so loadData is
 * empty and pull-to-refresh is turned off. Row n takes its text, name, icon and download link from
 * index n of four parallel arrays. The adapter builds each row from those arrays, and tapping a
 * row's download button opens the link for that row through AppNavigator.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;

public class ChinaCloudFragment extends BaseInitFragment {

    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    /**
     * Row descriptions. The four arrays are matched purely by index, so an entry added, removed or
     * reordered here must be changed at the same index in the name, icon and URL arrays.
     */
    private int[] introTitles = new int[]{
            R.string.app_intro_11,
            R.string.app_intro_12,
            R.string.app_intro_13,
            R.string.app_intro_14,
            R.string.app_intro_15,
            R.string.app_intro_16,
            R.string.app_intro_1,
            R.string.app_intro_2,
            R.string.app_intro_17,
            R.string.app_intro_3
    };

    /**
     * The length of this array sets the row count in getCount. Every other parallel array must be
     * at least this long, or getView throws ArrayIndexOutOfBoundsException.
     */
    private int[] recommendNames = new int[]{
            R.string.recom_app_01,
            R.string.recom_app_02,
            R.string.recom_app_03,
            R.string.recom_app_04,
            R.string.recom_app_05,
            R.string.recom_app_06,
            R.string.recom_app_07,
            R.string.recom_app_08,
            R.string.recom_app_09,
            R.string.recom_app_10
    };

    /**
     * Icons for each row, loaded through CommUtils.loadImage in getView. The index must match
     * recommendNames.
     */
    private int[] recommendIcons = new int[]{
            R.drawable.ic_app11,
            R.drawable.ic_app12,
            R.drawable.ic_app13,
            R.drawable.ic_app14,
            R.drawable.ic_app15,
            R.drawable.ic_app16,
            R.drawable.ic_app4,
            R.drawable.ic_app5,
            R.drawable.ic_app17,
            R.drawable.ic_app7
    };

    /**
     * Download links opened by the row's button. Index n here belongs to the name at index n of
     * recommendNames.
     */
    private String[] recommendUrls = new String[]{
            "http://a.app.qq.com/o/simple.jsp?pkgname=com.CRIOnline.ChinaTV",
            "http://a.app.qq.com/o/simple.jsp?pkgname=cn.crionline.www.chinanews",
            "http://a.app.qq.com/o/simple.jsp?pkgname=com.chinamobile.cloudapp",
            "http://www.news-portal.example/index.php/index/skip/id/31",
            "http://a.app.qq.com/o/simple.jsp?pkgname=com.chinabrowser",
            "http://a.app.qq.com/o/simple.jsp?pkgname=com.cri.cinitalia",
            "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=11838305",
            "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=12218204",
            "https://mobile.baidu.com/item?docid=10207207&source=pc&qq-pf-to=pcqq.c2c",
            "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=10177024"
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rec;
    }

    @Override
    public void initViews() {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // The list is static, so refreshing is disabled rather than left with no handler.
        swipeRefresh.setEnabled(false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // A divider height of zero hides the list's separators.
        listView.setDividerHeight(0);
        AppRecommendAdapter adapter = new AppRecommendAdapter();
        listView.setAdapter(adapter);
    }

    private View createHeaderView() {
        ImageView headerView = new ImageView(getActivity());
        headerView.setImageResource(R.drawable.bg_recommend_head);
        headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openWeb(getActivity(), "http://www.broadcaster.example/download-mobile#?id=mobileapp", "", "");
            }
        });

        return headerView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * getItem returns null and getItemId returns 0. Rows are built by reading the arrays directly
     * at the given position, so nothing should rely on adapter items or ids.
     */
    private class AppRecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A reused convertView is rebound below instead of being inflated
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_app_recomm, parent, false);
            }

            ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_logo);
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_title);
            TextView introView = (TextView) convertView.findViewById(R.id.tv_content);

            CommUtils.loadImage(iconView, recommendIcons[position]);
            nameView.setText(recommendNames[position]);
            introView.setText(introTitles[position]);

            // The listener is replaced on every bind. A recycled row therefore opens the URL for
            // its current position, not the one it showed before.
            convertView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppNavigator.openUrl(getActivity(), recommendUrls[position]);
                }
            });

            return convertView;
        }
    }

}
