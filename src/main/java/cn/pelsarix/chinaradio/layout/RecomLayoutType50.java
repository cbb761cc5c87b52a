/*
 * Builds the row by giving RecomLayout the item and the row_banner layout, the same layout as row
 * type 31; RecomLayout does all inflating and binding here.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 50: the head of a county page, its picture with its name over it. */
public class RecomLayoutType50 extends RecomLayout {
    public RecomLayoutType50(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_banner);
    }
}
