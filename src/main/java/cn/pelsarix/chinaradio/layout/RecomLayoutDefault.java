/*
 * Fallback row on row_item; bindData fills it from its first item unless the layout holds a cells
 * group.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row of any code without its own layout: picture, title and subtitle. */
public class RecomLayoutDefault extends RecomLayout {
    public RecomLayoutDefault(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_item);
    }
}
