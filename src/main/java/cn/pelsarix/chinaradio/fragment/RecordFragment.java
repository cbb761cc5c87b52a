/*
 * Shows the play history from PlayRecords in a list and lets the user reopen, delete or clear
 * entries. The host hands in the title bar views through bindTitleViews; taps on them then go
 * through onClick to setEditing, which flips the editing flag, swaps labels and visibility, and
 * reloads the list. The editing flag is shared with the adapter and the item click listener: while
 * it is true, rows show a delete icon and taps on rows do nothing. The list is reloaded from
 * PlayRecords on every resume, so records added elsewhere appear when the page returns.
 */
package cn.pelsarix.chinaradio.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.cache.PlayRecords;

/**
 * 播放记录：最新的在前；点击重新打开；标题栏右侧“编辑”进入删除状态，左侧“清空”
 */
public class RecordFragment extends BaseInitFragment {

    private TextView rightView;
    private TextView leftView;
    private ImageView backView;
    private ListView listView;
    /**
     * Read by bind and by the item click listener; only setEditing changes it.
     */
    private boolean editing = false;

    private SimpleRowAdapter<GeneralBaseData> adapter = new SimpleRowAdapter<GeneralBaseData>() {
        @Override
        protected void bind(View row, final GeneralBaseData item, int position) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
            // Outside editing the delete icon stays hidden, because SimpleRowAdapter hides it
            // before every bind of a recycled row.
            if (editing) {
                show(row, R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayRecords.getInstance().remove(item);
                        // Reloads the adapter so the removed record disappears at once.
                        refresh();
                    }
                });
            }
        }
    };

    /** 由 SimpleActivity 传入标题栏的右、左、返回按钮 */
    public void bindTitleViews(TextView right, TextView left, ImageView back) {
        rightView = right;
        leftView = left;
        backView = back;
        // Each view may be null; a missing one is simply left without a label or listener.
        if (rightView != null) {
            rightView.setText(R.string.edit);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(this);
        }
        if (leftView != null) {
            leftView.setText(R.string.clear_all);
            leftView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rightView) {
            setEditing(!editing);
        } else if (v == leftView) {
            PlayRecords.getInstance().clear();
            // Clearing also leaves editing mode, which restores the edit label and reloads the now
            // empty list.
            setEditing(false);
        }
    }

    private void setEditing(boolean edit) {
        editing = edit;
        // Expects bindTitleViews to have set rightView; this method is reached only through clicks
        // on the title views.
        rightView.setText(edit ? R.string.done : R.string.edit);
        if (leftView != null) {
            leftView.setVisibility(edit ? View.VISIBLE : View.GONE);
        }
        if (backView != null) {
            backView.setVisibility(edit ? View.GONE : View.VISIBLE);
        }
        refresh();
    }

    private void refresh() {
        // The adapter copies the list, so later changes in PlayRecords show only after the next
        // refresh.
        adapter.setItems(PlayRecords.getInstance().getAll());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    @Override
    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        // tv_empty takes the list's place while the adapter has no rows.
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In editing mode rows respond only through their delete icon; otherwise the
                // record's own onClick reopens it.
                if (!editing) {
                    adapter.getItem(position).onClick(view);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void loadData() {
    }
}
