/*
 * Turns each emitted list of stored manual tasks into one daily body DTO for the given date, with
 * summary counts. On every emission it reads the owner's outbox mutations and execution events,
 * loads topics for the listed tasks, and adjusts each task's sync state from the outbox before
 * converting it.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.network.DailyStudyTasksBodyDto
import com.example.network.StudyTaskSummaryDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DailyStudyTasksFlow(
    private val upstream: Flow<List<ManualStudyTaskEntity>>,
    private val repository: StudyTaskRepositoryImpl,
    private val ownerId: String,
    private val dateIso: String,
) : Flow<DailyStudyTasksBodyDto> {
    override suspend fun collect(collector: FlowCollector<DailyStudyTasksBodyDto>) {
        // Outbox and topic reads run again on each upstream emission, so a change to those tables
        // alone produces no new emission.
        upstream.collect { list: List<ManualStudyTaskEntity> ->
            val mutations = repository.outboxDao.getAllTaskMutationsForOwner(ownerId)
            val events = repository.outboxDao.getAllExecutionEventsIncludingBlocked(ownerId)
            // A task counts as blocked if any of its mutations or events is BLOCKED; this check
            // comes first, so blocked wins even when the same task also has non-blocked entries.
            val blockedTaskIds = (mutations.filter { it.syncStatus == "BLOCKED" }.map { it.taskId } +
                events.filter { it.syncStatus == "BLOCKED" }.map { it.taskId }).toSet()
            val unblockedOutboxTaskIds = (mutations.filter { it.syncStatus != "BLOCKED" }.map { it.taskId } +
                events.filter { it.syncStatus != "BLOCKED" }.map { it.taskId }).toSet()
            val taskIds = list.map { it.id }
            // Skip the topic query when there are no tasks
            val allTopics = if (taskIds.isEmpty()) {
                emptyList<ManualStudyTaskTopicEntity>()
            } else {
                repository.manualStudyTaskTopicDao.getTopicsForTasksSync(
                    ownerId,
                    taskIds,
                )
            }
            val topicsMap = allTopics.groupBy { it.taskId }
            val enrichedTasks = list.map { task ->
                val timelineState = when {
                    task.id in blockedTaskIds -> "BLOCKED"
                    // Every branch except the first yields the entity's own state (the last only
                    // when it is already SYNCED), so only a blocked outbox entry changes it.
                    task.id in unblockedOutboxTaskIds -> task.syncState
                    task.syncState != "SYNCED" -> task.syncState
                    else -> "SYNCED"
                }
                task.copy(syncState = timelineState)
                    .toStudyTaskDto(topicsMap[task.id].orEmpty())
            }
            val total = enrichedTasks.size
            val completed = enrichedTasks.count { it.isCompleted }
            val pending = total - completed
            // Integer division truncates, so 2 of 3 completed gives 66; an empty list gives 0
            // instead of dividing by zero.
            val progress = if (total > 0) (completed * 100 / total) else 0
            val daily = DailyStudyTasksBodyDto(
                dateIso,
                enrichedTasks,
                StudyTaskSummaryDto(total, completed, pending, progress),
            )
            collector.emit(daily)
        }
    }
}
