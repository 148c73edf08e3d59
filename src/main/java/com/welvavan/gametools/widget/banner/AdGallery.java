/*
 * A Gallery that advances on its own only while its window is visible, start has been called and
 * the user is present. updateRunning2 combines these three flags, posts a delayed handler message
 * when running begins and removes pending messages when it ends. Touch down or move stops
 * auto-scroll, and touch up or cancel starts it again. Flings become left or right key presses.
 * The screen receiver is registered on attach and unregistered on detach, so the two calls must
 * stay paired.
 */
package com.welvavan.gametools.widget.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.welvavan.gametools.framework.util.LogUtils;

public class AdGallery extends Gallery implements View.OnTouchListener {

	/**
	 * Delay in milliseconds before the message that is posted when running starts; 10000 is ten
	 * seconds.
	 */
	int intervalMs = 10000;
	private boolean autoStart = false;
	boolean running = false;
	private boolean started = false;
	private boolean visible = false;
	/**
	 * This starts as true so auto-scroll can run before any screen broadcast arrives;
	 * package-private like running and intervalMs.
	 */
	boolean userPresent = true;
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(
			this);
	private final int updateMessage = 0x1;
	private final Handler handler = new AutoScrollHandler(this);

	public AdGallery(Context context) {
		super(context);
		init();
	}

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Starts or stops auto-scrolling when visibility, started state or user
	 * presence changes.
	 */
	final void updateRunning2(boolean dispatchTick) {
		boolean oldRunning = running;
		boolean newRunning = visible && started && userPresent;
		// Work happens only when the state changes, so a repeated start while already running
		// queues no extra message.
		if (newRunning != oldRunning) {
			if (newRunning) {
				// dispatchTick becomes setSelection's second argument, the animate flag, when the
				// current item is reselected.
				setSelection(getSelectedItemPosition(), dispatchTick);
				final Message message = handler.obtainMessage(updateMessage);
				handler.sendMessageDelayed(message, intervalMs);
			} else {
				handler.removeMessages(updateMessage);
			}
			running = newRunning;
		}
		LogUtils.debug(this, "updateRunning() mVisible=" + visible + ", mStarted="
				+ started + ", mUserPresent=" + userPresent + ", mRunning="
				+ running);
	}

	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		// A swipe counts as rightward only when it ends more than 50 pixels to the right: from 100
		// to 151 is right, but from 100 to 140 is not.
		return e2.getX() > e1.getX() + 50;
	}

	final void refreshRunning() {
		updateRunning2(true);
	}

	public void init() {
		setOnTouchListener(this);
		setSoundEffectsEnabled(false);
		setFocusableInTouchMode(true);
	}

	public void resume() {
		start();
	}

	public void pause() {
		stop();
	}

	public void start() {
		started = true;
		refreshRunning();
	}

	public void stop() {
		started = false;
		refreshRunning();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The handler is passed as the scheduler, so broadcasts are delivered on the handler's
		// thread.
		getContext().registerReceiver(screenReceiver, filter, null, handler);
		if (this.autoStart) {
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// visible is cleared before the refresh, so running becomes false and pending messages are
		// removed.
		visible = false;
		getContext().unregisterReceiver(screenReceiver);
		refreshRunning();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A right swipe maps to DPAD_LEFT; any other fling, short or leftward, maps to DPAD_RIGHT.
		int keyCode = isSwipeRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
			start();
		} else {
			stop();
		}
		// Returning false leaves the event to the gallery's own touch handling.
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == View.VISIBLE;
		// Unlike start and stop, a visibility change resumes without dispatchTick.
		updateRunning2(false);
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
}
