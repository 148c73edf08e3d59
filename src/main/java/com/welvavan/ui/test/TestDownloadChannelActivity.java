/*
 * A test screen that starts one download through StreamManager and shows its progress, its
 * cancellation count and its outcome. The download button resets the labels, starts polling, and
 * subscribes on the UI executor to the order's result. The poll handler reads the order's state
 * from OrderStateHub on every cycle and stops when the subscriber sees success, failure or
 * cancellation. The pause and pause-delete buttons cancel the order with the flag false or true.
 * buildOrder picks which of the three order builders is used, and every caller builds a fresh
 * Order from it rather than sharing one instance.
 */
package com.welvavan.ui.test;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.controller.SdCardController;
import com.welvavan.controller.record.DownloadReporter;
import com.welvavan.controller.stream.channel.Suffix;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;
import com.welvavan.controller.stream.order.OrderStateHub;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.TaskExecutors;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.ui.base.HTBaseActivity;

import java.io.File;

public class TestDownloadChannelActivity extends HTBaseActivity {

    public static final String URL_RPK_WS = "http://cdn1.example/game/2016/12/06/GG_8166(1.22).rpk";
    public static final String URL_RPK_DNION = "http://cdn2.example/game/2016/12/06/GG_8166(1.22).rpk";
    public static final String URL_APK_WS = "http://cdn1.example/game/2016/12/06/GG_8166(1.22).apk";
    public static final String URL_HPK_WS = "http://cdn1.example/game/2014/10/11hpk/1tiantangdao.hpk";
    public static final String URL_GBA_WS = "http://cdn1.example/game/Rom/GBA/1100323.gba";
    /**
     * Target folder for the RPK and HPK orders and the folder the delete button removes; the GBA
     * order uses a different path.
     */
    final File downloadDir = new File(
            Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator
                    + "downloads" + File.separator + "testchannel");
    /**
     * Counts cancellations since the last download click, so the first cancel shows Cancel1 and
     * the next Cancel2.
     */
    private int cancelCount = 0;
    // Polls the order state every 1.5 s until the download ends
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateState(buildOrder());
            // Reschedules itself, so the loop only ends when a subscriber callback clears the
            // handler's messages.
            pollHandler.sendEmptyMessageDelayed(0, 1500);
        }
    };

    /**
     * Three links for one file: two RPK mirrors read with RPK_XOR and a plain APK link. The file
     * name is the MD5 of the first RPK URL, with no suffix.
     */
    private Order buildRpkOrder() {
        return Order.Builder.newBuilder()
                .addLink(URL_RPK_WS, Link.ReaderType.RPK_XOR)
                .addLink(URL_RPK_DNION, Link.ReaderType.RPK_XOR)
                .addLink(URL_APK_WS, Link.ReaderType.NORMAL)
                .setPath(downloadDir.getAbsolutePath())
                .setFileName(MD5Utils.md5(URL_RPK_WS))
                .setSuffix(Suffix.EMPTY)
                .setFileType(FileType.APK_OR_RPK)
                .build();
    }

    /**
     * Saves into a GBA subfolder under the SD card root, with a GBA suffix and a single plain
     * link.
     */
    private Order buildGbaOrder() {
        return Order.Builder.newBuilder()
                .addLink(URL_GBA_WS, Link.ReaderType.NORMAL)
                .setPath(SdCardController.getInstance().getRootPath() + File.separator + "GBA" + File.separator + "地球冒险3")
                .setFileName("地球冒险3")
                .setSuffix(Suffix.GBA)
                .setFileType(FileType.GBA)
                .build();
    }

    private Order buildHpkOrder() {
        return Order.Builder.newBuilder()
                .addLink(URL_HPK_WS, Link.ReaderType.NORMAL)
                .setPath(downloadDir.getAbsolutePath())
                .setFileName(MD5Utils.md5(URL_HPK_WS))
                .setSuffix(Suffix.HPK)
                .setFileType(FileType.HPK)
                .build();
    }

    /**
     * Single switch point for the order the whole screen uses. All buttons, the poller and the
     * subscriber call it, so changing the return value here changes them together.
     */
    private Order buildOrder() {
        return buildRpkOrder();
    }

    /**
     * Checks the states in a fixed order, so if several flags are true the first match wins. With
     * no recorded state, or none of the four flags set, both labels keep their last text. Progress
     * reads as current / total; for example, 512 of 2048 shows 512 / 2048.
     */
    private void updateState(final Order order) {
        final TextView state = (TextView) findViewById(R.id.state);
        final OrderRunState orderState = OrderStateHub.getInstance().getOrderState(order);
        TextView progressState = (TextView) findViewById(R.id.progress_state);
        if (orderState != null) {
            if (orderState.isDownloading()) {
                state.setText("下载中");
                progressState.setText(
                        String.format(
                                "%d / %d",
                                orderState.getProgressCurrent(),
                                orderState.getProgressTotal()
                        )
                );
            } else if (orderState.isUnpacking()) {
                state.setText("解压中");
                progressState.setText(
                        String.format(
                                "%d / %d",
                                orderState.getUnpackCurrent(),
                                orderState.getUnpackTotal()
                        )
                );
            } else if (orderState.isRetryable()) {
                state.setText("后处理");
            } else if (orderState.isActive()) {
                state.setText("准备中");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_channel);

        final TextView state = (TextView) findViewById(R.id.state);
        final TextView progressState = (TextView) findViewById(R.id.progress_state);
        final TextView cancelState = (TextView) findViewById(R.id.cancel_state);
        ((TextView) findViewById(R.id.pause)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels with false; the pause-delete button below passes true.
                StreamManager.getInstance().cancelOrder(buildOrder(), false);
            }
        });
        ((TextView) findViewById(R.id.pause_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamManager.getInstance().cancelOrder(buildOrder(), true);
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the whole test folder, whichever order wrote into it.
                FileUtils.delete(downloadDir);
            }
        });

        findViewById(R.id.delete_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the download record for each of the five URLs, including ones the
                // current order does not use.
                DownloadReporter.getRecord(URL_RPK_WS);
                DownloadReporter.getRecord(URL_RPK_DNION);
                DownloadReporter.getRecord(URL_APK_WS);
                DownloadReporter.getRecord(URL_HPK_WS);
                DownloadReporter.getRecord(URL_GBA_WS);
            }
        });

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling starts at once, before the order begins; the counter and labels are
                // reset so results from an earlier run do not linger.
                pollHandler.sendEmptyMessage(0);
                cancelCount = 0;
                state.setText("None");
                cancelState.setText("None");
                progressState.setText("None");
                StreamManager.getInstance().startOrder(buildOrder())
                        .subscribe(new DataSourceSubscriber<File>() {
                            @Override
                            protected void onNewResultImpl(DataSource<File> dataSource) {
                                // Each callback first stops the poller, so a late poll cannot
                                // overwrite the final label.
                                pollHandler.removeCallbacksAndMessages(null);
                                // For APK_OR_RPK and HPK orders, the result counts as success only
                                // if it parses as an Android package; otherwise it is handed to
                                // onFailure. Other file types succeed as soon as a file is
                                // returned.
                                if (buildOrder().getFileType() == FileType.APK_OR_RPK
                                        || buildOrder().getFileType() == FileType.HPK) {
                                    if (AndroidApkPackage.getPackageInfo(
                                            TestDownloadChannelActivity.this,
                                            dataSource.getResult().getAbsolutePath()
                                    ) != null) {
                                        state.setText("Success");
                                    } else {
                                        onFailure(dataSource);
                                    }
                                } else {
                                    state.setText("Success");
                                }
                            }

                            @Override
                            protected void onFailureImpl(DataSource<File> dataSource) {
                                pollHandler.removeCallbacksAndMessages(null);
                                state.setText("Err");
                            }

                            @Override
                            public void onCancellation(DataSource<File> dataSource) {
                                pollHandler.removeCallbacksAndMessages(null);
                                cancelState.setText("Cancel" + (++cancelCount));
                            }

                            @Override
                            public void onProgressUpdate(DataSource<File> dataSource) {
                            }
                        }, TaskExecutors.getUiExecutor());
            }
        });
    }
}
