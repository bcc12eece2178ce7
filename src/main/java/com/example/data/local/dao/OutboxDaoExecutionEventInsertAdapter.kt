/*
 * Binds an execution-event entity to a positional INSERT into execution_event_outbox, one
 * placeholder per column in the listed order. Nullable fields are bound as SQL NULL and Int fields
 * are widened to Long. A conflicting row aborts the statement rather than replacing it.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.ExecutionEventOutboxEntity

class OutboxDaoExecutionEventInsertAdapter: EntityInsertAdapter<ExecutionEventOutboxEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `execution_event_outbox` (`clientEventId`,`taskId`,`targetType`,`targetId`,`ownerUserId`,`queueOrdinal`,`syncStatus`,`errorCode`,`payloadJson`,`runSequence`,`eventType`,`targetSeconds`,`durationSeconds`,`occurredAt`,`occurredAtEpochMs`,`createdAt`,`retryCount`,`lastError`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Each index must match the column's position in createQuery, from 1 for clientEventId to 18 for
   * lastError; reordering either side writes values into the wrong columns.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ExecutionEventOutboxEntity) {
    // The text key is bound exactly as given, so the caller must set it; nothing is auto-assigned
    // here, unlike the task mutation id.
    statement.bindText(1, entity.clientEventId)
    statement.bindText(2, entity.taskId)
    statement.bindText(3, entity.targetType)
    statement.bindText(4, entity.targetId)
    statement.bindText(5, entity.ownerUserId)
    statement.bindLong(6, entity.queueOrdinal)
    statement.bindText(7, entity.syncStatus)
    // SQLiteStatement has no nullable binder, so each nullable field chooses between bindNull and
    // a typed bind at its index.
    val _tmpErrorCode: String? = entity.errorCode
    if (_tmpErrorCode == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpErrorCode)
    }
    val _tmpPayloadJson: String? = entity.payloadJson
    if (_tmpPayloadJson == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpPayloadJson)
    }
    // runSequence, retryCount and the two seconds fields are Int in the entity but stored through
    // bindLong.
    statement.bindLong(10, entity.runSequence.toLong())
    statement.bindText(11, entity.eventType)
    val _tmpTargetSeconds: Int? = entity.targetSeconds
    if (_tmpTargetSeconds == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpTargetSeconds.toLong())
    }
    val _tmpDurationSeconds: Int? = entity.durationSeconds
    if (_tmpDurationSeconds == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpDurationSeconds.toLong())
    }
    statement.bindText(14, entity.occurredAt)
    statement.bindLong(15, entity.occurredAtEpochMs)
    statement.bindLong(16, entity.createdAt)
    statement.bindLong(17, entity.retryCount.toLong())
    val _tmpLastError: String? = entity.lastError
    if (_tmpLastError == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpLastError)
    }
  }
}
