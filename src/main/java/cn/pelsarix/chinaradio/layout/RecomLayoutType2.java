/*
 * Builds a row for an item by giving RecomLayout the item and the shared row_item layout;
 * RecomLayout inflates and binds it, and nothing is added here.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 2: a radio with its logo, name and intro. */
public class RecomLayoutType2 extends RecomLayout {
    public RecomLayoutType2(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_item);
    }
}
