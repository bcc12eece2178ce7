package com.example.network

/**
 * Estimates the backend's clock. [ApiClient] reports each response's Date header, and the offset
 * from the device clock is applied to [nowServerTimeMillis]; before any response it is zero.
 */
object ServerTimeManager {
    @Volatile
    private var offsetMs: Long = 0L

    fun nowServerTimeMillis(): Long = System.currentTimeMillis() + offsetMs

    internal fun onServerDate(serverMillis: Long, receivedAtMillis: Long) {
        offsetMs = serverMillis - receivedAtMillis
    }
}
