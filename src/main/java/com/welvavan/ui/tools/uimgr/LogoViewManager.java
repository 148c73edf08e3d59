/*
 * Shows a small draggable floating icon in its own overlay window. initialize must run first. It
 * gets the WindowManager, builds the ImageView with the touch listener and prepares centred 50dp
 * layout params. setShown then adds the view to the window or removes it. The touch listener moves
 * the window by the finger's raw-coordinate deltas. On release it counts the gesture as a click
 * only if the finger stayed within 9dp of where it went down, and then forwards it to the listener
 * passed to initialize.
 */
package com.welvavan.ui.tools.uimgr;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.gametools.R;
import com.welvavan.utils.ProcessUtils;

/**
 * 
 * 在屏幕中显示Logo图标的窗口
 * 
 */
public class LogoViewManager {
	
	private Context mContext = null;
	
	/**
	 * Tag set on the icon view so that a click listener shared with the main frame can tell which
	 * view was clicked.
	 */
	public static final String LOGO_TAG = "logo_view";

	private View.OnClickListener clickListener = null;
	
	private ImageView logoView = null;

	private WindowManager mWindowManager = null;
	
	private LayoutParams windowParams = null;

	private boolean shown = false;
	
	public boolean isShown() {
		return shown;
	}
	

	/**
	 * Returns early when the state is unchanged, so the view is never added twice or removed while
	 * detached; initialize must have run first.
	 */
	public void setShown(boolean bShow) {
		if ( shown == bShow ) {
			return;
		}
		shown = bShow;
		
		if ( !bShow ) {
			mWindowManager.removeView(logoView);
		}
		else {
			mWindowManager.addView(logoView, windowParams);
		}
	}
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		// Last raw position seen, so each move event becomes an offset from the previous event
		// rather than from the press.
		float lastX;
		float lastY;
		
		// Raw position where the press began, compared on release to tell a tap from a drag.
		float downX;
		float downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			

			final float x = event.getRawX();
	    	final float y = event.getRawY ();


			switch ( event.getAction()) {

	    		case MotionEvent.ACTION_DOWN :

	    			lastX = downX = x;
	    			lastY = downY = y;
	    			
	    			logoView.setBackgroundResource(R.drawable.icon_entry_down);

	    			break;

	    		case MotionEvent.ACTION_MOVE :
	    			// Adds the finger movement since the last event to the window offset; for
	    			// example, a 12px move to the right raises x by 12.
	    			windowParams.x += x - lastX;
	    		    windowParams.y += y - lastY;

	    		    // Updating a view that is not attached to the window manager would fail, so
	    		    // the new offset is applied only while the icon is shown and has a window
	    		    // token.
	    		    if ( shown && logoView.getWindowToken() != null ) {
	    		    	mWindowManager.updateViewLayout(logoView, windowParams);
	    		    }

	    		    lastX = x;
	    		    lastY = y;

	    		    break;

	    		case MotionEvent.ACTION_UP :
	    			logoView.setBackgroundResource(R.drawable.icon_entry_normal);
	    			
					// The tap tolerance is 9dp: at density 2.0 this is 18px, so a release 20px
					// from the press counts as a drag and no click fires.
					int maxDrapDimen = (int)(9 * ProcessUtils.getDensity());
					boolean shouldRespond = true;
					if (Math.abs(x - downX) > maxDrapDimen || Math.abs(y - downY) > maxDrapDimen) {
						shouldRespond = false;
					}
					if (shouldRespond) {
						clickListener.onClick(logoView);
					}
	    			break;

			}
			
			// Returns false, so this listener never reports the event as consumed.
			return false;
		}
	};
	
	


	public void initialize(Context context, View.OnClickListener listener)
	{
		mContext = context;
		this.clickListener = listener;
		this.mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		this.logoView = new ImageView(this.mContext);
		this.logoView.setTag(LOGO_TAG);
		this.logoView.setOnTouchListener(touchListener);
		this.logoView.setBackgroundResource(R.drawable.icon_entry_normal);
		
		this.windowParams = new LayoutParams();
		this.windowParams.format = PixelFormat.RGBA_8888;
		// The icon is 50dp square, for example 100px at density 2.0.
		this.windowParams.width = (int)(50 * ProcessUtils.getDensity());
		this.windowParams.height = (int)(50 * ProcessUtils.getDensity());
		this.windowParams.gravity = Gravity.CENTER;
		// From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
		// TYPE_SYSTEM_ALERT.
		if (VersionUtils.isSdkAtLeast26()) {
			this.windowParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			this.windowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		}
		// Touches outside the icon pass through to the windows below, and the overlay never takes
		// key focus.
		this.windowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
	}

};
