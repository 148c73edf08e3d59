/*
 * Hosts one BbsHeader at a time. setHeader drops any previous header and its views, inflates the
 * new header's layout into this container, and then passes the container to the header's bindView
 * so the header can find its own views. Theme changes are forwarded to the current header.
 */
package com.welvavan.ui.home.bbsheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public class BbsHeaderViewContainer extends ConstraintLayout implements com.simple.colorful.ThemeView {

    private BbsHeader header;

    public BbsHeaderViewContainer(Context context) {
        super(context);
    }

    public BbsHeaderViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbsHeaderViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getHeaderLayoutId() {
        // 0 means no header is set.
        return header != null ? header.getLayoutId() : 0;
    }

    public void setHeader(@NonNull BbsHeader header) {
        if (this.header != null) {
            clearHeader();
        }

        this.header = header;
        LayoutInflater.from(getContext()).inflate(header.getLayoutId(), this);
        this.header.bindView(this);
    }

    public void clearHeader() {
        header = null;
        // Removing the views matters because setHeader inflates into this same container. Without
        // it, the old views would stay beside the new ones.
        removeAllViews();
    }

    @Override
    public com.simple.colorful.ThemeSwitcher.Builder buildTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        return builder;
    }

    public void a() {
        if (header != null) {
            header.onThemeChanged();
        }
    }
}
