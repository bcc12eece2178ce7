/*
 * Draws one filter chip for the category string at a given index of an untyped list, and clicking
 * it writes that string into a MutableState. Chips built with the same state compare against it on
 * each recomposition, so selecting one shows the others as unselected.
 */
package com.example.ui.features.personalgrowth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.ShetabColorPalette

/**
 * Entries of items can only be rendered when they are Strings, because each one is cast when it is
 * used.
 */
class CategoryChipItem(
    private val items: List<Any?>,
    private val colors: ShetabColorPalette,
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        itemIndex: Int,
    ) {
        // This cast throws ClassCastException for a non-String entry.
        @Suppress("UNCHECKED_CAST")
        val category = items[itemIndex] as String
        // Selection is matched by value, so duplicate category names all show as selected at once.
        val isSelected = selectedCategory.value == category
        // Selected chips get an accentMain fill and bold white text. Others get cardBg and
        // primaryText. Both borders are transparent.
        FilterChip(
            selected = isSelected,
            onClick = { selectedCategory.value = category },
            label = {
                Text(
                    text = category,
                    color = if (isSelected) Color.White else colors.primaryText,
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                )
            },
            shape = RoundedCornerShape(20.dp),
            colors = FilterChipDefaults.filterChipColors(
                containerColor = colors.cardBg,
                selectedContainerColor = colors.accentMain,
            ),
            border = FilterChipDefaults.filterChipBorder(
                enabled = true,
                selected = isSelected,
                borderColor = Color.Transparent,
                selectedBorderColor = Color.Transparent,
            ),
        )
    }
}
