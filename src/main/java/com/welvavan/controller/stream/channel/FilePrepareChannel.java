/*
 * Turns a DownloadRecord from the input channel into a PrepareState by making sure the target file
 * exists and is readable and writable. start first fires onDownloadTick, then subscribes a
 * DelegatingMonitor to the input channel. Each record goes through handleRecord, which creates the
 * directory and file when they are missing, adjusts permissions, and then reports onFileReady,
 * onPrepared and a final result to the caller's monitor. Every failure is reported as
 * onRecordError on the context listener, then through handleFailure, which adds onDownloadError
 * before delegating. A cancel from the input channel is reported as onFileStart.
 */
package com.welvavan.controller.stream.channel;

import android.os.Build;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.exception.CreateNewFileException;
import com.welvavan.framework.base.exception.MakeDirectoryException;
import com.welvavan.framework.base.exception.RwPermissionException;
import com.welvavan.framework.base.utils.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * prepare channel for downloadRecord to get execute file state
 */
public class FilePrepareChannel<P extends OrderContext> extends
        ForwardingChannel<PrepareState, DownloadRecord, P> implements ContextChannel<PrepareState, P>,KeyProvider {

    /**
     * Casts the argument to OrderContext and builds the same key as getFileChannelName; any object
     * that is not an OrderContext throws ClassCastException.
     */
    @Override
    public String key(Object o) {
        return getFileChannelName((P) (OrderContext) o);
    }

    public FilePrepareChannel(Channel<DownloadRecord, P> forwardingChannel) {
        super(forwardingChannel);
    }

    @Override
    public void start(Monitor<PrepareState> monitor, final P context) {
        // Fires before the input channel starts, so listeners such as DownloadNotifier react
        // before any record arrives.
        context.getListener().onDownloadTick();
        inputChannel.start(new DelegatingMonitor(monitor) {
            @Override
            public void handleResult(Object o, boolean isLast) {
                // The input channel yields DownloadRecord values; isLast is passed along, but
                // handleRecord always emits its result as last.
                handleRecord((DownloadRecord) o, isLast);
            }

            public void handleRecord(DownloadRecord newResult, boolean isLast) {
                context.getListener().onRecordEnd();
                File file = new File(newResult.dir, newResult.name);
                // An existing file skips creation and the permission changes and goes straight to
                // the read/write check.
                if (!file.exists()) {
                    // The directory comes first so that createNewFile has a parent to create the
                    // file in.
                    boolean create = FileHelper.makeDirs(newResult.dir);
                    if (!create) {
                        MakeDirectoryException makeDirectoryException = new MakeDirectoryException();
                        context.getListener().onRecordError(makeDirectoryException);
                        handleFailure(makeDirectoryException);
                        return;
                    }

                    boolean create1;
                    try {
                        // Returns false rather than throwing when the file already exists; that
                        // result is checked only after permissions are set below.
                        create1 = file.createNewFile();
                    } catch (IOException e) {
                        CreateNewFileException createNewFileException = new CreateNewFileException(e);
                        context.getListener().onRecordError(createNewFileException);
                        handleFailure(createNewFileException);
                        return;
                    }

                    // Sets read and execute for everyone before Android 7, where the installer
                    // gets a file Uri, and for the owner only from 7 on; write for the owner only.
                    // This applies to the file, then to each parent directory up to the root or
                    // until the path stops being valid. The setters' return values are ignored.
                    String fileDir = newResult.dir;
                    try {
                        boolean ownerOnly = Build.VERSION.SDK_INT >= 24;
                        file.setReadable(true, ownerOnly);
                        file.setWritable(true, true);
                        file.setExecutable(true, ownerOnly);
                        //change authority
                        File tp;
                        // With dir /a/b this sets permissions on /a/b, then /a, then /, and stops
                        // when getParentFile is null or isValidPath rejects the path.
                        while (FileHelper.isValidPath(fileDir)) {
                            tp = new File(fileDir);
                            tp.setReadable(true, ownerOnly);
                            tp.setWritable(true, true);
                            tp.setExecutable(true, ownerOnly);

                            if (tp.getParentFile() != null) {
                                fileDir = tp.getParentFile().getAbsolutePath();
                            } else {
                                break;
                            }
                        }
                    } catch (SecurityException e) {
                        CreateNewFileException createNewFileException = new CreateNewFileException(e);
                        context.getListener().onRecordError(createNewFileException);
                        handleFailure(createNewFileException);
                        return;
                    }
                    // A false create result still fails the record, even though the permission
                    // pass above has already run.
                    if (!create1) {
                        CreateNewFileException createNewFileException = new CreateNewFileException();
                        context.getListener().onRecordError(createNewFileException);
                        handleFailure(createNewFileException);
                        return;
                    }
                }
                // Reached by new and existing files alike; only a file that is both readable and
                // writable yields a PrepareState.
                if(file.canRead() && file.canWrite()){
                    context.getListener().onFileReady(file);
                    PrepareState prepareState = new PrepareState(file, newResult);
                    context.getListener().onPrepared(prepareState);
                    // Always marked last, whatever isLast the input channel passed.
                    monitor.onResult(prepareState,true);
                }else{
                    RwPermissionException rwPermissionException = new RwPermissionException();
                    context.getListener().onRecordError(rwPermissionException);
                    handleFailure(rwPermissionException);
                }
            }

            @Override
            protected void handleFailure(Throwable t) {
                context.getListener().onDownloadError(t);
                super.handleFailure(t);
            }

            @Override
            protected void handleCancel() {
                context.getListener().onFileStart();
                super.handleCancel();
            }
        }, context);
    }

    /**
     * The channel-name part of the key is fixed, and the order's info decides the rest.
     */
    public String getFileChannelName(P context) {
        return context.getInfo().buildKey("prepare-file-channel");
    }
}
