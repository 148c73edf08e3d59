/*
 * Sends the home screen's game-resource requests and reports each result by posting an event
 * through EventNotifyCenter instead of returning it. Most methods build a parameter map for
 * HttpMgr.performStringRequest, parse the JSON reply in the success listener and post the info
 * under an HttpEvent code, posting null under the same code when parsing throws or the request
 * fails. requestGameFilterCondition and requestResourceList use the HttpTaskFactory data-source
 * path instead, deliver through MainThreadExecutor and post EventCodes events with a success flag.
 * requestGameMenu posts only on success, requestDownCount and requestUrlWrong only log, and
 * requestLimitSize writes to UtilsLocalStore.
 */
package com.welvavan.module.home;

import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.volley.Response;
import com.welvavan.framework.base.volley.VolleyError;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpGetTask;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.module.EventCodes;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.UriProvider;
import com.welvavan.module.game.GameFilterConditionInfo;
import com.welvavan.module.game.ResourceListInfo;
import com.welvavan.utils.UtilsLocalStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面module
 */
public class ResourceModule {

    public static final int Order_New = 1;

    public static final int Order_Hot = 2;

    /**
     * Created on the first getInstance call and kept afterwards. The class has no other fields, so
     * the instance only gives callers one entry point.
     */
    private static ResourceModule module = null;

    /**
     * synchronized makes the null check and the creation one step, so two threads arriving first
     * at the same time still share a single instance.
     */
    public synchronized static ResourceModule getInstance() {
        if (module == null) {
            module = new ResourceModule();
        }

        return module;
    }

    /**
     * 获取推荐游戏
     */
    public void requestResourceRecommend(int start, int count) {
        // start and count go out as decimal strings; for example, 0 and 20 become "0" and "20". No
        // range check happens here, so negative values are sent as given.
        Map<String, String> param = new HashMap<>();
        param.put("start", String.valueOf(start));
        param.put("count", String.valueOf(count));

        HttpMgr.getInstance().performStringRequest(UriProvider.URI_RESOURCE_RECOMMEND, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing sits inside the try so malformed JSON posts the same null result
                        // as a network error; a listener of 533 sees only null and cannot tell the
                        // two apart.
                        try {
                            final ResourceInfo info = Json.fromJson(response, ResourceInfo.class);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 533, info);
                        } catch (Exception e) {
                            HLog.error(this, "requestResourceRecommend e = " + e + ", response = " + response);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 533, (ResourceInfo) null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestResourceRecommend onErrorResponse e = " + error + ", url = " + UriProvider.URI_RESOURCE_RECOMMEND);
                        // Posting null here too means a listener waiting on 533 hears back on
                        // success, parse failure and network error alike.
                        EventNotifyCenter.notifyEvent(HttpEvent.class, 533, (ResourceInfo) null);
                    }
                });
    }

    /**
     * 最新更新
     *
     * @param start 起始偏移
     */
    public void requestResourceLatest(int start, int count) {
        Map<String, String> param = new HashMap<>();
        param.put("start", String.valueOf(start));
        param.put("count", String.valueOf(count));

        // Same parse-and-post flow as requestResourceRecommend, with ResourceInfo or null posted
        // under event 537.
        HttpMgr.getInstance().performStringRequest(UriProvider.URI_RESOURCE_LATEST, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final ResourceInfo info = Json.fromJson(response, ResourceInfo.class);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 537, info);
                        } catch (Exception e) {
                            HLog.error(this, "requestResourceLatest e = " + e + ", response = " + response);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 537, (ResourceInfo) null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestResourceLatest onErrorResponse e = " + error);
                        EventNotifyCenter.notifyEvent(HttpEvent.class, 537, (ResourceInfo) null);
                    }
                });
    }

    /**
     * 请求排行数据
     *
     * @param start 起始偏移
     */
    public void requestResourceRank(int start, int count) {
        Map<String, String> param = new HashMap<>();
        param.put("start", String.valueOf(start));
        param.put("count", String.valueOf(count));

        // Same flow again, posting under event 538.
        HttpMgr.getInstance().performStringRequest(UriProvider.URI_RESOURCE_RANK, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final ResourceInfo info = Json.fromJson(response, ResourceInfo.class);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 538, info);
                        } catch (Exception e) {
                            HLog.error(this, "requestResourceRank e = " + e + ", response = " + response);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 538, (ResourceInfo) null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestResourceRank onErrorResponse e = " + error);
                        EventNotifyCenter.notifyEvent(HttpEvent.class, 538, (ResourceInfo) null);
                    }
                });
    }

    /**
     * catid, typeid and orderType are final so the callbacks can echo them with event 539; a
     * listener can match a reply to the category, type and order it asked for when several such
     * requests overlap.
     */
    public void requestResourceCatData(final long catid, final long typeid, final long orderType, int start, int count) {
        Map<String, String> param = new HashMap<>();
        param.put("start", String.valueOf(start));
        param.put("count", String.valueOf(count));
        // The server keys are cat_id, type_id and order_type; all three values are longs turned
        // into decimal strings.
        param.put("cat_id", String.valueOf(catid));
        param.put("order_type", String.valueOf(orderType));
        param.put("type_id", String.valueOf(typeid));

        HttpMgr.getInstance().performStringRequest(UriProvider.URI_RESOURCE_CAT, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final ResourceInfo info = Json.fromJson(response, ResourceInfo.class);
                            // The three echoed values follow info in the same position on the
                            // success, parse-failure and network-error paths.
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 539, info, catid, typeid, orderType);
                        } catch (Exception e) {
                            HLog.error(this, "requestResourceRank e = " + e + ", response = " + response);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 539, (ResourceInfo) null, catid, typeid, orderType);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestResourceRank onErrorResponse e = " + error);
                        EventNotifyCenter.notifyEvent(HttpEvent.class, 539, (ResourceInfo) null, catid, typeid, orderType);
                    }
                });
    }

    /**
     * 游戏筛选条件(分类、标签、排序)
     *
     * Posts event 585 on EventCodes with (succ, info, tag). A parse failure or a network error
     * posts (false, null, null); a server-side failure posts the parsed info with succ false.
     */
    public void requestGameFilterCondition() {
        // No query parameters are added: the request is just the filter-conditions path on the
        // common form params.
        final HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameFilterConditionsUrl)
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        // Passing MainThreadExecutor makes both callbacks, and so the 585 events they post, run
        // through that executor rather than on the request's own thread.
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    GameFilterConditionInfo info = JsonParser.fromJson(response, GameFilterConditionInfo.class);
                    // The null check short-circuits before isSucc, so a null parse result posts
                    // false with a null info instead of throwing into the catch.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 585, info != null && info.isSucc(), info, null);
                } catch (Exception e) {
                    HLog.error(this, "requestGameFilterCondition e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 585, false, null, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                HLog.error(this, "requestGameFilterCondition fail, " + dataSource.getFailure() + ", url = " + request.getPath());
                // A failed data source posts the same (false, null, null) as a parse failure, so
                // listeners only need to check the flag.
                EventNotifyCenter.notifyEvent(EventCodes.class, 585, false, null, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 按分类、标签、排序筛选的游戏列表
     *
     * Posts event 586 on EventCodes with (succ, tag, info); tag is echoed on every outcome so each
     * listener can drop replies to other requests. Failures post (false, tag, null), and a
     * server-side failure posts the parsed info with succ false.
     */
    public void requestResourceList(final String tag, int cateId, int tagId, int orderType, int start, int count) {
        // The filters travel as query parameters built into the request, unlike the map-based
        // methods. cat_id, tag_id and order_type come from int arguments.
        final HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameFilterUrl)
            .addQuery("cat_id", String.valueOf(cateId))
            .addQuery("tag_id", String.valueOf(tagId))
            .addQuery("order_type", String.valueOf(orderType))
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    ResourceListInfo info = JsonParser.fromJson(response, ResourceListInfo.class);
                    // The argument order here is (succ, tag, info), while 585 uses (succ, info,
                    // tag), so listeners must read each event's positions separately.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 586, info != null && info.isSucc(), tag, info);
                } catch (Exception e) {
                    HLog.error(this, "requestResourceList e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 586, false, tag, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                HLog.error(this, "requestResourceList fail, " + dataSource.getFailure() + ", url = " + request.getPath());
                // tag is still echoed on failure so the listener that sent it can stop waiting.
                EventNotifyCenter.notifyEvent(EventCodes.class, 586, false, tag, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 游戏菜单
     */
    public void requestGameMenu() {
        // No parameters are sent; the map argument is null.
        HttpMgr.getInstance().performStringRequest(UriProvider.URI_GAME_MENU, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HLog.verbose(this, "request menu response = " + response);

                        // Unlike the list requests, a parse failure or network error here posts
                        // nothing, so listeners of 535 hear only about replies that parsed.
                        try {
                            final GameMenuInfo info = Json.fromJson(response, GameMenuInfo.class);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 535, info);
                        } catch (Exception e) {
                            HLog.error(this, "requestGameMenu e = " + e + ", response = " + response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestGameMenu onErrorResponse e = " + error);
                    }
                });
    }

    /**
     * key goes into the map unchanged and is echoed with every 540 event, so a listener can drop
     * replies for an older keyword once the user has typed a new one.
     */
    public void requestSearchResource(final String key, int start, int count) throws UnsupportedEncodingException {
        Map<String, String> param = new HashMap<>();
        param.put("start", String.valueOf(start));
        param.put("count", String.valueOf(count));
        param.put("keyword", key);

        HttpMgr.getInstance().performStringRequest(UriProvider.URI_RESOURCE_SEARCH, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final ResourceInfo info = Json.fromJson(response, ResourceInfo.class);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 540, info, key);
                        } catch (Exception e) {
                            HLog.error(this, "requestSearchResource e = " + e + ", response = " + response);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 540, (ResourceInfo) null, key);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestSearchResource onErrorResponse e = " + error);
                        EventNotifyCenter.notifyEvent(HttpEvent.class, 540, (ResourceInfo) null, key);
                    }
                });
    }

    /**
     * userID is sent as user_id. Unlike the category and search requests, nothing identifying the
     * request is echoed with 542.
     */
    public void requestResourceFavor(int start, int count, long userID) {
        Map<String, String> param = new HashMap<>();
        param.put("start", String.valueOf(start));
        param.put("count", String.valueOf(count));
        param.put("user_id", String.valueOf(userID));

        HttpMgr.getInstance().performStringRequest(UriProvider.URI_RESOURCE_FAVOR, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final ResourceInfo info = Json.fromJson(response, ResourceInfo.class);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 542, info);
                        } catch (Exception e) {
                            HLog.error(this, "requestResourceFavor e = " + e + ", response = " + response);
                            EventNotifyCenter.notifyEvent(HttpEvent.class, 542, (ResourceInfo) null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestResourceFavor onErrorResponse e = " + error);
                        EventNotifyCenter.notifyEvent(HttpEvent.class, 542, (ResourceInfo) null);
                    }
                });
    }

    /**
     * 记录下载次数
     */
    public void requestDownCount(long appId) {
        Map<String, String> param = new HashMap<>();
        param.put("app_id", String.valueOf(appId));

        HttpMgr.getInstance().performStringRequest(UriProvider.URI_RESOURCE_DOWN_COUNT, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HLog.verbose(this, "requestDownCount response = " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestDownCount onErrorResponse e = " + error);
                    }
                });
    }

    /**
     * 记录错误的下载地址
     */
    public void requestUrlWrong(long appId, String urls) {
        Map<String, String> param = new HashMap<>();
        param.put("app_id", String.valueOf(appId));
        // urls is sent as a single string value, unchanged.
        param.put("urls", urls);

        HttpMgr.getInstance().performStringRequest(UriProvider.URI_RESOURCE_URL_WRONG, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HLog.verbose(this, "requestUrlWrong response = " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestUrlWrong onErrorResponse e = " + error);
                    }
                });
    }


    /**
     * 获取限制下载文件的大小
     */
    public void requestLimitSize() {

        // Fetched from a fixed absolute address rather than a UriProvider constant, with no
        // parameters.
        HttpMgr.getInstance().performStringRequest("http://reg.host.example/game/downloadlimitsize.txt", null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HLog.verbose(this, "requestLimitSize response = " + response);
                        
                        try {
                            // A null result from fromJson would throw on info.status and be caught
                            // below, just like malformed JSON.
                            GameLimitInfo info = Json.fromJson(response, GameLimitInfo.class);
                            // Stores the limit only when status is 1 and limitsize is positive.
                            // For example, status 1 with limitsize 0, or status 0 with any size,
                            // leaves the stored value as it was.
                            if (info.status == 1 && info.limitsize > 0) {
                                UtilsLocalStore.shareInstance().setGameLimitSize(info.limitsize);
                            }
                        } catch (Exception e) {
                            HLog.error(this, "requestLimitSize e = " + e + ", response = " + response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HLog.error(this, "requestLimitSize onErrorResponse e = " + error);
                    }
                });
    }


}
