/*
 * Holds all premium plans screen state in one immutable value: subscription status, plan catalog,
 * referral data, history and question reports, plus loading, refresh, staleness and error flags.
 */
package com.example.ui.features.premium

import com.example.network.ReferralSummaryBodyDto
import com.example.network.dto.SubscriptionPlanCatalogItemDto
import com.example.network.dto.SubscriptionStatusResponseDto
import com.example.network.dto.UserQuestionReportDto
import com.example.network.dto.UserSubscriptionHistoryDto

/**
 * The defaults make a new instance a loading state: isLoading is true, each list is empty and each
 * nullable field is null. History has its own loading flag and error.
 */
data class PremiumPlansUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isStale: Boolean = false,
    val hasError: Boolean = false,
    val lastFetchedAt: String? = null,
    val errorMessage: String? = null,
    val status: SubscriptionStatusResponseDto? = null,
    val plans: List<SubscriptionPlanCatalogItemDto> = emptyList(),
    val referralCode: String? = null,
    val referralSummary: ReferralSummaryBodyDto? = null,
    val subscriptionHistory: List<UserSubscriptionHistoryDto> = emptyList(),
    val questionReports: List<UserQuestionReportDto> = emptyList(),
    val isHistoryLoading: Boolean = false,
    val historyError: String? = null
)
