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
        // dayNumber comes from list position, so reordering days renumbers them.
        return days.mapIndexed { dayIndex, day ->
            val targetMinutes = day.tasks.filter { !it.isRest }.sumOf { it.durationMinutes }
            // Rest tasks don't count toward the target. Example: 120 available with study tasks of
            // 45 and 30 gives target 75 and rest 45. If tasks total 150, rest is 0, not -30.
            val restMinutes = (day.availableMinutes - targetMinutes).coerceAtLeast(0)
            // When dateIso is blank, an id like "day_X" gives the date "X".
            val isoDate = day.dateIso.ifBlank { day.id.removePrefix("day_") }
            WeeklyPlanDay(
                dayId = day.id,
                dayNumber = dayIndex + 1,
                date = isoDate,
                availableMinutes = day.availableMinutes,
                targetMinutes = targetMinutes,
                restMinutes = restMinutes,
                items = day.tasks.mapIndexed { taskIndex, task ->
                    WeeklyPlanItem(
                        assignmentId = task.id,
                        candidateKey = task.candidateKey,
                        dayId = day.id,
                        topicId = task.topicId,
                        title = task.subjectTitle,
                        queuedItemId = null,
                        chapterId = task.chapter,
                        chapterName = task.chapter,
                        subjectId = task.bookId,
                        subjectName = task.subjectTitle,
                        activityType = task.rawActivityType ?: if (task.isRest) "REST" else "STUDY",
                        sequenceOrder = task.sequence ?: (taskIndex + 1).toDouble(),
                        plannedMinutes = task.durationMinutes,
                        committedMinutes = task.durationMinutes,
                        adjustedMinutes = task.durationMinutes,
                        maxTaskDurationMinutes = task.durationMinutes,
                        restAfterMinutes = task.restAfterMinutes,
                        startScheduleOffset = null,
                        costPerUnit = null,
                        isFinalisedEvent = null,
                        isSelected = null,
                        tags = null,
                        dueDate = null,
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
            changeSummary = "Manual edit: $action ${taskId ?: ""}".trim(),
            draftWeeklyPlanJson = toDomainDays(days)
        )
    }
}
