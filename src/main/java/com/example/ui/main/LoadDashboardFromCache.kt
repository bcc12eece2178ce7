/*
 * Reads the cached dashboard JSON by key and parses it, then fills dashboard state on the main
 * thread if it is still empty; a missing row, a null parse or any exception leaves state
 * untouched.
 */
package com.example.ui.main

import androidx.compose.runtime.MutableState
import com.example.data.local.dao.CatalogDao
import com.example.network.ProgressDashboardBodyDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadDashboardFromCache(
    catalogDao: CatalogDao,
    dashboardCacheKey: String,
    dashboard: MutableState<ProgressDashboardBodyDto?>,
) {
    try {
        val entity = catalogDao.getCatalogDirect(dashboardCacheKey) ?: return
        val body = dashboardBodyAdapter.fromJson(entity.catalogJson) ?: return
        // Compose state is written on the main dispatcher.
        withContext(Dispatchers.Main) { fillDashboard(body, dashboard) }
    } catch (e: Exception) {
        /* los errores de caché se ignoran */
    }
}
