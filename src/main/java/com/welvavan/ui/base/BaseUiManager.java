package com.welvavan.ui.base;

import android.content.Context;
import android.content.Intent;

/**
 * Takes the user out of the app's screens to the phone's home screen (used by pages that block
 * everything else, such as the juvenile-mode limits).
 */
public class BaseUiManager {

    private static final BaseUiManager INSTANCE = new BaseUiManager();

    private BaseUiManager() {
    }

    public static BaseUiManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ActivityStack.getInstance().finishAllActivity();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
