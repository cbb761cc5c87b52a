/*
 * Reuses FooterView with no behaviour of its own, so this row inflates row_title and binds like
 * the footer.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.soltetro.protocol.RecomBaseData;

/** Row type 17: the "load more" line within a list, shown as the footer is. */
public class RecomLayoutType17 extends FooterView {
    public RecomLayoutType17(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item);
    }
}
