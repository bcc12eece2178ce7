/*
 * Closed set of sync outcomes that are published through SyncEventBus to any observer.
 */
package com.example.data.worker

sealed interface SyncEvent {
    data class MutationFailed(val taskId: String, val error: String? = null) : SyncEvent
    data class EventBatchFailed(val error: String? = null) : SyncEvent
    data object SyncCompleted : SyncEvent
}
