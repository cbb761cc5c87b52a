/*
 * Builds the row by giving RecomLayout the item and the row_banner layout; RecomLayout does all
 * inflating and binding, and this subclass adds nothing of its own.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 31: a wide picture with the title over it. */
public class RecomLayoutType31 extends RecomLayout {
    public RecomLayoutType31(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_banner);
    }
}
