/*
 * Holds one set of UI colors as an immutable value, which Theme.kt hands down the tree through
 * LocalShetabColors. Border and input-background colors are not stored but computed on each read
 * from isDark.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Color palette for the entire Shetab UI
data class ShetabColorPalette(
    val bgMain: Color,
    val bgTopHeader: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val accentMain: Color,
    val accentSecondary: Color,
    val cardBg: Color,
    val cardIconBg: Color,
    val bottomNavBg: Color,
    val bottomNavUnselected: Color,
    val chartFill: Color,
    val chartLine: Color,
    val tooltipBg: Color,
    val tooltipText: Color,
    val sunColor: Color,
    val mountainFront: Color,
    val mountainBack: Color,
    val mountainBase: Color,
    val isDark: Boolean = false
) {
    // Derived colors that depend on whether the palette is dark
    val mainText: Color get() = primaryText
    /**
     * This is not a constructor field, so equals, copy and toString ignore it; it returns one of
     * two fixed colors, picked only by isDark.
     */
    val borderLight: Color get() = if (isDark) Color(0xFF334155) else Color(0xFFE2E8F0)
    val surfaceInput: Color get() = if (isDark) Color(0xFF1E2038) else Color(0xFFF8FAFC)
}
