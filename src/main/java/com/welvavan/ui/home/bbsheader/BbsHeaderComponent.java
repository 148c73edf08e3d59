package com.welvavan.ui.home.bbsheader;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A header block of the community page: it names its layout, binds the views inflated from it,
 * and lets go of what it holds when the page goes away.
 */
public interface BbsHeaderComponent {

    int getLayoutId();

    void initView(@NonNull ViewGroup layout);

    void release();
}
