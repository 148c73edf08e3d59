package com.welvavan.btpage.datasource

import com.welvavan.btpage.model.BtGameData
import com.welvavan.btpage.model.BtHeaderData
import com.welvavan.btpage.model.BusinessAdvGameData

/**
 * The server data of the bt home screen. Each call suspends until its answer arrives and throws
 * when the request or the server fails.
 */
interface RemoteDataSource {

    suspend fun fetchBusinessAdvGameData(businessType: Int, id: Int): BusinessAdvGameData

    suspend fun fetchHeaderData(): BtHeaderData

    suspend fun fetchGameData(start: Int): BtGameData
}
