/*
 * Runs a swipeable series of full-screen tip pages, one TipImageFragment per int in the
 * EXTRA_IMAGES array, then hands off to an optional follow-up intent. onCreate builds the pager,
 * indicator and enter button only when that array is non-empty. The enter button, a back press and
 * an overscroll past the last page all leave the same way: they start EXTRA_DOWN_PAGE_INTENT if it
 * is present, then finish. The pager's private right edge effect, read by reflection, is the
 * shared state that tells the scroll listener the user has dragged beyond the end.
 */
package com.welvavan.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.component.viewpagerindicator.PageIndicator;

import java.lang.reflect.Field;

public class TipNetPanActivity extends BaseActivity {
    public static final String IMAGES_EXTRA_KEY = "EXTRA_IMAGES";
    /**
     * Optional Intent extra, started on every exit path before finish.
     */
    public static final String DOWN_PAGE_INTENT_KEY = "EXTRA_DOWN_PAGE_INTENT";

    private static final String TAG = "TipNetPanActivity";
    private int[] images;
    private ViewPager pager;
    private FragmentStatePagerAdapter adapter;
    private PageIndicator pageIndicator;
    private TextView enterButton;

    private Intent downPageIntent;
    private EdgeEffect rightEdge;

    @Override
    public void onBackPressed() {
        // Back never returns to a previous tip; it leaves the same way as the enter button.
        if (downPageIntent != null) {
            startActivity(downPageIntent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        images = getIntent().getIntArrayExtra(IMAGES_EXTRA_KEY);
        downPageIntent = getIntent().getParcelableExtra(DOWN_PAGE_INTENT_KEY);
        if (!CollectionUtils.isEmptyIntArray(images)) {
            pager = (ViewPager) findViewById(R.id.pager);
            // Keeps up to two pages on each side of the current one alive.
            pager.setOffscreenPageLimit(2);
            adapter = new ImagePagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);

            pageIndicator = (PageIndicator) findViewById(R.id.indicator);
            pageIndicator.setViewPager(pager);

            enterButton = (TextView) findViewById(R.id.btn_enter);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the final page shows the enter label; with three images, position 2
                    // shows enter while positions 0 and 1 show skip.
                    if (position == images.length - 1) {
                        enterButton.setText(getString(R.string.enter));
                    } else {
                        enterButton.setText(getString(R.string.skip));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The edge effect stays unfinished while the user pulls beyond the last page,
                    // so any scroll-state change at that moment exits; if the reflected field was
                    // not found, rightEdge stays null and this never fires.
                    if (rightEdge != null && !rightEdge.isFinished()) {
                        if (downPageIntent != null) {
                            startActivity(downPageIntent);
                        }
                        finish();
                    }
                }
            });

            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downPageIntent != null) {
                        startActivity(downPageIntent);
                    }
                    finish();
                }
            });
        }

        // read the pager's right edge effect to detect overscroll past the last page
        try {
            Field field = pager.getClass().getDeclaredField("mRightEdge");
            if (field != null) {
                field.setAccessible(true);
                rightEdge = (EdgeEffect) field.get(pager);
            }
        } catch (Exception e) {
            // A failed lookup is only logged; swiping past the end then does nothing.
            Logger.warn(TAG, e.getMessage());
        }
    }

    /**
     * Reads the outer images array on each call, so the count and the items always match what
     * onCreate loaded.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Fragment getItem(int position) {
            return TipImageFragment.newInstance(images[position]);
        }
    }
}
