/*
 * After a send throws, marks every event in the batch as RETRY_WAIT with the code TEMPORARY_ERROR,
 * and stores the exception message as the reason.
 */
package com.example.data.worker

import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.network.NetworkResult
import com.example.network.StudyExecutionBatchResponseDto

internal class SyncExecutionEventsRetry(
    private val events: List<ExecutionEventOutboxEntity>,
    private val engine: SyncEngine,
    private val response: NetworkResult<StudyExecutionBatchResponseDto>,
    private val ownerUserId: String,
) {
    suspend fun execute() {
        // Transient error → mark RETRY_WAIT so the events are sent again later
        for (event in events) {
            // The response must be a NetworkResult.Exception, because any other result makes this
            // cast throw.
            engine.outboxDao.updateExecutionEventStatus(event.clientEventId, "RETRY_WAIT", "TEMPORARY_ERROR", (response as NetworkResult.Exception).throwable.message, ownerUserId)
        }
    }
}
