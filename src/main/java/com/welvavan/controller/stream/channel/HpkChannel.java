/*
 * Unpacks a downloaded package once the upstream rename step delivers its file, and reuses an
 * earlier unpack when that unpack is complete. For each result, start reports an event start to
 * the context's listener and calls findExistingApk, which checks the order's links against the
 * download recorder and the per-URL paths from UnpackPaths. A hit goes out at once as the last
 * result. Otherwise unpack decompresses the file into the directory of the order's first link, and
 * a ProgressDetector relays progress and errors; when it finishes, it opens up file permissions
 * and hands the apk to the monitor.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.compressor.utils.ProgressDetector;
import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.hpk.DecompressContext;
import com.welvavan.compressor.utils.hpk.Decompressor;
import com.welvavan.compressor.utils.hpk.DecompressorFactory;
import com.welvavan.compressor.utils.hpk.HpkInfo;
import com.welvavan.compressor.zlib.ArchiveEntry;
import com.welvavan.compressor.zlib.HpkZipFile;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.exception.FilePermissionException;
import com.welvavan.framework.base.exception.UnpackHpkException;
import com.welvavan.framework.base.utils.StorageUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

/**
 * P is the concrete context type, and each Channel2 context is cast to it without a check before
 * use.
 */
public class HpkChannel<P extends Channel2> extends RenameChannel {

    public HpkChannel(DownloadRecorder recorder, Channel inputChannel) {
        super(recorder, inputChannel);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void start(final Monitor monitor, Channel2 context) {
        // handleResult runs for every upstream result, whatever isLastResult says, and the monitor
        // given to start receives the apk file, never newResult itself.
        super.start(new DelegatingMonitor<File, File>(monitor) {
            @Override protected void handleResult(File newResult, boolean isLastResult) {

                context.getListener().onEventStart(getEventId((P) context));

                File apk = findExistingApk((P) context);
                if (apk != null) {
                    context.getListener().onEventData(getEventId((P) context), "unpack package exists");
                    context.getListener().onEventExtra(getEventId((P) context), context.getOrder());
                    // An earlier unpack is reused: onEventExtra carries the order so the listener
                    // can post its URL, and the apk goes out as the last result without
                    // decompressing again.
                    monitor.onResult(apk, true);

                } else {
                    context.getListener().onEventData(getEventId((P) context), "no unpack package exists");
                    unpack((P) context, newResult, monitor);
                }
            }
        }, context);
    }

    /**
     * Returns the apk of the first link whose unpack is complete, else null. Complete means the
     * info file, the apk and the downloaded archive all exist, and each archive entry whose name
     * contains the info's entryKey, other than info.txt and app.apk, is present in the info's
     * dirName folder under the cache store directory. Links with no download record are skipped.
     */
    private File findExistingApk(P context) {
        for (Link link : context.getOrder().getLinks()) {

            final DownloadRecord record = getRecorder().findByUrl(link.getUrl());
            if (record == null) {
                continue;
            }

            String hpkUnzipInfoPath = UnpackPaths.getInfoPath(record.url);
            String apkUnzipPath = UnpackPaths.getApkPath(record.url);

            File infoPath = new File(hpkUnzipInfoPath);
            File apk = new File(apkUnzipPath);
            File downloadFile = new File(record.dir, record.name);
            boolean exist = true;
            if (!infoPath.exists() || !apk.exists() || !downloadFile.exists()) {
                exist = false;
            } else {
                HpkInfo hpkInfoText = FileUtils.readInfoTxt(hpkUnzipInfoPath);
                HpkZipFile hpkFile = null;
                try {
                    hpkFile = new HpkZipFile(downloadFile);
                    for (Enumeration<?> e = hpkFile.entries(); e.hasMoreElements(); ) {
                        ArchiveEntry entry = (ArchiveEntry) e.nextElement();
                        String uncompressName = entry.getName();
                        // Names are matched by substring, so an entry such as a/info.txt.bak is
                        // skipped too.
                        if (uncompressName.indexOf("info.txt") >= 0) {
                            continue;
                        }
                        if (uncompressName.indexOf("app.apk") >= 0) {
                            continue;
                        }
                        if (uncompressName.indexOf(hpkInfoText.entryKey) < 0) {
                            continue;
                        }
                        String path =
                                StorageUtils.getStorePath(AppContext.getInstance().getCacheDir()) + File
                                        .separator + hpkInfoText.dirName + File.separator + uncompressName;
                        File file = new File(path);
                        // Once exist turns false it stays false; the loop keeps running but cannot
                        // set it back.
                        if (!exist || !file.exists()) {
                            exist = false;
                        }
                    }
                } catch (Exception e1) {
                    exist = false;
                } finally {
                    // This runs in finally, so the archive is closed whether the scan ended
                    // normally or threw.
                    FileUtils.closeQuietly(hpkFile);
                }
            }

            if (exist) {
                return apk;
            }
        }
        return null;
    }

    /**
     * The target directory comes from the order's first link URL through getUnpackDir, matching
     * the paths findExistingApk checks for that URL. The monitor is called only from the
     * detector's onFinish and onError.
     */
    private void unpack(final P context, File file, final Monitor<File> monitor) {
        final DecompressContext decompressContext =
                new DecompressContext(file, UnpackPaths.getUnpackDir(context.getOrder()
                        .getLink()
                        .getUrl()));
        final Decompressor decompressor = DecompressorFactory.createDecompressor();
        final String apk = decompressContext.getTarget() + File.separator + UnpackPaths.APK_FILE_NAME;
        final ProgressDetector progressDetector =
                new ProgressDetector(1500, TimeUnit.MILLISECONDS) {

                    @Override public void onFinish() {
                        // This is sent before the permission changes, so the listener posts the
                        // URL even if a SecurityException follows.
                        context.getListener().onEventExtra(getEventId((P) context), context.getOrder());
                        File file = new File(apk);

                        // Makes the apk and each valid ancestor directory readable and executable
                        // for all users, and writable for the owner only. The walk goes upward
                        // until isValidDir fails or there is no parent.
                        try {
                            file.setReadable(true, false);
                            file.setWritable(true);
                            file.setExecutable(true, false);
                            if (file.getParentFile() != null) {
                                String fileDir = file.getParentFile().getAbsolutePath();

                                while (com.welvavan.framework.base.utils.FileUtils.isValidDir(fileDir)) {
                                    File tp = new File(fileDir);
                                    tp.setReadable(true, false);
                                    tp.setWritable(true);
                                    tp.setExecutable(true, false);
                                    if (tp.getParentFile() == null) {
                                        break;
                                    }

                                    fileDir = tp.getParentFile().getAbsolutePath();
                                }
                            }
                        } catch (SecurityException e) {
                            // A SecurityException from any permission call becomes a
                            // FilePermissionException failure, and the return keeps onResult from
                            // also firing.
                            FilePermissionException filePermissionException =
                                    new FilePermissionException(e);
                            monitor.onFailure(filePermissionException);
                            return;
                        }

                        monitor.onResult(file, true);
                    }

                    @Override public void onError(Throwable t) {
                        // The error is wrapped once, and the same exception goes to both the
                        // listener and the monitor.
                        UnpackHpkException unpackHpkException = new UnpackHpkException(t);
                        context.getListener().onEventError(getEventId((P) context), unpackHpkException);
                        monitor.onFailure(unpackHpkException);
                    }

                    // Only current and total are passed on; name and size are dropped.
                    @Override protected void emitProgress(String name, long size, long current, long total) {
                        context.getListener().onEventProgress(getEventId((P) context), current, total);
                    }
                };
        decompressor.decompress(progressDetector, decompressContext);
    }

    @SuppressWarnings("unchecked")
    @Override public String describe(Object o) {
        return getEventId((P) o);
    }

    /**
     * Ignores the context and always returns unpack-hpk. MultiplexChannelEventNotifyListener
     * compares uniqueId against this exact string before it posts the URL notification.
     */
    public String getEventId(P context) {
        return "unpack-" + "hpk";
    }
}
