/*
 * Builds per-index lazy-list content that takes the deck at each index and shows a card whose
 * click passes that deck back.
 */
package com.example.ui.features.flashcards

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun DeckItemContent(items: List<DeckSummary>, onDeckClick: (DeckSummary) -> Unit): @Composable LazyItemScope.(Int) -> Unit = { index ->
            val deck = items[index]
            FlashcardsDeckCard(
                deck = deck,
                onClick = { onDeckClick(deck) }
            )
}
