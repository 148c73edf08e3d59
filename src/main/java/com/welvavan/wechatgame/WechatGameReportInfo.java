package com.welvavan.wechatgame;

import java.util.ArrayList;
import java.util.List;

/**
 * Click report of mini games: appList is sent as JSON in the report's stat_info.
 */
public class WechatGameReportInfo {

    public List<ReportApp> appList = new ArrayList<>();

    public static class ReportApp {
        public String appID;
        public String recommendID;
        //从 1 开始的位置
        public int position;
        public String extData;
    }

    /**
     * A report of one clicked game at a 1-based position.
     */
    public static WechatGameReportInfo newInstance(WechatGameEntry entry, int position) {
        WechatGameReportInfo info = new WechatGameReportInfo();
        ReportApp app = new ReportApp();
        app.appID = entry.appID;
        app.recommendID = entry.recommendID;
        app.position = position;
        app.extData = entry.extData;
        info.appList.add(app);
        return info;
    }
}
