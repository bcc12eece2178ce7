/*
 * Renders the week day at a list position and reports that day's date when it is tapped.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.domain.date.JalaliDate

@Composable
private fun LazyItemScope.WeekDayItemContent(
    index: Int,
    items: List<WeekDayItem>,
    onDaySelected: (JalaliDate) -> Unit
) {
    // The index must be valid for items.
    val item = items[index]
    WeekDayItemView(
        item = item,
        onTap = { onDaySelected(item.date) }
    )
}
