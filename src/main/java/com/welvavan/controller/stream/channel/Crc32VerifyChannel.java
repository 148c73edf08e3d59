/*
 * Wraps a download stage and, when the result arrives with its flag set, checks the target file's
 * CRC32 against the value carried by the order before passing the result on. A result with the
 * flag clear, an order without a positive checksum, or an error while reading the checksum all let
 * the result through unchanged. Only a mismatch deletes the file and reports a
 * Crc32ValidateFailedException.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.channel.ex.Crc32ValidateFailedException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.utils.FileValidator;
import com.welvavan.framework.base.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class Crc32VerifyChannel<P extends Channel> extends WrapperChannel<DownloadResult, DownloadResult, P>
        implements RangeChannel<DownloadResult, P>, ChannelTagged<P> {

    private static final String TAG = "Crc32VerifyChannel";

    public Crc32VerifyChannel(ChannelStage<DownloadResult, P> channel) {
        super(channel);
    }

    @Override
    public String channelTag(P channel) {
        return channel.getLogic().uniqueName("verify-crc32-channel");
    }

    @Override
    public void fetch(Monitor<DownloadResult> monitor, final P channel) {
        delegate.fetch(new DelegatingMonitor<DownloadResult, DownloadResult>(monitor) {
            @Override
            protected void handleResult(DownloadResult result, boolean fromCache) {
                // A false flag skips verification entirely, and the result is forwarded as it is.
                if (!fromCache) {
                    monitor.onResult(result, fromCache);
                    return;
                }
                long crc32 = channel.getOrder().getCrc32();
                // Zero or a negative value means the order supplies no checksum, so verification
                // is skipped and only logged.
                if (crc32 > 0) {
                    File file = result.getCanceller().getTarget();
                    boolean validate;
                    try {
                        validate = FileValidator.validate(file, crc32);
                    } catch (IOException e) {
                        channel.getListener().logMessage(channelTag(channel), "get crc32 failed, ignored");
                        monitor.onResult(result, fromCache);
                        return;
                    }
                    if (validate) {
                        channel.getListener().logMessage(channelTag(channel), "verify crc32 passed " + crc32);
                        monitor.onResult(result, fromCache);
                    } else {
                        // The file is removed before the failure is reported, so no mismatched
                        // file remains at the target path.
                        FileUtils.deleteFile(file);
                        handleFailure(new Crc32ValidateFailedException(crc32));
                    }
                } else {
                    channel.getListener().logMessage(channelTag(channel), "no need to verify crc32 " + crc32);
                    monitor.onResult(result, fromCache);
                }
            }
        }, channel);
    }

}
