/*
 * Child page with record, playback and script-list buttons. onAction and reset both put its
 * inflated view into the child area. Record and playback each send 256 with 18, set
 * ServiceConstants.yybPluginEnabled and, when BinaryServer has a root channel, start recording or
 * play the fixed script file; the third button opens ScriptManageActivity. Each call to
 * handleMessage sends 256 with 17, whatever message arrives.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvavan.QZoneTailLauncher;
import com.welvavan.gametools.R;
import com.welvavan.service.ServiceConstants;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.bintool.BinaryServer;
import com.welvavan.ui.tools.activity.ScriptManageActivity;
import com.welvavan.utils.StringUtils;

public class RecordPlaybackPlugin extends BasePage
{
	private View view;
	private EditText repeatTimesEdit;
	private Context mContext;

	/**
	 * One listener serves all three buttons and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.ChildPlaybackBtn:
					startPlayback();
					break;
				case R.id.ChildRecordBtn:
					startRecord();
					break;
				case R.id.ChildScriptAllBtn:
					QZoneTailLauncher.openActivityClass(mContext, ScriptManageActivity.class);
					break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	};

	RecordPlaybackPlugin(int img, String name, ViewGroup v)
	{
		super(img, name, v);
		initView(v.getContext());
		// initView uses its own context argument; mContext is read later, only by the script-list
		// click.
		mContext = v.getContext();
	}

	@Override
	public void reset(boolean refresh)
	{
		setView(view);
	}

	@Override
	public boolean onAction()
	{
		StatisticsManager.getInstance().logEvent(StatEventNames.MODIFIER_SCRIPTRECORD);
		setView(view);
		// Returning true lets PluginGridController swap the grid for this page's view.
		return true;
	}

	@Override
	public void onVisibilityChanged(boolean show) {
	}

	@Override
	public void handleMessage(Message msg)
	{
		sendMessage(256, 17, 0);
		if (msg.what == 141557809 && msg.arg1 <= 2)
		{
		}
	}

	private void startRecord()
	{
		sendMessage(256, 18, 0);
		ServiceConstants.yybPluginEnabled = true;
		// Without a root channel nothing is recorded, but the flag has already been set and the
		// statistic is still logged.
		if (BinaryServer.getInstance().getRootChannel() != null) {
			BinaryServer.getInstance().getRootChannel().startRecord();
		}
		StatisticsManager.getInstance().logEvent(StatEventNames.SCRIPT_RECORD);
	}

	private void startPlayback()
	{
		sendMessage(256, 18, 0);
		// The flag is set whether or not a root channel exists.
		ServiceConstants.yybPluginEnabled = true;
		if (BinaryServer.getInstance().getRootChannel() != null) {
			// Plays the fixed script path as many times as entered, 3 times when no count is entered.
			BinaryServer.getInstance().getRootChannel().playScript(
					"/sdcard/welvavan/tool/script/good.dat", StringUtils.parseInt(repeatTimesEdit.getText().toString(), 3));
		}
		StatisticsManager.getInstance().logEvent(StatEventNames.SCRIPT_PLAYBACK);
	}

	private void initView(Context context)
	{
		view = LayoutInflater.from(context).inflate(R.layout.layout_recordplayback, null);

		view.findViewById(R.id.ChildRecordBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.ChildPlaybackBtn).setOnClickListener(clickListener);
		view.findViewById(R.id.ChildScriptAllBtn).setOnClickListener(clickListener);

		// The repeat count is read from this field when playback starts, so the value used is
		// whatever is typed at that moment.
		repeatTimesEdit = (EditText) view.findViewById(R.id.repeat_script_times);
		repeatTimesEdit.addTextChangedListener(textWatcher);
	}
}
