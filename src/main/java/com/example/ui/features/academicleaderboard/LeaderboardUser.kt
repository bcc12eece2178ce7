/*
 * Holds one leaderboard row; tier and badge default to fixed text unless supplied.
 */
package com.example.ui.features.academicleaderboard

data class LeaderboardUser(
    val rank: Int,
    val name: String,
    val studyHours: Float,
    val avatarEmoji: String,
    val isCurrentUser: Boolean = false,
    val tier: String = "الماس",
    val badge: String = "🔥 7 روز"
)
