/*
 * NestedScrollView with a pull-to-stretch effect. setbackGroundView and setchildView hand it the
 * views it moves, downY and pulling carry the gesture across touch events, and pullBy applies the
 * stretch. The effect only starts when a background view is set and the view is scrolled to the
 * top.
 */
package cn.pelsarix.chinaradio.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scroll view of the detail pages: pulled down at its top, it stretches the header background and
 * moves the content down with damping; let go, both spring back.
 */
public class DampScrollView extends NestedScrollView {
    /**
     * Share of finger travel used as pull: a 100 px drag gives 40 px.
     */
    private static final float DAMPING = 0.4f;

    /**
     * Without a background view no pull starts; the child view may stay null.
     */
    private View backgroundView;
    private View childView;
    private float downY;
    private boolean pulling;

    public DampScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setbackGroundView(View view) {
        backgroundView = view;
    }

    public void setchildView(View view) {
        childView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pull is measured from where the touch went down, not from the last move.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pull = (ev.getY() - downY) * DAMPING;
                // Only at the top and only downward; returning true keeps the scroll view from
                // scrolling while it stretches.
                if (backgroundView != null && getScrollY() == 0 && pull > 0) {
                    pulling = true;
                    pullBy(pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that pulled springs back here and consumes the up; others go to
                // NestedScrollView as usual.
                if (pulling) {
                    pulling = false;
                    backgroundView.animate().scaleX(1f).scaleY(1f);
                    if (childView != null) {
                        childView.animate().translationY(0f);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void pullBy(float pull) {
        // With height 200 and pull 40 the scale is 1.2; the max with 1 avoids dividing by zero
        // before the view is laid out.
        float scale = 1f + pull / Math.max(1, backgroundView.getHeight());
        // Pivot at the top edge, so the background grows downward and its top stays put.
        backgroundView.setPivotY(0);
        backgroundView.setScaleX(scale);
        backgroundView.setScaleY(scale);
        if (childView != null) {
            childView.setTranslationY(pull);
        }
    }
}
