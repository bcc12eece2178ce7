/*
 * Builds the per-index content for lazy list items: each index picks its string from items and
 * shows it as text on a small rounded surface.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The index must lie within the bounds of items, or the lookup throws.
 */
@Composable
private fun SelectedBookItemContent(items: List<String>): @Composable LazyItemScope.(Int) -> Unit = { index ->
            val label = items[index]
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFF3E8FF)
            ) {
                Text(text = label)
            }
}
