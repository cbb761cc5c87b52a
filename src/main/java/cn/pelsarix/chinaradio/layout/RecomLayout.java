/*
 * Builds one list row from a layout and binds a RecomBaseData to it. bindData unpacks the data
 * items of a RecomAdData's contentList. It then rebuilds the layout's cells group with fillCells,
 * or binds the first item to the row itself, or, for a SearchMoreData, sets only its title;
 * divider and arrow follow the data's flags. fillCells and bindCell are static so other views
 * reuse them, and bindCell marks a title selected when its item equals what PlayerEngine is
 * playing.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.zalvaza.engine.PlayerEngine;

/**
 * One row of a list, built from a layout. A row whose layout has a "cells" group shows every item
 * of its RecomAdData in cells, columns to a line (0: all in one line; below 0: the row's type code
 * plus columns, for a class serving a range of codes); any other row shows the first item; a
 * SearchMoreData row shows its title. Each item's cell shows its title (marked while it
 * plays), subtitle and picture, and a tap hands the item to its onClick.
 */
public class RecomLayout {
    /**
     * The inflated row; callers add it to their list.
     */
    public View view;
    private final int cellLayout;
    private final int columns;

    public RecomLayout(Context context, ViewGroup parent, RecomBaseData item, int layoutId) {
        this(context, parent, item, layoutId, R.layout.cell_image, 0);
    }

    public RecomLayout(Context context, ViewGroup parent, RecomBaseData item, int layoutId, int cellLayout, int columns) {
        view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.cellLayout = cellLayout;
        // Both fields are set before bindData runs, since bindData reads them.
        this.columns = columns;
        if (item != null) {
            // A null item leaves the row unbound until bindData is called.
            bindData(item);
        }
    }

    public void bindData(RecomBaseData data) {
        List<GeneralBaseData> items = new ArrayList<>();
        if (data instanceof RecomAdData) {
            for (ContentGeneralBaseData content : ((RecomAdData) data).contentList) {
                items.add(content.data);
            }
        }
        View cells = view.findViewById(R.id.cells);
        if (cells != null) {
            // Negative columns are added to the type; for example, type 12 with columns -10 gives
            // 2 per line, and a sum of 0 or less puts all cells in one line.
            fillCells((ViewGroup) cells, items, cellLayout, columns < 0 ? data.type + columns : columns);
        } else if (!items.isEmpty()) {
            bindCell(view, items.get(0));
        } else if (data instanceof SearchMoreData) {
            setText(view, R.id.title, ((SearchMoreData) data).title);
        }
        // Both lookups return null on layouts without these views, and setVisible then does
        // nothing.
        setVisible(view.findViewById(R.id.divider), data.hasDivid);
        setVisible(view.findViewById(R.id.arrow), data.hasArr);
    }

    /** Rebuilds cells in lines of columns cells of equal width, the last line padded. */
    public static void fillCells(ViewGroup cells, List<? extends GeneralBaseData> items, int cellLayout, int columns) {
        cells.removeAllViews();
        // Columns of 0 give one line for all items; max keeps perLine at least 1, so an empty list
        // can't cause a modulo by zero.
        int perLine = columns > 0 ? columns : Math.max(1, items.size());
        LinearLayout line = null;
        // The loop runs past the last item until the line is full: for example, 5 items in 3
        // columns make lines of cells 0 to 2 and 3 to 5, with the sixth cell as padding. No items
        // means no lines.
        for (int i = 0; i < items.size() || i % perLine != 0; i++) {
            if (i % perLine == 0) {
                line = new LinearLayout(cells.getContext());
                cells.addView(line);
            }
            View cell = LayoutInflater.from(cells.getContext()).inflate(cellLayout, line, false);
            // Cells share the width equally only with fixed columns; with columns 0 they keep
            // their layout width.
            if (columns > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            if (i < items.size()) {
                bindCell(cell, items.get(i));
            } else {
                // INVISIBLE keeps the padding cell's share of the width, so the last line's cells
                // line up with those above.
                cell.setVisibility(View.INVISIBLE);
            }
            line.addView(cell);
        }
    }

    public static void bindCell(View cell, final GeneralBaseData item) {
        TextView title = (TextView) cell.findViewById(R.id.title);
        if (title != null) {
            title.setText(item.getTitle());
            // Equality with PlayerEngine's current data is checked once per bind, so the mark
            // updates only when the row is bound again.
            title.setSelected(item.equals(PlayerEngine.getInstance().getCurrentData()));
        }
        setText(cell, R.id.subtitle, subtitleOf(item));
        ImageView image = (ImageView) cell.findViewById(R.id.image);
        if (image != null) {
            // logo is preferred; icon is used when logo is null or empty.
            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(item.logo) ? item.icon : item.logo, image);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to the item's own onClick, not to any listener of the list.
                item.onClick(v);
            }
        });
    }

    /** A programme's air time, else the item's intro or, lacking one, its introduction. */
    static String subtitleOf(GeneralBaseData item) {
        if (item instanceof ProgramData) {
            // A start_time "a" and an end_time "b" give "a - b".
            return ((ProgramData) item).start_time + " - " + ((ProgramData) item).end_time;
        }
        // An album or DJ without an intro falls back to its introduction; other types return intro
        // even when it is empty.
        if (TextUtils.isEmpty(item.intro) && item instanceof AlbumData) {
            return ((AlbumData) item).introduction;
        }
        if (TextUtils.isEmpty(item.intro) && item instanceof DjData) {
            return ((DjData) item).introduction;
        }
        return item.intro;
    }

    static void setText(View parent, int id, CharSequence text) {
        TextView textView = (TextView) parent.findViewById(id);
        // Missing views are skipped, so one helper works across all row and cell layouts.
        if (textView != null) {
            textView.setText(text);
        }
    }

    private static void setVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
