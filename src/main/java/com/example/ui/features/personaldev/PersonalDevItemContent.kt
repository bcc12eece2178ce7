/*
 * Renders items[index] as a card with a fixed 168 dp width inside a lazy list item; a click
 * reports that item to onItemClick.
 */
package com.example.ui.features.personaldev

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Card shown for one entry of the horizontal personal development list.
 */
@Composable
internal fun LazyItemScope.PersonalDevItemContent(
    index: Int,
    items: List<PersonalDevItem>,
    onItemClick: (PersonalDevItem) -> Unit
) {
    val item = items[index]
    // The lambda is keyed on onItemClick and item, so the card gets the same instance across
    // recompositions until either of them changes.
    val onClick = remember(onItemClick, item) {
        { onItemClick(item) }
    }
    PersonalDevCard(
        item = item,
        onClick = onClick,
        modifier = Modifier.width(168.dp)
    )
}
