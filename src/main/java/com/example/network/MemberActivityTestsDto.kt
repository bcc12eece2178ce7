/*
 * A member's test counts for today, the last 7 and 30 days, and all time.
 */
package com.example.network

data class MemberActivityTestsDto(
    val todayCount: Int = 0,
    val last7DaysCount: Int = 0,
    val last30DaysCount: Int = 0,
    val allTimeCount: Int = 0
)
