package com.welvavan.statistics;

/**
 * Event names of the flash transfer screen: files sent by kind, and received files by kind and
 * outcome.
 */
public class StatisticsKeys {

    public static final String SEND_VIDEO = "flash_transfer_send_video";
    public static final String SEND_PIC = "flash_transfer_send_pic";
    public static final String SEND_APK = "flash_transfer_send_apk";
    public static final String SEND_OTHER = "flash_transfer_send_other";

    public static final String RECV_VIDEO_SUCCESS = "flash_transfer_recv_video_success";
    public static final String RECV_VIDEO_CLIENT_CANCEL = "flash_transfer_recv_video_client_cancel";
    public static final String RECV_VIDEO_SERVER_CANCEL = "flash_transfer_recv_video_server_cancel";
    public static final String RECV_PIC_SUCCESS = "flash_transfer_recv_pic_success";
    public static final String RECV_PIC_CLIENT_CANCEL = "flash_transfer_recv_pic_client_cancel";
    public static final String RECV_PIC_SERVER_CANCEL = "flash_transfer_recv_pic_server_cancel";
    public static final String RECV_APK_SUCCESS = "flash_transfer_recv_apk_success";
    public static final String RECV_APK_CLIENT_CANCEL = "flash_transfer_recv_apk_client_cancel";
    public static final String RECV_APK_SERVER_CANCEL = "flash_transfer_recv_apk_server_cancel";
    public static final String RECV_OTHER_SUCCESS = "flash_transfer_recv_other_success";
    public static final String RECV_OTHER_CLIENT_CANCEL = "flash_transfer_recv_other_client_cancel";
    public static final String RECV_OTHER_SERVER_CANCEL = "flash_transfer_recv_other_server_cancel";
}
