/*
 * Animates a pager one page forward, suspending until the scroll finishes.
 */
package com.example.ui.screens

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
