/*
 * Turns a per-deck content-type function into a per-index lookup over items.
 */
package com.example.ui.features.flashcards

private fun DeckItemTypeLookup(contentType: (DeckSummary) -> Any?, items: List<DeckSummary>): (Int) -> Any? =
    { index -> contentType(items[index]) }
