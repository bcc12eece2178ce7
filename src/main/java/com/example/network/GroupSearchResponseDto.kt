/*
 * Response wrapper for group search; body may be null.
 */
package com.example.network

data class GroupSearchResponseDto(
    val body: GroupSearchBodyDto? = null
)
