/*
 * A pop-up menu offering rename and delete for one script, whose name is the dialog title. Picking
 * an item opens an edit or confirm dialog and closes this menu. Only confirming that second dialog
 * calls ScriptMenuListener with the original name.
 */
package com.welvavan.ui.tools.uimgr.script.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.widget.dialog.ConfirmDialog;
import com.welvavan.widget.dialog.EditTextDialog;

public class ScriptMenuDialog extends Dialog {
	private Context context;
    private Activity mActivity;
	private String title;
    private ScriptMenuListener listener;
    private TextView titleView;
	
    /**
     * context must be an Activity, or this cast throws. The follow-up dialogs are built on it.
     */
    public ScriptMenuDialog(Context context, String title,
		ScriptMenuListener inCallback) {
		super(context,  R.style.theme_dialog_normal);
		this.context = context;
		this.mActivity = (Activity) context;
		this.title = title;
		this.listener = inCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_script_menu);

		titleView = (TextView)findViewById(R.id.tv_script_menu_title);
		findViewById(R.id.tv_script_menu_rename).setOnClickListener(menuClickListener);
		findViewById(R.id.tv_script_menu_del).setOnClickListener(menuClickListener);
	}

    @Override
    public void show() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until it reaches an Activity or a wrapper with no base.
        // Nothing is shown while that Activity is finishing, but a non-Activity context still
        // shows.
        while (context instanceof ContextWrapper && !(context instanceof Activity)
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context != null && context instanceof Activity)
        {
            Activity mActivity = (Activity)context;
            if( !mActivity.isFinishing() ) {
                super.show();
            }
        }
        else if( context != null )
        {
            super.show();
        }
    }

	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_script_menu_rename:
					// Each follow-up dialog is built on its first click and reused on later
					// clicks.
					if (renameDialog == null) {
						renameDialog = new EditTextDialog(mActivity, new EditTextDialog.EditTextListener() {
							@Override
							public void onConfirm(String input) {
								if (listener != null)
									listener.moveScript(mActivity, title, input);
							}
							@Override
							public void onCancel() {
							}
						});
					}
					renameDialog.setInputText(title);
					renameDialog.show();
					// The menu closes as soon as the follow-up dialog opens.
					dismiss(); 
					break;
				case R.id.tv_script_menu_del:
					if (deleteDialog == null) {
						deleteDialog = new ConfirmDialog(mActivity, 
							new ConfirmDialog.ConfirmCallback() {
								@Override
								public void onTipClicked() {
								}

								@Override
								public void onOther() {
								}

								@Override
								public void onConfirm() {
									if (listener != null)
										listener.deleteScript(title);
								}
			
								@Override
								public void onCancel() {
								}
						});
					}

					// Warns that the deletion cannot be undone. The middle button is passed as
					// null.
					deleteDialog.setTitleAndMessage("提示", "该删除操作不可恢复，是否继续？");
					deleteDialog.setButtons("取消", null, "确定");
					deleteDialog.showDialog();

					dismiss();
					break;
				}
		}
	};

	/**
	 * These are initialised after menuClickListener, but the listener reads them only on click,
	 * after construction.
	 */
	private ConfirmDialog deleteDialog = null;
	private EditTextDialog renameDialog = null; 

	public interface ScriptMenuListener {
		void moveScript(Activity inputActivity, String inSrc, String inDst);
		void deleteScript(String inScriptName);
	}
}
