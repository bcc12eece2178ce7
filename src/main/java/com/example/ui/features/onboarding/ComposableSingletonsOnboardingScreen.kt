/*
 * Holds one stored pager-page lambda that picks onboarding content by page index.
 */
package com.example.ui.features.onboarding

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

object ComposableSingletonsOnboardingScreen {
    // Cached composable lambda, shared across all call-sites.
    val onboardingPagerPage: @Composable PagerScope.(Int) -> Unit =
        { page ->
            if (page == 0) {
                OnboardingPageOne()
            } else {
                OnboardingPageTwo()
            }
        }
}
