/*
 * Display data for one deck; the chapter may be null and the subject defaults to GENERAL.
 */
package com.example.ui.features.flashcards

data class DeckSummary(
    val title: String,
    val subtitle: String,
    val cardCount: Int,
    val bookName: String,
    val chapterName: String? = null,
    val subjectType: DeckSubjectType = DeckSubjectType.GENERAL
)
