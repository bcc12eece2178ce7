/*
 * Holds one chapter with its book, the book's coefficient, optional grade and order, and nested
 * topics; every field has a default, so omitted fields still build an instance.
 */
package com.example.network

data class AvailableChapterDto(
    val id: String = "",
    val name: String = "",
    val bookId: String = "",
    val bookName: String = "",
    val bookCoefficient: Int = 1,
    val grade: String? = null,
    val order: Int? = null,
    val topics: List<AvailableTopicDto> = emptyList()
)
