package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.ScrollState

/**
 * Waits briefly, then animates a ScrollState to the top.
 */
suspend fun scrollToTopAfterDelay(scrollState: ScrollState) {
    // Waits 60 ms first. Cancelling the coroutine during that wait skips the scroll.
    kotlinx.coroutines.delay(60)
    scrollState.animateScrollTo(0)
}
