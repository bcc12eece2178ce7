/*
 * Supplies the colors and corner shapes used by the podcast screens. Each color getter is
 * composable because it reads LocalShetabColors.current at call time, so a read follows the theme
 * active at that point in the composition. Shapes are plain values, fixed once, and need no
 * composition.
 */
package com.example.ui.features.personaldev.podcast

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.LocalShetabColors

object PodcastTokens {

    val Background: Color
        @Composable get() = LocalShetabColors.current.bgMain

    val Surface: Color
        @Composable get() = LocalShetabColors.current.cardBg

    val PrimaryAccent: Color
        /**
         * The isDark flag selects one of two fixed ARGB values, so these accents switch with the
         * theme without needing a palette entry of their own.
         */
        @Composable get() = Color(if (LocalShetabColors.current.isDark) 0xFF818CF8 else 0xFF5E4AE3)

    val StrongAccent: Color
        @Composable get() = Color(if (LocalShetabColors.current.isDark) 0xFFA78BFA else 0xFF7C3AED)

    val LightLavender: Color
        @Composable get() = Color(if (LocalShetabColors.current.isDark) 0xFF2E2452 else 0xFFF0EEFD)

    val VeryLightLavender: Color
        @Composable get() = Color(if (LocalShetabColors.current.isDark) 0xFF1E2038 else 0xFFF7F5FE)

    val PrimaryText: Color
        @Composable get() = LocalShetabColors.current.primaryText

    val SecondaryText: Color
        @Composable get() = LocalShetabColors.current.secondaryText

    val SubtleText: Color
        @Composable get() = Color(if (LocalShetabColors.current.isDark) 0xFF64748B else 0xFF94A3B8)

    val FaintBorder: Color
        @Composable get() = LocalShetabColors.current.borderLight

    val ErrorColor: Color
        /**
         * This returns the same value in light and dark themes because it reads nothing from the
         * theme.
         */
        @Composable get() = Color(0xFFEF4444)

    val DividerColor: Color
        /**
         * This reads the same theme field as FaintBorder, so the two always match.
         */
        @Composable get() = LocalShetabColors.current.borderLight

    val DisabledColor: Color
        @Composable get() = Color(if (LocalShetabColors.current.isDark) 0xFF475569 else 0xFFCBD5E1)

    /**
     * These values are not composable and can be used outside a composition.
     */
    val CardShape = RoundedCornerShape(20.dp)
    val CoverShape = RoundedCornerShape(18.dp)
    val CategoryShape = RoundedCornerShape(10.dp)
    val LikeButtonShape = RoundedCornerShape(12.dp)
    val SpeedButtonShape = RoundedCornerShape(10.dp)
}
