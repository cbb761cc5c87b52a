/*
 * Loads an album's chapters page by page through AlbumDetailsPage, whose results arrive as handler
 * messages, and appends them to one list shown with checkboxes. The selection lives in a set: row
 * clicks toggle items in it, and the select-all box fills or clears it. updateSelection then
 * refreshes the box, the button and the rows. The download button passes the selected chapters to
 * DownloadManager in list order.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumDetailsPage;
import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UploadAlbumData;
import cn.soltetro.utils.ListUtils;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 专辑下载：读取专辑的全部章节，勾选后加入下载队列。专辑由 intent 的 "data"（UploadAlbumData）给出。
 */
public class AlbumDownloadListFragment extends BaseInitFragment {

    private ListView listView;
    private CheckBox allBox;
    private Button downloadButton;

    private UploadAlbumData uploadData;
    private AlbumDetailsPage detailsPage;
    private String albumTitle = "";
    private ArrayList<GeneralBaseData> chapters = new ArrayList<GeneralBaseData>();
    /**
     * Only items from chapters are put here, which lets the select-all check compare the set's
     * size with the size of chapters.
     */
    private HashSet<GeneralBaseData> selected = new HashSet<GeneralBaseData>();

    private SimpleRowAdapter<GeneralBaseData> adapter = new SimpleRowAdapter<GeneralBaseData>() {
        @Override
        protected void bind(View row, GeneralBaseData item, int position) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
            CheckBox box = show(row, R.id.checkBox);
            box.setChecked(selected.contains(item));
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Once the fragment is detached the callback does nothing more, because it touches
            // views and the wait dialog.
            super.dispatchMessage(msg);
            if (getActivity() == null) {
                return;
            }
            // Codes 200 and 202 are both treated as a loaded page. Code 201 is a failure, and its
            // arg1 separates no network from other errors.
            if (msg.what == 200 || msg.what == 202) {
                onPageLoaded();
            } else if (msg.what == 201) {
                getWaitDialog().dismiss();
                showToast(msg.arg1 == BaseProtocolPage.NO_NETWORK ? R.string.net_error : R.string.load_fail);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_download;
    }

    @Override
    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        allBox = (CheckBox) rootView.findViewById(R.id.cb_all);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GeneralBaseData chapter = adapter.getItem(position);
                // remove returns false when the chapter was not selected, and the chapter is then
                // added, so one tap toggles it.
                if (!selected.remove(chapter)) {
                    selected.add(chapter);
                }
                updateSelection();
            }
        });
        allBox.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        updateSelection();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == allBox) {
            // The box has already toggled itself by the time onClick runs, so its new state
            // decides between selecting all and selecting none.
            selected.clear();
            if (allBox.isChecked()) {
                selected.addAll(chapters);
            }
            updateSelection();
        } else if (v == downloadButton) {
            int added = 0;
            // Iterating chapters rather than the set keeps the queue in chapter order. Chapters
            // that DownloadManager rejects, because they are already downloaded or queued, are not
            // counted.
            for (GeneralBaseData chapter : chapters) {
                if (selected.contains(chapter)
                        && DownloadManager.getInstance().add(albumTitle, chapter.getTitle(), chapter.url)) {
                    added++;
                }
            }
            selected.clear();
            updateSelection();
            showToast(added > 0 ? R.string.download_added : R.string.download_none_added);
        }
    }

    private void updateSelection() {
        // Select-all is checked only when every chapter is selected, for example 12 of 12; an
        // empty list never shows it checked.
        allBox.setChecked(!chapters.isEmpty() && selected.size() == chapters.size());
        downloadButton.setEnabled(!selected.isEmpty());
        downloadButton.setText(getString(R.string.download_count, selected.size()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
        uploadData = (UploadAlbumData) getActivity().getIntent().getSerializableExtra("data");
        if (uploadData == null) {
            return;
        }
        // 从第一页按顺序读取全部章节
        uploadData.pno = "1";
        uploadData.csb = "asc";
        // Loading continues in onPageLoaded through the handler. The page's own wait dialog is
        // turned off because this fragment shows one dialog for the whole multi-page load.
        detailsPage = new AlbumDetailsPage(null, uploadData, handler, null, false);
        detailsPage.setShowWaitDialogState(false);
        detailsPage.refresh(uploadData);
        getWaitDialog().showMessageResource(R.string.loading, false);
    }

    private void onPageLoaded() {
        // An empty result ends the load and closes the dialog without changing the list.
        if (!ListUtils.isNotEmpty(detailsPage.mData)) {
            getWaitDialog().dismiss();
            return;
        }
        AlbumDetailsPageData page = detailsPage.mData.get(0);
        if (page.mData.album != null) {
            albumTitle = page.mData.album.getTitle();
        }
        for (GeneralBaseData chapter : page.mData.mList) {
            // Chapters already present are skipped, so an item that appears on two pages is listed
            // only once.
            if (!chapters.contains(chapter)) {
                chapters.add(chapter);
            }
        }
        adapter.setItems(chapters);
        updateSelection();
        // While a next page exists, the same request is sent again with that page number. Each
        // loaded page thus triggers the next, until moreData is null and the dialog closes.
        if (page.mData.moreData != null) {
            uploadData.pno = page.mData.moreData.next_page;
            detailsPage.refresh(uploadData);
        } else {
            getWaitDialog().dismiss();
        }
    }
}
