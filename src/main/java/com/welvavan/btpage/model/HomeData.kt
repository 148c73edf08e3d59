package com.welvavan.btpage.model

/**
 * The bt home screen's first load: its header and the first page of games.
 */
data class HomeData(val homeInfo: BtHeaderData, val gameInfo: BtGameData)
