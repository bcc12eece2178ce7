/*
 * Pushes the cached bucket list into Compose state and stamps the chart with the cache entry's
 * updatedAt time.
 */
package com.example.ui.main

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.data.local.entity.CatalogCacheEntity
import com.example.network.PerformanceBucketDto

internal fun applyCachedDashboard(
    list: List<PerformanceBucketDto>,
    cached: CatalogCacheEntity,
    buckets: MutableState<List<PerformanceBucketDto>>,
    chartLastUpdatedEpochMs: MutableLongState,
    chartError: MutableState<String?>,
) {
    buckets.value = list
    chartLastUpdatedEpochMs.longValue = cached.updatedAt
    // Any earlier chart error is dropped once cached buckets are in place.
    chartError.value = null
}
