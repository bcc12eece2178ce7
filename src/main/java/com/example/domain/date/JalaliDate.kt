package com.example.domain.date

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId

/**
 * A day of the Jalali (Persian solar hijri) calendar. month is 1..12 with Farvardin as 1; the
 * first six months have 31 days, the next five 30, and Esfand 29, or 30 in a leap year.
 */
data class JalaliDate(
    val year: Int,
    val month: Int,
    val day: Int,
) {
    @get:JvmName("monthNameValue")
    val monthName: String
        get() = MONTH_NAMES[month - 1]

    fun getMonthName(): String = monthName

    fun toGregorian(): LocalDate = LocalDate.ofEpochDay(toEpochDay())

    fun plusDays(days: Int): JalaliDate = fromEpochDay(toEpochDay() + days)

    fun minusDays(days: Int): JalaliDate = fromEpochDay(toEpochDay() - days)

    /**
     * Days since 1970-01-01: the epoch day of 1 Farvardin of [year], plus the days of the months
     * before [month].
     */
    private fun toEpochDay(): Long {
        val farvardinFirst = farvardinFirstEpochDay(year)
        val daysBeforeMonth = if (month <= 7) (month - 1) * 31 else 186 + (month - 7) * 30
        return farvardinFirst + daysBeforeMonth + (day - 1)
    }

    companion object {
        val MONTH_NAMES = listOf(
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
        )

        /**
         * Jalali years at which the 33-year leap pattern shifts; conversion works for years
         * between the first and the last.
         */
        private val BREAKS = intArrayOf(
            -61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178
        )

        fun now(): JalaliDate = fromGregorian(LocalDate.now())

        /**
         * Accepts a date ("2024-03-20") or a date-time with offset ("2024-03-20T21:00:00Z"); a
         * date-time is first moved to the device's time zone, so the Jalali day is the local one.
         */
        fun fromIso(iso: String): JalaliDate {
            val text = iso.trim()
            val date = if (text.length <= 10) {
                LocalDate.parse(text)
            } else {
                runCatching { OffsetDateTime.parse(text).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate() }
                    .recoverCatching { Instant.parse(text).atZone(ZoneId.systemDefault()).toLocalDate() }
                    .getOrElse { LocalDate.parse(text.substringBefore('T')) }
            }
            return fromGregorian(date)
        }

        fun fromGregorian(date: LocalDate): JalaliDate = fromEpochDay(date.toEpochDay())

        private fun fromEpochDay(epochDay: Long): JalaliDate {
            var year = LocalDate.ofEpochDay(epochDay).year - 621
            var start = farvardinFirstEpochDay(year)
            if (epochDay < start) {
                year -= 1
                start = farvardinFirstEpochDay(year)
            }
            val dayOfYear = (epochDay - start).toInt()
            return if (dayOfYear < 186) {
                JalaliDate(year, dayOfYear / 31 + 1, dayOfYear % 31 + 1)
            } else {
                val rest = dayOfYear - 186
                JalaliDate(year, rest / 30 + 7, rest % 30 + 1)
            }
        }

        /**
         * Epoch day of 1 Farvardin, which falls in March of Gregorian year [year] + 621.
         */
        private fun farvardinFirstEpochDay(year: Int): Long {
            val info = yearInfo(year)
            return LocalDate.of(year + 621, 3, info.marchDay).toEpochDay()
        }

        private class YearInfo(val leap: Int, val marchDay: Int)

        /**
         * leap is 0 for a leap year (1..4 counts the years since the last one); marchDay is the
         * day of March on which the year starts. Divisions truncate toward zero on purpose.
         */
        private fun yearInfo(year: Int): YearInfo {
            require(year >= BREAKS.first() && year < BREAKS.last()) { "Jalali year out of range: $year" }
            val gregorianYear = year + 621
            var leapJ = -14
            var previousBreak = BREAKS[0]
            var jump = 0
            for (i in 1 until BREAKS.size) {
                val nextBreak = BREAKS[i]
                jump = nextBreak - previousBreak
                if (year < nextBreak) break
                leapJ += jump / 33 * 8 + (jump % 33) / 4
                previousBreak = nextBreak
            }
            var n = year - previousBreak
            leapJ += n / 33 * 8 + (n % 33 + 3) / 4
            if (jump % 33 == 4 && jump - n == 4) leapJ += 1
            val leapG = gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150
            val marchDay = 20 + leapJ - leapG
            if (jump - n < 6) n = n - jump + (jump + 4) / 33 * 33
            var leap = ((n + 1) % 33 - 1) % 4
            if (leap == -1) leap = 4
            return YearInfo(leap, marchDay)
        }
    }
}
