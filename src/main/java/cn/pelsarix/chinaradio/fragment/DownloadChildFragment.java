package cn.pelsarix.chinaradio.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
    private boolean editing = false;

    private SimpleRowAdapter<File> adapter = new SimpleRowAdapter<File>() {
        @Override
        protected void bind(View row, final File item, int position) {
            String name = item.getName();
            int dot = name.lastIndexOf('.');
            ((TextView) row.findViewById(R.id.tv_title)).setText(dot > 0 ? name.substring(0, dot) : name);
            if (editing) {
                show(row, R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.delete();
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
        folder = getArguments() != null ? getArguments().getString("FoldPaht") : null;
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editing) {
                    play(adapter.getItems(), position);
                }
            }
        });
        refresh();
    }

    private void play(ArrayList<File> files, int index) {
        // TODO 按 PlayerEngine 的播放列表
    }

    @Override
    public void loadData() {
    }
}
