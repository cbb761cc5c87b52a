/*
 * Grid row on row_cells with cell_image cells; the caller's columns go straight to fillCells, so
 * positive values share the width and 0 keeps one line.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row types 15 and 16: a grid of pictures with their titles, columns to a line. */
public class RecomLayoutGrid extends RecomLayout {
    public RecomLayoutGrid(Context context, ViewGroup parent, RecomBaseData item, int columns) {
        super(context, parent, item, R.layout.row_cells, R.layout.cell_image, columns);
    }
}
