/*
 * Pipeline stage that takes the file from the parent FileRenameChannel fetch and returns the
 * directory holding an unpacked XAPK. An earlier extraction is reused when every archive entry is
 * already on disk. handleResult in the wrapping monitor calls findUnpackedFile first and falls
 * back to startUnpack. startUnpack runs an XapkFileDecompressor whose detector callbacks report to
 * the channel listener under the "unpack-xapk" tag and to the caller's monitor. The result is a
 * directory, not an apk file.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.compressor.utils.DefaultZipTask;
import com.welvavan.compressor.utils.ProgressDetector;
import com.welvavan.compressor.utils.xapk.XapkFileDecompressor;
import com.welvavan.compressor.utils.xapk.XapkFileUtils;
import com.welvavan.controller.AppContext;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.base.exception.FilePermissionException;
import com.welvavan.framework.base.exception.UnpackHpkException;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.IoUtils;
import com.welvavan.framework.base.utils.StorageUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class XapkUnpackChannel<P extends Channel> extends FileRenameChannel<P> {

    public XapkUnpackChannel(DownloadRecorder recorder, ChannelStage<DownloadResult, P> delegate) {
        super(recorder, delegate);
    }

    @Override
    public String channelTag(P channel) {
        return "unpack-xapk";
    }

    @Override
    public void fetch(Monitor<File> monitor, final P channel) {
        super.fetch(new DelegatingMonitor<File, File>(monitor) {

            @Override
            protected void handleResult(File file, boolean cancelled) {
                channel.getListener().onEventStart(channelTag(channel));
                File unpacked = findUnpackedFile(channel);
                // Non-null means an earlier extraction is complete, so the directory is returned
                // without decompressing.
                if (unpacked != null) {
                    channel.getListener().logMessage(channelTag(channel), "unpack package exists");
                    channel.getListener().onEventEnd(channelTag(channel), channel.getOrder());
                    monitor.onResult(unpacked, true);
                } else {
                    channel.getListener().logMessage(channelTag(channel), "no unpack package exists");
                    startUnpack(channel, file, monitor);
                }
            }
        }, channel);
    }

    /**
     * Returns the temp XAPK directory of the first link whose cached source archive exists and
     * whose entries are all present on disk, and null otherwise. Top-level entries are looked for
     * in that temp directory and nested ones under the storage base directory. For example,
     * base.apk is checked at tmp/base.apk and Android/obb/x at base/Android/obb/x. An archive with
     * no entries passes.
     */
    private File findUnpackedFile(final P v) {
        List<Link> links = v.getOrder().getLinks();
        for (Link link : links) {
            DownloadRecord record = getRecorder().findCached(link.getUrl());
            if (record == null) {
                continue;
            }
            File source = new File(record.dir, record.name);
            if (source.exists()) {
                ZipFile zipFile = new ZipFile(source);
                // Any exception, such as an unreadable archive, skips this link and the search
                // continues; the finally closes the archive either way.
                try {
                    String prefix = StorageUtils.getBaseDir(AppContext.getContext());
                    List<FileHeader> entries = zipFile.getFileHeaders();
                    boolean allExists = true;
                    for (int j = 0; j < CollectionUtils.sizeOf(entries); j++) {
                        String name = entries.get(j).getFileName();
                        if (isApkEntry(name)) {
                            File destFile = new File(XapkFileUtils.getTmpXapkDir(record.url), name);
                            // Once this is false it stays false; later exists() calls are skipped,
                            // but every header is still read.
                            allExists = allExists && destFile.exists();
                        } else {
                            allExists = allExists && new File(prefix, name).exists();
                        }
                    }
                    if (allExists) {
                        return new File(XapkFileUtils.getTmpXapkDir(record.url));
                    }
                } catch (Exception ignore) {
                    // do nothing
                } finally {
                    IoUtils.closeQuietly(zipFile);
                }
            }
        }
        return null;
    }

    /**
     * A top-level name is one without File.separator; any such non-empty name counts, whatever its
     * extension.
     */
    private boolean isApkEntry(String name) {
        if (CollectionUtils.isEmptyString(name)) {
            return false;
        }
        return !name.contains(File.separator);
    }

    private void startUnpack(final P channel, File bundle, final Monitor<File> monitor) {
        // Extracts into the temp directory for the order's main link URL, while findUnpackedFile
        // keys by each cached record's URL.
        final DefaultZipTask task = new DefaultZipTask(bundle,
                XapkFileUtils.getTmpXapkDir(channel.getOrder().getLink().getUrl()));
        ProgressDetector detector = new ProgressDetector(1500L, TimeUnit.MILLISECONDS) {

            @Override
            public void onFailure(Throwable e) {
                // Failures are wrapped in UnpackHpkException, the same type the HPK stage uses.
                UnpackHpkException ue = new UnpackHpkException(e);
                channel.getListener().onEventError(channelTag(channel), ue);
                monitor.onFailure(ue);
            }

            @Override
            public void onComplete() {
                // The end event is sent before the permission walk, so a later permission failure
                // follows a reported end.
                channel.getListener().onEventEnd(channelTag(channel), channel.getOrder());
                // The result is the extraction directory itself.
                File result = new File(task.getTarget());
                try {
                    // Everyone may read and execute, and only the owner may write; the setters'
                    // return values are not checked.
                    result.setReadable(true, false);
                    result.setWritable(true, true);
                    result.setExecutable(true, false);

                    if (result.getParentFile() != null) {
                        String path = result.getParentFile().getAbsolutePath();
                        // Applies the same permissions to each ancestor while isValidPath accepts
                        // the path, ending at the root, where getParentFile is null.
                        while (FileUtils.isValidPath(path)) {
                            File file = new File(path);
                            file.setReadable(true, false);
                            file.setWritable(true, true);
                            file.setExecutable(true, false);
                            if (file.getParentFile() == null) {
                                break;
                            }
                            path = file.getParentFile().getAbsolutePath();
                        }
                    }
                } catch (SecurityException ex) {
                    // A SecurityException becomes a FilePermissionException; returning stops
                    // onResult from also being called.
                    FilePermissionException fe = new FilePermissionException(ex);
                    monitor.onFailure(fe);
                    return;
                }
                monitor.onResult(result, true);
            }

            @Override
            protected void onReport(String caller, long cost, long current, long total) {
                // Forwards only current and total; caller and cost are unused.
                channel.getListener().onEventProgress(channelTag(channel), current, total);
            }
        };
        XapkFileDecompressor decompressor = new XapkFileDecompressor();
        // Completion or failure reaches the caller only through the detector callbacks.
        decompressor.decompress(detector, task);
    }
}
