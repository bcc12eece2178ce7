/*
 * Pairs a selectable target with its book and optional chapter, with source defaulting to
 * CURRICULUM_CATALOG.
 */
package com.example.domain.model

data class PlanningCatalogItem(
    val target: PlanningSelectableTarget,
    val title: String,
    val book: PlanningCatalogBook,
    val chapter: PlanningCatalogChapter? = null,
    val source: String = "CURRICULUM_CATALOG"
)
