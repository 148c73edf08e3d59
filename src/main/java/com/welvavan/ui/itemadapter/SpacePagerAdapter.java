/*
 * Serves a list of ready-made Views as ViewPager pages, using each View itself as the page key.
 * setPages copies the new list. getItemPosition returns POSITION_NONE for views no longer in that
 * list, so the pager drops them and keeps views still present at their new index.
 */
package com.welvavan.ui.itemadapter;

import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpacePagerAdapter extends PagerAdapter {

    private List<View> pages = new ArrayList<>();

    public void setPages(List<View> pages) {
        this.pages.clear();
        this.pages.addAll(pages);

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOf(object);
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View is added to the container and returned, which is why isViewFromObject can
        // compare by identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
