/*
 * Wraps an Android PopupWindow for subclasses that build their own content view. A subclass calls
 * showFillWidth, createWindow or initWindow to create the window, then a caller uses one of the
 * show methods to place it. Each show path checks canShow, displays the window, then runs
 * updateWindowState. That step makes the window focusable, attaches the back-key listener when
 * consumeKeyEvent is set, and calls onShown. Any dismissal runs onDismissed and then the optional
 * external listener. Only showAtLocation and showCentered check whether a window has been created.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.welvavan.logger.Logger;
import com.shareapp.ishare.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public abstract class BasePopupWindow {
	/**
	 * Null until initWindow runs; most methods dereference it directly.
	 */
	private PopupWindow popupWindow; 
	protected Activity mActivity;
	/**
	 * When true at show time, a back-key press dismisses the popup.
	 */
	protected boolean consumeKeyEvent = false;
    protected PopupWindow.OnDismissListener dismissListener;
	public BasePopupWindow(Activity activity) {
		mActivity = activity;
	}
	
    /**
     * Acts only on ACTION_DOWN of the back key; the matching ACTION_UP and every other key return
     * false, so they pass on to the rest of the handling.
     */
    protected View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (consumeKeyEvent && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
            }
            return false;
        }
	};
	
    protected abstract boolean canShow();

    protected abstract void onShown();

    protected abstract void onDismissed();
    
	public final void showFillWidth(View contentView) {
		createWindow(contentView, true);
    }
    /**
     * True gives MATCH_PARENT for height as well as width; false wraps content in both dimensions.
     */
    public final void createWindow(View view, boolean isFillWidth) {
		if (isFillWidth)
			initWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		else
			initWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
    public final void initWindow(View view, int pFillWidth, int pFillHeight) {
		// The window is created unfocusable; focus is turned on only after it is shown.
		popupWindow = new PopupWindow(view, pFillWidth, pFillHeight, false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// The subclass hook runs before the external listener.
				onDismissed();
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
		patchScrollListener(popupWindow);
		// Fade is the default; setAnimationStyle can replace it afterwards, and only with a
		// positive style id.
		popupWindow.setAnimationStyle(R.style.AnimationFade);
	}
    /**
     * Requires a created window; zero or negative ids are ignored.
     */
    public void setAnimationStyle(int style) {
    	if (style > 0)
    		popupWindow.setAnimationStyle(style);
	}
    
    protected final void showAtLocationInternal(final int anchor, final int x, final int y) {
		if (canShow()) {
			popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), anchor, x, y);
			popupWindow.setFocusable(true);
		}
		// Runs even when canShow is false, but it checks canShow again, so nothing changes in that
		// case.
		updateWindowState();
	}

	private void updateWindowState() {
		if (canShow()) {
			popupWindow.setFocusable(true);
			// Focusability changed on a showing PopupWindow takes effect only after update(), so
			// the call must follow setFocusable.
			popupWindow.update();
			if (this.isConsumeKeyEvent()) {
                // The content view must be focusable to receive key events at all; without this
                // the back-key listener would never fire.
                popupWindow.getContentView().setFocusable(true);
                popupWindow.getContentView().setFocusableInTouchMode(true);
                popupWindow.getContentView().setOnKeyListener(keyListener);
            }
			onShown();
		}
	}
	
    /**
     * Below ICE_CREAM_SANDWICH, reflection swaps PopupWindow's private scroll listener for a
     * wrapper. The wrapper forwards only while the anchor weak reference still holds a view. Any
     * reflection failure is printed, and the original listener stays in place.
     */
    private void patchScrollListener(final PopupWindow window) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
				fAnchor.setAccessible(true);
				Field listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				listener.setAccessible(true);
				final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listener.get(window);
				ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						try {
							@SuppressWarnings("unchecked")
							WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(window);
							if (mAnchor != null && mAnchor.get() != null) {
								originalListener.onScrollChanged();
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				};
				listener.set(window, newListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void measureContent() {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		popupWindow.getContentView().measure(spec, spec);
	}

	private int popupHeight() {
		// A negative size is MATCH_PARENT (-1) or WRAP_CONTENT (-2), so the content is measured
		// unconstrained to get a real pixel height.
		if (popupWindow.getHeight() >= 0) {
			return popupWindow.getHeight();
		}
		measureContent();
		return popupWindow.getContentView().getMeasuredHeight();
	}

	private int popupWidth() {
		if (popupWindow.getWidth() >= 0) {
			return popupWindow.getWidth();
		}
		measureContent();
		return popupWindow.getContentView().getMeasuredWidth();
	}

	/**
	 * With NO_GRAVITY, x and y are offsets from the decor view's top-left corner. A finishing
	 * activity or a missing window is only logged.
	 */
	public final void showAtLocation(final int x, final int y) {
		if (!mActivity.isFinishing() && popupWindow != null) {
			showAtLocationInternal(Gravity.NO_GRAVITY, x, y);
		} else {
			Logger.e("Error: ", "ShowWindowAtLocation出错");
		}
	}

	public final void showAtView(View view) {
		if (canShow()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			Logger.i(this, "left:" + location[0] + "----right:" + location[1]);
			// Puts the popup's top-left corner on the anchor's top-left corner on screen.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
			popupWindow.setFocusable(true);
		}
		updateWindowState();
	}
	
	
	public final void showAboveView(View view){
		 if (canShow()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			Logger.i(this, "left:" + location[0] + "----right:" + location[1]);
			// The popup's bottom meets the anchor's top: an anchor top of 500 and a popup height
			// of 200 give y = 300.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]-popupHeight());
			popupWindow.setFocusable(true);
		}
		updateWindowState();
	}
	
	public final void showBelowView(View view){
		 if (canShow()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			Logger.i(this, "left:" + location[0] + "----right:" + location[1]);
			// y is the anchor top plus its height, so the popup starts just under the anchor.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]+view.getHeight());
			popupWindow.setFocusable(true);
		}
		updateWindowState();
	}
	
	
	public final void showBottomRightOfView(View view){
		if (canShow()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			Logger.i(this, "left:" + location[0] + "----right:" + location[1]);
			// Offset by the anchor's full width and height, so the popup's corner sits at the
			// anchor's bottom-right corner.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]+view.getWidth(), location[1]+view.getHeight());
			popupWindow.setFocusable(true);
		}
		updateWindowState();
		
	}
	
	public final void showLeftOfView(View view){
		if (canShow()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			Logger.i(this, "left:" + location[0] + "----right:" + location[1]);
			// x is the anchor's left minus the popup width, so the popup's right edge meets the
			// anchor's left edge.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-popupWidth(), location[1]);
			popupWindow.setFocusable(true);
		}
		updateWindowState();
	}
	
	public final void showRightOfView(View view){
		 if (canShow()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			Logger.i(this, "left:" + location[0] + "----right:" + location[1]);
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]+view.getWidth(), location[1]);
			popupWindow.setFocusable(true);
		}
		 updateWindowState();
	}
	
	/**
	 * A null argument keeps the current listener; a replacement is attached only at the next show.
	 */
	public void setOnKeyListener2(View.OnKeyListener keyListener) {
		if (keyListener != null) {
			this.keyListener = keyListener;
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	/**
	 * Uses CENTER with zero offsets. Unlike showAtLocation, it does nothing silently when the
	 * activity is finishing or no window exists.
	 */
	public final void showCentered() {
		if (!mActivity.isFinishing() && popupWindow != null) {
			showAtLocationInternal(Gravity.CENTER, 0, 0);
		}
	}

	public void showPopup() {
		showCentered();
	}

	public void closePopup() {
		dismiss();
	}

    /**
     * Focus is dropped before dismissing; exceptions are logged, not thrown, and a hidden or
     * missing window is a no-op.
     */
    public synchronized void dismiss() {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			Logger.e(this, "share close window %s", e);
		}
	}
    
    public boolean isShowing() {
		// False when no window has been created.
		boolean ret = false;
		if (popupWindow != null) {
			ret = popupWindow.isShowing();
		}
		return ret;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}
	
	protected final boolean isConsumeKeyEvent() {
		return consumeKeyEvent;
	}

	protected final void setConsumeKeyEvent(boolean isConsumeKeyEvent) {
		this.consumeKeyEvent = isConsumeKeyEvent;
	}
}
