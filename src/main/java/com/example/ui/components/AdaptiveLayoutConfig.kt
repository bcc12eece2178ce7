package com.example.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Spacing and font values for one screen width band, built by rememberAdaptiveLayoutConfig.
 */
data class AdaptiveLayoutConfig(
    val screenWidthDp: Int,
    val isCompactWidth: Boolean, // True if width < 350.dp
    val isExpandedWidth: Boolean, // True if width >= 600.dp
    val horizontalPadding: Dp,
    val cardInnerPadding: Dp,
    val itemSpacing: Dp,
    val fontScale: Float,
    val maxContentWidth: Dp = 600.dp // Maximum content column width
) {
    /**
     * Multiplies by fontScale, so 16f on a compact screen gives 16 × 0.88 = 14.08.sp.
     */
    fun scaledSp(baseSp: Float): TextUnit = (baseSp * fontScale).sp
}
