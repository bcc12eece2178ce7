/*
 * Immutable value bundling a title, period label, icon and accent colour; equality compares all
 * four fields.
 */
package com.example.ui.features.premium

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class FeatureMetadata(
    val titleFa: String,
    val periodLabel: String,
    val icon: ImageVector,
    val accentColor: Color
)
