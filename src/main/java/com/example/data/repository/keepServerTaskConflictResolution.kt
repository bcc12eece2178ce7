/*
 * Resolves a conflict for one task in favour of the server. The task's queued mutations and
 * execution events are dropped first, then the local row follows serverResult. A returned body is
 * written as the local task marked SYNCED, along with its topics. A null body or a 404 deletes the
 * task and its topics. Other errors and exceptions keep the local row and only mark it SYNCED.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.network.ManualStudyTaskResponseDto
import com.example.network.NetworkResult

internal suspend fun StudyTaskRepositoryImpl.keepServerTaskConflictResolution(
    taskId: String,
    ownerId: String,
    serverResult: NetworkResult<ManualStudyTaskResponseDto>
) {
    // 1. 清理指定任务的所有待处理 Mutations 与事件
    outboxDao.deleteMutationsForTask(taskId, ownerId)
    // Events are removed by their client event ids, so they are read first; when there are none,
    // no delete call is made.
    val tEvents = outboxDao.getAllExecutionEventsForTask(taskId, ownerId)
    if (tEvents.isNotEmpty()) {
        outboxDao.deleteExecutionEvents(tEvents.map { it.clientEventId }, ownerId)
    }

    when (serverResult) {
        is NetworkResult.Success -> {
            val body = serverResult.data.body
            if (body == null) {
                // 服务端未返回任务内容，清理本地记录
                taskDao.deleteTaskById(taskId, ownerId)
                manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
            } else {
                // 用服务器最新状态覆盖本地记录
                val updatedEntity = ManualStudyTaskEntity.fromManualBodyDto(body, "SYNCED", ownerId)
                taskDao.insertTask(updatedEntity)
                saveTopicsForTask(ownerId, taskId, body.topics)
            }
        }
        is NetworkResult.Error -> {
            if (serverResult.code == 404) {
                // 服务端已无该任务，删除本地记录
                taskDao.deleteTaskById(taskId, ownerId)
                manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
            } else {
                // Only a task still stored locally gets its sync state set; a missing row stays
                // absent.
                val current = taskDao.getTaskByIdDirect(taskId, ownerId)
                if (current != null) {
                    taskDao.updateSyncState(taskId, "SYNCED", ownerId)
                }
            }
        }
        is NetworkResult.Exception -> {
            // 请求异常时，仍将本地任务标记为已同步
            val current = taskDao.getTaskByIdDirect(taskId, ownerId)
            if (current != null) {
                taskDao.updateSyncState(taskId, "SYNCED", ownerId)
            }
        }
    }
}
