/*
 * Creates a group challenge that starts at the next Tehran-time day or Saturday boundary and ends
 * whole periods later, sent through safeApiCall.
 */
package com.example.ui.features.mygroup

import com.example.network.CreateChallengeDto
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.ranges.coerceIn

suspend fun createChallengeResult(model: MyGroupViewModel, period: String, repeatCount: Int, groupId: String, title: String, metric: String, target: Int, targetTime: String, latenessMinutes: Int): NetworkResult<*> {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran")).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        // Any period other than DAILY counts as weekly; for example, Wednesday gives (7 − 4) mod 7
        // = 3 days ahead.
        if (period == "DAILY") add(Calendar.DAY_OF_MONTH, 1) else {
            // Move to the next Saturday; if today is Saturday, a week ahead
            val d = (Calendar.SATURDAY - get(Calendar.DAY_OF_WEEK)).mod(7); add(Calendar.DAY_OF_MONTH, if (d == 0) 7 else d)
        }
    }
    // repeatCount is clamped to 1..12, so weekly with 3 spans 21 days, and 0 becomes one period.
    val start = calendar.time; val duration = (if (period == "DAILY") 86_400_000L else 604_800_000L) * repeatCount.coerceIn(1, 12)
    return safeApiCall {
        // A STUDY_START_TIME metric ignores target and always sends 1.
        model.api.createChallenge(groupId, CreateChallengeDto(title.trim(), metric, period, if (metric == "STUDY_START_TIME") 1 else target, targetTime, latenessMinutes, model.iso(start), model.iso(Date(start.time + duration))))
    }
}
