/*
 * Closed set of banner actions: two carry a URL or route string, and the other three are
 * singletons with no data.
 */
package com.example.domain.model

sealed interface HomeBannerAction {
    data class ExternalUrl(val url: String) : HomeBannerAction
    data class InternalRoute(val route: String) : HomeBannerAction
    object CounselorGiftDialog : HomeBannerAction
    object ReportRewardDialog : HomeBannerAction
    object None : HomeBannerAction
}
