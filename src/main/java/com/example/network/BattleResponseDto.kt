/*
 * Response wrapper whose body holds the current battle, or null.
 */
package com.example.network

data class BattleResponseDto(
    val body: CurrentBattleBody? = null
)
