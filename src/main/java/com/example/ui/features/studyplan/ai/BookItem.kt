/*
 * Draws one book chip in a lazy list from items[index]. Tapping runs SelectBookAction, which
 * writes both shared states, so every chip reading them recomposes with the new highlight.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.BookItem(
    index: Int,
    items: List<String>,
    selectedBook: MutableState<String>,
    isCustomBookMode: MutableState<Boolean>
) {
    val book = items[index]
    // A chip counts as selected only while custom mode is off, so entering custom mode clears
    // every highlight even though selectedBook keeps its last value.
    val isSelected = !(isCustomBookMode.value) && (selectedBook.value == book)
    
    // The click handler is remembered per selectedBook and book, so recomposition reuses the same
    // object.
    Surface(
        onClick = remember(selectedBook, book) { SelectBookAction(book, selectedBook, isCustomBookMode) },
        shape = RoundedCornerShape(8.dp),
        color = if (isSelected) AiWeeklyPlanTheme.primaryPurple else Color(0xFFF1F5F9),
        modifier = Modifier.clip(RoundedCornerShape(8.dp))
    ) {
        BookChipContent(isSelected = isSelected, book = book)
    }
}
