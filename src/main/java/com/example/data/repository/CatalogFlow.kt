/*
 * Turns a flow of cached catalog entities into a flow of parsed catalog bodies, where either side
 * may be null.
 */
package com.example.data.repository

import com.example.data.local.entity.CatalogCacheEntity
import com.example.network.StudyTaskCatalogBodyDto

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CatalogFlow(
    private val source: Flow<CatalogCacheEntity?>,
    private val repository: StudyTaskRepositoryImpl
) : Flow<StudyTaskCatalogBodyDto?> {
    /**
     * Each collect call starts a new collection of source, so every collector gets its own mapping
     * pass.
     */
    override suspend fun collect(collector: FlowCollector<StudyTaskCatalogBodyDto?>) {
        source.collect(CatalogFlowCollector(collector, repository))
    }
}
