/*
 * Lists the languages returned by CNGetLanguageListPage and marks the one in use. loadData first
 * settles currentId, from the stored id or else a detected one, then requests the list; the
 * handler fills the adapter when the list arrives. Picking a different language stores its name
 * and id, calls the activity's initLanguage, restarts through AppNavigator and finishes this
 * activity.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.CNGetLanguageListPage;
import cn.soltetro.protocol.CNGetLanguageListPageData;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.BaseAppCmpatActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.language.LanguageUtils;

/**
 * 设置中的语言选择：列出服务器的语言，选中后保存并以新语言重启界面
 */
public class SettingSeletLanguageFragment extends BaseInitFragment {

    private ListView listView;
    private CNGetLanguageListPage listPage;
    /**
     * Compared against each row's lan_id to tick the check box and to ignore taps on the current
     * language.
     */
    private String currentId;

    private SimpleRowAdapter<CNGetLanguageListPageData> adapter = new SimpleRowAdapter<CNGetLanguageListPageData>() {
        @Override
        protected void bind(View row, CNGetLanguageListPageData item, int position) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.getLan_name());
            // The check box is shown on every row; only the current language's box is checked.
            CheckBox box = show(row, R.id.checkBox);
            box.setChecked(item.getLan_id().equals(currentId));
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // A reply with null datas leaves the list as it was.
            if (msg.what == 10010 && listPage.datas != null) {
                adapter.setItems(listPage.datas);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    @Override
    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(adapter.getItem(position));
            }
        });
    }

    private void select(CNGetLanguageListPageData data) {
        if (data.getLan_id().equals(currentId)) {
            // Tapping the language already in use changes nothing and keeps the page open.
            return;
        }
        LanguageUtils.setLanguage(getActivity(), data.getLan_name());
        LanguageUtils.setLanguageId(getActivity(), data.getLan_id());
        ((BaseAppCmpatActivity) getActivity()).initLanguage();
        AppNavigator.restartAfterLanguageChange(getActivity());
        getActivity().finish();
    }

    @Override
    public void loadData() {
        currentId = LanguageUtils.getLanguageId(getActivity());
        if (TextUtils.isEmpty(currentId)) {
            // When nothing is stored yet, the detected id is used only for marking and is not
            // saved here.
            currentId = LanguageUtils.detectLanguageId(getActivity());
        }
        listPage = new CNGetLanguageListPage(handler);
        listPage.refresh("");
    }
}
