package com.welvavan.widget.dialog;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.welvavan.service.HlxDefine;
import com.welvavan.utils.UtilsLocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The root dialog: with root already got and the home tip turned off, it goes home and is gone. */
@RunWith(RobolectricTestRunner.class)
public class RootFloatDialogTest {

    @Test
    public void rootAlreadyGotLeavesNoDialog() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HlxDefine.IsRootSuccess = true;
        UtilsLocalStore.shareInstance().setRootHomeTip(false);
        RootFloatDialog dialog = new RootFloatDialog(game, null);

        dialog.showRootDialog();

        assertFalse(dialog.isShowing());
    }
}
