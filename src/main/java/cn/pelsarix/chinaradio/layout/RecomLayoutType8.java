/*
 * Gives RecomLayout the item, row_cells as the row and cell_image as each cell with a count
 * argument of 3; RecomLayout fills and binds the cells.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 8: pictures three to a line. */
public class RecomLayoutType8 extends RecomLayout {
    public RecomLayoutType8(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_cells, R.layout.cell_image, 3);
    }
}
