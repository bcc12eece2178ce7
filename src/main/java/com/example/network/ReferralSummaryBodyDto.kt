/*
 * Referral summary with an optional code and invited and rewarded counts, zero by default.
 */
package com.example.network

data class ReferralSummaryBodyDto(
    val referralCode: String? = null,
    val invitedCount: Int = 0,
    val rewardedCount: Int = 0
)
