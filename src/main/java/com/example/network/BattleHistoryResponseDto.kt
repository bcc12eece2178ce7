/*
 * Wraps battle history in a body that is null when absent.
 */
package com.example.network

data class BattleHistoryResponseDto(
    val body: BattleHistoryBody? = null,
)
