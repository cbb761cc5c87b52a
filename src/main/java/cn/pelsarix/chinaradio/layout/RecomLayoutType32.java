/*
 * Builds the row by giving RecomLayout the item and the row_text layout; any marking of the item
 * that is playing is left to RecomLayout, as nothing is added here.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/** Row type 32: a chapter or news item: title and subtitle, marked while it plays. */
public class RecomLayoutType32 extends RecomLayout {
    public RecomLayoutType32(Context context, ViewGroup parent, RecomBaseData item) {
        super(context, parent, item, R.layout.row_text);
    }
}
