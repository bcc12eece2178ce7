/*
 * Turns add-session form data into a create or update request on the study-task repository and
 * reports the outcome as a one-shot event. saveSession maps the chosen type's title to a task-type
 * key, then, inside viewModelScope, creates a new task for the given day when no editing id is
 * passed, or updates the existing one otherwise. A successful creation marks the returned task id
 * in StudyPlanDataCache before PlanSaved is sent. Failures become ShowError events.
 */
package com.example.ui.features.studyplan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.StudyTaskRepository
import com.example.network.CreateManualStudyTaskDto
import com.example.network.NetworkResult
import com.example.network.UpdateManualStudyTaskDto
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Keys are the task-type codes sent in requests, while titles are matched in saveSession, so each
 * title must stay unique.
 */
val DEFAULT_STUDY_SESSION_TYPES = listOf(
    SessionTypeOption(key = "TRAINING", title = "مطالعه"),
    SessionTypeOption(key = "FILM", title = "فیلم"),
    SessionTypeOption(key = "EXAM", title = "تست"),
    SessionTypeOption(key = "REVIEW", title = "مرور")
)

/**
 * Saves a session from the add-session screen as a manual task of the given day, or as the change
 * of an existing task, through the repository's outbox. The result arrives as one event.
 */
class CreateStudyPlanViewModel(
    private val repository: StudyTaskRepository,
) : ViewModel() {
    // The buffer holds events sent while nothing collects, and send suspends only once it is full.
    private val _events = Channel<CreateStudyPlanEvent>(Channel.BUFFERED)
    // receiveAsFlow gives each event to a single collector, so two collectors would split the
    // events between them.
    val events: Flow<CreateStudyPlanEvent> = _events.receiveAsFlow()

    // dateIso is used only when creating, so editing a task keeps its scheduled day.
    fun saveSession(
        dateIso: String,
        editingTaskId: String?,
        data: AddStudySessionSaveData,
    ) {
        // The session type's title names its task-type code; an unknown title is sent as none.
        val taskType = DEFAULT_STUDY_SESSION_TYPES.firstOrNull { it.title == data.sessionType.title }?.key
        viewModelScope.launch {
            val result = if (editingTaskId == null) {
                // A fresh request id is made on every call, so two taps give two separate
                // creations.
                repository.createManualTask(
                    CreateManualStudyTaskDto(
                        requestId = UUID.randomUUID().toString(),
                        title = data.title,
                        topicIds = data.topicIds,
                        scheduledOn = dateIso,
                        periodCount = data.periodCount,
                        minutesPerPeriod = data.minutesPerPeriod,
                        taskType = taskType,
                        plannedTestCount = data.plannedTestCount,
                        startTime = data.startTime,
                        breakMinutes = data.breakMinutes,
                    )
                )
            } else {
                // The update carries no scheduledOn or startTime, so those fields are not changed
                // by an edit.
                repository.updateManualTask(
                    editingTaskId,
                    UpdateManualStudyTaskDto(
                        title = data.title,
                        topicIds = data.topicIds,
                        periodCount = data.periodCount,
                        minutesPerPeriod = data.minutesPerPeriod,
                        taskType = taskType,
                        plannedTestCount = data.plannedTestCount,
                        breakMinutes = data.breakMinutes,
                    )
                )
            }
            // An Exception without a localized message falls back to a fixed error text.
            when (result) {
                is NetworkResult.Success -> {
                    // Only new tasks are marked, using the id from the returned data.
                    if (editingTaskId == null) StudyPlanDataCache.markTaskAsRecentlyCreated(result.data.id)
                    _events.send(CreateStudyPlanEvent.PlanSaved)
                }
                is NetworkResult.Error -> _events.send(CreateStudyPlanEvent.ShowError(result.message))
                is NetworkResult.Exception -> _events.send(
                    CreateStudyPlanEvent.ShowError(result.throwable.localizedMessage ?: "خطای ارتباط با سرور")
                )
            }
        }
    }
}
