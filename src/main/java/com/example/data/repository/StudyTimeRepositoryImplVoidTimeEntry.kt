/*
 * Marks a manual study-time entry VOID locally and records a VOID mutation in the outbox for later
 * sync. It follows the same steps as the update path: owner and existence checks, a snapshot taken
 * before the change, one Room transaction for the row and the outbox, and a SyncWorker enqueue
 * when a context is available.
 */
package com.example.data.repository

import androidx.room.withTransaction
import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.data.local.entity.TimeEntryMutationOutboxEntity
import com.example.data.worker.SyncWorker
import com.example.network.NetworkResult
import com.example.network.VoidStudyTimeEntryRequestDto
import java.util.UUID

internal suspend fun StudyTimeRepositoryImpl.voidTimeEntryBody(ownerUserId: String, entryId: String, reason: String): NetworkResult<Unit> {
        if (ownerUserId.isBlank()) {
            return NetworkResult.Error(401, "کاربر احراز هویت نشده است")
        }
        val entry = entryDao.getEntryById(entryId, ownerUserId) ?: return NetworkResult.Error(404, "ثبت زمان یافت نشد")
        
        // Voiding is idempotent: an entry that is already void returns success without writing a
        // second mutation or scheduling sync.
        if (entry.status == "VOID") {
            return NetworkResult.Success(Unit)
        }

        val operationId = UUID.randomUUID().toString()
        val payloadDto = VoidStudyTimeEntryRequestDto(reason = reason)
        val snapshotJson = moshi.adapter(ManualTimeEntryEntity::class.java).toJson(entry)

        // Only status, syncStatus and updatedAt change; the times, note and creditedSeconds are
        // kept as they were.
        val updatedEntry = entry.copy(
            status = "VOID",
            syncStatus = "PENDING",
            updatedAt = System.currentTimeMillis()
        )

        database.withTransaction {
            entryDao.updateEntry(updatedEntry)

            entryDao.insertMutation(
                TimeEntryMutationOutboxEntity(
                    entryId = entryId,
                    ownerUserId = ownerUserId,
                    operationId = operationId,
                    requestId = entry.requestId,
                    mutationType = "VOID",
                    expectedRevision = entry.revision,
                    payloadJson = voidRequestAdapter.toJson(payloadDto),
                    syncStatus = "PENDING",
                    baseSnapshotJson = snapshotJson
                )
            )
        }
        // With a null context no sync is scheduled here; the PENDING outbox row waits for a later
        // run.
        context?.let { SyncWorker.enqueue(it) }
        return NetworkResult.Success(Unit)
}
