/*
 * Row of indicator dots for a pager. setIndicatorImages stores two drawable ids, setTagImage
 * rebuilds one ImageView per page, and setCurrentPage gives the focused image to one dot and the
 * normal image to the rest.
 */
package cn.pelsarix.chinaradio.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Page indicator of the slide banner: one dot per page, the current one focused.
 */
public class SlideView extends LinearLayout {
    /**
     * Resource ids read by setCurrentPage; set them with setIndicatorImages before setTagImage, or
     * the dots get id 0.
     */
    private int focusedRes;
    private int normalRes;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorImages(int focusedRes, int normalRes) {
        this.focusedRes = focusedRes;
        this.normalRes = normalRes;
    }

    /** Puts one dot per page and focuses the first. */
    public void setTagImage(int count) {
        removeAllViews();
        // 3 dp on each side, e.g. 6 px at density 2, so dots sit 6 dp apart.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        setCurrentPage(0);
    }

    public void setCurrentPage(int page) {
        // With no dots the loop never runs, so the modulo below never divides by zero; page 7 with
        // 3 dots focuses dot 1.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == page % getChildCount() ? focusedRes : normalRes);
        }
    }
}
