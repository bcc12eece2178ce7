/*
 * Carries one proposed topic with its book and chapter, scores, allocated and required minutes,
 * priority rank, and selected or deferred state.
 */
package com.example.network

/**
 * Each parameter has a default, so Kotlin allows building it with no arguments.
 */
data class ProposedTopicDto(
    val topicId: String = "",
    val topicTitle: String = "",
    val topicOrder: Int? = null,
    val bookId: String = "",
    val bookName: String = "",
    val bookCoefficient: Int = 1,
    val chapterId: String? = null,
    val chapterTitle: String = "",
    val chapterOrder: Int? = null,
    val difficultyTier: String? = null,
    val importanceKonkor: Double = 0.5,
    val masteryScore: Double = 0.0,
    val weightedScore: Double = 0.0,
    val allocatedMinutes: Int = 0,
    val requiredMinutes: Int = 0,
    val activityBreakdown: ActivityBreakdownDto? = null,
    val priorityRank: Int = 1,
    val selected: Boolean = true,
    val deferredToWeek: Int? = null
)
