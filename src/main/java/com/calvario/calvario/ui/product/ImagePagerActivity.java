/*
 * Pages through the image_urls extra with a ViewPager. Its adapter makes one ProductImageView per
 * page on demand and removes the view when the pager drops the page. The pager opens at
 * image_index, which is 0 when absent. The title shows position out of count; the listener updates
 * it on page changes, and it is also set once by hand at start.
 */
package com.calvario.calvario.ui.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.view.ProductImageView;

/**
 * A product's pictures one a page, from the one it is opened at; the title tells which.
 */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        final String[] urls = getIntent().getStringArrayExtra("image_urls");
        final TextView title = (TextView) findViewById(R.id.title);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view, so a page matches only its own view
                // instance.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ProductImageView image = new ProductImageView(ImagePagerActivity.this);
                image.setImageUrl(urls[position]);
                // The view is added to the container before it is returned, and it stays there
                // until destroyItem removes it.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based but shown 1-based: position 1 of 5 is titled 2/5.
                title.setText((position + 1) + "/" + urls.length);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // Set here as well, so the title is right even if no page change is reported for the
        // starting page. For example, index 3 of 6 shows 4/6.
        title.setText((index + 1) + "/" + urls.length);
    }

    public void onBack(View view) {
        finish();
    }
}
