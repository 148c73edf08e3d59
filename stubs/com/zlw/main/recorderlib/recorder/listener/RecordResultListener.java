// Stand-in for zhaolewei's recorder library (com.zlw.main.recorderlib), which no registry serves: the
// result listener: onResult(File) gets the finished recording.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
