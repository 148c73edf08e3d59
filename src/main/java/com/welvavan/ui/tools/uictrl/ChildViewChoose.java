/*
 * Drives one shared choice panel with a title, a status line, a tip line and left, right and
 * middle buttons, and passes button taps to a caller-supplied callback. InitChildView must run
 * first, because every other setter uses the views it inflates and binds. SetChooseText fills the
 * texts and registers the callback. The SetChooseButton overloads set button labels, visibility
 * and enabled state, and onClick turns the tapped button id into an OPT_ constant for that
 * callback.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvavan.bbs.R;

public class ChildViewChoose implements View.OnClickListener
{
	
	public static final int OPT_LEFT	= 1;
	public static final int OPT_RIGHT 	= 2;
	public static final int OPT_MIDDLE  = 3;
	
	public interface IChooseCallback 
	{
		public void OnUserChoose(int iBut);
	}
	
	private static ChildViewChoose mInstance = null;
	/**
	 * Creates the single instance on first use under the class lock, so all callers share the same
	 * views and callback.
	 */
	public static synchronized ChildViewChoose This()
	{
		if(mInstance == null)
		{
			mInstance = new ChildViewChoose();
		}
		return mInstance;
	}
	
	private View mSelfView;
	
	
	public View GetView()
	{
		return mSelfView;
	}
	
	private TextView 	mTextViewTitle;
	private TextView 	mTextViewTips;
	private TextView 	mTextViewDesc;
	private Button 	    mButtonLeft;
	private Button 	    mButtonMiddle;
	private Button 	    mButtonRight;
	
	public void InitChildView(Context c)
	{
		// Inflated with no parent; callers attach it through GetView, and calling this again
		// replaces every bound view.
		mSelfView = LayoutInflater.from(c).inflate(R.layout.layout_childchoose,null);
		
		mTextViewTitle = (TextView) mSelfView.findViewById(R.id.ChildChooseTextView);
		mTextViewTips = (TextView) mSelfView.findViewById(R.id.ChildChooseTextTips);
		mTextViewDesc = (TextView) mSelfView.findViewById(R.id.ChildChooseTextDesc);
		mButtonLeft = (Button) mSelfView.findViewById(R.id.ChildChooseBtnLeft);
		mButtonRight = (Button) mSelfView.findViewById(R.id.ChildChooseBtnRight);
		mButtonMiddle = (Button) mSelfView.findViewById(R.id.ChildChooseBtnMiddle);
		
		mButtonLeft.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
		mButtonMiddle.setOnClickListener(this);
	}
	
	private IChooseCallback mCallback = null;

	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.ChildChooseBtnLeft)
		{
			mCallback.OnUserChoose(OPT_LEFT);
		}
		if(v.getId() == R.id.ChildChooseBtnRight)
		{
			mCallback.OnUserChoose(OPT_RIGHT);
		}
		if(v.getId() == R.id.ChildChooseBtnMiddle)
		{
			mCallback.OnUserChoose(OPT_MIDDLE);
		}
	}
	
	public void SetChooseButton(boolean enableLeft, boolean enableRight, boolean enableMiddle)
	{
		mButtonLeft.setEnabled(enableLeft);
		mButtonRight.setEnabled(enableRight);
		mButtonMiddle.setEnabled(enableMiddle);
	}
	
	/**
	 * Left and right labels are applied only as a pair: if either is null the whole button row is
	 * GONE, while a null middle label leaves just the middle button INVISIBLE. All three buttons
	 * are re-enabled at the end, so the boolean overload must be called afterwards to disable any
	 * of them.
	 */
	public void SetChooseButton(String txtLeft, String txtRight, String txtMiddle)
	{
		int bShowState = View.VISIBLE;
		
		if(txtLeft != null && txtRight != null)
		{
			bShowState = View.VISIBLE;
			mButtonLeft.setText(txtLeft);
			mButtonRight.setText(txtRight);
		}
		else 
		{
			bShowState = View.GONE;
		}
		mSelfView.findViewById(R.id.ChildChooseBtnLayout).setVisibility(bShowState);
		
		bShowState = View.INVISIBLE;
		if(txtMiddle != null)
		{
			bShowState = View.VISIBLE;
			mButtonMiddle.setText(txtMiddle);
		}
		mButtonMiddle.setVisibility(bShowState);
		
		mButtonLeft.setEnabled(true);
		mButtonRight.setEnabled(true);
		mButtonMiddle.setEnabled(true);
	}
	
	public void SetChooseText(String txtDesc, String txtStatus,String txtButton, IChooseCallback callback)
	{
		// A null description leaves the texts and the previous callback unchanged.
		if(txtDesc == null)
		{
			return;
		}
		
		mCallback = callback;
		
		mTextViewTitle.setText(Html.fromHtml(txtDesc));
		
		int bShowState = View.INVISIBLE;
		if(txtStatus != null)
		{
			bShowState = View.VISIBLE;
			mTextViewDesc.setText(Html.fromHtml(txtStatus));
		}
		mTextViewDesc.setVisibility(bShowState);
		
		bShowState = View.INVISIBLE;
		if(txtButton != null)
		{
			bShowState = View.VISIBLE;
			mTextViewTips.setText(txtButton);
		}
		mTextViewTips.setVisibility(bShowState);
	}
	
}
