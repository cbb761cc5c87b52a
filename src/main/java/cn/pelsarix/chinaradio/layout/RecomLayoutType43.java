/*
 * Builds the row by giving RecomLayout the item and the row_title layout; RecomLayout does all
 * inflating and binding, and nothing is added here.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 43: a title line. */
public class RecomLayoutType43 extends RecomLayout {
    public RecomLayoutType43(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_title);
    }
}
