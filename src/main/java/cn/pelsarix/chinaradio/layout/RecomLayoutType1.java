/*
 * Banner row on row_banner with the default cell layout; bindData binds the first item, or fills
 * cells if the layout holds a cells group.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 1: a wide picture with the title over it. */
public class RecomLayoutType1 extends RecomLayout {
    public RecomLayoutType1(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_banner);
    }
}
