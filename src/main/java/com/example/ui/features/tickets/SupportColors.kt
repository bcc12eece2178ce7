/*
 * Supplies support ticket screen colors: fixed values for brand, white text and ticket statuses,
 * plus composable getters that read the current LocalShetabColors theme.
 */
package com.example.ui.features.tickets

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.ui.theme.LocalShetabColors

object SupportColors {
    val PrimaryPurple = Color(0xFF8B5CF6)
    val PrimaryPurpleDark = Color(0xFF6D28D9)

    val LavenderBubble @Composable get() = if (!LocalShetabColors.current.isDark) Color(0xFFF3E8FF) else Color(0xFF382256)
    val SoftPurpleBg @Composable get() = if (!LocalShetabColors.current.isDark) Color(0xFFEDE9FE) else Color(0xFF2E1F46)
    val CanvasBg @Composable get() = LocalShetabColors.current.bgMain
    val CardBg @Composable get() = LocalShetabColors.current.cardBg
    val CardBorder @Composable get() = LocalShetabColors.current.borderLight
    val HeaderBg @Composable get() = LocalShetabColors.current.cardBg
    val HeaderBorder @Composable get() = LocalShetabColors.current.borderLight

    val TextDark @Composable get() = LocalShetabColors.current.mainText
    val TextMuted @Composable get() = LocalShetabColors.current.secondaryText
    /**
     * Returns the same secondaryText as TextMuted, so the two differ only if this getter changes.
     */
    val TextLight @Composable get() = LocalShetabColors.current.secondaryText
    val TextWhite = Color(0xFFFFFFFF)

    val StatusOpen = Color(0xFFF59E0B)
    val StatusProgress = Color(0xFF3B82F6)
    val StatusAnswered = Color(0xFF10B981)
    val StatusClosed = Color(0xFF64748B)
}
