/*
 * Renders a book name as the label inside a chip, changing only color and weight with the
 * selection flag.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

@Composable
internal fun BookChipContent(
    isSelected: Boolean,
    book: String
) {
    // Selected labels are white and bold to stand out on the primaryPurple surface BookItem draws
    // for a selected chip; unselected ones are slate gray on its light background.
    Text(
        text = book,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (isSelected) Color.White else Color(0xFF334155),
        fontSize = 11.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        fontFamily = iranSansFontFamily
    )
}
