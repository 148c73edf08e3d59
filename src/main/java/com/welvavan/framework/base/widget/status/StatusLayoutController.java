package com.welvavan.framework.base.widget.status;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.framework.base.widget.status.state.LoadingFragment;
import com.welvavan.framework.base.widget.status.state.LoadingStatement;
import com.welvavan.framework.base.widget.status.state.NetworkErrorFragment;
import com.welvavan.framework.base.widget.status.state.NetworkErrorStatement;
import com.welvavan.framework.base.widget.status.state.NoDataFragment;
import com.welvavan.framework.base.widget.status.state.NoDataStatement;
import com.welvavan.framework.base.widget.status.state.ReloadFragment;
import com.welvavan.framework.base.widget.status.state.ReloadStatement;

/**
 * Shows status pages (loading, reload, no data, network error) in a container of an activity,
 * in place of its content view (the target view, hidden while a page shows). Made by
 * StatusLayouts.
 */
public class StatusLayoutController {

    private static final String TAG_STATUS = "status-layout-fragment";

    private final FragmentActivity activity;
    private final int containerId;
    private final Supplier<View.OnClickListener> retryClickListener;
    private final boolean useDefaults;
    private int targetViewId;

    StatusLayoutController(FragmentActivity activity, int containerId,
                           Supplier<View.OnClickListener> retryClickListener, boolean useDefaults) {
        this.activity = activity;
        this.containerId = containerId;
        this.retryClickListener = retryClickListener;
        this.useDefaults = useDefaults;
    }

    /**
     * The content view hidden while a status page shows.
     */
    public void setTargetViewId(int targetViewId) {
        this.targetViewId = targetViewId;
    }

    /**
     * Shows the page of the statement's kind. With default statements, a statement that sets
     * neither image, text nor layout is replaced by the kind's default.
     */
    public void showStatus(Statement statement) {
        if (activity.isFinishing()) {
            return;
        }
        AbsStatusFragment<?> fragment = fragmentFor(statement);
        if (fragment == null) {
            return;
        }
        if (retryClickListener != null) {
            fragment.setUserClickListener(retryClickListener.get());
        }
        setTargetVisible(false);
        View container = activity.findViewById(containerId);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, TAG_STATUS)
                .commitAllowingStateLoss();
    }

    public void hideStatus() {
        Fragment current = activity.getSupportFragmentManager().findFragmentByTag(TAG_STATUS);
        if (current != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
        }
        setTargetVisible(true);
    }

    private void setTargetVisible(boolean visible) {
        if (targetViewId != 0) {
            View target = activity.findViewById(targetViewId);
            if (target != null) {
                target.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private boolean isUnset(Statement statement) {
        return useDefaults && statement.layoutId <= 0 && statement.generalImg <= 0 && statement.generalSubtitle <= 0;
    }

    private AbsStatusFragment<?> fragmentFor(Statement statement) {
        if (statement instanceof LoadingStatement) {
            return LoadingFragment.create(isUnset(statement) ? null : (LoadingStatement) statement);
        }
        if (statement instanceof ReloadStatement) {
            return ReloadFragment.create(isUnset(statement) ? null : (ReloadStatement) statement);
        }
        if (statement instanceof NoDataStatement) {
            return NoDataFragment.create(isUnset(statement) ? null : (NoDataStatement) statement);
        }
        if (statement instanceof NetworkErrorStatement) {
            return NetworkErrorFragment.create(isUnset(statement) ? null : (NetworkErrorStatement) statement);
        }
        return null;
    }
}
