/*
 * Defines the app's font family and a Material 3 Typography that applies it everywhere. The family
 * maps nine resource fonts to weights from Thin through Black, so a style asking for
 * FontWeight.Bold draws from the bold file. The Typography starts from Material's defaults and
 * copies each of the fifteen styles with only the family changed.
 */
package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.example.R

/**
 * The Iran Sans family, one file per weight from res/font.
 */
val iranSansFontFamily = FontFamily(
    Font(R.font.iransans_thin, FontWeight.Thin),
    Font(R.font.iransans_ultralight, FontWeight.ExtraLight),
    Font(R.font.iransans_light, FontWeight.Light),
    Font(R.font.iransans_regular, FontWeight.Normal),
    Font(R.font.iransans_medium, FontWeight.Medium),
    Font(R.font.iransans_demibold, FontWeight.SemiBold),
    Font(R.font.iransans_bold, FontWeight.Bold),
    Font(R.font.iransans_extrabold, FontWeight.ExtraBold),
    Font(R.font.iransans_black, FontWeight.Black)
)

// A second name some files use; a field, so its JVM name does not clash with the getter above.
@JvmField
val IranSansFontFamily = iranSansFontFamily

/**
 * Material 3 default sizes, with every style set in Iran Sans.
 */
val Typography = Typography().run {
    // run exposes the default instance's styles, so each copy keeps that style's size, line height
    // and weight. Any style left out of this call would fall back to Material's default font
    // rather than Iran Sans.
    Typography(
        displayLarge = displayLarge.copy(fontFamily = iranSansFontFamily),
        displayMedium = displayMedium.copy(fontFamily = iranSansFontFamily),
        displaySmall = displaySmall.copy(fontFamily = iranSansFontFamily),
        headlineLarge = headlineLarge.copy(fontFamily = iranSansFontFamily),
        headlineMedium = headlineMedium.copy(fontFamily = iranSansFontFamily),
        headlineSmall = headlineSmall.copy(fontFamily = iranSansFontFamily),
        titleLarge = titleLarge.copy(fontFamily = iranSansFontFamily),
        titleMedium = titleMedium.copy(fontFamily = iranSansFontFamily),
        titleSmall = titleSmall.copy(fontFamily = iranSansFontFamily),
        bodyLarge = bodyLarge.copy(fontFamily = iranSansFontFamily),
        bodyMedium = bodyMedium.copy(fontFamily = iranSansFontFamily),
        bodySmall = bodySmall.copy(fontFamily = iranSansFontFamily),
        labelLarge = labelLarge.copy(fontFamily = iranSansFontFamily),
        labelMedium = labelMedium.copy(fontFamily = iranSansFontFamily),
        labelSmall = labelSmall.copy(fontFamily = iranSansFontFamily)
    )
}
