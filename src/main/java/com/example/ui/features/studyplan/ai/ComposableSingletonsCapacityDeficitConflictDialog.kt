/*
 * Holds three fixed composable lambdas for content slots: a red warning icon and two white text
 * labels in iranSansFontFamily. Each is a property of a singleton object, so it is created once
 * and callers share the same instance rather than building a new lambda on every composition.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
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

object `ComposableSingletons$CapacityDeficitConflictDialogKt` {

    /**
     * The icon is centered in a Box, and its null contentDescription means accessibility services
     * read no label for it.
     */
    internal val warningIcon: @Composable () -> Unit = {
        Box(
            contentAlignment = Alignment.Center
        )  {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                tint = Color(0xFFDC2626),
                modifier = Modifier.size(20.dp),
            )
        }
    }

    /**
     * Both labels receive RowScope, so they fit row-based content slots. Their text is looked up
     * from string resources during composition, so it follows the current locale.
     */
    internal val dropTopicButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = androidx.compose.ui.res.stringResource(com.example.R.string.capacity_deficit_drop_topic_action),
            fontSize = 10.5.sp,
            fontFamily = iranSansFontFamily,
            color = Color.White,
        )
    }

    /**
     * At 12 sp and bold, this label is larger and heavier than the 10.5 sp drop-topic label.
     */
    internal val manualReviewButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = androidx.compose.ui.res.stringResource(com.example.R.string.capacity_deficit_manual_review_action),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily,
            fontWeight = FontWeight.Bold,
            color = Color.White,
        )
    }
}
