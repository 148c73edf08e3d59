/*
 * Drives a tool panel that shows a grid of BasePage entries and a child area where the chosen page
 * shows its view. Tapping an item makes it currentPlugin and calls onAction; a true return swaps
 * the grid for the child area and shows the back and reset buttons, and showGrid undoes this. The
 * constructor sets the shared BasePage.handler, builds the shared input, choose and loading
 * windows, adds six built-in pages and posts message 260. handleMessage sends 516 to every page,
 * 517 back to the grid, 518 to add game entries, 24117251 to the loading bar, and any other
 * message to currentPlugin alone.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavan.QZoneTailLauncher;
import com.welvavan.StoragePaths;
import com.welvavan.bintool.BinaryServer;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.gametools.R;
import com.welvavan.module.GameInfo;
import com.welvavan.module.home.ResourceInfo;
import com.welvavan.service.ServiceConstants;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.home.ToolHomeActivity;
import com.welvavan.gametools.service.activity.QZoneTailActivity;
import com.welvavan.ui.tools.activity.ScreenEditActivity;
import com.welvavan.utils.ProcessUtils;
import com.welvavan.utils.gameplugin.BoomBeachPlugin;
import com.welvavan.utils.gameplugin.ClashRoyalePlugin;

import java.util.ArrayList;

public class PluginGridController
{
	private GridView gridView = null;
	private ViewGroup childLayout = null;
	private ImageButton backButton = null;
	private ImageButton resetButton = null;
	/**
	 * The last page tapped. It stays set after a return to the grid, so default messages and
	 * visibility changes keep reaching it.
	 */
	private BasePage currentPlugin = null;

	private AdapterView.OnItemClickListener itemClickListener =
		new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// position indexes plugins directly, because the adapter serves that same list.
				currentPlugin = plugins.get(position);
				boolean bShowChild = currentPlugin.onAction();

				if (bShowChild) {
					backButton.setVisibility(View.VISIBLE);
					resetButton.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.INVISIBLE);
					childLayout.setVisibility(View.VISIBLE);
				}
			}
		};

	private View.OnClickListener titleClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.MainFrameTitleBackBtn) {
				showGrid();
			}
			if (v.getId() == R.id.MainFrameTitleResetBtn) {
				resetPlugins();
			}
		}
	};

	/**
	 * Filled in the constructor and extended by handlePluginMessage; the adapter reads it live, so
	 * each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<BasePage> plugins = null;

	private BaseAdapter adapter = new BaseAdapter()
	{
		@Override
		public long getItemId(int arg0)
		{
			// Every item reports id 0; the click listener relies on position instead.
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return plugins.get(position);
		}

		@Override
		public int getCount()
		{
			return plugins.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final int placeholder = R.drawable.place_holder_normal;
			// childLayout is used here only for its Context.
			Context context = childLayout.getContext();

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_plugin, null);
			}

			BasePage plugin = (BasePage)getItem(position);
			// A null entry yields a null view rather than a bound item.
			if (plugin == null) {
				convertView = null;
				return convertView;
			}

			// Built-in plugins use a local drawable, downloaded ones load their icon from a URL
			PaintView imgView = (PaintView)convertView.findViewById(R.id.ChildPluginItemImage);
			if (plugin.getImageUrl() == null) {
				imgView.setImageUri(null).setPlaceholderResId(!com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_night_normal : placeholder).
						setImageDrawable(context.getResources().getDrawable(plugin.getImageId()));
			} else {
				imgView.setImageUriAndFormat(Uri.parse(plugin.getImageUrl()), Config.NetFormat.FORMAT_80).setPlaceholderResId(
						!com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_night_normal : placeholder).loadImage();
			}

			TextView nameView = (TextView)convertView.findViewById(R.id.ChildPluginItemName);
			nameView.setText(plugin.getName());

			// The running marker follows isSelected; for example, QZoneTailPlugin shows it while
			// ServiceConstants.gaeaPluginEnabled is true, and HomePlugin and ScreenCapturePlugin
			// never show it.
			int visibility = plugin.isSelected() ? View.VISIBLE : View.INVISIBLE;
			convertView.findViewById(R.id.ChildPluginItemRunning).setVisibility(visibility);

			return convertView;
		}
	};

	public PluginGridController(View v, Handler handler)
	{
		// handler is static on BasePage, so every page, including pages created later, sends
		// through it; it is set before any page is built.
		BasePage.handler = handler;

		// The shared windows get their views before any page uses them; ChildLoadingManager's
		// views stay null until initView.
		ChildInputWindow.getInstance().createView(v.getContext());
		ChildChooseWindow.getInstance().createView(v.getContext());
		ChildLoadingManager.getInstance().initView(v.getContext());

		gridView = (GridView)v.findViewById(R.id.MainFrameChildGridView);
		childLayout = (ViewGroup)v.findViewById(R.id.MainFrameChildLayout);
		backButton = (ImageButton)v.findViewById(R.id.MainFrameTitleBackBtn);
		backButton.setOnClickListener(titleClickListener);
		resetButton = (ImageButton)v.findViewById(R.id.MainFrameTitleResetBtn);
		resetButton.setOnClickListener(titleClickListener);

		plugins = new ArrayList<BasePage>();
		plugins.add(new HomePlugin(R.drawable.icon_plugin_home, "回主界面", childLayout));
		plugins.add(new ValueSearchPage(R.drawable.icon_plugin_value, "数值搜索", childLayout));
		plugins.add(FuzzySearchPage.create(R.drawable.icon_plugin_fuzzy, "模糊搜索", childLayout));
		plugins.add(SpeedChildPanel.create(R.drawable.icon_plugin_speed, "变速精灵", childLayout));
		plugins.add(new ScreenCapturePlugin(R.drawable.icon_plugin_caps, "屏幕截图", childLayout));
		plugins.add(new QZoneTailPlugin(R.drawable.icon_plugin_qzone, "更改型号", childLayout));

		gridView.setAdapter(adapter);
		gridView.setId(R.id.MainFrameChildGridView);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setVisibility(View.VISIBLE);
		childLayout.setVisibility(View.INVISIBLE);

		Message msg = BasePage.handler.obtainMessage(260);
		BasePage.handler.sendMessage(msg);
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what) {
			case 516:
				for (BasePage plugin : plugins) {
					plugin.handleMessage(msg);
				}
				break;
			case 517:
				showGrid();
				break;
			case 518:
				handlePluginMessage(msg);
				break;
			// arg1 carries the current progress and arg2 the maximum.
			case 24117251:
				ChildLoadingManager.getInstance().updateProgress(msg.arg1, msg.arg2);
				break;
			default:
				// Messages that arrive before any item has been tapped are dropped.
				if (currentPlugin == null) break;
				currentPlugin.handleMessage(msg);
				break;
		}
	}

	public void onVisibilityChanged(boolean show)
	{
		if (currentPlugin != null) currentPlugin.onVisibilityChanged(show);
	}

	public void selectProcess(int pid, String proc, String label)
	{
		// Pages are reset before BasePage.setProcess runs, so during reset they still see the
		// previous process.
		for (BasePage page : plugins) {
			page.reset(true);
		}

		BasePage.setProcess(pid, proc, label);
		this.showGrid();
	}

	private void showGrid()
	{
		// GONE takes the buttons out of the layout; the refresh below updates the running markers
		// to the current isSelected values.
		backButton.setVisibility(View.GONE);
		resetButton.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		childLayout.setVisibility(View.INVISIBLE);

		adapter.notifyDataSetChanged();
	}

	private void resetPlugins()
	{
		for (BasePage plugin : plugins) {
			plugin.reset(true);
		}

		// currentPlugin always comes from plugins, so it gets reset(true) a second time after the
		// loop.
		if (currentPlugin != null) {
			currentPlugin.reset(true);
		}
	}

	/**
	 * Tools are added only when the list holds an entry with packname "com.welvavan.gametools". If
	 * several match, the last one is passed to each tool as hlxInfo. Boom Beach and Clash Royale
	 * packages and that entry itself get no grid item.
	 */
	public void handlePluginMessage(Message msg)
	{
		// The message's bundle must carry a "plugin" parcelable, which is read as a ResourceInfo.
		if (msg.getData() == null || msg.getData().getParcelable("plugin") == null)
			return;

		ResourceInfo info = (ResourceInfo)msg.getData().getParcelable("plugin");
		if (info == null || info.gameapps == null || info.gameapps.isEmpty()) {
			return;
		}

		GameInfo hlxInfo = null;
		for (GameInfo gameInfo : info.gameapps) {
			if (gameInfo.packname.equals("com.welvavan.gametools")) {
				hlxInfo = gameInfo;
			}
		}

		if (hlxInfo != null) {
			for (GameInfo gameInfo : info.gameapps) {
				if (!BoomBeachPlugin.isBoomBeachPackage(gameInfo.packname)
					&& !ClashRoyalePlugin.isClashRoyalePackage(gameInfo.packname)
					&& !gameInfo.packname.equals("com.welvavan.gametools")) {
					// Game pages are appended after the six built-in pages, in the order of
					// info.gameapps.
					plugins.add(new GameToolPlugin(childLayout, gameInfo, hlxInfo));
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Screenshot entry. onAction prepares the file path, plays the shutter sound, sends 256 with
	 * 16, sets capturing and returns false. Once the panel reports it is hidden, the capture runs
	 * through the root channel, and message 141557779 then opens the editor or reports a failure.
	 */
	private class ScreenCapturePlugin extends BasePage
	{
		private int soundId = 0;
		private SoundPool soundPool = null;
		private String imagePath = null;
		private boolean capturing = false;

		SoundPool.OnLoadCompleteListener loadListener = new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool pool, int id, int status)
			{
				// The first load plays the sound as soon as it is ready and keeps its id for later
				// taps.
				soundId = id;
				pool.play(soundId, 0.8f, 0.8f, 0, 0, 1f);
			}
		};

		ScreenCapturePlugin(int img, String name, ViewGroup v)
		{
			super(img, name, v);
		}

		@Override
		public void reset(boolean refresh)
		{
		}

		@Override
		public void onVisibilityChanged(boolean show)
		{
			// The capture is taken once the panel has been hidden
			if (!show && capturing) {
				capturing = false;

				if (BinaryServer.getInstance().getRootChannel() != null) {
					BinaryServer.getInstance().getRootChannel().captureScreen(imagePath);
				}

				StatisticsManager.getInstance().logEventWithValue("screen-cap", StatEventNames.SCREEN_CAP);
			}
		}

		@Override
		public boolean isSelected()
		{
			return false;
		}

		@Override
		public boolean onAction()
		{
			// Removing the old tmp.png makes the later existence check see only this capture's
			// file.
			imagePath = StoragePaths.getAppDataPath() + "tmp.png";
			FileUtils.deleteFile(imagePath);

			if (soundPool == null) {
				Context context = childLayout.getContext();
				// The SoundPool is built on the first tap; loading is asynchronous, so that first
				// sound plays from loadListener.
				soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				soundPool.setOnLoadCompleteListener(loadListener);
				soundPool.load(context, R.raw.screen, 1);
			} else {
				soundPool.play(soundId, 0.8f, 0.8f, 0, 0, 1f);
			}

			sendMessage(256, 16, 0);
			capturing = true;
			// Returning false keeps the grid in place; the capture waits until
			// onVisibilityChanged(false).
			return false;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 141557779)
			{
				boolean bCheckImgExist = FileUtils.fileExists(imagePath);
				// Success needs a non-negative arg1 and the image file on disk; otherwise 256 with
				// 17 is sent and a failure tip is shown.
				if (msg.arg1 >= 0 && bCheckImgExist) {
					Context context = childLayout.getContext();
					// processName is the process label set through BasePage.setProcess.
					String strLabelName = ProcessUtils.getAppLabel(processName);
					ScreenEditActivity.startNewEdit(imagePath, strLabelName, 0, context);
				} else {
					sendMessage(256, 17, 0);
					showTips("抱歉!截屏失败,系统不兼容", 4);
				}
			}
		}
	}

	private class HomePlugin extends BasePage
	{
		HomePlugin(int img, String name, ViewGroup v)
		{
			super(img, name, v);
		}

		@Override
		public void handleMessage(Message msg) {}
		@Override
		public boolean isSelected() { return false; }
		@Override
		public void onVisibilityChanged(boolean show) {}

		@Override
		public void reset(boolean refresh) {}

		@Override
		public boolean onAction()
		{
			// Opens ToolHomeActivity and returns false, so the grid stays as it is.
			QZoneTailLauncher.openActivityClass(childLayout.getContext(), ToolHomeActivity.class);
			StatisticsManager.getInstance().logEvent(StatEventNames.MODIFIER_BACKTOHOME);

			return false;
		}
	}

	private class QZoneTailPlugin extends BasePage
	{
		QZoneTailPlugin(int img, String name, ViewGroup v)
		{
			super(img, name, v);
		}

		@Override
		public void handleMessage(Message msg) {}
		@Override
		public void reset(boolean refresh) {}
		@Override
		public void onVisibilityChanged(boolean show) {}
		@Override
		public boolean isSelected() { return ServiceConstants.gaeaPluginEnabled; }

		@Override
		public boolean onAction()
		{
			// Opens QZoneTailActivity and returns false, so no child view is shown.
			QZoneTailLauncher.openActivityClass(childLayout.getContext(), QZoneTailActivity.class);
			StatisticsManager.getInstance().logEvent(StatEventNames.MODIFIER_CHANGEMODEL);

			return false;
		}
	}
}
