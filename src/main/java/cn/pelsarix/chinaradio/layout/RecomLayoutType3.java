/*
 * Builds the row by giving RecomLayout the item and the row_title layout; RecomLayout does all
 * inflating and binding, and this subclass adds no behaviour of its own.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 3: a section heading (CommonAdapterHelper drops the divider above it). */
public class RecomLayoutType3 extends RecomLayout {
    public RecomLayoutType3(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_title);
    }
}
