package com.example.network

import android.os.SystemClock
import com.example.ui.core.toPersianNumber
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The device's [QuotaClock]: monotonic time from SystemClock, and times shown in Tehran's zone
 * with Persian digits.
 */
class RealQuotaClock : QuotaClock {

    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    /**
     * The server instant received at [receivedElapsedMs], moved on by the monotonic time since.
     */
    override fun computeServerNow(receivedServerInstant: Long, receivedElapsedMs: Long): Long =
        receivedServerInstant + (elapsedRealtime() - receivedElapsedMs)

    /**
     * Hours, minutes and seconds, e.g. "۰۲:۰۵:۰۹"; a passed time shows as zero.
     */
    override fun formatCountdown(remainingMs: Long): String {
        val totalSeconds = remainingMs.coerceAtLeast(0L) / 1000L
        val text = String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600L, (totalSeconds % 3600L) / 60L, totalSeconds % 60L)
        return toPersianDigits(text)
    }

    override fun formatTehranTime(epochMs: Long): String =
        toPersianDigits(TIME_FORMAT.format(Instant.ofEpochMilli(epochMs)))

    override fun formatTehranDateTime(epochMs: Long): String =
        toPersianDigits(DATE_TIME_FORMAT.format(Instant.ofEpochMilli(epochMs)))

    /**
     * Accepts an instant with a "Z" or a numeric offset.
     */
    override fun parseIsoUtc(isoString: String): Long? =
        runCatching { OffsetDateTime.parse(isoString.trim()).toInstant().toEpochMilli() }.getOrNull()

    override fun toPersianDigits(input: String): String = input.toPersianNumber()

    private companion object {
        val TEHRAN: ZoneId = ZoneId.of("Asia/Tehran")
        val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.US).withZone(TEHRAN)
        val DATE_TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm", Locale.US).withZone(TEHRAN)
    }
}
