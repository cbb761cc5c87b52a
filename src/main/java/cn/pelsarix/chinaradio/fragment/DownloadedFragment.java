/*
 * Shows one row per album folder that DownloadManager reports, with the number of files in each.
 * Tapping a row opens SimpleActivity on that folder's files. The fragment registers as a
 * DownloadManager listener in initViews and unregisters in onDestroy. It reloads the folder list
 * on every resume and on every download change.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.SimpleActivity;
import cn.pelsarix.chinaradio.download.DownloadManager;

import java.io.File;

/**
 * 已下载：每个专辑一行，点击打开专辑目录
 */
public class DownloadedFragment extends BaseInitFragment implements DownloadManager.Listener {

    private ListView listView;

    private SimpleRowAdapter<File> adapter = new SimpleRowAdapter<File>() {
        @Override
        protected void bind(View row, File item, int position) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.getName());
            TextView count = show(row, R.id.tv_content);
            // The count comes from listing the folder again each time the row is bound, so it
            // matches the disk at bind time.
            count.setText(getString(R.string.download_file_count, DownloadManager.getFiles(item.getPath()).size()));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    @Override
    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File folder = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), SimpleActivity.class);
                // These extras are what the child screen reads: "FoldPaht" carries the absolute
                // folder path and "Title" the folder name.
                intent.putExtra("tag", SimpleActivity.TAG_DOWNLOAD_CHILD);
                intent.putExtra("Title", folder.getName());
                intent.putExtra("FoldPaht", folder.getAbsolutePath());
                startActivity(intent);
            }
        });
        DownloadManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when returning so files or folders deleted in the child screen no longer show.
        onDownloadChanged();
    }

    @Override
    public void onDownloadChanged() {
        adapter.setItems(DownloadManager.getAlbumFolders());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches addListener in initViews so the manager stops calling back into a destroyed
        // fragment.
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void loadData() {
    }
}
