/*
 * Stores chart buckets as JSON in a catalog cache row under the given key, so loadChartFromCache
 * can restore them later.
 */
package com.example.ui.main

import com.example.data.local.dao.CatalogDao
import com.example.data.local.entity.CatalogCacheEntity
import com.example.network.PerformanceBucketDto

internal suspend fun saveChartCache(
    newBuckets: List<PerformanceBucketDto>,
    catalogDao: CatalogDao,
    chartCacheKey: String,
    now: Long,
) {
    try {
        // The row carries the caller-supplied time, which the loader later shows as the chart's
        // last-updated time.
        catalogDao.insertCatalog(
            CatalogCacheEntity(
                id = chartCacheKey,
                catalogJson = performanceBucketsAdapter.toJson(newBuckets),
                updatedAt = now,
            ),
        )
    } catch (_: Exception) {
        // cache write failures are ignored
    }
}
