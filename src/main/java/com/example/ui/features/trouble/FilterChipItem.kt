/*
 * Draws one filter chip for a lazy list item, looked up by index in items. Whether the chip is
 * selected comes from comparing its filter with the shared selectedFilter state, so chips reading
 * that state recompose when it changes. The click handler is built from both this filter and that
 * state.
 */
package com.example.ui.features.trouble

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class FilterChipItem(
    private val items: List<String>,
    private val colors: com.example.ui.theme.ShetabColorPalette,
    private val selectedFilter: androidx.compose.runtime.MutableState<String>
) {
    @Composable
    operator fun invoke(p1: androidx.compose.foundation.lazy.LazyItemScope, p2: Int) {
        // p2 is the lazy item index and must be within the bounds of items, or this lookup throws.
        val filter = items[p2]
        // This is an exact string match: if selectedFilter.value is "All", only the chip whose
        // text is exactly "All" gets the accent colours.
        val isSelected = filter == selectedFilter.value
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(if (isSelected) colors.accentMain else colors.cardBg)
                .border(1.dp, if (isSelected) colors.accentMain else colors.primaryText.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                .clickable(onClick = PeerTroubleFilterSelect(filter, selectedFilter))
                .padding(horizontal = 14.dp, vertical = 8.dp)
        ) {
            Text(
                text = filter,
                color = if (isSelected) Color.White else colors.secondaryText,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
