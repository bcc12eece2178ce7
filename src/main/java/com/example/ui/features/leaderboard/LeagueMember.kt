/*
 * Holds one league standings row: rank, score, avatar source, current-user flag, badge type and
 * rank change.
 */
package com.example.ui.features.leaderboard

data class LeagueMember(
    val rank: Int,
    val name: String,
    val score: Int,
    val avatarUrl: String = "",
    val avatarResId: Int? = null,
    val isCurrentUser: Boolean = false,
    val badgeType: LeagueBadgeType = LeagueBadgeType.DIAMOND,
    val rankDiff: Int = 0
)
