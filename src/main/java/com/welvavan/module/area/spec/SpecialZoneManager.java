/*
 * Fetches special-zone topic data over HTTP, parses the JSON body into a model class and
 * broadcasts the result through EventNotifyCenter under a StatusCodes event id. Each public
 * request method builds a raw request carrying start, count and topic_id parameters, subscribes a
 * callback on the default executor and returns at once. The result therefore arrives only as an
 * event, so callers must register for the matching id before requesting. Callers receive nothing
 * back on failure: network errors and parse exceptions are only logged. The singleton holds no
 * per-request state, so overlapping requests do not interfere. Two private helpers build fixed
 * in-memory sample models.
 */
package com.welvavan.module.area.spec;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;

import java.util.ArrayList;

public class SpecialZoneManager
{
    /**
     * Created lazily on the first getInstance call; it is the only state in the class.
     */
    private static SpecialZoneManager instance;

    /**
     * Synchronized so that two threads making the first call together cannot each create an
     * instance; every later call also takes the class lock.
     */
    public static synchronized SpecialZoneManager getInstance()
    {
        if (instance == null)
        {
            instance = new SpecialZoneManager();
        }
        return instance;
    }

    /**
     * Requests a page of the topic detail endpoint and delivers the parsed SpecialZoneInfoOne as
     * event 518; the payload carries no topicId, so a listener must track which topic it asked
     * for.
     */
    public void requestSpecialZoneOne(final int topicId, int start, int count)
    {
        // Each int is converted with String.valueOf, so start 0, count 20 and topicId 7 become the
        // parameters "0", "20" and "7".
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(ServerUrls.areaTopicDetailUrl)
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .param("topic_id", String.valueOf(topicId))
                .build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource)
            {
                // Only the failure cause is logged and no event is sent, so a listener hears
                // nothing about a failed request.
                Logger.error(this, "requestSpecialZoneOne fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource)
            {
                // The raw body is kept in a local so the catch block can log it next to the
                // exception.
                String response = dataSource.getResult();
                try
                {
                    // Any exception from parsing or from notifying is caught here, so a malformed
                    // body never propagates out of the callback.
                    SpecialZoneInfoOne info = Json.fromJson(response, SpecialZoneInfoOne.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 518, info);
                } catch (Exception e)
                {
                    Logger.error(this, "requestSpecialZoneOne e = " + e + ", response = " + response);
                }
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Requests the topic article endpoint and delivers the parsed SpecialZoneInfoTwo as event 524,
     * passing topicId along with it.
     */
    public void requestSpecialZoneTwo(final int topicId, int start, int count)
    {
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(ServerUrls.areaTopicArticleUrl)
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .param("topic_id", String.valueOf(topicId))
                .build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource)
            {
                Logger.error(this, "requestSpecialZoneTwo fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource)
            {
                String response = dataSource.getResult();
                try
                {
                    SpecialZoneInfoTwo info = Json.fromJson(response, SpecialZoneInfoTwo.class);
                    // topicId is read inside the anonymous subscriber, which is why the parameter
                    // is declared final.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 524, info, topicId);
                } catch (Exception e)
                {
                    Logger.error(this, "requestSpecialZoneTwo e = " + e + ", response = " + response);
                }
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Sends the same request as requestSpecialZoneTwo; it differs only in notifying event 519 and
     * in not attaching topicId to the event.
     */
    public void requestSpecialZoneTwoPage(final int topicId, int start, int count)
    {
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(ServerUrls.areaTopicArticleUrl)
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .param("topic_id", String.valueOf(topicId))
                .build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource)
            {
                Logger.error(this, "requestSpecialZoneTwo fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource)
            {
                String response = dataSource.getResult();
                try
                {
                    // The body is parsed into the same model as requestSpecialZoneTwo, so both
                    // events carry payloads of one shape.
                    SpecialZoneInfoTwo info = Json.fromJson(response, SpecialZoneInfoTwo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 519, info);
                } catch (Exception e)
                {
                     Logger.error(this, "requestSpecialZoneTwo e = " + e + ", response = " + response);
                }
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Requests the topic article endpoint but parses the body as SpecialZoneInfoFour and notifies
     * event 521 with no topicId.
     */
    public void requestSpecialZoneThree(final int topicId, int start, int count)
    {
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(ServerUrls.areaTopicArticleUrl)
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .param("topic_id", String.valueOf(topicId))
                .build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource)
            {
                Logger.error(this, "requestSpecialZoneThree fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource)
            {
                String response = dataSource.getResult();
                try
                {
                    SpecialZoneInfoFour info = Json.fromJson(response, SpecialZoneInfoFour.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 521, info);
                } catch (Exception e)
                {
                    Logger.error(this, "requestSpecialZoneThree e = " + e + ", response = " + response);
                }
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Requests the topic detail endpoint with a fixed window of start 0 and count 20 rather than
     * caller-supplied paging, and notifies event 523.
     */
    public void requestSpecialZoneThreeTabs(final int topicId)
    {
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(ServerUrls.areaTopicDetailUrl)
                .param("start", String.valueOf(0))
                .param("count", String.valueOf(20))
                .param("topic_id", String.valueOf(topicId))
                .build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource)
            {
                Logger.error(this, "requestSpecialZoneThreeTabs fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource)
            {
                String response = dataSource.getResult();
                try
                {
                    // The body is parsed into the same SpecialZoneInfoOne model that
                    // requestSpecialZoneOne uses, although the two methods notify different
                    // events.
                    SpecialZoneInfoOne info = Json.fromJson(response, SpecialZoneInfoOne.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 523, info);
                } catch (Exception e)
                {
                    Logger.error(this, "requestSpecialZoneThreeTabs e = " + e + ", response = " + response);
                }
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Requests a page of the topic article endpoint, parses it as SpecialZoneInfoThreeItemInfo and
     * notifies event 520.
     */
    public void requestSpecialZoneThreeItem(final int topicId, int start, int count)
    {
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(ServerUrls.areaTopicArticleUrl)
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .param("topic_id", String.valueOf(topicId))
                .build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource)
            {
                Logger.error(this, "requestSpecialZoneThree fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource)
            {
                String response = dataSource.getResult();
                try
                {
                    SpecialZoneInfoThreeItemInfo info = Json.fromJson(response, SpecialZoneInfoThreeItemInfo.class);
                    // topicId is passed as an extra event argument so a listener can match the
                    // result to the topic it asked for.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 520, info,
                            topicId);
                } catch (Exception e)
                {
                    Logger.error(this, "requestSpecialZoneThree e = " + e + ", response = " + response);
                }
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Builds a list of eight SpecialZoneInfoSubItemOne entries, each with the same title and icon
     * URL; a new list is returned on each call.
     */
    private ArrayList<SpecialZoneInfoOne.SpecialZoneInfoSubItemOne> createSubItemOneList()
    {
        ArrayList<SpecialZoneInfoOne.SpecialZoneInfoSubItemOne> subItemOneList =
                new ArrayList<SpecialZoneInfoOne.SpecialZoneInfoSubItemOne>();
        SpecialZoneInfoOne.SpecialZoneInfoSubItemOne subItemOne = new SpecialZoneInfoOne.SpecialZoneInfoSubItemOne();
        subItemOne.title = "海岛奇兵";
        subItemOne.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
        subItemOneList.add(subItemOne);
        // A new object is needed for each entry; reusing the previous one would add the same
        // instance eight times, so that changing one entry would change them all.
        subItemOne = new SpecialZoneInfoOne.SpecialZoneInfoSubItemOne();
        subItemOne.title = "海岛奇兵";
        subItemOne.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
        subItemOneList.add(subItemOne);
        subItemOne = new SpecialZoneInfoOne.SpecialZoneInfoSubItemOne();
        subItemOne.title = "海岛奇兵";
        subItemOne.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
        subItemOneList.add(subItemOne);
        subItemOne = new SpecialZoneInfoOne.SpecialZoneInfoSubItemOne();
        subItemOne.title = "海岛奇兵";
        subItemOne.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
        subItemOneList.add(subItemOne);
        subItemOne = new SpecialZoneInfoOne.SpecialZoneInfoSubItemOne();
        subItemOne.title = "海岛奇兵";
        subItemOne.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
        subItemOneList.add(subItemOne);
        subItemOne = new SpecialZoneInfoOne.SpecialZoneInfoSubItemOne();
        subItemOne.title = "海岛奇兵";
        subItemOne.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
        subItemOneList.add(subItemOne);
        subItemOne = new SpecialZoneInfoOne.SpecialZoneInfoSubItemOne();
        subItemOne.title = "海岛奇兵";
        subItemOne.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
        subItemOneList.add(subItemOne);
        subItemOne = new SpecialZoneInfoOne.SpecialZoneInfoSubItemOne();
        subItemOne.title = "海岛奇兵";
        subItemOne.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
        subItemOneList.add(subItemOne);
        return subItemOneList;
    }

    /**
     * Returns a new SpecialZoneInfoSubItemFour with a fixed title and url; only these two fields
     * are set on it.
     */
    private SpecialZoneInfoFour.SpecialZoneInfoSubItemFour createSubItemFour()
    {
        SpecialZoneInfoFour.SpecialZoneInfoSubItemFour info = new SpecialZoneInfoFour.SpecialZoneInfoSubItemFour();
        info.title = "的刺激啊的曾经阿隆索看到曾经啦思考的精彩拉萨的精彩；拉萨的库存将阿隆索看到曾经；的";
        info.url = "cadcasd";
        return info;
    }
}
