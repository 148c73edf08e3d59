/*
 * Lets the user pick one of three NetFlowMod values (ALL, OnlyWifi, None), shown as three rows
 * where the current choice carries a check mark on its right. The constructor stores the starting
 * mode and shows itself while the activity is not finishing; showing runs onCreate, which wires
 * the rows, prepares the check drawable and marks the starting mode. Picking a row moves the mark,
 * saves the mode through UtilsLocalStore, passes its int value to OnRadio and closes; the cancel
 * row only closes.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.utils.UtilsLocalStore;
import com.welvavan.utils.UtilsLocalStore.NetFlowMod;

public class NetModDialog extends Dialog
{
    private Activity mContext = null;
    private DialogCallback mDialogCallback = null;

    private TextView mAll;
    private TextView mOnlyWifi;
    private TextView mNone;

    private Drawable mPic;

    /**
     * Mode to mark when the dialog is created, compared with the NetFlowMod getMode() values in
     * setUI.
     */
    private int mMod;

    public interface DialogCallback
    {
        public void OnCancle();

        public void OnRadio(int mod);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();

            // Each choice updates the mark, saves the mode and notifies the callback before
            // closing, so the callback runs after the new value is stored.
            if (id == R.id.mod_all)
            {
                setUI(NetFlowMod.ALL.getMode());
                UtilsLocalStore.shareInstance().setTopicPicNetMod(NetFlowMod.ALL);

                if (mDialogCallback != null)
                {
                    mDialogCallback.OnRadio(NetFlowMod.ALL.getMode());
                }

                closeDialog();
            }
            else if (id == R.id.mod_wifi)
            {
                setUI(NetFlowMod.OnlyWifi.getMode());
                UtilsLocalStore.shareInstance().setTopicPicNetMod(NetFlowMod.OnlyWifi);

                if (mDialogCallback != null)
                {
                    mDialogCallback.OnRadio(NetFlowMod.OnlyWifi.getMode());
                }

                closeDialog();
            }
            else if (id == R.id.mod_none)
            {
                setUI(NetFlowMod.None.getMode());
                UtilsLocalStore.shareInstance().setTopicPicNetMod(NetFlowMod.None);

                if (mDialogCallback != null)
                {
                    mDialogCallback.OnRadio(NetFlowMod.None.getMode());
                }

                closeDialog();
            }
            else if (id == R.id.tv_cancle)
            {
                // Cancel only closes; no mode is saved and no callback method is called.
                closeDialog();
            }
        }
    };

    private NetModDialog mSelf;

    public NetModDialog(Activity context, int mod, DialogCallback callback)
    {
        super(context, R.style.theme_dialog_normal);

        mContext = context;
        mDialogCallback = callback;
        mSelf = this;
        // mMod must be set before show(), because show() runs onCreate, which calls setUI(mMod).
        mMod = mod;

        // When the activity is finishing the dialog is built but not shown, so onCreate and its
        // view setup do not run.
        if (mContext != null && !mContext.isFinishing())
        {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_netmod);

        findViewById(R.id.tv_cancle).setOnClickListener(mClickListener);
        mAll = (TextView) findViewById(R.id.mod_all);
        mOnlyWifi = (TextView) findViewById(R.id.mod_wifi);
        mNone = (TextView) findViewById(R.id.mod_none);
        mAll.setOnClickListener(mClickListener);
        mOnlyWifi.setOnClickListener(mClickListener);
        mNone.setOnClickListener(mClickListener);

        mPic = mContext.getResources().getDrawable(R.drawable.ic_common_check);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
        // its minimum size; with the default empty bounds the check mark would not appear.
        mPic.setBounds(0, 0, mPic.getMinimumWidth(), mPic.getMinimumHeight());

        setUI(mMod);
    }

    public void showDialog()
    {

    }

    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * Dismisses only while the activity is not finishing.
     */
    private void closeDialog()
    {

        if (mContext != null && !mContext.isFinishing())
        {
            mSelf.dismiss();
        }
    }

    /**
     * Puts the shared check drawable on the right of the matching row and clears the other two; a
     * mode matching none of the three leaves all rows unchanged.
     */
    private void setUI(int mod)
    {
        if (NetFlowMod.ALL.getMode() == mod)
        {
            mAll.setCompoundDrawables(null, null, mPic, null);
            mOnlyWifi.setCompoundDrawables(null, null, null, null);
            mNone.setCompoundDrawables(null, null, null, null);
        }
        else if (NetFlowMod.OnlyWifi.getMode() == mod)
        {
            mAll.setCompoundDrawables(null, null, null, null);
            mOnlyWifi.setCompoundDrawables(null, null, mPic, null);
            mNone.setCompoundDrawables(null, null, null, null);
        }
        else if (NetFlowMod.None.getMode() == mod)
        {
            mAll.setCompoundDrawables(null, null, null, null);
            mOnlyWifi.setCompoundDrawables(null, null, null, null);
            mNone.setCompoundDrawables(null, null, mPic, null);
        }
    }

}
