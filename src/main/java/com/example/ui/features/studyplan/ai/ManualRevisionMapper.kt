package com.example.ui.features.studyplan.ai

import com.example.domain.model.ManualPlanRevisionRequestDomainModel
import com.example.domain.model.WeeklyPlanDay
import com.example.domain.model.WeeklyPlanItem

/**
 * Maps edited weekly days into domain models for manual plan revisions.
 */
object ManualRevisionMapper {

    /**
     * Converts UI weekly days to domain plan days, numbering days from 1.
     */
    fun toDomainDays(days: List<AiWeeklyDay>): List<WeeklyPlanDay> {
        // The sequence comes from list position, so reordering days renumbers them.
        return days.mapIndexed { dayIndex, day ->
            val targetMinutes = day.tasks.filter { !it.isRest }.sumOf { it.durationMinutes }
            // Rest tasks don't count toward the planned minutes. Example: 120 available with study tasks of
            // 45 and 30 gives planned 75 and remaining 45. If tasks total 150, remaining is 0, not -30.
            val restMinutes = (day.availableMinutes - targetMinutes).coerceAtLeast(0)
            // When dateIso is blank, an id like "day_X" gives the date "X".
            val isoDate = day.dateIso.ifBlank { day.id.removePrefix("day_") }
            WeeklyPlanDay(
                id = day.id,
                sequence = dayIndex + 1,
                date = isoDate,
                availableMinutes = day.availableMinutes,
                plannedMinutes = targetMinutes,
                remainingMinutes = restMinutes,
                items = day.tasks.mapIndexed { taskIndex, task ->
                    WeeklyPlanItem(
                        id = task.id,
                        candidateKey = task.candidateKey,
                        dayId = day.id,
                        topicId = task.topicId,
                        topicTitle = task.subjectTitle,
                        chapterId = task.chapter,
                        chapterName = task.chapter,
                        bookId = task.bookId,
                        bookName = task.subjectTitle,
                        activityType = task.rawActivityType ?: if (task.isRest) "REST" else "STUDY",
                        sequence = task.sequence ?: (taskIndex + 1).toDouble(),
                        plannedMinutes = task.durationMinutes,
                        restAfterMinutes = task.restAfterMinutes,
                        hasExecution = task.hasExecution,
                        executionStatus = if (task.hasExecution) "COMPLETED" else null
                    )
                }
            )
        }
    }

    /**
     * With taskId the summary reads "Manual edit: move t1". Without it, trim drops the trailing
     * space.
     */
    fun toRevisionRequest(
        planId: String,
        basePlanVersionId: String?,
        days: List<AiWeeklyDay>,
        action: String,
        taskId: String? = null
    ): ManualPlanRevisionRequestDomainModel {
        return ManualPlanRevisionRequestDomainModel(
            planId = planId,
            basePlanVersionId = basePlanVersionId,
            reason = "Manual edit: $action ${taskId ?: ""}".trim(),
            days = toDomainDays(days)
        )
    }
}
