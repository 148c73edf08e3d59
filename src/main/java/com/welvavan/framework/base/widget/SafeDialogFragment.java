/*
 * Lets a DialogFragment show itself only while its fragment manager has not yet saved state;
 * otherwise the show is dropped and an error is logged instead. show consults isSafeToShow, which
 * reads the manager's flag by reflection.
 */
package com.welvavan.framework.base.widget;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.welvavan.logger.Logger;

import java.lang.reflect.Field;

public abstract class SafeDialogFragment extends DialogFragment {

    private static final String TAG = "SafeDialogFragment";

    @Override
    public void show(FragmentManager manager, String tag) {
        if (isSafeToShow(manager)) {
            super.show(manager, tag);
        } else {
            Logger.e(TAG, "not safe to show dialog");
        }
    }

    // Reads the manager's private mStateSaved flag; showing after state was saved would throw.
    private boolean isSafeToShow(FragmentManager manager) {
        try {
            Class fmiC = Class.forName("android.support.v4.app.FragmentManagerImpl");
            Field mStateSavedF = fmiC.getDeclaredField("mStateSaved");
            mStateSavedF.setAccessible(true);
            boolean mStateSaved = (boolean) mStateSavedF.get(manager);
            Logger.d(TAG, "reflect get mStateSaved " + mStateSaved);
            return !mStateSaved;
        } catch (Throwable t) {
            Logger.e(TAG, "reflect get mStateSaved failed");
        }
        // Reached when reflection fails, for instance if the field is missing or the manager is
        // not that class, so the dialog is shown as usual.
        return true;
    }
}
