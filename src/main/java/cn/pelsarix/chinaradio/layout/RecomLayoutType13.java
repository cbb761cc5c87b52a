/*
 * Scrolling row on row_scroll with cell_dj cells and columns 0, so fillCells puts every DJ in one
 * line at natural width.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 13: a sideways scrolling line of round portraits (DJs). */
public class RecomLayoutType13 extends RecomLayout {
    public RecomLayoutType13(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_scroll, R.layout.cell_dj, 0);
    }
}
