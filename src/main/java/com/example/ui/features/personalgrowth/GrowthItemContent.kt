/*
 * Draws the GrowthContent at a given list index as a ContentCard with the supplied palette. It
 * sits inside a top-start Box inset 24dp horizontally and 8dp vertically.
 */
package com.example.ui.features.personalgrowth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.ShetabColorPalette

class GrowthItemContent(
    private val items: List<Any?>,
    private val colors: ShetabColorPalette,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        itemIndex: Int,
    ) {
        // Throws ClassCastException if the entry at itemIndex is not GrowthContent.
        @Suppress("UNCHECKED_CAST")
        val item = items[itemIndex] as GrowthContent
        Box(
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            ContentCard(content = item, colors = colors)
        }
    }
}
