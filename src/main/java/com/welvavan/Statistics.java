package com.welvavan;

import com.welvavan.statistics.StatisticsManager;
import java.util.Properties;

/**
 * Statistics events of the web, topic and flash transfer screens.
 */
public class Statistics extends StatisticsManager {

    private static Statistics instance;

    public static synchronized Statistics getInstance() {
        if (instance == null) {
            instance = new Statistics();
        }
        return instance;
    }

    protected Statistics() {
    }

    public static Properties createEvent(String event) {
        return createProperties(event);
    }

    public void countTopicClick() {
        send("count_topic_click");
    }

    public void init() {
        send("app_start");
    }

    public void recordBrowserOpen() {
        send("browser_open");
    }

    public void recordWebOpen() {
        send("web_open");
    }

    public void sendTransferClick() {
        send("transfer_click");
    }

    public void trackRecvOtherClientCancel() {
        send("recv_other_client_cancel");
    }

    public void trackRecvOtherServerCancel() {
        send("recv_other_server_cancel");
    }

    public void trackRecvOtherSuccess() {
        send("recv_other_success");
    }

    public void trackRecvType1ClientCancel() {
        send("recv_type1_client_cancel");
    }

    public void trackRecvType1ServerCancel() {
        send("recv_type1_server_cancel");
    }

    public void trackRecvType1Success() {
        send("recv_type1_success");
    }

    public void trackRecvType2ClientCancel() {
        send("recv_type2_client_cancel");
    }

    public void trackRecvType2ServerCancel() {
        send("recv_type2_server_cancel");
    }

    public void trackRecvType2Success() {
        send("recv_type2_success");
    }

    public void trackRecvType4ClientCancel() {
        send("recv_type4_client_cancel");
    }

    public void trackRecvType4ServerCancel() {
        send("recv_type4_server_cancel");
    }

    public void trackRecvType4Success() {
        send("recv_type4_success");
    }

    public void trackSendOther() {
        send("send_other");
    }

    public void trackSendType1() {
        send("send_type1");
    }

    public void trackSendType2() {
        send("send_type2");
    }

    public void trackSendType4() {
        send("send_type4");
    }
}
