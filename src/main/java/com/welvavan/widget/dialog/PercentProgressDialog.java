/*
 * Shows a title, a determinate progress bar and a percentage label. The constructor shows the
 * dialog at once, onCreate binds the three views, and callers then push values through setTitle
 * and setProgress.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.widget.progressbar.StateProgressBar;

import java.text.NumberFormat;

public class PercentProgressDialog extends Dialog 
{
    private Context mContext = null;
    
    private PercentProgressDialog selfDialog;
    
    private TextView titleView;
    private TextView progressTextView;
    private StateProgressBar progressBar;

    
    public PercentProgressDialog(Context context) {
        super(context, AppResources.StyleIds.theme_dialog_normal);
        
        this.mContext = context;
        
        selfDialog = this;
    
        // Only a context that is itself an Activity gets the isFinishing test; any other non-null
        // context is shown directly.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.dialog_progress);
        
        titleView = (TextView)findViewById(AppResources.IdRes2.MyViewTip);
        progressTextView = (TextView)findViewById(AppResources.IdRes2.MyViewProgress);
        progressBar = (StateProgressBar)findViewById(AppResources.IdRes2.MyViewBar);
    }
    
    public void showDialog()
    {
        
    }
    
    @Override
    public void show()
    {
        if (mContext != null && mContext instanceof Activity)
        {
            if (!((Activity)mContext).isFinishing())
            {
                super.show();
            }
        }
        else if (mContext != null)
        {
            super.show();
        }
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
    }
    
    @Override
    public void setCancelable(boolean flag)
    {
        super.setCancelable(flag);
    }
    
    /**
     * Overloads Dialog.setTitle(CharSequence): a String argument updates the layout's title
     * TextView, not the window title.
     */
    public void setTitle(String title)
    {
        titleView.setText(title);
    }
    
    /**
     * cur is treated as a value out of 100 whatever its range; for example, cur 37 shows "37%"
     * through formatPercent.
     */
    public void setProgress(int cur)
    {
        progressBar.setProgress(cur);
        progressBar.setMax(100);
        progressTextView.setText(formatPercent(cur, 100));
    }
    
    private String formatPercent(int cur, int max)
    {
        // Uses the default locale, so the decimal separator can vary. With at most one fraction
        // digit, 2 out of 3 formats as 66.7.
        NumberFormat ratioFormat = NumberFormat.getInstance();
        ratioFormat.setMaximumFractionDigits(1);
        return ratioFormat.format(((float)cur/max)*100) + "%";
    }
}
