package com.example.data.repository

import android.content.Context
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.OutboxMetadataEntity
import com.example.network.NetworkResult
import com.example.network.RetrofitClient
import com.example.network.safeApiCall
import com.squareup.moshi.Moshi
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class StudyTaskRepositoryImpl(
    private val taskDao: ManualStudyTaskDao,
    private val outboxDao: OutboxDao,
    private val moshi: Moshi,
    private val database: AppDatabase,
    private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) : StudyTaskRepository {

    /**
     * Cancelling is refused while timer events exist. A task that never reached the server is only
     * dropped locally. Any other task is soft-deleted and queued as a CANCEL mutation for sync.
     */
    override suspend fun cancelManualTask(taskId: String): NetworkResult<Unit> = withContext(ioDispatcher) {
        val userId = currentUserId()

        // A task with recorded execution events cannot be cancelled.
        val hasEvent = outboxDao.getAllExecutionEventsForTask(taskId, userId).isNotEmpty()
        // This check runs before any local state is touched, so a refused cancel leaves the task
        // unchanged.
        if (hasEvent) {
            return@withContext NetworkResult.Error(400, "امکان لغو این تسک به دلیل وجود رویدادهای تایمر ثبت\u200Cشده وجود ندارد.")
        }

        // A missing row counts as success, so repeating the cancel has no further effect.
        val localTask = taskDao.getTaskByIdDirect(taskId, userId) ?: return@withContext NetworkResult.Success(Unit) // Already deleted

        // A phantom has no server copy: it is still pending creation, or it failed with no
        // serverRevision. No CANCEL mutation is queued for it.
        val isLocalPhantom = localTask.syncState == "PENDING_CREATE" ||
                ((localTask.syncState == "BLOCKED" || localTask.syncState == "FAILED" || localTask.syncState == "SYNC_FAILED") && localTask.serverRevision == null)

        if (isLocalPhantom) {
            database.withTransaction {
                val newMeta = OutboxMetadataEntity(
                    taskId = taskId,
                    userId = userId,
                    syncState = "CANCELLED",
                    updatedAt = System.currentTimeMillis()
                )
                taskDao.upsertMetadata(newMeta)
                taskDao.softDelete(taskId, System.currentTimeMillis())
            }
            return@withContext NetworkResult.Success(Unit)
        } else {
            val allRelatedMutations = outboxDao.getPendingMutationsForTask(taskId, userId)
            // The revision the server should hold once queued updates apply. For example,
            // serverRevision 3 with two pending UPDATE mutations gives 5. A null revision counts
            // as 1.
            val baseRevision = localTask.serverRevision ?: 1L
            val updateMutations = allRelatedMutations.count { it.mutationType.equals("UPDATE", ignoreCase = true) }
            val expectedRevision = baseRevision + updateMutations

            val mutId = UUID.randomUUID().toString()

            // Serialized before softDelete, so the snapshot holds the task as it was before
            // cancelling.
            val entitiesJson = moshi.adapter(ManualStudyTaskEntity::class.java).toJson(localTask)

            // Metadata, soft delete and the CANCEL mutation commit together or not at all.
            database.withTransaction {
                val newMeta = OutboxMetadataEntity(
                    taskId = taskId,
                    userId = userId,
                    syncState = "SOFT_DELETED",
                    updatedAt = System.currentTimeMillis()
                )
                taskDao.upsertMetadata(newMeta)
                taskDao.softDelete(taskId, System.currentTimeMillis())

                taskDao.insertMutation(com.example.data.local.entity.PendingMutationEntity(
                    mutationId = mutId,
                    taskId = taskId,
                    userId = userId,
                    mutationType = "CANCEL",
                    status = "PENDING",
                    capturedServerRevision = expectedRevision,
                    snapshotEntityJson = entitiesJson,
                    updatedAt = System.currentTimeMillis()
                ))
            }
            // Sync starts only after the commit, so it can see the new mutation.
            triggerBackgroundSync()
            return@withContext NetworkResult.Success(Unit)
        }
    }

    /**
     * Resolves a conflict by keeping the server copy of the task:
     * replaces local state with the server version and deletes local unsynced mutations.
     */
    override suspend fun resolveTaskConflictKeepServer(taskId: String): NetworkResult<Unit> = withContext(ioDispatcher) {
        val userId = currentUserId()
        if (userId.isBlank()) {
            return@withContext NetworkResult.Error(401, "کاربر احراز هویت نشده است")
        }

        // Fetch the latest copy from the backend
        val serverResult = safeApiCall {
            RetrofitClient.apiService(context).getManualStudyTaskById(taskId)
        }

        // Replace the local copy atomically
        database.withTransaction {
            // Drop local unsynced mutations
            taskDao.deletePendingMutationsByUserIdAndTaskId(userId, taskId)

            // Pending mutations are already deleted at this point in the transaction. A 404 means
            // the task is gone on the server, so it is soft-deleted and marked SYNCED.
            if (serverResult is NetworkResult.Success) {
                val serverDto = serverResult.data
                val entity = ManualStudyTaskEntity(
                    id = serverDto.id,
                    userId = userId,
                    cycleDayId = serverDto.cycleDayId,
                    domainId = serverDto.domainId,
                    title = serverDto.title,
                    note = serverDto.note,
                    status = serverDto.status,
                    priority = serverDto.priority,
                    plannedMinutes = serverDto.plannedMinutes,
                    sortOrder = serverDto.sortOrder,
                    completedAt = serverDto.completedAt,
                    serverRevision = serverDto.revision,
                    syncState = "SYNCED",
                    updatedAt = System.currentTimeMillis()
                )
                taskDao.upsertTask(entity)
                taskDao.upsertMetadata(OutboxMetadataEntity(
                    taskId = taskId,
                    userId = userId,
                    syncState = "SYNCED",
                    updatedAt = System.currentTimeMillis()
                ))
            } else if (serverResult is NetworkResult.Error && serverResult.code == 404) {
                // Deleted on server, so delete locally
                taskDao.softDelete(taskId, System.currentTimeMillis())
                taskDao.upsertMetadata(OutboxMetadataEntity(
                    taskId = taskId,
                    userId = userId,
                    syncState = "SYNCED",
                    updatedAt = System.currentTimeMillis()
                ))
            } else if (serverResult is NetworkResult.Error) {
                // Throwing rolls back the whole transaction, including the mutation deletion. The
                // exception reaches the caller instead of a NetworkResult.Error.
                throw Exception("خطا در بروزرسانی تکلیف از سرور: ${serverResult.errorMessage}")
            }
        }
        NetworkResult.Success(Unit)
    }

}
