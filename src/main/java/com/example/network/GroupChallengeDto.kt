/*
 * A group challenge from the server; dates, groupId and status may be null, while other fields
 * default to empty or zero.
 */
package com.example.network

data class GroupChallengeDto(
    val id: String = "",
    val groupId: String? = null,
    val title: String = "",
    val metric: String = "",
    val period: String = "",
    val target: Int = 0,
    val targetTime: String? = null,
    val latenessMinutes: Int? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val status: String? = null
)
