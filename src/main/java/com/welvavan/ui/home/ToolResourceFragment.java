/*
 * Factory that supplies a ToolResourceFragment wherever a ResourceFragment is expected.
 */
package com.welvavan.ui.home;

public class ToolResourceFragment extends ResourceFragment
{
    public static ResourceFragment newInstance()
    {
        ResourceFragment frag = new ToolResourceFragment();
        return frag;
    }
}
