/*
 * Shows a blurred, center-cropped copy of a loaded picture. setImage skips null bitmaps and a url
 * equal to the previous one, and blur builds the copy.
 */
package cn.soltetro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Header background of the detail and music pages: shows a loaded picture blurred. The same url
 * twice in a row is blurred once.
 */
public class BlurBg extends ImageView {
    private static final int BLUR_WIDTH = 32;

    private String url;

    public BlurBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImage(String url, Bitmap bitmap) {
        // A null url never matches, so it is always reblurred. The url is remembered only once a
        // bitmap is applied.
        if (bitmap == null || url != null && url.equals(this.url)) {
            return;
        }
        this.url = url;
        setImageBitmap(blur(bitmap));
    }

    /** Shrinks the picture, then averages each pixel with its eight neighbours. */
    static Bitmap blur(Bitmap source) {
        // For example, a 320×180 source shrinks to 32×18. A 20-pixel-wide source keeps its width
        // and is never enlarged, and the height is at least 1.
        int w = Math.min(BLUR_WIDTH, source.getWidth());
        int h = Math.max(1, source.getHeight() * w / source.getWidth());
        // copy yields a mutable ARGB_8888 bitmap, so setPixels can write into it.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                // Neighbours are clamped at the borders, so corners average 4 pixels, edges 6 and
                // interior pixels 9.
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                        int p = in[yy * w + xx];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Alpha is forced opaque, and integer division truncates each channel's average.
                out[y * w + x] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        return small;
    }
}
