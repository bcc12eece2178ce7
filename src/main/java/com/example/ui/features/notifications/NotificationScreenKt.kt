/*
 * Holds one shared composable that draws a fixed 16 dp vertical gap.
 */
package com.example.ui.features.notifications

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Its LazyItemScope receiver lets it be passed straight in as a lazy list item's content.
 */
internal val notificationSpacerLambda: @Composable (LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
}
