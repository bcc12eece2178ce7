/*
 * Holds three fixed composable lambdas typed as RowScope content, so each can fill a Row-based
 * content slot; all render white text in the IranSans font family. Because they are vals of a
 * singleton object, every access returns the same lambda instance instead of building a new one.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.iranSansFontFamily

// Shared button contents used by the exam details screen.
object `ComposableSingletons$ExamDetailsScreenKt` {
    /**
     * Only the color and font are set; size and weight fall back to the Text defaults.
     */
    internal val backToExamsButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "بازگشت به آزمون\u200cها", color = Color.White, fontFamily = iranSansFontFamily)
    }
    /**
     * Nests its own Row inside the caller's RowScope, so the icon and label stay 8dp apart and
     * centered vertically whatever arrangement the outer row uses.
     */
    internal val viewAnswerSheetButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription hides the icon from accessibility services; the text
            // beside it carries the meaning.
            Icon(
                imageVector = Icons.Outlined.BarChart,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White,
            )
            Text(
                text = "مشاهده پاسخنامه",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
            )
        }
    }
    /**
     * Medium weight at the default size, lighter than the 14sp Bold label above.
     */
    internal val saveRenameButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "ثبت تغییر",
            color = Color.White,
            fontWeight = FontWeight.Medium,
            fontFamily = iranSansFontFamily,
        )
    }
}
