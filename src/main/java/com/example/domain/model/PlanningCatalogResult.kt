/*
 * Holds a list of catalog items, empty by default, and a nextCursor that defaults to null.
 */
package com.example.domain.model

data class PlanningCatalogResult(
    val items: List<PlanningCatalogItem> = emptyList(),
    val nextCursor: String? = null
)
