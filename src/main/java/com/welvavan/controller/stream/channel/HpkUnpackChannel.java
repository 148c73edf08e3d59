/*
 * Pipeline stage that takes the HPK file produced by the inherited FileRenameChannel fetch and
 * returns the extracted apk file, either by reusing an earlier unpack or by decompressing again.
 * The wrapping monitor's handleResult first calls findUnpackedFile, which checks the cached
 * download records and the files on disk for each link of the order. Only when that returns null
 * does startUnpack run the decompressor. Progress, completion and errors go to the channel
 * listener under the "unpack-hpk" tag, and the final file or the failure goes to the caller's
 * monitor.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.ProgressDetector;
import com.welvavan.compressor.utils.hpk.HpkDecompressTask;
import com.welvavan.compressor.utils.hpk.HpkDecompressorFactory;
import com.welvavan.compressor.utils.hpk.HpkFileDecompressor;
import com.welvavan.compressor.utils.hpk.HpkInfoText;
import com.welvavan.compressor.zlib.HpkArchive;
import com.welvavan.compressor.zlib.HpkEntry;
import com.welvavan.controller.AppContext;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.framework.base.exception.FilePermissionException;
import com.welvavan.framework.base.exception.UnpackHpkException;
import com.welvavan.framework.base.utils.StorageUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HpkUnpackChannel<P extends Channel> extends FileRenameChannel<P> {

    public HpkUnpackChannel(DownloadRecorder recorder, ChannelStage<DownloadResult, P> delegate) {
        super(recorder, delegate);
    }

    @Override
    public String channelTag(P channel) {
        return "unpack-hpk";
    }

    @Override
    public void fetch(Monitor<File> monitor, final P channel) {
        // Wraps the caller's monitor so the unpack step runs on the file the parent fetch
        // produces; this stage's own results go to the outer monitor directly.
        super.fetch(new DelegatingMonitor<File, File>(monitor) {

            @Override
            protected void handleResult(File file, boolean cancelled) {
                channel.getListener().onEventStart(channelTag(channel));
                // A non-null result means a complete earlier unpack was found, so decompression is
                // skipped and the existing apk is returned at once.
                File unpacked = findUnpackedFile(channel);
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
     * Checks each link of the order in turn and returns the apk path of the first link whose
     * cached record, info file, apk and source archive all exist and whose checked entries are all
     * extracted; returns null when no link qualifies. An archive with no checked entries passes,
     * because allExists starts true.
     */
    private File findUnpackedFile(final P v) {
        List<Link> links = v.getOrder().getLinks();
        for (Link link : links) {
            DownloadRecord record = getRecorder().findCached(link.getUrl());
            if (record == null) {
                continue;
            }
            String infoFile = HpkPaths.getInfoPath(record.url);
            String binaryFile = HpkPaths.getApkPath(record.url);
            File f_info = new File(infoFile);
            File f_binary = new File(binaryFile);
            File source = new File(record.dir, record.name);
            // All three files must exist before the archive is opened; the info file supplies the
            // internalPath and sdcardPath used below.
            if (f_info.exists() && f_binary.exists() && source.exists()) {
                HpkInfoText info = FileUtils.readInfoFile(infoFile);
                HpkArchive archive = null;
                // Any exception while reading the info or the archive skips this link, so a
                // damaged source leads to a fresh unpack rather than a failure.
                try {
                    archive = new HpkArchive(source);
                    boolean allExists = true;
                    Enumeration<? extends HpkEntry> entries = archive.entries();
                    while (entries.hasMoreElements()) {
                        HpkEntry entry = entries.nextElement();
                        String name = entry.getName();
                        // Substring matching skips any entry whose name contains info.txt or
                        // app.apk anywhere in it; those two are checked in the temp directory
                        // above.
                        if (name.indexOf(HpkPaths.INFO_NAME) >= 0
                                || name.indexOf(HpkPaths.APK_NAME) >= 0) {
                            continue;
                        }
                        // Only entries whose name contains internalPath are checked. For example,
                        // with internalPath data, base directory B and sdcardPath S, the entry
                        // data/x must exist at B/S/data/x.
                        if (name.indexOf(info.internalPath) < 0) {
                            continue;
                        }
                        String prefix = StorageUtils.getBaseDir(AppContext.getContext());
                        File destFile = new File(prefix + File.separator + info.sdcardPath,
                                name);
                        // Once this is false it stays false; the loop still reads the remaining
                        // entries, but exists() is no longer called.
                        allExists = allExists && destFile.exists();
                    }
                    if (allExists) {
                        return f_binary;
                    }
                } catch (Exception ignore) {
                    // do nothing
                } finally {
                    // Runs on every path, including the early return, so the archive is closed
                    // before the method exits.
                    FileUtils.closeQuietly(archive);
                }
            }
        }
        return null;
    }

    /**
     * Extracts into the temp directory keyed by the order's main link URL, while the reuse check
     * keys by each cached record's URL; the two directories match only when these URLs agree.
     */
    private void startUnpack(final P channel, File bundle, final Monitor<File> monitor) {
        final HpkDecompressTask task = new HpkDecompressTask(bundle,
                HpkPaths.getTempDir(channel.getOrder().getLink().getUrl()));
        HpkFileDecompressor decompressor = HpkDecompressorFactory.create();
        // The apk path is fixed before decompressing, and onComplete returns it without checking
        // that it exists.
        final String apkPath = task.getTarget() + File.separator + HpkPaths.APK_NAME;
        ProgressDetector detector = new ProgressDetector(1500L, TimeUnit.MILLISECONDS) {

            @Override
            public void onFailure(Throwable e) {
                // Any decompressor error is wrapped in UnpackHpkException before it reaches the
                // listener and the monitor.
                UnpackHpkException ue = new UnpackHpkException(e);
                channel.getListener().onEventError(channelTag(channel), ue);
                monitor.onFailure(ue);
            }

            @Override
            public void onComplete() {
                // The end event is sent before permissions are set, so listeners see an end even
                // if the permission step then fails.
                channel.getListener().onEventEnd(channelTag(channel), channel.getOrder());
                File result = new File(apkPath);
                try {
                    // Readable and executable by everyone, writable by the owner only, as set by
                    // the ownerOnly arguments; the setters' return values are ignored.
                    result.setReadable(true, false);
                    result.setWritable(true, true);
                    result.setExecutable(true, false);

                    if (result.getParentFile() != null) {
                        String path = result.getParentFile().getAbsolutePath();
                        // Walks up from the apk's directory and applies the same permissions to
                        // each ancestor while isValidPath accepts it, stopping at the filesystem
                        // root, where getParentFile is null.
                        while (com.welvavan.framework.base.utils.FileUtils.isValidPath(path)) {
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
                    // A SecurityException from any setter ends the walk and becomes a permission
                    // failure; the return keeps onResult from also firing.
                    FilePermissionException fe = new FilePermissionException(ex);
                    monitor.onFailure(fe);
                    return;
                }
                monitor.onResult(result, true);
            }

            @Override
            protected void onReport(String caller, long cost, long current, long total) {
                // Only current and total are forwarded; caller and cost are dropped.
                channel.getListener().onEventProgress(channelTag(channel), current, total);
            }
        };
        // Starts decompression; the outcome arrives only through the detector callbacks above.
        decompressor.decompress(detector, task);
    }
}
