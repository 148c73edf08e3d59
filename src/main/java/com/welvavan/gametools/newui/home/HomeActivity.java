/*
 * Home screen with two title-bar tabs (me_tab and src_tab) over a SelectedViewPager content area.
 * onCreate inflates the layout and wires the tab views, the pager adapter and its page listener,
 * and the title-bar buttons. It then starts the version and status requests and posts message 1 to
 * uiHandler after 15 seconds. The listener, handler and callback objects each receive the activity
 * itself. The package-visible fields and final helpers are the members they can reach from this
 * package: the message badge, tab highlighting, the update dialog and the home data load.
 */
package com.welvavan.gametools.newui.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.CountInfo;
import com.welvavan.gametools.api.request.home.HomeRequest;
import com.welvavan.gametools.newui.BaseFragmentActivity;
import com.welvavan.gametools.ui.HTApplication;
import com.welvavan.gametools.widget.downloadmanager.DownloadManager;
import com.welvavan.gametools.widget.pager.FragmentPagerBase;
import com.welvavan.gametools.widget.pager.SelectedViewPager;
import com.welvavan.widget.title.TitleBar;

// 主界面
public class HomeActivity extends BaseFragmentActivity
{
	SelectedViewPager contentPager;
	private TextView msgTipView, srcTabView;
	View flRightImage;
	View msgContainer;
	private TitleBar titleBar;
	HomeData homeData;
	private HomeRequest dataLoader;

	// 更新消息框的数目
	final void updateMsgTip()
	{
		// The badge is capped for display: a count of 150 shows "99+", 5 shows "5", and 0 or less
		// hides the badge.
		CountInfo dr = DownloadManager.getInstance().getCountInfo();
		final int count = dr.getCount();
		TextView tipView = (TextView) findViewById(R.id.tab_msg_tip);
		if (dr.getCount() > 0)
		{
			tipView.setVisibility(View.VISIBLE);
			if (count > 99)
			{
				tipView.setText("99+");
			} else
			{
				tipView.setText(String.valueOf(count));
			}
		} else
		{
			tipView.setVisibility(View.GONE);
		}
		// The fetched CountInfo is handed to HTApplication in every case, including when the badge
		// is hidden.
		HTApplication.setCountInfo(dr);
	}
	private OnPageChangeListener pageChangeListener = new HomePageChangeListener(this);
	private FragmentPagerBase pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());

	// 更新tab
	final void updateTabs(int tabId)
	{
		// The two tabs mirror each other: the chosen one gets its pressed icon and green text, and
		// the other gets its plain icon and gray text. Any other id leaves both unchanged.
		if (tabId == R.id.me_tab)
		{
			msgTipView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_space_press, 0, 0);
			srcTabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_class, 0, 0);
			msgTipView.setTextColor(getResources().getColor(R.color.text_color_green));
			srcTabView.setTextColor(getResources().getColor(R.color.search_bar_gray_txt));
		} else if (tabId == R.id.src_tab)
		{
			msgTipView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_space, 0, 0);
			srcTabView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_class_press, 0, 0);
			msgTipView.setTextColor(getResources().getColor(R.color.search_bar_gray_txt));
			srcTabView.setTextColor(getResources().getColor(R.color.text_color_green));
		}
	}
	// 更新版本
	final void showUpdateDialog(final String log, final String url)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.include_dialog_three, null);
		((TextView) dialogView.findViewById(R.id.tv_title)).setText("版本更新");
		((TextView) dialogView.findViewById(R.id.tv_msg)).setText(log);
		// With cancelling disabled, the back key cannot close the dialog, so leaving it rests on
		// the three button listeners, each of which is given the dialog.
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		// Zero spacing on all sides places the custom view flush against the dialog frame.
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();

		// The listeners are attached after show(); the button views already exist because
		// dialogView was inflated above. Only the "other" and confirm handlers also receive the
		// download url.
		dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new UpdateCancelListener(this, dialog));
		dialogView.findViewById(R.id.tv_other).setOnClickListener(new UpdateOtherListener(this, dialog, url));
		dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new UpdateConfirmListener(this, dialog, url));
	}
	// Titlebar的tab切换
	private TextView.OnClickListener tabClickListener = new TabClickListener(this);
	private Handler uiHandler = new HomeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_home);
		getIntent().getIntExtra("currentIdx", 0);

		titleBar = (TitleBar) findViewById(R.id.title_bar);

		msgTipView = (TextView) findViewById(R.id.me_tab);
		msgTipView.setOnClickListener(tabClickListener);
		srcTabView = (TextView) findViewById(R.id.src_tab);
		srcTabView.setOnClickListener(tabClickListener);

		contentPager = (SelectedViewPager) findViewById(R.id.home_content);
		contentPager.setAdapter(pagerAdapter);
		contentPager.setOnPageChangeListener(pageChangeListener);
		// Keeps up to two pages on each side of the current one alive instead of the default of
		// one.
		contentPager.setOffscreenPageLimit(2);

		// The screen starts with me_tab highlighted.
		updateTabs(R.id.me_tab);

		titleBar.setLeftLayout(R.layout.home_left_btn);
		titleBar.setRightLayout(R.layout.home_right_btn);
		flRightImage = titleBar.findViewById(R.id.sys_header_flright_img);
		msgContainer = titleBar.findViewById(R.id.fl_msg);
		flRightImage.setOnClickListener(new RightImageClickListener(this));
		msgContainer.findViewById(R.id.sys_header_msg).setOnClickListener(new MessageClickListener(this));

		// The version and status requests report back through callbacks built with this activity.
		com.welvavan.gametools.service.ServiceRequests.fetchVersion(new VersionCallback(this));

		com.welvavan.gametools.service.ServiceRequests.fetchStatus(new StatusCallback(this));
		// Message 1 is delivered to HomeHandler 15000 ms (15 s) after creation.
		uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 15000);

	}

	// 加载数据
	final void loadData()
	{
		// Each call builds a new HomeRequest and replaces the previous reference; the result is
		// delivered to a HomeDataCallback bound to this activity.
		dataLoader = new HomeRequest();
		dataLoader.setCallback(new HomeDataCallback(this));
		dataLoader.execute();
	}

}
