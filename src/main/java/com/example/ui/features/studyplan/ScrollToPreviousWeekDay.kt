/*
 * Animates the list back one item from the first visible day, never going below index 0.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.lazy.LazyListState

private suspend fun LazyListState.scrollToPreviousWeekDay() {
    val prevIndex = maxOf(0, firstVisibleItemIndex - 1)
    animateScrollToItem(prevIndex)
}
