/*
 * Holds one catalog chapter, identified by id, with its topics.
 */
package com.example.ui.features.exams

data class CatalogChapter(
    val id: String,
    val name: String,
    val topics: List<CatalogTopic>
)
