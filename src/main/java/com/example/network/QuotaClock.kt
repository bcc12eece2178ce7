/*
 * Supplies time reading, server-clock estimation, parsing of ISO UTC strings, and Tehran-time and
 * countdown formatting for quota screens.
 */
package com.example.network

interface QuotaClock {
    fun elapsedRealtime(): Long
    fun computeServerNow(receivedServerInstant: Long, receivedElapsedMs: Long): Long
    fun formatCountdown(remainingMs: Long): String
    fun formatTehranTime(epochMs: Long): String
    fun formatTehranDateTime(epochMs: Long): String
    fun parseIsoUtc(isoString: String): Long?
    fun toPersianDigits(input: String): String
}
