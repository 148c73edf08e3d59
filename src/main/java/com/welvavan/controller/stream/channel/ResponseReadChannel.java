/*
 * Writes the response body of each non-canceled DownloadResult from the wrapped stage into the
 * target file. Each such result is passed up twice: once non-final before reading starts, and once
 * final after the whole body has been transferred. Progress is reported for every chunk in
 * between. The sink either resumes at the stored offset or writes a fresh file, and the channel's
 * reader performs the copy. A socket read error on a started channel caused by a closed socket
 * counts as cancellation; any other error is attached to the result and reported as a failure.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.reader.AbstractStreamReader;
import com.welvavan.controller.stream.reader.BufferedStreamWriter;
import com.welvavan.controller.stream.reader.RandomAccessSink;
import com.welvavan.controller.stream.reader.ReadListener;
import com.welvavan.controller.stream.reader.StreamSink;
import com.welvavan.framework.base.exception.FileMissingException;
import com.welvavan.framework.base.exception.LocalFileException;
import com.welvavan.framework.base.exception.SeekFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

public class ResponseReadChannel<P extends StreamChannel> extends
        WrapperChannel<DownloadResult, DownloadResult, P> implements TaskChannel<DownloadResult, P>
{

    public ResponseReadChannel(ChannelStage<DownloadResult, P> next)
    {
        super(next);
    }

    /**
     * Opens the sink, then transfers the stream into it. Each chunk is added to the response's own
     * progress, so the same result object tracks the running byte count.
     */
    private void readResponseBody(Monitor<DownloadResult> monitor, final DownloadResult response, P channel)
            throws LocalFileException, SocketReadException
    {
        InputStream inputStream = response.getInputStream();
        AbstractStreamReader reader;
        StreamSink sink;

        File file;
        try {
            file = response.getCanceller().getTarget();
            // An existing file with nonzero progress is opened read-write and positioned at that
            // offset, keeping the earlier bytes. A missing file with nonzero progress is reported
            // as missing. With zero progress FileOutputStream truncates the file and writing
            // starts at zero.
            if (file.exists() && response.getProgress() != 0) {
                sink = new RandomAccessSink(file, "rw");
                ((RandomAccessSink) sink).seek(response.getProgress());
            } else if (response.getProgress() != 0)
                throw new FileNotFoundException(file.getPath());
            else
                sink = new BufferedStreamWriter(new FileOutputStream(file));
        } catch (FileNotFoundException fnfe) {
            // The FileNotFoundException catch has to come before its superclass IOException. A
            // missing target, or nonzero progress with no file, becomes FileMissingException.
            // Other open or seek errors become SeekFileException.
            throw new FileMissingException(fnfe);
        } catch (IOException e) {
            throw new SeekFileException(e);
        }

        // The channel supplies the reader for the starting offset.
        reader = channel.getReader(response.getProgress());
        try {
            reader.transfer(inputStream, sink, new ReadListener()
            {
                @Override
                public void onBytes(int nRead)
                {
                    // Example: resuming at 4096 with a 1024-byte chunk raises progress to 5120,
                    // which is reported against the total.
                    response.addProgress(nRead);
                    monitor.onProgress(response.getProgress(),
                            response.getTotal());
                }

                @Override
                public void onEnd()
                {
                    // On a normal end the reader is closed here and the listener is told.
                    IoUtils.closeQuietly(reader);
                    channel.getListener().onRetry();
                }
            });
        } catch (SocketReadException e) {
            // On socket or write errors the reader is closed before the exception is rethrown to
            // fetch.
            IoUtils.closeQuietly(reader);
            throw e;
        } catch (WriteLocalFileException e) {
            IoUtils.closeQuietly(reader);
            throw e;
        }
    }

    private boolean isSocketClosedException(SocketReadException e)
    {
        return isSocketClosedError(e.getCause());
    }

    /**
     * True only for a SocketException whose message contains "Socket closed" or "EBADF". A null
     * error or a null message gives false.
     */
    private boolean isSocketClosedError(Throwable error)
    {
        if ( error == null )
            return false;

        String msg = error.getMessage();
        return error instanceof SocketException && msg != null
                && (msg.indexOf("Socket closed") >= 0 || msg.indexOf("EBADF") >= 0);
    }

    @Override
    public void fetch(Monitor<DownloadResult> monitor, final P channel)
    {
        DelegatingMonitor<DownloadResult, DownloadResult> readMonitor = new DelegatingMonitor<DownloadResult, DownloadResult>(
                monitor)
        {
            @Override
            public void handleResult(DownloadResult result,boolean last)
            {
                if (result.isCanceled())
                    monitor.onResult(result,true);
                else {
                    channel.getListener().onStart();
                    // This non-final result lets outer stages react to the connection before any
                    // body bytes arrive.
                    monitor.onResult(result,false);
                    try {
                        readResponseBody(monitor, result, channel);
                    } catch (SocketReadException e) {
                        // A closed socket on a started channel is taken as a stop, reported as
                        // pause and cancel rather than as a failure.
                        if (channel.isStarted() && isSocketClosedException(e)) {
                            channel.getListener().logMessage("read-response", "cancel exception : " + e);
                            channel.getListener().onPause();
                            monitor.onCancel();
                        } else {
                            channel.getListener().logMessage("read-response", result.clone());
                            channel.getListener().onError(e);
                            result.setThrowable(e);
                            this.handleFailure(e);
                        }
                        // Returning skips the final result, so after an error the monitor never
                        // receives one marked final.
                        return;
                    } catch (Throwable e) {
                        channel.getListener().logMessage("read-response", result.clone());
                        channel.getListener().onError(e);
                        result.setThrowable(e);
                        this.handleFailure(e);
                        return;
                    }
                    // Reached only when the transfer returns normally; the result now carries the
                    // full progress.
                    monitor.onResult(result,true);
                }
            }
        };

        delegate.fetch(readMonitor, channel);
    }

}
