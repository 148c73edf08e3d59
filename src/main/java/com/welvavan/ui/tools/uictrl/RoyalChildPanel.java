package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvavan.QZoneTailLauncher;
import com.welvavan.ToolUIHelper;
import com.welvavan.StoragePaths;
import com.welvavan.bintool.BinaryServer;
import com.welvavan.bintool.InjectChannel;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.gametools.R;
import com.welvavan.logger.Logger;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.utils.ProcessUtils;
import com.welvavan.utils.SettingsManager;
import com.welvavan.utils.gameplugin.ClashRoyalePlugin;

import java.io.File;
import java.io.IOException;

public class RoyalChildPanel extends BasePage {
    private final String TAG = getClass().getName();

    private final static String TEXT_DEFAULT_PROMPT = "要在进入游戏后开启以下功能选项哦";
    private final static String TEXT_ENABLING = "正在启用功能...请勿操作";
    private final static String TEXT_STATUS_OK = "已开启，侦查目标即可模拟攻击";
    private final static String TEXT_STATUS_OK_ALT = "已开启，神像合成时间缩短";
    private final static String TEXT_STATUS_FAILED = "开启失败，请等待百宝箱新版本";
    private final static String LIB_TEST_SO_NAME = "libtestlog.so";
    private final static String LIB_TEST_DAT_NAME = "libtestlog.dat";
    private final static String TEMP_LIB_TEST_DAT_NAME = "templibtestlog.dat";

    private final static int MODE_NEED_GAME_UI = 0x0100;
    private final static int MODE_DOWNLOAD_ROYAL = 263;
    private final static int MODE_USE_DATA_DOWNLOAD = 264;
    private final static int MODE_UPDATE_PLUGIN = 265;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.ChildPluginRoyalGuide) {
                QZoneTailLauncher.openGameStrategy(getContext(), 2, "皇室战争", true);
            } else if (vid == R.id.ChildPluginRoyalWebHelper) {
                ToolUIHelper.startWapActivityByFloat(getContext(), "http://bb.toolbox.example/tool/help/");
            } else if (vid == R.id.ChildPluginRoyalReserved) {
                ToolUIHelper.startWapActivityByFloat(getContext(), "http://bb.toolbox.example/idol");
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean isSel) {
            int isEnable = isSel ? 1 : 0;
            String s1 = (isSel ? TEXT_ENABLING : TEXT_DEFAULT_PROMPT);

            if (btn.getId() == waterCheckBox.getId()) {
                Logger.v(TAG, "DTPrint mCheckboxShowWater press --- \n");
                if (isSel && waterCheckBox.isChecked()) {
                    waterCheckBox.setChecked(false);
                }
                InjectChannel obj = BinaryServer.getInstance().getInjectChannel(pid);
                obj.setMode(isEnable, pid);
            }

            if (btn.getId() == cardRecordCheckBox.getId()) {
                Logger.v(TAG, "DTPrint mCheckboxCardRecord press --- \n");
            }

            titleView.setText(s1);
        }
    };

    private View childView = null;
    private TextView titleView = null;
    private CheckBox waterCheckBox;
    private CheckBox cardRecordCheckBox;
    private Context mContext;

    private ChildChooseWindow.ChildChooseCallback dialogCallback = new ChildChooseWindow.ChildChooseCallback() {
        @Override
        public void onChildChooseClick(int choose) {
            if (choose == 0x1) {
                if (state == MODE_NEED_GAME_UI) {
                    // Game is not in Royal now, try launching game directly
                    launchGame();
                    return;
                } else if (state == MODE_USE_DATA_DOWNLOAD) {
                    downloadNow();
                    return;
                } else if (state == MODE_DOWNLOAD_ROYAL) {
                    checkNetworkThenDownload();
                    return;
                } else if (state == MODE_UPDATE_PLUGIN) {
                    downloadRoyalSo();
                    return;
                }
            }
            if (choose == 0x2) {
                BasePage.sendMessage(517, 0, 0);
            }
            if (choose == 0x3) {
                BasePage.sendMessage(517, 0, 0);
            }
        }
    };

    RoyalChildPanel(int tabId, String title, ViewGroup parent) {
        super(tabId, title, parent);
        initView(parent.getContext());
        mContext = parent.getContext();
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 262145) {
            String titleBox = ((msg.arg1 == 0) ? TEXT_STATUS_FAILED : TEXT_STATUS_OK);
            titleView.setText(titleBox);
        }
        if (msg.what == 262144){
            if (msg.arg1 >= 9) {
                titleView.setText(TEXT_STATUS_OK_ALT);
            } else {
                titleView.setText(TEXT_STATUS_FAILED);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public boolean onAction() {
        checkPluginState();
        return true;
    }

    @Override
    public void reset(boolean hard) {
        waterCheckBox.setChecked(false);
        cardRecordCheckBox.setChecked(false);
        titleView.setText(TEXT_DEFAULT_PROMPT);
        checkPluginState();
    }

    private void initView(Context context) {
        childView = LayoutInflater.from(context).inflate(R.layout.layout_childroyal, null);

        childView.findViewById(R.id.ChildPluginRoyalReserved).setOnClickListener(clickListener);
        childView.findViewById(R.id.ChildPluginRoyalGuide).setOnClickListener(clickListener);
        titleView = (TextView) childView.findViewById(R.id.ChildPluginRoyalTitleView);
        waterCheckBox = (CheckBox) childView.findViewById(R.id.ChildPluginRoyalShowWater);
        cardRecordCheckBox = (CheckBox) childView.findViewById(R.id.ChildPluginRoyalCardRecord);
        waterCheckBox.setOnCheckedChangeListener(checkedListener);
        cardRecordCheckBox.setOnCheckedChangeListener(checkedListener);
    }

    private void launchGame() {
        String gamePack = ClashRoyalePlugin.getInstalledPackage();
        if (gamePack != null) {
            ProcessUtils.startApp(gamePack);
        } else {
            sendMessage(264, 0, 0);
        }

        ProcessUtils.startApp(ClashRoyalePlugin.getInstalledPackage());
    }

    private void checkPluginState() {
        if (processName == null) {
            return;
        }

        // Royal game may was not be found, show installation dialog instead
        if (!ClashRoyalePlugin.findInstalledPackage(mContext)) {
            showDownloadRoyalDialog();
            return;
        }

        Logger.v(TAG, "DTPrint mCurrentProcName is " + ClashRoyalePlugin.getInstalledPackage());

        if (processName.contains("supercell.clashroyale")) {
            setView(childView);
            return;
        }

        state = MODE_NEED_GAME_UI;
        ChildChooseWindow dialog = ChildChooseWindow.getInstance();
        dialog.show("", "此功能要在游戏界面下使用。", null, dialogCallback);
        if (ClashRoyalePlugin.findInstalledPackage(getContext())) {
            dialog.setButtonLabels("启动游戏", "返回面板", null);
        } else {
            dialog.setButtonLabels(null, null, "返回面板");
        }

        setView(dialog.getView());
    }

    private void checkNetworkThenDownload() {
        if (NetworkUtils.isWifiConnected(mContext)) {
            sendMessage(264, 0, 0);
        } else {
            showWifiDialog();
        }
    }

    private void downloadNow() {
        sendMessage(264, 0, 0);
    }

    private void downloadRoyalSo() {
        ChildLoadingManager progress = ChildLoadingManager.getInstance();
        progress.show("正在下载海岛模块更新", null);
        setView(progress.getView());
        boolean isIntelCpu = MiuiUtils.isX86Cpu();

        final String x86SoUrl = SettingsManager.getInstance().getX86SoUrl();
        final String armSoUrl = SettingsManager.getInstance().getArmSoUrl();
        String url = (isIntelCpu ? x86SoUrl : armSoUrl);
        if (url == null) {
            Logger.i(TAG, "LKYTEST-- url null");
            return;
        }
        String filePath = StoragePaths.getAppDataPath() + File.separator + TEMP_LIB_TEST_DAT_NAME;
        File file = new File(filePath);
        // delete file first
        if (file.exists()) {
            file.delete();
        }
        Order order = Order.Builder.newBuilder().addLink(new Link(url, Link.ReaderType.NORMAL))
                .setPath(file.getParent()).setFileName(file.getName())
                .setFileType(FileType.EMPTY).build();
        DataSource<File> source = StreamManager.getInstance().startOrder(order);

        source.subscribe(new BaseDataSubscriber<File>() {
            @Override
            protected void onNewResultImpl(DataSource<File> dataSource) {
                String newSoPathTemp = mContext.getFilesDir().toString() + "/" + TEMP_LIB_TEST_DAT_NAME;
                String newSoPath = mContext.getFilesDir().toString() + "/" + LIB_TEST_DAT_NAME;

                if (!FileUtils.copyFile(dataSource.getResult().getAbsolutePath(), newSoPathTemp)) {
                    Logger.error(TAG, "copy royal so failed");
                }

                // rename to newSoPath
                FileUtils.moveFile(newSoPathTemp, newSoPath);

                // change file permission
                File file = new File(newSoPath);
                file.setReadable(true, false);
                file.setExecutable(true, false);

                checkPluginState();
            }

            @Override
            protected void onFailureImpl(DataSource<File> dataSource) {
                Throwable throwable = dataSource.getFailure();
                Logger.error(TAG, "download royal game so file failed", throwable);
            }
        }, MainThreadExecutor.getInstance());
    }

    private void showPluginUpdateDialog() {
        state = MODE_UPDATE_PLUGIN;
        ChildChooseWindow dialog = ChildChooseWindow.getInstance();

        String title = "海岛插件模块需要更新";
        dialog.show(title, null, null, dialogCallback);
        dialog.setButtonLabels("立即下载", "返回面板", null);

        setView(dialog.getView());
    }

    private void showWifiDialog() {
        state = MODE_USE_DATA_DOWNLOAD;
        ChildChooseWindow dialog = ChildChooseWindow.getInstance();

        String title = "您没有连上Wifi";
        String desc = "您确定要使用流量下载吗？";
        dialog.show(title, desc, null, dialogCallback);
        dialog.setButtonLabels("立即下载", "返回面板", null);

        setView(dialog.getView());
    }

    private void showDownloadRoyalDialog() {
        state = MODE_DOWNLOAD_ROYAL;
        ChildChooseWindow dialog = ChildChooseWindow.getInstance();

        String title = "下载 皇室战争";
        String desc = "皇室战争 已经支持 '显示圣水' 和 '记牌器' 的修改功能";
        dialog.show(title, desc, null, dialogCallback);
        dialog.setButtonLabels("立即下载", "返回面板", null);

        setView(dialog.getView());
    }

    private boolean isSoUpToDate() {
        // Compare the bundled library first, then the downloaded one
        boolean RET = true;
        boolean isIntelCpu = MiuiUtils.isX86Cpu();
        String x86SoMd5 = SettingsManager.getInstance().getX86SoMd5();
        String armSoMd5 = SettingsManager.getInstance().getArmSoMd5();
        String md5Val = (isIntelCpu ? x86SoMd5 : armSoMd5);
        if (md5Val == null || md5Val.equals("")) {
            Logger.v("CtrlUiGameHaidao","md5Val null");
            return RET;
        }
        File filesDir = mContext.getFilesDir();
        if (filesDir != null && filesDir.isDirectory()) {
            File mainDir = filesDir.getParentFile();
            String oriSoPth = mainDir.toString() + "/lib/libtestlog.so";
            String md5 = null;
            try {
                md5 = MD5Utils.md5OfPath(oriSoPth);
            } catch (IOException e) {
                Logger.i("CtrlUiGameHaidao","get libtestlog.so MD5 e = " + e.toString());
            }
            if (md5 != null && md5.equals(md5Val)) {
                Logger.v("CtrlUiGameHaidao","libtestlog.so MD5 equal");
                return true;
            }
        }

        String newSoPath = mContext.getFilesDir().toString() + "/libtestlog.dat";
        String md5 = null;
        try {
            md5 = MD5Utils.md5OfPath(newSoPath);
        } catch (IOException e) {
            Logger.i("CtrlUiGameHaidao","get libtestlog.dat MD5 e = " + e.toString());
        }
        if (md5 != null && md5.equals(md5Val)) {
            Logger.v("CtrlUiGameHaidao","libtestlog.dat MD5 equal");
        } else {
            RET = false;
        }
        return RET;
    }
}
