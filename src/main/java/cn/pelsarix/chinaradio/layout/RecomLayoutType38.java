/*
 * Builds a row for an item by giving RecomLayout the item and the text-only row_text layout;
 * RecomLayout does all inflating and binding, and nothing is added here.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 38: title and subtitle, no picture. */
public class RecomLayoutType38 extends RecomLayout {
    public RecomLayoutType38(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_text);
    }
}
