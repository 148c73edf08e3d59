/*
 * Exposes the DownloadRecorder that a channel reads and writes records through.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.recorder.DownloadRecorder;

public interface RecorderProvider {

    DownloadRecorder getRecorder();

}
