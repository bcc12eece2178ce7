/*
 * Draws one topic name as a small, medium-weight label in the iranSans font, padded inside its
 * container.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

private class SelectedBookCardTopicText(private val topic: String) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The purple is fixed here, so the label keeps it in both light and dark themes, unlike
        // chips that switch on colors.isDark.
        Text(
            text = topic,
            fontSize = 9.sp,
            fontWeight = FontWeight.Medium,
            color = Color(0xFF7C3AED),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            fontFamily = iranSansFontFamily,
        )
    }
}
