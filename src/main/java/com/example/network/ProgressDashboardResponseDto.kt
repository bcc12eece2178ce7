/*
 * Wraps a progress dashboard body, which defaults to null when none is given.
 */
package com.example.network

data class ProgressDashboardResponseDto(
    val body: ProgressDashboardBodyDto? = null,
)
