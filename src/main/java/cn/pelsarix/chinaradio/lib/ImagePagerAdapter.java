/*
 * Backs a ViewPager with one inflated page per slide. instantiateItem inflates the page, loads the
 * slide's logo into it and adds it to the container; destroyItem removes it again. The page view
 * itself is the key ViewPager keeps, which isViewFromObject compares by identity.
 */
package cn.pelsarix.chinaradio.lib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.RecommendSlideItem;

/**
 * Pages of the slide banner: each slide's picture in the given layout (its R.id.image), and a tap
 * hands the slide's item to its onClick.
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Kept by reference, not copied; getCount reads its size on every call.
     */
    private final ArrayList<RecommendSlideItem> slides;
    private final int layoutId;
    private final Context context;

    public ImagePagerAdapter(ArrayList<RecommendSlideItem> slides, int layoutId, Context context) {
        this.slides = slides;
        this.layoutId = layoutId;
        this.context = context;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final RecommendSlideItem slide = slides.get(position);
        // Inflated unattached and added to the container below by hand, as a PagerAdapter must add
        // its own page in instantiateItem.
        View page = LayoutInflater.from(context).inflate(layoutId, container, false);
        ImageLoader.getInstance().displayImage(slide.logo, (ImageView) page.findViewById(R.id.image));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slide without data takes no action on a tap.
                if (slide.data != null) {
                    slide.data.onClick(v);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
