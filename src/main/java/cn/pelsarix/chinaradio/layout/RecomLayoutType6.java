/*
 * Builds the row by giving RecomLayout the item and the shared row_item layout; whether the arrow
 * shows is left to RecomLayout, as nothing is added here.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 6, the common list row: picture, title, subtitle, arrow when asked. */
public class RecomLayoutType6 extends RecomLayout {
    public RecomLayoutType6(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_item);
    }
}
