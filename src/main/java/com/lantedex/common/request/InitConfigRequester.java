/*
 * Starts a configuration fetch through InitRequestProcessor and only logs or reports its outcome;
 * a failure becomes a report plus an error log carrying the error code and message.
 */
package com.lantedex.common.request;

import com.lantedex.utils.log.LogUtil;
import com.lantedex.utils.report.ReportBuilder;
import com.lantedex.utils.report.Reporter;

public class InitConfigRequester {

    public static void requestFullConfig() {
        InitRequestProcessor p = new InitRequestProcessor(new RequestCallback() {
            // InitRequestProcessor passes null here on success, so the response argument carries
            // no data.
            @Override
            public void onSuccess(com.lantedex.base.bean.RequestContext response) {
                LogUtil.info("init_config", "request full config success!");
            }

            @Override
            public void onFailure(com.lantedex.base.bean.AdError error) {
                Reporter.report(ReportBuilder.fromError(error));
                LogUtil.error("init_config", "request full config fail! code:" + error.code + " msg:" + error.message);
            }
        });
        p.execute();
    }

    public static void onConfigLoaded(com.lantedex.base.bean.RequestContext response) {
    }
}
