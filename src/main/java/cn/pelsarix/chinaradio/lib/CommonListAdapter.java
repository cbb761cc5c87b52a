/*
 * Feeds a ListView from one list of RecomBaseData rows. Each setData variant converts raw items
 * through CommonAdapterHelper, replaces the whole list and notifies the view. getView asks
 * CommonAdapterHelper for a layout by the row's type code, keeps it in the view's tag and rebinds
 * it on reuse. The view-type methods decide which rows may be recycled into one another, so type
 * codes must stay below TYPE_CODES to share views.
 */
package cn.pelsarix.chinaradio.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.pelsarix.chinaradio.fragment.CommonAdapterHelper;
import cn.pelsarix.chinaradio.layout.RecomLayout;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;

/**
 * ListView adapter of content items: turns them into rows with CommonAdapterHelper and builds each
 * row's layout by its type code. Ranked rows (20) are built anew so each shows its own rank.
 */
public class CommonListAdapter extends BaseAdapter {
    /**
     * The view-type count handed to ListView: getItemViewType must return 0 to 51 or
     * IGNORE_ITEM_VIEW_TYPE, so any code of 52 or more is never recycled.
     */
    private static final int TYPE_CODES = 52;

    /**
     * Starts empty, so getCount is 0 until a setData call replaces the list.
     */
    private ArrayList<RecomBaseData> rows = new ArrayList<>();

    /** Rows are built on the application context, as CommonAdapterHelper does. */
    public CommonListAdapter(Context context) {
    }

    /** Each item's row type follows its style (album-only lists use 14). */
    public void setData(ArrayList<? extends GeneralBaseData> datas) {
        setData(datas, 0);
    }

    /** Rows of type moreType, but for album-only lists (14) and load-more items. */
    public void setData(ArrayList<? extends GeneralBaseData> datas, int moreType) {
        // Copied into an ArrayList<GeneralBaseData> because a wildcard list is not assignable to
        // that type in Java.
        rows = CommonAdapterHelper.toRecomList(new ArrayList<GeneralBaseData>(datas), moreType);
        notifyDataSetChanged();
    }

    /** Chapter rows (32), with a "more" row after them when hasMore. */
    public void setData(ArrayList<? extends GeneralBaseData> datas, boolean hasMore) {
        rows = CommonAdapterHelper.toAdList(new ArrayList<GeneralBaseData>(datas), hasMore);
        notifyDataSetChanged();
    }

    /** Every item's row is of the given type. */
    public void setTypedData(ArrayList<? extends GeneralBaseData> datas, int type) {
        rows = CommonAdapterHelper.toRecomList(new ArrayList<GeneralBaseData>(datas), type);
        // Only RecomAdData rows get their type overwritten here; other rows keep the type
        // toRecomList gave them.
        for (RecomBaseData row : rows) {
            if (row instanceof RecomAdData) {
                row.type = type;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_CODES;
    }

    @Override
    public int getItemViewType(int position) {
        int type = rows.get(position).type;
        // Type 20 is kept out of recycling so every ranked row is built by getView with its own
        // rank; e.g. rows 0 and 1 show ranks 1 and 2, not a reused row's rank.
        return type == 20 || type >= TYPE_CODES ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecomBaseData row = rows.get(position);
        RecomLayout layout;
        if (convertView == null) {
            // A new layout gets rank position + 1 and a band width of 0, so the picture keeps its
            // layout width; the tag lets a recycled view return it.
            layout = CommonAdapterHelper.createLayout(null, row.type, parent, position + 1, 0);
            layout.view.setTag(layout);
        } else {
            // ListView only hands back views of the same view type, so the tagged layout matches
            // this row's type.
            layout = (RecomLayout) convertView.getTag();
        }
        // Bound on every call, because a recycled layout still shows its previous row.
        layout.bindData(row);
        return layout.view;
    }
}
