/*
 * Runs each remote fetch on the IO dispatcher and resumes the caller on its own context: a
 * business ad lookup, the combined home-screen load delegated to suspendRequestData, and paging
 * through the game list.
 */
package com.welvavan.btpage.repo

import com.welvavan.btpage.datasource.RemoteDataSource
import com.welvavan.btpage.model.BtGameData
import com.welvavan.btpage.model.BusinessAdvGameData
import com.welvavan.btpage.model.HomeData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeRepository(val remoteDataSource: RemoteDataSource) {

    suspend fun fetchBusinessAdvGameData(businessType: Int, id: Int): BusinessAdvGameData {
        return withContext(Dispatchers.IO) {
            remoteDataSource.fetchBusinessAdvGameData(businessType, id)
        }
    }

    suspend fun fetchHomeData(): HomeData {
        return withContext(Dispatchers.IO) {
            suspendRequestData(remoteDataSource)
        }
    }

    /**
     * The offset goes through unchanged; the home load requests offset 0, so the caller tracks
     * which offset comes next.
     */
    suspend fun loadMore(start: Int): BtGameData {
        return withContext(Dispatchers.IO) {
            remoteDataSource.fetchGameData(start)
        }
    }

}
