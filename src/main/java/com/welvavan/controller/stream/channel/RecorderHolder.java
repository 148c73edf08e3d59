/*
 * Exposes the DownloadRecorder a channel uses; RenameChannel uses it to record renamed names.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.recorder.DownloadRecorder;

/**
 * holder for downloadRecorder
 */

public interface RecorderHolder {
    DownloadRecorder getRecorder();
}
