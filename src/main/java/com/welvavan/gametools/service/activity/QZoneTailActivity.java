/*
 * Screen that shows the device's manufacturer and model and offers close, change-model and
 * recover-model buttons. onClick dispatches on the view id. Change only shows an informational
 * dialog saying the feature is not available. Recover asks for confirmation, and its two buttons
 * go to cancelListener and recoverListener. The recover button is enabled only when
 * /system/build_back.bak exists. The edit field reports text changes to a QZoneTextWatcher.
 */
package com.welvavan.gametools.service.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.utils.FileUtils;
import com.welvavan.utils.HtmlUtils;

public class QZoneTailActivity extends ServiceBaseActivity implements View.OnClickListener
{
	
	/**
	 * Null until onCreate finds the edit field; it is package-visible alongside the listener
	 * fields.
	 */
	EditText changeEdit = null;
	
	
	// 文本改变
	private TextWatcher textWatcher = new QZoneTextWatcher(this);
	
	// 取消
	DialogInterface.OnClickListener cancelListener = new QZoneCancelListener(this);
	
	// 恢复
	DialogInterface.OnClickListener recoverListener = new QZoneRecoverListener(this);
	
	// 确认
	DialogInterface.OnClickListener confirmListener = new QZoneConfirmListener(this);
	
	
	// 显示恢复对话框
	private void showRecoverDialog()
	{
		// The message is HTML so the warning part can be colored; Html.fromHtml renders it below.
		String msg = "恢复成功后会“"
				+ HtmlUtils.colorText("#cc3300", "自动重启手机", true)
				+ "”"
				+ ", 是否继续修改？";
		
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("提示");
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_info);
		dlgBuilder.setMessage(Html.fromHtml(msg));
		// The positive button is labelled cancel and the negative one recover, so each label must
		// stay paired with its matching listener. Cancelling is disabled, so one of the two
		// buttons must be pressed.
		dlgBuilder.setPositiveButton("取消", cancelListener);
		dlgBuilder.setNegativeButton("恢复", recoverListener);
		dlgBuilder.setCancelable(false);
		dlgBuilder.show();
	}
	
	// 显示修改对话框
	private void showChangeDialog()
	{
        String msg = "抱歉，修改型号会影响下载功能，本版本暂不开放，请等待更新";
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setTitle("提示");
        dlgBuilder.setIcon(android.R.drawable.ic_dialog_info);
        dlgBuilder.setMessage(Html.fromHtml(msg));
        // A null listener means the button just closes the dialog, since AlertDialog buttons
        // dismiss it after a click.
        dlgBuilder.setPositiveButton("确定", null);
        dlgBuilder.setCancelable(false);
        dlgBuilder.show();
		
	}
	
	

	
		
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Ids other than the three buttons fall through and do nothing.
		switch (id)
		{
		// 关闭界面
		case R.id.QZoneLayoutCloseButton:
			closeScreen();
			break;
		
		// 修改手机型号
		case R.id.QZoneLayoutChangeButton:
			showChangeDialog();
			break;
		
		// 恢复手机型号
		case R.id.QZoneLayoutRecoverButton:
			showRecoverDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qzonetail);

		
		this.findViewById(R.id.QZoneLayoutCloseButton).setOnClickListener(this);
		this.findViewById(R.id.QZoneLayoutChangeButton).setOnClickListener(this);
		this.findViewById(R.id.QZoneLayoutRecoverButton).setOnClickListener(this);
		changeEdit = (EditText) findViewById(R.id.QZoneLayoutChangeEdit);
		changeEdit.addTextChangedListener(textWatcher);
		
		// Recovery is offered only when this backup file is present; otherwise the recover button
		// is disabled.
		boolean supportRecover = FileUtils.fileExists("/system/build_back.bak");

		this.findViewById(R.id.QZoneLayoutRecoverButton).setEnabled(supportRecover);
		
		// Manufacturer and model are joined with no separator, then colored and prefixed with the
		// "current" label.
		String device = Build.MANUFACTURER + Build.MODEL;
		device = HtmlUtils.colorText("#cc3300", device, true);
		TextView text = (TextView) findViewById(R.id.QZoneLayoutMyDevice);
		text.setText(Html.fromHtml( "当前：" + device));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
