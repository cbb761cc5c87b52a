/*
 * ViewPager that turns pages on its own. A Runnable posted with postDelayed moves one page forward
 * and reposts itself, so one pending post keeps the loop going. setAutoSlide switches the loop,
 * startAutoSlide restarts the wait, and detaching from the window cancels any pending post.
 */
package cn.pelsarix.chinaradio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the slide banner: with auto slide on it turns to the next page every few seconds,
 * and from the last page back to the first.
 */
public class CustomViewpager extends ViewPager {
    /**
     * Delay in milliseconds between automatic page turns, as passed to postDelayed.
     */
    static final int SLIDE_INTERVAL = 4000;

    private boolean autoSlide;

    private final Runnable slideNext = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page it only waits again; with 3 pages, page 2 goes to
            // (2 + 1) % 3 = 0.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // Reposts itself; startAutoSlide checks autoSlide, so switching it off ends the loop.
            startAutoSlide();
        }
    };

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoSlide(boolean autoSlide) {
        this.autoSlide = autoSlide;
        if (autoSlide) {
            startAutoSlide();
        } else {
            stopAutoSlide();
        }
    }

    /** Counts the interval anew; does nothing while auto slide is off. */
    public void startAutoSlide() {
        // Cleared first so repeated calls never leave two posts running at once.
        removeCallbacks(slideNext);
        if (autoSlide) {
            postDelayed(slideNext, SLIDE_INTERVAL);
        }
    }

    public void stopAutoSlide() {
        removeCallbacks(slideNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no post stays queued on a detached view.
        stopAutoSlide();
        super.onDetachedFromWindow();
    }
}
