/*
 * Describes a catalog book, with grade and fields defaulting to empty.
 */
package com.example.domain.model

data class PlanningCatalogBook(
    val id: String,
    val name: String,
    val grade: String = "",
    val fields: List<String> = emptyList()
)
