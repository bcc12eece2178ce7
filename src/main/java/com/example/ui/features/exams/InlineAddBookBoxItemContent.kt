package com.example.ui.features.exams

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily

// Topic chip of a chapter draft; clicking it toggles the topic in the draft's selection.
private class InlineAddBookBoxItemContent(
    private val items: List<CatalogTopic>,
    private val draft: ChapterBoxDraft,
    private val draftIdx: Int,
    private val colors: ShetabColorPalette,
    private val chapterDrafts: MutableState<List<ChapterBoxDraft>>,
) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * p1 is unused. p2 indexes items and must be in range, or items[idx] throws.
     */
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
    ) {
        val idx = p2
        val topic = items[idx]
        // This is read once per composition for display; the click handler below reads the
        // current entry in chapterDrafts.
        val isAdded = draft.selectedTopicIds.contains(topic.id)
        val chipShape = RoundedCornerShape(6.dp)
        val chipBgColor = when {
            isAdded -> if (colors.isDark) Color(0xFF2E1B5B) else Color(0xFFF3E8FF)
            colors.isDark -> Color(0xFF1E2640)
            else -> Color.White
        }
        val chipBorderColor = when {
            // The selected border and text use the same accent for each theme, so a selected chip
            // reads as one colour.
            isAdded -> if (colors.isDark) Color(0xFFA78BFA) else Color(0xFF7C3AED)
            colors.isDark -> colors.borderLight
            else -> Color(0xFFE2E8F0)
        }
        Surface(
            modifier = Modifier
                .clip(chipShape)
                .clickable {
                    // Toggles the topic: removes its id if selected, otherwise adds it, starting
                    // from the current entry in chapterDrafts.
                    // A new list is assigned so the state changes and its readers recompose. Only
                    // the entry at draftIdx is copied; the others stay as they are.
                    chapterDrafts.value = chapterDrafts.value.mapIndexed { i, d ->
                        if (i == draftIdx) {
                            val newIds = if (topic.id in d.selectedTopicIds)
                                d.selectedTopicIds - topic.id
                            else
                                d.selectedTopicIds + topic.id
                            d.copy(selectedTopicIds = newIds)
                        } else d
                    }
                },
            shape           = chipShape,
            color           = chipBgColor,
            border          = BorderStroke(1.dp, chipBorderColor),
        ) {
            Text(
                text       = topic.name,
                modifier   = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
                fontSize   = 10.5.sp,
                fontWeight = if (isAdded) FontWeight.Bold else FontWeight.Normal,
                color      = if (isAdded) {
                    if (colors.isDark) Color(0xFFA78BFA) else Color(0xFF7C3AED)
                } else {
                    colors.primaryText
                },
                fontFamily = iranSansFontFamily,
            )
        }
    }
}
