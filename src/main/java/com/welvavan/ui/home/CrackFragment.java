/*
 * Supplies a tab page whose whole view is a single TextView, inflated from a shared layout and
 * given fixed label text.
 */
package com.welvavan.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.ui.base.BaseFragment;

public class CrackFragment extends BaseFragment {

    /**
     * Builds the fragment with no arguments bundle, so nothing needs restoring when the system
     * recreates it.
     */
    public static CrackFragment newInstance() {
        CrackFragment fragment = new CrackFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the container for layout parameters only; the fragment manager
        // attaches the view itself. The cast needs the layout's root to be a TextView.
        TextView textView= (TextView) inflater.inflate(AppResources.LayoutRes2.tab_textview, container, false);
        textView.setText("破解");
        return textView;
    }
}
