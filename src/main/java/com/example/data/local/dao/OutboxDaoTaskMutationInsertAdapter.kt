/*
 * Binds a task-mutation entity to a positional INSERT into task_mutation_outbox, one placeholder
 * per listed column, with nullable fields bound as NULL. A row that conflicts on a key aborts the
 * insert.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.TaskMutationOutboxEntity

class OutboxDaoTaskMutationInsertAdapter: EntityInsertAdapter<TaskMutationOutboxEntity>() {
  /**
   * nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign the row id. For example, id
   * 0 gets a fresh id, while id 12 is inserted as 12 and aborts if 12 already exists.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `task_mutation_outbox` (`id`,`taskId`,`mutationType`,`payloadJson`,`createdAt`,`retryCount`,`lastError`,`ownerUserId`,`syncStatus`,`errorCode`,`operationId`,`expectedRevision`,`baseSnapshotJson`,`serverErrorCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Indexes follow the column list, from 1 for id to 14 for serverErrorCode.
   */
  protected override fun bind(statement: SQLiteStatement, entity: TaskMutationOutboxEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.taskId)
    statement.bindText(3, entity.mutationType)
    statement.bindText(4, entity.payloadJson)
    statement.bindLong(5, entity.createdAt)
    statement.bindLong(6, entity.retryCount.toLong())
    val _tmpLastError: String? = entity.lastError
    if (_tmpLastError == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpLastError)
    }
    statement.bindText(8, entity.ownerUserId)
    statement.bindText(9, entity.syncStatus)
    val _tmpErrorCode: String? = entity.errorCode
    if (_tmpErrorCode == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpErrorCode)
    }
    statement.bindText(11, entity.operationId)
    // expectedRevision is non-null and bound as a long, while baseSnapshotJson and serverErrorCode
    // may be NULL.
    statement.bindLong(12, entity.expectedRevision)
    val _tmpBaseSnapshotJson: String? = entity.baseSnapshotJson
    if (_tmpBaseSnapshotJson == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpBaseSnapshotJson)
    }
    val _tmpServerErrorCode: String? = entity.serverErrorCode
    if (_tmpServerErrorCode == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpServerErrorCode)
    }
  }
}
