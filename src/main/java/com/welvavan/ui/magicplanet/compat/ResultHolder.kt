package com.welvavan.ui.magicplanet.compat

/**
 * 一次性事件：内容只交出一次，再次读取得到 null（避免界面重建时重复处理）。
 */
class ResultHolder<T>(private val value: T) {
    private var consumed = false

    fun getContent(): T? {
        if (consumed) {
            return null
        }
        consumed = true
        return value
    }
}
