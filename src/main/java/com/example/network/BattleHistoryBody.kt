/*
 * Holds battle matches and a total count, defaulting to empty and zero.
 */
package com.example.network

data class BattleHistoryBody(
    val data: List<BattleMatchDto> = emptyList(),
    val total: Int = 0,
)
