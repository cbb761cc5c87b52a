/*
 * Gives RecomLayout the item, row_cells as the row and cell_image as each cell with a count
 * argument of 2; RecomLayout fills and binds the cells.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 48: pictures two to a line. */
public class RecomLayoutType48 extends RecomLayout {
    public RecomLayoutType48(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_cells, R.layout.cell_image, 2);
    }
}
