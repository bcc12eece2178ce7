/*
 * Edits a manual study-time entry locally and queues the edit for the server. It first checks the
 * caller, that the entry exists and is not void, and that the new time range is valid. It then
 * writes the updated row and an outbox mutation in one Room transaction and asks SyncWorker to
 * push pending work. The mutation carries the entry's prior revision, a JSON snapshot of the row
 * before the edit and the serialized request payload.
 */
package com.example.data.repository

import androidx.room.withTransaction
import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.data.local.entity.TimeEntryMutationOutboxEntity
import com.example.data.worker.SyncWorker
import com.example.network.NetworkResult
import com.example.network.UpdateStudyTimeEntryRequestDto
import java.time.Instant
import java.util.UUID

internal suspend fun StudyTimeRepositoryImpl.updateTimeEntryBody(ownerUserId: String, entryId: String, startAtIso: String, endAtIso: String, note: String?): NetworkResult<ManualTimeEntryEntity> {
        if (ownerUserId.isBlank()) {
            return NetworkResult.Error(401, "کاربر احراز هویت نشده است")
        }

        // The lookup is scoped by owner, so an entry belonging to another user is reported as not
        // found (404).
        val entry = entryDao.getEntryById(entryId, ownerUserId) ?: return NetworkResult.Error(404, "ثبت زمان یافت نشد")
        
        if (entry.status == "VOID") {
            return NetworkResult.Error(400, "امکان ویرایش زمان ابطال‌شده وجود ندارد")
        }

        // A malformed timestamp on either bound returns a 400 instead of throwing; epochSecond
        // drops any fractional seconds.
        val startAtSeconds = try {
            Instant.parse(startAtIso).epochSecond
        } catch (e: Exception) {
            return NetworkResult.Error(400, "فرمت زمان نامعتبر است")
        }

        val endAtSeconds = try {
            Instant.parse(endAtIso).epochSecond
        } catch (e: Exception) {
            return NetworkResult.Error(400, "فرمت زمان نامعتبر است")
        }

        val durationSeconds = endAtSeconds - startAtSeconds
        
        val MAX_DURATION_SECONDS = 14400L
        // Valid range is 1 to 14400 seconds: 09:00:00Z to 13:00:00Z gives 14400 and passes,
        // 09:00:00Z to 13:00:01Z gives 14401 and fails, and equal or reversed times give zero or
        // less.
        if (durationSeconds <= 0 || durationSeconds > MAX_DURATION_SECONDS) {
            return NetworkResult.Error(400, "مدت زمان باید بین ۱ ثانیه تا ۴ ساعت باشد")
        }

        val operationId = UUID.randomUUID().toString()
        val requestDto = UpdateStudyTimeEntryRequestDto(startAt = startAtIso, endAt = endAtIso, note = note)

        // The snapshot is serialized from the unmodified entry, so the outbox keeps the state from
        // before this edit.
        val snapshotJson = moshi.adapter(ManualTimeEntryEntity::class.java).toJson(entry)

        // creditedSeconds is recomputed from the new range; the check above caps it at 14400, so
        // toInt cannot overflow.
        val updatedEntry = entry.copy(
            startAt = startAtIso,
            endAt = endAtIso,
            note = note,
            creditedSeconds = durationSeconds.toInt(),
            syncStatus = "PENDING",
            updatedAt = System.currentTimeMillis()
        )

        // Both writes commit or roll back together, so a PENDING row never exists without its
        // outbox record.
        database.withTransaction {
            entryDao.updateEntry(updatedEntry)
            entryDao.insertMutation(
                TimeEntryMutationOutboxEntity(
                    entryId = entryId,
                    ownerUserId = ownerUserId,
                    operationId = operationId,
                    requestId = entry.requestId,
                    mutationType = "UPDATE",
                    expectedRevision = entry.revision,
                    payloadJson = updateRequestAdapter.toJson(requestDto),
                    syncStatus = "PENDING",
                    baseSnapshotJson = snapshotJson
                )
            )
        }

        // With a null context nothing is scheduled here, and the outbox row simply stays PENDING.
        context?.let { SyncWorker.enqueue(it) }

        return NetworkResult.Success(updatedEntry)
}
