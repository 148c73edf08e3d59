// Stand-in for zhaolewei's recorder library (com.zlw.main.recorderlib), which no registry serves: the
// result listener (RecordResultListener), under the shortened names its callers use: a(File) gets the
// finished recording.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface c {
    void a(File result);
}
