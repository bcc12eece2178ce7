/*
 * Completes a study task, first recording a time entry when an owner id and both timestamps are
 * present, then marking the task done with the measured duration. A failed time-entry call or a
 * failed done step reports through onError and stops there. On success, pending changes sync in a
 * background coroutine, the cache is cleared and the day reloads before onSuccess runs.
 */
package com.example.ui.features.studyplan

import com.example.network.NetworkResult
import com.example.network.StudyTaskDto
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun StudyPlanViewModel.completeTaskWithTimeEntry(
    ownerUserId: String,
    targetType: String,
    task: StudyTaskDto,
    startAtIso: String?,
    endAtIso: String?,
    note: String?,
    scope: CoroutineScope,
    actualTestCount: Int?,
    correctTestCount: Int?,
    incorrectTestCount: Int?,
    onSuccess: () -> Unit,
    onError: (String) -> Unit,
) {
    // Whole seconds between the two ISO-8601 instants, floored at zero: 10:00:00Z to 10:25:00Z
    // gives 1500, an end before the start gives 0, and an unparsable string also gives 0.
    val durationSeconds = if (!startAtIso.isNullOrBlank() && !endAtIso.isNullOrBlank()) {
        try {
            val s = Instant.parse(startAtIso).epochSecond
            val e = Instant.parse(endAtIso).epochSecond
            (e - s).toInt().coerceAtLeast(0)
        } catch (_: Exception) { 0 }
    } else 0

    // Without an owner or either timestamp, no entry is created but the task is still marked done
    // below.
    if (ownerUserId.isNotBlank() && !startAtIso.isNullOrBlank() && !endAtIso.isNullOrBlank()) {
        val result = studyTimeRepository.createTimeEntry(
            ownerUserId,
            targetType,
            task.id,
            startAtIso,
            endAtIso,
            note,
        )
        if (result is NetworkResult.Error) {
            onError(result.message.ifBlank { "خطا در ثبت زمان مطالعه" })
            return
        }
        if (result is NetworkResult.Exception) {
            onError(result.throwable.localizedMessage ?: "خطای ارتباط با سرور")
            return
        }
    }

    // A zero duration is passed as null, so a task with no measured time carries no duration.
    val ok = executeMarkTaskDone(
        task,
        actualTestCount,
        correctTestCount,
        incorrectTestCount,
        if (durationSeconds > 0) durationSeconds else null,
    )
    if (!ok) {
        onError("خطا در تکمیل تسک")
        return
    }
    if (ownerUserId.isNotBlank()) {
        // Push pending task and time-entry changes in the background; failures are ignored.
        scope.launch {
            try {
                repository.syncPendingData()
                if (!startAtIso.isNullOrBlank() && !endAtIso.isNullOrBlank()) {
                    studyTimeRepository.syncTimeEntryMutations(ownerUserId)
                }
            } catch (_: Exception) {
            }
        }
    }
    // onSuccess runs without waiting for the background sync launched above.
    StudyPlanDataCache.invalidate()
    loadDayInternal(showLoadingFlag = false, background = true)
    onSuccess()
}
