/*
 * Fills this scroll view with DJ cells through RecomLayout.fillCells with columns 0, which puts
 * them all in one line, the single child a HorizontalScrollView holds; an empty list leaves it
 * empty.
 */
package cn.pelsarix.chinaradio.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.List;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.GeneralBaseData;

/** Sideways scrolling line of an album's DJs: portrait and name, a tap opens the DJ. */
public class LayoutHScrollDjs extends HorizontalScrollView {
    public LayoutHScrollDjs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setData(List<? extends GeneralBaseData> djs) {
        RecomLayout.fillCells(this, djs, R.layout.cell_dj, 0);
    }
}
