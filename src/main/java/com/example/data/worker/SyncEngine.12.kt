package com.example.data.worker

import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.RunEventType
import com.example.network.StudyRunEventDto
import com.example.network.SubmitStudyExecutionEventBatchDto
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class SyncEngine(
    private val apiService: ApiService,
    private val database: AppDatabase
) {
    private val outboxDao: OutboxDao = database.outboxDao()

    companion object {
        private const val TARGET_TYPE_MANUAL = "MANUAL"
        private const val TARGET_TYPE_PLAN_ITEM = "PLAN_ITEM"
    }

    private val runEventDtoAdapter: JsonAdapter<StudyRunEventDto> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(StudyRunEventDto::class.java)

    suspend fun syncExecutionEventsBatch(events: List<ExecutionEventOutboxEntity>, ownerUserId: String): Boolean {
        // The result means no retry is needed; an empty batch trivially qualifies.
        if (events.isEmpty()) return true
        // A stored payloadJson takes precedence over the individual columns.
        val runDtos = events.mapNotNull { event ->
            if (!event.payloadJson.isNullOrBlank()) {
                try {
                    return@mapNotNull runEventDtoAdapter.fromJson(event.payloadJson)
                } catch (_: Exception) {
                    // Unparseable payload: rebuild the event from its stored columns
                }
            }
            run {
                val parsedEventType = try {
                    RunEventType.valueOf(event.eventType)
                } catch (_: Exception) {
                    null
                }
                // An unknown eventType can never be sent, so it is blocked and left out of this
                // batch.
                if (parsedEventType == null) {
                    outboxDao.updateExecutionEventStatus(
                        event.clientEventId,
                        "BLOCKED",
                        "INVALID_EVENT",
                        "Invalid eventType: ${event.eventType}",
                        ownerUserId
                    )
                    return@mapNotNull null
                }
                // Only one of manualTaskClientId and planItemId is set, chosen by targetType. A
                // null or blank targetId falls back to taskId. Other target types leave both null.
                val eventManualTaskClientId = if (event.targetType == TARGET_TYPE_MANUAL) {
                    event.targetId?.takeIf { it.isNotBlank() } ?: event.taskId
                } else {
                    null
                }
                val eventPlanItemId = if (event.targetType == TARGET_TYPE_PLAN_ITEM) {
                    event.targetId?.takeIf { it.isNotBlank() } ?: event.taskId
                } else {
                    null
                }
                StudyRunEventDto(
                    clientEventId = event.clientEventId,
                    manualTaskClientId = eventManualTaskClientId,
                    planItemId = eventPlanItemId,
                    runSequence = event.runSequence,
                    targetSeconds = event.targetSeconds ?: 1,
                    eventType = parsedEventType,
                    occurredAt = event.occurredAt,
                    durationSeconds = event.durationSeconds
                )
            }
        }
        // If every event was left out, nothing is sent and the batch counts as handled.
        if (runDtos.isEmpty()) return true
        val response = safeApiCall {
            apiService.submitStudyExecutionEventBatch(SubmitStudyExecutionEventBatchDto(runDtos))
        }

        return when (response) {
            is NetworkResult.Success -> {
                val data = response.data
                // Blank ids in the response are ignored when marking events as succeeded.
                val succeededIds = data.succeeded.map { it.clientEventId }.filter { it.isNotBlank() }.toSet()
                val failedById = data.failed.associateBy { it.clientEventId }

                database.withTransaction {
                    applySuccessfulBatch(succeededIds, ownerUserId, failedById, events)
                }
                // success = true only if there are no retryable errors in the batch (soft errors)
                data.failed.none { it.retryable == true }
            }
            
            is NetworkResult.Error -> {
                // A 401 returns false before any splitting or status change, so every event in the
                // batch stays as it was for a later attempt.
                if (response.code == 401) return false
                // Bisect the failed batch to isolate the rejected events. Both halves are always
                // sent, because each result is computed before the &&. Example: 5 events split
                // into 2 and 3.
                if (events.size > 1) {
                    val middle = events.size / 2
                    val firstHalfSuccess = syncExecutionEventsBatch(events.subList(0, middle), ownerUserId)
                    val secondHalfSuccess = syncExecutionEventsBatch(events.subList(middle, events.size), ownerUserId)
                    return firstHalfSuccess && secondHalfSuccess
                } else {
                    val single = events.first()
                    // Other 4xx codes are treated as permanent for this event. 408 and 429 fall
                    // through to RETRY_WAIT, as do 5xx and other codes.
                    if (response.code in 400..499 && response.code != 408 && response.code != 429) {
                        database.withTransaction {
                            outboxDao.updateExecutionEventStatus(
                                single.clientEventId,
                                "BLOCKED",
                                "HTTP_${response.code}",
                                response.message,
                                ownerUserId
                            )
                        }
                        // The event is blocked for good, so this batch counts as handled
                        SyncEventBus.emit(SyncEvent.EventBatchFailed(response.message))
                        return true
                    }
                    database.withTransaction {
                        outboxDao.updateExecutionEventStatus(
                            single.clientEventId,
                            "RETRY_WAIT",
                            "HTTP_${response.code}",
                            response.message,
                            ownerUserId
                        )
                    }
                    return false
                }
            }
            
            is NetworkResult.Exception -> {
                // Unlike an HTTP error, a thrown exception does not split the batch; the whole
                // batch goes to onBatchException.
                database.withTransaction {
                    onBatchException(events, response, ownerUserId)
                }
                false
            }
        }
    }

}
