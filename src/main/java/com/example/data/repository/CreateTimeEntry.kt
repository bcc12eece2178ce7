/*
 * Checks a manually entered study interval, stores it locally and queues it for server sync. A
 * blank user, an unknown target type, unparsable or out-of-range times, or an overlap with the
 * user's active entries returns a NetworkResult.Error with an HTTP-style code before the database
 * is written. Once every check passes, the entry row and a CREATE outbox mutation with the same id
 * and request id are written in one Room transaction. SyncWorker is enqueued afterwards only when
 * a context is present.
 */
package com.example.data.repository

import androidx.room.withTransaction
import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.data.local.entity.TimeEntryMutationOutboxEntity
import com.example.data.worker.SyncWorker
import com.example.network.CreateStudyTimeEntryRequestDto
import com.example.network.NetworkResult
import java.time.Instant
import java.util.UUID

internal suspend fun StudyTimeRepositoryImpl.createTimeEntryBody(
    ownerUserId: String,
    targetType: String,
    startAtIso: String,
    endAtIso: String,
    targetId: String,
    note: String?
): NetworkResult<ManualTimeEntryEntity> {
    // A blank user id gets 401 before any parsing or validation runs.
    if (ownerUserId.isBlank()) {
        return NetworkResult.Error(401, "کاربر احراز هویت نشده است")
    }

    // 1. Fail-fast validations before SQLite transaction
    // Map target type
    val mappedType = when {
        targetType.equals("PLAN_ITEM", ignoreCase = true) -> "PLAN_ITEM"
        // GENERATED is stored as PLAN_ITEM and COUNSELOR as MANUAL; any other string passes
        // through unchanged and is rejected below.
        targetType.equals("GENERATED", ignoreCase = true) -> "PLAN_ITEM"
        targetType.equals("MANUAL", ignoreCase = true) -> "MANUAL"
        targetType.equals("COUNSELOR", ignoreCase = true) -> "MANUAL"
        else -> targetType
    }

    val mappedTargetId = targetId
    val finalTargetType = mappedType

    if (finalTargetType != "MANUAL" && finalTargetType != "PLAN_ITEM") {
        return NetworkResult.Error(400, "نوع تسک نامعتبر است")
    }

    val startAt: Instant
    try {
        startAt = Instant.parse(startAtIso)
    } catch (e: Exception) {
        return NetworkResult.Error(400, "فرمت زمان نامعتبر است")
    }

    val endAt: Instant
    try {
        endAt = Instant.parse(endAtIso)
    } catch (e: Exception) {
        return NetworkResult.Error(400, "فرمت زمان نامعتبر است")
    }

    // Whole epoch seconds are used, so fractions are dropped. For example, 10:00:00Z to 11:30:00Z
    // gives 5400, which is inside the allowed range of 1 to 14400, while an interval shorter than
    // one second gives 0 and is rejected.
    val durationSeconds = endAt.epochSecond - startAt.epochSecond
    if (durationSeconds <= 0 || durationSeconds > 4 * 3600) {
        return NetworkResult.Error(400, "مدت زمان باید بین ۱ ثانیه تا ۴ ساعت باشد")
    }

    val now = Instant.now()
    // The end time may be up to 300 seconds after now.
    if (endAt.isAfter(now.plusSeconds(300))) {
        return NetworkResult.Error(400, "زمان پایان نمی‌تواند در آینده باشد")
    }
    // The start time must fall within 30 days (2,592,000 seconds) before now.
    if (startAt.isBefore(now.minusSeconds(30L * 24 * 3600))) {
        return NetworkResult.Error(400, "زمان شروع نمی‌تواند قدیمی‌تر از ۳۰ روز باشد")
    }

    // Check overlap with active entries
    val activeEntries = entryDao.getActiveEntries(ownerUserId)
    val overlap = activeEntries.any { existing ->
        val exStart = Instant.parse(existing.startAt)
        val exEnd = Instant.parse(existing.endAt)
        // The intervals overlap only if the later start comes before the earlier end, so touching
        // intervals pass. For example, an existing 10:00–11:00 entry and a new 11:00–12:00 entry
        // give oStart = oEnd = 11:00, which is not an overlap.
        val oStart = if (startAt.isAfter(exStart)) startAt else exStart
        val oEnd = if (endAt.isBefore(exEnd)) endAt else exEnd
        oStart.isBefore(oEnd)
    }
    if (overlap) {
        return NetworkResult.Error(409, "این بازه با زمان مطالعه دیگری تداخل دارد")
    }

    // 2. Generate IDs and build DTOs
    val entryId = UUID.randomUUID().toString()
    val requestId = UUID.randomUUID().toString()

    // Exactly one of manualTaskId or planItemId is filled, chosen by target type. creditedSeconds
    // fits in an Int because it is at most 14400.
    val entity = ManualTimeEntryEntity(
        id = entryId,
        ownerUserId = ownerUserId,
        requestId = requestId,
        source = "MANUAL_ENTRY",
        targetType = finalTargetType,
        targetId = mappedTargetId,
        manualTaskId = if (finalTargetType == "MANUAL") mappedTargetId else null,
        planItemId = if (finalTargetType == "PLAN_ITEM") mappedTargetId else null,
        startAt = startAtIso,
        endAt = endAtIso,
        note = note,
        status = "ACTIVE",
        creditedSeconds = durationSeconds.toInt(),
        syncStatus = "PENDING",
        createdAt = System.currentTimeMillis(),
        updatedAt = System.currentTimeMillis()
    )

    // The local id and requestId are reused, so the server record lines up with the local row.
    val requestDto = CreateStudyTimeEntryRequestDto(
        id = entryId,
        requestId = requestId,
        manualTaskId = if (finalTargetType == "MANUAL") mappedTargetId else null,
        planItemId = if (finalTargetType == "PLAN_ITEM") mappedTargetId else null,
        startAt = startAtIso,
        endAt = endAtIso,
        note = note
    )

    // 3. Insert the entry and its CREATE mutation in one transaction
    database.withTransaction {
        // Insert entity
        entryDao.insertEntry(entity)

        // Stage CREATE mutation
        val jsonBody = createRequestAdapter.toJson(requestDto)
        // Because this runs in the same transaction as the entry insert, an entry is never stored
        // without its pending CREATE mutation, and the mutation is never stored without its entry.
        entryDao.insertMutation(
            TimeEntryMutationOutboxEntity(
                entryId = entryId,
                ownerUserId = ownerUserId,
                operationId = requestId,
                requestId = requestId,
                mutationType = "CREATE",
                payloadJson = jsonBody,
                syncStatus = "PENDING"
            )
        )
    }

    // 4. Schedule a sync
    context?.let { SyncWorker.enqueue(it) }

    // Returns the locally built entity, which is still PENDING and not yet synced.
    return NetworkResult.Success(entity)
}
