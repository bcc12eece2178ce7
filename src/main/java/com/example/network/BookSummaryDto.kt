/*
 * Holds one book's summary fields; id and name are required, and isMain defaults to true.
 */
package com.example.network

data class BookSummaryDto(
    val id: String,
    val name: String,
    val grade: String? = null,
    val fieldOfStudy: List<String> = emptyList(),
    val isMain: Boolean = true
)
