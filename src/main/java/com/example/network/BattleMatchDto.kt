/*
 * A match between group A and group B; the embedded groups and time bounds may be null.
 */
package com.example.network

data class BattleMatchDto(
    val id: String = "",
    val status: String = "",
    val groupAId: String = "",
    val groupBId: String = "",
    val groupA: StudyGroupDto? = null,
    val groupB: StudyGroupDto? = null,
    val startsAt: String? = null,
    val endsAt: String? = null
)
