// Stand-in for the pull-to-refresh StickyListHeadersListView wrapper (handmark pull-to-refresh around
// the stickylistheaders list), which no registry serves: the list is a real StickyListHeadersListView.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStickyListHeadersListView extends PullToRefreshBase<StickyListHeadersListView> {

    public PullToRefreshStickyListHeadersListView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        StickyListHeadersListView lv = new StickyListHeadersListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = mRefreshableView.getWrappedList();
        if (list.getCount() == 0) return true;
        if (list.getFirstVisiblePosition() > 0) return false;
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = mRefreshableView.getWrappedList();
        final int count = list.getCount();
        if (count == 0) return true;
        final int last = list.getLastVisiblePosition();
        if (last < count - 1) return false;
        View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
        return lastChild == null || lastChild.getBottom() <= list.getHeight();
    }
}
