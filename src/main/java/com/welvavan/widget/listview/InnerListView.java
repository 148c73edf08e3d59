/*
 * A ListView for use inside a ScrollView. During a gesture it asks the parent not to intercept, so
 * the list scrolls instead of the page, and it releases the parent on up or cancel. Moving the
 * finger down while the first item is visible shows headerView. Moving it up once the first
 * visible position is past 1 hides it. With no parent scroll view set, it acts as a plain
 * ListView. headerView must be set before any move reaches onTouchEvent.
 */
package com.welvavan.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerListView extends ListView {

  public ScrollView parentScrollView;
  public View headerView;
  int lastTouchY;

  public InnerListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void setParentScrollEnabled(boolean enabled) {
    parentScrollView.requestDisallowInterceptTouchEvent(!enabled);
  }

  public void setHeaderView(View view) {
    headerView = view;
  }

  public void setParentScrollView(ScrollView scrollView) {
    this.parentScrollView = scrollView;
  }

  @Override
  public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
    if (parentScrollView == null) {
      return super.onInterceptTouchEvent(ev);
    }

    // 不允许父控件中断触摸事件
    switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // Seeds the reference y, so the first MOVE in onTouchEvent has something to compare against.
      lastTouchY = (int)ev.getY();
      setParentScrollEnabled(false);
      break;

    case MotionEvent.ACTION_MOVE:
      break;

    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
      setParentScrollEnabled(true);
      break;
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (parentScrollView != null) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        int y = (int)event.getY();
        // Screen y grows downward, so a larger y means the finger moved down. Either way the
        // parent stays blocked for the rest of the move.
        if (lastTouchY < y) {
          if (getFirstVisiblePosition() == 0) {
            headerView.setVisibility(View.VISIBLE);
          }
          setParentScrollEnabled(false);
        } else if (lastTouchY > y) {
          // Example: a first visible position of 2 hides the header, while 0 or 1 leaves it as it
          // is.
          if (getFirstVisiblePosition() > 1) {
            headerView.setVisibility(View.GONE);
          }
          setParentScrollEnabled(false);
        }
        // Updated on every move, so direction is judged between consecutive events, not from the
        // down point.
        lastTouchY = y;
        break;
      }
    }
    return super.onTouchEvent(event);
  }
}
