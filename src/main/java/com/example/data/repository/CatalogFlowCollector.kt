package com.example.data.repository

import com.example.data.local.entity.CatalogCacheEntity
import com.example.network.StudyTaskCatalogBodyDto

import kotlinx.coroutines.flow.FlowCollector

// ─── Flow that maps entity → StudyTaskCatalogBodyDto ──────────────────────────

internal class CatalogFlowCollector(
    private val downstream: FlowCollector<StudyTaskCatalogBodyDto?>,
    private val repository: StudyTaskRepositoryImpl
) : FlowCollector<CatalogCacheEntity?> {
    override suspend fun emit(value: CatalogCacheEntity?) {
        // Fall back to a direct read when the observed cache emits nothing
        val effective = value ?: repository.catalogDao.getCatalogDirect("CURRENT_CATALOG")
        val json      = effective?.catalogJson
        val parsed    = json?.let {
            // Malformed cached JSON yields null instead of failing the collecting flow.
            try { repository.catalogAdapter.fromJson(it) } catch (_: Exception) { null }
        }
        // Downstream gets null when no row exists or parsing failed, never an exception from
        // parsing.
        downstream.emit(parsed)
    }
}
