package com.welvavan.ui.home.bbsheader;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface BbsHeader {

    /**
     * The container calls this only while this header is attached.
     */
    void onThemeChanged();

    /**
     * bind header view
     *
     * @param container root view
     */
    void bindView(@NonNull ViewGroup container);

    /**
     * @return header layout id
     */
    int getLayoutId();
}
