/*
 * Picks a ShetabColorPalette, builds a Material 3 color scheme from it and provides both to the
 * content. Dark mode overrides the chosen theme: any AppTheme then gives themeDark. The palette
 * goes through LocalShetabColors and the scheme through MaterialTheme, so custom and Material
 * components read matching colors. The whole tree is forced to right-to-left layout.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Because this is a static local, changing the provided palette recomposes everything under the
 * provider. Reads outside any MyApplicationTheme get themeBoys.
 */
val LocalShetabColors = staticCompositionLocalOf { themeBoys }

@Composable
fun MyApplicationTheme(
    theme: AppTheme = AppTheme.PESARANE,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Example: with theme = BAHAR and darkTheme = true the result is still themeDark. The when is
    // used as an expression, so it must cover every AppTheme value.
    val palette = if (darkTheme) themeDark else when(theme) {
        AppTheme.PESARANE -> themeBoys
        AppTheme.DOKHTARONE -> themeGirls
        AppTheme.BAHAR -> themeSpring
        AppTheme.TABESTAN -> themeSummer
        AppTheme.PAEEZ -> themeAutumn
        AppTheme.ZEMESTAN -> themeWinter
    }

    // Material 3 Dark/Light ColorScheme built from the palette
    val colorScheme = if (darkTheme) {
        // These arguments match the light branch exactly, so roles that are not set here, such as
        // error and tertiary, take their values from the dark base scheme.
        darkColorScheme(
            primary = palette.accentMain,
            onPrimary = Color.White,
            primaryContainer = palette.cardIconBg,
            onPrimaryContainer = palette.primaryText,
            background = palette.bgMain,
            onBackground = palette.primaryText,
            surface = palette.cardBg,
            onSurface = palette.primaryText,
            surfaceVariant = palette.cardBg,
            secondary = palette.accentSecondary,
            onSecondary = Color.White,
            onSurfaceVariant = palette.secondaryText
        )
    } else {
        lightColorScheme(
            primary = palette.accentMain,
            onPrimary = Color.White,
            primaryContainer = palette.cardIconBg,
            onPrimaryContainer = palette.primaryText,
            background = palette.bgMain,
            onBackground = palette.primaryText,
            surface = palette.cardBg,
            onSurface = palette.primaryText,
            surfaceVariant = palette.cardBg,
            secondary = palette.accentSecondary,
            onSecondary = Color.White,
            onSurfaceVariant = palette.secondaryText
        )
    }

    // Right-to-left is applied to all content regardless of the device locale.
    CompositionLocalProvider(
        LocalShetabColors provides palette,
        LocalLayoutDirection provides LayoutDirection.Rtl
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}
