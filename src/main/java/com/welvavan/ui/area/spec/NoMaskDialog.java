/*
 * Base for dialog fragments that build their Dialog from the app's custom dialog style and let a
 * tap outside the window cancel it; subclasses supply the content view.
 */
package com.welvavan.ui.area.spec;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvavan.bbs.AppResources;

/**
 * 去掉蒙层，并且可以由返回键和点击外面取消
 *
 */
public abstract class NoMaskDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), AppResources.StyleIds.CustomStylableDialog);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
