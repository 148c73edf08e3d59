/*
 * Gives the saved-state Bundle of each Fragment returned by the base pager adapter the fragment
 * class's own ClassLoader, so that state read from it later can resolve that class's types.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.welvavan.gametools.widget.pager.FragmentPagerBase;

/**
 * 为Fragment保存的状态设置正确的ClassLoader。
 */
public abstract class FixedPageFragmentAdapter extends FragmentPagerBase
{
    public FixedPageFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        Bundle bundle = fragment.mSavedFragmentState;
        // A null Bundle means there is nothing to restore, so the loader is only set when one
        // exists.
        if (bundle != null)
        {
            bundle.setClassLoader(fragment.getClass().getClassLoader());
        }
        return fragment;
    }
}
