// Stand-in for Jake Wharton's ViewPagerIndicator, which no registry serves: a pager adapter that gives
// each page an icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
