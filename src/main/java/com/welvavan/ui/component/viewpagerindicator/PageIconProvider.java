/*
 * Defines a source that supplies a page count and an icon resource id for each page index.
 */
package com.welvavan.ui.component.viewpagerindicator;

public interface PageIconProvider 
{
    int getIconResId(int index);
    int getCount();
}
