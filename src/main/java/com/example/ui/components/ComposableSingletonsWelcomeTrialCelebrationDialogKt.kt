/*
 * Holds a prebuilt composable that renders a fixed Persian button label in bold 14.5.sp using
 * iranSansFontFamily, kept as a single shared lambda instead of being recreated at each use.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsWelcomeTrialCelebrationDialogKt {
    /**
     * The RowScope receiver lets it be passed directly as a button's content slot.
     */
    internal val startUsingButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "شروع استفاده از شتاب",
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }
}
