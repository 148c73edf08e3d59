/*
 * Writes each non-prepared DownloadResult's response stream to its target file and drives the
 * read-response events on the context listener. The monitor receives the result as non-final
 * before the write and again as final after a successful write; prepared results pass through as
 * final directly. writeResponse opens a sink that matches the saved progress, transfers the stream
 * through a reader from the context, and adds each chunk to the result's progress while notifying
 * the monitor. A socket-read error while the context is cancelled and the socket reports closed is
 * handled as a cancel, not a failure.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.reader.OutputSink;
import com.welvavan.controller.stream.reader.RandomAccessOutputSink;
import com.welvavan.controller.stream.reader.ReadCallback;
import com.welvavan.controller.stream.reader.StreamOutputSink;
import com.welvavan.controller.stream.reader.StreamReader;
import com.welvavan.framework.base.exception.FileMissingException;
import com.welvavan.framework.base.exception.LocalFileException;
import com.welvavan.framework.base.exception.SeekFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.Closeables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

public class FileWriteChannel<P extends ChannelContext>
        extends ForwardingChannel<DownloadResult, DownloadResult, P>
        implements ResultChannel2<DownloadResult, P> {

    public FileWriteChannel(Channel<DownloadResult, P> inputChannel) {
        super(inputChannel);
    }

    @Override
    public void start(Monitor<DownloadResult> monitor, final P context) {
        Monitor<DownloadResult> readMonitor = new DelegatingMonitor<DownloadResult, DownloadResult>(monitor) {

            @Override
            public void onNewResult(final DownloadResult readResult, boolean isLast) {
                if (readResult.isPrepared()) {
                    monitor.onResult(readResult, true);
                } else {
                    // onRetry opens the read-response stage before anything is written.
                    context.getListener().onRetry();
                    monitor.onResult(readResult, false);
                    try {
                        writeResponse(monitor, readResult, context);
                    } catch (SocketReadException e) {
                        // A cancel that closed the socket ends the stage with onFinish and cancels
                        // the monitor instead of failing the download.
                        if (context.isCancelled() && isSocketClosedException(e)) {
                            context.getListener().onEventData("read-response", "cancel exception : " + e);
                            context.getListener().onFinish();
                            monitor.onCancel();
                            return;
                        }
                        // Other failures log a copy of the result, report onException, attach the
                        // error and fail; the returns keep the final onResult from firing.
                        context.getListener().onEventData("read-response", readResult.copy());
                        context.getListener().onException(e);
                        readResult.setThrowable(e);
                        handleFailure(e);
                        return;
                    } catch (Throwable e) {
                        context.getListener().onEventData("read-response", readResult.copy());
                        context.getListener().onException(e);
                        readResult.setThrowable(e);
                        handleFailure(e);
                        return;
                    }
                    // Reached only when writeResponse returned normally.
                    monitor.onResult(readResult, true);
                }
            }
        };
        inputChannel.start(readMonitor, context);
    }

    private void writeResponse(final Monitor<DownloadResult> monitor, final DownloadResult result, final P context)
            throws LocalFileException, SocketReadException {
        InputStream responseStream = result.getInputStream();
        // 创建OutputStream
        OutputSink os;
        try {
            File targetFile = result.getPrepareState().getTarget();
            // Zero progress means a fresh write from byte 0. A missing file with nonzero progress
            // is reported as missing. Otherwise the file is opened read-write and positioned at
            // progress; for example, 4096 continues at byte 4096.
            if (result.getProgress() == 0) {
                os = new StreamOutputSink(new FileOutputStream(targetFile));
            } else if (!targetFile.exists()) {
                throw new FileNotFoundException(targetFile.getPath());
            } else {
                RandomAccessOutputSink orf = new RandomAccessOutputSink(targetFile, "rw");
                orf.seek(result.getProgress());
                os = orf;
            }
        } catch (FileNotFoundException e) {
            throw new FileMissingException(e);
        } catch (IOException e) {
            throw new SeekFileException(e);
        }

        final StreamReader reader = context.createReader(result.getProgress());
        try {
            reader.transfer(responseStream, os, new ReadCallback() {
                @Override
                public void end() {
                    // On normal end the reader is closed here and onSuccess ends the read-response
                    // stage with a null result.
                    Closeables.closeQuietly(reader);
                    context.getListener().onSuccess();
                }

                @Override
                public void onProgress(int progress) {
                    // Each chunk size is added to the result's running progress, and the monitor
                    // receives the absolute progress and total.
                    result.addProgress(progress);
                    monitor.notifyProgress(result.getProgress(), result.getTotal());
                }
            });
        } catch (SocketReadException e) {
            Closeables.closeQuietly(reader);
            throw e;
        } catch (WriteLocalFileException e) {
            Closeables.closeQuietly(reader);
            throw e;
        }
    }

    private boolean isSocketClosed(Throwable error) {
        // 判断是否为Socket被关闭导致的异常
        if (error == null) {
            return false;
        }
        String msg = error.getMessage();

        // True only for a SocketException whose message contains "Socket closed" or "EBADF"; a
        // null message gives false.
        return error instanceof SocketException &&
                (msg != null && (msg.indexOf("Socket closed") >= 0 || msg.indexOf("EBADF") >= 0));
    }

    private boolean isSocketClosedException(SocketReadException error) {
        // The socket error is looked for in the cause of the SocketReadException.
        return isSocketClosed(error.getCause());
    }
}
