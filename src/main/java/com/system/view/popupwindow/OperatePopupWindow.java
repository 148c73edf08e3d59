/*
 * Shows a popup with two actions, send and buzz, for a count passed in. The constructor stores the
 * count and then builds and shows the view at once, so the count has to be set before initView
 * reads it. setClickListeners has to follow construction because it attaches to views that
 * initView finds. updatePosition pads the layout relative to an anchor view and then shows the
 * popup centered.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shareapp.ishare.R;
import com.system.util.DensityUtils;
import com.system.util.ShareHelper;

public class OperatePopupWindow extends BasePopupWindow
{
	private RelativeLayout operateLayout;
	
	private TextView sendText;
	
	private TextView buzzLayout;
	
	private int mCount = 0;
	
    public OperatePopupWindow(Activity activity, int count)
    {
        super(activity);
        mCount = count;
        initView();
    }

    public void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.pop_user_operate, null);
        
        operateLayout = (RelativeLayout)v.findViewById(R.id.operate_layout);
        sendText = (TextView)v.findViewById(R.id.operate_send_text);
        buzzLayout = (TextView)v.findViewById(R.id.operate_buzz_layout);
        // A count of 3 gives the label text followed by " 3". A count of zero or less leaves the
        // plain label and disables the view.
        if(mCount > 0)
        {
        	sendText.setEnabled(true);
        	sendText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.single_send_file) + " " + mCount);
        }
        else
        {
        	sendText.setEnabled(false);
        	sendText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.single_send_file));
        }
        setConsumeKeyEvent(true);
        showFillWidth(v);
    }

    @Override
    protected boolean canShow()
    {
        return true;
    }
    

    
    @Override
    protected void onShown()
    {
        
    }
    
    @Override
    protected void onDismissed()
    {
        
    }
    
    public void setClickListeners(final OnClickListener send, final OnClickListener buzz)
    {
        // Clicks on the outer layout only close the popup and call neither listener.
        operateLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});

        sendText.setOnClickListener(new OnClickListener()
        {
			
			@Override
			public void onClick(View v) 
			{			
				// With a count of zero or less the click does nothing and the popup stays open;
				// otherwise the popup is dismissed before the listener runs.
				if(mCount > 0)
				{
					dismiss();
					if(send!=null)
						send.onClick(v);
				}
			}
		});
        
        buzzLayout.setOnClickListener(new OnClickListener()
        {

			@Override
			public void onClick(View v) 
			{
				// Buzz always dismisses the popup, whatever the count, before calling the listener
				// when one is given.
				dismiss();
				if(buzz!=null)
					buzz.onClick(v);
			}
        });
    }
    
    public void updatePosition(View view) 
	{
		int[] location = new int[2];   
		view.getLocationOnScreen(location);  
		// Right padding is a fixed 52dp. Bottom padding is the distance from the anchor's bottom
		// edge to the screen bottom: a screen height of 1920 with an anchor at y=300 and height
		// 100 gives 1920-400=1520.
		int x = (int)DensityUtils.dpToPx(mActivity.getResources(), 52);
		int y = location[1] + view.getHeight();
		
		int sHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		operateLayout.setPadding(0, 0, x, sHeight-y);

		showCentered();
	}
}
