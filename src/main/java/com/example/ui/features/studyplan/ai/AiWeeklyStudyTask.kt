/*
 * Holds one entry of an AI-built weekly study plan, either a study block or a rest block, with its
 * times, duration and status flags, plus optional ids tying it to tasks, topics, books,
 * commitments and cycles.
 */
package com.example.ui.features.studyplan.ai

/**
 * learningCycleId defaults to the cycleId passed in the same call, but copy(cycleId = x) keeps the
 * old learningCycleId, because copy's defaults are the current property values.
 */
data class AiWeeklyStudyTask(
    val id: String,
    val subjectType: SubjectType,
    val subjectTitle: String,
    val chapter: String,
    val startTime: String,
    val endTime: String,
    val durationMinutes: Int,
    val categoryChip: String,
    val isCompleted: Boolean = false,
    val restAfterMinutes: Int = 0,
    val restStartTime: String? = null,
    val restEndTime: String? = null,
    val isRest: Boolean = false,
    val isExecutionLocked: Boolean = false,
    val hasExecution: Boolean = false,
    val rawActivityType: String? = null,
    val taskId: String? = null,
    val candidateKey: String? = null,
    val topicId: String? = null,
    val bookId: String? = null,
    val sequence: Double? = null,
    val executionStatus: String? = null,
    val source: String? = null,
    val isLearningCommitment: Boolean = false,
    val learningCommitmentId: String? = null,
    val cycleId: String? = null,
    val learningCycleId: String? = cycleId,
    val commitmentType: String? = null,
    val effectiveDueOn: String? = null
)
