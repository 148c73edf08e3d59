/*
 * Looks up an app's details by id and turns a successful reply into download broadcasts. One
 * GameDetailRequest is created in the constructor and reused, with this object registered as its
 * listener, so each queryInfo call overwrites the app id before it executes. onSuccess builds a
 * GameInfo from the reply and checks SessionCache to choose between starting a download, reporting
 * that the app is already listed, or reporting that it has no download URLs. Start and failure
 * callbacks do nothing.
 */
package com.welvavan.widget.downloadmanager;

import com.welvavan.HTApplication;
import com.welvavan.StatisticsApp;
import com.welvavan.UIHelper;
import com.welvavan.data.game.GameDetailItem;
import com.welvavan.data.game.GameDownUrl;
import com.welvavan.data.game.GameInfo;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.game.GameDetailRequest;
import com.welvavan.service.PushMessageClient;

final class InfoQuerier implements OnResponseListener
{

    private SessionCache sessionCache;
    private GameDetailRequest detailRequest;
    
    public InfoQuerier(SessionCache sessionCache)
    {
        this.sessionCache = sessionCache;
        detailRequest = new GameDetailRequest();
        detailRequest.setOnResponseListener(this);
    }
    
    public void queryInfo(long appId)
    {
        // The id is set even when it is zero, but the request only runs for a non-zero id. A zero
        // id sends an error statistic instead.
        detailRequest.setApp_id(appId);
        if (appId != 0)
        {
            detailRequest.execute();
        } else
        {
            StatisticsApp.This().SendErrAppZero();
        }
    }
    
    @Override
    public void onStart(BaseResponse response)
    {
    }
    
    @Override
    public void onFailure(BaseResponse response)
    {
    }
    
    @Override
    public void onSuccess(BaseResponse response)
    {
        // Only replies with status 1 and request type 0 are handled; any other reply is ignored.
        if (response.getStatus() == 1 && response.getRequestType() == 0)
        {
            String message;
            GameDetailItem game = (GameDetailItem) response.getData();
            // The size string is parsed as a double and rounded to a long, so "12.6" becomes 13. A
            // non-numeric size throws NumberFormatException.
            GameInfo totalInfo = new GameInfo(String.valueOf(game.getAppID()),
                    Math.round(Double.valueOf(game.getAppSize())), null,
                    game.getVerCode(), game.getAppPackName(),
                    game.getAppTitle(), game.getAppLogo(), null, game.getSd(), game.getBiz(), game.getExtract360(), false, false,
                    null, null, game.getDownUrlList());
            if (!totalInfo.getDownUrlList().isEmpty())
            {
                // The first URL in the list becomes the primary download URL.
                totalInfo.setUrl(((GameDownUrl) totalInfo.getDownUrlList().get(0)).getUrl());
                // A null session means the app is not yet in the download list. The code then
                // broadcasts a start, posts the message and opens the detail screen.
                if (sessionCache.getOperationSession(totalInfo.getAppId()) == null)
                {
                    message = "开始下载" + game.getAppTitle();
                    PushMessageClient.sendStartDownloadBroadcast(totalInfo);
                    PushMessageClient.sendDownloadBroadcast(
                            Long.valueOf(totalInfo.getAppId()), message);
                    UIHelper.startCrackDetailForQuerier(HTApplication.getAppContext(),
                    		game.getAppID());
                } else
                {
                    message = game.getAppTitle() + "已在下载列表中";
                    PushMessageClient.sendDownloadBroadcast(
                            Long.valueOf(totalInfo.getAppId()), message);
                }
            } else
            {
                message = "无法下载" + game.getAppTitle() + "。因为下载地址列表为空。";
                PushMessageClient.sendDownloadBroadcast(
                        Long.valueOf(totalInfo.getAppId()), message);
            }
        }
    }
}
