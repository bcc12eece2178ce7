/*
 * Stores a progress dashboard body as JSON in a catalog cache row under the dashboard key, stamped
 * with the caller's time.
 */
package com.example.ui.main

import com.example.data.local.dao.CatalogDao
import com.example.data.local.entity.CatalogCacheEntity
import com.example.network.ProgressDashboardBodyDto

internal suspend fun saveDashboardCache(
    body: ProgressDashboardBodyDto,
    catalogDao: CatalogDao,
    dashboardCacheKey: String,
    now: Long,
) {
    // A failed write only loses the cached copy; the exception does not reach the caller.
    try {
        catalogDao.insertCatalog(
            CatalogCacheEntity(
                id = dashboardCacheKey,
                catalogJson = dashboardBodyAdapter.toJson(body),
                updatedAt = now,
            ),
        )
    } catch (_: Exception) {
        // cache write failures are ignored
    }
}
