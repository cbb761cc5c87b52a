/*
 * Tab strip bound to a ViewPager. Tabs come from a LinearLayout declared as the only child in XML
 * or are built from the adapter's page titles. setViewPager wires each tab's click to its page and
 * registers a page listener: scrolling updates currentTab and pageOffset, which onDraw reads to
 * slide the bar between tabs, and selecting a page marks its tab and scrolls it to the centre. The
 * pager needs its adapter set before setViewPager.
 */
package cn.pelsarix.chinaradio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsarix.chinaradio.R;

/**
 * Scrolling row of the pager's page titles: a tap turns to that page, and a bar under the titles
 * follows the pager as it slides.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Built here as a fallback and replaced in onFinishInflate when the layout supplies one.
     */
    private LinearLayout tabsLayout;
    private boolean tabsFromLayout;
    private final Paint indicatorPaint = new Paint();
    /**
     * 3 dp bar height, also used as the unit for tab padding: four times it, 12 dp.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Index of the tab the bar starts from; set by both listener callbacks and read by onDraw.
     */
    private int currentTab;
    /**
     * Fraction 0 to 1 of the way to the next tab, from onPageScrolled.
     */
    private float pageOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tabs fill the strip's width when they would be narrower than it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw unless this is turned off, and the bar is drawn there.
        setWillNotDraw(false);
        tabsLayout = new LinearLayout(context);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    /** A LinearLayout given in the layout holds the tabs; otherwise they are built from titles. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child means declared tabs; that child must be a LinearLayout, or the cast
        // below fails.
        tabsFromLayout = getChildCount() == 1;
        if (tabsFromLayout) {
            tabsLayout = (LinearLayout) getChildAt(0);
        }
    }

    /** One tab per page of the pager's adapter, which must be set first. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        if (!tabsFromLayout) {
            tabsLayout.removeAllViews();
            // Added only once, so a later setViewPager call reuses the same container.
            if (tabsLayout.getParent() == null) {
                addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // getAdapter must not be null here, or the count below throws.
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = indicatorHeight * 4;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy so each click listener keeps its own page index.
            final int page = i;
            TextView tab;
            if (tabsFromLayout) {
                // Declared tabs must be TextViews, at least one per page, or this fails for the
                // missing ones.
                tab = (TextView) tabsLayout.getChildAt(i);
            } else {
                tab = new TextView(getContext());
                tab.setText(adapter.getPageTitle(i));
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(padding, 0, padding, 0);
                tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.text_selectable));
                tabsLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        // Each call adds one more listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left of the drag, so the bar moves from that tab
                // toward the next.
                currentTab = position;
                pageOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Resets pageOffset, so the bar snaps onto the chosen tab.
                selectTab(position);
            }
        });
        // Marks the pager's current page at once, before any scroll or selection event.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        currentTab = position;
        pageOffset = 0;
        // Each tab's selected state drives its text_selectable colour list.
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            tabsLayout.getChildAt(i).setSelected(i == position);
        }
        View tab = tabsLayout.getChildAt(position);
        if (tab != null) {
            // Centres the tab: strip 400 wide, tab at 500 and 100 wide gives 500 - 150 = 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsLayout.getChildAt(currentTab);
        // Nothing is drawn before there are tabs or when the index has no tab.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsLayout.getChildAt(currentTab + 1);
        // Tab 0 to 100, next tab 100 to 250 and offset 0.5 give a bar from 50 to 175.
        if (pageOffset > 0 && next != null) {
            left += (next.getLeft() - left) * pageOffset;
            right += (next.getRight() - right) * pageOffset;
        }
        // Drawn along the bottom edge, indicatorHeight tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
