/*
 * Turns a per-deck key function into a per-index key lookup over items.
 */
package com.example.ui.features.flashcards

private fun DeckItemKeyLookup(key: (DeckSummary) -> Any, items: List<DeckSummary>): (Int) -> Any =
    { index -> key(items[index]) }
