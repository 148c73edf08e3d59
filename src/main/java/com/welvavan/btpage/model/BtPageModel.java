/*
 * Issues the BT page's six HTTP requests and reports each outcome as an event instead of returning
 * it. Every public request method builds its query from the CommonParams defaults, sends it as a
 * JSON data source, and subscribes callbacks that run on the shared callback executor. Both the
 * success and the failure callback hand off to a private method. That method posts one fixed
 * message id through EventNotifyCenter under StatusCodes, carrying a success flag, the result or
 * null, the caller's tag and, for the paged lists, the start offset. Callers register a handler
 * for that id and match replies by tag.
 */
package com.welvavan.btpage.model;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;

/**
 * BT页面Model类
 */
public class BtPageModel {

    /**
     * Lazily created shared instance; the class keeps no other fields, so each request's context
     * travels in the captured final parameters instead.
     */
    private static BtPageModel instance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * instances; every later call returns the same object.
     */
    public static synchronized BtPageModel getInstance() {
        if (instance == null) {
            instance = new BtPageModel();
        }

        return instance;
    }

    /**
     * 请求金刚位详情游戏列表
     *
     * @param requestTag 请求标记
     * @param diamondId 金刚位id
     * @param start 起始位置
     */
    public void requestDiamondGameList(final String requestTag, final int diamondId, final int start) {
        // Requests 20 games from offset start. The reply is never returned to the caller but
        // posted as message 16896, the id the diamond list activity's handler is annotated with,
        // so a caller must have its handler registered before calling.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.gameBtFeatureGridDetailUrl)
                .addParam("id", String.valueOf(diamondId))
                .addParam("start", String.valueOf(start))
                .addParam("count", "20")
                .build(), GetDiamondGameListResult.class)
                .subscribe(new DataSourceSubscriber<GetDiamondGameListResult>() {
            @Override
            protected void onNewResultImpl(DataSource<GetDiamondGameListResult> dataSource) {
                // Each callback carries the request's own tag, id and start back to the handlers,
                // so replies from overlapping requests can still be told apart.
                proceedGetDiamondGameListSucc(dataSource.getResult(), requestTag, diamondId, start);
            }

            @Override
            protected void onFailureImpl(DataSource<GetDiamondGameListResult> dataSource) {
                proceedGetDiamondGameListFail(requestTag, diamondId, start);
            }
        }, ExecutorProvider.getCallbackExecutor());
    }

    /**
     * 请求热门分类游戏列表
     *
     * @param requestTag 请求标记
     * @param categoryId 分类id
     * @param start 起始位置
     */
    public void requestHotCategoryGameList(final String requestTag, final int categoryId, final int start) {
        // Same paging shape as the diamond request but keyed by btCategoriesId; its 16898 reply is
        // the only paged payload that also carries the category id, placed between the tag and
        // start.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.btHotCategoriesGameListUrl)
                .addParam("btCategoriesId", String.valueOf(categoryId))
                .addParam("start", String.valueOf(start))
                .addParam("count", "20")
                .build(), GetHotCategoryGameListResult.class)
                .subscribe(new DataSourceSubscriber<GetHotCategoryGameListResult>() {
            @Override
            protected void onNewResultImpl(DataSource<GetHotCategoryGameListResult> dataSource) {
                proceedGetHotCategoryGameListSucc(dataSource.getResult(), requestTag, categoryId, start);
            }

            @Override
            protected void onFailureImpl(DataSource<GetHotCategoryGameListResult> dataSource) {
                proceedGetHotCategoryGameListFail(requestTag, categoryId, start);
            }
        }, ExecutorProvider.getCallbackExecutor());
    }

    /**
     * 请求热门分类列表
     */
    public void requestHotCategoryList(final String requestTag) {
        // Unpaged request with only the default parameters; the reply goes out as 16897 with just
        // the flag, result and tag.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.btHotCategoriesListUrl)
                .build(), GetHotCategoryListResult.class)
                .subscribe(new DataSourceSubscriber<GetHotCategoryListResult>() {
            @Override
            protected void onNewResultImpl(DataSource<GetHotCategoryListResult> dataSource) {
                proceedGetHotCategoryListSucc(dataSource.getResult(), requestTag);
            }

            @Override
            protected void onFailureImpl(DataSource<GetHotCategoryListResult> dataSource) {
                proceedGetHotCategoryListFail(requestTag);
            }
        }, ExecutorProvider.getCallbackExecutor());
    }

    /**
     * 请求标签游戏列表
     */
    public void requestLabelGameList(final String requestTag, final int labelId, final int start) {
        // Paged label request whose server parameter is named id, as in the diamond request, while
        // its reply uses message 16901.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.btListDetailUrl)
                .addParam("id", String.valueOf(labelId))
                .addParam("start", String.valueOf(start))
                .addParam("count", "20")
                .build(), GetLabelGameListResult.class)
                .subscribe(new DataSourceSubscriber<GetLabelGameListResult>() {
            @Override
            protected void onNewResultImpl(DataSource<GetLabelGameListResult> dataSource) {
                proceedGetLabelGameListSucc(dataSource.getResult(), requestTag, labelId, start);
            }

            @Override
            protected void onFailureImpl(DataSource<GetLabelGameListResult> dataSource) {
                proceedGetLabelGameListFail(requestTag, labelId, start);
            }
        }, ExecutorProvider.getCallbackExecutor());
    }

    /**
     * 请求排行榜类型信息
     */
    public void requestRankInfo(final String requestTag) {
        // Unpaged request reported under 16899 with flag, result and tag.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.btRankingInfoUrl)
                .build(), GetRankInfoResult.class)
                .subscribe(new DataSourceSubscriber<GetRankInfoResult>() {
            @Override
            protected void onNewResultImpl(DataSource<GetRankInfoResult> dataSource) {
                proceedGetRankInfoResultSucc(dataSource.getResult(), requestTag);
            }

            @Override
            protected void onFailureImpl(DataSource<GetRankInfoResult> dataSource) {
                proceedGetRankInfoResultFail(requestTag);
            }
        }, ExecutorProvider.getCallbackExecutor());
    }

    /**
     * 请求排行榜列表
     */
    public void requestRankList(final String requestTag, final int type, final int start) {
        // The type value is sent as given and is not echoed in the 16900 payload, so listeners
        // that issue several types at once must tell the replies apart by tag.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.btRankingListUrl)
                .addParam("type", String.valueOf(type))
                .addParam("start", String.valueOf(start))
                .addParam("count", "20")
                .build(), GetRankListResult.class)
                .subscribe(new DataSourceSubscriber<GetRankListResult>() {
            @Override
            protected void onNewResultImpl(DataSource<GetRankListResult> dataSource) {
                proceedGetRankListResultSucc(dataSource.getResult(), requestTag, type, start);
            }

            @Override
            protected void onFailureImpl(DataSource<GetRankListResult> dataSource) {
                proceedGetRankListResultFail(requestTag, type, start);
            }
        }, ExecutorProvider.getCallbackExecutor());
    }

    /**
     * A delivered body counts as success only when a result exists and reports isSucc. On a false
     * flag the non-null result is still sent so a listener can read its message; for example, a
     * body with isSucc false posts (false, result, tag, start).
     */
    private void proceedGetDiamondGameListSucc(GetDiamondGameListResult result, String requestTag, int diamondId, int start) {
        boolean success = result != null && result.isSucc();
        // Argument order after the message id must match the handler method's parameters exactly;
        // the diamond list activity expects (boolean, result, String, int).
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16896, success, result, requestTag, start);
    }

    /**
     * Transport failure posts the same message with a false flag and a null result, so listeners
     * must null-check the result before reading from it.
     */
    private void proceedGetDiamondGameListFail(String requestTag, int diamondId, int start) {
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16896, false, null, requestTag, start);
    }

    private void proceedGetHotCategoryGameListSucc(GetHotCategoryGameListResult result, String requestTag, int categoryId, int start) {
        boolean success = result != null && result.isSucc();
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16898, success, result, requestTag, categoryId, start);
    }

    private void proceedGetHotCategoryGameListFail(String requestTag, int categoryId, int start) {
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16898, false, null, requestTag, categoryId, start);
    }

    private void proceedGetHotCategoryListSucc(GetHotCategoryListResult result, String requestTag) {
        boolean success = result != null && result.isSucc();
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16897, success, result, requestTag);
    }

    private void proceedGetHotCategoryListFail(String requestTag) {
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16897, false, null, requestTag);
    }

    private void proceedGetLabelGameListSucc(GetLabelGameListResult result, String requestTag, int labelId, int start) {
        boolean success = result != null && result.isSucc();
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16901, success, result, requestTag, start);
    }

    private void proceedGetLabelGameListFail(String requestTag, int labelId, int start) {
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16901, false, null, requestTag, start);
    }

    private void proceedGetRankInfoResultSucc(GetRankInfoResult result, String requestTag) {
        boolean success = result != null && result.isSucc();
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16899, success, result, requestTag);
    }

    private void proceedGetRankInfoResultFail(String requestTag) {
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16899, false, null, requestTag);
    }

    private void proceedGetRankListResultSucc(GetRankListResult result, String requestTag, int type, int start) {
        boolean success = result != null && result.isSucc();
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16900, success, result, requestTag, start);
    }

    /**
     * The failure payload keeps the same shape as the success one, so a single handler method
     * serves both outcomes.
     */
    private void proceedGetRankListResultFail(String requestTag, int type, int start) {
        EventNotifyCenter.notifyEvent(StatusCodes.class, 16900, false, null, requestTag, start);
    }
}
