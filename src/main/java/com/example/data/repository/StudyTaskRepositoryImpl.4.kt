package com.example.data.repository

import com.example.data.local.dao.CatalogDao
import com.example.data.local.dao.DailyTasksVersionDao
import com.example.data.local.dao.ManualStudyTaskTopicDao
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.network.DailyStudyTasksBodyDto
import com.example.network.NetworkResult
import com.example.network.StudyTaskCatalogBodyDto
import com.example.network.StudyTaskTopicRefDto
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.flow.firstOrNull

// Cached daily-task lookup and the helpers that save and resolve study topics against
// the local catalog.
class StudyTaskRepositoryImpl(
    private val versionDao: DailyTasksVersionDao,
    private val catalogDao: CatalogDao,
    private val manualStudyTaskTopicDao: ManualStudyTaskTopicDao,
    private val catalogAdapter: JsonAdapter<StudyTaskCatalogBodyDto>
) : StudyTaskRepository {

    private suspend fun getCachedDailyTasks(dateIso: String): NetworkResult<DailyStudyTasksBodyDto>? {
        val uId = currentUserId()
        val version = versionDao.getVersionForDate(dateIso, uId)
        val dto = getDailyTasksFlow(dateIso).firstOrNull()
        // An empty list counts as a cache hit only when a version row exists for that date and
        // user. Otherwise null is returned, so an empty list alone never counts as cached.
        if (dto != null && (dto.items.isNotEmpty() || version != null)) {
            return NetworkResult.Success(dto)
        }
        return null
    }

    // ---------------------------------------------------------------------------
    // Helpers for Reference Topic hierarchy saving
    // ---------------------------------------------------------------------------
    private suspend fun saveTopicsForTask(
        ownerId: String,
        taskId: String,
        topics: List<StudyTaskTopicRefDto>,
    ) {
        // An empty list returns before the delete, so the topics already stored for the task are
        // kept, not cleared.
        if (topics.isEmpty()) return
        // topicOrder is the index in the given list. A missing chapter or book is stored as empty
        // strings.
        val entities = topics.mapIndexed { idx: Int, topic: StudyTaskTopicRefDto ->
            ManualStudyTaskTopicEntity(
                ownerId = ownerId,
                taskId = taskId,
                topicOrder = idx,
                topicId = topic.id,
                topicName = topic.name,
                chapterId = topic.chapter?.id ?: "",
                chapterName = topic.chapter?.name ?: "",
                bookId = topic.chapter?.book?.id ?: "",
                bookName = topic.chapter?.book?.name ?: "",
            )
        }
        // Delete-then-insert replaces the whole topic set for this owner and task, so rows from a
        // longer earlier list don't linger.
        manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
        manualStudyTaskTopicDao.insertTopics(entities)
    }

    private suspend fun resolveTopicsHierarchy(topicIds: List<String>): List<ManualStudyTaskTopicEntity> {
        if (topicIds.isEmpty()) return emptyList()
        // A missing catalog, or JSON that fails to parse or parses to null, yields an empty list.
        val catalogEntity = catalogDao.getCatalogDirect(getScopedCatalogId()) ?: return emptyList()
        val catalog = try {
            catalogAdapter.fromJson(catalogEntity.catalogJson)
        } catch (_: Exception) {
            null
        } ?: return emptyList()

        val ownerId = currentUserId()
        val resolved = mutableListOf<ManualStudyTaskTopicEntity>()
        // Ids not found in the catalog are skipped, but topicOrder keeps the original index, so
        // gaps can appear: ids [a, x, b] with x unknown give orders 0 and 2.
        topicIds.forEachIndexed { index, id ->
            // Only the first match in the catalog is taken for each topic id.
            books@ for (b in catalog.books) {
                for (c in b.chapters) {
                    for (t in c.topics) {
                        if (t.id == id) {
                            resolved.add(
                                ManualStudyTaskTopicEntity(
                                    ownerId = ownerId,
                                    taskId = "", // agnostic for virtual items
                                    topicOrder = index,
                                    topicId = t.id,
                                    topicName = t.name,
                                    chapterId = c.id,
                                    chapterName = c.name,
                                    bookId = b.id,
                                    bookName = b.name,
                                )
                            )
                            break@books
                        }
                    }
                }
            }
        }
        return resolved
    }

    /**
     * Result is (bookId, bookName, (chapterId, chapterName, topicName)). It is null for a blank
     * id, no catalog, a parse failure or no match.
     */
    private suspend fun resolveTopicHierarchy(topicId: String): Triple<String, String, Triple<String, String, String>>? {
        if (topicId.isBlank()) return null
        val catalogEntity = catalogDao.getCatalogDirect(getScopedCatalogId()) ?: return null
        return try {
            val catalog = catalogAdapter.fromJson(catalogEntity.catalogJson) ?: return null
            for (b in catalog.books) {
                for (c in b.chapters) {
                    for (t in c.topics) {
                        if (t.id == topicId) {
                            return Triple(b.id, b.name, Triple(c.id, c.name, t.name))
                        }
                    }
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }
}
