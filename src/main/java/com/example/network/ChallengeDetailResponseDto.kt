/*
 * Response wrapper carrying one group challenge in body, or null.
 */
package com.example.network

data class ChallengeDetailResponseDto(
    val body: GroupChallengeDto? = null
)
