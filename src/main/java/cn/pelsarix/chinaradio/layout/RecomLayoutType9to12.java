/*
 * Gives RecomLayout the item, row_cells as the row and row_title as each cell, with -7 as the
 * count argument where other cell rows pass a fixed count.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row types 9 to 12: title buttons (categories, tags), 2 to 5 to a line as the code rises. */
public class RecomLayoutType9to12 extends RecomLayout {
    public RecomLayoutType9to12(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_cells, R.layout.row_title, -7);
    }
}
