/*
 * Converts between clock-time strings, minute counts and timeline positions for a study-plan
 * timeline. Parsing accepts Persian or ASCII digits in "H:MM" form, and formatted output goes
 * through toPersianNumber. Most helpers build on parseTimeToMinutes and fall back to a default
 * instead of failing on bad input.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.ui.core.toPersianNumber
import java.util.Locale

/**
 * The hour is clamped to 0..24, unlike formatTimeString, so 24 formats as 24:00.
 */
internal fun formatHourString(hour: Int): String =
    String.format(Locale.US, "%02d:00", hour.coerceIn(0, 24)).toPersianNumber()

internal fun formatTimeString(hour: Int, minute: Int = 0): String =
    String.format(Locale.US, "%02d:%02d", hour.coerceIn(0, 23), minute.coerceIn(0, 59)).toPersianNumber()

/**
 * Maps a start time to one of twelve two-hour slots. An unparseable hour counts as 8, giving slot
 * 4, and "14:30" gives 14 / 2 = 7.
 */
internal fun getSlotIndexForTime(startTime: String): Int {
    // Convert Persian digits to ASCII digits
    val normalized = startTime.map { c ->
        when (c) {
            '\u06f0' -> '0'
            '\u06f1' -> '1'
            '\u06f2' -> '2'
            '\u06f3' -> '3'
            '\u06f4' -> '4'
            '\u06f5' -> '5'
            '\u06f6' -> '6'
            '\u06f7' -> '7'
            '\u06f8' -> '8'
            '\u06f9' -> '9'
            else -> c
        }
    }.joinToString("")
    val h = normalized.substringBefore(":").trim().toIntOrNull() ?: 8
    return (h / 2).coerceIn(0, 11)
}

internal fun getDynamicSlotIndexForTime(startTime: String, slots: List<DynamicTimelineSlot>): Int {
    val targetMin = parseTimeToMinutes(startTime) ?: return 0
    
    // First try an exact start match, then a slot containing the time
    val exactIdx = slots.indexOfFirst { slot ->
        val sMin = slot.startHour * 60 + slot.startMinute
        sMin == targetMin
    }
    if (exactIdx >= 0) return exactIdx

    val overlapIdx = slots.indexOfFirst { slot ->
        val sMin = slot.startHour * 60 + slot.startMinute
        val eMin = slot.endHour * 60 + slot.endMinute
        // The end is exclusive, so 10:00 lands in a slot starting at 10:00, not one ending there.
        // Slots whose end is not after their start never match.
        targetMin in sMin until eMin
    }
    if (overlapIdx >= 0) return overlapIdx

    return 0
}

internal fun parseTimeToMinutes(timeStr: String): Int? {
    if (timeStr.isBlank()) return null
    // Convert Persian digits to ASCII digits
    val normalized = timeStr.map { c ->
        when (c) {
            '\u06f0' -> '0'
            '\u06f1' -> '1'
            '\u06f2' -> '2'
            '\u06f3' -> '3'
            '\u06f4' -> '4'
            '\u06f5' -> '5'
            '\u06f6' -> '6'
            '\u06f7' -> '7'
            '\u06f8' -> '8'
            '\u06f9' -> '9'
            else -> c
        }
    }.joinToString("")
    val parts = normalized.split(":")
    if (parts.size != 2) return null
    // Hour and minute are not range-checked, so "25:70" yields 1570.
    val h = parts[0].trim().toIntOrNull() ?: return null
    val m = parts[1].trim().toIntOrNull() ?: return null
    return h * 60 + m
}

internal fun calculateTaskDurationMinutes(startTime: String, endTime: String, fallbackMinutes: Int = 60): Int {
    val start = parseTimeToMinutes(startTime)
    val end = parseTimeToMinutes(endTime)
    // End must be strictly later than start, so "10:00" to "09:00" uses the fallback. A
    // non-positive fallback becomes 60.
    if (start != null && end != null && end > start) return end - start
    return if (fallbackMinutes > 0) fallbackMinutes else 60
}

internal fun calculateEndTimeString(startTime: String, durationMinutes: Int): String {
    val startTotal = parseTimeToMinutes(startTime) ?: return startTime
    val safeDuration = if (durationMinutes <= 0) 60 else durationMinutes
    // The end is clamped at 23:59, so "23:30" plus 60 minutes gives 23:59 instead of wrapping.
    val endTotal = (startTotal + safeDuration).coerceIn(0, 23 * 60 + 59)
    val endH = endTotal / 60
    val endM = endTotal % 60
    return "${String.format(Locale.US, "%02d", endH).toPersianNumber()}:${String.format(Locale.US, "%02d", endM).toPersianNumber()}"
}

internal fun calculateSlotMinuteOffsetDp(
    startTime: String?,
    slotStartHour: Int,
    slotDurationHours: Int = 1
): Dp {
    if (startTime.isNullOrBlank()) return 0.dp
    val startTotal = parseTimeToMinutes(startTime) ?: return 0.dp
    val slotDurationMinutes = slotDurationHours.coerceAtLeast(1) * 60
    // A start at 10:30 in a one-hour slot at 10 gives 30/60 of 28dp = 14dp. Starts before the slot
    // give 0dp.
    val offsetMinutes = (startTotal - slotStartHour * 60).coerceIn(0, slotDurationMinutes - 1)
    if (offsetMinutes <= 0) return 0.dp
    return (28.dp * (offsetMinutes.toFloat() / slotDurationMinutes.toFloat()).coerceIn(0f, 1f))
}
