/*
 * A chapter from the planning catalog, identified by id and name.
 */
package com.example.domain.model

data class PlanningCatalogChapter(
    val id: String,
    val name: String,
)
