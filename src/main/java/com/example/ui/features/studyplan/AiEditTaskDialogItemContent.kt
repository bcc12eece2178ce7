/*
 * Builds a lazy list item renderer for date chips: tapping a chip stores its date in the shared
 * MutableState, and each chip styles itself by comparing that state with its own date.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.features.studyplan.ai.AiWeeklyPlanTheme
import com.example.ui.theme.iranSansFontFamily

/**
 * Index must be within items or items[index] throws. Selection uses string equality, so duplicate
 * dates in items highlight together.
 */
@Composable
private fun AiEditTaskDialogItemContent(
    items: List<String>,
    selectedTargetDate: MutableState<String>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val targetDate = items[index]
    val selected = selectedTargetDate.value == targetDate
    Surface(
        onClick = {
            selectedTargetDate.value = targetDate
        },
        shape = RoundedCornerShape(8.dp),
        color = if (selected) Color(0xFFEDE9FE) else Color.White,
        border = BorderStroke(1.dp, if (selected) AiWeeklyPlanTheme.primaryPurple else Color(0xFFE2E8F0)),
    ) {
        // Text colour and weight follow the same selected flag as the fill and border, so one
        // write to the state restyles the whole chip.
        Text(
            text = targetDate,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = if (selected) AiWeeklyPlanTheme.primaryPurple else Color(0xFF475569),
            fontSize = 10.5.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            fontFamily = iranSansFontFamily,
        )
    }
}
