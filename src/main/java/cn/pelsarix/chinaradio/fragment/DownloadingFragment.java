/*
 * Lists DownloadManager's tasks with title, album, downloaded size and a progress bar. It
 * refreshes from getTasks on every resume and on every change the manager reports. The listener is
 * registered in initViews and removed in onDestroy.
 */
package cn.pelsarix.chinaradio.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.download.DownloadManager;

/**
 * 下载中：等待及正在下载的章节和进度
 */
public class DownloadingFragment extends BaseInitFragment implements DownloadManager.Listener {

    private SimpleRowAdapter<DownloadManager.Task> adapter = new SimpleRowAdapter<DownloadManager.Task>() {
        @Override
        protected void bind(View row, DownloadManager.Task item, int position) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.title);
            TextView info = show(row, R.id.tv_content);
            // Sizes are whole KB by integer division, e.g. done 153600 and total 1048576 give "150
            // KB / 1024 KB". When total is 0 or less, only the done part is shown.
            info.setText(item.album + "  " + (item.done / 1024) + " KB" + (item.total > 0 ? " / " + (item.total / 1024) + " KB" : ""));
            ProgressBar bar = show(row, R.id.progressBar);
            bar.setProgress(item.getProgress());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    @Override
    public void initViews() {
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty));
        listView.setAdapter(adapter);
        DownloadManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tasks may have changed while the fragment was paused, so the list reloads when it
        // returns.
        onDownloadChanged();
    }

    @Override
    public void onDownloadChanged() {
        adapter.setItems(DownloadManager.getInstance().getTasks());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void loadData() {
    }
}
