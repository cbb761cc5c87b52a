/*
 * Builds a row_item row through RecomLayout, then edits the inflated view: it fills and shows the
 * rank text, and it overrides the picture's layout width.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecomBaseData;

/**
 * Row type 20, a ranked row: position is the rank shown before the picture (0 shows none), and
 * bandWidth, when above 0, the picture's width in pixels.
 */
public class RecomLayoutType20 extends RecomLayout {
    public RecomLayoutType20(Context context, ViewGroup parent, RecomBaseData item, int position, int bandWidth) {
        super(context, parent, item, R.layout.row_item);
        // CommonListAdapter passes position + 1 here, so its list rows get ranks from 1 up.
        if (position > 0) {
            setText(view, R.id.rank, String.valueOf(position));
            view.findViewById(R.id.rank).setVisibility(View.VISIBLE);
        }
        if (bandWidth > 0) {
            view.findViewById(R.id.image).getLayoutParams().width = bandWidth;
        }
    }
}
