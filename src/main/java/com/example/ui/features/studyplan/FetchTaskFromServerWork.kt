/*
 * Loads a task into the focus-timer state. A cached or local copy is shown first; then the day's
 * task list is fetched and the matching task is applied. applyOrMergeTask picks between a full
 * apply and a metadata-only merge, depending on whether a session for that task is under way. The
 * loading flag and error messages are shown only when no task was visible before the fetch.
 */
package com.example.ui.features.studyplan

import com.example.domain.date.DateTransformer
import com.example.network.NetworkResult
import com.example.network.StudyTaskDto
import kotlinx.coroutines.flow.update

internal suspend fun fetchTaskFromServerWork(
    cached: StudyTaskDto?,
    viewModel: FocusTimerViewModel,
    taskId: String,
    forceRefresh: Boolean,
) {
    val localTask = cached ?: viewModel.repository.getLocalTaskById(taskId)
    if (localTask != null) {
        applyOrMergeTask(viewModel, taskId, localTask)
    }
    // This is evaluated after the local apply, so a local hit suppresses both the spinner and any
    // error.
    val hadVisibleTask = viewModel._uiState.value.selectedTask != null || localTask != null

    if (!hadVisibleTask) {
        viewModel._uiState.update { it.copy(isLoading = true) }
    }
    // The date comes from the local task's scheduledOn, then from the selected task's, and finally
    // from today's Jalali date converted to a Gregorian ISO date; blank values are skipped.
    val effectiveDateIso = localTask?.scheduledOn
        ?.takeIf { it.isNotBlank() }
        ?: viewModel._uiState.value.selectedTask?.scheduledOn
            ?.takeIf { it.isNotBlank() }
        ?: DateTransformer.toGregorianIso(DateTransformer.todayJalali)
    when (
        val result =
            viewModel.repository.getDailyTasks(effectiveDateIso, forceRefresh)
    ) {
        is NetworkResult.Success -> {
            // A task matches on either id or sourceId, and the day's list is cached only when a
            // match is found.
            val task = result.data.items.find { it.id == taskId || it.sourceId == taskId }
            if (task != null) {
                StudyPlanDataCache.putTasks(effectiveDateIso, result.data)
                applyOrMergeTask(viewModel, taskId, task)
            }
            viewModel._uiState.update { it.copy(isLoading = false) }
        }

        is NetworkResult.Error ->
            viewModel._uiState.update {
                it.copy(
                    isLoading = false,
                    error = if (hadVisibleTask) null else result.message,
                )
            }

        is NetworkResult.Exception ->
            viewModel._uiState.update {
                it.copy(
                    isLoading = false,
                    error = if (hadVisibleTask) null else "خطا در ارتباط با سرور",
                )
            }
    }
}

// While a session for this task is in progress only its metadata is merged; otherwise the task is applied fully.
private fun applyOrMergeTask(viewModel: FocusTimerViewModel, taskId: String, task: StudyTaskDto) {
    val value = viewModel._uiState.value
    // Any single condition triggers a merge, so a paused run counts as idle only when
    // elapsedSeconds is 0, currentMode is FOCUS, completedRounds is 0 and no dialog or submission
    // is pending.
    if (value.selectedTask?.id == taskId &&
        (
            value.runStatus == RunStatus.ACTIVE ||
                value.currentMode != TimerMode.FOCUS ||
                value.completedRounds > 0 ||
                (value.runStatus == RunStatus.PAUSED && value.elapsedSeconds > 0) ||
                value.showCompletionDialog ||
                value.showTestResultsDialog ||
                value.showStatusSelectionDialog ||
                value.isSubmittingEvent
            )
    ) {
        viewModel.mergeTaskMetadataIntoActiveSession(task)
    } else {
        viewModel.applyTaskData(task)
    }
}
