/*
 * Holds one member's profile, standing and study and test totals as an immutable value whose
 * defaults let callers set only userId and fullName.
 */
package com.example.domain.model

/**
 * Study durations are Long seconds; the timer and manual splits exist only for today and week,
 * while test counts cover all four periods.
 */
data class MemberDossier(
    val userId: String,
    val fullName: String,
    val avatar: String? = null,
    val profileImageUrl: String? = null,
    val isStudying: Boolean = false,
    val balance: Int = 0,
    val titleNameFa: String? = null,
    val leagueNameFa: String? = null,
    val leagueColorHex: String? = null,
    val todayStudySeconds: Long = 0L,
    val weekStudySeconds: Long = 0L,
    val monthStudySeconds: Long = 0L,
    val allTimeStudySeconds: Long = 0L,
    val todayTimerStudySeconds: Long = 0L,
    val todayManualStudySeconds: Long = 0L,
    val weekTimerStudySeconds: Long = 0L,
    val weekManualStudySeconds: Long = 0L,
    val todayTestCount: Int = 0,
    val weekTestCount: Int = 0,
    val monthTestCount: Int = 0,
    val allTimeTestCount: Int = 0,
    val feedbackOptions: List<MemberDossierFeedbackOption> = emptyList()
)
