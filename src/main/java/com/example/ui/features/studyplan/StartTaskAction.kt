/*
 * Submits an ACTIVITY_STARTED event for a task, but only when the task has no execution yet.
 */
package com.example.ui.features.studyplan

import com.example.network.StudyTaskDto

private class StartTaskAction(private val model: StudyPlanViewModel, private val task: StudyTaskDto) {
    suspend operator fun invoke() {
        if (task.execution != null) return
        model.submitSingleEvent(task, "ACTIVITY_STARTED", 0)
    }

}
