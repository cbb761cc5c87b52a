/*
 * Builds a row for an item by giving RecomLayout the item and the shared row_item layout;
 * RecomLayout does all inflating and binding, and nothing is added here.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 45: picture, title and subtitle. */
public class RecomLayoutType45 extends RecomLayout {
    public RecomLayoutType45(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_item);
    }
}
