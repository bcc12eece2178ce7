/*
 * Animates the given pager to index 1, its second page, suspending until the animation ends.
 */
package com.example.ui.features.onboarding

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToSecondPage(
    pagerState: PagerState
) {
    pagerState.animateScrollToPage(1)
}
