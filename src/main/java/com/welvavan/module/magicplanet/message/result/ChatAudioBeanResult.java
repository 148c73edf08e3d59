package com.welvavan.module.magicplanet.message.result;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.magicplanet.message.AudioBean;

/**
 * Answer of uploading a recorded voice message: the uploaded audio.
 */
public class ChatAudioBeanResult extends BaseInfo {
    public AudioBean result;
}
