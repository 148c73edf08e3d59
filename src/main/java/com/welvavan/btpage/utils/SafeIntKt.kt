/*
 * Parses the string to an Int, returning default if parsing throws.
 */
package com.welvavan.btpage.utils

fun String.safeToInt(default: Int = 0): Int {
    var result = default
    try {
        result = Integer.parseInt(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}
