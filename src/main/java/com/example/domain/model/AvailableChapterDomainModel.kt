/*
 * A chapter with its book, optional grade, nested topics and optional order.
 */
package com.example.domain.model

/**
 * Only chapterId and chapterName are required; bookCoefficient defaults to 1.
 */
data class AvailableChapterDomainModel(
    val chapterId: String,
    val chapterName: String,
    val bookId: String = "",
    val bookName: String = "",
    val bookCoefficient: Int = 1,
    val grade: String? = null,
    val topics: List<AvailableTopicDomainModel> = emptyList(),
    val order: Int? = null
)
