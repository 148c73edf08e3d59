/*
 * Shows a draggable 50dp icon as an overlay window. A press swaps in the pressed image, moves drag
 * the window by the finger's delta, and a release within 9dp of the press point counts as a click.
 * That click is passed to the listener with the icon view, whose id is the drawable id so the
 * owner can recognise it. SetShow adds or removes the window once per state change, and Init must
 * run before it.
 */
package com.welvavan.ui.tools.uimgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.utils.ToolUtilsContext;

// 主界面状态
public class HlxUiFloatMainLogo
{
	private Context mContext = null;
	private View.OnClickListener mClicker = null;

	private ImageView mLogoView = null;
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mLogoParams = null;
	private boolean mIsLogoShow = false;

	public void Init(Context context, View.OnClickListener listener)
	{
		mContext = context;
		mClicker = listener;

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mLogoView = new ImageView(mContext);
		// The owner's click listener compares against this drawable id.
		mLogoView.setId(R.drawable.icon_entry_normal);
		mLogoView.setOnTouchListener(mEntryTouchListener);

		mLogoView.setBackgroundResource(R.drawable.icon_entry_normal);

		mLogoParams = new WindowManager.LayoutParams();
		mLogoParams.format = PixelFormat.RGBA_8888;
		// Size in pixels is 50dp times the density; for example, density 2 gives 100 px.
		mLogoParams.width = (int) (50 * ToolUtilsContext.getDensity());
		mLogoParams.height = (int) (50 * ToolUtilsContext.getDensity());
		// With centered gravity, x and y are offsets from the screen centre, so the icon starts in
		// the middle.
		mLogoParams.gravity = Gravity.CENTER;
		mLogoParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// The icon takes no focus, and touches outside it pass through to the app underneath.
		mLogoParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}

	public boolean GetShow()
	{
		return mIsLogoShow;
	}

	/**
	 * Adds or removes the window only on a real change, so repeated calls are harmless.
	 */
	public void SetShow(boolean bShow)
	{
		if (mIsLogoShow != bShow)
		{
			mIsLogoShow = bShow;

			if (!bShow)
				mWindowManager.removeView(mLogoView);
			else
				mWindowManager.addView(mLogoView, mLogoParams);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener mEntryTouchListener = new View.OnTouchListener()
	{
		// Fields of the anonymous listener keep their values across events, so one gesture's down,
		// move and up share them.
		float fDownX, fDownY;
		float fLastX, fLastY;

		public boolean onTouch(View v, MotionEvent event)
		{
			float xPos = event.getRawX();
			float yPos = event.getRawY();

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				fDownX = fLastX = xPos;
				fDownY = fLastY = yPos;
				mLogoView.setBackgroundResource(R.drawable.icon_entry_down);
				break;

			case MotionEvent.ACTION_MOVE:
				// Moves by the delta since the last event, not since the press. For example, if
				// the last x was 100 and the current x is 112, the window's x grows by 12.
				mLogoParams.x = (int) (mLogoParams.x + (xPos - fLastX));
				mLogoParams.y = (int) (mLogoParams.y + (yPos - fLastY));
				mWindowManager.updateViewLayout(mLogoView, mLogoParams);
				fLastX = xPos;
				fLastY = yPos;
				break;

			case MotionEvent.ACTION_UP:
				mLogoView.setBackgroundResource(R.drawable.icon_entry_normal);
				// The click threshold is 9dp converted to pixels. At density 3 it is 27 px, so a
				// release 30 px away in x counts as a drag.
				int todp = 9;

				float val = ToolUtilsContext.getDensity();
				todp = (int) (todp * val);

				boolean bClick = true;
				if (Math.abs(xPos - fDownX) > todp || Math.abs(yPos - fDownY) > todp)
					bClick = false;

				if (bClick)
					mClicker.onClick(mLogoView);
				break;

			default:
				break;
			}

			// Returns false, so the view's own handling still runs after this listener.
			return false;
		}
	};

}
