/*
 * Supplies shared composable lambdas for a list screen: an add icon, an icon-plus-text row, a
 * plain text label, and a list-item placeholder. Two take RowScope for button slots and the icon
 * takes no receiver. skeletonItem takes LazyItemScope with an Int index, matching the itemContent
 * of LazyListScope.items(count). None holds state, and all are internal vars.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsExamsScreenKt {
    /**
     * The contentDescription is set because the icon is this lambda's only content, so screen
     * readers have something to announce. At 28dp it is larger than the 18dp icon below.
     */
    internal var createExamIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "ساخت آزمون جدید",
            modifier = Modifier.size(28.dp)
        )
    }

    /**
     * The icon has a null contentDescription because the Text that follows already names the
     * action, which avoids a double announcement. The 6dp Spacer keeps the icon and text apart
     * along the row.
     */
    internal var createFirstExamButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "ساخت اولین آزمون",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
            color = Color.White
        )
    }

    /**
     * It sets no color, so the text takes LocalContentColor from its container, unlike the white
     * labels.
     */
    internal var clearFiltersButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "حذف همه فیلترها",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * The index is ignored, so every placeholder row is an identical ExamItemCardSkeleton,
     * whatever count is requested.
     */
    internal var skeletonItem: @Composable (LazyItemScope.(Int) -> Unit) = { _ ->
        ExamItemCardSkeleton()
    }
}
