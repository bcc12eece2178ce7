/*
 * Provides one shared RowScope composable that shows a white plus icon followed by a short Persian
 * label. Because the lambda lives in an object field, every caller reuses the same instance.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsWizardAssessmentComponents {
    /**
     * The inner Row sets 2dp spacing and vertical centring, which the RowScope receiver alone does
     * not provide.
     */
    @JvmField
    val addButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
        androidx.compose.foundation.layout.Row(
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(2.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // contentDescription is null, which marks the icon as decorative, since the label
            // beside it already names the action.
            androidx.compose.material3.Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.size(12.dp),
                tint = androidx.compose.ui.graphics.Color.White
            )
            // 10sp white text, matching the icon's white tint.
            androidx.compose.material3.Text(
                text = "افزودن",
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = 10.sp,
                fontFamily = com.example.ui.theme.iranSansFontFamily
            )
        }
    }
}
