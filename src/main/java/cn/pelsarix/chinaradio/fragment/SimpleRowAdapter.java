/*
 * Base adapter for rows of item_simple_row. It owns a private copy of the items, recycles row
 * views, resets the optional controls to hidden and then lets the subclass's bind fill the row,
 * using show to reveal any control it needs. Because every optional control is hidden before each
 * bind, a subclass only has to show what applies to the current item.
 */
package cn.pelsarix.chinaradio.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelsarix.chinaradio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单列表行（item_simple_row）：标题总是显示，副标题、进度、勾选框、删除按钮默认隐藏，由 bind 按需显示
 */
public abstract class SimpleRowAdapter<T> extends BaseAdapter {

    private ArrayList<T> items = new ArrayList<T>();

    public void setItems(List<T> list) {
        // Copies the list, so later changes to the caller's list don't reach the adapter without
        // another setItems.
        items = new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        // Returns the adapter's own list; a change made to it shows only after
        // notifyDataSetChanged.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_row, parent, false);
        }
        for (int id : new int[]{R.id.tv_content, R.id.progressBar, R.id.checkBox, R.id.iv_delete}) {
            // A recycled row may still show controls from its last item, so all four are hidden
            // again.
            convertView.findViewById(id).setVisibility(View.GONE);
        }
        bind(convertView, getItem(position), position);
        return convertView;
    }

    protected abstract void bind(View row, T item, int position);

    /** 显示行中的一个控件并返回它 */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V show(View row, int id) {
        // The cast is unchecked: a wrong V fails with a ClassCastException at the caller's
        // assignment.
        V view = (V) row.findViewById(id);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
