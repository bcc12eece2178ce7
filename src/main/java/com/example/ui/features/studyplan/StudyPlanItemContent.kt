/*
 * Renders one row of a lazy study-plan list. It takes the task at index, overlays any earned
 * points held in UI state, and builds five click callbacks before passing everything to
 * StudyPlanTaskCard. Start opens the focus timer unless another task's running timer blocks it, in
 * which case a toast is shown. Mark-done and log-time both open the record-time screen for the
 * selected date, while edit and delete open view-model dialogs. Each callback is remembered
 * against the values it captures.
 */
package com.example.ui.features.studyplan

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.example.R
import com.example.domain.date.DateTransformer
import com.example.network.StudyTaskDto
import com.example.service.FocusTimerManager
import com.example.ui.components.AdaptiveLayoutConfig

@Composable
internal fun LazyItemScope.StudyPlanItemContent(
    tasks: List<StudyTaskDto>,
    index: Int,
    context: Context,
    navController: NavController,
    state: State<StudyPlanUiState>,
    viewModel: StudyPlanViewModel,
    adaptiveConfig: AdaptiveLayoutConfig,
    isToday: Boolean,
    isHourly: Boolean,
) {
    val task = tasks[index]
    val overriddenPoints = state.value.taskEarnedPoints[task.id]
    // Copies the task only when state holds a points value that differs from the task's own, with
    // null earnedPoints counted as 0. For example, an override of 0 on a task with null points
    // keeps the original object.
    val resolvedTask = if (overriddenPoints != null && overriddenPoints != (task.earnedPoints ?: 0)) {
        task.copy(earnedPoints = overriddenPoints)
    } else {
        task
    }
    val onStudy: () -> Unit = remember(context, task, navController) {
        {
            // A conflict needs a session that exists and is running and belongs to a different,
            // non-blank task id. A paused session or the same task falls through to navigation.
            val hasActiveTimer = FocusTimerManager.hasActiveSession(context) && FocusTimerManager.isSessionRunning(context)
            val activeTaskId = FocusTimerManager.getTaskId(context)

            if (hasActiveTimer && !activeTaskId.isNullOrBlank() && activeTaskId != task.id) {
                Toast.makeText(
                    context,
                    context.getString(R.string.active_timer_conflict_alert, FocusTimerManager.getTaskTitle(context)),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                navController.navigate("focus_timer/${task.id}")
            }
        }
    }
    // Keyed on the State object rather than its value, so the lambda reads the selected date when
    // clicked, not when built.
    val onRecordStudyTime: () -> Unit = remember(state, navController, task) {
        {
            val dateStr = DateTransformer.toGregorianIso(state.value.selectedJalaliDate)
            navController.navigate("record_study_time/${task.id}?date=$dateStr")
        }
    }
    val onEdit: () -> Unit = remember(viewModel, task) { { viewModel.openEditDialog(task) } }
    val onDelete: () -> Unit = remember(viewModel, task) { { viewModel.openDeleteConfirmDialog(task) } }
    // Builds the same route as onRecordStudyTime, so the mark-done and log-time buttons reach the
    // same screen.
    val onViewPastRecording: () -> Unit = remember(state, navController, task) {
        {
            val dateStr = DateTransformer.toGregorianIso(state.value.selectedJalaliDate)
            navController.navigate("record_study_time/${task.id}?date=$dateStr")
        }
    }
    val actions = StudyTaskCardActions(
        onStartClick = onStudy,
        onMarkDoneClick = onRecordStudyTime,
        onEditClick = onEdit,
        onDeleteClick = onDelete,
        onLogStudyTimeClick = onViewPastRecording,
    )

    StudyPlanTaskCard(
        task = resolvedTask,
        actions = actions,
        isLoading = state.value.busyTaskId == task.id,
        showStartButton = isToday,
        horizontalPadding = adaptiveConfig.horizontalPadding,
        compact = isHourly,
    )
}
