/*
 * Album row on row_item, bound like the default row, from the first item unless the layout holds a
 * cells group.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 14: an album of an album-only list, with its picture and introduction. */
public class RecomLayoutType14 extends RecomLayout {
    public RecomLayoutType14(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_item);
    }
}
