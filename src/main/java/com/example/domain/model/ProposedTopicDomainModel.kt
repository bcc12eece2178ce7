/*
 * Holds one proposed topic together with its book and chapter details, minute counts, selection
 * state and an optional activity breakdown.
 */
package com.example.domain.model

/**
 * Only topicId and topicTitle are required; a topic built with just those is selected, ranked 1,
 * with zero minutes.
 */
data class ProposedTopicDomainModel(
    val topicId: String, val topicTitle: String,
    val topicOrder: Int? = null,
    val bookId: String = "", val bookName: String = "", val bookCoefficient: Int = 1,
    val chapterId: String? = null, val chapterTitle: String = "", val chapterOrder: Int? = null,
    val difficultyTier: String? = null, val requiredMinutes: Int = 0, val allocatedMinutes: Int = 0,
    val priorityRank: Int = 1, val isSelected: Boolean = true, val deferredToWeek: Int? = null,
    val activityBreakdown: ActivityBreakdownDomainModel? = null
)
