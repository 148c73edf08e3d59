package com.welvavan.btpage.model

/**
 * Outcome of a request: Success and Failure carry the server's answer (Failure when it reported an
 * error), Error the exception that stopped the request.
 */
sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
    data class Failure<out T>(val data: T) : Resource<T>()
    data class Error(val exception: Exception) : Resource<Nothing>()
}
