/*
 * A Gallery that advances its selection every flipInterval milliseconds while three flags all
 * hold: the window is visible, flipping has been started, and the screen is on. Touches,
 * visibility changes, attach and detach, and screen broadcasts each set one flag and call
 * updateFlipping. That method posts or removes the delayed flip message only when the combined
 * running state changes. The handler moves one item and re-posts itself while running. Flings
 * become a single left or right D-pad key press.
 */
package com.welvavan.widget.banner;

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

public class AdGallery extends Gallery implements View.OnTouchListener
{
	/**
	 * Ten seconds between automatic flips.
	 */
	private static final int DEFAULT_INTERVAL = 10000;
	protected int flipInterval = DEFAULT_INTERVAL;
	/**
	 * Read only when the view is attached to its window.
	 */
	private boolean autoStart = false;
	private boolean mRunning = false;
	private boolean mStarted = false;
	/**
	 * Starts false, so no flip runs until onWindowVisibilityChanged reports VISIBLE.
	 */
	private boolean windowVisible = false;
	private boolean screenOn = true;

	public AdGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AdGallery(Context context)
	{
		super(context);
		init();
	}

	public AdGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public void init()
	{
		setOnTouchListener(this);
		setSoundEffectsEnabled(false);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		int kEvent = 0;
		// A rightward drag of more than 50px moves to the previous item; anything else, including
		// a short rightward drag, moves to the next one.
		if (isFlingRight(e1, e2))
		{
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else
		{
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2)
	{
		// For example, a start x of 100 and an end x of 151 count as a right fling, while an end x
		// of 150 does not.
		return (e2.getX() > e1.getX() + 50);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public void startFlippingWhenAttached()
	{
		// Starts now if the window is visible, else once it shows (onWindowVisibilityChanged).
		startFlipping();
	}

	public void stopFlippingNow()
	{
		stopFlipping();
	}

	/** This allows detecting whether a touch interaction is going on */
	public boolean onTouch(View v, MotionEvent event)
	{
		// Any other action, such as down or move, pauses flipping until release or cancel.
		// Returning false lets the gallery still handle the touch itself.
		if ((MotionEvent.ACTION_UP == event.getAction()) || (MotionEvent.ACTION_CANCEL == event.getAction()))
		{
			startFlipping();
		}
		else
		{
			stopFlipping();
		}
		return false;
	}

	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The receiver runs on mHandler's thread and is unregistered in onDetachedFromWindow.
		getContext().registerReceiver(screenReceiver, filter, null, mHandler);

		if (autoStart)
		{
			startFlipping();
		}
	}

	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Cleared before refreshing so that detaching always removes any pending flip message.
		windowVisible = false;
		getContext().unregisterReceiver(screenReceiver);
		refreshFlipping();
	}

	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		windowVisible = visibility == View.VISIBLE;
		updateFlipping(false);
	}

	public void startFlipping()
	{
		mStarted = true;
		refreshFlipping();
	}

	public void stopFlipping()
	{
		mStarted = false;
		refreshFlipping();
	}

	/**
	 * Internal method to start or stop dispatching flip {@link Message} based
	 * on window visibility, started and screen state.
	 */
	private void refreshFlipping()
	{
		updateFlipping(true);
	}

	private void updateFlipping(boolean flipNow)
	{
		// All three flags are required; for example, a screen-off broadcast stops flipping even
		// while it is started.
		boolean running = windowVisible && mStarted && screenOn;
		// Acts only on transitions, so repeated startFlipping calls do not queue extra flip
		// messages.
		if (running != mRunning)
		{
			if (running)
			{
				Message msg = mHandler.obtainMessage(flipMessage);
				mHandler.sendMessageDelayed(msg, flipInterval);
			}
			else
			{
				mHandler.removeMessages(flipMessage);
			}
			mRunning = running;
		}
	}

	public boolean isFlipping()
	{
		// Reports the requested state, which can be true while no flip is scheduled because the
		// window is hidden or the screen is off.
		return mStarted;
	}

	public void setAutoStart(boolean autoStart)
	{
		this.autoStart = autoStart;
	}

	public boolean isAutoStart()
	{
		return autoStart;
	}

	private final BroadcastReceiver screenReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action))
			{
				screenOn = false;
				refreshFlipping();
			}
			else if (Intent.ACTION_USER_PRESENT.equals(action))
			{
				screenOn = true;
				updateFlipping(false);
			}
		}
	};

	private final int flipMessage = 1;

	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The mRunning check drops a message delivered after flipping has stopped.
			if (msg.what == flipMessage && mRunning)
			{
				// Reached at the last position, or when the count is 0 or 1; with the endless
				// count from AdAdapter this happens only at the end of that range.
				if (getSelectedItemPosition() >= (getCount() - 1))
				{
					setSelection(0, true);
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}
				else
				{
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}

				// Re-posting chains the flips one interval apart until removeMessages cancels the
				// chain.
				Message newMsg = obtainMessage(flipMessage);
				sendMessageDelayed(newMsg, flipInterval);
			}
		}
	};
}
