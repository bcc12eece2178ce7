/*
 * Checks DateTransformer and JalaliDate against pairs of Gregorian ISO days and Jalali days, in
 * both directions. It then checks day arithmetic across month and year ends, and how instants are
 * read in the default time zone. The zone test changes the JVM-wide default and restores it in
 * finally, so later tests see the original zone.
 */
package com.example.data

import com.example.domain.date.DateTransformer
import com.example.domain.date.JalaliDate
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jalali and Gregorian dates both ways, at Nowruz, the ends of leap and common years and month lengths. */
class JalaliDateTest {
    /**
     * The pairs fix month lengths: month 12 has 30 days in 1399 and 1403 but 29 in 1402, and month
     * 6 of 1403 has 31 days.
     */
    private val known = mapOf(
        "2024-03-20" to JalaliDate(1403, 1, 1),
        "2025-03-21" to JalaliDate(1404, 1, 1),
        "2025-03-20" to JalaliDate(1403, 12, 30),
        "2024-03-19" to JalaliDate(1402, 12, 29),
        "2021-03-20" to JalaliDate(1399, 12, 30),
        "2024-02-29" to JalaliDate(1402, 12, 10),
        "2024-09-21" to JalaliDate(1403, 6, 31),
        "2024-09-22" to JalaliDate(1403, 7, 1),
        "2025-03-19" to JalaliDate(1403, 12, 29),
    )

    @Test
    fun knownDatesConvertBothWays() {
        for ((iso, jalali) in known) {
            // The ISO key is the assertion message, so a failure names the pair that broke.
            assertEquals(iso, jalali, DateTransformer.fromGregorianIsoToJalali(iso))
            assertEquals(iso, DateTransformer.toGregorianIso(jalali))
        }
        assertEquals("چهارشنبه ۱ فروردین ۱۴۰۳", DateTransformer.formatHeaderTitle(JalaliDate(1403, 1, 1)))
    }

    @Test
    fun dayArithmeticCrossesYearAndMonthEnds() {
        assertEquals(JalaliDate(1404, 1, 1), JalaliDate(1403, 12, 30).plusDays(1))
        assertEquals(JalaliDate(1403, 1, 1), JalaliDate(1402, 12, 29).plusDays(1))
        assertEquals(JalaliDate(1403, 12, 30), JalaliDate(1404, 1, 1).minusDays(1))
        assertEquals(JalaliDate(1403, 6, 31), JalaliDate(1403, 7, 1).minusDays(1))
        // 366 days from the first day of 1403 reach the first day of 1404, which matches the
        // 30-day month 12 of 1403.
        assertEquals(JalaliDate(1404, 1, 1), JalaliDate(1403, 1, 1).plusDays(366))
    }

    @Test
    fun anInstantIsReadOnTheDeviceDay() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"))
        try {
            // 21:00 UTC on 19 March is already half past midnight of Nowruz in Tehran.
            assertEquals(JalaliDate(1403, 1, 1), JalaliDate.fromIso("2024-03-19T21:00:00Z"))
            // An hour earlier, at Tehran's offset, the instant still falls on the last day of
            // 1402.
            assertEquals(JalaliDate(1402, 12, 29), JalaliDate.fromIso("2024-03-19T20:00:00Z"))
            // A bare ISO day is read as that same day, with no zone shift.
            assertEquals(JalaliDate(1403, 1, 1), JalaliDate.fromIso("2024-03-20"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
