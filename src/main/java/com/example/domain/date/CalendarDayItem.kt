package com.example.domain.date

/**
 * One cell of the day strip: the day, its weekday name and its number in Persian digits.
 */
data class CalendarDayItem(
    val jalaliDate: JalaliDate,
    val dayOfWeekName: String,
    val dayNumberPersian: String,
    val isSelected: Boolean,
    val isToday: Boolean,
)
