/*
 * Animates the list one item past the first visible day, capped at the list's last index.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.lazy.LazyListState

private suspend fun LazyListState.scrollToNextWeekDay(weekDays: List<WeekDayItem>) {
    val maxIndex = weekDays.size - 1
    val nextIndex = minOf(maxIndex, firstVisibleItemIndex + 1)
    animateScrollToItem(nextIndex)
}
