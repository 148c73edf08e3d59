/*
 * A dialog that offers a tool page and a strategy screen, and a checkbox that turns off a stored
 * tip flag. The two-argument constructor applies a theme and shows the dialog at once, so onCreate
 * then inflates the layout and attaches the shared click and check listeners. Each listener picks
 * its action by comparing the view id.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvavan.ToolUIHelper;
import com.welvavan.bbs.R;
import com.welvavan.ui.base.ToolWapActivity;
import com.welvavan.utils.UtilsLocalStore;

public class BBRecomDialog extends Dialog
{
	public interface DialogCallback
	{
		public void OnResult(boolean isok);
	}

	private Context mContext = null;
	private DialogCallback mDialogCallback = null;
	private BBRecomDialog mSelf;

	public BBRecomDialog(Context context)
	{
		super(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param callback
	 */
	public BBRecomDialog(Context context, DialogCallback callback)
	{
		// Calling show() inside the constructor means that creating the dialog with this
		// constructor is enough to display it, and it triggers onCreate.
		super(context, com.welvavan.gametools.R.style.theme_dialog_normal);
		mContext = context;
		mDialogCallback = callback;
		mSelf = this;
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_bb);

		findViewById(R.id.rl_tool).setOnClickListener(mClickListener);
		findViewById(com.welvavan.gametools.R.id.rl_strategy).setOnClickListener(mClickListener);
		findViewById(R.id.BtnRootErrorClose).setOnClickListener(mClickListener);

		CheckBox cbTip = (CheckBox) findViewById(com.welvavan.gametools.R.id.cb_tip);
		cbTip.setOnCheckedChangeListener(mChangeListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The ids come from two different resource classes, so each branch compares against
			// the class that declares that view.
			int id = v.getId();
			if (id == R.id.rl_tool)
			{
				openTool();
			} else if (id == com.welvavan.gametools.R.id.rl_strategy)
			{
				ToolUIHelper.startGameStrategyActivity(mContext, 2, "海岛奇兵",false);
			} else if (id == R.id.BtnRootErrorClose)
			{
				mSelf.dismiss();
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton argView, boolean argIsChecked)
		{
			// Only a change to checked acts; unchecking the box later does not set the flag back.
			if (argView.getId() == com.welvavan.gametools.R.id.cb_tip && argIsChecked)
			{
				UtilsLocalStore.shareInstance().setBBDiaTip(false);
			}
		}
	};

	private void openTool()
	{
		ToolUIHelper.startToolWapActivity(mContext,   "http://bb.toolsite.example/tool/help/", "Gamebox海岛奇兵", false, ToolWapActivity.Flag_BBTool);
	}

	private void back2Home()
	{
		// FLAG_ACTIVITY_NEW_TASK is needed here because mContext may not be an Activity, and
		// starting an activity from a non-Activity context requires a new task.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(intent);
		this.dismiss();
	}
}
