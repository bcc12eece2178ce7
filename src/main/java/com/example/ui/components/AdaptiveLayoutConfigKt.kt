/*
 * Chooses one of three spacing and font-scale presets for AdaptiveLayoutConfig from the current
 * screen width in dp, and rebuilds it only when that width changes.
 */
@file:JvmName("AdaptiveLayoutConfigKt")

package com.example.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

@Composable
fun rememberAdaptiveLayoutConfig(): AdaptiveLayoutConfig {
    val config = LocalConfiguration.current
    val screenWidth = config.screenWidthDp
    
    // Keyed on the width alone, so recompositions at the same width reuse the cached instance; a
    // rotation or resize that changes screenWidthDp builds a new one.
    return remember(screenWidth) {
        // Branches are tested in order, so exactly 350 falls to the medium preset and exactly 600
        // to the expanded one; e.g. 360 gives 16.dp padding and scale 1.0.
        when {
            // Small phones (e.g. small displays < 350.dp width)
            screenWidth < 350 -> {
                // With fontScale 0.88, scaledSp(16f) yields about 14.08.sp; maxContentWidth keeps
                // its 600.dp default in every branch.
                AdaptiveLayoutConfig(
                    screenWidthDp = screenWidth,
                    isCompactWidth = true,
                    isExpandedWidth = false,
                    horizontalPadding = 10.dp,
                    cardInnerPadding = 8.dp,
                    itemSpacing = 6.dp,
                    fontScale = 0.88f
                )
            }
            // Tablets or wide screens (>= 600.dp width)
            screenWidth >= 600 -> {
                AdaptiveLayoutConfig(
                    screenWidthDp = screenWidth,
                    isCompactWidth = false,
                    isExpandedWidth = true,
                    horizontalPadding = 24.dp,
                    cardInnerPadding = 16.dp,
                    itemSpacing = 12.dp,
                    fontScale = 1.0f
                )
            }
            // Medium/standard phones
            else -> {
                AdaptiveLayoutConfig(
                    screenWidthDp = screenWidth,
                    isCompactWidth = false,
                    isExpandedWidth = false,
                    horizontalPadding = 16.dp,
                    cardInnerPadding = 14.dp,
                    itemSpacing = 10.dp,
                    fontScale = 1.0f
                )
            }
        }
    }
}
