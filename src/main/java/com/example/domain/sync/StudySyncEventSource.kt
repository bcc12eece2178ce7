package com.example.domain.sync

import kotlinx.coroutines.flow.Flow

/**
 * Event source used to broadcast or listen for sync completed events.
 */
interface StudySyncEventSource {
    /**
     * Emits whenever a data sync operation finishes.
     */
    val syncCompletedEvents: Flow<Unit>

    /**
     * Notifies listeners that a sync operation has completed.
     */
    fun notifySyncCompleted()
}
