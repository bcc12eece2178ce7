/*
 * Turns the shared SyncEventBus into a completion signal: notifySyncCompleted posts SyncCompleted,
 * and syncCompletedEvents passes on only those events, as Unit.
 */
package com.example.data.sync

import com.example.data.worker.SyncEvent
import com.example.data.worker.SyncEventBus
import com.example.domain.sync.StudySyncEventSource
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

@Singleton
class StudySyncEventSourceImpl @Inject constructor() : StudySyncEventSource {

    /**
     * Other event types on the bus are filtered out before mapping.
     */
    override val syncCompletedEvents: Flow<Unit> =
        SyncEventBus.events
            .filterIsInstance<SyncEvent.SyncCompleted>()
            .map { }

    override fun notifySyncCompleted() {
        SyncEventBus.emit(SyncEvent.SyncCompleted)
    }
}
