/*
 * Prompts the user to grant a floating-window permission, choosing between two hidden layouts from
 * the MIUI version reported by MiuiUtils and a flag in AppSettings. The constructor shows the
 * dialog, and onCreate wires five buttons and hides both layers. A caller then invokes showDialog,
 * which either dismisses at once when nothing is needed or reveals one layer. Confirm buttons open
 * the permission screen and end the process, cancel dismisses, and continue calls onContinue and
 * dismisses. shouldShowFloat applies the same test without any UI.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import com.welvavan.AppSettings;
import com.welvavan.bbs.AppResources;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.widget.Constants;

public class OpenFloatDialog extends Dialog
{
    public static interface OpenFloatCallback
    {
        public void onConfirm();
        public void onCancel();
        public void onContinue();
    }
    
    public static int DISPLAY_NORMAL = 0;
    public static int DISPLAY_ALTERNATE = 1;
    
    private Context mContext = null;
    private OpenFloatCallback callback = null;
    
    private OpenFloatDialog selfDialog;
    
    /**
     * When the context passes the check in show, onCreate runs here, so the layer views exist
     * before showDialog is called.
     */
    public OpenFloatDialog(Context context, OpenFloatCallback callback) 
    {
        super(context, AppResources.StyleIds.theme_dialog_normal);
        
        this.mContext = context;
        this.callback = callback;
        
        selfDialog = this;
        
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.dialog_float);
        
        findViewById(AppResources.IdRes2.BtnOpenFloatConfirm).setOnClickListener(clickListener);
        findViewById(AppResources.IdRes2.BtnOpenFloatCancle).setOnClickListener(clickListener);
        findViewById(AppResources.IdRes2.BtnOpenFloatConfirm2).setOnClickListener(clickListener);
        findViewById(AppResources.IdRes2.BtnOpenFloatCancle2).setOnClickListener(clickListener);
        findViewById(AppResources.IdRes2.BtnOpenFloatContinue2).setOnClickListener(clickListener);
        
        findViewById(AppResources.IdRes2.LyOpenFloat).setVisibility(View.GONE);
        findViewById(AppResources.IdRes2.LyOpenFloat2).setVisibility(View.GONE);
    }
    
    @Override
    public void show()
    {
        Context context = getContext();
        // getContext() may return a wrapper such as a ContextThemeWrapper around the Activity, so
        // base contexts are unwrapped until an Activity is found or the chain ends. Only then can
        // isFinishing be checked.
        while (context instanceof ContextWrapper && !(context instanceof Activity)
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context != null && context instanceof Activity)
        {
            if (!((Activity)context).isFinishing())
            {
                super.show();
            }
        }
        else if (context != null)
        {
            super.show();
        }
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
    }
    
    /**
     * Trace: miv6 with the setting off goes to layer 2, and miv5 without the granted permission
     * goes to layer 1. Every other combination dismisses, which matches exactly the cases where
     * shouldShowFloat returns true.
     */
    public void showDialog()
    {
        // 判断开关优先
        if (AppSettings.isFloatOk() || MiuiUtils.getMiVer() != Constants.MiVer.miv6)
        {
            // 判断权限
            if (MiuiUtils.getMiVer() != Constants.MiVer.miv5 || MiuiUtils.isMiuiPermissionGranted(mContext))
            {
                selfDialog.dismiss();
            }
            else
            {
                this.showFloatLayer();
            }
        }
        else
        {
            this.showFloatLayer2();
        }
    }
    
    public void showFloatLayer()
    {
        // Hiding first keeps at most one layer visible when switching between them.
        hideFloatLayers();
        findViewById(AppResources.IdRes2.LyOpenFloat).setVisibility(View.VISIBLE);
    }
    
    public void showFloatLayer2()
    {
        hideFloatLayers();
        findViewById(AppResources.IdRes2.LyOpenFloat2).setVisibility(View.VISIBLE);
    }
    
    private void hideFloatLayers()
    {
        findViewById(AppResources.IdRes2.LyOpenFloat).setVisibility(View.GONE);
        findViewById(AppResources.IdRes2.LyOpenFloat2).setVisibility(View.GONE);
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) 
        {   
            int id = v.getId();
            
            // 打开权限按钮
            if (id == AppResources.IdRes2.BtnOpenFloatConfirm || id == AppResources.IdRes2.BtnOpenFloatConfirm2)
            {
                // 启动权限页
                if (MiuiUtils.getMiVer() == Constants.MiVer.miv6)
                {
                    // Version 6 uses its own permission screen. Either way the process is killed
                    // right after the launch, so this dialog never calls callback.onConfirm.
                    MiuiUtils.openMiuiPermissionsV6(mContext);
                }
                else
                {
                    MiuiUtils.openMiuiPermissions(mContext);
                }
                
                // 关闭应用
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // 取消按钮
            else if (id == AppResources.IdRes2.BtnOpenFloatCancle || id == AppResources.IdRes2.BtnOpenFloatCancle2)
            {
                selfDialog.dismiss();
            }
            // 继续按钮
            else if (id == AppResources.IdRes2.BtnOpenFloatContinue2)
            {
                // 回调
                if (callback != null)
                {
                    // The callback runs before dismiss, so the dialog is still showing while
                    // onContinue executes.
                    callback.onContinue();
                }
                
                selfDialog.dismiss();
            }
        }
    };
    
    /**
     * 判断悬浮窗是否可用
     */
    public static boolean shouldShowFloat(Context ctx)
    {
        // Defaults to true. Only miv6 (the AppSettings flag) and miv5 (the granted permission) are
        // checked; every other version counts as available.
        boolean isOk = true;
        
        if (MiuiUtils.getMiVer() == Constants.MiVer.miv6)
        {
            isOk = AppSettings.isFloatOk();
        }
        else if (MiuiUtils.getMiVer() == Constants.MiVer.miv5)
        {
            isOk = MiuiUtils.isMiuiPermissionGranted(ctx);
        }
        
        return isOk;
    }
}
