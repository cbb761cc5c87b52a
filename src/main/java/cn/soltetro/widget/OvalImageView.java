/*
 * Clips drawing to the oval inscribed in the view's current bounds, so a 200×100 view shows an
 * ellipse.
 */
package cn.soltetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture clipped to the oval of its bounds (round for a square view).
 */
public class OvalImageView extends ImageView {
    private final Path clip = new Path();

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The path is rebuilt on every draw so that size changes take effect.
        clip.addOval(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
