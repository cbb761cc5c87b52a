/*
 * Builds the live header layout with three empty slides and checks the auto slide of
 * CustomViewpager. Each four seconds of main looper time turns one page, wrapping from the last
 * page back to the first, and stopAutoSlide halts the turning. The test also checks that the
 * SlideView indicator highlights the right image when given a page number beyond its image count.
 */
package cn.pelsarix.chinaradio.lib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.widget.CustomViewpager;
import cn.soltetro.protocol.RecommendSlideItem;

@RunWith(RobolectricTestRunner.class)
public class SlideBannerTest {

    @Test
    public void autoSlideTurnsThePagesAndWraps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.live_header_layout);
        ArrayList<RecommendSlideItem> slides = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            slides.add(new RecommendSlideItem());
        }
        CustomViewpager pager = (CustomViewpager) activity.findViewById(R.id.viewpager);
        SlideView indicator = (SlideView) activity.findViewById(R.id.page_indicator);
        indicator.setIndicatorImages(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
        // The indicator is sized from the slide count, which is 3 here.
        indicator.setTagImage(slides.size());
        pager.setAdapter(new ImagePagerAdapter(slides, R.layout.slide_image_layout_live, activity));
        pager.setAutoSlide(true);

        // With 3 pages, starting from page 0, the expected sequence is 1, 2, then back to 0. Each
        // step idles the main looper by 4 seconds, which the test treats as one auto-slide
        // interval.
        for (int page : new int[]{1, 2, 0}) {
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertEquals(page, pager.getCurrentItem());
        }
        pager.stopAutoSlide();
        // Eight more seconds would turn two pages if the timer were still running, so staying on
        // page 0 shows that it stopped.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        // Page 4 with three images lands on child 1, because 4 modulo 3 is 1, so child 1 must show
        // the focused drawable.
        indicator.setCurrentPage(4);
        assertEquals(R.drawable.ppt_page_indicator_focused,
                Shadows.shadowOf(((ImageView) indicator.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }
}
