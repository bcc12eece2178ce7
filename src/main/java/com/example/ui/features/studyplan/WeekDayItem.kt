/*
 * Describes one day in a week row, with its Jalali date and selection flags.
 */
package com.example.ui.features.studyplan

import com.example.domain.date.JalaliDate

data class WeekDayItem(
    val dayOfWeekName: String,
    val dayOfMonth: Int,
    val monthName: String,
    val date: JalaliDate,
    val isSelected: Boolean,
    val isToday: Boolean = false
)
