/*
 * Pairs the list of cards for one review session with its title text.
 */
package com.example.ui.features.flashcards

import com.example.data.local.entity.FlashcardEntity

data class FlashcardReviewSession(
    val cards: List<FlashcardEntity>,
    val titleText: String,
)
