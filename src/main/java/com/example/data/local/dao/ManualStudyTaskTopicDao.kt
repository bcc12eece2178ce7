/*
 * Reads, writes and deletes the per-task topic rows in manual_study_task_topics through Room.
 * Every query filters on ownerUserId as well as the task key. Each read has a Flow form, which
 * Room re-runs when the table changes, and a suspend form that returns one snapshot. Within a
 * task, rows come back ordered by position.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.example.data.local.entity.ManualStudyTaskTopicEntity

import kotlinx.coroutines.flow.Flow

/** Owner-scoped DAO for child rows in [ManualStudyTaskTopicEntity]. */
@Dao
public interface ManualStudyTaskTopicDao {
  /**
   * A taskId shared by another owner never leaks into these results, because both columns must
   * match.
   */
  @Query(value = """
        SELECT * FROM manual_study_task_topics
        WHERE ownerUserId = :ownerUserId AND taskId = :taskId
        ORDER BY position ASC
    """)
  public fun getTopicsForTask(ownerUserId: String, taskId: String): Flow<List<ManualStudyTaskTopicEntity>>

  @Query(value = """
        SELECT * FROM manual_study_task_topics
        WHERE ownerUserId = :ownerUserId AND taskId = :taskId
        ORDER BY position ASC
    """)
  public suspend fun getTopicsForTaskSync(ownerUserId: String, taskId: String): List<ManualStudyTaskTopicEntity>

  /**
   * Room expands the IN list into one placeholder per id, so an empty list matches no rows.
   * Ordering by taskId and then position groups each task's topics together in their stored order.
   */
  @Query(value = """
        SELECT * FROM manual_study_task_topics
        WHERE ownerUserId = :ownerUserId AND taskId IN (:taskIds)
        ORDER BY taskId, position ASC
    """)
  public fun getTopicsForTasksFlow(ownerUserId: String, taskIds: List<String>): Flow<List<ManualStudyTaskTopicEntity>>

  @Query(value = """
        SELECT * FROM manual_study_task_topics
        WHERE ownerUserId = :ownerUserId AND taskId IN (:taskIds)
        ORDER BY taskId, position ASC
    """)
  public suspend fun getTopicsForTasksSync(ownerUserId: String, taskIds: List<String>): List<ManualStudyTaskTopicEntity>

  /**
   * A topic that clashes on a unique or primary key replaces the existing row instead of failing
   * the insert.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insertTopics(topics: List<ManualStudyTaskTopicEntity>)

  /**
   * Only rows matching both owner and task are removed, so rows of other owners with the same
   * taskId stay.
   */
  @Query(value = "DELETE FROM manual_study_task_topics WHERE ownerUserId = :ownerUserId AND taskId = :taskId")
  public suspend fun deleteTopicsForTask(ownerUserId: String, taskId: String)

  /**
   * This is the multi-task form of the delete above, and an empty taskIds list deletes nothing.
   */
  @Query(value = "DELETE FROM manual_study_task_topics WHERE ownerUserId = :ownerUserId AND taskId IN (:taskIds)")
  public suspend fun deleteTopicsForTasks(ownerUserId: String, taskIds: List<String>)
}
