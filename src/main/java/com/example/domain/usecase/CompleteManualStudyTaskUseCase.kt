/*
 * Rejects a blank or whitespace-only task id locally with an error result, and otherwise passes
 * every argument unchanged to the repository's manual-task completion.
 */
package com.example.domain.usecase

import com.example.data.repository.StudyTaskRepository
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.NetworkResult

/**
 * Completes a manual study task after checking that the task id is not blank.
 */
class CompleteManualStudyTaskUseCase(
    private val repository: StudyTaskRepository,
) {

    suspend operator fun invoke(
        taskId: String,
        actualTestCount: Int? = null,
        correctTestCount: Int? = null,
        incorrectTestCount: Int? = null,
        durationSeconds: Int? = null,
        isTimerCompletion: Boolean = false,
    ): NetworkResult<ManualStudyTaskBodyDto> {
        if (taskId.isBlank()) {
            // Returned without any repository call, so code 400 and the fixed message come from
            // here, not from a server.
            return NetworkResult.Error(
                400,
                "شناسه تسک نامعتبر است",
            )
        }
        return repository.completeManualTask(
            taskId,
            actualTestCount,
            correctTestCount,
            incorrectTestCount,
            durationSeconds,
            isTimerCompletion,
        )
    }
}
