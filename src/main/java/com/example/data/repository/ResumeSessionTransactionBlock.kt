/*
 * Runs as the body of the Room transaction that ResumeSessionBlock opens, so the session upsert,
 * outbox insert and task update commit or roll back together. One clientEventId identifies both
 * the outbox row and its serialized START event. Only FOCUS sessions go past the upsert, and only
 * MANUAL targets reach the task update.
 */
package com.example.data.repository

import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.data.local.entity.FocusSessionEntity
import com.example.network.RunEventType
import com.example.network.StudyRunEventDto
import com.example.network.StudyTaskExecutionDto
import java.util.UUID

/**
 * Writes the resumed session and, for focus sessions, queues a START run event in the outbox
 * and marks a linked manual task's execution as ACTIVE.
 */
internal class ResumeSessionTransactionBlock(
    private val impl: FocusSessionRepositoryImpl,
    private val updatedSession: FocusSessionEntity,
    private val session: FocusSessionEntity,
    private val clientEventId: String,
    private val nowUtc: String,
    private val ownerUserId: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        impl.sessionDao.upsertSession(updatedSession)

        if (session.mode != "FOCUS") return

        // The target id fills exactly one of the two id slots, chosen by targetType, and any other
        // type leaves both null.
        val event = StudyRunEventDto(
            clientEventId,
            if (session.targetType == "MANUAL") session.targetId else null,
            if (session.targetType == "PLAN_ITEM") session.targetId else null,
            session.runSequence,
            session.targetSeconds,
            RunEventType.START,
            nowUtc,
            0
        )
        // The JSON is stored as the outbox row's payload next to the same values in separate
        // columns.
        val payloadJson = impl.runEventDtoAdapter.toJson(event)

        // Next position in the owner's execution event queue
        val queueOrdinal = (impl.outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) ?: 0L) + 1L
        // With no earlier rows the max is null and the ordinal becomes 1, while a max of 7 gives
        // 8.
        impl.outboxDao.insertExecutionEvent(
            ExecutionEventOutboxEntity(
                clientEventId,
                session.targetId,
                session.targetType,
                session.targetId,
                ownerUserId,
                queueOrdinal,
                "PENDING",
                null,
                payloadJson,
                session.runSequence,
                "START",
                session.targetSeconds,
                0,
                nowUtc,
                System.currentTimeMillis(),
                System.currentTimeMillis()
            )
        )

        if (session.targetType != "MANUAL") return

        // The lookup is scoped to the owner, and a missing task leaves the resume otherwise
        // complete.
        val task = impl.taskDao.getTaskByIdDirect(session.targetId, ownerUserId)
        if (task != null) {
            val execution = task.execution
            // Existing execution values carry over, and a missing execution gets a new id and zero
            // seconds. startedAt is set to now only when it was never set.
            val updatedExecution = StudyTaskExecutionDto(
                execution?.id ?: UUID.randomUUID().toString(),
                "ACTIVE",
                session.runSequence,
                execution?.activeSeconds ?: 0,
                execution?.completionPercent,
                execution?.startedAt ?: nowUtc,
                nowUtc,
                execution?.stoppedAt,
                execution?.finishedAt,
                execution?.timerSeconds ?: 0,
                execution?.manualSeconds ?: 0,
                execution?.timeSourceMode ?: "TIMER_ONLY"
            )
            impl.taskDao.updateTask(
                task.copy(
                    lastModifiedAt = System.currentTimeMillis(),
                    execution = updatedExecution
                )
            )
        }
    }
}
