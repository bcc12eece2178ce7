/*
 * Saves one date's downloaded tasks for an owner in local storage. It removes stale task rows,
 * inserts the new entities, stores each task's topics and then records the date's version
 * metadata.
 */
package com.example.data.repository

import com.example.data.local.entity.DailyTasksVersionCacheEntity
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.network.DailyStudyTasksBodyDto
import com.example.network.DailyStudyTasksResponseDto
import com.example.network.NetworkResult

/**
 * Whenever a version field in body is null, networkResult must be a NetworkResult.Success, because
 * the casts below read the fallback value from it.
 */
internal suspend fun StudyTaskRepositoryImpl.persistDailyTasks(
    idsToKeep: Set<String>,
    dateIso: String,
    ownerId: String,
    entitiesToSave: List<ManualStudyTaskEntity>,
    body: DailyStudyTasksBodyDto,
    networkResult: NetworkResult<DailyStudyTasksResponseDto>
) {
    // Deletes the date's tasks except the ids in idsToKeep; an empty set clears every task on that
    // date for the owner.
    if (idsToKeep.isNotEmpty()) taskDao.deleteTasksByDateExcept(dateIso, idsToKeep, ownerId)
    else taskDao.deleteTasksByDate(dateIso, ownerId)
    taskDao.insertTasks(entitiesToSave)

    // Save topics per task
    for (item in body.items) {
        val list = item.topics
        // A task with an empty topic list gets no topic save call.
        if (list.isNotEmpty()) {
            saveTopicsForTask(ownerId, item.id, list)
        }
    }

    // Update per-date version cache; response data fills fields missing from the body
    versionDao.setVersionForDate(
        DailyTasksVersionCacheEntity(
            ownerUserId = ownerId,
            date        = dateIso,
            updatedAt = body.versionUpdatedAt
                ?: (networkResult as NetworkResult.Success).data.versionUpdatedAt,
                manualVersion = body.manualVersion
                    ?: (networkResult as NetworkResult.Success).data.manualVersion,
                dayRevision = body.dayRevision
                    ?: (networkResult as NetworkResult.Success).data.dayRevision,
            cachedAt    = System.currentTimeMillis()
        )
    )
}
