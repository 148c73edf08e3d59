package com.welvavan.utils.fixcompat;

import android.app.Activity;
import android.view.View;

import com.welvavan.utils.KeyboardVisibilityHelper;

/**
 * KeyboardVisibilityHelper as the publish screens create it: with the activity, the view whose
 * layout follows the keyboard, and the listener. start() or attach() begins listening.
 */
public class KeyboardHeightHelper extends KeyboardVisibilityHelper {

    public KeyboardHeightHelper(Activity activity, View rootView, KeyboardListener listener) {
        super(rootView, listener);
    }

    public KeyboardHeightHelper start() {
        attachLayoutListener();
        return this;
    }

    public KeyboardHeightHelper attach() {
        return start();
    }
}
