/*
 * Builds a row for an item by giving RecomLayout the item and the text-only row_text layout;
 * RecomLayout does all inflating and binding, and nothing is added here.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 51: title and subtitle, no picture. */
public class RecomLayoutType51 extends RecomLayout {
    public RecomLayoutType51(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_text);
    }
}
