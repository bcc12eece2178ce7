/*
 * Process-wide in-memory cache that holds daily task lists keyed by date string, one catalog, and
 * an ordered list of recently created task ids. Every member locks the same object monitor, so
 * calls from different threads don't interleave. invalidate() empties the per-date map and raises
 * a flag that makes getTasks return null until the next putTasks clears it.
 */
package com.example.ui.features.studyplan

import com.example.network.DailyStudyTasksBodyDto
import com.example.network.StudyTaskCatalogBodyDto
import com.example.network.StudyTaskDto

object StudyPlanDataCache {
    private val tasksByDate = mutableMapOf<String, DailyStudyTasksBodyDto>()
    private var catalogCache: StudyTaskCatalogBodyDto? = null
    /**
     * Set only by invalidate and cleared by putTasks or clear.
     */
    private var needsRefresh: Boolean = false
    /**
     * Holds ids in the order they were marked, oldest first, with no duplicates.
     */
    private val recentlyCreatedTaskOrder = mutableListOf<String>()

    @Synchronized
    fun markTaskAsRecentlyCreated(taskId: String) {
        if (taskId.isBlank()) return
        // Removing before re-adding moves an existing id to the end instead of storing it twice.
        recentlyCreatedTaskOrder.remove(taskId)
        recentlyCreatedTaskOrder.add(taskId)
    }

    @Synchronized
    fun isRecentlyCreated(taskId: String): Boolean = recentlyCreatedTaskOrder.contains(taskId)

    @Synchronized
    fun getRecentTaskPriority(taskId: String): Int {
        val index = recentlyCreatedTaskOrder.indexOf(taskId)
        // Position is 1-based, so ids marked later rank higher. For example, the list [a, b] gives
        // b priority 2, and an unknown id gets 0.
        return if (index >= 0) index + 1 else 0
    }

    fun getTasks(date: String): DailyStudyTasksBodyDto? {
        synchronized(this) {
            if (needsRefresh) {
                return null
            }
            return tasksByDate[date]
        }
    }

    @Synchronized
    fun findTask(taskId: String): StudyTaskDto? = tasksByDate.values
        .flatMap { dto -> dto.items }
        .firstOrNull { item -> item.id == taskId || item.sourceId == taskId }

    @Synchronized
    fun putTasks(date: String, tasks: DailyStudyTasksBodyDto) {
        tasksByDate[date] = tasks
        needsRefresh = false
    }

    @Synchronized
    fun getCatalog(): StudyTaskCatalogBodyDto? = catalogCache

    @Synchronized
    fun putCatalog(catalog: StudyTaskCatalogBodyDto) {
        catalogCache = catalog
    }

    @Synchronized
    fun invalidate() {
        needsRefresh = true
        tasksByDate.clear()
    }

    @Synchronized
    fun clear() {
        tasksByDate.clear()
        catalogCache = null
        needsRefresh = false
    }
}
