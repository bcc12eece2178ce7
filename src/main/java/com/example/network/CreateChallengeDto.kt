/*
 * Request to create a group challenge; targetTime and latenessMinutes are optional.
 */
package com.example.network

data class CreateChallengeDto(
    val title: String,
    val metric: String,
    val period: String,
    val target: Int,
    val targetTime: String? = null,
    val latenessMinutes: Int? = null,
    val startsAt: String,
    val endsAt: String
)
