/*
 * Gives RecomLayout the item, row_cells as the row, cell_image as each cell and -20 as the count
 * argument, where other cell rows pass a fixed count.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row types 21 to 26: pictures with their titles, 1 to 6 to a line as the code rises. */
public class RecomLayoutType21to26 extends RecomLayout {
    public RecomLayoutType21to26(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_cells, R.layout.cell_image, -20);
    }
}
