package com.example.network

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * ISO-8601 UTC timestamps with milliseconds, as the backend takes them, e.g.
 * "2025-01-31T20:30:00.000Z".
 */
private val isoUtcFormatter: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

fun formatIsoUtcTimestamp(epochMillis: Long): String = isoUtcFormatter.format(Instant.ofEpochMilli(epochMillis))

fun currentIsoUtcTimestamp(): String = formatIsoUtcTimestamp(System.currentTimeMillis())
