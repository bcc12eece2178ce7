/*
 * Defines three fixed composable pieces for reuse: a small close icon and two Persian button
 * labels, one in muted grey and one in bold white. Each one is a lambda stored in an object field,
 * so every caller shares the same instance. The two labels take a RowScope receiver, so they fit
 * row-based content slots such as a Material3 button's content.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsTopicEditorDialogs {

    @JvmField
    val closeIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "بستن",
            modifier = androidx.compose.ui.Modifier.size(18.dp),
            tint = androidx.compose.ui.graphics.Color(0xFF94A3B8)
        )
    }

    /**
     * 12sp grey text in the app's iranSans font.
     */
    @JvmField
    val cancelButtonText: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "انصراف",
            color = androidx.compose.ui.graphics.Color(0xFF64748B),
            fontSize = 12.sp,
            fontFamily = com.example.ui.theme.iranSansFontFamily
        )
    }

    /**
     * Bold white 12.5sp text, half a point larger than the cancel label.
     */
    @JvmField
    val saveButtonText: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "ذخیره تغییرات",
            color = androidx.compose.ui.graphics.Color.White,
            fontSize = 12.5.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            fontFamily = com.example.ui.theme.iranSansFontFamily
        )
    }
}
