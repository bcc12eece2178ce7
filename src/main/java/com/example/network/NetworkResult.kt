/*
 * Holds one call's outcome: a decoded payload, an HTTP error with server-supplied details, or a
 * thrown exception.
 */
package com.example.network

sealed class NetworkResult<out T> {
    data class Success<T>(
        val data: T
    ) : NetworkResult<T>()

    /**
     * As a NetworkResult<Nothing>, Error fits any NetworkResult<T> because of the out variance.
     */
    data class Error(
        val code: Int,
        val message: String,
        val errorBody: String? = null,

        val requestId: String? = null,
        val traceId: String? = null,
        val retryAfterSeconds: Int? = null,

        val businessCode: String? = null,
        val quota: QuotaErrorDetails? = null
    ) : NetworkResult<Nothing>()

    data class Exception(
        val throwable: Throwable
    ) : NetworkResult<Nothing>()
}
