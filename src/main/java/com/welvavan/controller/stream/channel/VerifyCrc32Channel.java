/*
 * Checks a download's file against the order's CRC32 before the final result is passed on. Results
 * before the last one pass straight through. On the last result, a positive expected value
 * triggers validation of the target file: a match or a read error forwards the result, while a
 * mismatch deletes the file and reports a Crc32ValidateFailedException instead. Each outcome is
 * logged as event data under an id made for this channel from the context.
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

/**
 * to verify crc32 data for file if has
 */
public class VerifyCrc32Channel<P extends Channel2> extends
        ForwardingChannel<DownloadResult, DownloadResult, P> implements ResultChannel<DownloadResult, P>, KeyProvider
{
    private static final String TAG = "Crc32VerifyChannel";

    @Override
    public String key(Object ctx)
    {
        // The unchecked cast means a ctx that is not a Channel2 fails with ClassCastException when
        // getEventName runs.
        return getEventName((P) ctx);
    }

    public VerifyCrc32Channel(Channel<DownloadResult, P> inputChannel)
    {
        super(inputChannel);
    }

    @Override
    public void start(final Monitor<DownloadResult> monitor, final P context)
    {

        inputChannel.start(new DelegatingMonitor<DownloadResult, DownloadResult>(monitor)
        {
            @Override
            protected void handleResult(DownloadResult result, boolean isLast)
            {
                verifyResult(result, isLast);
            }

            protected void verifyResult(final DownloadResult result, boolean isLast)
            {
                // Only the result flagged as last is checked; earlier results reach the monitor
                // unchanged.
                if (!isLast)
                {
                    monitor.onResult(result, isLast);
                    return;
                }

                long crc32 = context.getOrder().getCrc32();
                // Zero or negative means there is no expected value: for example, getCrc32()
                // returning 0 skips validation and logs "no need".
                if (crc32 > 0)
                {
                    File targetFile = result.getPrepareState().getTarget();
                    boolean crcPass;
                    try
                    {
                        crcPass = FileValidator.validate(targetFile, crc32);
                    }
                    catch (IOException e)
                    {
                        // A read error during validation is logged, and the result still goes on,
                        // so I/O trouble does not fail the step here.
                        context.getListener().onEventData(getEventName(context), "get crc32 failed, ignored");
                        monitor.onResult(result, isLast);
                        return;
                    }

                    if (crcPass)
                    {
                        context.getListener().onEventData(getEventName(context), "verify crc32 passed " + crc32);
                        monitor.onResult(result, isLast);
                    }
                    else
                    {
                        // The file is deleted before the failure is reported.
                        FileUtils.deleteFile(targetFile);
                        // Reported through the delegating monitor's handleFailure instead of
                        // monitor.onResult, so the last result is not forwarded.
                        handleFailure(new Crc32ValidateFailedException(crc32));
                    }
                }
                else
                {
                    context.getListener().onEventData(getEventName(context), "no need to verify crc32 " + crc32);
                    monitor.onResult(result, isLast);
                }

            }
        }, context);

    }

    public String getEventName(P ctx)
    {
        // The fixed tag goes to the context's id generator; key() and every onEventData call in
        // this class use this id.
        return ctx.getInfo().uniqueIdFor("verify-crc32-channel");
    }
}
