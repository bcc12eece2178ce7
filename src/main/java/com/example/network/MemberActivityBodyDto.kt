/*
 * Carries one member's activity profile: identity, whether they are studying, balance, optional
 * tier, study and test summaries, four time-window summaries and feedback options.
 */
package com.example.network

data class MemberActivityBodyDto(
    val userId: String = "",
    val fullName: String = "",
    val avatar: String? = null,
    val profileImageUrl: String? = null,
    val isStudying: Boolean = false,
    val balance: Int = 0,
    val title: MemberActivityTierSummaryDto? = null,
    val league: MemberActivityTierSummaryDto? = null,
    val study: MemberActivityStudyDto? = null,
    val tests: MemberActivityTestsDto? = null,
    val today: ActivityWindowDto = ActivityWindowDto(),
    val last7Days: ActivityWindowDto = ActivityWindowDto(),
    val last30Days: ActivityWindowDto = ActivityWindowDto(),
    val allTime: ActivityWindowDto = ActivityWindowDto(),
    val feedbackOptions: List<FeedbackOptionDto> = emptyList(),
)
