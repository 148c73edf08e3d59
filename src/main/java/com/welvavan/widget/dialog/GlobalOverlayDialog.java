/*
 * Shows a message box with a title, a text and up to three buttons as a system-alert overlay
 * window added straight to the WindowManager rather than as a Dialog. The constructor inflates the
 * layout, sizes the window to eight tenths of the screen width and wires the check box and all
 * three buttons to one shared click listener. setContent, setButton and showNotip then adjust the
 * inflated view, and showDialog attaches it while the activity is not finishing. A button click
 * removes the window through dismiss and then reports the choice to the DialogCallback, while the
 * check box only reports OnNotip and leaves the window up.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.bbs.R;

public class GlobalOverlayDialog
{
    private Activity mContext = null;
    private DialogCallback mDialogCallback = null;

    private WindowManager mWM;
    private WindowManager.LayoutParams mPara;
    private View mView;
    private TextView mTitle, mMsg;
    private TextView mCancle, mOther, mConfirm;

    /**
     * Receives the user's choice; the three button methods run after the window has been removed,
     * OnNotip while it stays shown.
     */
    public interface DialogCallback
    {
        public void OnCancle();

        public void OnOther();

        public void OnConfirm();

        public void OnNotip();
    }

    /**
     * Dispatches by view id, so each of the four ids wired in the constructor needs its own
     * branch; any other id does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();

            if (id == R.id.cb_tip)
            {
                if (mDialogCallback != null)
                {
                    mDialogCallback.OnNotip();
                }
            }
            else if (id == R.id.tv_cancel)
            {
                // The window is removed before the callback runs; removal is skipped once the
                // activity is finishing, but the callback still fires.
                if (mContext != null && !mContext.isFinishing())
                {
                    mSelf.dismiss();
                }

                if (mDialogCallback != null)
                {
                    mDialogCallback.OnCancle();
                }
            }
            else if (id == R.id.tv_other)
            {
                if (mContext != null && !mContext.isFinishing())
                {
                    mSelf.dismiss();
                }

                if (mDialogCallback != null)
                {
                    mDialogCallback.OnOther();
                }
            }
            else if (id == R.id.tv_confirm)
            {
                if (mContext != null && !mContext.isFinishing())
                {
                    mSelf.dismiss();
                }

                if (mDialogCallback != null)
                {
                    mDialogCallback.OnConfirm();
                }
            }
        }
    };

    /**
     * Refers to this instance from inside the anonymous listener; it is set in the constructor,
     * which completes before any click can reach onClick.
     */
    private GlobalOverlayDialog mSelf;

    public GlobalOverlayDialog(Activity context, DialogCallback callback)
    {
        this.mContext = context;
        this.mDialogCallback = callback;
        this.mSelf = this;

        // 获得WindowManager对象
        mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // 设置LayoutParams(全局变量）相关参数
        mPara = new WindowManager.LayoutParams();
        
        // Width is computed in whole pixels with the multiply first: a 1075 px screen gives 1075*8
        // = 8600, then /10 = 860, where dividing first would give 107*8 = 856.
        Display display = mWM.getDefaultDisplay();  
        int screenWidth = display.getWidth();  
        mPara.width = screenWidth*8/10;
        mPara.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mPara.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        // 设置Window Type
        mPara.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 悬浮窗

        // Inflated with no parent because the WindowManager, not a view tree, becomes its
        // container when showDialog adds it.
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_global, null);
        mView.findViewById(R.id.cb_tip).setOnClickListener(mClickListener);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(mClickListener);
        mView.findViewById(R.id.tv_other).setOnClickListener(mClickListener);
        mView.findViewById(R.id.tv_confirm).setOnClickListener(mClickListener);
        mTitle = (TextView) mView.findViewById(R.id.tv_title);
        mMsg = (TextView) mView.findViewById(R.id.tv_msg);
        mCancle = (TextView) mView.findViewById(R.id.tv_cancel);
        mOther = (TextView) mView.findViewById(R.id.tv_other);
        mConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
    }

    public void showDialog()
    {
        if (mContext != null && !mContext.isFinishing())
        {
            // Adding a TYPE_SYSTEM_ALERT window needs the app to hold the overlay permission.
            mWM.addView(mView, mPara);
        }
    }

    /**
     * A second call finds mView null and skips removeView; since the view is cleared here, the
     * setters and showDialog must be used before this.
     */
    public void dismiss()
    {
        if (mView != null && mWM != null)
            mWM.removeView(mView);

        mView = null;
        mWM = null;
        mPara = null;
    }

    /**
     * A null argument hides that text view; a non-null one only sets the text and leaves
     * visibility as it was.
     */
    public void setContent(String title, String msg)
    {
        if (title == null)
        {
            mTitle.setVisibility(View.GONE);
        }
        else
        {
            mTitle.setText(title);
        }

        if (msg == null)
        {
            mMsg.setVisibility(View.GONE);
        }
        else
        {
            mMsg.setText(msg);
        }
    }

    /**
     * Same rules as the String overload, but takes a CharSequence message so styled text keeps its
     * spans.
     */
    public void setContent(String title, CharSequence msg)
    {
        if (title == null)
        {
            mTitle.setVisibility(View.GONE);
        }
        else
        {
            mTitle.setText(title);
        }

        if (msg == null)
        {
            mMsg.setVisibility(View.GONE);
        }
        else
        {
            mMsg.setText(msg);
        }
    }

    /**
     * A null label hides that button together with its divider; a label makes the button visible
     * again but leaves the divider as it is.
     */
    public void setButton(String cancle, String other, String confirm)
    {
        if (cancle == null)
        {
            mCancle.setVisibility(View.GONE);
            mView.findViewById(R.id.split_cancle).setVisibility(View.GONE);
        }
        else
        {
            mCancle.setVisibility(View.VISIBLE);
            mCancle.setText(cancle);
        }

        if (other == null)
        {
            mOther.setVisibility(View.GONE);
            mView.findViewById(R.id.split_other).setVisibility(View.GONE);
        }
        else
        {
            mOther.setVisibility(View.VISIBLE);
            mOther.setText(other);
        }

        // A null confirm label keeps the text the layout gives the button; this button is never
        // hidden here.
        if (confirm != null)
        {
            mConfirm.setText(confirm);
        }
    }

    /**
     * Makes the check box visible; its clicks call OnNotip without closing the window.
     */
    public void showNotip()
    {
        mView.findViewById(R.id.cb_tip).setVisibility(View.VISIBLE);
    }
}
