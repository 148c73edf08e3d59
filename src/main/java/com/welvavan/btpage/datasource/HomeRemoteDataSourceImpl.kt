/*
 * Loads three kinds of home-page data by bridging callback-based JSON data sources into suspend
 * functions. Each fetch builds a request on top of CommonParams defaults, creates a data source
 * that parses the response into a model class, and then suspends. A subscriber, run on the default
 * executor, resumes the coroutine with either the parsed model or an exception. Cancelling the
 * waiting coroutine closes that fetch's data source.
 */
package com.welvavan.btpage.datasource

import com.welvavan.btpage.model.BtGameData
import com.welvavan.btpage.model.BtHeaderData
import com.welvavan.btpage.model.BusinessAdvGameData
import com.welvavan.framework.base.datasource.DataSource
import com.welvavan.framework.base.datasource.DataSourceSubscriber
import com.welvavan.framework.base.executors.ExecutorProvider
import com.welvavan.http.CommonParams
import com.welvavan.http.HttpDataSourceFactory
import com.welvavan.manager.DeviceNumberManager
import com.welvavan.module.ServerUrls
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class HomeRemoteDataSourceImpl : RemoteDataSource {

    /**
     * Sends business_type and id as decimal strings, plus the signing parameters from
     * DeviceNumberManager; for example, businessType 3 and id 42 become business_type=3 and id=42.
     */
    override suspend fun fetchBusinessAdvGameData(
        businessType: Int,
        id: Int
    ): BusinessAdvGameData {
        return suspendCancellableCoroutine { cont ->
            val deviceManager = DeviceNumberManager.getInstance()
            val builder = CommonParams.defaultParams()
                .setPath(ServerUrls.businessGameListUrl)
                .addQuery("business_type", businessType.toString())
                .addQuery("id", id.toString())
                .addQueries(deviceManager.buildSignParams()).build()
            val dataSource = HttpDataSourceFactory.createJsonDataSource(
                builder,
                BusinessAdvGameData::class.java
            )
            // The callback holds the continuation, so only the data source's result or failure can
            // resume this call.
            dataSource.subscribe(BusinessAdvCallback(cont), ExecutorProvider.getDefaultExecutor())

            // Registered after subscribe; if the coroutine is already cancelled, kotlinx runs this
            // handler at once.
            cont.invokeOnCancellation { dataSource.close() }
        }
    }

    /**
     * start is passed through unchanged and count is fixed at "10", so the caller decides how
     * start advances between pages.
     */
    override suspend fun fetchGameData(start: Int): BtGameData {
        return suspendCancellableCoroutine { cont ->
            val builder = CommonParams.defaultParams()
                .setPath(ServerUrls.btListUrl)
                .addQuery("start", start.toString())
                .addQuery("count", "10")
                .build()
            val dataSource = HttpDataSourceFactory.createJsonDataSource(
                builder,
                BtGameData::class.java
            )
            dataSource.subscribe(BtGameCallback(cont), ExecutorProvider.getDefaultExecutor())

            cont.invokeOnCancellation { dataSource.close() }
        }
    }

    /**
     * Adds no query of its own beyond the default parameters.
     */
    override suspend fun fetchHeaderData(): BtHeaderData {
        return suspendCancellableCoroutine { cont ->
            val builder = CommonParams.defaultParams()
                .setPath(ServerUrls.btNavigatorUrl)
                .build()
            val dataSource = HttpDataSourceFactory.createJsonDataSource(
                builder,
                BtHeaderData::class.java
            )
            dataSource.subscribe(BannerCallback(cont), ExecutorProvider.getDefaultExecutor())

            cont.invokeOnCancellation { dataSource.close() }
        }
    }

    /**
     * Converts the data source's outcome into a Result for the suspended fetchBusinessAdvGameData
     * call.
     */
    class BusinessAdvCallback(
        private val cont: CancellableContinuation<BusinessAdvGameData>
    ) : DataSourceSubscriber<BusinessAdvGameData>() {

        /**
         * Fallback text used when the request fails, the parsed result is null, or the server
         * sends no msg.
         */
        private val defaultErrorMsg = "初始化对话失败"

        /**
         * Transport or parse failures carry no server detail, so only the fixed message reaches
         * the caller.
         */
        override fun onFailureImpl(dataSource: DataSource<BusinessAdvGameData>?) {
            val exception = Exception(defaultErrorMsg)
            val res = Result.failure<BusinessAdvGameData>(exception)
            cont.resumeWith(res)
        }

        /**
         * Three outcomes: a non-null result with isSucc() true resumes with the model. A non-null
         * result that is not successful fails with its msg. A null result fails with the default
         * text.
         */
        override fun onNewResultImpl(dataSource: DataSource<BusinessAdvGameData>?) {
            val res = dataSource?.result
            if (res != null) {
                if (res.isSucc()) {
                    val succRes = Result.success(res)
                    cont.resumeWith(succRes)
                } else {
                    // A null msg falls back to defaultErrorMsg, so the exception message is never
                    // null.
                    val exception = Exception(res.msg ?: defaultErrorMsg)
                    val errRes = Result.failure<BusinessAdvGameData>(exception)
                    cont.resumeWith(errRes)
                }
            } else {
                val exception = Exception(defaultErrorMsg)
                val errRes = Result.failure<BusinessAdvGameData>(exception)
                cont.resumeWith(errRes)
            }
        }
    }

    /**
     * Follows the same success, msg and default-message rules as BusinessAdvCallback, typed for
     * BtGameData from fetchGameData.
     */
    class BtGameCallback(
        private val cont: CancellableContinuation<BtGameData>
    ) : DataSourceSubscriber<BtGameData>() {

        private val defaultErrorMsg = "初始化对话失败"

        override fun onFailureImpl(dataSource: DataSource<BtGameData>?) {
            val exception = Exception(defaultErrorMsg)
            val res = Result.failure<BtGameData>(exception)
            cont.resumeWith(res)
        }

        /**
         * As in BusinessAdvCallback, even an unsuccessful response resumes with a failure rather
         * than returning partial data.
         */
        override fun onNewResultImpl(dataSource: DataSource<BtGameData>?) {
            val res = dataSource?.result
            if (res != null) {
                if (res.isSucc()) {
                    val succRes = Result.success(res)
                    cont.resumeWith(succRes)
                } else {
                    val exception = Exception(res.msg ?: defaultErrorMsg)
                    val errRes = Result.failure<BtGameData>(exception)
                    cont.resumeWith(errRes)
                }
            } else {
                val exception = Exception(defaultErrorMsg)
                val errRes = Result.failure<BtGameData>(exception)
                cont.resumeWith(errRes)
            }
        }
    }

    /**
     * Resumes fetchHeaderData with BtHeaderData, using the same three-way outcome handling as the
     * other callbacks.
     */
    class BannerCallback(
        private val cont: CancellableContinuation<BtHeaderData>
    ) : DataSourceSubscriber<BtHeaderData>() {

        private val defaultErrorMsg = "初始化对话失败"

        override fun onFailureImpl(dataSource: DataSource<BtHeaderData>?) {
            val exception = Exception(defaultErrorMsg)
            val res = Result.failure<BtHeaderData>(exception)
            cont.resumeWith(res)
        }

        /**
         * A null dataSource and a null result both take the default-message failure path.
         */
        override fun onNewResultImpl(dataSource: DataSource<BtHeaderData>?) {
            val res = dataSource?.result
            if (res != null) {
                if (res.isSucc()) {
                    val succRes = Result.success(res)
                    cont.resumeWith(succRes)
                } else {
                    val exception = Exception(res.msg ?: defaultErrorMsg)
                    val errRes = Result.failure<BtHeaderData>(exception)
                    cont.resumeWith(errRes)
                }
            } else {
                val exception = Exception(defaultErrorMsg)
                val errRes = Result.failure<BtHeaderData>(exception)
                cont.resumeWith(errRes)
            }

        }
    }

}
