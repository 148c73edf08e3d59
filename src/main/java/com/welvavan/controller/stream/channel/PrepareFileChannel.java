/*
 * Turns the DownloadRecord from the wrapped stage into a PrepareState by making sure the target
 * file exists and can be read and written. fetch reports the start of preparation, then hands the
 * delegate a monitor whose cancel and failure paths also notify the listener. For a missing file,
 * the parent directories and the file are created, and permission bits are set on the file and
 * each existing ancestor. Any failing step reports a file failure, goes through handleFailure and
 * stops. On success the listener receives the file and then the state, and only then does the
 * monitor get the state as final.
 */
package com.welvavan.controller.stream.channel;

import android.os.Build;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.exception.CreateNewFileException;
import com.welvavan.framework.base.exception.MakeDirectoryException;
import com.welvavan.framework.base.exception.RwPermissionException;
import com.welvavan.framework.base.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class PrepareFileChannel<P extends Channel> extends
        WrapperChannel<PrepareState, DownloadRecord, P> implements FileReadyChannel<PrepareState, P>,
        ChannelTagged<P>
{

    public PrepareFileChannel(ChannelStage<DownloadRecord, P> delegate)
    {
        super(delegate);
    }

    @Override
    public String channelTag(P channel)
    {
        return channel.getLogic().uniqueName("prepare-file-channel");
    }

    @Override
    public void fetch(Monitor<PrepareState> monitor, final P channel)
    {
        channel.getListener().onPrepareStart();
        delegate.fetch(new DelegatingMonitor<DownloadRecord, PrepareState>(monitor)
        {
            @Override
            protected void handleCancel()
            {
                channel.getListener().onPrepareCancel();
                super.handleCancel();
            }

            @Override
            protected void handleFailure(Throwable error)
            {
                channel.getListener().onPrepareFailure(error);
                super.handleFailure(error);
            }

            @Override
            public void handleResult(DownloadRecord record, boolean lastData)
            {
                channel.getListener().onPrepareFileStart();
                // The target is record.name inside record.dir. An existing file skips creation and
                // the permission changes and goes straight to the read/write check.
                File file = new File(record.dir, record.name);
                if (!file.exists()) {
                    if (!FileUtils.makeDirs(record.dir)) {
                        MakeDirectoryException e = new MakeDirectoryException();
                        channel.getListener().onPrepareFileFailure(e);
                        // This handleFailure is the override above, so each file failure also
                        // produces onPrepareFailure before reaching the monitor.
                        handleFailure(e);
                        return;
                    }

                    // createNewFile returns false if the file appeared after the exists check.
                    // That outcome is acted on only after the permissions have been applied.
                    boolean created = true;
                    try {
                        created = file.createNewFile();
                    } catch (IOException e1) {
                        CreateNewFileException e = new CreateNewFileException(e1);
                        channel.getListener().onPrepareFileFailure(e);
                        handleFailure(e);
                        return;
                    }
                    String directory = record.dir;
                    try {
                        // Readable and executable for everyone before Android 7, where the
                        // installer gets a file Uri, and for the owner only from 7 on; writable
                        // by the owner only. The boolean results of these setters are not checked.
                        boolean ownerOnly = Build.VERSION.SDK_INT >= 24;
                        file.setReadable(true, ownerOnly);
                        file.setWritable(true, true);
                        file.setExecutable(true, ownerOnly);
                        // the same on each parent directory as well
                        while (FileUtils.exists(directory)) {
                            File f = new File(directory);
                            f.setReadable(true, ownerOnly);
                            f.setWritable(true, true);
                            f.setExecutable(true, ownerOnly);
                            // The walk stops at the root, whose parent is null, or at a path that
                            // no longer exists. Example: dir /a/b visits /a/b, then /a, then /.
                            if (null == f.getParentFile())
                                break;
                            directory = f.getParentFile().getAbsolutePath();
                        }
                    } catch (SecurityException e1) {
                        CreateNewFileException e = new CreateNewFileException(e1);
                        channel.getListener().onPrepareFileFailure(e);
                        handleFailure(e);
                        return;
                    }
                    // A false from createNewFile still fails this step, even though the permission
                    // changes have already run.
                    if (!created) {
                        CreateNewFileException cnfe = new CreateNewFileException();
                        channel.getListener().onPrepareFileFailure(cnfe);
                        handleFailure(cnfe);
                        return;
                    }
                }

                // Applies to both newly created and pre-existing files.
                if (!file.canRead() || !file.canWrite()) {
                    RwPermissionException e = new RwPermissionException();
                    channel.getListener().onPrepareFileFailure(e);
                    handleFailure(e);
                    return;
                }
                channel.getListener().onPrepareFileEnd(file);
                PrepareState state = new PrepareState(file, record);
                channel.getListener().onPrepareEnd(state);

                // This stage emits exactly one result, always marked final.
                monitor.onResult(state,true);
            }
        }, channel);
    }
}
