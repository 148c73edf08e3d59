package com.welvavan.ui.base;

import android.support.v4.app.Fragment;

/**
 * Root of the app's fragments (themed, loading and web pages extend it).
 */
public class BaseFragment extends Fragment {
}
