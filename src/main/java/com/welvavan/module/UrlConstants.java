package com.welvavan.module;

/**
 * The chat bot (magic planet) api of the forum host; ServerUrls sets them again with the forum host.
 */
public class UrlConstants {
    public static String SEND_MESSAGE_URL;
    public static String PULL_REPLY_URL;
    public static String INIT_CONVERSATION_URL;
    public static String GET_MESSAGE_LIST_URL;
    public static String CLEAR_CONVERSATION_URL;
    public static String UPLOAD_CHAT_AUDIO_URL;

    static {
        init(ServerUrls.floorHost);
    }

    static void init(String host) {
        SEND_MESSAGE_URL = host + "/magicplanet/message/send/ANDROID/1.0";
        PULL_REPLY_URL = host + "/magicplanet/reply/pull/ANDROID/1.0";
        INIT_CONVERSATION_URL = host + "/magicplanet/conversation/init/ANDROID/1.0";
        GET_MESSAGE_LIST_URL = host + "/magicplanet/message/list/ANDROID/1.0";
        CLEAR_CONVERSATION_URL = host + "/magicplanet/conversation/clear/ANDROID/1.0";
        UPLOAD_CHAT_AUDIO_URL = host + "/magicplanet/audio/upload/ANDROID/1.0";
    }
}
