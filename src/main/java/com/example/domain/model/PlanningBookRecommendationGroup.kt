/*
 * Groups planning recommendations under one book, with grade and recommendations defaulting to
 * empty.
 */
package com.example.domain.model

data class PlanningBookRecommendationGroup(
    val bookId: String,
    val bookName: String,
    val grade: String = "",
    val recommendations: List<PlanningRecommendationItem> = emptyList()
) {
    /**
     * Lets callers pass the recommendations third by position without a grade, which then is an
     * empty string.
     */
    constructor(
        bookId: String,
        bookName: String,
        recommendations: List<PlanningRecommendationItem>
    ) : this(bookId, bookName, "", recommendations)
}
