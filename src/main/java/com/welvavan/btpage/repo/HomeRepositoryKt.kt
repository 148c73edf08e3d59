/*
 * Builds HomeData from the header and game-list requests, started together and both awaited before
 * returning.
 */
@file:JvmName("HomeRepositoryKt")

package com.welvavan.btpage.repo

import com.welvavan.btpage.datasource.RemoteDataSource
import com.welvavan.btpage.model.HomeData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Loads the header and the first page of games concurrently.
internal suspend fun suspendRequestData(remoteDataSource: RemoteDataSource): HomeData {
    // Inside coroutineScope, a failure in either request cancels the other and the exception
    // reaches the caller.
    return coroutineScope {
        val headerDeferred = async { remoteDataSource.fetchHeaderData() }
        val gameListDeferred = async { remoteDataSource.fetchGameData(0) }
        // Awaiting the header first does not make the game-list request wait, because both
        // requests have already started.
        val headerData = headerDeferred.await()
        val gameList = gameListDeferred.await()
        HomeData(headerData, gameList)
    }
}
