/*
 * Footer row built by RecomLayout from row_title, with the default cell layout and no columns; an
 * item given to the constructor is bound at once.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 34, the list footer: one line of text ("load more", "loading", "no more"). */
public class FooterView extends RecomLayout {
    public FooterView(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_title);
    }
}
