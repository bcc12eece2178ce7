/*
 * Defines seven fixed color palettes as top-level values, each built by passing colors
 * positionally to ShetabColorPalette, so argument order alone decides which slot each color fills.
 * themeDark passes a nineteenth argument, true; the other six omit it. Each Color literal is a
 * 32-bit ARGB value whose leading 0xFF byte makes it fully opaque. copy(alpha = ...) then replaces
 * that alpha, so 0.7f leaves the color at 70% opacity.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Moving or inserting an argument here shifts every later color into a different slot without a
 * compile error, because all the arguments share the Color type. The same holds for each palette
 * below.
 */
val themeBoys = ShetabColorPalette(
    Color.White,
    Color(0xFFC5DBF0),
    Color(0xFF230462),
    Color(0xFF203590).copy(alpha = 0.7f),
    Color(0xFF203590),
    Color(0xFF6083C5),
    Color.White,
    Color(0xFF96B8DB).copy(alpha = 0.3f),
    Color.White,
    Color(0xFF230462).copy(alpha = 0.6f),
    Color(0xFF96B8DB),
    Color(0xFF203590),
    Color(0xFF203590),
    Color.White,
    Color.White.copy(alpha = 0.8f),
    Color(0xFFF0F5FA),
    Color(0xFF96B8DB).copy(alpha = 0.4f),
    Color(0xFFC5DBF0)
)

/**
 * Like the spring, summer, autumn and winter palettes, its first and sixteenth colors are the same
 * value, and so are its twelfth and thirteenth.
 */
val themeGirls = ShetabColorPalette(
    Color(0xFFFFF0F5),
    Color(0xFFFFD1DC),
    Color(0xFF6B1A30),
    Color(0xFFB56576),
    Color(0xFFD62246),
    Color(0xFFE5A4B4),
    Color.White,
    Color(0xFFFEE1EC),
    Color.White,
    Color(0xFFB56576).copy(alpha = 0.6f),
    Color(0xFFFFC0CB),
    Color(0xFFD62246),
    Color(0xFFD62246),
    Color.White,
    Color(0xFFFFB7B2),
    Color(0xFFFFF0F5),
    Color(0xFFFBC4D4),
    Color(0xFFFFD1DC)
)

val themeSpring = ShetabColorPalette(
    Color(0xFFF4FBF4),
    Color(0xFFFFE5D9),
    Color(0xFF1B4332),
    Color(0xFF52B788),
    Color(0xFF2D6A4F),
    Color(0xFFFFCAD4),
    Color.White,
    Color(0xFFD8F3DC),
    Color.White,
    Color(0xFF52B788).copy(alpha = 0.6f),
    Color(0xFFB7E4C7),
    Color(0xFF2D6A4F),
    Color(0xFF2D6A4F),
    Color.White,
    Color(0xFFFFCAD4),
    Color(0xFFF4FBF4),
    Color(0xFF95D5B2),
    Color(0xFFFFE5D9)
)

val themeSummer = ShetabColorPalette(
    Color(0xFFFFFDF0),
    Color(0xFFFFECA1),
    Color(0xFF0F2C59),
    Color(0xFFFF8C00),
    Color(0xFFFF6B35),
    Color(0xFFFFD166),
    Color.White,
    Color(0xFFE0F4FF),
    Color.White,
    Color(0xFF008DDA).copy(alpha = 0.6f),
    Color(0xFFFFD166),
    Color(0xFFFF6B35),
    Color(0xFFFF6B35),
    Color.White,
    Color(0xFFFFF07C),
    Color(0xFFFFFDF0),
    Color(0xFFFFD166).copy(alpha = 0.6f),
    Color(0xFFE0F4FF)
)

val themeAutumn = ShetabColorPalette(
    Color(0xFFFFFBF5),
    Color(0xFFFCDDBC),
    Color(0xFF431B04),
    Color(0xFFB55D14),
    Color(0xFFC84B31),
    Color(0xFFE3A857),
    Color.White,
    Color(0xFFF7E1D7),
    Color.White,
    Color(0xFFB55D11).copy(alpha = 0.6f),
    Color(0xFFE4C59E),
    Color(0xFFC84B31),
    Color(0xFFC84B31),
    Color.White,
    Color(0xFFFFA23A),
    Color(0xFFFFFBF5),
    Color(0xFFE3A857).copy(alpha = 0.5f),
    Color(0xFFFCDDBC)
)

val themeWinter = ShetabColorPalette(
    Color(0xFFF2F8FD),
    Color(0xFFDCEAF5),
    Color(0xFF1A365D),
    Color(0xFF6B8DB0),
    Color(0xFF3182CE),
    Color(0xFFBEE3F8),
    Color.White,
    Color(0xFFEBF8FF),
    Color.White,
    Color(0xFF6B8DB0).copy(alpha = 0.6f),
    Color(0xFFBEE3F8),
    Color(0xFF3182CE),
    Color(0xFF3182CE),
    Color.White,
    Color(0xFFE2E8F0),
    Color(0xFFF2F8FD),
    Color(0xFFBDD7EE),
    Color(0xFFDCEAF5)
)

/**
 * Its third color is near-white, where the other palettes use dark values. The trailing true is
 * the only explicit nineteenth argument among the seven palettes.
 */
val themeDark = ShetabColorPalette(
    Color(0xFF0F172A),
    Color(0xFF1E293B),
    Color(0xFFF8FAFC),
    Color(0xFF94A3B8),
    Color(0xFF3B82F6),
    Color(0xFF60A5FA),
    Color(0xFF1E293B),
    Color(0xFF334155),
    Color(0xFF0F172A),
    Color(0xFF64748B),
    Color(0xFF3B82F6).copy(alpha = 0.25f),
    Color(0xFF60A5FA),
    Color(0xFF1E293B),
    Color.White,
    Color(0xFFFFD166),
    Color(0xFF1E293B),
    Color(0xFF334155).copy(alpha = 0.5f),
    Color(0xFF0F172A),
    // Marks this palette as a dark theme
    true
)
