package com.example.ui.features.studyplan

import com.example.ui.core.toPersianNumber

/**
 * Formats minutes as hours:minutes in Persian digits, padding minutes to two places; 125 yields
 * hours 2 and minutes 05. Zero or negative input returns the fixed literal.
 */
fun formatMinutesToHoursPersian(minutes: Int): String {
    if (minutes <= 0) return "۰:۰۰"
    val hours = minutes / 60
    val remMinutes = (minutes % 60).toString().padStart(2, '0')
    return "${hours.toPersianNumber()}:${remMinutes.toPersianNumber()}"
}
