/*
 * Pairs a battle match with each group's point total, both defaulting to zero.
 */
package com.example.network

data class CurrentBattleBody(
    val match: BattleMatchDto,
    val groupAPoints: Int = 0,
    val groupBPoints: Int = 0
)
