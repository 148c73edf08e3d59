/*
 * Shows a themed confirm dialog with a title, a message, up to three buttons and an optional tip
 * check box, and reports taps to a MessageDialogListener. The constructor shows the dialog at once
 * if the owning activity is still alive. Showing it runs onCreate, which binds the view fields, so
 * the setters only work after a successful show. Each button tap dismisses the dialog while the
 * activity is alive and then calls its callback; the check box only calls onTipChecked.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.simple.colorful.ThemeUtils;

public class MessageDialog extends Dialog
{
    /**
     * Callbacks for the four tappable views: onCancel, onOther and onConfirm run after the dismiss
     * attempt, while onTipChecked leaves the dialog open.
     */
    public static interface MessageDialogListener 
    {
        public void onCancel();
        public void onConfirm();
        public void onOther();
        public void onTipChecked();
    }
    
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView otherView;
    private TextView confirmView;
    
    private Activity activity = null;
    private MessageDialogListener callback = null;
    
    private MessageDialog selfDialog;
    
    /**
     * A null or finishing activity leaves the dialog unshown, so onCreate does not run and the
     * view fields stay null.
     */
    public MessageDialog(Activity context, MessageDialogListener callback)
    {
        super(context, ThemeUtils.getDialogTheme());
        
        this.activity = context;
        this.callback = callback;
        
        selfDialog = this;
                
        if (activity != null && !activity.isFinishing())
        {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(AppResources.LayoutRes2.dialog_global);
        
        findViewById(AppResources.IdRes2.cb_tip).setOnClickListener(clickListener);
        findViewById(AppResources.IdRes2.tv_cancel).setOnClickListener(clickListener);
        findViewById(AppResources.IdRes2.tv_other).setOnClickListener(clickListener);
        findViewById(AppResources.IdRes2.tv_confirm).setOnClickListener(clickListener);
        
        titleView = (TextView)findViewById(AppResources.IdRes2.tv_title);
        messageView = (TextView)findViewById(AppResources.IdRes2.tv_msg);
        cancelView = (TextView)findViewById(AppResources.IdRes2.tv_cancel);
        otherView = (TextView)findViewById(AppResources.IdRes2.tv_other);
        confirmView = (TextView)findViewById(AppResources.IdRes2.tv_confirm);
    }
    
    @Override
    public void show()
    {
        // Show only for a live activity; for a null or finishing one the call does nothing.
        if (activity != null && !activity.isFinishing())
        {
            super.show();
        }
    }
    
    public void showDialog()
    {
        
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
    }
    
    /**
     * Null hides the view. Non-null text is set but visibility is not restored, so a view hidden
     * by an earlier null call stays hidden.
     */
    public void setTitleAndMessage(String title, String msg)
    {
        if (title == null)
        {
            titleView.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(title);
        }
        
        if (msg == null)
        {
            messageView.setVisibility(View.GONE);
        }
        else
        {
            messageView.setText(msg);
        }
    }
    
    /**
     * Same rules as setTitleAndMessage, but the message is a CharSequence, so styled text such as
     * spans reaches the TextView intact.
     */
    public void setTitleAndMessageText(String title, CharSequence msg)
    {
        if (title == null)
        {
            titleView.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(title);
        }
        
        if (msg == null)
        {
            messageView.setVisibility(View.GONE);
        }
        else
        {
            messageView.setText(msg);
        }
    }
    
    public void setButtonTexts(String cancel, String other, String confirm)
    {
        // A null label hides the button and its divider. A non-null label makes the button visible
        // again but leaves the divider as it is. For example, (null, null, "OK") leaves only the
        // confirm button.
        if (cancel == null)
        {
            cancelView.setVisibility(View.GONE);
            findViewById(AppResources.IdRes2.split_cancle).setVisibility(View.GONE);
        }
        else
        {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancel);
        }
        
        if (other == null)
        {
            otherView.setVisibility(View.GONE);
            findViewById(AppResources.IdRes2.split_other).setVisibility(View.GONE);
        }
        else
        {
            otherView.setVisibility(View.VISIBLE);
            otherView.setText(other);
        }
        
        // The confirm button is never hidden; null keeps the text from the layout.
        if (confirm != null)
        {
            confirmView.setText(confirm);
        }
    }
    
    /**
     * The tip check box only appears after this call; taps on it go to onTipChecked.
     */
    public void showTipCheckBox()
    {
        findViewById(AppResources.IdRes2.cb_tip).setVisibility(View.VISIBLE);
    }
    
    /**
     * One listener serves all four views and branches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
            int id = v.getId();
            
            if (id == AppResources.IdRes2.cb_tip)
            {
                if (callback != null)
                {
                    callback.onTipChecked();
                }
            }
            else if (id == AppResources.IdRes2.tv_cancel)
            {
                // Dismiss comes first so the dialog is gone when onCancel runs. With a finishing
                // activity the dismiss is skipped, but the callback still fires.
                if (activity != null && !activity.isFinishing())
                {
                    selfDialog.dismiss();
                }
                
                if (callback != null)
                {
                    callback.onCancel();
                }
            }
            else if (id == AppResources.IdRes2.tv_other)
            {
                if (activity != null && !activity.isFinishing())
                {
                    selfDialog.dismiss();
                }
                
                if (callback != null)
                {
                    callback.onOther();
                }
            }
            else if (id == AppResources.IdRes2.tv_confirm)
            {
                if (activity != null && !activity.isFinishing())
                {
                    selfDialog.dismiss();
                }
                
                if (callback != null)
                {
                    callback.onConfirm();
                }
            }
        }
    };
    
}
