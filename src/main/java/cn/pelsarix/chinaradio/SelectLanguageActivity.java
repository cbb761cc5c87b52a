/*
 * Lets the user pick an app language from a server-provided grid and apply it. onCreate reads the
 * stored language id, wires the grid and OK button, then starts the list request. The handler's
 * 10010 branch feeds the adapter, which preselects the row matching the stored id and scrolls to
 * it once. Taps move selectedIndex, which both the adapter's check marks and the relabelled title
 * and OK button read. OK saves the chosen name and id, runs initLanguage and hands off to
 * AppNavigator.restartAfterLanguageChange before finishing.
 */
package cn.pelsarix.chinaradio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.CNGetLanguageListPage;
import cn.soltetro.protocol.CNGetLanguageListPageData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;
import cn.pelsarix.chinaradio.language.LanguageUtils;

import java.util.ArrayList;

public class SelectLanguageActivity extends BaseAppCmpatActivity {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private Button okButton;
    private GridView languageGrid;
    private LanguageAdapter adapter;

    private CNGetLanguageListPage listPage;
    /**
     * Position of the chosen row in the adapter, or -1 while none is chosen; shared by the click
     * handlers, getView, updateLabels, setLanguages and confirmSelection.
     */
    private int selectedIndex = -1;
    /**
     * True until the first non-empty list has been posted for a scroll, so later list refreshes
     * don't move the grid again.
     */
    private boolean scrollPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        // Read before the list request starts so setLanguages can match ids against it; this
        // overwrites the field's initial "1", since field initialisers run before onCreate.
        savedLanguageId = LanguageUtils.detectLanguageId(this);
        initViews();
        loadLanguages();
        // Does nothing while selectedIndex is still -1; the labels change once a row is chosen.
        updateLabels();
    }

    /**
     * Shows the title and OK text in the selected row's language rather than the current app
     * locale, so the choice is previewed before confirming; skipped when nothing is chosen or the
     * row's id is empty.
     */
    private void updateLabels() {
        if (selectedIndex != -1) {
            String lan = adapter.getLanguage(selectedIndex).getLan_id();
            if (lan == null || TextUtils.isEmpty(lan)) {
                return;
            }
            String okStr = CommUtils.getLocalizedString(LanguageUtils.localeFromId(SelectLanguageActivity.this, lan), R.string.ok, SelectLanguageActivity.this);
            String titleStr = CommUtils.getLocalizedString(LanguageUtils.localeFromId(SelectLanguageActivity.this, lan), R.string.sl_languages, SelectLanguageActivity.this);
            okButton.setText(okStr);
            titleView.setText(titleStr);
        }
    }

    private void loadLanguages() {
        // The page object gets this activity's handler; the adapter is filled from listPage.datas
        // in the handler's 10010 branch.
        listPage = new CNGetLanguageListPage(handler);
        listPage.refresh("");
    }

    private void initViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.activity_select_language);

        titleView = (TextView) findViewById(R.id.textView);
        okButton = (Button) findViewById(R.id.btn_ok);

        languageGrid = (GridView) findViewById(R.id.gridView);
        adapter = new LanguageAdapter();
        languageGrid.setAdapter(adapter);

        // Tapping the already selected cell is ignored; otherwise the new position is stored, the
        // labels are relabelled and notifyDataSetChanged rebinds every cell so only the new one
        // shows checked.
        languageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedIndex != position) {
                    selectedIndex = position;
                    updateLabels();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The activity itself is the listener, and onClick dispatches by view id.
        okButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the OK button id is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                confirmSelection();
                break;
        }
    }

    /**
     * Writes the row's name and id first, then runs initLanguage and the navigator's restart, and
     * finally closes this screen.
     */
    private void confirmSelection() {
        // nothing selected yet, e.g. while the list is still loading
        if (selectedIndex == -1) {
            return;
        }
        CNGetLanguageListPageData data = adapter.getLanguage(selectedIndex);
        LanguageUtils.setLanguage(SelectLanguageActivity.this, data.getLan_name());
        LanguageUtils.setLanguageId(SelectLanguageActivity.this, data.getLan_id());
        initLanguage();
        AppNavigator.restartAfterLanguageChange(this);
        finish();
    }

    private String savedLanguageId = "1";
    /**
     * Handler whose 10010 branch replaces the adapter's rows with listPage.datas; other codes are
     * ignored, and the null check covers a message arriving before initViews has built the
     * adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {

                case 10010:
                    if (adapter != null) {
                        adapter.setLanguages(listPage.datas);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Hooks read by the base activity: this screen asks for full screen and no floating ball.
     */
    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isShowFloatingBall() {
        return false;
    }

    /**
     * Grid adapter over the language rows; an item's id is its position, and check state comes
     * from the activity's selectedIndex rather than from the rows.
     */
    class LanguageAdapter extends BaseAdapter {

        private ArrayList<CNGetLanguageListPageData> languages = new ArrayList<CNGetLanguageListPageData>();

        @Override
        public Object getItem(int position) {
            return getLanguage(position);
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        public CNGetLanguageListPageData getLanguage(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;

            if (view == null) {
                // Inflated only when no recycled view is offered; a recycled view still carries
                // its old listener, text and check state until they are reset below.
                view = LayoutInflater.from(SelectLanguageActivity.this).inflate(R.layout.item_sl_language, null);
            }

            CheckBox box = (CheckBox) view.findViewById(R.id.checkBox);
            // The listener is replaced on every bind because a recycled view would otherwise keep
            // the previous position; it mirrors the grid's item click.
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        updateLabels();
                        adapter.notifyDataSetChanged();
                    } else {
                        // 已选中的语言点击后仍保持勾选
                        ((CheckBox) v).setChecked(true);
                    }
                }
            });
            box.setText(getLanguage(position).getLan_name());
            // Checked only for the selected position, so after notifyDataSetChanged at most one
            // cell is checked.
            box.setChecked(position == selectedIndex);

            View checkedMark = view.findViewById(R.id.iv_checked);
            // The tick image follows the check box, so it shows only on the selected cell.
            checkedMark.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);

            return view;

        }

        /**
         * A list that ListUtils reports as empty is ignored and the current rows stay. With ids
         * "1", "2", "3" and a stored id "2", the loop sets selectedIndex to 1; if several rows
         * share the id the last one wins, and if none matches selectedIndex keeps its previous
         * value.
         */
        public void setLanguages(ArrayList<CNGetLanguageListPageData> datas) {
            if (ListUtils.isNotEmpty(datas)) {
                languages = datas;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getLan_id().equals(savedLanguageId)) {
                        selectedIndex = i;
                    }
                }
                notifyDataSetChanged();

                // Posted so the check runs after the grid has laid out the new rows. It scrolls
                // only when the selection lies below the last visible cell, e.g. last visible 5
                // and selection 8 scrolls to 8, then clears scrollPending so this happens once.
                languageGrid.post(new Runnable() {

                    @Override
                    public void run() {
                        if (scrollPending) {
                            if (languageGrid.getLastVisiblePosition() < selectedIndex) {
                                languageGrid.smoothScrollToPosition(selectedIndex);
                            }
                            scrollPending = false;
                        }

                    }
                });

            }
        }
    }

}
