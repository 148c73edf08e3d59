/*
 * Shows one zone-four item's description in a dialog and opens that item's article page when the
 * detail view is clicked. The item travels in the arguments bundle from newInstance, and
 * onSaveInstanceState writes it under the same key, so onCreateView can read it back from
 * whichever bundle applies.
 */
package com.welvavan.ui.area.spec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.module.area.spec.SpecialZoneInfoFour;

public class SpecGameFourDialog extends NoMaskDialog {

    private static final String KEY_ARG_INFO = "ARG_INFO";

    private SpecialZoneInfoFour.SpecialZoneInfoItemFour info;

    private TextView descView;

    private View rootView;

    public static SpecGameFourDialog newInstance(SpecialZoneInfoFour.SpecialZoneInfoItemFour info) {
        SpecGameFourDialog dialog = new SpecGameFourDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ARG_INFO, info);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.dialog_spec_zone_four, container, false);
        descView = (TextView) view.findViewById(AppResources.IdRes2.desc);
        // A recreated dialog reads the item from its saved state; a first show reads it from the
        // arguments that newInstance set.
        if (savedInstanceState == null) {
            info =  getArguments().getParcelable(KEY_ARG_INFO);
        } else {
            info = savedInstanceState.getParcelable(KEY_ARG_INFO);
        }

        // A null item leaves the description as the layout set it, and the click below then does
        // nothing.
        if (info != null) {
            descView.setText(info.desc);
        }

        view.findViewById(AppResources.IdRes2.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    ActivityLauncher.openSpecWap(getActivity(), info.articleUrl, info.title);
                }
            }
        });

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key as the arguments, so a restore finds the item however the dialog was last
        // created.
        outState.putParcelable(KEY_ARG_INFO, info);
    }
}
