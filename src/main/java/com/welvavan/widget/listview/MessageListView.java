/*
 * A ListView for messages with a spinning loading image as a header, hidden by negative top
 * padding. When the first row is visible and hasMoreData is set, onScroll starts a task. The task
 * shows the header and clears hasMoreData, waits 800 ms off the UI thread, then sets hasMoreData
 * again, hides the header and calls onLoadMoreListener. Each layout change posts a jump to the
 * last row.
 */
package com.welvavan.widget.listview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import com.welvavan.bbs.AppResources;

public class MessageListView extends ListView implements OnScrollListener {

    /**
     * This is the header image's measured height plus 15; the same 15 appears as bottom padding in
     * showHeader.
     */
    private int headerHeight = 0;

    private ImageView loadingView;

    private boolean hasMoreData = false;
    private OnLoadMoreListener onLoadMoreListener = null;

    private ScrollToLastRunnable scrollToLastRunnable = null;

    public MessageListView(Context context) {
        super(context);
        init(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void hideHeader() {
        // A top padding of minus the full height pushes the header above the list top, so it takes
        // no visible space.
        loadingView.setPadding(0, headerHeight * -1, 0, 0);
    }

    public void showHeader() {
        loadingView.setPadding(0, headerHeight, 0, 15);
    }

    private void init(Context context) {
        scrollToLastRunnable = new ScrollToLastRunnable(this);

        setDividerHeight(0);
        loadingView = new ImageView(context);
        AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(
                AppResources.DrawableRes2.rotate_progress_big);
        loadingView.setImageDrawable(animationDrawable);
        animationDrawable.start();

        // The image is measured by hand here, before it is attached, so that getMeasuredHeight
        // returns a real value for headerHeight.
        measureView(loadingView);
        headerHeight = loadingView.getMeasuredHeight() + 15;

        hideHeader();
        // The header goes in before setAdapter, which older ListView versions require. Passing
        // false makes it non-selectable.
        addHeaderView(loadingView, null, false);
        setOnScrollListener(MessageListView.this);
        setAdapter(null);
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The height spec is EXACTLY for a positive layout height and UNSPECIFIED otherwise, so
        // wrap-content or match-parent measures at natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean isMoreData) {
        this.hasMoreData = isMoreData;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // onScroll fires repeatedly; it does not start a second task because onPreExecute runs
        // during execute and clears hasMoreData first.
        if (firstVisibleItem == 0 && hasMoreData) {
            new LoadMoreTask().execute(new String[]{""});
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    private class LoadMoreTask extends AsyncTask {

        protected Object doInBackground(Object[] params) {
            return simulateLoad((String[]) params);
        }

        protected void onPostExecute(Object result) {
            onLoadResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            showHeader();
            hasMoreData = false;
        }

        protected String simulateLoad(String... params) {
            SystemClock.sleep(800);

            return null;
        }

        /**
         * This runs on the UI thread and always sets hasMoreData back to true, so the listener
         * must clear it when nothing remains. onLoadMoreListener must be set, or this call fails.
         */
        protected void onLoadResult(String result) {
            hasMoreData = true;
            hideHeader();

            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only real size or position changes trigger the jump to the last row.
        if (changed) {
            scrollToLast();
        }
    }

    public void scrollToLast() {

        // Posting defers the selection until after the current layout pass has finished.
        post(scrollToLastRunnable);
    }

    private static class ScrollToLastRunnable implements Runnable {

        private ListView listView = null;

        public ScrollToLastRunnable(ListView listView) {
            this.listView = listView;
        }

        @Override
        public void run() {
            // getCount includes the header, so an empty list selects index 0, which is the header.
            listView.setSelection(listView.getCount() - 1);
            Log.i("LastSelect onLayout", Integer.toString(listView.getCount() - 1));
        }

    }
}
