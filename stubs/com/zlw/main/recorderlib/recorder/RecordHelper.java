// Stand-in for zhaolewei's recorder library (com.zlw.main.recorderlib), which no registry serves: the
// recorder's states.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }
}
