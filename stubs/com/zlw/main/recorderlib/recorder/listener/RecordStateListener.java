// Stand-in for zhaolewei's recorder library (com.zlw.main.recorderlib), which no registry serves: the
// state listener: onStateChange(state) on each change, onError on a failure.
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
