/*
 * Lists the files of one download folder, plays them as a chapter list, and lets the user delete
 * them in an edit mode toggled from the title bar. The folder path comes from the "FoldPaht"
 * argument read in initViews. refresh reloads the listing at start and after each delete. The
 * editing flag is shared by the title button handler, the row binder and the item click listener,
 * so all three switch together.
 */
package cn.pelsarix.chinaradio.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载目录（参数 "FoldPaht"）中的文件：点击播放；标题栏右侧“编辑”进入删除状态
 */
public class DownloadChildFragment extends BaseInitFragment {

    private TextView rightView;
    private ImageView backView;
    private String folder;
    /**
     * While true, rows show a delete icon and row taps do not start playback.
     */
    private boolean editing = false;

    private SimpleRowAdapter<File> adapter = new SimpleRowAdapter<File>() {
        @Override
        protected void bind(View row, final File item, int position) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.getName().replaceFirst("\\.[^.]*$", ""));
            // The delete icon is set up only in edit mode. The notifyDataSetChanged call in
            // onClick rebinds every row after each toggle.
            if (editing) {
                show(row, R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.delete();
                        // Reloads the folder so the deleted file's row disappears, and possibly
                        // removes the folder itself.
                        refresh();
                    }
                });
            }
        }
    };

    /** 由 SimpleActivity 传入标题栏的右、左、返回按钮；左侧按钮不用 */
    public void bindTitleViews(TextView right, TextView left, ImageView back) {
        rightView = right;
        backView = back;
        if (rightView != null) {
            rightView.setText(R.string.edit);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick handles iv_back; the right title view toggles edit mode. In edit mode the
        // back button is hidden (GONE) so the user leaves through the done button.
        super.onClick(v);
        if (v == rightView) {
            editing = !editing;
            rightView.setText(editing ? R.string.done : R.string.edit);
            if (backView != null) {
                backView.setVisibility(editing ? View.GONE : View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void refresh() {
        ArrayList<File> files = DownloadManager.getFiles(folder);
        // Once the last file is gone the folder is deleted too. File.delete only removes a
        // directory when it is empty.
        if (files.isEmpty() && folder != null) {
            new File(folder).delete();
        }
        adapter.setItems(files);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    @Override
    public void initViews() {
        // Without arguments folder stays null; refresh then passes null to
        // DownloadManager.getFiles and skips the folder delete.
        folder = getArguments() != null ? getArguments().getString("FoldPaht") : null;
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps are ignored while editing so tapping near the delete icon never starts
                // playback.
                if (!editing) {
                    play(adapter.getItems(), position);
                }
            }
        });
        refresh();
    }

    /** 目录中的文件作为专辑章节列表播放，从点击的一个开始，并打开播放页 */
    private void play(ArrayList<File> files, int index) {
        // Each file becomes a chapter with type 5, its absolute path as both id and url, and its
        // name without extension. index selects the tapped one, e.g. position 2 starts the third
        // file, which is also passed as the starting item.
        AlbumChaptersListData list = new AlbumChaptersListData();
        for (File file : files) {
            GeneralBaseData chapter = new GeneralBaseData();
            chapter.id = file.getAbsolutePath();
            chapter.type = 5;
            chapter.name = file.getName().replaceFirst("\\.[^.]*$", "");
            chapter.url = file.getAbsolutePath();
            list.mList.add(chapter);
        }
        AppNavigator.openPlay(getActivity(), list, index, list.mList.get(index));
    }

    @Override
    public void loadData() {
    }
}
