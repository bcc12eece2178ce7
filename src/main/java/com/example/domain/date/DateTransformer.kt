package com.example.domain.date

import java.time.DayOfWeek
import java.time.LocalDate

/**
 * Conversions between the Jalali dates shown to the user and the Gregorian ISO dates
 * (yyyy-MM-dd) the server uses. The Persian week starts on Saturday.
 */
object DateTransformer {

    /** Saturday first. */
    private val WEEKDAY_NAMES = listOf("شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه")

    @get:JvmName("todayJalaliValue")
    val todayJalali: JalaliDate
        get() = getTodayJalali()

    fun getTodayJalali(): JalaliDate = JalaliDate.now()

    fun getTodayGregorian(): LocalDate = LocalDate.now()

    fun toGregorianIso(date: JalaliDate): String = date.toGregorian().toString()

    /** Throws when [iso] is not a yyyy-MM-dd date. */
    fun fromGregorianIsoToJalali(iso: String): JalaliDate = JalaliDate.fromGregorian(LocalDate.parse(iso.trim()))

    /** Saturday is 0 and Friday 6. */
    fun getJalaliWeekdayIndex(date: LocalDate): Int = when (date.dayOfWeek) {
        DayOfWeek.SATURDAY -> 0
        DayOfWeek.SUNDAY -> 1
        DayOfWeek.MONDAY -> 2
        DayOfWeek.TUESDAY -> 3
        DayOfWeek.WEDNESDAY -> 4
        DayOfWeek.THURSDAY -> 5
        DayOfWeek.FRIDAY -> 6
    }

    fun getPersianDayOfWeekName(date: LocalDate): String = WEEKDAY_NAMES[getJalaliWeekdayIndex(date)]

    /** For example "سه‌شنبه ۲ مهر ۱۴۰۳". */
    fun formatHeaderTitle(date: JalaliDate): String =
        "${getPersianDayOfWeekName(date.toGregorian())} ${toPersianDigits(date.day)} ${date.monthName} ${toPersianDigits(date.year)}"

    /**
     * The days from [daysBefore] days before [selected] to [daysAfter] days after it, in order.
     */
    fun generateWeekCalendarDays(selected: JalaliDate, daysBefore: Int, daysAfter: Int): List<CalendarDayItem> {
        val today = getTodayJalali()
        return (-daysBefore..daysAfter).map { offset ->
            val date = selected.plusDays(offset)
            CalendarDayItem(
                jalaliDate = date,
                dayOfWeekName = getPersianDayOfWeekName(date.toGregorian()),
                dayNumberPersian = toPersianDigits(date.day),
                isSelected = offset == 0,
                isToday = date == today,
            )
        }
    }

    private fun toPersianDigits(value: Int): String =
        value.toString().map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("")
}
