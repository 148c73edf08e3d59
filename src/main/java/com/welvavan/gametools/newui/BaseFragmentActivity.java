package com.welvavan.gametools.newui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the tool's screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
