/*
 * Carries a topic's id, name and book, each null when absent.
 */
package com.example.network

data class PlanItemTopicDetailDto(
    val id: String? = null,
    val name: String? = null,
    val book: PlanItemTopicBookDto? = null
)
