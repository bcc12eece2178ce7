package com.example.domain.model

/**
 * مدل تاریخچهٔ یک چرخه از دید کاربر.
 */
data class UserCycleHistory(
    val cycleId: String,
    val cycleNumber: Int,
    val startsAt: String? = null,
    val endsAt: String,
    val cycleStatus: String? = null,
    val tierId: String? = null,
    val tierNameFa: String? = null,
    val tierNameEn: String? = null,
    val tierColorHex: String? = null,
    val tierIconKey: String? = null,
    val points: Int = 0,
    val finalRank: Int = 0,
    val outcome: String = "STAYED",
)
