package com.example.data.repository

import com.example.domain.model.CohortMember
import com.example.domain.model.CurrentCycleStatus
import com.example.domain.model.CycleLeaderboard
import com.example.domain.model.CycleMetadata
import com.example.domain.model.LeagueTierSummary
import com.example.domain.model.LeagueTitle
import com.example.domain.model.LeagueZone
import com.example.domain.model.MemberDossier
import com.example.domain.model.MemberDossierFeedbackOption
import com.example.domain.model.UserCycleHistory
import com.example.network.ActivityWindowDto
import com.example.network.MemberActivityResponseDto
import com.example.network.dto.CohortMemberLeaderboardDto
import com.example.network.dto.CurrentCycleStatusResponseDto
import com.example.network.dto.CycleLeaderboardResponseDto
import com.example.network.dto.CycleMetadataDto
import com.example.network.dto.LeagueTierSummaryDto
import com.example.network.dto.LeagueTitleDto
import com.example.network.dto.LeagueZoneDto
import com.example.network.dto.UserCycleHistoryDto

/**
 * Exhaustive when with no else: a new LeagueZoneDto constant stops compilation until it is mapped
 * here.
 */
fun LeagueZoneDto.toDomain(): LeagueZone = when (this) {
    LeagueZoneDto.PROMOTION -> LeagueZone.PROMOTION
    LeagueZoneDto.DEMOTION -> LeagueZone.DEMOTION
    LeagueZoneDto.SAFE -> LeagueZone.SAFE
    LeagueZoneDto.TOP -> LeagueZone.TOP
    LeagueZoneDto.BOTTOM -> LeagueZone.BOTTOM
}

fun CycleMetadataDto.toDomain(): CycleMetadata =
    CycleMetadata(id, cycleNumber, startsAt, endsAt, status)

fun LeagueTierSummaryDto.toDomain(): LeagueTierSummary =
    LeagueTierSummary(id, nameFa, nameEn, colorHex, iconKey)

fun LeagueTitleDto.toDomain(): LeagueTitle =
    LeagueTitle(id, nameFa, nameEn)

fun CurrentCycleStatusResponseDto.toDomain(): CurrentCycleStatus =
    CurrentCycleStatus(
        enabled = enabled,
        cycle = cycle?.toDomain(),
        tier = tier?.toDomain(),
        cohortNumber = cohortNumber,
        memberCount = memberCount,
        periodPoints = periodPoints,
        rank = rank,
        zone = zone.toDomain(),
        title = title?.toDomain(),
    )

fun CohortMemberLeaderboardDto.toDomain(): CohortMember =
    CohortMember(
        userId = userId,
        fullName = fullName,
        avatar = avatar,
        points = points,
        rank = rank,
        zone = zone.toDomain(),
        profileImageUrl = profileImageUrl,
        isStudying = isStudying,
        studySeconds = studySeconds,
        timerStudySeconds = timerStudySeconds,
        manualStudySeconds = manualStudySeconds,
    )

fun MemberActivityResponseDto.toDomain(): MemberDossier {
    val body = this.body
    // Envelope values win; the body fills in whatever the envelope leaves empty.
    val resolvedUserId = if (userId.isNotBlank()) userId else body?.userId.orEmpty()
    val resolvedFullName = if (fullName.isNotBlank()) fullName else body?.fullName.orEmpty()
    val resolvedAvatar = avatar ?: body?.avatar
    val resolvedProfileImageUrl = profileImageUrl ?: body?.profileImageUrl
    // True if either side says so; an envelope false cannot override a body true.
    val resolvedIsStudying = isStudying || body?.isStudying == true
    // Zero counts as unset, so an envelope balance of 0 with a body balance of 50 gives 50.
    val resolvedBalance = if (balance != 0) balance else (body?.balance ?: 0)
    val resolvedTitle = title ?: body?.title
    val resolvedLeague = league ?: body?.league
    // Non-null study and tests fields win over the window values field by field; a window supplies
    // a number only where that field is null.
    val resolvedStudy = study ?: body?.study
    val resolvedTests = tests ?: body?.tests
    // A window counts as empty only when both studySeconds and testCount are zero; timer and
    // manual seconds are not checked. Example: envelope today (0 s, 0 tests) with body today (600
    // s, 2 tests) yields 600 s and 2 tests.
    val resolvedToday = if (today.studySeconds > 0 || today.testCount > 0) today else (body?.today ?: ActivityWindowDto())
    val resolved7 = if (last7Days.studySeconds > 0 || last7Days.testCount > 0) last7Days else (body?.last7Days ?: ActivityWindowDto())
    val resolved30 = if (last30Days.studySeconds > 0 || last30Days.testCount > 0) last30Days else (body?.last30Days ?: ActivityWindowDto())
    val resolvedAll = if (allTime.studySeconds > 0 || allTime.testCount > 0) allTime else (body?.allTime ?: ActivityWindowDto())
    // An empty envelope list is treated as missing, so the body's options are used instead.
    val resolvedFeedback = if (feedbackOptions.isNotEmpty()) feedbackOptions else (body?.feedbackOptions ?: emptyList())
    return MemberDossier(
        userId = resolvedUserId,
        fullName = resolvedFullName,
        avatar = resolvedAvatar,
        profileImageUrl = resolvedProfileImageUrl,
        isStudying = resolvedIsStudying,
        balance = resolvedBalance,
        titleNameFa = resolvedTitle?.nameFa,
        leagueNameFa = resolvedLeague?.nameFa,
        leagueColorHex = resolvedLeague?.colorHex,
        todayStudySeconds = resolvedStudy?.todaySeconds ?: resolvedToday.studySeconds,
        last7DaysStudySeconds = resolvedStudy?.last7DaysSeconds ?: resolved7.studySeconds,
        last30DaysStudySeconds = resolvedStudy?.last30DaysSeconds ?: resolved30.studySeconds,
        allTimeStudySeconds = resolvedStudy?.allTimeSeconds ?: resolvedAll.studySeconds,
        todayTimerStudySeconds = resolvedStudy?.todayTimerSeconds ?: resolvedToday.timerStudySeconds,
        todayManualStudySeconds = resolvedStudy?.todayManualSeconds ?: resolvedToday.manualStudySeconds,
        last7DaysTimerStudySeconds = resolvedStudy?.last7DaysTimerSeconds ?: resolved7.timerStudySeconds,
        last7DaysManualStudySeconds = resolvedStudy?.last7DaysManualSeconds ?: resolved7.manualStudySeconds,
        todayTestCount = resolvedTests?.todayCount ?: resolvedToday.testCount,
        last7DaysTestCount = resolvedTests?.last7DaysCount ?: resolved7.testCount,
        last30DaysTestCount = resolvedTests?.last30DaysCount ?: resolved30.testCount,
        allTimeTestCount = resolvedTests?.allTimeCount ?: resolvedAll.testCount,
        feedbackOptions = resolvedFeedback.map { MemberDossierFeedbackOption(code = it.code, labelFa = it.labelFa) },
    )
}

/**
 * Rows keep server order; me is mapped on its own and stays null when absent.
 */
fun CycleLeaderboardResponseDto.toDomain(): CycleLeaderboard =
    CycleLeaderboard(
        enabled = enabled,
        cycle = cycle?.toDomain(),
        tier = tier?.toDomain(),
        cohortNumber = cohortNumber,
        total = total,
        page = page,
        limit = limit,
        data = data.map { it.toDomain() },
        me = me?.toDomain(),
    )

fun UserCycleHistoryDto.toDomain(): UserCycleHistory =
    UserCycleHistory(
        cycleId = cycleId,
        cycleNumber = cycleNumber,
        startsAt = startsAt,
        endsAt = endsAt,
        cycleStatus = cycleStatus,
        tierId = tierId,
        tierNameFa = tierNameFa,
        tierNameEn = tierNameEn,
        tierColorHex = tierColorHex,
        tierIconKey = tierIconKey,
        points = points,
        finalRank = finalRank,
        outcome = outcome,
    )
