/*
 * Restores performance chart buckets from a catalog cache row into Compose state, decoding the
 * stored JSON and writing state on the main dispatcher.
 */
package com.example.ui.main

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.data.local.dao.CatalogDao
import com.example.network.PerformanceBucketDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads chart buckets from the disk cache if present. */
suspend fun loadChartFromCache(
    catalogDao: CatalogDao,
    chartCacheKey: String,
    chartBuckets: MutableState<List<PerformanceBucketDto>>,
    chartLastUpdatedEpochMs: MutableLongState,
    chartError: MutableState<String?>,
) {
    try {
        val row = catalogDao.getCatalogDirect(chartCacheKey) ?: return
        val cached = performanceBucketsAdapter.fromJson(row.catalogJson) ?: return
        // An empty cached list counts as no cache, so the current chart state stays as it was.
        if (cached.isEmpty()) return
        // The timestamp comes from the cache row, and the error is cleared so cached data shows
        // without a stale message.
        withContext(Dispatchers.Main) {
            chartBuckets.value = cached
            chartLastUpdatedEpochMs.longValue = row.updatedAt
            chartError.value = null
        }
    } catch (_: Exception) {
        // ignore unreadable cache rows
    }
}
