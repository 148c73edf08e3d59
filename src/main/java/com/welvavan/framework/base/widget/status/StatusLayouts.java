package com.welvavan.framework.base.widget.status;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welvavan.framework.base.utils.Supplier;

/**
 * Builds a StatusLayoutController for an activity.
 */
public class StatusLayouts {

    private final FragmentActivity activity;
    private int containerId;
    private Supplier<View.OnClickListener> retryClickListener;
    private boolean useDefaults;

    private StatusLayouts(FragmentActivity activity) {
        this.activity = activity;
    }

    public static StatusLayouts from(FragmentActivity activity) {
        return new StatusLayouts(activity);
    }

    /** The view the status pages are put in. */
    public StatusLayouts containerId(int containerId) {
        this.containerId = containerId;
        return this;
    }

    /** Gives the listener of clicks on a page (asked when the page shows). */
    public StatusLayouts retryClickListener(Supplier<View.OnClickListener> listener) {
        this.retryClickListener = listener;
        return this;
    }

    /** Statements that set nothing show their kind's default page. */
    public StatusLayouts withDefaultStatements() {
        this.useDefaults = true;
        return this;
    }

    public StatusLayoutController build() {
        return new StatusLayoutController(activity, containerId, retryClickListener, useDefaults);
    }
}
