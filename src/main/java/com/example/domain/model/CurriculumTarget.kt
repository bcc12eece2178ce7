/*
 * Holds one curriculum item of a given type, with optional book and chapter context and ordering
 * numbers.
 */
package com.example.domain.model

data class CurriculumTarget(
    val itemType: CurriculumTargetType,
    val id: String,
    val title: String,
    val bookId: String? = null,
    val bookTitle: String? = null,
    val chapterId: String? = null,
    val chapterTitle: String? = null,
    val chapterOrder: Int? = null,
    val topicOrder: Int? = null
) {
    init {
        require(id.isNotBlank()) { "CurriculumTarget id cannot be blank" }
        require(title.isNotBlank()) { "CurriculumTarget title cannot be blank" }
    }

    /**
     * Joins type name and id, e.g. TOPIC:42, so equal ids of different types get different keys.
     */
    val stableKey: String
        get() = "${itemType.name}:$id"
}
