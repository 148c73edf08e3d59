package com.welvavan.framework.base.widget.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTags;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter of PagerFragments that keeps the pages it has made, so the page at a position can
 * be asked for (getPosFragment). A page that has a pager tag is added under it, so its host finds
 * it with findFragmentByTag.
 */
public abstract class PagerSelectedAdapter<T extends PagerFragment> extends FragmentStatePagerAdapter {

    private final SparseArray<T> pages = new SparseArray<>();

    public PagerSelectedAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public abstract T getItem(int position);

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        T item = (T) super.instantiateItem(container, position);
        if (item.getTag() == null && item.getPagerTag() != null) {
            FragmentTags.setTag(item, item.getPagerTag());
        }
        pages.put(position, item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page made for the position, or null when it is not made (or was destroyed).
     */
    public T getPosFragment(int position) {
        return pages.get(position);
    }
}
