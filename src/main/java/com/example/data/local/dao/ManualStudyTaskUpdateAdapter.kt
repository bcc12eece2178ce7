/*
 * Rewrites an existing manual_study_tasks row from a ManualStudyTaskEntity, locating the row by
 * id. The 42 SET placeholders use the same order and binding rules as the insert adapter, and a
 * 43rd placeholder supplies the WHERE id. Under UPDATE OR ABORT, a constraint violation stops the
 * statement and undoes its changes. An id with no matching row updates zero rows and inserts
 * nothing.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.network.StudyTaskExecutionDto

/**
 * Room prepares the SQL returned by createQuery and calls bind once for each entity before running
 * the update.
 */
public class ManualStudyTaskUpdateAdapter() : EntityDeleteOrUpdateAdapter<ManualStudyTaskEntity>() {
  /**
   * The id column also appears in SET. Both index 1 and index 43 come from entity.id, so the row
   * keeps its id and only the other columns change.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `manual_study_tasks` SET `id` = ?,`requestId` = ?,`sourceType` = ?,`title` = ?,`bookId` = ?,`bookName` = ?,`chapterId` = ?,`chapterName` = ?,`topicId` = ?,`topicName` = ?,`scheduledOn` = ?,`taskType` = ?,`periodCount` = ?,`minutesPerPeriod` = ?,`plannedMinutes` = ?,`status` = ?,`plannedTestCount` = ?,`actualTestCount` = ?,`correctTestCount` = ?,`incorrectTestCount` = ?,`earnedPoints` = ?,`sequence` = ?,`syncState` = ?,`lastModifiedAt` = ?,`ownerUserId` = ?,`serverRevision` = ?,`startTime` = ?,`endTime` = ?,`isTombstone` = ?,`breakMinutes` = ?,`execution_id` = ?,`execution_status` = ?,`execution_eventSequence` = ?,`execution_activeSeconds` = ?,`execution_completionPercent` = ?,`execution_startedAt` = ?,`execution_activeSinceAt` = ?,`execution_stoppedAt` = ?,`execution_finishedAt` = ?,`execution_timerSeconds` = ?,`execution_manualSeconds` = ?,`execution_timeSourceMode` = ? WHERE `id` = ?"

  /**
   * Indexes 1 to 42 follow the same layout as the insert adapter's bind, so a change to one needs
   * the same change in the other.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ManualStudyTaskEntity) {
    val _tmpid: String = entity.id
    statement.bindText(1, _tmpid)
    // Nullable fields are written as SQL NULL when absent, because bindText takes a non-null
    // String.
    val _tmprequestId: String? = entity.requestId
    if (_tmprequestId == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmprequestId)
    }
    val _tmpsourceType: String = entity.sourceType
    statement.bindText(3, _tmpsourceType)
    val _tmptitle: String = entity.title
    statement.bindText(4, _tmptitle)
    val _tmpbookId: String = entity.bookId
    statement.bindText(5, _tmpbookId)
    val _tmpbookName: String = entity.bookName
    statement.bindText(6, _tmpbookName)
    val _tmpchapterId: String = entity.chapterId
    statement.bindText(7, _tmpchapterId)
    val _tmpchapterName: String = entity.chapterName
    statement.bindText(8, _tmpchapterName)
    val _tmptopicId: String = entity.topicId
    statement.bindText(9, _tmptopicId)
    val _tmptopicName: String = entity.topicName
    statement.bindText(10, _tmptopicName)
    val _tmpscheduledOn: String = entity.scheduledOn
    statement.bindText(11, _tmpscheduledOn)
    val _tmptaskType: String? = entity.taskType
    if (_tmptaskType == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmptaskType)
    }
    // Int fields are widened to Long for bindLong, which never loses a value.
    val _tmpperiodCount: Int = entity.periodCount
    statement.bindLong(13, _tmpperiodCount.toLong())
    val _tmpminutesPerPeriod: Int = entity.minutesPerPeriod
    statement.bindLong(14, _tmpminutesPerPeriod.toLong())
    val _tmpplannedMinutes: Int = entity.plannedMinutes
    statement.bindLong(15, _tmpplannedMinutes.toLong())
    val _tmpstatus: String = entity.status
    statement.bindText(16, _tmpstatus)
    val _tmpplannedTestCount: Int? = entity.plannedTestCount
    if (_tmpplannedTestCount == null) {
      statement.bindNull(17)
    } else {
      statement.bindLong(17, _tmpplannedTestCount.toLong())
    }
    val _tmpactualTestCount: Int? = entity.actualTestCount
    if (_tmpactualTestCount == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpactualTestCount.toLong())
    }
    val _tmpcorrectTestCount: Int? = entity.correctTestCount
    if (_tmpcorrectTestCount == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpcorrectTestCount.toLong())
    }
    val _tmpincorrectTestCount: Int? = entity.incorrectTestCount
    if (_tmpincorrectTestCount == null) {
      statement.bindNull(20)
    } else {
      statement.bindLong(20, _tmpincorrectTestCount.toLong())
    }
    val _tmpearnedPoints: Int = entity.earnedPoints
    statement.bindLong(21, _tmpearnedPoints.toLong())
    val _tmpsequence: Int = entity.sequence
    statement.bindLong(22, _tmpsequence.toLong())
    val _tmpsyncState: String = entity.syncState
    statement.bindText(23, _tmpsyncState)
    // lastModifiedAt is already a Long, so it is bound as is.
    val _tmplastModifiedAt: Long = entity.lastModifiedAt
    statement.bindLong(24, _tmplastModifiedAt)
    val _tmpownerUserId: String = entity.ownerUserId
    statement.bindText(25, _tmpownerUserId)
    // serverRevision is a nullable Long and is bound without widening when present.
    val _tmpserverRevision: Long? = entity.serverRevision
    if (_tmpserverRevision == null) {
      statement.bindNull(26)
    } else {
      statement.bindLong(26, _tmpserverRevision)
    }
    val _tmpstartTime: String? = entity.startTime
    if (_tmpstartTime == null) {
      statement.bindNull(27)
    } else {
      statement.bindText(27, _tmpstartTime)
    }
    val _tmpendTime: String? = entity.endTime
    if (_tmpendTime == null) {
      statement.bindNull(28)
    } else {
      statement.bindText(28, _tmpendTime)
    }
    // The Boolean is stored as 1 for true and 0 for false, for example an entity marked as
    // tombstoned writes 1 into isTombstone.
    val _tmpisTombstone: Int = if (entity.isTombstone) 1 else 0
    statement.bindLong(29, _tmpisTombstone.toLong())
    val _tmpbreakMinutes: Int? = entity.breakMinutes
    if (_tmpbreakMinutes == null) {
      statement.bindNull(30)
    } else {
      statement.bindLong(30, _tmpbreakMinutes.toLong())
    }
    // An execution object fills indexes 31 to 42. Its id, status, eventSequence, activeSeconds,
    // timerSeconds and manualSeconds are bound directly, and the remaining fields are
    // null-checked.
    val _tmpexecution: StudyTaskExecutionDto? = entity.execution
    if (_tmpexecution != null) {
      statement.bindText(31, _tmpexecution.id)
      statement.bindText(32, _tmpexecution.status)
      statement.bindLong(33, _tmpexecution.eventSequence.toLong())
      statement.bindLong(34, _tmpexecution.activeSeconds.toLong())
      // completionPercent may be null even when an execution exists, so it can become NULL
      // independently.
      val _tmpcompletionPercent: Int? = _tmpexecution.completionPercent
      if (_tmpcompletionPercent == null) {
        statement.bindNull(35)
      } else {
        statement.bindLong(35, _tmpcompletionPercent.toLong())
      }
      val _tmpstartedAt: String? = _tmpexecution.startedAt
      if (_tmpstartedAt == null) {
        statement.bindNull(36)
      } else {
        statement.bindText(36, _tmpstartedAt)
      }
      val _tmpactiveSinceAt: String? = _tmpexecution.activeSinceAt
      if (_tmpactiveSinceAt == null) {
        statement.bindNull(37)
      } else {
        statement.bindText(37, _tmpactiveSinceAt)
      }
      val _tmpstoppedAt: String? = _tmpexecution.stoppedAt
      if (_tmpstoppedAt == null) {
        statement.bindNull(38)
      } else {
        statement.bindText(38, _tmpstoppedAt)
      }
      val _tmpfinishedAt: String? = _tmpexecution.finishedAt
      if (_tmpfinishedAt == null) {
        statement.bindNull(39)
      } else {
        statement.bindText(39, _tmpfinishedAt)
      }
      // timerSeconds and manualSeconds are bound without a null check, so they hold values
      // whenever execution exists.
      statement.bindLong(40, _tmpexecution.timerSeconds.toLong())
      statement.bindLong(41, _tmpexecution.manualSeconds.toLong())
      val _tmptimeSourceMode: String? = _tmpexecution.timeSourceMode
      if (_tmptimeSourceMode == null) {
        statement.bindNull(42)
      } else {
        statement.bindText(42, _tmptimeSourceMode)
      }
    } else {
      // An entity without execution sets all twelve execution columns to NULL. This clears any
      // execution values the row held before the update.
      statement.bindNull(31)
      statement.bindNull(32)
      statement.bindNull(33)
      statement.bindNull(34)
      statement.bindNull(35)
      statement.bindNull(36)
      statement.bindNull(37)
      statement.bindNull(38)
      statement.bindNull(39)
      statement.bindNull(40)
      statement.bindNull(41)
      statement.bindNull(42)
    }
    // The WHERE placeholder is bound last from entity.id. This selects the row to change, for
    // example an entity whose id is not in the table changes nothing.
    val _tmpid_1: String = entity.id
    statement.bindText(43, _tmpid_1)
  }
}
