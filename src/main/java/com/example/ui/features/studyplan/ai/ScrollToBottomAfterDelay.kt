package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.ScrollState

/**
 * Waits briefly, then animates a ScrollState to the bottom.
 */
suspend fun scrollToBottomAfterDelay(scrollState: ScrollState) {
    kotlinx.coroutines.delay(60)
    // maxValue is read after the wait, so it includes content laid out meanwhile.
    scrollState.animateScrollTo(scrollState.maxValue)
}
