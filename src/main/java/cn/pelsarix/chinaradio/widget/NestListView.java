/*
 * ListView for use inside a scrolling parent: its measurement is changed so the list takes the
 * full height of all rows, and the parent does the scrolling.
 */
package cn.pelsarix.chinaradio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed inside a scroll view: it measures all its rows and leaves scrolling to the parent.
 */
public class NestListView extends ListView {

    public NestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets ListView measure every row; the shift by 2 keeps the
        // size clear of the two bits a MeasureSpec uses for the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
