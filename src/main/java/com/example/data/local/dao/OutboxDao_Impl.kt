package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.data.local.entity.TaskMutationOutboxEntity

import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class OutboxDao_Impl(
  __db: RoomDatabase,
) : OutboxDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTaskMutationOutboxEntity: EntityInsertAdapter<TaskMutationOutboxEntity>

  private val __insertAdapterOfExecutionEventOutboxEntity: EntityInsertAdapter<ExecutionEventOutboxEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTaskMutationOutboxEntity = object : EntityInsertAdapter<TaskMutationOutboxEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `task_mutation_outbox` (`id`,`taskId`,`mutationType`,`payloadJson`,`createdAt`,`retryCount`,`lastError`,`ownerUserId`,`syncStatus`,`errorCode`,`operationId`,`expectedRevision`,`baseSnapshotJson`,`serverErrorCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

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
    this.__insertAdapterOfExecutionEventOutboxEntity = object : EntityInsertAdapter<ExecutionEventOutboxEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `execution_event_outbox` (`clientEventId`,`taskId`,`targetType`,`targetId`,`ownerUserId`,`queueOrdinal`,`syncStatus`,`errorCode`,`payloadJson`,`runSequence`,`eventType`,`targetSeconds`,`durationSeconds`,`occurredAt`,`occurredAtEpochMs`,`createdAt`,`retryCount`,`lastError`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExecutionEventOutboxEntity) {
        statement.bindText(1, entity.clientEventId)
        statement.bindText(2, entity.taskId)
        statement.bindText(3, entity.targetType)
        statement.bindText(4, entity.targetId)
        statement.bindText(5, entity.ownerUserId)
        statement.bindLong(6, entity.queueOrdinal)
        statement.bindText(7, entity.syncStatus)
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
  }

  public override suspend fun insertTaskMutation(mutation: TaskMutationOutboxEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTaskMutationOutboxEntity.insertAndReturnId(_connection, mutation)
  }

  public override suspend fun insertExecutionEvent(event: ExecutionEventOutboxEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExecutionEventOutboxEntity.insert(_connection, event)
  }

  public override suspend fun insertExecutionEvents(events: List<ExecutionEventOutboxEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExecutionEventOutboxEntity.insert(_connection, events)
  }

  public override suspend fun getAllTaskMutations(ownerUserId: String): List<TaskMutationOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM task_mutation_outbox 
        |        WHERE ownerUserId = ? AND ? != '' AND syncStatus != 'BLOCKED'
        |        ORDER BY id ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfMutationType: Int = getColumnIndexOrThrow(_stmt, "mutationType")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfBaseSnapshotJson: Int = getColumnIndexOrThrow(_stmt, "baseSnapshotJson")
        val _columnIndexOfServerErrorCode: Int = getColumnIndexOrThrow(_stmt, "serverErrorCode")
        val _result: MutableList<TaskMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskMutationOutboxEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpMutationType: String
          _tmpMutationType = _stmt.getText(_columnIndexOfMutationType)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpOperationId: String
          _tmpOperationId = _stmt.getText(_columnIndexOfOperationId)
          val _tmpExpectedRevision: Long
          _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision)
          val _tmpBaseSnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfBaseSnapshotJson)) {
            _tmpBaseSnapshotJson = null
          } else {
            _tmpBaseSnapshotJson = _stmt.getText(_columnIndexOfBaseSnapshotJson)
          }
          val _tmpServerErrorCode: String?
          if (_stmt.isNull(_columnIndexOfServerErrorCode)) {
            _tmpServerErrorCode = null
          } else {
            _tmpServerErrorCode = _stmt.getText(_columnIndexOfServerErrorCode)
          }
          _item =
              TaskMutationOutboxEntity(_tmpId,_tmpTaskId,_tmpMutationType,_tmpPayloadJson,_tmpCreatedAt,_tmpRetryCount,_tmpLastError,_tmpOwnerUserId,_tmpSyncStatus,_tmpErrorCode,_tmpOperationId,_tmpExpectedRevision,_tmpBaseSnapshotJson,_tmpServerErrorCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllTaskMutationsForOwner(ownerUserId: String): List<TaskMutationOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM task_mutation_outbox 
        |        WHERE ownerUserId = ? AND ? != ''
        |        ORDER BY id ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfMutationType: Int = getColumnIndexOrThrow(_stmt, "mutationType")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfBaseSnapshotJson: Int = getColumnIndexOrThrow(_stmt, "baseSnapshotJson")
        val _columnIndexOfServerErrorCode: Int = getColumnIndexOrThrow(_stmt, "serverErrorCode")
        val _result: MutableList<TaskMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskMutationOutboxEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpMutationType: String
          _tmpMutationType = _stmt.getText(_columnIndexOfMutationType)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpOperationId: String
          _tmpOperationId = _stmt.getText(_columnIndexOfOperationId)
          val _tmpExpectedRevision: Long
          _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision)
          val _tmpBaseSnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfBaseSnapshotJson)) {
            _tmpBaseSnapshotJson = null
          } else {
            _tmpBaseSnapshotJson = _stmt.getText(_columnIndexOfBaseSnapshotJson)
          }
          val _tmpServerErrorCode: String?
          if (_stmt.isNull(_columnIndexOfServerErrorCode)) {
            _tmpServerErrorCode = null
          } else {
            _tmpServerErrorCode = _stmt.getText(_columnIndexOfServerErrorCode)
          }
          _item =
              TaskMutationOutboxEntity(_tmpId,_tmpTaskId,_tmpMutationType,_tmpPayloadJson,_tmpCreatedAt,_tmpRetryCount,_tmpLastError,_tmpOwnerUserId,_tmpSyncStatus,_tmpErrorCode,_tmpOperationId,_tmpExpectedRevision,_tmpBaseSnapshotJson,_tmpServerErrorCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMutationsForTask(taskId: String, ownerUserId: String): List<TaskMutationOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM task_mutation_outbox 
        |        WHERE taskId = ? AND ownerUserId = ? AND ? != ''
        |        ORDER BY id ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfMutationType: Int = getColumnIndexOrThrow(_stmt, "mutationType")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfBaseSnapshotJson: Int = getColumnIndexOrThrow(_stmt, "baseSnapshotJson")
        val _columnIndexOfServerErrorCode: Int = getColumnIndexOrThrow(_stmt, "serverErrorCode")
        val _result: MutableList<TaskMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskMutationOutboxEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpMutationType: String
          _tmpMutationType = _stmt.getText(_columnIndexOfMutationType)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpOperationId: String
          _tmpOperationId = _stmt.getText(_columnIndexOfOperationId)
          val _tmpExpectedRevision: Long
          _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision)
          val _tmpBaseSnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfBaseSnapshotJson)) {
            _tmpBaseSnapshotJson = null
          } else {
            _tmpBaseSnapshotJson = _stmt.getText(_columnIndexOfBaseSnapshotJson)
          }
          val _tmpServerErrorCode: String?
          if (_stmt.isNull(_columnIndexOfServerErrorCode)) {
            _tmpServerErrorCode = null
          } else {
            _tmpServerErrorCode = _stmt.getText(_columnIndexOfServerErrorCode)
          }
          _item =
              TaskMutationOutboxEntity(_tmpId,_tmpTaskId,_tmpMutationType,_tmpPayloadJson,_tmpCreatedAt,_tmpRetryCount,_tmpLastError,_tmpOwnerUserId,_tmpSyncStatus,_tmpErrorCode,_tmpOperationId,_tmpExpectedRevision,_tmpBaseSnapshotJson,_tmpServerErrorCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPendingTaskMutationsCount(ownerUserId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(id) FROM task_mutation_outbox WHERE ownerUserId = ? AND ? != '' AND syncStatus != 'BLOCKED'"
    return createFlow(__db, false, arrayOf("task_mutation_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getBlockedTaskMutations(ownerUserId: String): List<TaskMutationOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM task_mutation_outbox 
        |        WHERE ownerUserId = ? AND ? != '' AND syncStatus = 'BLOCKED'
        |        ORDER BY id ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfMutationType: Int = getColumnIndexOrThrow(_stmt, "mutationType")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfBaseSnapshotJson: Int = getColumnIndexOrThrow(_stmt, "baseSnapshotJson")
        val _columnIndexOfServerErrorCode: Int = getColumnIndexOrThrow(_stmt, "serverErrorCode")
        val _result: MutableList<TaskMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskMutationOutboxEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpMutationType: String
          _tmpMutationType = _stmt.getText(_columnIndexOfMutationType)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpOperationId: String
          _tmpOperationId = _stmt.getText(_columnIndexOfOperationId)
          val _tmpExpectedRevision: Long
          _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision)
          val _tmpBaseSnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfBaseSnapshotJson)) {
            _tmpBaseSnapshotJson = null
          } else {
            _tmpBaseSnapshotJson = _stmt.getText(_columnIndexOfBaseSnapshotJson)
          }
          val _tmpServerErrorCode: String?
          if (_stmt.isNull(_columnIndexOfServerErrorCode)) {
            _tmpServerErrorCode = null
          } else {
            _tmpServerErrorCode = _stmt.getText(_columnIndexOfServerErrorCode)
          }
          _item =
              TaskMutationOutboxEntity(_tmpId,_tmpTaskId,_tmpMutationType,_tmpPayloadJson,_tmpCreatedAt,_tmpRetryCount,_tmpLastError,_tmpOwnerUserId,_tmpSyncStatus,_tmpErrorCode,_tmpOperationId,_tmpExpectedRevision,_tmpBaseSnapshotJson,_tmpServerErrorCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getBlockedTaskMutationsCount(ownerUserId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(id) FROM task_mutation_outbox WHERE ownerUserId = ? AND ? != '' AND syncStatus = 'BLOCKED'"
    return createFlow(__db, false, arrayOf("task_mutation_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingMutationsForTask(taskId: String, ownerUserId: String): List<TaskMutationOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM task_mutation_outbox 
        |        WHERE taskId = ? AND ownerUserId = ? AND ? != '' AND syncStatus != 'BLOCKED'
        |        ORDER BY id ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfMutationType: Int = getColumnIndexOrThrow(_stmt, "mutationType")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfBaseSnapshotJson: Int = getColumnIndexOrThrow(_stmt, "baseSnapshotJson")
        val _columnIndexOfServerErrorCode: Int = getColumnIndexOrThrow(_stmt, "serverErrorCode")
        val _result: MutableList<TaskMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskMutationOutboxEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpMutationType: String
          _tmpMutationType = _stmt.getText(_columnIndexOfMutationType)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpOperationId: String
          _tmpOperationId = _stmt.getText(_columnIndexOfOperationId)
          val _tmpExpectedRevision: Long
          _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision)
          val _tmpBaseSnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfBaseSnapshotJson)) {
            _tmpBaseSnapshotJson = null
          } else {
            _tmpBaseSnapshotJson = _stmt.getText(_columnIndexOfBaseSnapshotJson)
          }
          val _tmpServerErrorCode: String?
          if (_stmt.isNull(_columnIndexOfServerErrorCode)) {
            _tmpServerErrorCode = null
          } else {
            _tmpServerErrorCode = _stmt.getText(_columnIndexOfServerErrorCode)
          }
          _item =
              TaskMutationOutboxEntity(_tmpId,_tmpTaskId,_tmpMutationType,_tmpPayloadJson,_tmpCreatedAt,_tmpRetryCount,_tmpLastError,_tmpOwnerUserId,_tmpSyncStatus,_tmpErrorCode,_tmpOperationId,_tmpExpectedRevision,_tmpBaseSnapshotJson,_tmpServerErrorCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllExecutionEvents(ownerUserId: String): List<ExecutionEventOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM execution_event_outbox 
        |        WHERE ownerUserId = ? AND ? != '' AND syncStatus != 'BLOCKED'
        |        ORDER BY queueOrdinal ASC, occurredAtEpochMs ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfClientEventId: Int = getColumnIndexOrThrow(_stmt, "clientEventId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfQueueOrdinal: Int = getColumnIndexOrThrow(_stmt, "queueOrdinal")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfRunSequence: Int = getColumnIndexOrThrow(_stmt, "runSequence")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTargetSeconds: Int = getColumnIndexOrThrow(_stmt, "targetSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurredAtEpochMs")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: MutableList<ExecutionEventOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExecutionEventOutboxEntity
          val _tmpClientEventId: String
          _tmpClientEventId = _stmt.getText(_columnIndexOfClientEventId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpQueueOrdinal: Long
          _tmpQueueOrdinal = _stmt.getLong(_columnIndexOfQueueOrdinal)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpPayloadJson: String?
          if (_stmt.isNull(_columnIndexOfPayloadJson)) {
            _tmpPayloadJson = null
          } else {
            _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          }
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTargetSeconds: Int?
          if (_stmt.isNull(_columnIndexOfTargetSeconds)) {
            _tmpTargetSeconds = null
          } else {
            _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpOccurredAt: String
          _tmpOccurredAt = _stmt.getText(_columnIndexOfOccurredAt)
          val _tmpOccurredAtEpochMs: Long
          _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _item =
              ExecutionEventOutboxEntity(_tmpClientEventId,_tmpTaskId,_tmpTargetType,_tmpTargetId,_tmpOwnerUserId,_tmpQueueOrdinal,_tmpSyncStatus,_tmpErrorCode,_tmpPayloadJson,_tmpRunSequence,_tmpEventType,_tmpTargetSeconds,_tmpDurationSeconds,_tmpOccurredAt,_tmpOccurredAtEpochMs,_tmpCreatedAt,_tmpRetryCount,_tmpLastError)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllExecutionEventsIncludingBlocked(ownerUserId: String): List<ExecutionEventOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM execution_event_outbox 
        |        WHERE ownerUserId = ? AND ? != ''
        |        ORDER BY queueOrdinal ASC, occurredAtEpochMs ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfClientEventId: Int = getColumnIndexOrThrow(_stmt, "clientEventId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfQueueOrdinal: Int = getColumnIndexOrThrow(_stmt, "queueOrdinal")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfRunSequence: Int = getColumnIndexOrThrow(_stmt, "runSequence")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTargetSeconds: Int = getColumnIndexOrThrow(_stmt, "targetSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurredAtEpochMs")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: MutableList<ExecutionEventOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExecutionEventOutboxEntity
          val _tmpClientEventId: String
          _tmpClientEventId = _stmt.getText(_columnIndexOfClientEventId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpQueueOrdinal: Long
          _tmpQueueOrdinal = _stmt.getLong(_columnIndexOfQueueOrdinal)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpPayloadJson: String?
          if (_stmt.isNull(_columnIndexOfPayloadJson)) {
            _tmpPayloadJson = null
          } else {
            _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          }
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTargetSeconds: Int?
          if (_stmt.isNull(_columnIndexOfTargetSeconds)) {
            _tmpTargetSeconds = null
          } else {
            _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpOccurredAt: String
          _tmpOccurredAt = _stmt.getText(_columnIndexOfOccurredAt)
          val _tmpOccurredAtEpochMs: Long
          _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _item =
              ExecutionEventOutboxEntity(_tmpClientEventId,_tmpTaskId,_tmpTargetType,_tmpTargetId,_tmpOwnerUserId,_tmpQueueOrdinal,_tmpSyncStatus,_tmpErrorCode,_tmpPayloadJson,_tmpRunSequence,_tmpEventType,_tmpTargetSeconds,_tmpDurationSeconds,_tmpOccurredAt,_tmpOccurredAtEpochMs,_tmpCreatedAt,_tmpRetryCount,_tmpLastError)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllExecutionEventsForTask(taskId: String, ownerUserId: String): List<ExecutionEventOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM execution_event_outbox 
        |        WHERE taskId = ? AND ownerUserId = ? AND ? != ''
        |        ORDER BY queueOrdinal ASC, occurredAtEpochMs ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfClientEventId: Int = getColumnIndexOrThrow(_stmt, "clientEventId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfQueueOrdinal: Int = getColumnIndexOrThrow(_stmt, "queueOrdinal")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfRunSequence: Int = getColumnIndexOrThrow(_stmt, "runSequence")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTargetSeconds: Int = getColumnIndexOrThrow(_stmt, "targetSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurredAtEpochMs")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: MutableList<ExecutionEventOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExecutionEventOutboxEntity
          val _tmpClientEventId: String
          _tmpClientEventId = _stmt.getText(_columnIndexOfClientEventId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpQueueOrdinal: Long
          _tmpQueueOrdinal = _stmt.getLong(_columnIndexOfQueueOrdinal)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpPayloadJson: String?
          if (_stmt.isNull(_columnIndexOfPayloadJson)) {
            _tmpPayloadJson = null
          } else {
            _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          }
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTargetSeconds: Int?
          if (_stmt.isNull(_columnIndexOfTargetSeconds)) {
            _tmpTargetSeconds = null
          } else {
            _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpOccurredAt: String
          _tmpOccurredAt = _stmt.getText(_columnIndexOfOccurredAt)
          val _tmpOccurredAtEpochMs: Long
          _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _item =
              ExecutionEventOutboxEntity(_tmpClientEventId,_tmpTaskId,_tmpTargetType,_tmpTargetId,_tmpOwnerUserId,_tmpQueueOrdinal,_tmpSyncStatus,_tmpErrorCode,_tmpPayloadJson,_tmpRunSequence,_tmpEventType,_tmpTargetSeconds,_tmpDurationSeconds,_tmpOccurredAt,_tmpOccurredAtEpochMs,_tmpCreatedAt,_tmpRetryCount,_tmpLastError)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getExecutionEventsBatch(limit: Int, ownerUserId: String): List<ExecutionEventOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM execution_event_outbox 
        |        WHERE ownerUserId = ? AND ? != '' AND syncStatus != 'BLOCKED'
        |        ORDER BY queueOrdinal ASC, occurredAtEpochMs ASC 
        |        LIMIT ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfClientEventId: Int = getColumnIndexOrThrow(_stmt, "clientEventId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfQueueOrdinal: Int = getColumnIndexOrThrow(_stmt, "queueOrdinal")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfRunSequence: Int = getColumnIndexOrThrow(_stmt, "runSequence")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTargetSeconds: Int = getColumnIndexOrThrow(_stmt, "targetSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurredAtEpochMs")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: MutableList<ExecutionEventOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExecutionEventOutboxEntity
          val _tmpClientEventId: String
          _tmpClientEventId = _stmt.getText(_columnIndexOfClientEventId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpQueueOrdinal: Long
          _tmpQueueOrdinal = _stmt.getLong(_columnIndexOfQueueOrdinal)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpPayloadJson: String?
          if (_stmt.isNull(_columnIndexOfPayloadJson)) {
            _tmpPayloadJson = null
          } else {
            _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          }
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTargetSeconds: Int?
          if (_stmt.isNull(_columnIndexOfTargetSeconds)) {
            _tmpTargetSeconds = null
          } else {
            _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpOccurredAt: String
          _tmpOccurredAt = _stmt.getText(_columnIndexOfOccurredAt)
          val _tmpOccurredAtEpochMs: Long
          _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _item =
              ExecutionEventOutboxEntity(_tmpClientEventId,_tmpTaskId,_tmpTargetType,_tmpTargetId,_tmpOwnerUserId,_tmpQueueOrdinal,_tmpSyncStatus,_tmpErrorCode,_tmpPayloadJson,_tmpRunSequence,_tmpEventType,_tmpTargetSeconds,_tmpDurationSeconds,_tmpOccurredAt,_tmpOccurredAtEpochMs,_tmpCreatedAt,_tmpRetryCount,_tmpLastError)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPendingExecutionEventsCount(ownerUserId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(clientEventId) FROM execution_event_outbox WHERE ownerUserId = ? AND ? != '' AND syncStatus != 'BLOCKED'"
    return createFlow(__db, false, arrayOf("execution_event_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getBlockedExecutionEventsCount(ownerUserId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(clientEventId) FROM execution_event_outbox WHERE ownerUserId = ? AND ? != '' AND syncStatus = 'BLOCKED'"
    return createFlow(__db, false, arrayOf("execution_event_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getExecutionEventById(clientEventId: String, ownerUserId: String): ExecutionEventOutboxEntity? {
    val _sql: String = "SELECT * FROM execution_event_outbox WHERE clientEventId = ? AND ownerUserId = ? AND ? != '' LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientEventId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfClientEventId: Int = getColumnIndexOrThrow(_stmt, "clientEventId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfQueueOrdinal: Int = getColumnIndexOrThrow(_stmt, "queueOrdinal")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfRunSequence: Int = getColumnIndexOrThrow(_stmt, "runSequence")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTargetSeconds: Int = getColumnIndexOrThrow(_stmt, "targetSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurredAtEpochMs")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: ExecutionEventOutboxEntity?
        if (_stmt.step()) {
          val _tmpClientEventId: String
          _tmpClientEventId = _stmt.getText(_columnIndexOfClientEventId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpQueueOrdinal: Long
          _tmpQueueOrdinal = _stmt.getLong(_columnIndexOfQueueOrdinal)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpPayloadJson: String?
          if (_stmt.isNull(_columnIndexOfPayloadJson)) {
            _tmpPayloadJson = null
          } else {
            _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          }
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTargetSeconds: Int?
          if (_stmt.isNull(_columnIndexOfTargetSeconds)) {
            _tmpTargetSeconds = null
          } else {
            _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpOccurredAt: String
          _tmpOccurredAt = _stmt.getText(_columnIndexOfOccurredAt)
          val _tmpOccurredAtEpochMs: Long
          _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _result =
              ExecutionEventOutboxEntity(_tmpClientEventId,_tmpTaskId,_tmpTargetType,_tmpTargetId,_tmpOwnerUserId,_tmpQueueOrdinal,_tmpSyncStatus,_tmpErrorCode,_tmpPayloadJson,_tmpRunSequence,_tmpEventType,_tmpTargetSeconds,_tmpDurationSeconds,_tmpOccurredAt,_tmpOccurredAtEpochMs,_tmpCreatedAt,_tmpRetryCount,_tmpLastError)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMaxExecutionQueueOrdinal(ownerUserId: String): Long {
    val _sql: String = "SELECT COALESCE(MAX(queueOrdinal), 0) FROM execution_event_outbox WHERE ownerUserId = ? AND ? != ''"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _result: Long
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingExecutionEventsForTask(taskId: String, ownerUserId: String): List<ExecutionEventOutboxEntity> {
    val _sql: String = "SELECT * FROM execution_event_outbox WHERE taskId = ? AND ownerUserId = ? AND ? != '' AND syncStatus != 'BLOCKED' ORDER BY queueOrdinal ASC, occurredAtEpochMs ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfClientEventId: Int = getColumnIndexOrThrow(_stmt, "clientEventId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfQueueOrdinal: Int = getColumnIndexOrThrow(_stmt, "queueOrdinal")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfRunSequence: Int = getColumnIndexOrThrow(_stmt, "runSequence")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTargetSeconds: Int = getColumnIndexOrThrow(_stmt, "targetSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOccurredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "occurredAtEpochMs")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: MutableList<ExecutionEventOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExecutionEventOutboxEntity
          val _tmpClientEventId: String
          _tmpClientEventId = _stmt.getText(_columnIndexOfClientEventId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpQueueOrdinal: Long
          _tmpQueueOrdinal = _stmt.getLong(_columnIndexOfQueueOrdinal)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpPayloadJson: String?
          if (_stmt.isNull(_columnIndexOfPayloadJson)) {
            _tmpPayloadJson = null
          } else {
            _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          }
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTargetSeconds: Int?
          if (_stmt.isNull(_columnIndexOfTargetSeconds)) {
            _tmpTargetSeconds = null
          } else {
            _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpOccurredAt: String
          _tmpOccurredAt = _stmt.getText(_columnIndexOfOccurredAt)
          val _tmpOccurredAtEpochMs: Long
          _tmpOccurredAtEpochMs = _stmt.getLong(_columnIndexOfOccurredAtEpochMs)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _item =
              ExecutionEventOutboxEntity(_tmpClientEventId,_tmpTaskId,_tmpTargetType,_tmpTargetId,_tmpOwnerUserId,_tmpQueueOrdinal,_tmpSyncStatus,_tmpErrorCode,_tmpPayloadJson,_tmpRunSequence,_tmpEventType,_tmpTargetSeconds,_tmpDurationSeconds,_tmpOccurredAt,_tmpOccurredAtEpochMs,_tmpCreatedAt,_tmpRetryCount,_tmpLastError)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateTaskMutationStatus(
    id: Long,
    syncStatus: String,
    errorCode: String?,
    lastError: String?,
    ownerUserId: String,
  ): Unit {
    val _sql: String = "UPDATE task_mutation_outbox SET syncStatus = ?, errorCode = ?, lastError = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, syncStatus)
        _argIndex = 2
        if (errorCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, errorCode)
        }
        _argIndex = 3
        if (lastError == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, lastError)
        }
        _argIndex = 4
        _stmt.bindLong(_argIndex, id)
        _argIndex = 5
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 6
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateTaskMutationError(
    id: Long,
    syncStatus: String,
    errorCode: String?,
    serverErrorCode: String?,
    lastError: String?,
    ownerUserId: String,
  ): Unit {
    val _sql: String = "UPDATE task_mutation_outbox SET syncStatus = ?, errorCode = ?, serverErrorCode = ?, lastError = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, syncStatus)
        _argIndex = 2
        if (errorCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, errorCode)
        }
        _argIndex = 3
        if (serverErrorCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, serverErrorCode)
        }
        _argIndex = 4
        if (lastError == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, lastError)
        }
        _argIndex = 5
        _stmt.bindLong(_argIndex, id)
        _argIndex = 6
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 7
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateTaskMutationRetry(
    id: Long,
    retryCount: Int,
    syncStatus: String,
    errorCode: String?,
    serverErrorCode: String?,
    lastError: String?,
    ownerUserId: String,
  ): Unit {
    val _sql: String = "UPDATE task_mutation_outbox SET retryCount = ?, syncStatus = ?, errorCode = ?, serverErrorCode = ?, lastError = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, retryCount.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, syncStatus)
        _argIndex = 3
        if (errorCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, errorCode)
        }
        _argIndex = 4
        if (serverErrorCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, serverErrorCode)
        }
        _argIndex = 5
        if (lastError == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, lastError)
        }
        _argIndex = 6
        _stmt.bindLong(_argIndex, id)
        _argIndex = 7
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 8
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateTaskMutationExpectedRevision(
    id: Long,
    expectedRevision: Long,
    ownerUserId: String,
  ): Unit {
    val _sql: String = "UPDATE task_mutation_outbox SET expectedRevision = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, expectedRevision)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 4
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteTaskMutation(id: Long, ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM task_mutation_outbox WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteMutationsForTask(taskId: String, ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM task_mutation_outbox WHERE taskId = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateExecutionEventStatus(
    clientEventId: String,
    syncStatus: String,
    errorCode: String?,
    lastError: String?,
    ownerUserId: String,
  ): Unit {
    val _sql: String = "UPDATE execution_event_outbox SET syncStatus = ?, errorCode = ?, lastError = ? WHERE clientEventId = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, syncStatus)
        _argIndex = 2
        if (errorCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, errorCode)
        }
        _argIndex = 3
        if (lastError == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, lastError)
        }
        _argIndex = 4
        _stmt.bindText(_argIndex, clientEventId)
        _argIndex = 5
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 6
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExecutionEvent(clientEventId: String, ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM execution_event_outbox WHERE clientEventId = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientEventId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExecutionEvents(clientEventIds: List<String>, ownerUserId: String) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM execution_event_outbox WHERE clientEventId IN (")
    val _inputSize: Int = clientEventIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND ownerUserId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND ")
    _stringBuilder.append("?")
    _stringBuilder.append(" != ''")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in clientEventIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _argIndex = 1 + _inputSize
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 1 + _inputSize + 1
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExecutionEventsForTask(taskId: String, ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM execution_event_outbox WHERE taskId = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun purgeBlockedExecutionEvents(ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM execution_event_outbox WHERE ownerUserId = ? AND ? != '' AND syncStatus = 'BLOCKED'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBlockedExecutionEventsByCode(errorCode: String, ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM execution_event_outbox WHERE ownerUserId = ? AND ? != '' AND syncStatus = 'BLOCKED' AND errorCode = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, errorCode)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBlockedMutationsForTask(taskId: String, ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM task_mutation_outbox WHERE taskId = ? AND ownerUserId = ? AND ? != '' AND syncStatus = 'BLOCKED'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
